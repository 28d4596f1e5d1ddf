/*
 * Drives MarksController's pet-skin marks directly over a running game: unlocking by purchase,
 * restore, level progress, a picked-up bonus, watched videos and play time, equipping, and the bit
 * string sent to a server. The host is built once per process and kept in the companion. @Before
 * clears the popup queue and resets world 0's progress, Stats and every mark map. popupShown looks
 * for a Popup_PetSkinUnlocked in the queue, which tells a shown unlock from a quiet one.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarksControllerTest {

    companion object {
        // The game starts once a process (its sound thread cannot start twice).
        private var started: GameHost? = null
    }

    private lateinit var host: GameHost

    @Before
    fun start() {
        // Reuses the host of an earlier test; only the first test builds one.
        host = started ?: GameHost().also { started = it }
        Index.gui.clearPopupsQueue()
        Vars.world = 0
        Vars.level = mutableMapOf(0 to 0)
        Vars.levelTile = mutableMapOf(0 to 0)
        Stats.dict = mutableMapOf()
        MarksController.MARK_UNLOCKED = mutableMapOf()
        MarksController.MARK_CURRENT = mutableMapOf()
        MarksController.SHOP_BADGE = mutableMapOf()
        MarksController.VIDEOS_SEEN = mutableMapOf()
    }

    private fun popupShown(): Boolean = Index.gui.popupsQueue.any { it is Popup_PetSkinUnlocked }

    @Test
    fun aPurchasedMarkIsUnlockedEquippedAndShownAndANoAdsMarkTurnsAdsOff() {
        // A purchase with true unlocks mark 23 of world 0, equips it, turns ads off and queues the
        // popup.
        MarksController.apply_iap("com.example.orbia.petskin_w0_23", "purchase", true)
        assertTrue(MarksController.mark_unlocked("com.example.orbia.petskin_w0_23"))
        assertEquals(23, MarksController.mark_current_get())
        assertTrue(adsController.disabled)
        assertTrue(popupShown())
    }

    @Test
    fun aRestoredPurchaseIsUnlockedQuietlyWithoutBeingEquipped() {
        // A server restore unlocks mark 24 in world 1 but sets no current mark there and queues no
        // popup.
        MarksController.apply_iap("com.example.orbia.petskin_w1_24", "server", false)
        assertTrue(MarksController.mark_unlocked_contains(24, 1))
        assertNull(MarksController.MARK_CURRENT[1])
        assertFalse(popupShown())
    }

    @Test
    fun progressMarksUnlockOnceTheirLevelIsPassedAndOpenTheShop() {
        assertFalse(MarksController.shop_unlocked())
        Vars.level[0] = 6
        Vars.level[1] = 5
        // Level 6 in world 0 passes mark 1's level, while level 5 in world 1 does not; with
        // midWorld true the unlock badges shop page 1 and queues no popup.
        MarksController.check_progress_marks(midWorld = true)

        assertTrue(MarksController.mark_unlocked_contains(1, 0))
        assertFalse(MarksController.mark_unlocked_contains(4, 0))
        assertFalse(MarksController.mark_unlocked_contains(1, 1))
        assertTrue(MarksController.shop_unlocked())
        assertEquals(setOf(1), MarksController.shop_get_badge_pages(0))
        assertFalse(popupShown())

        Vars.level[1] = 6
        // With midWorld false, the unlock of mark 1 in world 1 queues the popup.
        MarksController.check_progress_marks(midWorld = false)
        assertTrue(MarksController.mark_unlocked_contains(1, 1))
        assertTrue(popupShown())
    }

    @Test
    fun theSkinBonusOfAProgressMarkSitsOnItsTileUntilPickedUpAndThenUnlocksIt() {
        // Mark 1's bonus sits on level 5, tile 3; tile 2 has none, and once the mark is unlocked
        // that tile gives null too.
        assertEquals(1, MarksController.get_progress_mark(5, 3, checkUnlocked = true))
        assertNull(MarksController.get_progress_mark(5, 2, checkUnlocked = true))
        Vars.standLevel = 5
        // unlock_progress_mark takes its level from standLevel, here 5.
        MarksController.unlock_progress_mark()
        assertTrue(MarksController.mark_unlocked_contains(1, 0))
        assertTrue(popupShown())
        assertNull(MarksController.get_progress_mark(5, 3, checkUnlocked = true))
    }

    @Test
    fun aVideoMarkUnlocksAndIsEquippedOnTheViewThatReachesItsCost() {
        val cost = MarksController.video_get_info(3, 0).second
        // cost − 1 views are counted but unlock nothing; the view that brings the count to cost
        // unlocks and equips mark 3.
        repeat(cost - 1) { MarksController.video_watched(3, 0) }
        assertFalse(MarksController.mark_unlocked_contains(3, 0))
        assertEquals(cost - 1, MarksController.video_get_info(3, 0).first)

        MarksController.video_watched(3, 0)
        assertTrue(MarksController.mark_unlocked_contains(3, 0))
        assertEquals(3, MarksController.mark_current_get())
    }

    @Test
    fun aStoredMarkThatIsNotUnlockedFallsBackToTheDefault() {
        MarksController.MARK_CURRENT[0] = 7
        // Mark 7 is stored but locked, so it reads as the default 0 until it is unlocked.
        assertEquals(0, MarksController.mark_current_get())
        MarksController.mark_unlocked_insert(7, 0)
        assertEquals(7, MarksController.mark_current_get())
    }

    @Test
    fun underPlayPassGoldenMarksUnlockAfterTheirPlayTimeAndComeBackAsPurchasesAfter() {
        MarksController.playPassOn()
        assertFalse(MarksController.isGoldenSkin(29, 0))
        // A time of 20·60·60 = 72000 does not unlock mark 29 and 21·60·60 does, while mark 27
        // stays locked.
        Stats.setValue(0, "time", 20 * 60 * 60)
        MarksController.check_timed_marks()
        assertFalse(MarksController.mark_unlocked_contains(29, 0))
        Stats.setValue(0, "time", 21 * 60 * 60)
        MarksController.check_timed_marks()
        assertTrue(MarksController.mark_unlocked_contains(29, 0))
        assertFalse(MarksController.mark_unlocked_contains(27, 0))

        // With the pass off, mark 29 is golden again, and even 1000·60·60 unlocks no mark 27.
        MarksController.playPassOff()
        assertTrue(MarksController.isGoldenSkin(29, 0))
        Stats.setValue(0, "time", 1000 * 60 * 60)
        MarksController.check_timed_marks()
        assertFalse(MarksController.mark_unlocked_contains(27, 0))
    }

    @Test
    fun unlockedMarksGoToTheServerAsABitStringAndComeBackFromIt() {
        MarksController.unlock_mark(4, 0, setFromServer = true, newInGame = false)
        MarksController.unlock_mark(1, 0, setFromServer = true, newInGame = false)
        // Character i stands for mark i: marks 0, 1 and 4 give 11001, so mark 0 counts as unlocked
        // without an unlock_mark call.
        assertEquals("11001", MarksController.server_get_mark_unlocked(0))

        MarksController.MARK_UNLOCKED = mutableMapOf()
        // Reading 10011 back sets marks 0, 3 and 4.
        MarksController.server_set_mark_unlocked("10011", 0)
        assertEquals(setOf(0, 3, 4), MarksController.MARK_UNLOCKED[0])
    }
}
