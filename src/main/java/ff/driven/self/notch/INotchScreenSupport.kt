package ff.driven.self.notch

import android.graphics.Rect
import android.view.Window

/**
 * Display-cutout support of one Android version: whether the window has a notch, letting the
 * content extend around it, and the notch rectangles.
 */
interface INotchScreenSupport {
    fun hasNotchInScreen(window: Window): Boolean

    fun setWindowLayoutAroundNotch(window: Window)

    fun getNotchSize(window: Window): MutableList<Rect>
}
