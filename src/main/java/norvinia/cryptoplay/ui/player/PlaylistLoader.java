package norvinia.cryptoplay.ui.player;

import android.net.Uri;

import common.RequestFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Wraps the r0.e_2 parser: it records the manifest location globally and returns a copy of the
 * result with that location cleared.
 */
public final class PlaylistLoader extends DefaultHandler implements D0.s_2 {

    public final r0.e_2 parser;

    public PlaylistLoader() {
        this.parser = new r0.e_2();
    }

    @Override
    public final Object f(Uri uri, m0.g responseData) throws IOException {
        r0.c_2 multiPeriod = parser.c(uri, responseData);

        int periodCount = multiPeriod.m.size();
        ArrayList playlists = new ArrayList<>();

        // Copies each period out through b(i); with zero periods the rebuilt result has an empty
        // period list.
        for (int i = 0; i < periodCount; i++) {
            playlists.add(multiPeriod.b(i));
        }

        // Stored before the copy drops it; a null location becomes the string "null" here.
        RequestFactory.manifestLocation = String.valueOf(multiPeriod.k);

        List periods = kotlin.collections.k_2.S0(playlists);

        // Rebuilt without the location
        return new r0.c_2(
                multiPeriod.a,
                multiPeriod.b,
                multiPeriod.c,
                multiPeriod.d,
                multiPeriod.e,
                multiPeriod.f,
                multiPeriod.g,
                multiPeriod.h,
                multiPeriod.l,
                multiPeriod.i,
                multiPeriod.j,
                null,
                periods
        );
    }
}
