package norvinia.cryptoplay.ui.player

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * The cast framework's full-screen remote controls, opened while a VOD or catch-up item plays on
 * the receiver (the Cast notification and CastOptionsProvider name it too).
 */
class ExpandedControlsActivity : ExpandedControllerActivity()
