/*
 * Builds the app's AlertDialog popups: a debug toggle menu, EPG event details, version info,
 * content item and channel details, language selection and parental-control settings, plus helpers
 * for toasts and view visibility. Each dialog builder inflates a layout, fills it from the passed
 * model and UiResponse colors, wires buttons to listener objects, and returns the dialog without
 * showing it, so the caller must call show(). The event, item and channel builders share one
 * parental-lock flow: locked content has its detail views hidden and a PinCodeView shown, whose
 * callback receives a MutableLiveData seeded with NOT_VERIFIED. That LiveData is observed through
 * the activity's lifecycle by a dialog callback that is handed the hidden views. The flow needs
 * the activity to be a LifecycleOwner and the provider to be a ParentalControlProvider, because
 * both are cast.
 */
package norvinia.cryptoplay.utility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.switchmaterial.SwitchMaterial
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.settings.SettingsListener
import norvinia.cryptoplay.utility.debugUtility.DebugOption
import norvinia.cryptoplay.utility.parentalControl.ParentalControlConstants
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2
import norvinia.cryptoplay.utility.parentalControl.PinCodeView
import timeformat.TimeRangeFormatter
import callbacks.DebugMenuListener
import callbacks.LanguageSelectionListener
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.PeriodFormatterBuilder

object PopupUtility2 {

    /**
     * Builds a debug dialog with one switch row per option. Flipping a switch writes the new state
     * into that DebugOption and passes it to listener at once, with no confirm step. Row text uses
     * the alternative text color from ui, which Color.parseColor must accept or it throws.
     */
    fun createDebugMenuDialog(
        activity: Activity,
        availableDebugOptions: List<DebugOption>,
        title: String,
        ui: UiResponse,
        listener: DebugMenuListener
    ): AlertDialog {
        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.popup_debug_tools, null)
        val itemLayout = inflater.inflate(R.layout.popup_debug_tools_item, null)

        val dismissButton = dialogView.findViewById(R.id.buttonPopupEventDialogClose) as ImageButton
        val titleTextView = dialogView.findViewById(R.id.textPopupEventDialogTitle) as TextView
        val container = dialogView.findViewById(R.id.layoutPopupDebugToolsContainer) as LinearLayout

        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(true)

        titleTextView.text = title

        // Rows are added in list order. An empty list gives a dialog with only the title and the
        // close button.
        for (debugOption in availableDebugOptions) {
            // Each row needs its own inflated view, because one view can be added to the container
            // only once.
            val item = inflater.inflate(R.layout.popup_debug_tools_item, null)
            val name = item.findViewById(R.id.textPopupDebugToolName) as TextView
            val toggle = item.findViewById(R.id.viewPopupDebugToggle) as SwitchMaterial

            name.text = debugOption.title
            name.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))

            Log.d("Popup", "createDebugToolMenu: " + debugOption.selected)
            // The initial state is set before the change listener is attached, so filling the row
            // does not report the current value to listener.
            toggle.isChecked = debugOption.selected
            toggle.setOnCheckedChangeListener { _, isChecked -> debugOption.selected = isChecked; listener(debugOption) }
            container.addView(item)
        }

        val dialog = dialogBuilder.create()
        // The dismiss listener needs the created dialog, so it is wired after create().
        dismissButton.setOnClickListener(DialogDismissListener(dialog, 3))

        return dialog
    }

    /**
     * Builds a fullscreen detail popup for an EPG event. Events locked at the provider's level
     * show a PIN view instead of the times, description and watch button. Unlocked events get the
     * watch button only when they are past with a non-blank play URL, or currently airing.
     */
    fun createEventDialog(
        activity: Activity,
        event: EPGEvent,
        clickListener: View.OnClickListener,
        ui: UiResponse,
        parentalControlProvider: ParentalControlProvider2
    ): AlertDialog {
        // The fullscreen theme is applied here, and the window size is also forced to match the
        // parent at the end.
        val dialogBuilder = AlertDialog.Builder(activity, R.style.ThemeFullscreenDialog)
        val dialogView = activity.layoutInflater.inflate(R.layout.popup_event, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCancelable(true)

        val title = dialogView.findViewById(R.id.textPopupItemTitle) as TextView
        title.text = event.title

        Log.d("Popup", "createEventDialog: " + event)

        val times = dialogView.findViewById(R.id.textPopupItemTime) as TextView
        // Two lines of text: start and end in the event's human-readable form, then the interval
        // from startTime to endTime as rendered by TimeRangeFormatter.
        times.text = "${event.getHumanStartTime()} — ${event.getHumanEndTime()}\n${TimeRangeFormatter.formatInterval(
            DateTime(event.startTime),
            DateTime(event.endTime)
        )}"

        val description = dialogView.findViewById(R.id.textPopupItemDescription) as TextView
        description.text = event.description
        val dismissButton = dialogView.findViewById(R.id.buttonPopupEventDialogClose) as ImageButton
        dismissButton.setOnClickListener(DialogDismissListener(dialog, 6))
        val levels = ParentalControlConstants.availableLevels
        // set image
        val provider = parentalControlProvider as ParentalControlProvider


        // The second argument is the lock flag, so the image loader uses the same decision as the
        // branch below.
        com.bumptech.glide.AppImageLoader.load(
            activity,
            event.shouldShowLocked(provider.providerLevel),
            event.backdropUrl,
            dialogView.findViewById(R.id.viewEventPoster) as ImageView,
            false
        )
        // providerLevel comes from the cast provider. Any ParentalControlProvider2 that is not a
        // ParentalControlProvider throws ClassCastException before this point.
        Log.d("Popup", "createEventDialog: " + event.shouldShowLocked(provider.providerLevel))
        if (event.shouldShowLocked(provider.providerLevel)) {

            // Starts at NOT_VERIFIED. EventPinCallback receives this LiveData, and the observer
            // below reacts to the values it posts.
            val pinEntryResultLiveData =
                MutableLiveData(ParentalControlPinResults.NOT_VERIFIED)
            val viewsToHide = listOf(times, description, dialogView.findViewById<View>(R.id.buttonEventPopupWatchNow))
            // INVISIBLE keeps these views' space, so the PIN view appears without the layout
            // shifting.
            hideViews(viewsToHide)
            val pinView = dialogView.findViewById(R.id.viewPinCode) as PinCodeView

            pinView.visibility = View.VISIBLE
            pinView.applyUiResponse(ui, null, null, null)
            pinView.setAgeRestrictionText(event.maxAgeRestrictionToString)
            pinView.resultCallback = EventPinCallback(
                provider,
                event,
                pinView,
                pinEntryResultLiveData
            )

            showViews(listOf(pinView as View))

            // Observation is bound to the activity's lifecycle, not the dialog's, so the observer
            // stays registered until the activity is destroyed. LiveData also delivers the current
            // NOT_VERIFIED value as soon as the activity is at least started.
            pinEntryResultLiveData.observe(
                activity as LifecycleOwner,
                Observer(
                    EventDialogCallback(
                        pinView,
                        times,
                        description,
                        activity,
                        event,
                        dialogView,
                        clickListener,
                        dialog
                    )
                )
            )
        } else {
            // Code 0 is passed for a finished event that still has a play URL. A blank playUrl
            // leaves the button hidden.
            if (event.isPast() && !event.playUrl.isBlank()) {
                // set event is just played
                val vArchiveEvent = dialogView.findViewById(R.id.buttonEventPopupWatchNow) as ImageView
                vArchiveEvent.visibility = View.VISIBLE
                vArchiveEvent.setOnClickListener(ActionClickListener(clickListener, dialog, 0))
            }
            // Code 1 is passed for an event airing now. Both cases use the same button view.
            if (event.isCurrent()) {
                val vCurrentEvent = dialogView.findViewById(R.id.buttonEventPopupWatchNow) as ImageView
                vCurrentEvent.visibility = View.VISIBLE
                vCurrentEvent.setOnClickListener(ActionClickListener(clickListener, dialog, 1))
            }
        }

        // Set layout fullscreen
        val window = dialog.window!!
        // The window exists only after create(), so the fullscreen size is applied here. Gravity
        // BOTTOM anchors the dialog to the bottom edge.
        val dialogAttributes = window.attributes
        dialogAttributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialogAttributes.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogAttributes.gravity = Gravity.BOTTOM
        val window1 = dialog.window!!
        window1.attributes = dialogAttributes


        return dialog
    }

    /**
     * Builds a small dialog whose title shows the given version string. The dismiss button and
     * back/outside touches close it.
     */
    fun createVersionDialog(activity: Activity, version: String): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        val dialogView = activity.layoutInflater.inflate(R.layout.popup_version, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        val dismissButton = dialogView.findViewById(R.id.buttonPopupVersionDismiss) as Button
        dismissButton.setOnClickListener(DialogDismissListener(dialog, 1))
        dialog.setCancelable(true)
        val title = dialogView.findViewById(R.id.textPopupItemTitle) as TextView
        title.text = version
        return dialog
    }

    /**
     * Builds the fullscreen detail popup for a home item. It shows metadata text and a progress
     * bar, action buttons whose visibility depends on item state and the hide flags, a record
     * toggle, the parent icon, an orientation-dependent image and the parental-lock flow. The
     * watch-channel, resume and current buttons call listeners with codes 0, 1 and 2.
     */
    fun createItemDialogV2(
        activity: Activity,
        item: HomeChildItem,
        ui: UiResponse,
        parentalControlProvider: ParentalControlProvider2,
        unlockVerifiedListener: PinResultListener,
        listeners: PopupActionListener,
        callback: PlaybackUpdateListener,
        startPadding: Int,
        endPadding: Int,
        hideCurrentButton: Boolean,
        hideRecordButton: Boolean,
        hidePlayButton: Boolean,
        hideResumeButton: Boolean,
    ): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.ThemeFullscreenDialog)
        val dialogView = activity.layoutInflater.inflate(R.layout.popup_item, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCancelable(true)
        // Built here because ChannelIconLoadListener below receives it.
        val jClear = com.bumptech.glide.a_2(7)
        val config = dialogView.getResources().getConfiguration()
        val isPhone = activity.resources.getBoolean(R.bool.isPhone)
        val window = dialog.getWindow()
        // The decor view behind the content is painted black.
        window?.getDecorView()?.setBackgroundResource(android.R.color.black)

        // get ui elements
        val vTitle = dialogView.findViewById(R.id.textPopupItemTitle) as TextView
        vTitle.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))

        val vDescription = dialogView.findViewById(R.id.textPopupItemDescription) as TextView
        vDescription.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
        vDescription.text = item.description
        vDescription.setMovementMethod(ScrollingMovementMethod())

        val vMain = dialogView.findViewById(R.id.layoutPopupItemMain) as ConstraintLayout
        val vTitlePopup = dialogView.findViewById(R.id.textPopupItemTitle) as TextView
        vTitlePopup.text = item.title
        val elapsedProgress = dialogView.findViewById(R.id.viewItemPopupProgress) as ProgressBar
        // max and progress use the same unit, so the bar fills in proportion. An elapsedTime of -1
        // leaves the bar at its lowest value.
        elapsedProgress.max = item.duration
        elapsedProgress.progress = item.elapsedTime
        val tintColor =
            ColorStateList.valueOf(Color.parseColor(ui.defaultHexColorMainColor))
        elapsedProgress.progressTintList = tintColor

        val vDuration = dialogView.findViewById(R.id.textPopupItemDuration) as TextView
        // duration is in seconds, while Duration takes milliseconds. The formatter prints hours,
        // then minutes always shown with at least two digits. For example, 5400 s becomes
        // 5,400,000 ms and prints "1h 30m", and 3900 s prints "1h 05m".
        val duration = Duration((item.duration * 1000).toLong())
        val formatterBuilder = PeriodFormatterBuilder()
        formatterBuilder.appendHours()
        formatterBuilder.appendSuffix("h ")
        formatterBuilder.printZeroAlways()
        formatterBuilder.minimumPrintedDigits(2)
        formatterBuilder.appendMinutes()
        formatterBuilder.appendSuffix("m")
        val durationFormatter = formatterBuilder.toFormatter()
        vDuration.text = durationFormatter.print(duration.toPeriod())

        // -1 marks no saved progress. Otherwise the resume line shows the time left: duration 5400
        // with elapsedTime 1800 leaves 3600 s, printed "1h 00m" after the resume prefix.
        if (item.elapsedTime != -1) {
            val remainingDuration = (item.duration - item.elapsedTime) * 1000
            val remainingDurationPeriod = Duration(remainingDuration.toLong())
            val vResume = dialogView.findViewById(R.id.textPopupItemResume) as TextView
            val res = vResume.resources
            vResume.text = "${res.getString(R.string.screen_item_resume_from)} ${
                durationFormatter.print(
                    remainingDurationPeriod.toPeriod()
                )
            }"
        }

        val vYear = dialogView.findViewById(R.id.textPopupItemYear) as TextView
        // A present, non-zero release year is shown. Null or 0 hides the year view.
        if (item.releaseYear != null && (item.releaseYear == null || item.releaseYear != 0)) {
            vYear.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
            vYear.text = item.releaseYear.toString()
        } else {
            vYear.visibility = View.GONE
        }
        val vCategories = dialogView.findViewById(R.id.textPopupItemCategories) as TextView
        if (!item.assetCategories.isNullOrEmpty()) {
            vCategories.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
            vCategories.text = item.assetCategories
        } else {
            vCategories.visibility = View.GONE
        }
        val vSeries = dialogView.findViewById(R.id.textPopupItemSeries) as TextView
        vSeries.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
        // The season sets the text and the episode is appended after a space. A null value or the
        // string "0" skips that part.
        if (item.season != null && item.season != "0") {
            vSeries.text = dialogView.resources.getString(R.string.screen_item_season, item.season)
        }
        if (item.episode != null && item.episode != "0") {
            vSeries.text = "${vSeries.text} ${dialogView.resources.getString(R.string.screen_item_episode, item.episode)}"
        }
        // If neither part produced text, the view is hidden instead of leaving an empty line.
        if (vSeries.text.length == 0) {
            vSeries.visibility = View.GONE
        }

        val vWatching = dialogView.findViewById(R.id.textPopupItemWatching) as TextView
        vWatching.visibility = if (item.isCurrent) View.VISIBLE else View.GONE
        if (item.isPlayableNow) {
            val vWatchChannel = dialogView.findViewById(R.id.buttonPopupItemWatchChannel) as Button
            // Shown when there is saved progress and play isn't hidden, or whenever the item is
            // current, regardless of hidePlayButton.
            vWatchChannel.visibility = if ((item.elapsedTime != -1 && !hidePlayButton) || item.isCurrent) View.VISIBLE else View.GONE
            vWatchChannel.setOnClickListener(ItemActionClickListener(listeners, dialog, 0))

            val vResume = dialogView.findViewById(R.id.buttonPopupItemResume) as Button
            // With no progress and not current, the button reads "watch from start". With no
            // progress but current, it is hidden. With saved progress, it reads "resume".
            // hideResumeButton hides it in both shown cases.
            if (item.elapsedTime == -1) {
                if (!item.isCurrent) {
                    vResume.visibility = if (!hideResumeButton) View.VISIBLE else View.GONE
                    vResume.text = vResume.resources.getString(R.string.screen_item_watch_from_start)
                } else {
                    vResume.visibility = View.GONE
                }
            } else {
                vResume.visibility = if (!hideResumeButton) View.VISIBLE else View.GONE
                vResume.text = vResume.resources.getString(R.string.screen_item_resume)
            }
            vResume.setOnClickListener(ItemActionClickListener(listeners, dialog, 1))

            val vCurrent = dialogView.findViewById(R.id.buttonPopupItemCurrent) as Button
            vCurrent.visibility = if (item.isCurrent && !hideCurrentButton) View.VISIBLE else View.GONE
            vCurrent.setOnClickListener(ItemActionClickListener(listeners, dialog, 2))
        } else {
            // Items not playable now hide all three action buttons and show availableIn in the
            // release-date view instead.
            val vXWatchChannel = dialogView.findViewById(R.id.buttonPopupItemWatchChannel) as Button
            vXWatchChannel.visibility = View.GONE
            val vXResume = dialogView.findViewById(R.id.buttonPopupItemResume) as Button
            vXResume.visibility = View.GONE
            val vXCurrent = dialogView.findViewById(R.id.buttonPopupItemCurrent) as Button
            vXCurrent.visibility = View.GONE
            val vStreamReleaseDate =
                dialogView.findViewById(R.id.textPopupItemStreamReleaseDate) as TextView
            vStreamReleaseDate.text = item.availableIn
            vStreamReleaseDate.visibility = View.VISIBLE
        }

        var vRecording = dialogView.findViewById<View>(R.id.buttonPopupItemRecord)
        val vRecord = vRecording as Button
        vRecord.visibility =
            if (item.couldBeRecorded() && !hideRecordButton) View.VISIBLE else View.GONE
        // A recorded item always shows the button labeled as unrecord. This overrides both
        // couldBeRecorded and hideRecordButton, so the recording can still be removed.
        if (item.isRecorded) {
            val vRecorded = dialogView.findViewById(R.id.textPopupItemRecorded) as TextView
            vRecorded.visibility = View.VISIBLE
            vRecord.text = vRecord.resources.getString(R.string.screen_item_unrecord)
            vRecord.visibility = View.VISIBLE
        } else {
            val vRecorded = dialogView.findViewById(R.id.textPopupItemRecorded) as TextView
            vRecorded.visibility = View.GONE
            vRecord.text = vRecord.resources.getString(R.string.screen_item_record)
        }
        // The listener receives the button and the dialog view, so it can update them after a
        // click, along with the item, the listeners and the padding values.
        vRecord.setOnClickListener(
            RecordToggleListener(
                item,
                vRecord,
                dialogView,
                listeners,
                callback,
                startPadding,
                endPadding
            )
        )

        val vAbroadPlayableNow = dialogView.findViewById(R.id.textPopupItemAbroadPlayableNow) as ImageView
        vAbroadPlayableNow.visibility = View.GONE
        val vChannelName = dialogView.findViewById(R.id.textPopupItemChannelName) as TextView
        // startTime is in seconds, and -1 leaves the channel name view unchanged. Otherwise the
        // start is shown as yyyy-MM-dd HH:mm in the device's default time zone.
        if (item.startTime != -1) {
            val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
            val dateTime = DateTime(item.startTime * 1000L)
            val localDateTime: LocalDateTime = dateTime.toLocalDateTime()
            val formattedDate = formatter.print(localDateTime)
            vChannelName.text = formattedDate
        }

        // Set parent icon
        if ((item.parentIconUrl != "")) {
            val vSmallIcon = dialogView.findViewById(R.id.imagePopupItemSmallIcon) as ImageView
            vSmallIcon.visibility = View.VISIBLE

            // 5 dp converted with the system display density. For example, density 2.75 gives
            // 13.75, which truncates to 13 px.
            val cornerRadius: Int = (5 * Resources.getSystem().getDisplayMetrics().density).toInt()
            val shape = GradientDrawable()
            shape.cornerRadius = cornerRadius.toFloat()
            // The item's own background color is used when given, otherwise a fixed fallback
            // color. A malformed color string makes parseColor throw.
            if (item.parentIconUrlAlternativeBackgroundColor != null) {
                shape.setColor(Color.parseColor(item.parentIconUrlAlternativeBackgroundColor))
            } else {
                shape.setColor(Color.parseColor("#42000000"))
            }
            (dialogView.findViewById(R.id.imagePopupItemSmallIcon) as ImageView).setBackground(shape)


            // Glide keeps the original data in its disk cache, and the signature becomes part of
            // the cache key. ChannelIconLoadListener gets the ui, item, the object built above,
            // the activity and the dialog view to react to the load result.
            Glide.with(activity.baseContext)
                .load(item.parentIconUrl)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .signature(ObjectKey("1.4.4-Sample-133"))
                .listener(
                    ChannelIconLoadListener(
                        ui,
                        item,
                        jClear,
                        activity,
                        dialogView
                    )
                )
                .into(dialogView.findViewById(R.id.imagePopupItemSmallIcon) as ImageView)


        } else {
            val vSmallIcon = dialogView.findViewById(R.id.imagePopupItemSmallIcon) as ImageView
            vSmallIcon.visibility = View.GONE
        }

        // Clickers
        val closeButton = dialogView.findViewById(R.id.buttonPopupEventDialogClose) as ImageButton
        closeButton.setOnClickListener(DialogDismissListener(dialog, 7))

        // Update UI
        var imageUrl = ""
        var orientation = config.orientation
        val vImage = dialogView.findViewById(R.id.imagePopupItemImage) as ImageView
        // Screen width and height are in dp, from the dialog view's configuration, and are passed
        // to the URL helpers below.
        val screenW = config.screenWidthDp
        val screenH = config.screenHeightDp
        // Without an image, imageUrl keeps its initial value and is still handed to the loader or
        // the PIN view below.
        if (item.hasImage()) {

            Log.d("Popup", "createItemDialogV2, poster: ${item.posterUrl}, backdrop: ${item.backdropUrl}, parent: ${item.parentIconUrl}")
            // Portrait prefers the poster and landscape the backdrop. Each falls back to the
            // other, then to parentIconUrl. Poster URLs go through a_2.j and backdrop URLs through
            // a_2.g with the guid and screen size, and the !! throws if either returns null.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (!item.posterUrl.isNullOrBlank()) {
                    imageUrl = item.posterUrl!!
                    val resizeUrl = com.bumptech.glide.a_2.j(
                        imageUrl,
                        item.guid,
                        screenW,
                        screenH
                    )
                    imageUrl = resizeUrl!!
                } else if (!item.backdropUrl.isNullOrBlank()) {
                    imageUrl = item.backdropUrl!!
                    val resizeUrl = com.bumptech.glide.a_2.g(
                        imageUrl,
                        item.guid,
                        screenW,
                        screenH
                    )
                    imageUrl = resizeUrl!!
                } else {
                    imageUrl = item.parentIconUrl
                }
            } else {
                if (!item.backdropUrl.isNullOrBlank()) {
                    imageUrl = item.backdropUrl!!
                    val resizeUrl = com.bumptech.glide.a_2.g(
                        imageUrl,
                        item.guid,
                        screenW,
                        screenH
                    )
                    imageUrl = resizeUrl!!
                } else if (!item.posterUrl.isNullOrBlank()) {
                    imageUrl = item.posterUrl!!
                    val resizeUrl = com.bumptech.glide.a_2.j(
                        imageUrl,
                        item.guid,
                        screenW,
                        screenH
                    )
                    imageUrl = resizeUrl!!
                } else {
                    imageUrl = item.parentIconUrl

                }
            }
        }

        // Here the lock flag comes from the item alone, unlike createEventDialog, which passes the
        // provider's level.
        if (!item.shouldShowLocked()) {
            val levels = ParentalControlConstants.availableLevels


            com.bumptech.glide.AppImageLoader.load(
                activity,
                false,
                imageUrl,
                dialogView.findViewById(R.id.imagePopupItemImage) as ImageView,
                true
            )
        } else {
            val pinEntryResultLiveData =
                MutableLiveData(ParentalControlPinResults.NOT_VERIFIED)

            // Only the main layout is hidden. It keeps its space while the PIN view is shown in
            // its place.
            val viewsToHide = vMain.let { listOf(it) }
            hideViews(viewsToHide)
            val pinView = dialogView.findViewById(R.id.viewPinCode) as PinCodeView


            pinView.visibility = View.VISIBLE
            pinView.applyUiResponse(ui, null, null, null)

            pinView.setAgeRestrictionText(item.maxAgeRestrictionToString)

            // The locked view still shows the chosen image, as the PIN view's background.
            pinView.loadBackgroundImage(imageUrl)
            // The cast requires a concrete ParentalControlProvider. unlockVerifiedListener and the
            // LiveData both go to the callback, which reports PIN results through them.
            pinView.resultCallback =
                ItemPinCallback(parentalControlProvider as ParentalControlProvider, item, pinView, unlockVerifiedListener, pinEntryResultLiveData)
            showViews(listOf(pinView as View))

            // Same rules as in createEventDialog: activity must be a LifecycleOwner, the observer
            // outlives the dialog, and it first receives NOT_VERIFIED.
            pinEntryResultLiveData.observe(
                activity as LifecycleOwner,
                Observer(
                    ItemDialogCallback(
                        activity,
                        imageUrl,
                        dialogView,
                        pinView,
                        vMain
                    )
                )
            )

        }
        return dialog
    }

    /**
     * Builds the channel detail popup from the same popup_item layout. It fills the title color,
     * the background image chosen from the current program or channel icon, and the parental-lock
     * flow.
     */
    fun createChannelItemDialog(
        host: AppCompatActivity,
        response: ChannelDetailsResponse,
        clickListener: View.OnClickListener,
        secondaryClickListener: View.OnClickListener,
        ui: UiResponse,
        parentalControlProvider: ParentalControlProvider2,
        resultCallback: PinResultListener,
        callback: PlaybackUpdateListener
    ): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(host, R.style.ThemeFullscreenDialog)
        val dialogView = host.layoutInflater.inflate(R.layout.popup_item, null)
        dialogBuilder.setView(dialogView)

        val dialog = dialogBuilder.create()
        dialog.setCancelable(true)
        val config = dialogView.getResources().getConfiguration()
        val window = dialog.getWindow()
        window?.getDecorView()?.setBackgroundResource(android.R.color.black)


        val vTitle = dialogView.findViewById(R.id.textPopupItemTitle) as TextView
        vTitle.setTextColor(Color.parseColor(ui.defaultHexColorTextColorAlternative))
        val vMainLayout = dialogView.findViewById(R.id.layoutPopupItemMain) as ConstraintLayout

        val orientation = host.getResources().getConfiguration().orientation

        var bgImageUrl: String? = null

        // bgImageUrl stays null when the response has no image, and both the loader and the PIN
        // view receive that null.
        if (response.hasImage()) {
            // Same order as for items: portrait tries poster, then backdrop, then the channel
            // icon, and landscape tries backdrop first. With a null currentProgram, both checks
            // fail and iconUrl is chosen.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bgImageUrl =
                    if (!response.currentProgram?.posterUrl.isNullOrBlank()) {
                        response.currentProgram?.posterUrl
                    } else if (!response.currentProgram?.backdropUrl.isNullOrBlank()) {
                        response.currentProgram?.backdropUrl
                    } else {
                        response.iconUrl
                    }
            } else {
                bgImageUrl =
                    if (!response.currentProgram?.backdropUrl.isNullOrBlank()) {
                        response.currentProgram?.backdropUrl
                    } else if (!response.currentProgram?.posterUrl.isNullOrBlank()) {
                        response.currentProgram?.posterUrl
                    } else {
                        response.iconUrl
                    }
            }
        }

        // A missing currentProgram yields null here, which is treated as not locked.
        val shouldShowLocked = response.currentProgram?.shouldShowLocked()

        if (shouldShowLocked != true) {
            val levels = ParentalControlConstants.availableLevels


            com.bumptech.glide.AppImageLoader.load(
                host,
                false,
                bgImageUrl,
                dialogView.findViewById(R.id.imagePopupItemImage) as ImageView,
                true
            )
        } else {
            val pinEntryResultLiveData =
                MutableLiveData(ParentalControlPinResults.NOT_VERIFIED)

            val viewsToHide = vMainLayout.let { listOf(it) }
            // As for items, only the main layout is hidden, and the PIN view takes its place.
            hideViews(viewsToHide)
            val pinView = dialogView.findViewById(R.id.viewPinCode) as PinCodeView
            pinView.visibility = View.VISIBLE
            pinView.applyUiResponse(ui, null, null, null)

            // The age text is set only when both the program and its text exist. Otherwise the PIN
            // view keeps its default.
            response.currentProgram?.maxAgeRestrictionToString?.let { pinView.setAgeRestrictionText(it) }
            pinView.loadBackgroundImage(bgImageUrl)
            pinView.resultCallback =
                ChannelPinCallback(parentalControlProvider as ParentalControlProvider, response, pinView, resultCallback, pinEntryResultLiveData)
            showViews(listOf(pinView as View))
            // host is an AppCompatActivity, which already is a LifecycleOwner, so no cast is
            // needed here, unlike the other builders.
            pinEntryResultLiveData.observe(host, Observer(ChannelDialogCallback(
                host,
                bgImageUrl,
                dialogView,
                pinView,
                vMainLayout
            )))
        }
        return dialog
    }

    /**
     * Builds a list dialog with three fixed rows: app, audio and subtitle language. Row taps are
     * handled by LanguageListAdapterListener, which gets the row labels, the available list, the
     * audio languages, ui and both listeners.
     */
    fun createLanguageSelectionDialog(
        activity: Activity,
        ui: UiResponse,
        languageListener: LanguageSelectionListener,
        list: ArrayList<String>,
        audiolang: List<String>,
        sublang: List<String>,
        settingsListener: SettingsListener
    ): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(activity)
        val dialogView = activity.layoutInflater.inflate(R.layout.popup_language_selection, null)
        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCancelable(true)

        val vListView = dialogView.findViewById(R.id.listPopupLanguageSelection) as ListView
        val options = ArrayList<String>()
        options.add(dialogView.getResources().getString(R.string.language_app))
        options.add(dialogView.getResources().getString(R.string.language_audio))
        options.add(dialogView.getResources().getString(R.string.language_subtitles))
        // settingsListener must also be a BasePresenter, or this cast throws. The three loads are
        // started before the adapter is attached.
        val presenter = settingsListener as BasePresenter
        presenter.loadAudioLanguages()
        presenter.loadSubtitleLanguages()
        presenter.loadPlayerLanguageSettings()

        vListView.adapter = OptionsAdapter(
            activity, options,
            LanguageListAdapterListener(activity, options, list, settingsListener, audiolang, ui, languageListener),
            ui
        )

        // The list background uses the alternative background color from ui, which must parse as a
        // color.
        vListView.setBackgroundColor(Color.parseColor(ui.defaultHexColorBackgroundColorAlternative))
        val close = dialogView.findViewById(R.id.buttonPopupEventDialogClose) as ImageButton
        close.setOnClickListener(DialogDismissListener(dialog, 0))


        return dialog
    }

    /**
     * Builds the dialog for changing the parental-control level and timer. Both spinners are
     * preselected from the current values. The PIN view's callback gets the spinners, the delay
     * list and the current values, so reading and applying the choices happens there after PIN
     * entry.
     */
    fun createUpdateParentalControlDialog(
        activity: Activity,
        ui: UiResponse,
        providerCrypto: Int,
        parentalControlTimer: Long,
        parentalControlProvider: ParentalControlProvider2
    ): AlertDialog {

        val providerLevels = ParentalControlConstants.availableLevels
        val timerDelayValues = ParentalControlConstants.availableTimerDelays

        val dialogBuilder = AlertDialog.Builder(activity)
        val dialogView = activity.layoutInflater.inflate(R.layout.popup_update_crypto, null)
        val cancelButton = dialogView.findViewById(R.id.buttonPopupEventDialogClose) as ImageButton

        val firstLayout =
            dialogView.findViewById(R.id.layoutParentalControlFirst) as ConstraintLayout
        val secondLayout =
            dialogView.findViewById(R.id.layoutParentalControlSecond) as ConstraintLayout
        val levelsSpinner =
            dialogView.findViewById(R.id.spinnerUpdateParentalControlLevels) as Spinner
        val timerSpinner =
            dialogView.findViewById(R.id.spinnerUpdateParentalControlTimer) as Spinner
        val pinCodeView = dialogView.findViewById(R.id.viewParentalControlPin) as PinCodeView

        dialogBuilder.setView(dialogView)
        val dialog = dialogBuilder.create()
        dialog.setCancelable(true)


        cancelButton.setOnClickListener(DialogDismissListener(dialog, 4))

        val levelsAdapter = ArrayAdapter(
            activity,
            R.layout.spinner_item, providerLevels
        )
        levelsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Timer delays are seconds shown as whole minutes by integer division. For example, 300
        // becomes "5 minutes", 90 becomes "1 minutes", and 0 is labeled STRICT MODE.
        val selections = timerDelayValues.map { seconds ->
            val userPickMinutes = (seconds / 60).toString()
            if (seconds == 0.toLong()) "STRICT MODE" else "$userPickMinutes minutes"
        }

        val timerAdapter = ArrayAdapter(
            activity,
            R.layout.spinner_item, selections
        )
        timerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        levelsSpinner.adapter = levelsAdapter
        // getPosition here and indexOf below return -1 when the current value is not in its list.
        levelsSpinner.setSelection(levelsAdapter.getPosition(providerCrypto))
        timerSpinner.adapter = timerAdapter
        timerSpinner.setSelection(timerDelayValues.indexOf(parentalControlTimer))
        // The title is reused as the PIN view's heading, with the old-PIN prompt as its message.
        val title = pinCodeView.context.getString(R.string.screen_settings_update_crypto)
        pinCodeView.applyUiResponse(
            ui,
            pinCodeView.context.getString(R.string.screen_settings_old_pin),
            "",  // no error messages.
            title
        )
        pinCodeView.resultCallback =
            UpdateParentalControlCallback(
                parentalControlProvider as ParentalControlProvider,
                timerDelayValues,
                timerSpinner,
                parentalControlTimer,
                levelsSpinner,
                providerCrypto,
                pinCodeView
            )

        return dialog
    }

    /**
     * INVISIBLE hides a view but keeps its space in the layout. An empty list changes nothing.
     */
    fun hideViews(elements: List<View>) {
        for (element in elements) {
            element.visibility = View.INVISIBLE
        }
    }

    fun showViews(elements: List<View>) {
        for (element in elements) {
            element.visibility = View.VISIBLE
        }
    }


    /**
     * context must be an Activity, or the cast throws. The toast uses the custom toast_layout view
     * with message in its text view, LENGTH_LONG when isLong and LENGTH_SHORT otherwise.
     */
    fun showToast(context: Context, message: String, isLong: Boolean) {

        val inflater = (context as Activity).layoutInflater
        val toastView = inflater.inflate(R.layout.toast_layout, null)
        val textView = toastView.findViewById(R.id.toastMessage) as TextView
        textView.text = message
        val toast = Toast(context)
        toast.duration =
            if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        toast.view = toastView
        toast.show()
    }
}
