package Code

import host.GameHost
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Back while the title is still going away after Play belongs to the level, not to the title. */
@RunWith(RobolectricTestRunner::class)
class BackRightAfterPlayTest {
    @Test
    fun backRightAfterPlayKeepsTheApp() {
        val h = GameHost()
        h.frames(60)
        h.tapButton("title_play")
        h.frames(5)
        h.back()
        assertFalse(h.activity.isFinishing)
    }
}
