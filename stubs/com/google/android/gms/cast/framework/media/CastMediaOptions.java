/*
 * Stand-in for the Cast framework's CastMediaOptions (play-services-cast-framework is not served).
 */
package com.google.android.gms.cast.framework.media;

/**
 * Builder writes one shared instance that build() returns, so later setter calls still change it,
 * unlike Cast's builder.
 */
public class CastMediaOptions {
    private NotificationOptions notificationOptions;
    private String expandedControllerActivityClassName;

    public NotificationOptions getNotificationOptions() { return notificationOptions; }
    public String getExpandedControllerActivityClassName() { return expandedControllerActivityClassName; }

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions notificationOptions) { options.notificationOptions = notificationOptions; return this; }
        public Builder setExpandedControllerActivityClassName(String name) { options.expandedControllerActivityClassName = name; return this; }
        public CastMediaOptions build() { return options; }
    }
}
