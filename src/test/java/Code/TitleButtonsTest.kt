package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From a first run: the title's language and options buttons, an option toggle, and back at the title. */
@RunWith(RobolectricTestRunner::class)
class TitleButtonsTest {

    private fun shown() = Index.rooms.filter { !it.onHide }.map { it.javaClass.simpleName }

    @Test
    fun languageOptionsAndBackAtTitle() {
        val h = GameHost()
        h.frames(60)
        assertEquals(listOf("Room_Title"), shown())

        // title_lang moves to the next language and the title's texts follow
        val lang = Locals.CURRENT_LANG
        val play = h.labels().first { it != "" }
        h.tapButton("title_lang")
        h.frames(10)
        assertNotEquals(lang, Locals.CURRENT_LANG)
        assertFalse(h.labels().contains(play))

        // title_options opens the options; a toggle flips its setting
        h.tapButton("title_options")
        assertEquals(listOf("Room_Title"), Index.getRoomsByN(3).map { it.javaClass.simpleName })
        assertEquals(listOf("Room_Options"), Index.getRoomsByN(4).map { it.javaClass.simpleName })
        h.frames(60)
        assertEquals(listOf("Room_Options"), shown())
        val sounds = Sounds.isOn()
        h.tapButton("options_sounds")
        h.frames(5)
        assertEquals(!sounds, Sounds.isOn())

        // back in the options runs their back button: to the title they came from
        h.back()
        h.frames(60)
        assertEquals(listOf("Room_Title"), shown())
        assertFalse(h.activity.isFinishing)

        // back at the title ends the app
        h.back()
        assertTrue(h.activity.isFinishing)
    }
}
