/*
 * Hands every touch on the view it is set on to the activity's mDetector and returns whether the
 * detector consumed the event.
 */
package norvinia.cryptoplay.ui.player

import android.view.MotionEvent
import android.view.View

class GestureListener (private val activity: PlayerActivity): View.OnTouchListener{
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return activity.mDetector.onTouchEvent(event)
    }
}

/** PlayerActivity's name for it. */
typealias PlayerTouchListener = GestureListener
