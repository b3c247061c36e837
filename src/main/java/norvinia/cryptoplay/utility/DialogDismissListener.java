/*
 * Click listener that dismisses the AlertDialog it was built with.
 */
package norvinia.cryptoplay.utility;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public final int kind;

    public DialogDismissListener(AlertDialog alertDialog, int i) {
        this.kind = i;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Every branch calls dismiss, including kinds 0 through 6 and any other value, so kind
        // changes nothing about the result.
        switch (kind) {
            case 0: {
                dialog.dismiss();
                return;
            }
            case 1: {
                dialog.dismiss();
                return;
            }
            case 2: {
                dialog.dismiss();
                return;
            }
            case 3: {
                dialog.dismiss();
                return;
            }
            case 4: {
                dialog.dismiss();
                return;
            }
            case 5: {
                dialog.dismiss();
                return;
            }
            case 6: {
                dialog.dismiss();
                return;
            }
            default:
                dialog.dismiss();
        }
    }
}
