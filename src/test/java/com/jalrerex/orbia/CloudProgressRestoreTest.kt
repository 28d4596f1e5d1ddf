/*
 * Writes a version-2 save into the Play Games snapshot store under "orbia_main". It then starts a
 * fresh host, signs in from the title and taps play, checking that the cloud level reaches the
 * screen.
 */
package com.jalrerex.orbia

import Code.SaveDataVersion2
import Code.signInFromTitle
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Output
import com.google.android.gms.games.LocalPlayGames
import host.GameHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudProgressRestoreTest {
    /** A fresh install (no app data) whose player saved level 5 to the cloud gets level 5 back on signing in. */
    @Test
    fun progressSavedToTheCloudComesBackOnAFreshInstall() {
        val save = SaveDataVersion2()
        save.level[0] = 4
        save.levelTile[0] = 2
        val out = Output(1024)
        // The snapshot bytes are an int data version followed by the Kryo-serialized save.
        out.writeInt(save.dataVersion)
        save.serialize(Kryo(), out)
        LocalPlayGames.snapshots["orbia_main"] = out.toBytes()

        val h = GameHost()
        h.signInFromTitle()
        h.tapButton("title_play")
        h.frames(360)
        // The stored level value 4 is expected to appear as "5 / 100".
        assertTrue(h.screen(), h.labels().contains("5 / 100"))
    }
}
