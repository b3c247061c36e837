package actions

/** What ClickDispatcher kind 0 dismisses after running the button's own listener. */
fun interface ClickOwner {
    /**
     * Runs only after the button's own listener has run, to dismiss what the click belongs to.
     */
    fun dispatchDismiss(which: Int)
}
