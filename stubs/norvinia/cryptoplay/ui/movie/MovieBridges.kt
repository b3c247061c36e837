package norvinia.cryptoplay.ui.movie

import androidx.fragment.app.Fragment
import norvinia.cryptoplay.data.network.model.HomeChildItem

/*
 * Build bridges, not the app's code: stand for the movie screens' classes (src/main/java/.../ui/movie/, still in
 * app.xml's exclusion list) with the members the shared home classes read of them, so that those compile:
 * ScrollPaginationListener (its movie list kind), HomeCategoryClickListener (the movie row's "All") and the
 * paging CallbackDispatcher (its movie page kind). Nothing makes them until the movie screens join; delete
 * each when its real file joins the build.
 */
class MovieCategoryAdapter {
    var endReached = false
    var currentPage = 0
    var totalPages = 0
    var isRefreshing = false
    val spanCount = 1
    val items = ArrayList<HomeChildItem>()
    fun refresh() {}
}

class MovieCategoryFragment : Fragment() {
    var position = 0
    var pageIndex = 0
    val pageSize = 20
    var selectedPosition = -1
    val adapter = MovieCategoryAdapter()
}
