package norvinia.cryptoplay.ui.base

import androidx.appcompat.app.ViewPumpAppCompatDelegate

// Wraps the activity's own (super) delegate so that every context it creates is wrapped
class BaseActivityAppCompatDelegate(private val activity: BaseActivity) : Function0<ViewPumpAppCompatDelegate> {
    /**
     * Each call builds a new delegate around the activity's super delegate and passes a
     * WrapContextFunction, so contexts go through ContextWrapper.wrapContext.
     */
    override fun invoke() = ViewPumpAppCompatDelegate(
            activity.getSuperDelegate(), activity, WrapContextFunction())
}
