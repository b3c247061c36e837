/*
 * Runs when the recordings category loads. Each row is marked as catch-up and gets its age-lock
 * state. It is then either flagged as playable now or given an "available in" text from the
 * presenter. Rows of a non-empty response also get an NPVR air-time label and the NPVR flag. The
 * response is appended to the fragment's adapter, which is then refreshed. When there are no rows,
 * the no-data label replaces the quota text.
 */
package norvinia.cryptoplay.ui.record

import android.graphics.Color
import android.util.Log
import android.view.View
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

internal class RecordPresenterOnViewPrepared(private val presenter: RecordPresenter) :
    Function1<CategoryDetailResponse?, Unit> {
    override fun invoke(responses: CategoryDetailResponse?) {
        Log.d("RecordPresenter", "onViewPrepared: success")
        responses?.let { response ->
            response.rows?.forEach { item ->
                item.setLockedByAgeRestriction(presenter.isAgeRestricted())
                item.isCatchUp = true

                Log.d(
                    "RecordPresenter",
                    "onViewPrepared (${item.title}): " + item.couldBePlayed() + "; " +
                            "${item.allowStartOver}: ${item.isPast}"
                )

                if (item.couldBePlayed() || (item.allowStartOver && item.isPast)) {
                    item.isPlayableNow = true
                } else {
                    // This is in epoch seconds, the same unit as startTime and duration.
                    val now = System.currentTimeMillis() / 1000
                    Log.d(
                        "RecordPresenter",
                        "onViewPrepared (${item.title}): isCurrent ${item.isCurrent}; st: " +
                                "${item.startTime}; d: ${item.duration}; now: $now"
                    )
                    // Without start-over, a current or future item counts down to its end, and
                    // otherwise to its start. For example, start 1000, duration 600 and now 1200
                    // give 400 seconds.
                    if (!item.allowStartOver && (item.isCurrent || !item.isPast)) {
                        item.availableIn =
                            presenter.getAvailableString(item.startTime + item.duration - now)
                    } else {
                        item.availableIn = presenter.getAvailableString(item.startTime - now)
                    }
                }
            }

            val v = presenter.view as RecordFragment
            if (response.rows!!.isNotEmpty()) {
                val prefixFormat = DateTimeFormat.forPattern("yyyy-MM-dd, HH:mm")
                val suffixFormat = DateTimeFormat.forPattern("HH:mm")

                response.rows!!.forEach {
                    // Seconds become milliseconds here. A start at 20:00 with duration 5400 prints
                    // as the date followed by ", 20:00-21:30", in the device's default zone.
                    val start = DateTime(it.startTime * 1000L).toLocalDateTime()
                    val end =
                        DateTime((it.startTime + it.duration) * 1000L).toLocalDateTime()
                    it.npvrAirTime = "${prefixFormat.print(start)}" +
                            "-${suffixFormat.print(end)}"

                    it.isNPVR = true
                }
            }
            // The response is appended rather than replacing the list, so each call adds another
            // entry to the adapter's responses.
            v.getAdapter().responses.addAll(listOf(response))
            v.getAdapter().notifyDataSetChanged()

            if (response.rows!!.isEmpty()) {
                v.npvrQuotaText.visibility = View.GONE

                v.recordNoData.visibility = View.VISIBLE
                v.recordNoData.setTextColor(
                    Color.parseColor(
                        (v.getPresenter() as BasePresenter).getThemeSettings().defaultHexColorTextColor
                    )
                )
            } else {
                v.recordNoData.visibility = View.GONE
            }
        }

        presenter.view.hideLoading()
    }
}
