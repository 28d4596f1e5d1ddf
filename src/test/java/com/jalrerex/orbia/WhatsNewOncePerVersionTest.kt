package com.jalrerex.orbia

import Code.Consts
import Code.Index
import Code.SavedData
import Code.Saves
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The what's-new popup opens at the first start of an app version past its level, and the next rare check records it as shown. */
@RunWith(RobolectricTestRunner::class)
class WhatsNewOncePerVersionTest {

    private fun popup() = Index.gui.popup?.javaClass?.simpleName

    @Test
    fun whatsNewOpensOnceForThisVersion() {
        SavedData.seed { Saves.setObject(mutableMapOf(0 to Consts.WHATS_NEW_MIN_LEVEL), "Vars.level") }
        val h = GameHost()
        h.frames(60)  // past the map's own rare check
        assertEquals("Popup_WhatsNew", popup())
        while (popup() != null) { h.back(); h.frames(60) }

        // the map shown again runs the next rare check
        h.tapButton("title_options")
        h.frames(60)
        h.tapButton("options_back")
        h.frames(60)
        assertEquals(null, popup())
        assertTrue(Saves.getObject(false, "WhatsNewShown"))
    }
}
