/*
 * Starts loading the next page when scrolling reaches the end of a list. scrollType picks the
 * adapter: 0 for HomeCategoryAdapter, 1 for HomeParentItemAdapter, any other value for
 * MovieCategoryAdapter. Each branch copies the layout manager's item count and last visible
 * position into the adapter. If the adapter is not finished and not already loading, and the
 * scroll moved vertically, the branch posts a DelayedTask with a 1 ms delay and sets the adapter's
 * loading flag. The adapter must clear that flag, as HomeCategoryAdapter.refresh() does, before
 * another page can be requested.
 */
package norvinia.cryptoplay.ui.home

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import norvinia.cryptoplay.ui.movie.MovieCategoryAdapter
import tasks.DelayedTask

class ScrollPaginationListener(
    val adapter: RecyclerView.Adapter<*>,
    val layoutManager: LinearLayoutManager,
    val scrollType: Int
) : RecyclerView.OnScrollListener() {

    // Schedules loading of the next page once the end of the list comes into view
    override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
        when (scrollType) {
            0 -> {
                val layoutManager = layoutManager
                val itemCount = layoutManager.itemCount
                val homeCategoryAdapter = adapter as HomeCategoryAdapter
                homeCategoryAdapter.totalItemCount = itemCount
                homeCategoryAdapter.lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val lastVisiblePosition: Int = homeCategoryAdapter.lastVisiblePosition
                if (!homeCategoryAdapter.allLoaded && !homeCategoryAdapter.loadingMore) {
                    // i2 is the vertical scroll distance; a pass with 0 distance never starts a
                    // load.
                    if (i2 != 0) {
                        val n: Int = homeCategoryAdapter.totalItemCount
                        // Example: with 20 items plus the footer (21 rows) and threshold 1, the
                        // load starts once position 20, the footer, is visible; n > 1 keeps a list
                        // holding only the footer from loading.
                        if (n > 1 && n == lastVisiblePosition + homeCategoryAdapter.visibleThreshold) {
                            Handler().postDelayed(DelayedTask(homeCategoryAdapter, 14), 1)
                            // The flag is set right after posting, so scroll events during the
                            // delay do not post again.
                            homeCategoryAdapter.loadingMore = true
                            return
                        } else {
                            return
                        }
                    } else {
                        return
                    }
                } else {
                    return
                }
            }
            1 -> {
                val layoutManager2 = layoutManager
                val itemCount2 = layoutManager2.itemCount
                val homeParentItemAdapter = adapter as HomeParentItemAdapter
                homeParentItemAdapter.totalItemCount = itemCount2
                homeParentItemAdapter.lastVisiblePosition = layoutManager2.findLastVisibleItemPosition()
                val lastVisiblePosition2: Int = homeParentItemAdapter.lastVisiblePosition
                if (!homeParentItemAdapter.allLoaded && !homeParentItemAdapter.loadingMore) {
                    if (i2 != 0) {
                        val n2: Int = homeParentItemAdapter.totalItemCount
                        // The same check applies to the parent adapter, using its own threshold
                        // and flags.
                        if (n2 > 1 && n2 == lastVisiblePosition2 + homeParentItemAdapter.visibleThreshold) {
                            Handler().postDelayed(DelayedTask(homeParentItemAdapter, 16), 1)
                            homeParentItemAdapter.loadingMore = true
                            return
                        } else {
                            return
                        }
                    } else {
                        return
                    }
                } else {
                    return
                }
            }
            else -> {
                val layoutManager3 = layoutManager
                val itemCount3 = layoutManager3.itemCount
                val movieCategoryAdapter = adapter as MovieCategoryAdapter
                // Here the counts are stored in totalPages and currentPage, and spanCount plays
                // the threshold role: with 30 rows and spanCount 3, the load starts when the last
                // visible position is 27.
                movieCategoryAdapter.totalPages = itemCount3
                movieCategoryAdapter.currentPage = layoutManager3.findLastVisibleItemPosition()
                val currentPage: Int = movieCategoryAdapter.currentPage
                if (!movieCategoryAdapter.endReached && !movieCategoryAdapter.isRefreshing) {
                    if (i2 != 0) {
                        val n3: Int = movieCategoryAdapter.totalPages
                        if (n3 > 1 && n3 == currentPage + movieCategoryAdapter.spanCount) {
                            Handler().postDelayed(DelayedTask(movieCategoryAdapter, 17), 1)
                            movieCategoryAdapter.isRefreshing = true
                            return
                        }
                        return
                    }
                    return
                } else {
                    return
                }
            }
        }
    }
}
