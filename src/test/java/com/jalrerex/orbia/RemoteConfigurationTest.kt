package com.jalrerex.orbia

import Code.Consts
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launcher's RemoteConfiguration copies fetched values into Consts, at start and on each return to the foreground. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigurationTest {

    @Test
    fun fetchedValuesChangeTheMatchingConsts() {
        val server = FirebaseRemoteConfig.getInstance().serverValues
        server["ADS_BANNER_MIN_LEVEL"] = "7"
        server["ADS_NATIVE_HIDE_BANNER"] = "NO"
        // A value that does not convert leaves its Consts alone, and the other keys still apply
        server["ADS_INTERSTITIAL_MIN_FAILS"] = "abc"
        // A map merges: keys the remote value leaves out keep their values
        server["WORLDS_UNLOCK_COSTS"] = "1:999"

        val host = GameHost()
        host.frames(10)
        assertEquals(7, Consts.ADS_BANNER_MIN_LEVEL)
        assertFalse(Consts.ADS_NATIVE_HIDE_BANNER)
        assertEquals(3, Consts.ADS_INTERSTITIAL_MIN_FAILS)
        assertEquals(mapOf(0 to 0, 1 to 999, 2 to -1, 1000 to 3000), Consts.WORLDS_UNLOCK_COSTS)

        // Back in the foreground the app fetches again
        server["ADS_BANNER_MIN_LEVEL"] = "9"
        host.controller.pause().stop().restart().start().resume()
        host.frames(2)
        assertEquals(9, Consts.ADS_BANNER_MIN_LEVEL)
    }
}
