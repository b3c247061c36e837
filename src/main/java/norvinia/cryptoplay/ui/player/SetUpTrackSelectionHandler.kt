package norvinia.cryptoplay.ui.player

import C0.l_2
import android.view.View
import androidx.media3.common.Q_2
import norvinia.cryptoplay.ui.base.BasePresenter

internal class SetUpTrackSelectionHandler(
    private val activity: PlayerActivity
):Function3<Q_2, Boolean, String, Unit>{
    override fun invoke(
        ts: Q_2,
        isOff: Boolean,
        lang: String
    ) {
        // track type 3 is the text (subtitle) track type
        if (ts.a.c == 3) {
            // index holds the track type (3 here), not a position in a list.
            val index = ts.a.c
            // Both branches pass index with a flag: true when turning subtitles off, false when
            // choosing one. Only choosing saves lang and shows the subtitle view.
            if (isOff) {
                // player!! throws if the player has been released or not yet created.
                activity.player!!.j0(
                    l_2(activity.player!!.X())
                        .g(ts.a)
                        .d(index, true)
                        .f()
                )
            } else {
                activity.player!!.j0(
                    l_2(activity.player!!.X())
                        .i(ts)
                        .d(index, false)
                        .f()
                )
                (activity.presenter as BasePresenter<*>).settings.subtitle =
                    lang
                activity.playerView.subtitleView!!.visibility =
                    View.VISIBLE
            }
        } else {
            // Every non-text track type is saved as the audio preference.
            activity.player!!.j0(
                l_2(activity.player!!.X())
                    .i(ts)
                    .f()
            )
            (activity.presenter as BasePresenter<*>).settings.audio =
                lang
        }
        // The dialog closes on every path.
        activity.infoDialog.dismiss()
    }
}
