/*
 * Builds a plain Robolectric activity window, which reports no display cutout. It checks that
 * PNotchScreenSupport finds no notch and returns an empty size, yet still lays the window out in
 * short-edges cutout mode.
 */
package ff.driven.self.notch

import android.app.Activity
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotchScreenSupportTest {

    @Test
    fun aWindowWithoutCutoutHasNoNotchAndIsLaidOutAroundOne() {
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        val support = PNotchScreenSupport()

        assertFalse(support.hasNotchInScreen(window))
        assertTrue(support.getNotchSize(window).isEmpty())

        // Short-edges mode is expected even though the window has no notch.
        support.setWindowLayoutAroundNotch(window)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            window.attributes.layoutInDisplayCutoutMode)
    }
}
