/*
 * Callback that takes the current speed, the buffered time and a playing flag in one call.
 */
package norvinia.cryptoplay.utility;

public interface PlaybackUpdateListener {
    void onPlaybackUpdate(int currentSpeed, int bufferedTime, boolean isPlaying);
}
