package com.jalrerex.orbia

import Code.MarksController
import Code.getGameCenter
import Code.signInFromTitle
import com.google.android.gms.games.LocalPlayGames
import host.GameHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudSaveSizeTest {
    /** A save that has grown past 1 KB, here with many skins unlocked, still reaches the cloud. */
    @Test
    fun aSaveLargerThanOneKilobyteReachesTheCloud() {
        val h = GameHost()
        h.signInFromTitle()
        for (id in 1..400) MarksController.mark_unlocked_insert(id, 0)
        getGameCenter().saveProgress()
        h.frames(30)
        assertTrue(LocalPlayGames.snapshots["orbia_main"]!!.size > 1024)
    }
}
