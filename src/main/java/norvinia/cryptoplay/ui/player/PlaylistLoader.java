/*
 * DASH manifest parser for media3 loads. It parses the stream with DashManifestParser and records
 * the manifest's Location in the static PlaybackInfo.manifestLocation. It then returns a new
 * DashManifest that keeps every field and period except location, which is null. Each successful
 * parse overwrites that global, so it holds the location of the most recently parsed manifest.
 */
package norvinia.cryptoplay.ui.player;

import android.net.Uri;

import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.upstream.ParsingLoadable;

import playback.PlaybackInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Wraps DashManifestParser: it records the manifest location globally and returns a copy of the
 * result with that location cleared.
 */
public final class PlaylistLoader extends DefaultHandler implements ParsingLoadable.Parser<DashManifest> {

    public final DashManifestParser parser;

    public PlaylistLoader() {
        this.parser = new DashManifestParser();
    }

    @Override
    public final DashManifest parse(Uri uri, java.io.InputStream responseData) throws IOException {
        // Parse errors from the media3 parser propagate unchanged, before the global is written.
        DashManifest multiPeriod = parser.parse(uri, responseData);

        int periodCount = multiPeriod.getPeriodCount();
        ArrayList playlists = new ArrayList<>();

        // Periods are copied in index order, so the rebuilt manifest keeps their sequence.
        for (int i = 0; i < periodCount; i++) {
            playlists.add(multiPeriod.getPeriod(i));
        }

        // String.valueOf turns an absent location into the text "null", not a null reference.
        PlaybackInfo.manifestLocation = String.valueOf(multiPeriod.location);

        List periods = new ArrayList<>(playlists);

        // Rebuilt without the location
        return new DashManifest(
                multiPeriod.availabilityStartTimeMs,
                multiPeriod.durationMs,
                multiPeriod.minBufferTimeMs,
                multiPeriod.dynamic,
                multiPeriod.minUpdatePeriodMs,
                multiPeriod.timeShiftBufferDepthMs,
                multiPeriod.suggestedPresentationDelayMs,
                multiPeriod.publishTimeMs,
                multiPeriod.programInformation,
                multiPeriod.utcTiming,
                multiPeriod.serviceDescription,
                null,
                periods
        );
    }
}
