/*
 * Stand-in for the Cast framework's RemoteMediaClient (play-services-cast-framework is not
 * served). The simulated receiver keeps every load request it is given (loadRequests), plays the
 * last one from its start time, and tells the registered callbacks on the main thread, as the
 * receiver's answer arrives there.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    public final List<MediaLoadRequestData> loadRequests = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final MediaQueue mediaQueue = new MediaQueue();
    private MediaStatus mediaStatus;

    public abstract static class Callback {
        public void onStatusUpdated() {}

        public void onMetadataUpdated() {}
    }

    public void registerCallback(Callback callback) { callbacks.add(callback); }

    public void unregisterCallback(Callback callback) { callbacks.remove(callback); }

    public void load(MediaLoadRequestData request) {
        loadRequests.add(request);
        // Plays even when autoplay is false.
        mediaStatus = new MediaStatus(request.getMediaInfo(), MediaStatus.PLAYER_STATE_PLAYING,
                Math.max(0, request.getCurrentTime()));
        mediaQueue.itemCount = 1;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
                callback.onMetadataUpdated();
            }
        });
    }

    public MediaStatus getMediaStatus() { return mediaStatus; }

    public MediaQueue getMediaQueue() { return mediaQueue; }

    public int getPlayerState() {
        return mediaStatus == null ? MediaStatus.PLAYER_STATE_IDLE : mediaStatus.getPlayerState();
    }

    /**
     * Stays at the start time here; the framework's estimate advances while playing.
     */
    public long getApproximateStreamPosition() {
        return mediaStatus == null ? 0 : mediaStatus.getStreamPosition();
    }
}
