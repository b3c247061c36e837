/*
 * Packs many small single-method callbacks into one class: each constructor fixes `owner`, `kind`
 * and `payload`, and methods with several variants branch on `kind` and cast `owner` and `payload`
 * to the types that branch expects. The branches cover building track infos, presenter success
 * handlers for channel, category and EPG data, loading persisted events with their metadata from
 * SQLite, deleting events or recording dropped ones, ending a canceled animator, choosing a
 * subtitle extractor, forwarding analytics callbacks, chaining two deferred handlers and creating
 * components. None of the three fields is reassigned, so each call works only on them and its own
 * arguments. If `owner` or `payload` doesn't match what the branch chosen by `kind` expects, the
 * cast throws `ClassCastException` when that callback first runs.
 */
package app.events

import analytics.AnalyticsCollector
import analytics.AnalyticsListener
import analytics.EventTime
import android.animation.Animator
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.os.Trace
import android.util.Log
import androidx.fragment.app.V_2
import androidx.media3.common.FlagSet
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import cancellation.OnCancelListener
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.common.collect.ImmutableList
import components.Component
import components.Consumer
import container.ComponentContainer
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.data.network.model.ChannelListResponse
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.data.network.model.EPGResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.epg.EpgComparator
import norvinia.cryptoplay.ui.epg.EpgPresenter
import norvinia.cryptoplay.ui.epg.EpgView
import norvinia.cryptoplay.ui.home.HomeFragment
import norvinia.cryptoplay.ui.home.HomePresenter2
import norvinia.cryptoplay.ui.player.PlayerActivity
import norvinia.cryptoplay.ui.player.PlayerContract
import norvinia.cryptoplay.ui.player.PlayerPresenter
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider
import extractor.Extractor
import extractor.ExtractorsFactory
import factories.ComponentFactory
import inject.DeferredHandler
import inject.Provider
import logging.Logger
import mediautil.ColorConstants
import mediautil.IterationFinishedEvent
import mediautil.ListenerEvent
import persistence.DatabaseFunction
import persistence.Metadata
import persistence.PersistedEvent
import persistence.SQLiteEventStore
import playback.AnalyticsEvents
import platform.VersionExtractor
import scheduling.Uploader
import source.MediaLoadData
import source.MediaSourceFactory
import subtitle.SubtitleExtractor
import sync.CriticalSection
import text.UnknownSubtitlesExtractor
import transport.TransportContext
import version.LibraryVersion
import java.util.Collections

/**
 * Shared implementation of several small callbacks; [kind] selects which variant runs.
 */
class CallbackDispatcher(
    @JvmField val owner: Any?,
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : TrackInfoFactory, Consumer<Any?>, DeferredHandler<Any?>, OnCancelListener, ComponentFactory<Any?>,
    ListenerEvent<Any?>, IterationFinishedEvent<Any?>, CriticalSection<Any?>, DatabaseFunction<Any?, Any?>,
    ExtractorsFactory {

    /**
     * Kind 0 builds video track infos and flags each one as within the viewport or not. Every
     * other kind builds text track infos, with `payload` as the selected audio language.
     */
    override fun createTrackInfos(rendererIndex: Int, group: TrackGroup, formatSupports: IntArray): ImmutableList<Any> {
        when (kind) {
            0 -> {
                // Here `payload` is an `IntArray` indexed by renderer, giving that renderer's
                // mixed MIME type support.
                val mixedMimeTypeSupport = (payload as IntArray)[rendererIndex]
                val parameters = owner as SelectorParameters
                val viewportWidth = parameters.viewportWidth
                val viewportHeight = parameters.viewportHeight
                // `Int.MAX_VALUE` means no limit. It stays that way when either viewport side is
                // unbounded or no format fills the viewport, and then every track counts as within
                // the viewport.
                var maxVideoPixelsToRetain = Int.MAX_VALUE
                // Find the smallest format that still fills the viewport.
                if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
                    for (i in 0 until group.length) {
                        val format: Format = group.d[i]
                        val width = format.width
                        if (width > 0) {
                            val height = format.height
                            if (height > 0) {
                                val maxWidth: Int
                                val maxHeight: Int
                                // The viewport is rotated when its orientation may change and differs from the video's.
                                if (parameters.viewportOrientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                    maxHeight = viewportWidth
                                    maxWidth = viewportHeight
                                } else {
                                    maxWidth = viewportWidth
                                    maxHeight = viewportHeight
                                }
                                // Fits the video's aspect ratio inside the viewport, rounding the
                                // derived side up. Example: a 1920x1080 video in a 1280x720
                                // viewport gives 1920*720 = 1080*1280, so the point is (1280,
                                // ceil(1382400/1920)) = (1280, 720).
                                val point = if (width * maxHeight >= height * maxWidth) {
                                    Point(maxWidth, ColorConstants.ceilDivide(height * maxWidth, width))
                                } else {
                                    Point(ColorConstants.ceilDivide(width * maxHeight, height), maxHeight)
                                }
                                val pixelCount = format.width * height
                                // A format counts as filling the viewport when each side reaches
                                // at least 98% of the fitted size, so for 1280 it needs a width of
                                // (1280*0.98).toInt() = 1254 or more. Among the formats that
                                // qualify, the smallest pixel count becomes the limit.
                                if (format.width >= (point.x * 0.98f).toInt()
                                    && height >= (point.y * 0.98f).toInt()
                                    && pixelCount < maxVideoPixelsToRetain
                                ) {
                                    maxVideoPixelsToRetain = pixelCount
                                }
                            }
                        }
                    }
                }
                val builder = ImmutableList.builder<Any>()
                for (i in 0 until group.length) {
                    val pixelCount = group.d[i].pixelCount
                    // An unknown pixel count of -1 counts as within the viewport only when no
                    // limit was found.
                    val isWithinViewport = maxVideoPixelsToRetain == Int.MAX_VALUE ||
                        pixelCount != -1 && pixelCount <= maxVideoPixelsToRetain
                    builder.add(
                        VideoTrackInfo(rendererIndex, group, i, parameters, formatSupports[i], mixedMimeTypeSupport, isWithinViewport)
                    )
                }
                return builder.build()
            }

            else -> {
                // Text branch: `owner` and `payload` are cast again on each pass through the loop,
                // but their values are the same for every track.
                val builder = ImmutableList.builder<Any>()
                for (i in 0 until group.length) {
                    val formatSupport = formatSupports[i]
                    val parameters = owner as SelectorParameters
                    val selectedAudioLanguage = payload as String?
                    builder.add(TextTrackInfo(rendererIndex, group, i, parameters, formatSupport, selectedAudioLanguage))
                }
                return builder.build()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Kinds 6, 7 and 8 handle EPG channels, EPG categories and home TV category details. Every
        // other kind handles EPG programme data for the player.
        when (kind) {
            6 -> {
                // A null response is ignored here, so the view gets no callback at all.
                val response = value as ChannelListResponse?
                val presenter: BasePresenter = owner as EpgPresenter
                val selector = payload as CategoryResponse
                Log.d("EPGPresenter", "getChannelData: success: $response")
                if (response != null) {
                    for (channel in response.rows) {
                        // Each channel is locked or unlocked according to the presenter's current
                        // age restriction before the view sees it.
                        channel.setLockedByAgeRestriction(presenter.isAgeRestricted())
                    }
                    // The rows are copied into a new list, and that copy is sorted with
                    // `EpgComparator(5)` before it goes to the view.
                    val list = ArrayList<ChannelDetailsResponse>()
                    val rows = response.rows
                    list.addAll(rows!!)
                    Collections.sort(list, EpgComparator(5))
                    (presenter.getView() as EpgView).onChannelDataReceived(selector, list)
                }
            }

            7 -> {
                // Categories are appended to the list captured in `owner`, so a second call with
                // the same dispatcher adds to what is already there. Sorting and the view callback
                // still happen when `list` is null.
                val list = value as List<*>?
                val result = owner as ArrayList<CategoryResponse>
                val presenter: BasePresenter = payload as EpgPresenter
                if (list != null) {
                    for (category in list) {
                        result.add(category as CategoryResponse)
                    }
                }
                Collections.sort(result, EpgComparator(3))
                (presenter.getView() as EpgView).onCategoriesReceived(result)
            }

            8 -> {
                // Home screen details for one TV category, with `payload` as the category that was
                // requested.
                val response = value as ChannelListResponse?
                val presenter: BasePresenter = owner as HomePresenter2
                val categoryResponse = payload as CategoryResponse
                val logger = Logger.instance
                logger.tag("HomePresenter")
                logger.debug("getTvCategoryDetails: success")
                if (response != null) {
                    for (channel in response.rows) {
                        channel.setLockedByAgeRestriction(presenter.isAgeRestricted())
                    }
                    val fragment = presenter.getView() as HomeFragment
                    val rows = response.rows
                    val items = ArrayList<HomeChildItem>()
                    // An empty row list still produces a detail with no items, so the category's
                    // rows are replaced by an empty list and a warning is logged.
                    if (!rows.isEmpty()) {
                        for (channel in rows) {
                            items.add(HomeChildItem(channel))
                        }
                    } else {
                        val fragmentLogger = Logger.instance
                        fragmentLogger.tag("HomeFragment")
                        fragmentLogger.warn("onTvCategoryDetailsReceived: result is empty")
                    }
                    val detail = CategoryDetailResponse(categoryResponse.name, items)
                    val detailRows = detail.rows
                    if (detailRows != null) {
                        for (item in detailRows) {
                            item.setTV(true)
                        }
                    }
                    // The category is looked up by title for each update. `indexOfCategory`
                    // returns -1 when it is missing, and then no item change is notified.
                    fragment.parentAdapter().findCategory(detail.title).setRows(detail.rows)
                    fragment.parentAdapter().findCategory(detail.title).setTotalCount(detail.totalCount)
                    val position = fragment.parentAdapter().indexOfCategory(detail.title)
                    if (position != -1) {
                        val adapterLogger = Logger.instance
                        adapterLogger.tag("HomeParentItemAdapter")
                        adapterLogger.debug("onTvCategoryDetailsReceived->notifyItemChanged:$position,${detail.title}")
                        fragment.parentAdapter().notifyItemChanged(position)
                    }
                    // The pending request count goes down only when a response arrived.
                    // `checkLoadingFinished` then decides whether loading is over, while
                    // `hideLoading` below runs in every case.
                    fragment.pendingRequests--
                    fragment.checkLoadingFinished()
                }
                (presenter.getView() as HomeFragment).hideLoading()
            }

            else -> {
                val response = value as EPGResponse?
                val result = owner as ArrayList<EPGEvent>
                // `owner` is the list that collects events; events are appended to whatever it
                // already holds, then sorted with `EpgComparator(10)` before the time conversion.
                val presenter = payload as PlayerPresenter
                Log.d("PlayerPresenter", "getEPGData: success: $response")
                if (response != null) {
                    val rows = response.rows
                    result.addAll(rows!!)
                    Collections.sort(result, EpgComparator(10))
                    for (event in result) {
                        event.setLockedByAgeRestriction((presenter.parentalControl as ParentalControlProvider).isRestricted())
                        // Event times arrive in seconds and are stored in milliseconds.
                        val startTime = event.startTime
                        // Example: a start time of 60 becomes 60000.
                        val millisPerSecond: Long = 1000
                        event.setStartTime(startTime * millisPerSecond)
                        event.setEndTime(event.endTime * millisPerSecond)
                    }
                    val view = presenter.getView() as PlayerContract
                    val channelLogos = response.channelLogos
                    val activity = view as PlayerActivity
                    val app = activity.applicationContext as CryptoPLAYApp
                    // The channel name comes from the first logo whose `channelId` matches the
                    // activity's channel. If no logo matches or there are no logos, it stays an
                    // empty string.
                    var channelName = ""
                    if (channelLogos != null) {
                        for (logo in channelLogos) {
                            if (logo.channelId == activity.channelId) {
                                channelName = logo.name.toString()
                                break
                            }
                        }
                    }
                    val settings = app.appSettings
                    // The shared settings list is cleared and then refilled with only this
                    // channel's events; any event whose name is empty takes the channel name.
                    settings.events.clear()
                    for (event in result) {
                        if (event.channelId == activity.channelId) {
                            if (event.name == "") {
                                event.setName(channelName)
                            }
                            settings.events.add(event)
                        }
                    }
                    // `currentEvent` is reset first, so it stays null when no event for this
                    // channel reports `isCurrent`. Otherwise the first such event in sorted order
                    // is chosen.
                    settings.currentEvent = null
                    for (item in settings.events) {
                        val event = item as EPGEvent
                        if (event.isCurrent) {
                            if (event.name == "") {
                                event.setName(channelName)
                            }
                            settings.currentEvent = event
                            break
                        }
                    }
                }
                ((presenter.getView() as PlayerContract) as PlayerActivity).hideLoading()
            }
        }
    }

    /**
     * Loads up to `loadBatchSize` events, taking the context's own priority first and then topping
     * up from the other priorities in `Priority.values()` order. Example: with a batch size of 200
     * and 150 events at the own priority, the next priority is asked for at most 50.
     */
    override fun apply(input: Any?): Any? {
        val database = input as SQLiteDatabase
        val eventStore = owner as SQLiteEventStore
        val config = eventStore.config
        val loadBatchSize = config.loadBatchSize
        val transportContext = payload as TransportContext
        val events = eventStore.loadEvents(database, transportContext, loadBatchSize)
        for (priority in Priority.values()) {
            if (priority != transportContext.priority) {
                val size = events.size
                val remaining = config.loadBatchSize - size
                if (remaining <= 0) {
                    break
                }
                events.addAll(eventStore.loadEvents(database, transportContext.withPriority(priority), remaining))
            }
        }
        val metadataByEventId = HashMap<Long, MutableSet<Metadata>>()
        // Builds a comma-separated list of the loaded event ids, such as `event_id IN (3,7,9)`, so
        // that all metadata comes back in one query.
        val selection = StringBuilder("event_id IN (")
        for (i in 0 until events.size) {
            selection.append((events[i] as PersistedEvent).id)
            if (i < events.size - 1) {
                selection.append(',')
            }
        }
        selection.append(')')
        val cursor: Cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), selection.toString(),
            null, null, null, null
        )
        try {
            // Metadata rows are grouped by event id; column 0 is the id, 1 the name and 2 the
            // value.
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var set = metadataByEventId[eventId]
                if (set == null) {
                    set = HashSet()
                    metadataByEventId[eventId] = set
                }
                set.add(Metadata(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            // The cursor is closed in `finally`, so it is released even when reading a row throws.
            cursor.close()
        }
        // Each event that has metadata is rebuilt with that metadata added and swapped into the
        // same list through the iterator. Events without metadata are left as they were, and the
        // list keeps its load order.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val persistedEvent = iterator.next() as PersistedEvent
            if (!metadataByEventId.containsKey(persistedEvent.id)) {
                continue
            }
            val builder = persistedEvent.event.toBuilder()
            val eventId = persistedEvent.id
            for (metadata in metadataByEventId[eventId]!!) {
                builder.addMetadata(metadata.key, metadata.value)
            }
            val event = builder.build()
            iterator.set(PersistedEvent(eventId, persistedEvent.transportContext, event))
        }
        return events
    }

    /**
     * Kind 13 deletes the events whose ids are in `payload`. Every other kind records
     * dropped-event counts.
     */
    override fun execute(): Any? {
        when (kind) {
            13 -> {
                val eventStore = (owner as Uploader).eventStore as SQLiteEventStore
                val ids = payload as Iterable<*>
                // An empty id collection skips the statement entirely.
                if (ids.iterator().hasNext()) {
                    val statement = "DELETE FROM events WHERE _id in " + SQLiteEventStore.toIdList(ids)
                    eventStore.getDb().compileStatement(statement).execute()
                }
                return null
            }

            else -> {
                val uploader = owner as Uploader
                // Each map entry pairs a log source (the key) with a count (the value), and each
                // count is recorded under the same fixed drop reason.
                for (entry in (payload as Map<*, *>).entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = LogEventDropped.Reason.INVALID_PAYLOD
                    val logSource = entry.key as String?
                    (uploader.clientHealthMetricsCounter as SQLiteEventStore).recordLogEventDropped(count, reason, logSource)
                }
                return null
            }
        }
    }

    /**
     * Ends the animator in `owner`, then writes a verbose log line only if the `FragmentManager`
     * tag is loggable at level 2, which is `Log.VERBOSE`.
     */
    override fun onCancel() {
        val operation = payload as V_2
        (owner as Animator).end()
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation $operation has been canceled.")
        }
    }

    /**
     * Returns an array holding one extractor: a subtitle extractor built by the parser factory
     * when that factory supports the format, otherwise an `UnknownSubtitlesExtractor` for the same
     * format.
     */
    override fun createExtractors(): Array<Extractor> {
        val factory = owner as MediaSourceFactory
        val parserFactory = factory.subtitleParserFactory
        val format = payload as Format
        return arrayOf(
            if (parserFactory.supportsFormat(format)) {
                SubtitleExtractor(factory.subtitleParserFactory.create(format), format)
            } else {
                UnknownSubtitlesExtractor(format)
            }
        )
    }

    /**
     * Wraps the iteration's flags together with the collector's event times, then passes them to
     * the listener along with the player held in `payload`.
     */
    override fun onIterationFinished(listener: Any?, flags: FlagSet) {
        val analyticsListener = listener as AnalyticsListener
        val events = AnalyticsEvents(flags, (owner as AnalyticsCollector).eventTimes)
        analyticsListener.onEvents(payload as Player, events)
    }

    /**
     * Passes the provider to `owner` first and then to `payload`, so both handlers receive it in
     * that order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handle(provider: Provider<Any?>) {
        (owner as DeferredHandler<Any?>).handle(provider)
        (payload as DeferredHandler<Any?>).handle(provider)
    }

    /**
     * Kind 11 reports media load data to the listener; every other kind reports a changed media
     * value. In both cases `owner` supplies the event time.
     */
    override fun invoke(listener: Any?) {
        val kind = kind
        val analyticsListener = listener as AnalyticsListener
        when (kind) {
            11 -> analyticsListener.onMediaLoadData(owner as EventTime, payload as MediaLoadData)
            else -> analyticsListener.onMediaValueChanged(owner as EventTime, payload as androidx.media3.common.V_2)
        }
    }

    /**
     * Kind 2 builds a `LibraryVersion` from the name in `owner` and a version that `payload`
     * extracts from the container's `Context`. Every other kind creates the component inside a
     * trace section named by `owner`.
     */
    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            2 -> {
                val context = container.get(Context::class.java) as Context
                val version = (payload as VersionExtractor).extract(context)
                return LibraryVersion(owner as String?, version)
            }

            else -> {
                val name = owner as String
                val component = payload as Component<*>
                try {
                    // The section opens before the factory runs, and `finally` ends it even when
                    // `create` throws.
                    Trace.beginSection(name)
                    return component.factory.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }
}
