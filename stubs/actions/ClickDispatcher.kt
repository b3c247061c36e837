package actions

import android.view.View

/**
 * Build bridge, not the app's code: stands for src/main/java/actions/ClickDispatcher.kt (still in app.xml's
 * exclusion list: its kinds are the screens' adapters and fragments) so that the parental-control debug panel,
 * which sets it (kind 17) on its lock/unlock button, and the player's channel rows (ChannelViewHolder) compile;
 * until then a tap does nothing. Delete this file when ClickDispatcher.kt joins the build.
 */
class ClickDispatcher(val target: Any?, val caseId: Int, val payload: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {}
}
