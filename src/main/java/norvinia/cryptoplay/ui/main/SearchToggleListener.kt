/*
 * Handles the toolbar search button. Modes 0 and 1 only forward to a back press or a click on the
 * search icon, while any other mode toggles the search bar. isFirstLaunch records whether search
 * is open: it is set true after opening and false after closing, and it picks the branch. Each
 * toggle cross-fades the search field and the title, flips the toolbar logo through
 * ToolbarLogoAnimatorListener, and switches the keyboard and the visible list.
 * ToolbarAnimationListener hides the faded-out view only when its fade ends.
 */
package norvinia.cryptoplay.ui.main

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.SearchResponse
import timber.log.Timber

class SearchToggleListener(
    private val activity: MainActivity, private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(activity) {
            when (mode) {
                0 -> {
                    onBackPressed()
                    return
                }

                1 -> {
                    // Routes the click to whatever listener ivSearchIcon has.
                    ivSearchIcon.performClick()
                    return
                }
            }
            Timber.tag("MainActivity")
            Timber.d("ivSearchIcon.setOnClickListener:$isFirstLaunch")
            // True means the search bar is open, so this branch closes it.
            if (isFirstLaunch) {
                //clear search result
                etSearch.text.clear()

                val fadeOutAnimation: Animation =
                    AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
                fadeOutAnimation.duration = 500
                // Mode 0 hides etSearch only when the fade ends, so the field stays visible for
                // the whole 500 ms fade.
                fadeOutAnimation.setAnimationListener(
                    ToolbarAnimationListener(
                        activity, 0
                    )
                )
                etSearch.startAnimation(fadeOutAnimation)

                // The setting is compared with false, so a null value leaves the title's
                // visibility as it is.
                if (mPresenter.getSiteConfig().defaultSitenameHidden == false) toolbar_title.visibility =
                    View.VISIBLE

                val fadeInAnimation: Animation =
                    AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
                fadeInAnimation.duration = 1000

                toolbar_title.startAnimation(fadeInAnimation)

                adapter.updateSearchResults(
                    SearchResponse(true)
                )
                ivSearchIcon.setImageDrawable(
                    getDrawable(R.drawable.ic_search_green_24dp)
                )
                toolbar_logo.clearAnimation()

                // AI is used only when the site config has no iconUrl.
                val AI =
                    resources.getDrawable(R.drawable.norvinia_cryptoplay_logo)

                // The logo turns to 90 degrees, edge-on. The listener then swaps its image and
                // finishes the turn from 270 to 360, so the swap happens while the logo cannot be
                // seen.
                toolbar_logo.rotationY = 0f
                toolbar_logo.animate().rotationY(90f).setListener(
                    ToolbarLogoAnimatorListener(
                        activity, AI, 0
                    )
                )
                // Cleared at once rather than when the animations end, so a quick second click
                // already takes the open branch.
                isFirstLaunch = false

                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(etSearch.windowToken, 0)

                expandedToolBarContent.visibility = View.VISIBLE

                rvSearchResults.visibility = View.GONE
                viewOverlay.visibility = View.GONE

                // After closing, only the LiveTV tab shows the advert carousel; the Category tab
                // and any other id leave it unchanged.
                when (bottom_navigation.selectedItemId) {
                    R.id.longItemShowCase -> advertCarousel.visibility = View.GONE
                    R.id.longItemLiveTV -> advertCarousel.visibility = View.VISIBLE
                    R.id.longItemVideoolyDay -> advertCarousel.visibility = View.GONE
                }
            } else {
                // Any id not listed keeps the previous hint.
                when (bottom_navigation.selectedItemId) {
                    R.id.longItemCategory -> etSearch.hint = getString(R.string.search_hint_videos)
                    R.id.longItemShowCase -> etSearch.hint = getString(R.string.search_hint_showcase)
                    R.id.longItemLiveTV -> etSearch.hint = getString(R.string.search_hint_livetv)
                    R.id.longItemVideoolyDay -> etSearch.hint = getString(R.string.search_hint_videooly_day)
                }
                etSearch.visibility = View.VISIBLE

                with(etSearch) {
                    // Color.parseColor throws IllegalArgumentException on text that is not a valid
                    // color, so the text, hint and underline all need a well-formed hex string.
                    setTextColor(
                        Color.parseColor(
                            mPresenter.getSiteConfig().defaultHexColorTopbarTextColor
                        )
                    )
                    setHintTextColor(
                        Color.parseColor(
                            mPresenter.getSiteConfig().defaultHexColorTopbarTextColor
                        )
                    )
                    backgroundTintList = ColorStateList.valueOf(
                        Color.parseColor(
                            mPresenter.getSiteConfig().defaultHexColorTopbarTextColor
                        )
                    )
                }
                val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
                fadeOutAnimation.duration = 500
                // Mode 1 hides toolbar_title once its fade-out ends.
                fadeOutAnimation.setAnimationListener(
                    ToolbarAnimationListener(
                        activity, 1
                    )
                )
                toolbar_title.startAnimation(fadeOutAnimation)

                val fadeInAnimation: Animation =
                    AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
                fadeInAnimation.duration = 1000
                etSearch.startAnimation(fadeInAnimation)

                // While search is open, the search icon shows a close symbol and the logo takes
                // the tinted search image.
                ivSearchIcon.setImageDrawable(
                    getDrawable(android.R.drawable.ic_menu_close_clear_cancel)
                )


                val AI = getDrawable(R.drawable.ic_search_green_24dp)
                // getDrawable can return null; the tint is then skipped and the logo is later set
                // to no image.
                AI?.setTint(
                    Color.parseColor(
                        mPresenter.getSiteConfig().defaultHexColorTopbarTextColor
                    )
                )

                toolbar_logo.rotationY = 0f
                toolbar_logo.animate().rotationY(90f).setListener(
                    ToolbarLogoAnimatorListener(
                        activity, AI, 1
                    )
                )
                // Marks the bar as open, so the next toggle closes it.
                isFirstLaunch = true
                // Focus comes first because the soft keyboard is shown for the focused field.
                etSearch.requestFocus()
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    etSearch,
                    InputMethodManager.SHOW_IMPLICIT
                )
                // While searching, the search list and overlay replace the expanded toolbar
                // content.
                expandedToolBarContent.visibility = View.GONE

                rvSearchResults.visibility = View.VISIBLE
                viewOverlay.visibility = View.VISIBLE
            }
        }
    }
}
