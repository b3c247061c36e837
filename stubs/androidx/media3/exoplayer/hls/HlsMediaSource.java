/*
 * Stand-in for media3's HlsMediaSource (media3-exoplayer-hls is not served). It cannot play HLS:
 * its factory hands the item to a progressive source over the same data source, so an HLS stream
 * fails in the player like any unsupported format (the app then shows its playback error).
 * ExoPlayer's DefaultMediaSourceFactory finds this Factory by name, as it finds the real one.
 */
package androidx.media3.exoplayer.hls;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public final class HlsMediaSource {
    private HlsMediaSource() {}

    public static final class Factory implements MediaSource.Factory {
        private final ProgressiveMediaSource.Factory delegate;

        public Factory(DataSource.Factory dataSourceFactory) {
            delegate = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        /**
         * Ignored here. media3's factory uses it to prepare HLS from the playlists without loading
         * chunks.
         */
        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) { return this; }

        @Override
        public Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
            delegate.setDrmSessionManagerProvider(provider);
            return this;
        }

        @Override
        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
            delegate.setLoadErrorHandlingPolicy(policy);
            return this;
        }

        @Override
        public int[] getSupportedTypes() { return new int[] {C.CONTENT_TYPE_HLS}; }

        @Override
        public MediaSource createMediaSource(MediaItem mediaItem) { return delegate.createMediaSource(mediaItem); }
    }
}
