package Code

import android.os.SystemClock
import android.view.MotionEvent
import com.badlogic.gdx.backends.android.AndroidGraphics
import host.GameHost

/** A finger drawn across the middle of the screen: to the left for the next page, to the right for the previous one. */
fun GameHost.swipe(left: Boolean = true) {
    val view = (activity.graphics as AndroidGraphics).view
    val t = SystemClock.uptimeMillis()
    val xs = if (left) (650 downTo 100 step 50) else (70..620 step 50)
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs.first().toFloat(), 640f, 0))
    for (x in xs.drop(1)) {
        frames(1)
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x.toFloat(), 640f, 0))
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xs.last().toFloat(), 640f, 0))
    frames(60)
}
