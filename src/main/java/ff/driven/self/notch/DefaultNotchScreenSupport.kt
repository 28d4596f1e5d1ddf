/*
 * Fallback notch support that always reports no notch, leaves the window layout unchanged and
 * returns a fresh empty list.
 */
package ff.driven.self.notch

import android.graphics.Rect
import android.view.Window

class DefaultNotchScreenSupport : INotchScreenSupport {
    override fun hasNotchInScreen(window: Window): Boolean {
        return false
    }

    override fun setWindowLayoutAroundNotch(window: Window) {
    }

    override fun getNotchSize(window: Window): MutableList<Rect> {
        return ArrayList()
    }
}
