/*
 * Stand-in for media3's HlsPlaylistTracker (media3-exoplayer-hls is not served): only the error
 * the app's player listener looks for.
 */
package androidx.media3.exoplayer.hls.playlist;

import android.net.Uri;

import java.io.IOException;

/**
 * Unlike media3's interface, this stub declares no tracker methods and no PlaylistResetException.
 */
public interface HlsPlaylistTracker {
    final class PlaylistStuckException extends IOException {
        public final Uri url;

        public PlaylistStuckException(Uri url) { this.url = url; }
    }
}
