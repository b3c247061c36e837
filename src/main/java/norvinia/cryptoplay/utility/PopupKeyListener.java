/*
 * Dialog key listener that hands each key event to a static PopupUtility handler picked by kind: 0
 * uses handleReshowKey, and any other value uses handleDetailKey.
 */
package norvinia.cryptoplay.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class PopupKeyListener implements DialogInterface.OnKeyListener {

    public final PopupUtility popupUtility;

    public final int kind;

    public PopupKeyListener(PopupUtility popupUtility, int i) {
        this.kind = i;
        this.popupUtility = popupUtility;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The handler's result is returned as-is, and true tells the dialog the key was consumed.
        switch (kind) {
            case 0: {
                return PopupUtility.handleReshowKey(popupUtility, dialog, keyCode, event);
            }
            default:
                return PopupUtility.handleDetailKey(popupUtility, dialog, keyCode, event);
        }
    }
}
