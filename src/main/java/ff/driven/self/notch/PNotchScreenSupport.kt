/*
 * Reads display cutout data from a window's root insets on Android P and later, and can let window
 * content lay out into cutouts on short edges. The detection and size queries rely on the decor
 * view being attached, because rootWindowInsets can be null before then.
 */
package ff.driven.self.notch

import android.graphics.Rect
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.P)
class PNotchScreenSupport : INotchScreenSupport {
  override fun hasNotchInScreen(window: Window): Boolean {

    val decorView = window.decorView
    // Missing insets count as no notch; a cutout counts only if at least one safe inset side is
    // non-zero.
    val rootWindowInsets = decorView.rootWindowInsets ?: return false
    val displayCutout = rootWindowInsets.displayCutout
    return (displayCutout != null
        && (displayCutout.safeInsetTop != 0
        || displayCutout.safeInsetBottom != 0
        || displayCutout.safeInsetLeft != 0
        || displayCutout.safeInsetRight != 0))


  }

  override fun setWindowLayoutAroundNotch(window: Window) {

    val layoutParams = window.attributes
    // Let the window content extend into the display cutout area
    layoutParams.apply {
      layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }

    // Assigning the params back is what applies the new cutout mode to the window.
    window.attributes = layoutParams

  }

  override fun getNotchSize(window: Window): MutableList<Rect> {

    val notchSizeList: MutableList<Rect> = ArrayList<Rect>()

    val decorView = window.decorView
    // Unavailable insets give an empty list, the same result as a screen without a cutout.
    val rootWindowInsets = decorView.rootWindowInsets ?: return notchSizeList


    val displayCutout = rootWindowInsets.displayCutout
    if (displayCutout != null) {
      // The bounding rectangles go into a new list, so callers can add to or remove from it
      // without affecting the cutout.
      notchSizeList.addAll(displayCutout.boundingRects)
    }
    return notchSizeList

  }

}
