package norvinia.cryptoplay.ui.main.showCaseCarousel

import norvinia.cryptoplay.data.network.model.Advert

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/main/showCaseCarousel/ShowCaseCarouselAdapter.kt (still
 * in app.xml's exclusion list: the main-screen issue brings it in) with the member ClickDispatcher's kind 9 reads, so that it
 * compiles. Nothing makes it here. Delete this file when ShowCaseCarouselAdapter.kt joins the build.
 */
class ShowCaseCarouselAdapter {
    var onItemClick: ((Advert) -> Unit)? = null
}
