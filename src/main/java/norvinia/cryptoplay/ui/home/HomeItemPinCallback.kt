/*
 * Handles the actions of a popup opened for one home item, and the result of a parental PIN entry.
 * Confirm toggles the item's recorded state through the presenter's repository. Cancel, dismiss
 * and retry each start the player with different flags. All of them share the pinPassed Ref, so a
 * correct PIN reported to onPinResult counts as unlocked for any later player start.
 */
package norvinia.cryptoplay.ui.home

import android.util.Log
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.epg.RecordResponseConsumer
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.utility.PinResultListener
import norvinia.cryptoplay.utility.PopupActionListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import kotlin.jvm.internal.Ref

class HomeItemPinCallback(
    private val homeFragment: HomeFragment,
    private val childItem: HomeChildItem,
    private val pinPassed: Ref.BooleanRef
) : PopupActionListener, PinResultListener {

    /**
     * Same as the primary constructor, with the flag passed first.
     */
    constructor(
        pinPassed: Ref.BooleanRef,
        homeFragment: HomeFragment,
        childItem: HomeChildItem
    ) : this(homeFragment, childItem, pinPassed)

    override fun onConfirm() {
        val presenter = homeFragment.getPresenter()

        Log.d("RecordFragment", "onRecordClicked! childItem.id = ${childItem.id}")

        // Sends the opposite of the current flag, so a recorded item is unrecorded and an
        // unrecorded item is recorded; the id is sent as a string.
        val setRecorded = !childItem.isRecorded
        val assetId = childItem.id.toString()

        Log.d(
            "HomePresenter",
            "onRecordButtonPressed: before; assetId: $assetId; setRecorded: $setRecorded"
        )

        (presenter.getView() as HomeFragment).showLoading()

        val token = presenter.getToken()
        val request = presenter.repository.setRecorded(token, assetId, setRecorded)
        // subscribe on the presenter's scheduler, observe on the main thread
        val subscribed = request.subscribeOn(presenter.schedulerProvider.io())
        val observed = subscribed.observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver(
            RecordResponseConsumer(presenter, childItem, setRecorded, 1),
            HomeResponseHandler(presenter, 3)
        )
        observed.subscribe(observer)
        // Adding the observer to the presenter's composite disposable lets the presenter cancel
        // the request when it clears its subscriptions.
        presenter.compositeDisposable.add(observer)
    }

    /**
     * Cancel, dismiss and retry differ only in their player flags: cancel sets neither extra flag,
     * dismiss sets continueWatching and retry sets isEpg.
     */
    override fun onCancel() {
        homeFragment.startPlayer(
            childItem,
            isParentalUnlocked = pinPassed.element
        )
    }

    override fun onDismiss() {
        homeFragment.startPlayer(
            childItem,
            continueWatching = true,
            isParentalUnlocked = pinPassed.element
        )
    }

    override fun onRetry() {
        homeFragment.startPlayer(
            childItem,
            isEpg = true,
            isParentalUnlocked = pinPassed.element
        )
    }

    override fun onPinResult(result: ParentalControlPinResults) {
        // Any other result leaves pinPassed unchanged. For a channel, a correct PIN also closes
        // the detail view and plays the channel by id; homeFragment.context must be a
        // MainActivity, or the cast throws.
        if (result == ParentalControlPinResults.CORRECT) {
            pinPassed.element = true
            val activity = homeFragment.context as MainActivity

            if (childItem.isTV) {
                activity.popupUtility.close_detailview()

                homeFragment.getPresenter()
                    .playChannel(childItem.id)
            }
        }
    }
}
