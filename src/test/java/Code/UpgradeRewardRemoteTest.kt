package Code

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A reward size fetched from remote config reaches the upgrade table. */
@RunWith(RobolectricTestRunner::class)
class UpgradeRewardRemoteTest {
    @Test
    fun theFetchedSmallRewardPaysTheFirstUpgrade() {
        FirebaseRemoteConfig.getInstance().serverValues["UPGRADE_REWARD_S"] = "999"
        GameHost().frames(10)
        // Past world 0's first upgrade (level 2, tile 4), a small one
        Vars.level[0] = 2
        Vars.levelTile[0] = 5
        assertEquals(999, BonusesController.getProgressUpgrade()!!.getReward())
    }
}
