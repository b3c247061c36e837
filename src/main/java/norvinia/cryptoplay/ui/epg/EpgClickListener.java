/*
 * Click listener whose action is fixed by the type passed to its constructor and checked on every
 * click: type 0 logs a play click and type 1 a record click, both under the IconGridFragment log
 * tag.
 */
package norvinia.cryptoplay.ui.epg;

import android.util.Log;
import android.view.View;

import norvinia.cryptoplay.ui.player.PlayerActivity;

public final class EpgClickListener implements View.OnClickListener {
    public final int actionType;

    public EpgClickListener(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionType) {
            case 0:
                Log.d("IconGridFragment", "onPlayClicked! ChannelDetailsResponse3 playClickListener");
                return;
            case 1:
                Log.d("IconGridFragment", "onPlayClicked! ChannelDetailsResponse3 recordClickListener");
                return;
            default:
                int flags = PlayerActivity.DEFAULT_FLAGS;
                return;
        }
    }
}
