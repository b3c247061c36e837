package playeroptions;

import java.util.List;

/**
 * Stands for media3 PlayerControlView's option list (speed or track choices, a private class in
 * media3-ui): its options, the selected one and the control view showing it.
 */
public class OptionsState {
    public int selectedIndex;
    public PlaybackFragment fragment;
    public List<Object> options;
}
