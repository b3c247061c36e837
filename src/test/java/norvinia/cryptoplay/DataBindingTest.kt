/*
 * Checks under Robolectric that the generated binding for item_event_panel passes its event and
 * parentalState variables through to its views. It inflates the binding and checks that
 * DataBindingUtil gives back the same object from the root view. It then binds an age-locked event
 * with an inactive parental state. Finally it changes the LiveData and runs the main looper so the
 * binding's observer rebinds the lock icon.
 */
package norvinia.cryptoplay

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import app.databinding.EpgItemBinding
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.utility.parentalControl.ParentalControlTimerState
import norvinia.cryptoplay.utility.parentalControl.StateChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingTest {
    @Test
    fun variablesAndTheParentalStateReachTheViews() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The app's mapper builds the layout's binding; DataBindingUtil then finds it on its root.
        val binding = DataBindingUtil.inflate<EpgItemBinding>(LayoutInflater.from(activity), R.layout.item_event_panel, FrameLayout(activity), false)
        // bind on a root that is already bound returns the existing binding, so assertSame shows
        // that inflate registered this binding on its root.
        assertSame(binding, DataBindingUtil.bind<ViewDataBinding>(binding.root))

        // An event of level 16, locked while the parental level is below it.
        val event = EPGEvent(0L, 0L, "News").apply {
            setParentalLevel(16)
            setLockedByAgeRestriction(true)
        }
        val state = MutableLiveData(StateChange(ParentalControlTimerState.NOT_ACTIVE, 0))
        // The lifecycle owner lets the binding observe the parentalState LiveData, so later
        // changes to its value reach the views.
        binding.setLifecycleOwner(activity)
        binding.setVariable(BR.event, event)
        binding.setVariable(BR.parentalState, state)
        // Runs the pending bindings now instead of on the next frame, so the assertions below read
        // the bound text and icon visibility.
        binding.executePendingBindings()
        assertEquals("News", binding.detailView.text.toString())
        assertEquals(View.VISIBLE, binding.imageView.visibility)
        shadowOf(Looper.getMainLooper()).idle()

        // A PIN that unlocks level 18 rebinds through the observed LiveData.
        state.value = StateChange(ParentalControlTimerState.ACTIVE, 18)
        shadowOf(Looper.getMainLooper()).idle()
        // An ACTIVE timer unlocked to level 18 covers the event's level 16, so the lock icon goes
        // from VISIBLE to GONE.
        assertEquals(View.GONE, binding.imageView.visibility)
    }
}
