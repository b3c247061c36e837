/*
 * Supplies a per-thread initial value chosen by kind, so each thread gets its own Random, Boolean,
 * Long or date formatter.
 */
package app.util;

import okhttp3.internal.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class ThreadLocalValue extends ThreadLocal {

    public final int kind;

    public ThreadLocalValue(int i) {
        this.kind = i;
    }

    @Override
    public final Object initialValue() {
        // Kind 1 and any unlisted kind start at FALSE, kind 4 starts at TRUE, and kind 2 starts at
        // a Long zero.
        switch (this.kind) {
            case 0:
                return new Random();
            case 1:
                return Boolean.FALSE;
            case 2:
                return (long) 0;
            case 3:
                // Parses strictly, in the US locale and in UTC. Each thread gets its own instance
                // because SimpleDateFormat is not thread-safe.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                simpleDateFormat.setLenient(false);
                simpleDateFormat.setTimeZone(Util.UTC);
                return simpleDateFormat;
            case 4:
                return Boolean.TRUE;
            default:
                return Boolean.FALSE;
        }
    }
}
