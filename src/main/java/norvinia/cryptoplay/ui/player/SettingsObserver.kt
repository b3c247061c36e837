/*
 * On each content change, reads the music stream volume and shows it through the activity when it
 * differs from currentVolume. Because deliverSelfNotifications returns false, changes this
 * observer causes itself are not delivered.
 */
package norvinia.cryptoplay.ui.player

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.util.Log

class SettingsObserver(
    val activity: PlayerActivity, context: Context,
    handler: Handler?
) : ContentObserver(handler) {
    val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    override fun deliverSelfNotifications(): Boolean {
        return false
    }

    override fun onChange(selfChange: Boolean) {
        val current: Int = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (activity.currentVolume != current) {
            Log.d("PlayerActivity", "Volume now ".plus(current))
            activity.showVolume(current)
        }
    }

}
