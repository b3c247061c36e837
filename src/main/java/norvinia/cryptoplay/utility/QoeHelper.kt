package norvinia.cryptoplay.utility

/**
 * The player screen's names for the QoE statics in PlaybackState: the tracker, whether QoE is on
 * (the server's qoe flag), the report delay in seconds (its qoeHeartbeatInterval), the handler the
 * reports run on, and the once-per-screen report and once-per-process post-timer flags.
 */
object QoeHelper {
    /**
     * Getters, not copies: each read sees PlaybackState's current value.
     */
    val qoe: Qoe get() = PlaybackState.qoeTracker
    val handler get() = PlaybackState.handler
    val isReportEnabled get() = PlaybackState.isPlaying
    val reportDelaySeconds get() = PlaybackState.retryCount
    /**
     * Delegated: writing these flags writes the PlaybackState fields, so they stay shared
     * process-wide.
     */
    var isReportScheduled by PlaybackState::isBuffering
    var isPostTimerStarted by PlaybackState::isPaused
}
