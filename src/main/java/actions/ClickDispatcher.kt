/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor's caseId picks
 * a branch, and target and payload are cast to the types that branch expects, so a mismatched pair
 * throws ClassCastException only when the view is clicked. Several adapter branches share a
 * debounce: they compare SystemClock.elapsedRealtime() with a timestamp stored on the adapter, run
 * only once the adapter's interval has passed, and store the new time before doing any work.
 * Branches then hand off to fragments, activities, presenters or callbacks, for example to start
 * PlayerActivity with a channelId extra, show PIN or detail dialogs, rebuild the EPG list, switch
 * channels, toggle mute or change parental control. The dispatcher keeps no state of its own; all
 * state it reads or changes lives on the target and payload objects.
 */
package actions

import android.app.AlertDialog
import android.content.Intent
import android.media.AudioManager
import android.os.SystemClock
import android.support.v4.media.session.PopupResultCallback
import android.util.Log
import android.view.View
import android.widget.Spinner
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.Advert
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.epg.ChannelViewHolder2
import norvinia.cryptoplay.ui.epg.EPGFragment
import norvinia.cryptoplay.ui.epg.EPGListFragment
import norvinia.cryptoplay.ui.epg.EpgAdapter
import norvinia.cryptoplay.ui.epg.EpgClickListener
import norvinia.cryptoplay.ui.epg.IconGridFragment
import norvinia.cryptoplay.ui.epg.OptionListAdapter
import norvinia.cryptoplay.ui.epg.TimeHolder
import norvinia.cryptoplay.ui.epg.TimeSlotAdapter
import norvinia.cryptoplay.ui.epg.buildTripleEvents
import norvinia.cryptoplay.ui.home.DataBindingHolder
import norvinia.cryptoplay.ui.home.HomeAdapter
import norvinia.cryptoplay.ui.home.HomeCategoryAdapter
import norvinia.cryptoplay.ui.home.HomeChildAdapter
import norvinia.cryptoplay.ui.main.MainAction
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.main.SearchHolder
import norvinia.cryptoplay.ui.main.showCaseCarousel.ShowCaseCarouselAdapter
import norvinia.cryptoplay.ui.movie.DetailActionHandler
import norvinia.cryptoplay.ui.movie.MovieCategoryAdapter
import norvinia.cryptoplay.ui.movie.MovieCategoryDataBindingHolder
import norvinia.cryptoplay.ui.movie.MovieChildItemAdapter
import norvinia.cryptoplay.ui.movie.MovieItemViewHolder
import norvinia.cryptoplay.ui.movie.PinResultFlagListener
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarouselAdapter
import norvinia.cryptoplay.ui.player.ChannelViewHolder
import norvinia.cryptoplay.ui.player.EventListAdapter
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.ui.record.RecordParentItemAdapterV2
import norvinia.cryptoplay.ui.record.RecordParentItemDataBindingHolder
import norvinia.cryptoplay.utility.PopupUtility
import norvinia.cryptoplay.utility.SelectableItemAdapter
import norvinia.cryptoplay.utility.StyledText
import norvinia.cryptoplay.utility.debugUtility.ParentalControlView
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import java.util.Calendar
import kotlin.jvm.internal.Ref
import timber.log.Timber
import app.events.SortComparator

/** Shared click listener; [caseId] selects which handler runs for [target] and [payload]. */
class ClickDispatcher(val target: Any?, val caseId: Int, val payload: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any caseId outside 0 to 16 falls through to the parental-control branch at the end, so
        // an unexpected id is not ignored.
        when (caseId) {
            0 -> {
                val owner = target as ClickOwner
                val listener = payload as View.OnClickListener
                // The wrapped listener runs first and the owner is dismissed afterwards, so the
                // listener still sees the owner before dismissDismiss is called.
                listener.onClick(v)
                owner.dispatchDismiss(1)
            }
            1 -> {
                val holder = target as norvinia.cryptoplay.ui.epg.ChannelViewHolder
                val adapter = payload as OptionListAdapter
                holder.run {
                    Log.d("DayAdapter", "Clicked !!! day = $categoryName ")
                    (adapter.callback as EPGFragment).onDaySelected(categoryName, true)
                }
            }
            2 -> {
                val fragment = target as EPGListFragment
                val item = payload as EPGEvent
                // The event is passed with false as the second argument, unlike the EPGFragment
                // day callback above.
                fragment.onPlayClicked(item, false)
            }
            3 -> {
                val adapter = target as EpgAdapter
                val holder = payload as ChannelViewHolder2
                // Debounce: with an interval of 500 and a last accepted click at 1000, a click at
                // 1300 is dropped (300 < 500) and a click at 1600 runs. The time is stored before
                // the work starts, so a slow start still blocks repeat taps.
                if (SystemClock.elapsedRealtime() - adapter.lastUpdateTime >= adapter.timeoutMillis) {
                    adapter.lastUpdateTime = SystemClock.elapsedRealtime()
                    Log.d("IconGridAdapter", "channel item")
                    val fragment = adapter.playbackListener as IconGridFragment
                    val childItem = holder.channeldata
                    val intent = Intent(fragment.context, PlayerActivity::class.java)
                    Timber.i("onPlayClicked->childItem:$childItem")
                    Timber.i("onPlayClicked->childItem.currentProgram:${childItem.currentProgram}")
                    Timber.i("onPlayClicked->mParentalControlProvider:${fragment.parentalControl}")
                    val currentProgram = childItem.currentProgram
                    // A true result means the current program needs a PIN at the provider's level;
                    // the parental-control object must be a ParentalControlProvider or this cast
                    // throws.
                    val isLocked = currentProgram?.shouldShowLocked((fragment.parentalControl as ParentalControlProvider).providerLevel)
                    var pinDialog: AlertDialog? = null
                    // If the channel has no current program, isLocked is null and the channel
                    // plays without a PIN.
                    if (isLocked != true) {
                        Log.d("IconGridFragment", "onPlayClicked! ChannelDetailsResponse2")
                        intent.putExtra("channelId", childItem.id)
                        fragment.startActivity(intent)
                    } else {
                        Log.d("IconGridFragment", "onPlayClicked! ChannelDetailsResponse3 ")
                        val positiveClickListener = EpgClickListener(0)
                        val negativeClickListener = EpgClickListener(1)
                        // The callback holds the prepared intent and channel, so the player can be
                        // started later, once the PIN dialog reports its result.
                        val cb = PopupResultCallback(fragment, 28, intent, childItem)
                        val context = fragment.activity
                        // Without an attached activity no dialog is built, and pinDialog stays
                        // null.
                        if (context != null) {
                            val uiResponse = (fragment.presenter as BasePresenter).getUiResponse()
                            pinDialog = PopupUtility.pinDialog(context, childItem, positiveClickListener, negativeClickListener, uiResponse, fragment.parentalControl, cb, fragment)
                        }
                        // The fragment's dialog field is overwritten even when pinDialog is null,
                        // which clears any dialog reference it held before.
                        fragment.dialog = pinDialog
                        if (pinDialog != null) {
                            pinDialog.show()
                        }
                    }
                }
            }
            4 -> {
                val holder = target as TimeHolder
                val adapter = payload as TimeSlotAdapter
                holder.run {
                    Log.d("TimeAdapter", "Clicked !!! time = $channelName ")
                    val fragment = adapter.callback
                    val selectedTime = channelName
                    fragment.getTimeAdapter().selectedTime = selectedTime
                    fragment.getTimeAdapter().notifyDataSetChanged()
                    // The view found by this id is cast to Spinner; any other view type throws
                    // ClassCastException.
                    val spinner = fragment.requireView().findViewById<View>(2131427769)
                    val selectedPosition = (spinner as Spinner).selectedItemPosition
                    // Spinner position 0 shows all channels, 1 only favorites, and 2 or more
                    // category index - 2; an index outside the category list (-1 while the
                    // spinner is still empty) falls back to all channels.
                    val sortedMap = if (selectedPosition == 1) {
                        // Each filter keeps only the entries it needs before sorting, so the event
                        // adapter gets only the channels for the chosen spinner entry.
                        fragment.eventsByChannel.filter { it.key.isFavorite }.toSortedMap(SortComparator(20))
                    } else if (selectedPosition == 0) {
                        fragment.eventsByChannel.toSortedMap(SortComparator(21))
                    } else {
                        val index = selectedPosition - 2
                        val categories = fragment.receivedCategories
                        if (index >= 0 && index < categories.size) {
                            // Only channels whose channelId is in the selected category's channel
                            // list are kept.
                            val channelIds = categories[index].channels.map { it.id }
                            fragment.eventsByChannel.filter { channelIds.contains(it.key.channelId) }.toSortedMap(SortComparator(22))
                        } else {
                            fragment.eventsByChannel.toSortedMap(SortComparator(23))
                        }
                    }
                    // The selected time must have the form "HH:MM"; for "09:30", substring(0, 2)
                    // gives "09" and substring(3, 5) gives "30". Shorter text throws
                    // StringIndexOutOfBoundsException, and non-digits make toInt throw
                    // NumberFormatException.
                    val hour = selectedTime.substring(0, 2)
                    val minute = selectedTime.substring(3, 5)
                    // Only the hour and minute are replaced, so the calendar keeps today's date;
                    // seconds and milliseconds are zeroed so the timestamp falls exactly on the
                    // minute.
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, hour.toInt())
                    calendar.set(Calendar.MINUTE, minute.toInt())
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    // The events are rebuilt from the filtered map and the epoch milliseconds of
                    // the chosen time.
                    fragment.getEventAdapter().setEvents(buildTripleEvents(sortedMap, calendar.time.time))
                }
            }
            5 -> {
                val adapter = target as HomeCategoryAdapter
                val holder = payload as DataBindingHolder
                // Same debounce as the EPG branch, using this adapter's own timestamp and delay.
                if (SystemClock.elapsedRealtime() - adapter.lastRequestTime >= adapter.delayMs) {
                    adapter.lastRequestTime = SystemClock.elapsedRealtime()
                    holder.run {
                        Log.d("HomeCategoryAdapter", "Clicked day = $childItem")
                        // childItem must be non-null here; a null item throws
                        // NullPointerException.
                        adapter.mCallback.showDetailView(childItem!!)
                    }
                }
            }
            6 -> {
                val adapter = target as HomeAdapter
                val holder = payload as HomeChildAdapter
                // Same debounce pattern, using the adapter's bind time and animation duration.
                if (SystemClock.elapsedRealtime() - adapter.lastBindTime >= adapter.animationDuration) {
                    adapter.lastBindTime = SystemClock.elapsedRealtime()
                    Timber.tag("HomeChildItemAdapter")
                    Timber.d("setOnClickListener:${holder.childItem}")
                    // With no click listener set, nothing happens. The parent holder's position
                    // and the child's own position go with the item so the callback can find it in
                    // the nested lists.
                    adapter.clickListener?.onItemSelected(holder.childItem, holder.parentHolder.position, holder.item_position)
                }
            }
            7 -> {
                val activity = target as MainActivity
                val item = payload as EPGEvent
                val intent = Intent(activity, PlayerActivity::class.java).apply {
                    putExtra("channelId", item.channelId)
                    // The whole event is passed as an extra next to its channelId, so EPGEvent
                    // must be a type Intent.putExtra accepts.
                    putExtra("epgEvent", item)
                }
                activity.startActivity(intent)
            }
            8 -> {
                val adapter = target as EpgAdapter
                val holder = payload as SearchHolder
                if (SystemClock.elapsedRealtime() - adapter.lastUpdateTime >= adapter.timeoutMillis) {
                    adapter.lastUpdateTime = SystemClock.elapsedRealtime()
                    holder.run {
                        Log.d("SearchAdapter", "Clicked result = $item ")
                        // The adapter's helper must be the MainActivity itself, because it is cast
                        // both to MainAction and to MainActivity.
                        val callback = adapter.helper as MainAction
                        val selected = item
                        val activity = callback as MainActivity
                        val type = selected.type
                        // Only the exact lowercase "tv" plays a channel; every other type,
                        // including "TV", opens content by id and type.
                        val isTv = type == "tv"
                        val id = selected.id
                        if (isTv) {
                            activity.getPresenter().playChannel(id)
                        } else {
                            activity.getPresenter().openContent(id, type)
                        }
                    }
                }
            }
            9 -> {
                val adapter = target as ShowCaseCarouselAdapter
                val advert = payload as Advert
                // A null onItemClick makes the click a no-op.
                adapter.onItemClick?.invoke(advert)
            }
            10 -> {
                val adapter = target as MovieCategoryAdapter
                val holder = payload as MovieCategoryDataBindingHolder
                if (SystemClock.elapsedRealtime() - adapter.lastUpdateTime >= adapter.loadTimeoutMs) {
                    adapter.lastUpdateTime = SystemClock.elapsedRealtime()
                    holder.run {
                        val callback = adapter.fragment
                        // A null fragment skips the call, but a null item throws
                        // NullPointerException before the call is made.
                        callback?.showDetailView(item!!)
                    }
                }
            }
            11 -> {
                val adapter = target as MovieChildItemAdapter
                val holder = payload as MovieItemViewHolder
                // Same debounce pattern, using the adapter's refresh time and animation duration.
                if (SystemClock.elapsedRealtime() - adapter.lastRefreshTime >= adapter.animationDuration) {
                    adapter.lastRefreshTime = SystemClock.elapsedRealtime()
                    adapter.clickListener?.onItemClick(holder.item)
                }
            }
            12 -> {
                val adapter = target as MoviePromotedCarouselAdapter
                val childItem = payload as HomeChildItem
                adapter.onItemClick?.invoke(childItem)
            }
            13 -> {
                val adapter = target as EventListAdapter
                val holder = payload as ChannelViewHolder
                // Clicks are ignored until the adapter's dataLoaded flag is set.
                if (adapter.dataLoaded) {
                    val callback = adapter.itemClickListener
                    val channel = holder.channel
                    val activity = callback as PlayerActivity
                    Log.d("PlayerActivity", "onChannelSelected: $channel")
                    // Picking the channel that is already current does not reload it; only the
                    // list's highlight below is refreshed.
                    if (channel.id != activity.currentChannelId) {
                        if (activity.isPlaying) {
                            // Playback is stopped before the new channel id and URL load, so the
                            // old stream is not left running during the switch.
                            activity.stopPlayback()
                        }
                        activity.currentChannelId = channel.id
                        activity.mPresenter.loadChannelUrl(channel.id)
                        val channelAdapter = activity.getChannelAdapter()
                        // The separate channel adapter is kept in sync with the activity's current
                        // channel id.
                        channelAdapter.selectedChannelId = activity.currentChannelId
                        channelAdapter.notifyDataSetChanged()
                    }
                    // The event list's highlight is updated whether or not the channel changed.
                    adapter.selectedChannelId = holder.channel.id
                    adapter.notifyDataSetChanged()
                }
            }
            14 -> {
                val audioManager = target as AudioManager
                val activity = payload as PlayerActivity
                // Mute toggle: with a music volume of 7, the click saves 7, shows the mute icon
                // and sets the volume to 0. The next click shows the volume-up icon and restores
                // 7. Flags of 0 mean AudioManager shows no volume UI of its own.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                    activity.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    activity.ibVolume.setImageDrawable(activity.getDrawable(R.drawable.ic_volume_mute))
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                } else if (activity.currentVolume != 0) {
                    activity.ibVolume.setImageDrawable(activity.getDrawable(R.drawable.ic_volume_up))
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.currentVolume, 0)
                }
            }
            15 -> {
                val adapter = target as RecordParentItemAdapterV2
                val holder = payload as RecordParentItemDataBindingHolder
                // Same debounce pattern, using this adapter's timestamp and timeout.
                if (SystemClock.elapsedRealtime() - adapter.lastUpdateTime >= adapter.timeoutMs) {
                    adapter.lastUpdateTime = SystemClock.elapsedRealtime()
                    holder.run {
                        Log.d("RecordParentItemAdapterV2", "Clicked day = $item")
                        val callback = adapter.fragment
                        val selectedItem = item
                        // One boolean holder is shared by the confirm handler and the result
                        // listener, so a value written by one is seen by the other.
                        val pinAccepted = Ref.BooleanRef()
                        val onConfirm = DetailActionHandler(callback, 2, selectedItem, pinAccepted)
                        val onResult = PinResultFlagListener(pinAccepted, 2)
                        // The fragment's context must be a MainActivity, because its popupUtility
                        // shows the detail view; the host activity null check below guards only
                        // the display.
                        val activity = callback.context as MainActivity
                        val host = callback.activity
                        if (host != null) {
                            val uiResponse = (callback.getPresenter() as BasePresenter).getUiResponse()
                            activity.popupUtility.show_detailview(host, selectedItem, uiResponse, callback.parentalControlProvider, onResult, onConfirm, callback, 0, 0, true)
                        }
                    }
                }
            }
            16 -> {
                val itemAdapter = payload as SelectableItemAdapter
                // target may be null, and a null StyledText makes the click a no-op.
                val selectedItem = target as StyledText?
                if (selectedItem != null) {
                    // format and language must be non-null, or the !! throws NullPointerException
                    // before the listener runs.
                    itemAdapter.listener(selectedItem.format!!, selectedItem.bold, selectedItem.language!!)
                }
            }
            else -> {
                val parentalControlProvider = target as ParentalControlProvider2
                val parentalControlView = payload as ParentalControlView
                // While the provider's timer is active, a click locks parental control. Otherwise
                // it unlocks at the level chosen in the view, with the selected delay multiplied
                // by 60 (5 becomes 300).
                if ((parentalControlProvider as ParentalControlProvider).isTimerActive) {
                    parentalControlProvider.lockParentalControl()
                } else {
                    parentalControlProvider.unlockParentalControl(parentalControlView.selectedLevel, parentalControlView.selectedTimeDelay * 60)
                }
            }
        }
    }

}
