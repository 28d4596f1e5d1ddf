package com.jalrerex.orbia

import Code.Index
import Code.Saves
import android.content.Context
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidPreferences
import host.GameHost
import host.ShadowSPAudioNativeBridge
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** Data saved on the device before the start: progress opens the map, and music switched off stays off. */
@RunWith(RobolectricTestRunner::class)
class AndroidLauncherSavedProgressTest {

    @Test
    fun savedProgressOpensTheMapAndSavedOptionsHold() {
        // The game's own Saves writes level 5 of world 0 and music off into the app's SharedPreferences
        val shared = RuntimeEnvironment.getApplication().getSharedPreferences("com.jalrerex.orbia", Context.MODE_PRIVATE)
        Gdx.app = Proxy.newProxyInstance(Application::class.java.classLoader, arrayOf(Application::class.java)) { _, m, _ ->
            if (m.name == "getPreferences") AndroidPreferences(shared) else null
        } as Application
        Saves.setObject(mutableMapOf(0 to 5), "Vars.level")
        Saves.setObject(false, "Music.isOn")
        Saves.sync()

        val host = GameHost()
        host.frames(60)
        assertTrue(host.screen(), host.screen().startsWith("room: Room_Map\n"))
        assertTrue(ShadowSPAudioNativeBridge.streams.isNotEmpty())
        assertTrue(ShadowSPAudioNativeBridge.streams.all { it.volume == 0f })

        // Back closes the popups the map opens with, one at a time, and leaves the app open
        assertTrue(Index.gui.popup != null)
        repeat(3) { host.back(); host.frames(30) }
        assertNull(Index.gui.popup)
        assertTrue(host.screen(), host.screen().startsWith("room: Room_Map\n"))
        assertFalse(host.activity.isFinishing)
    }
}
