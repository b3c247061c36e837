/*
 * Logs a failed message request through Timber and does nothing else.
 */
package norvinia.cryptoplay.ui.home

import timber.log.Timber

internal object HomePresenterGetMessage2 : (Throwable) -> Unit {

    override fun invoke(th: Throwable) {
        val logTree = Timber.asTree()
        Timber.tag("HomePresenter")
        logTree.e(th, "getMessage: error")
    }
}
