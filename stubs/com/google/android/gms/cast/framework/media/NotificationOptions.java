/*
 * Stand-in for the Cast framework's NotificationOptions (play-services-cast-framework is not
 * served).
 */
package com.google.android.gms.cast.framework.media;

/**
 * build() returns the builder's own instance, so later setter calls change it, unlike Cast's
 * builder.
 */
public class NotificationOptions {
    private String targetActivityClassName;

    public String getTargetActivityClassName() { return targetActivityClassName; }

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String name) { options.targetActivityClassName = name; return this; }
        public NotificationOptions build() { return options; }
    }
}
