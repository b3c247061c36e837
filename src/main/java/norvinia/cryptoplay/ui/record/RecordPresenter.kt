/*
 * Drives the record screen: it fetches the recorded catch-up list and the recording quota, and
 * sets or clears a recording for an item. Each request runs on the io scheduler, delivers on the
 * ui scheduler and adds its subscription to compositeDisposable. Results go to small consumer
 * classes, and every failure goes to RecordPresenterErrorConsumer, whose type code picks the
 * handling. The companion's getAvailableString turns a span in seconds into the record_available
 * text.
 */
package norvinia.cryptoplay.ui.record

import android.util.Log

import norvinia.cryptoplay.R
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.base.BasePresenter

import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable as DisposableGroup
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.epg.RecordResponseConsumer
import scheduler.SchedulerProvider

import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

class RecordPresenter(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposables: DisposableGroup
) :
    BasePresenter(dataManager, schedulerProvider, disposables) {
    fun obtainUiResponse(): UiResponse = getUiResponse()

    /**
     * Forwards to the companion version, passing this presenter for its view and strings.
     */
    fun getAvailableString(time: Long): String = getAvailableString(this, time)

    /** The recorded catch-up events, to the list. */
    fun onViewPrepared() {
        Log.d(TAG, "onViewPrepared: start")
        mvpView.showLoading()
        // Loading is shown first, and failure type 0 hides it again in
        // RecordPresenterErrorConsumer.
        dataManager.getRecordedCatchUp(getToken())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(RecordPresenterOnViewPrepared(this)::invoke, RecordPresenterErrorConsumer(this, 0))
            .also { compositeDisposable.add(it) }
    }

    /** The recording quota, to the header. */
    fun onSetupCompleted() {
        Log.d(TAG, "onSetupCompleted: start")
        // No loading view is shown here, yet failure type 1 still calls hideLoading.
        dataManager.getNpvrQuota(getToken())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(RecordPresenterOnSetupCompleted(this)::invoke, RecordPresenterErrorConsumer(this, 1))
            .also { compositeDisposable.add(it) }
    }

    fun onRecordButtonPressed(childItem: HomeChildItem, recorded: Boolean) {
        // The item's id, as text, names the asset, and recorded is the state to set. Failure type
        // 2 also shows a warning and passes network errors to handleError.
        val assetId = childItem.id.toString()
        Log.d(TAG, "onRecordButtonPressed: before; assetId: $assetId; setRecorded: $recorded")
        mvpView.showLoading()
        dataManager.setRecording(getToken(), assetId, recorded)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(RecordResponseConsumer(this, childItem, recorded, 3), RecordPresenterErrorConsumer(this, 2))
            .also { compositeDisposable.add(it) }
    }

    companion object {
        private const val TAG: String = "RecordPresenter"

        @JvmStatic
        fun getAvailableString(presenter: RecordPresenter, time: Long): String {
            Log.d(TAG, "getAvailableString: " + time)
            // time is in seconds; joda expects milliseconds. Read in UTC, the clock fields of the
            // epoch plus time are the hours and minutes it spans.
            val localTime = LocalDateTime(1000L * time, DateTimeZone.UTC)
            // tag is only logged; available, read again below, is the text that begins the result.
            val tag = (presenter.mvpView as BaseFragment).getString(R.string.record_available)
            Log.d(TAG, "getAvailableString: " + localTime + " ; " + tag)
            val fragment = presenter.mvpView as BaseFragment
            val available = fragment.getString(R.string.record_available)

            val hourString: String
            // From one day (86400 s) upward, whole days are shown: 90000 s shows as 1 day.
            if (time >= 86400L) { //days
                // The day-of-month text only goes to the log. The shown count divides time by
                // 86400 and truncates, so 172799 s is still 1 day.
                val dayFormatter = DateTimeFormat.forPattern("dd")
                val dayText = dayFormatter.print(localTime)
                Log.d(
                    TAG,
                    "getAvailableString: ${dayText.toInt()} ${fragment.getString(R.string.record_days)}"
                )
                val days = (time / 86400L).toString()
                hourString = " " + days.toInt().toString() + " " + fragment.getString(R.string.record_days)
            } else { //hours mins
                // Under a day, the shown hours and minutes are the clock fields of the span: 7200 s
                // shows "2 hours 0 mins" before localisation.
                val hourFormatter = DateTimeFormat.forPattern("HH")
                val minFormatter = DateTimeFormat.forPattern("mm")
                val hourText = hourFormatter.print(localTime)
                // toInt drops leading zeros, so 03 shows as 3. Hours stay at most 23 because time
                // is under a day here, and 86399 s gives 23 hours 59 mins.
                val hours = " " + hourText.toInt().toString()
                val hoursLabel = fragment.getString(R.string.hours_id)
                val minText = minFormatter.print(localTime)
                val mins = minText.toInt()
                val minsLabel = fragment.getString(R.string.mins_id)
                hourString = hours + " " + hoursLabel + " " + mins + " " + minsLabel
            }

            // hourString starts with a space, which separates it from the record_available text.
            return available + hourString
        }
    }
}
