/*
 * Success handler for recording toggles, shared by four presenters and chosen by kind: 0 for
 * EpgPresenter, 1 for HomePresenter2, 2 for MainPresenter, any other for RecordPresenter. The
 * presenter passed must match its kind, or the cast fails. On a non-null response, kind 0 tells
 * the EPG view and kinds 1 and 2 set isRecorded. Other kinds edit the record screen's first group
 * and refresh its adapter. All kinds except 2 hide loading afterwards.
 */
package norvinia.cryptoplay.ui.epg

import android.util.Log
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.DummyResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.home.HomeFragment
import norvinia.cryptoplay.ui.home.HomePresenter2
import norvinia.cryptoplay.ui.main.MainPresenter
import norvinia.cryptoplay.ui.base.MvpView
import norvinia.cryptoplay.ui.record.RecordFragment
import norvinia.cryptoplay.ui.record.RecordPresenter
import io.reactivex.functions.Consumer

class RecordResponseConsumer(private val presenter: BasePresenter, private val childItem: HomeChildItem, private val recorded: Boolean, private val kind: Int) : Consumer<Any> {
    override fun accept(dummyResponse: Any) {
        // A null response leaves the item and lists untouched; loading is still hidden in the
        // kinds that hide it.
        val response = dummyResponse as DummyResponse?
        when (kind) {
            0 -> {
                val epgPresenter = presenter as EpgPresenter
                val homeChildItem = childItem
                val z = recorded
                Log.d(EpgPresenter.TAG, "onRecordButtonPressed: success")
                // This kind does not set isRecorded itself; it hands the new state to the view
                // through showChannelState.
                if (response != null) {
                    (epgPresenter.getMvpView() as EpgView).showChannelState(homeChildItem, z)
                }
                epgPresenter.getMvpView().hideLoading()
            }
            1 -> {
                val homePresenter = presenter as HomePresenter2
                val homeChildItem2 = childItem
                Log.d("HomePresenter", "onRecordButtonPressed: success")
                if (response != null) {
                    val fragment = homePresenter.getMvpView() as HomeFragment?
                    val z3 = recorded
                    homeChildItem2.isRecorded = z3
                    Log.d("EPGFragment", "onRecordsResponseReceived; isRecordedNow: $z3")
                }
                (homePresenter.getMvpView() as HomeFragment).hideLoading()
            }
            2 -> {
                val mainPresenter = presenter as MainPresenter
                val homeChildItem3 = childItem
                Log.d("MainPresenter", "onRecordButtonPressed: success")
                if (response != null) {
                    val mainView = mainPresenter.getMvpView() as MvpView?
                    homeChildItem3.isRecorded = recorded
                }
            }
            else -> {
                val recordPresenter = presenter as RecordPresenter
                val homeChildItem4 = childItem
                Log.d("RecordPresenter", "onRecordButtonPressed: success")
                if (response != null) {
                    val fragment2 = recordPresenter.getMvpView() as RecordFragment
                    val z6 = recorded
                    Log.d("RecordFragment", "onRecordsResponseReceived; isRecordedNow: $z6")
                    // true appends the item to the first group, and false removes it.
                    if (z6) {
                        // Adds the item to the first record group and raises its count
                        val adapter = fragment2.getAdapter()
                        homeChildItem4.isRecorded = true
                        val items = adapter.responses
                        // Only the group at index 0 is edited, so responses must be non-empty and
                        // start with a CategoryDetailResponse whose rows are non-null.
                        val firstGroup = items.get(0) as CategoryDetailResponse
                        val rows = (items.get(0) as CategoryDetailResponse).rows!!
                        // The plus operator builds a new list with the item at the end; for
                        // example, 3 rows and totalCount 3 become 4 and 4.
                        firstGroup.rows = rows + homeChildItem4
                        val countedGroup = items.get(0) as CategoryDetailResponse
                        countedGroup.totalCount = countedGroup.totalCount + 1
                        Log.d("RecordParentItemAdapterV2", "addItemToRecordList: " + items.get(0))
                    } else {
                        // Removes the item from the first record group and lowers its count
                        val adapter = fragment2.getAdapter()
                        homeChildItem4.isRecorded = false
                        val items = adapter.responses
                        val firstGroup = items.get(0) as CategoryDetailResponse
                        val rows = (items.get(0) as CategoryDetailResponse).rows!!
                        // The minus operator builds a new list without the first element equal to
                        // the item, and totalCount is lowered by one; for example, 3 and 3 become
                        // 2 and 2.
                        firstGroup.rows = rows - homeChildItem4
                        val countedGroup = items.get(0) as CategoryDetailResponse
                        countedGroup.totalCount = countedGroup.totalCount - 1
                        Log.d("RecordParentItemAdapterV2", "removeItemFromRecordList: " + items.get(0))
                    }
                    // The adapter is refreshed after the group changes, so the list redraws with
                    // the new rows and count.
                    fragment2.getAdapter().refresh()
                }
                (recordPresenter.getMvpView() as RecordFragment).hideLoading()
            }
        }
    }
}
