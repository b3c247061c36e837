/*
 * Binds the debug overlay's root view and looks up its text1 TextView once, when bind is called.
 */
package viewbinding;

import android.view.View;
import android.widget.TextView;

import norvinia.cryptoplay.R;

/** View binding of layout/debug_view_vod_mute: the video debug overlay's text. */
public final class DebugViewVodMuteBinding {
    private final View rootView;
    public final TextView text1;

    private DebugViewVodMuteBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null if the inflated layout lacks R.id.text1, and nothing here
        // checks for that.
        text1 = rootView.findViewById(R.id.text1);
    }

    public View getRoot() { return rootView; }

    public static DebugViewVodMuteBinding bind(View rootView) { return new DebugViewVodMuteBinding(rootView); }
}
