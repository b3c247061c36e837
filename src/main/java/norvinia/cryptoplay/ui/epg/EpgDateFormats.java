/*
 * Shares one immutable Joda-Time formatter that prints 24-hour times, such as 14:05.
 */
package norvinia.cryptoplay.ui.epg;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class EpgDateFormats {
    public static final DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");

    static {
        DateTimeFormat.forPattern("dd-MM");
    }
}
