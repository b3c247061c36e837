package norvinia.cryptoplay.ui.record

import android.util.Log

import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.base.BasePresenter

import app.data.DataManager
import disposables.DisposableGroup
import scheduler.SchedulerProvider

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class RecordPresenter(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposables: DisposableGroup
) :
    BasePresenter(dataManager, schedulerProvider, disposables) {
    companion object {
        private const val TAG: String = "RecordPresenter"

        @JvmStatic
        fun getAvailableString(presenter: RecordPresenter, time: Long): String {
            Log.d(TAG, "getAvailableString: " + time)
            // time is in seconds; joda expects milliseconds
            val localTime = DateTime(1000L * time).toLocalDateTime().minusHours(1)
            val tag = (presenter.mvpView as BaseFragment).getString(R.string.record_available)
            Log.d(TAG, "getAvailableString: " + localTime + " ; " + tag)
            val fragment = presenter.mvpView as BaseFragment
            val available = fragment.getString(R.string.record_available)

            val hourString: String
            // From one day (86400 s) upward, the day of month of the shifted time is shown, not a
            // count of elapsed days. For example, 90000 s falls on day 02 of the epoch month once
            // shifted, so it shows as 2 days.
            if (time >= 86400L) { //days
                val dayFormatter = DateTimeFormat.forPattern("dd")
                val dayText = dayFormatter.print(localTime)
                Log.d(
                    TAG,
                    "getAvailableString: ${dayText.toInt()} ${fragment.getString(R.string.record_days)}"
                )
                val days = dayFormatter.print(localTime)
                hourString = " " + days.toInt().toString() + " " + fragment.getString(R.string.record_days)
            } else { //hours mins
                // Under a day, the shown hours and minutes are the clock fields of the shifted
                // time: 7200 s shows "1 hours 0 mins" before localisation. These fields depend on
                // the device's time zone.
                val hourFormatter = DateTimeFormat.forPattern("HH")
                val minFormatter = DateTimeFormat.forPattern("mm")
                val hourText = hourFormatter.print(localTime)
                val hours = " " + hourText.toInt().toString()
                val hoursLabel = fragment.getString(R.string.hours_id)
                val minText = minFormatter.print(localTime)
                val mins = minText.toInt()
                val minsLabel = fragment.getString(R.string.mins_id)
                // hourString starts with a space, so it can be appended straight after the
                // "available" label.
                hourString = hours + " " + hoursLabel + " " + mins + " " + minsLabel
            }

            return available + hourString
        }
    }
}
