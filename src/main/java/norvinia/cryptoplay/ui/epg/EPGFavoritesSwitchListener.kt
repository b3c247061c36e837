/*
 * Handles the favorites-only toggle for the EPG grid (flag 0) and the EPG list (flag 1). It stores
 * the setting in the data manager, tints the switch thumb and then reloads that screen's data.
 * When the toggle is on, the tint comes from the UI response's alternative background hex. A
 * missing or unparsable value falls back to a fixed color, and when the toggle is off the tint
 * uses the transparent_64 resource. Any other flag forwards the event to the owner Chip's E
 * listener, if that listener is set.
 */
package norvinia.cryptoplay.ui.epg

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.CompoundButton
import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BasePresenter
import com.google.android.material.chip.Chip
import timber.log.Timber
import com.google.android.material.chip.E

class EPGFavoritesSwitchListener(val owner: Any, val flag: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when(flag) {
            0 -> {
                val fragment = owner as EPGFragment
                (fragment.presenter as BasePresenter).dataManager.setFavoritesOnly(isChecked)
                if(isChecked) {
                    val favoritesSwitch = fragment.swFavoritesOnly
                    val colorHex = (fragment.presenter as BasePresenter).getUiResponse().defaultHexColorBackgroundColorAlternative
                    // A null or blank hex skips parsing and uses its own fixed fallback with a
                    // warning, so the log tells a missing value from a malformed one.
                    val parseColor = if (!colorHex.isNullOrBlank()) {
                        try {
                            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
                            // IllegalArgumentException for anything else, which is logged before
                            // the fixed fallback is used.
                            Color.parseColor(colorHex)
                        } catch (e: IllegalArgumentException) {
                            Timber.e(e, "SetAndCheckColor error1")
                            -65536
                        }
                    } else {
                        Timber.w("SetAndCheckColor error2")
                        -65281
                    }
                    favoritesSwitch.thumbTintList = ColorStateList.valueOf(parseColor)
                }
                else fragment.swFavoritesOnly.thumbTintList =
                    ColorStateList.valueOf(fragment.resources.getColor(R.color.transparent_64))

                // The grid reloads through updateEpgData, whereas the list branch below calls
                // refreshEvents.
                fragment.updateEpgData()
            }
            // Same steps as flag 0, but for the list fragment, whose presenter field is
            // mPresenter.
            1 -> {
                val fragment = owner as EPGListFragment
                (fragment.mPresenter as BasePresenter).dataManager.setFavoritesOnly(isChecked)
                if(isChecked) {
                    val favoritesSwitch = fragment.swFavoritesOnly
                    val colorHex = (fragment.mPresenter as BasePresenter).getUiResponse().defaultHexColorBackgroundColorAlternative
                    val parseColor = if (!colorHex.isNullOrBlank()) {
                        try {
                            Color.parseColor(colorHex)
                        } catch (e: IllegalArgumentException) {
                            Timber.e(e, "SetAndCheckColor error1")
                            -65536
                        }
                    } else {
                        Timber.w("SetAndCheckColor error2")
                        -65281
                    }
                    favoritesSwitch.thumbTintList = ColorStateList.valueOf(parseColor)
                }
                else fragment.swFavoritesOnly.thumbTintList =
                    ColorStateList.valueOf(fragment.resources.getColor(R.color.transparent_64))
                fragment.refreshEvents()
            }
            else -> (owner as Chip).E?.onCheckedChanged(buttonView, isChecked)
        }
    }
}
