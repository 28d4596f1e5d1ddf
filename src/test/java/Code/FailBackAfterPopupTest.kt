package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Once a popup opened on the fail screen has closed, back is the fail screen's map button again. */
@RunWith(RobolectricTestRunner::class)
class FailBackAfterPopupTest {
    @Test
    fun backGoesToTheMapAfterThePremiumPopupClosed() {
        val h = GameHost()
        h.frames(60)
        h.tapButton("title_play")
        h.frames(60)
        h.crash()
        h.tapButton("fail_premium")
        h.frames(60)
        h.back()
        h.frames(60)
        assertNull(Index.gui.popup)
        h.back()
        h.frames(60)
        assertNull(Index.game)
        assertEquals(listOf("Room_Map"), Index.rooms.filter { !it.onHide }.map { it.javaClass.simpleName })
    }
}
