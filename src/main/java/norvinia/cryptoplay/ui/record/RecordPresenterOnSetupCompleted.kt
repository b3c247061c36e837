/*
 * Runs when the quota request finishes. For a non-null result it shows the fragment's quota label
 * in the theme text colour, with the used share given as a percentage. In every case it then hides
 * the loading indicator.
 */
package norvinia.cryptoplay.ui.record

import android.graphics.Color
import android.util.Log
import android.view.View
import norvinia.cryptoplay.data.network.model.NpvrQuotaResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import kotlin.math.ceil
import logging.Logger

internal class RecordPresenterOnSetupCompleted(private val presenter: RecordPresenter) :
    Function1<NpvrQuotaResponse?, Unit> {
    override fun invoke(result: NpvrQuotaResponse?) {
        Log.d("RecordPresenter", "onSetupCompleted: success")
        result?.let {
            val fragment = presenter.view as RecordFragment
            Log.d("RecordFragment", "onNpvrQuotaReceived: " + result.used)
            Logger.logValue(result.max, "onNpvrQuotaReceived: ", "RecordFragment")
            fragment.npvrQuotaText.visibility = View.VISIBLE
            fragment.npvrQuotaText.setTextColor(
                Color.parseColor(
                    (fragment.getPresenter() as BasePresenter).getThemeSettings().defaultHexColorTextColor
                )
            )
            // Used quota as a rounded-up percentage of the maximum
            val percent = ceil(result.used.toDouble() / result.max * 100).toInt()
            // For example, used 3 of max 8 gives 37.5, which rounds up to 38 and is shown after
            // the string resource's text.
            val text = fragment.requireContext().getString(2132083167) + ": " + percent + "%"
            fragment.npvrQuotaText.text = text
        }

        // This runs for a null result too, so loading ends even when there is no quota.
        presenter.view.hideLoading()
    }
}
