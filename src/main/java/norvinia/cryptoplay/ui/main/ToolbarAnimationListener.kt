/*
 * Fade listener shared by two activities. Modes 0 and 1 belong to MainActivity and hide etSearch
 * or toolbar_title when the fade-out ends. Any other mode shows PlayerActivity's volume label
 * while the animation runs and hides it at the end.
 */
package norvinia.cryptoplay.ui.main

import android.util.Log
import android.view.View
import android.view.animation.Animation
import norvinia.cryptoplay.ui.base.BaseActivity
import norvinia.cryptoplay.ui.player.PlayerActivity

class ToolbarAnimationListener(private val host: BaseActivity, private val mode: Int) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        when (mode) {
            // Modes 0 and 1 need nothing at start, since the view must stay visible while it
            // fades.
            0, 1 -> return
        }
        Log.d("PlayerActivity", "onAnimationStart: ")
        (host as PlayerActivity).tvVolumeValue.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
        when (mode) {
            0 -> {
                (host as MainActivity).etSearch.visibility = View.GONE
                return
            }

            1 -> {
                (host as MainActivity).toolbar_title.visibility = View.GONE
                return
            }
        }

        Log.d("PlayerActivity", "onAnimationEnd: ")
        (host as PlayerActivity).tvVolumeValue.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
