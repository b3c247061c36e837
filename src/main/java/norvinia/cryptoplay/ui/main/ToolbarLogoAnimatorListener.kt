/*
 * Finishes the second half of the toolbar logo flip that SearchToggleListener starts. When the 0
 * to 90 degree turn ends, it sets the new image and padding, jumps to 270 degrees and turns to
 * 360. Mode 0 restores the site logo with normal padding, and other modes show the given drawable
 * with close-icon padding.
 */
package norvinia.cryptoplay.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import norvinia.cryptoplay.R

class ToolbarLogoAnimatorListener(
    private val activity: MainActivity, private val drawable: Drawable?,
    private val mode: Int,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                // A configured iconUrl takes priority over the drawable; Glide loads it
                // asynchronously, so the image may arrive during or after the rotation.
                if (activity.mPresenter.getSiteConfig().iconUrl != null) {
                    Glide.with(activity.applicationContext)
                        .load(activity.mPresenter.getSiteConfig().iconUrl).into(activity.toolbar_logo)
                } else {
                    with(activity) {
                        toolbar_logo.setImageDrawable(
                            drawable
                        )
                    }
                }

                with(activity) {
                    val padding =
                        resources.getDimensionPixelSize(R.dimen.toolbar_logo_padding_normal)
                    with(toolbar_logo) {
                        setPadding(padding, padding, padding, padding)

                        // 270 degrees is edge-on like 90, so the turn to 360 continues the flip
                        // with no visible jump.
                        rotationY = 270f
                        with(animate()) {
                            rotationY(360f)
                            // animate() returns the view's single ViewPropertyAnimator, which
                            // still holds this listener; clearing it stops the end of the second
                            // turn from running this code again.
                            setListener(null)
                        }
                    }
                }
            }

            else -> {
                with(activity) {
                    toolbar_logo.setImageDrawable(
                        drawable
                    )
                    val padding =
                        resources.getDimensionPixelSize(R.dimen.toolbar_close_icon_padding)
                    with(toolbar_logo) {
                        setPadding(padding, padding, padding, padding)
                        rotationY = 270f
                        with(animate()) {
                            rotationY(360f)
                            setListener(null)
                        }
                    }
                }
            }
        }
    }
}
