package norvinia.cryptoplay.ui.main

import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.utility.PinResultListener
import norvinia.cryptoplay.utility.PopupActionListener
import norvinia.cryptoplay.utility.parentalControl.ParentalControlPinResults
import kotlin.jvm.internal.Ref

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/main/ChildItemActionListener.kt (still in
 * app.xml's exclusion list: it plays and records through the main screen) so that the home category list, whose
 * detail popup it answers, compiles; until then the popup's buttons there do nothing. Delete this file when
 * ChildItemActionListener.kt joins the build.
 */
class ChildItemActionListener(val activity: MainActivity, val childItem: HomeChildItem, val recordedRef: Ref.BooleanRef) :
    PopupActionListener, PinResultListener {
    override fun onConfirm() {}
    override fun onCancel() {}
    override fun onDismiss() {}
    override fun onRetry() {}
    override fun onPinResult(result: ParentalControlPinResults) {}
}
