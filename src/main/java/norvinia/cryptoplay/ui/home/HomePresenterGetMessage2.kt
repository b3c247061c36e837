package norvinia.cryptoplay.ui.home

internal object HomePresenterGetMessage2 : (Throwable) -> Unit {

    override fun invoke(th: Throwable) {
        // Errors are only logged, so the view is left as it was.
        val logTree = L6.c_2.a
        logTree.h("HomePresenter")
        logTree.g(th, "getMessage: error")
    }
}
