/*
 * Presenter for the programme guide screen. Each load method starts a DataManager request on the
 * io scheduler and handles its result on the ui scheduler through a small consumer object. Each
 * subscription is added to the shared CompositeDisposable. An integer kind picks the consumer's
 * behaviour, and the error kind decides which warning text the view shows. currentDate holds the
 * day on display, and setting it reloads the guide.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import consumer.ResultConsumer
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter
import org.joda.time.DateTime
import app.data.DataManager
import scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class EpgPresenter(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter(dataManager, schedulerProvider, compositeDisposable) {
    /**
     * This loads the channel list, then flatMaps into guide data for dateTime; a null dateTime is
     * passed on as-is. Errors use kind 0, which also clears the view's event groups with empty
     * lists.
     */
    fun loadEpgForDate(dateTime: DateTime?) {
        Log.d(TAG, "getEPGData: start for $dateTime")
        mvpView.showLoading()
        val arrayList = ArrayList<ChannelDetailsResponse>()
        // The list is filled by EPGPresenterGetEPGData3 on the io thread and then read by EpgDataConsumer
        // on the ui thread; both get the same instance.
        dataManager.getChannelList(getToken())
            .flatMap(EPGPresenterGetEPGData3(arrayList, this, dateTime))
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                EpgDataConsumer(
                    this,
                    0,
                    arrayList,
                    dateTime
                ),
                EpgResponseConsumer(this, 0)
            ).also { compositeDisposable.add(it) }
    }

    /**
     * This loads the guide for one channel and one day; arrayList starts empty and goes to
     * EpgDataConsumer together with channelId. Errors use kind 5, which hides loading and warns
     * but leaves the shown groups in place.
     */
    fun loadEpgData(channelId: String, dateTime: DateTime?) {
        Log.d(EpgPresenter.TAG, "getEPGData: start for $dateTime & channel = $channelId")
        mvpView.showLoading()
        val arrayList = ArrayList<ChannelDetailsResponse>()
        dataManager.getChannelEpg(getToken(), dateTime, channelId)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                EpgDataConsumer(arrayList, this, channelId),
                EpgResponseConsumer(this, 5)
            ).also { compositeDisposable.add(it) }
    }

    /**
     * No showLoading is called here, although error kind 1 still calls hideLoading. Results go to
     * ResultConsumer kind 6 together with the category.
     */
    fun loadChannelData(category: CategoryResponse) {
        dataManager.getChannelsByCategory(getToken(), category)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(ResultConsumer(this, 6, category), EpgResponseConsumer(this, 1)).also {
                compositeDisposable.add(
                    it
                )
            }
    }

    /**
     * The "1", false, false arguments are passed to getCategories as they stand. Error kind 4 only
     * logs and forwards network errors, matching the fact that this method shows no loading
     * indicator.
     */
    fun loadCategories() {
        Log.d(TAG, "getCategories")
        val arrayList = ArrayList<CategoryResponse>()
        dataManager.getCategories(getToken(), "1", false, false)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(ResultConsumer(arrayList, 7, this), EpgResponseConsumer(this, 4)).also {
                compositeDisposable.add(
                    it
                )
            }
    }


    /**
     * This requests event id with the "catch_up" type; recordFlag reaches showChannelDetails
     * unchanged through CatchUpConsumer.
     */
    fun loadCatchUpEvent(id: Int, recordFlag: Boolean) {
        mvpView.showLoading()
        dataManager.getEventItem(id, getToken(), "catch_up")
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(CatchUpConsumer(this, recordFlag), EpgResponseConsumer(this, 3)).also {
                compositeDisposable.add(
                    it
                )
            }
    }

    /**
     * recorded is the requested new state. On success, RecordResponseConsumer kind 0 passes it to
     * showChannelState, and failures go to error kind 2.
     */
    fun toggleRecording(childItem: HomeChildItem, recorded: Boolean) {
        val assetId = childItem.id.toString()
        Log.d(TAG, "onRecordButtonPressed: before; assetId: $assetId; setRecorded: $recorded")
        mvpView.showLoading()
        dataManager.setRecording(getToken(), assetId, recorded)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(
                RecordResponseConsumer(
                    this, childItem, recorded, 0
                ), EpgResponseConsumer(this, 2)
            ).also {
                compositeDisposable.add(it)
            }
    }

    /**
     * The channels with their current programmes for the icon grid (a tap checks the programme's
     * age); EpgResponseConsumer kind 6 hands them to showRecordings.
     */
    fun loadEvents() {
        // Both the success and the error handler are EpgResponseConsumer: kind 6 for the list,
        // kind 1 for failures.
        dataManager.getTvChannelsWithPrograms(getToken())
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.ui())
            .subscribe(EpgResponseConsumer(this, 6), EpgResponseConsumer(this, 1)).also { compositeDisposable.add(it) }
    }

    /** The spinner starts on the favourites entry (position 1) while favourites-only is set. */
    fun getCategoryPosition() = if (dataManager.isFavoritesOnly()) 1 else 0

    /** The day the grid shows; setting it loads the guide around that day. */
    private var currentDate = DateTime()

    /**
     * Reading the date never triggers a load; before any setCurrentDate it is the time the
     * presenter was created.
     */
    fun getCurrentDate() = currentDate

    /**
     * Each call adds one more subscription to compositeDisposable; requests started by earlier
     * calls are not disposed here.
     */
    fun setCurrentDate(date: DateTime) {
        currentDate = date
        loadEpgForDate(date)
    }

    companion object {
        const val TAG = "EPGPresenter"
    }
}
