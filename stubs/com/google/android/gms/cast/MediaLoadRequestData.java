/*
 * Stand-in for the Cast SDK's MediaLoadRequestData (play-services-cast is not served): one load
 * request for the receiver.
 */
package com.google.android.gms.cast;

public class MediaLoadRequestData {
    private MediaInfo mediaInfo;
    private boolean autoplay;
    private long currentTime;
    private double playbackRate;

    public MediaInfo getMediaInfo() { return mediaInfo; }
    public boolean getAutoplay() { return autoplay; }
    public long getCurrentTime() { return currentTime; }
    public double getPlaybackRate() { return playbackRate; }

    public static class Builder {
        /**
         * Unset, autoplay is false and playbackRate 0 here; the Cast SDK defaults them to true and
         * 1.0.
         */
        private final MediaLoadRequestData data = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) { data.mediaInfo = mediaInfo; return this; }
        public Builder setAutoplay(boolean autoplay) { data.autoplay = autoplay; return this; }
        public Builder setCurrentTime(long currentTime) { data.currentTime = currentTime; return this; }
        public Builder setPlaybackRate(double playbackRate) { data.playbackRate = playbackRate; return this; }
        public MediaLoadRequestData build() { return data; }
    }
}
