package com.jalrerex.orbia

import Code.SaveDataVersion2
import android.content.Context
import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Output
import com.google.android.gms.games.LocalPlayGames
import host.GameHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SilentSignInTest {
    /** A player who signed in on this install before is signed in at start without a tap and gets the cloud progress. */
    @Test
    fun signedInPlayerGetsCloudProgressAtStart() {
        val save = SaveDataVersion2()
        save.level[0] = 4
        val out = Output(1024)
        out.writeInt(save.dataVersion)
        save.serialize(Kryo(), out)
        LocalPlayGames.snapshots["orbia_main"] = out.toBytes()
        RuntimeEnvironment.getApplication().getSharedPreferences("gms_signin", Context.MODE_PRIVATE).edit()
            .putStringSet("granted_scopes", setOf("games", "drive.appfolder")).commit()

        val h = GameHost()
        h.frames(60)
        assertTrue(h.screen(), h.labels().contains("5 / 100"))
    }
}
