package com.jalrerex.orbia

import Code.Locals
import Code.Sounds
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A fresh install: the launcher opens the title room, its buttons act, and back at the title closes the app. */
@RunWith(RobolectricTestRunner::class)
class AndroidLauncherFirstRunTest {

    @Test
    fun aFirstRunShowsTheTitleWhoseButtonsActAndBackThereFinishes() {
        val host = GameHost()
        host.frames(60)
        assertTrue(host.screen(), host.screen().startsWith("room: Room_Title\n"))
        assertNotNull(host.find("title_play"))
        assertTrue(host.labels().contains("Play"))

        // The language button moves to the next language and the title's texts follow
        val lang = Locals.CURRENT_LANG
        host.tapButton("title_lang")
        host.frames(10)
        assertNotEquals(lang, Locals.CURRENT_LANG)
        assertFalse(host.labels().contains("Play"))

        // A title button opens its room, which takes the screen once the title has closed
        host.tapButton("title_options")
        host.frames(60)
        assertTrue(host.screen(), host.screen().startsWith("room: Room_Options\n"))

        // An option's toggle flips its setting
        val sounds = Sounds.isOn()
        host.tapButton("options_sounds")
        host.frames(5)
        assertEquals(!sounds, Sounds.isOn())

        // Back in the options goes back to the title and leaves the app open
        host.back()
        host.frames(60)
        assertTrue(host.screen(), host.screen().startsWith("room: Room_Title\n"))
        assertFalse(host.activity.isFinishing)

        // Back at the title closes the app
        host.back()
        assertTrue(host.activity.isFinishing)
    }
}
