package android.support.v4.media.session

import android.content.Intent
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse
import norvinia.cryptoplay.ui.epg.IconGridFragment
import norvinia.cryptoplay.utility.PinResultListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults

/**
 * A PIN dialog's result; kind 28 is the icon grid's locked channel: the right PIN closes the
 * dialog and starts [intent] (the player) on the channel, its parental check done.
 */
class PopupResultCallback(private val target: Any, private val kind: Int, private val intent: Intent, private val item: Any) :
    PinResultListener {

    override fun onPinResult(result: ParentalControlPinResults) {
        // Any result other than CORRECT leaves the dialog open and starts nothing.
        if (result != ParentalControlPinResults.CORRECT) return
        val fragment = target as IconGridFragment
        fragment.dialog?.dismiss()
        // Both extras must be on the intent before startActivity; parentalControlDisabled tells
        // the player this channel's PIN check is done.
        intent.putExtra("channelId", (item as ChannelDetailsResponse).id)
        intent.putExtra("parentalControlDisabled", true)
        fragment.startActivity(intent)
    }
}
