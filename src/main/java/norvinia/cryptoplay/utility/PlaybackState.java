/*
 * Process-wide playback fields held as plain statics on an abstract holder. Any code can read or
 * change them, and their values last as long as the process.
 */
package norvinia.cryptoplay.utility;

import android.os.Handler;

import norvinia.cryptoplay.data.network.model.ChannelViewResponse;

import java.util.ArrayList;

/**
 * Shared static playback state.
 */
public abstract class PlaybackState {

    public static boolean isEnabled = true;
    public static ChannelViewResponse currentChannel;
    /**
     * Starts as an empty string, not null.
     */
    public static String lastChannelName = "";
    public static boolean isPlaying;
    public static int retryCount;
    public static int errorCount;
    public static boolean isPaused;
    public static Handler handler;
    public static boolean isBuffering;

    /**
     * A single tracker instance is shared by the whole process.
     */
    public static final Qoe qoeTracker = new Qoe();

    // ===== Channel Hopping State =====
    public static ArrayList channelList = new ArrayList<>();
    public static int currentIndex = 0;

    public static final boolean isDebugBuild;

    static {
        // Fixed to true here, whatever the build.
        isDebugBuild = true;
    }
}
