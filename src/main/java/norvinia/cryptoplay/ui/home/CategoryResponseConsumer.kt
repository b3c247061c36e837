/*
 * Turns the results of the home category requests into list updates, as one RxJava Consumer. The
 * kind given at construction picks the branch: 0 takes a category page, 2 takes a last-used-assets
 * response, and 1, 3 and any other kind take a Throwable. Both success branches mark each item's
 * age lock and playability through the presenter, then fill the HomeCategoryFragment adapter and
 * set allLoaded so no loading footer row is shown. Error branches log through Timber, and kind 3
 * also hides the fragment's loading state. Any branch that casts the view needs the presenter's
 * view to be a HomeCategoryFragment.
 */
package norvinia.cryptoplay.ui.home

import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.data.network.model.LastUsedAssetsResponse
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * The kind fixes which type accept expects for p; a value of another type fails the cast with a
 * ClassCastException.
 */
class CategoryResponseConsumer(
    val presenter: HomePresenter,
    val kind: Int
) : Consumer<Any> {

    override fun accept(p: Any) {
        when (kind) {
            0 -> {
                // A null response ends the branch before the view is touched.
                val response = p as CategoryDetailResponse? ?: return
                response.rows?.forEach { item ->
                    item.setLockedByAgeRestriction(presenter.isAgeRestricted())
                    // An item that cannot be played keeps whatever isPlayableNow value it already
                    // had.
                    if (item.couldBePlayed()) item.isPlayableNow = true
                }

                val fragment = presenter.getView() as HomeCategoryFragment
                // selectedPosition takes the server's total row count; HomeCategoryAdapter.refresh
                // compares the loaded item count against it.
                fragment.selectedPosition = response.totalCount
                fragment.adapter.apply {
                    allLoaded = true
                    notifyDataSetChanged()
                }
                // The old items are cleared before the rows are added, so the list shows this
                // response alone; with null rows it ends up empty.
                fragment.adapter.childItems.clear()
                response.rows?.let {
                    fragment.adapter.addItems(it)
                    fragment.adapter.notifyDataSetChanged()
                }
            }

            1 -> {
                val t = p as Throwable
                val logTree = Timber.asTree()
                Timber.tag("HomeCategoryPresenter")
                logTree.e(t, "getCategoryDetailsPaginated: error")
                presenter.getView()
                t.printStackTrace()
            }

            2 -> {
                // A null response skips the list update but still reaches hideLoading below.
                val last = p as LastUsedAssetsResponse?
                if (last != null) {
                    last.vod.rows?.forEach { item ->
                        item.setLockedByAgeRestriction(presenter.isAgeRestricted())
                        item.isContinueWatching = true
                        if (item.couldBePlayed()) item.isPlayableNow = true
                    }
                    last.catchUpEvent.rows?.forEach { item ->
                        item.setLockedByAgeRestriction(presenter.isAgeRestricted())
                        // Catch-up rows carry both flags, while VOD rows are only marked as
                        // continue watching.
                        item.isCatchUp = true
                        item.isContinueWatching = true
                        if (item.couldBePlayed()) item.isPlayableNow = true
                    }

                    val fragment = presenter.getView() as HomeCategoryFragment
                    val entries = ArrayList<HomeChildItem>()
                    val merged = ArrayList<HomeChildItem>()

                    // A null row list is treated as empty.
                    if (!last.vod.rows.isNullOrEmpty()) {
                        last.vod.rows?.map { it }?.toCollection(merged)
                    }
                    val catchUpMerge = !last.catchUpEvent.rows.isNullOrEmpty()
                    if (catchUpMerge) {
                        val empty = merged.isEmpty()
                        // With no VOD rows, the catch-up rows are taken in the order they were
                        // received.
                        if (empty) {
                            last.catchUpEvent.rows?.map { it }?.toCollection(merged)
                        } else {
                            // Insert each catch-up item before the first entry with older or equal activity,
                            // or append it after the last entry
                            for (item in last.catchUpEvent.rows!!) {
                                for (child in merged) {
                                    // Example: with merged activities [50, 30, 10], a catch-up
                                    // item with 30 goes in at index 1, giving [50, 30 (catch-up),
                                    // 30, 10]; an item with 5 matches nothing and is appended
                                    // after 10.
                                    if (child.lastRegisteredSubscriberActivity <= item.lastRegisteredSubscriberActivity) {
                                        merged.add(merged.indexOf(child), item)
                                        // The loop must stop right after the insert, because the
                                        // list it is iterating has just changed.
                                        break
                                    }
                                    if (merged.indexOf(child) == merged.size - 1) {
                                        merged.add(item)
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // Nothing is cleared first, so these items are appended to whatever the
                    // adapter already holds.
                    fragment.adapter.addItems(merged)
                    // The list is complete: no footer and no further page (as for a whole category)
                    fragment.adapter.allLoaded = true
                    fragment.adapter.notifyDataSetChanged()
                }
                (presenter.getView() as HomeCategoryFragment).hideLoading()
            }

            3 -> {
                val t = p as Throwable
                val logTree = Timber.asTree()
                Timber.tag("HomeCategoryPresenter")
                logTree.e(t, "getLastUsedAssets: error")
                presenter.getView()
                (presenter.getView() as HomeCategoryFragment).hideLoading()
                t.printStackTrace()
            }

            else -> {
                val t = p as Throwable
                val logTree = Timber.asTree()
                Timber.tag("HomeCategoryPresenter")
                logTree.e(t, "getCategoryDetailsPaginated: error")
                presenter.getView()
                t.printStackTrace()
            }
        }
    }
}
