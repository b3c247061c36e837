/*
 * Turns the results of category requests made by HomePresenter2 into calls on its home view, with
 * callbackId choosing the branch: 0 delivers a category list, 1 handles that list's failure, 3
 * wraps a channel list into a titled detail, and any other id stamps a category detail. Each
 * branch runs inside with(presenter), so mvpView, isAgeRestricted and handleApiError all come from
 * the presenter. Each branch also hides the loading indicator that the presenter showed before
 * subscribing.
 */
package norvinia.cryptoplay.ui.home

import com.androidnetworking.error.ANError
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.ChannelListResponse
import norvinia.cryptoplay.data.network.model.HomeChildItem
import io.reactivex.functions.Consumer
import timber.log.Timber

class HomeCategoryHandler(
    val key: String,
    val presenter: HomePresenter2,
    val callbackId: Int = 1
) : Consumer<Any?> {

    // key is the category type for callbacks 0 and 1, and the category title otherwise
    override fun accept(o: Any?) {
        when (callbackId) {
            0 -> {
                with(presenter) {
                    // The cast is unchecked, and a null list skips the view calls but still
                    // reaches hideLoading. Each category's type is overwritten with key before
                    // delivery, so for key "1" and four categories each gets type "1" and
                    // onTvCategoriesReceived receives all four; a key other than "5", "1" or "3"
                    // reaches no view method.
                    val categories = o as List<CategoryResponse>?
                    categories?.let {
                        for (category in it) {
                            category.type = key
                        }
                        if (key == "5")
                            mvpView.onCategoriesReceived(it)

                        if (key == "1")
                            mvpView.onTvCategoriesReceived(it)

                        if (key == "3")
                            mvpView.onMovieCategoriesReceived(it)
                    }
                    mvpView.hideLoading()
                }
            }
            1 -> {
                with(presenter) {
                    val throwable = o as Throwable
                    Timber.tag("HomePresenter").e(throwable, "getCategories: error")
                    // The view gets an empty list through the same method the key would use on
                    // success, and only an ANError is passed on to handleApiError.
                    mvpView.hideLoading()

                    if (key == "5")
                        mvpView.onCategoriesReceived(ArrayList())

                    if (key == "1")
                        mvpView.onTvCategoriesReceived(ArrayList())

                    if (key == "3")
                        mvpView.onMovieCategoriesReceived(ArrayList())

                    if (throwable is ANError) {
                        handleApiError(throwable)
                    }
                }
            }
            3 -> {
                // A TV category's channels (key is its name) fill the row of that title
                val channelList = o as ChannelListResponse?
                with(presenter) {
                    channelList?.let {
                        val rows = ArrayList<HomeChildItem>()
                        // it.rows is read without a null check; each channel is marked with the
                        // presenter's age restriction before it is wrapped as a HomeChildItem, in
                        // server order.
                        for (channel in it.rows) {
                            channel.setLockedByAgeRestriction(isAgeRestricted)
                            rows.add(HomeChildItem(channel))
                        }
                        mvpView.onCategoryDetailsReceived(CategoryDetailResponse(key, rows))
                    }
                    mvpView.hideLoading()
                }
            }
            else -> {
                val categoryDetailResponse = o as CategoryDetailResponse?
                val categoryTitle = key
                with(presenter) {
                    categoryDetailResponse?.let {
                        // Title and type are overwritten whatever the server sent, so every detail
                        // from this branch reaches the view with type "5".
                        it.title = categoryTitle
                        it.type = "5"
                        if (it.rows != null) {
                            for (row in it.rows!!) {
                                row.setLockedByAgeRestriction(isAgeRestricted)
                                row.isCatchUp = true
                                // isPlayableNow is only ever set to true here, never cleared, so a
                                // row that cannot play keeps the value it arrived with.
                                if (row.couldBePlayed()) {
                                    row.isPlayableNow = true
                                }
                            }
                        }
                        mvpView.onCategoryDetailsReceived(it)
                    }
                    mvpView.hideLoading()
                }
            }
        }
    }

}
