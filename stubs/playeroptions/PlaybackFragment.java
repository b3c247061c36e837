package playeroptions;

import android.widget.PopupWindow;

/**
 * Stands for media3 PlayerControlView (its settings window and the call that applies a picked
 * option); the app's player never opens that window.
 */
public class PlaybackFragment {
    public PopupWindow dialog;

    /**
     * Empty here; media3 applies the picked option.
     */
    public static void applySelection(PlaybackFragment fragment, Object option) {
    }
}
