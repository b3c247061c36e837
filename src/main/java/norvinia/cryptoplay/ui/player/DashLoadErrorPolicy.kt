package norvinia.cryptoplay.ui.player

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy

/**
 * Load-error policy of the live DASH source: media3's default retries and fallbacks.
 */
class DashLoadErrorPolicy : DefaultLoadErrorHandlingPolicy()
