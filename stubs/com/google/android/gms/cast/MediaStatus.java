/*
 * Stand-in for the Cast SDK's MediaStatus (play-services-cast is not served): what the receiver
 * reports about the media it plays.
 */
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;

    private final MediaInfo mediaInfo;
    private final int playerState;
    private final long streamPosition;

    public MediaStatus(MediaInfo mediaInfo, int playerState, long streamPosition) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.streamPosition = streamPosition;
    }

    public MediaInfo getMediaInfo() { return mediaInfo; }
    public int getPlayerState() { return playerState; }
    public long getStreamPosition() { return streamPosition; }
}
