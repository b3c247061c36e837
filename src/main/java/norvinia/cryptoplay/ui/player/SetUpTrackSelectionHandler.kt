/*
 * Applies a track picked in the info dialog to the player, then closes the dialog. Subtitle tracks
 * can be switched off or on, and any other track type is overridden with its language saved as the
 * last audio language. activity.player must be set before this runs.
 */
package norvinia.cryptoplay.ui.player

import android.view.View
import androidx.media3.common.TrackSelectionOverride
import norvinia.cryptoplay.ui.base.BasePresenter

internal class SetUpTrackSelectionHandler(
    private val activity: PlayerActivity
):Function3<TrackSelectionOverride, Boolean, String, Unit>{
    override fun invoke(
        ts: TrackSelectionOverride,
        isOff: Boolean,
        lang: String
    ) {
        // track type 3 is the text (subtitle) track type
        if (ts.mediaTrackGroup.type == 3) {
            // Holds the track type (3 here), which setTrackTypeDisabled takes.
            val index = ts.mediaTrackGroup.type
            // Switching off drops this group's override and disables every text track; no language
            // is saved.
            if (isOff) {
                activity.player!!.trackSelectionParameters =
                    activity.player!!.trackSelectionParameters.buildUpon()
                        .clearOverride(ts.mediaTrackGroup)
                        .setTrackTypeDisabled(index, true)
                        .build()
            } else {
                // Switching on replaces any earlier text override, re-enables text tracks, saves
                // lang as the last subtitle language and shows the subtitle view.
                activity.player!!.trackSelectionParameters =
                    activity.player!!.trackSelectionParameters.buildUpon()
                        .setOverrideForType(ts)
                        .setTrackTypeDisabled(index, false)
                        .build()
                (activity.presenter as BasePresenter).dataManager.setSubtitleLastLanguage(
                    lang)
                activity.playerView.subtitleView!!.visibility =
                    View.VISIBLE
            }
        } else {
            // The override replaces any track chosen earlier for this track type.
            activity.player!!.trackSelectionParameters =
                activity.player!!.trackSelectionParameters.buildUpon()
                    .setOverrideForType(ts)
                    .build()
            (activity.presenter as BasePresenter).dataManager.setAudioLastLanguage(
                lang)
        }
        // Runs in every branch, so the dialog always closes.
        activity.infoDialog.dismiss()
    }
}
