/*
 * Stand-in for the Cast framework's CastOptions (play-services-cast-framework is not served).
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    String receiverApplicationId;
    private boolean resumeSavedSession;
    private LaunchOptions launchOptions;
    private CastMediaOptions castMediaOptions;

    public String getReceiverApplicationId() { return receiverApplicationId; }
    public boolean getResumeSavedSession() { return resumeSavedSession; }
    public LaunchOptions getLaunchOptions() { return launchOptions; }
    public CastMediaOptions getCastMediaOptions() { return castMediaOptions; }

    public static class Builder {
        /**
         * Unset, resumeSavedSession stays false here, while the framework's builder defaults it to
         * true.
         */
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String id) { options.receiverApplicationId = id; return this; }
        public Builder setResumeSavedSession(boolean resume) { options.resumeSavedSession = resume; return this; }
        public Builder setLaunchOptions(LaunchOptions launchOptions) { options.launchOptions = launchOptions; return this; }
        public Builder setCastMediaOptions(CastMediaOptions mediaOptions) { options.castMediaOptions = mediaOptions; return this; }
        public CastOptions build() { return options; }
    }
}
