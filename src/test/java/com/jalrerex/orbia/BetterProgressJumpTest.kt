/*
 * Builds a cloud save that has level 4 for world 0 and places its bytes in the LocalPlayGames
 * snapshot store under "orbia_main". A fresh game then plays until it crashes, signs in from the
 * fail screen and restarts, and the better-progress popup must be open after that.
 */
package com.jalrerex.orbia

import Code.Index
import Code.Popup_FountBetterProgress
import Code.SaveDataVersion2
import Code.crash
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Output
import com.google.android.gms.games.LocalPlayGames
import host.GameHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Signing in from the fail screen finds further progress in the cloud; the next run offers the jump to it. */
@RunWith(RobolectricTestRunner::class)
class BetterProgressJumpTest {
    @Test
    fun betterCloudProgressOffersTheJump() {
        val save = SaveDataVersion2()
        save.level[0] = 4
        // When created with only a size, a Kryo Output cannot grow past 1024 bytes, so a larger
        // save would overflow here. toBytes returns only the bytes that were written.
        val out = Output(1024)
        // The data version is written before the serialized body, in that order.
        out.writeInt(save.dataVersion)
        save.serialize(Kryo(), out)
        LocalPlayGames.snapshots["orbia_main"] = out.toBytes()

        val h = GameHost()
        h.frames(60)
        h.tapButton("title_play")
        h.frames(60)
        h.crash()
        // The frames between taps give each screen and the sign-in time to settle before the next
        // step.
        h.tapButton("fail_gc")
        h.frames(90)
        h.signIn()
        h.frames(90)
        h.tapButton("fail_restart")
        h.frames(60)
        assertTrue(h.screen(), Index.gui.popup is Popup_FountBetterProgress)
    }
}
