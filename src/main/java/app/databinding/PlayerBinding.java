/*
 * Holds direct references to the five views of the parental-control debug panel, looked up once
 * from an already inflated root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import norvinia.cryptoplay.R;

/** View binding of layout/player: the parental-control debug panel. */
public final class PlayerBinding {
    private final View rootView;
    public final TextView statusText;
    public final TextView countdownText;
    public final Spinner levelSpinner;
    public final Spinner timerSpinner;
    public final Button closeButton;

    /**
     * Each lookup is made once here. findViewById returns null for an id that is absent from the
     * inflated layout.
     */
    private PlayerBinding(View rootView) {
        this.rootView = rootView;
        statusText = rootView.findViewById(R.id.statusText);
        countdownText = rootView.findViewById(R.id.countdownText);
        levelSpinner = rootView.findViewById(R.id.levelSpinner);
        timerSpinner = rootView.findViewById(R.id.timerSpinner);
        closeButton = rootView.findViewById(R.id.closeButton);
    }

    public View getRoot() { return rootView; }

    /**
     * Inflates nothing. The view passed in must already come from the player layout.
     */
    public static PlayerBinding bind(View rootView) { return new PlayerBinding(rootView); }
}
