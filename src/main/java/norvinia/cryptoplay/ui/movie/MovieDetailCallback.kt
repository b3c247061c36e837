package norvinia.cryptoplay.ui.movie

import norvinia.cryptoplay.utility.PopupActionListener

/** The movie screen's detail popup listener: the popup's actions and the preview's progress. */
interface MovieDetailCallback : PopupActionListener {
    fun onClose()
    fun onPlayingListener()
    /**
     * Called as the preview plays, with the position it has reached.
     */
    fun onPositionChange(position_: Long)
    fun openFullscreenMode()
}
