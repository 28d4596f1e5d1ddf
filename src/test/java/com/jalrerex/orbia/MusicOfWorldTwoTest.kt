package com.jalrerex.orbia

import Code.Index
import Code.Saves
import android.content.Context
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidPreferences
import com.jalrerex.orbia.SPAudioNativeBridge.PlayState
import host.GameHost
import host.ShadowSPAudioNativeBridge
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** World 2 has no track of its own: playing it from the map plays the track of world 1000. */
@RunWith(RobolectricTestRunner::class)
class MusicOfWorldTwoTest {

    @Test
    fun worldTwoPlaysTheTrackOfWorld1000() {
        val shared = RuntimeEnvironment.getApplication().getSharedPreferences("com.jalrerex.orbia", Context.MODE_PRIVATE)
        Gdx.app = Proxy.newProxyInstance(Application::class.java.classLoader, arrayOf(Application::class.java)) { _, m, _ ->
            if (m.name == "getPreferences") AndroidPreferences(shared) else null
        } as Application
        Saves.setObject(2, "Vars.world")
        Saves.setObject(mutableMapOf(0 to 100, 1 to 100, 2 to 3), "Vars.level")
        Saves.setObject(mutableMapOf(0 to 0, 1 to 0, 2 to 0), "Vars.levelTile")
        Saves.sync()

        val host = GameHost()
        host.frames(180)
        // Back closes the popups the map opens with (daily reward, what's new)
        repeat(3) { if (Index.gui.popup != null) { host.back(); host.frames(90) } }
        // The map shows the page of the current world; other pages lie off screen
        host.tap(492f, 885f)
        host.frames(540)
        val res = host.activity.resources
        val fd = res.openRawResourceFd(res.getIdentifier("music_world_1000_main", "raw", host.activity.packageName))
        val main = ShadowSPAudioNativeBridge.streams.single { it.offset.toLong() == fd.startOffset }
        assertTrue(main.state == PlayState.Play && main.volume > 0.9f)
    }
}
