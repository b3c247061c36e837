/*
 * Builds the Cast framework configuration. The receiver application id comes from a string
 * resource, a saved session is resumed, and both the media notification and the expanded
 * controller open ExpandedControlsActivity.
 */
package norvinia.cryptoplay.ui.player

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import norvinia.cryptoplay.R

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions? {
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()

        val launchOptions = LaunchOptions()
        // A receiver already running the app is joined rather than restarted.
        launchOptions.relaunchIfRunning = false

        return CastOptions.Builder()
            .setResumeSavedSession(true)
            .setReceiverApplicationId(context.getString(R.string.cast_app_id))
            .setLaunchOptions(launchOptions)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null means no session providers are added beyond the default Cast one.
        return null
    }
}
