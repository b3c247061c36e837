package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Stands in for Toasty (com.github.GrenderG:Toasty, not served): its custom toast is shown as a
 * plain Toast with the message; the icon and tint are left out.
 */
public final class Toasty {
    private Toasty() {}

    public static Toast custom(Context context, CharSequence message, int iconRes, int tintColorRes,
            int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }
}
