/*
 * Checks BoostersController's offer conditions and prices through direct calls on its shared
 * global state, with no launcher involved. Because these globals keep their values between tests
 * in one JVM, fresh() resets every counter and flag the tests touch. Each test then sets progress
 * through Vars.level, Vars.levelTile, Vars.standLevel and Stats, and reads the cond_* flags or the
 * getCost_* results. Expected costs are built from Consts values, not literals.
 */
package Code

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class BoostersControllerTest {

    @Before
    fun fresh() {
        Vars.world = 0
        // After this reset, the best place in world 0 is level 3, tile 4.
        Vars.level = mutableMapOf(0 to 3)
        Vars.levelTile = mutableMapOf(0 to 4)
        // A use count of 0 is the first, free use, as the pricing tests show.
        BoostersController.used_continue = 0
        BoostersController.used_shuffle = 0
        BoostersController.used_supershield = 0
        BoostersController.premium_daily_continue = 0
        // Clears bonuses left by a mark that wear() put on in another test.
        MarkBonus.reset()
        adsController.disabled = false
        BoostersController.unlocked_continue = false
        BoostersController.unlocked_shuffle = false
        Gui_CounterCoins.coins_unlocked = true
        // A fresh Stats map, so fails recorded by earlier tests don't count.
        Stats.dict = mutableMapOf()
    }

    // Standing at the best place of world 0, level 7 tile 3, after some fails there.
    private fun failedAtBest(levelFails: Int, tileFails: Int) {
        Vars.level[0] = 7
        Vars.levelTile[0] = 3
        // Standing level and best level match here, which is what makes the fails count as fails
        // at the best place.
        Vars.standLevel = 7
        Stats.setValue(0, "best_level_fails", levelFails)
        Stats.setValue(0, "best_tile_fails", tileFails)
    }

    @Test
    fun continueIsOfferedAndPushedOnceAfterThreeFailsAtTheBestLevel() {
        failedAtBest(2, 0)
        // Two fails at the best level are still below the threshold, so nothing is offered.
        BoostersController.check_condition_continue()
        assertFalse(BoostersController.cond_available_continue)
        failedAtBest(3, 0)
        BoostersController.check_condition_continue()
        assertTrue(BoostersController.cond_available_continue && BoostersController.cond_important_continue)
        assertTrue(BoostersController.cond_push_continue)
        // A second check keeps the offer but drops the push, so the push comes only once.
        BoostersController.check_condition_continue()
        assertTrue(BoostersController.cond_available_continue)
        assertFalse(BoostersController.cond_push_continue)
        // Standing one level below the best keeps the offer but no longer marks it as important.
        Vars.standLevel = 6
        BoostersController.check_condition_continue()
        assertTrue(BoostersController.cond_available_continue)
        assertFalse(BoostersController.cond_important_continue)
    }

    @Test
    fun shuffleComesOnlyAfterContinueAndFourFailsOnTheBestTile() {
        failedAtBest(10, 4)
        // Checking the shuffle alone, before continue has been offered, gives nothing even with
        // enough fails on the tile.
        BoostersController.check_condition_shuffle()
        assertFalse(BoostersController.cond_available_shuffle)
        failedAtBest(3, 3)
        // Three fails on the best tile are enough for continue but not for the shuffle.
        BoostersController.check_conditions()
        assertTrue(BoostersController.cond_available_continue)
        assertFalse(BoostersController.cond_available_shuffle)
        failedAtBest(3, 4)
        BoostersController.check_conditions()
        assertTrue(BoostersController.cond_available_shuffle && BoostersController.cond_push_shuffle)
    }

    @Test
    fun noContinueOrShuffleOnTheLastLevelNorInTheFacebookWorld() {
        BoostersController.unlocked_continue = true
        BoostersController.unlocked_shuffle = true
        // World 1000 is the world the test name calls the Facebook world; there neither booster is
        // offered, even unlocked and standing at its best place.
        Vars.world = 1000
        Vars.level[1000] = 7
        Vars.levelTile[1000] = 3
        Vars.standLevel = 7
        BoostersController.check_conditions()
        assertFalse(BoostersController.cond_available_continue || BoostersController.cond_available_shuffle)
        Vars.world = 0
        failedAtBest(10, 4)
        BoostersController.check_conditions()
        assertTrue(BoostersController.cond_available_continue && BoostersController.cond_available_shuffle)
        // TOTAL_LEVELS[0] - 1 is the last level of world 0.
        Vars.standLevel = Consts.TOTAL_LEVELS[0] - 1
        Vars.level[0] = Vars.standLevel
        BoostersController.check_conditions()
        assertFalse(BoostersController.cond_available_continue || BoostersController.cond_available_shuffle)
    }

    @Test
    fun continueIsFreeFirstThenPricedByTheBestTileWithTheBaseAsFloor() {
        assertEquals(0, BoostersController.getCost_continue())
        BoostersController.used_continue = 1
        // At tile 4, left by fresh(), the base cost is charged; at tile 30 the tile product is
        // larger and is charged instead.
        assertEquals(Consts.BOOSTER_COST_CONTINUE, BoostersController.getCost_continue())
        Vars.levelTile[0] = 30
        assertEquals(30 * Consts.BOOSTER_COST_CONTINUE_TILE_F, BoostersController.getCost_continue())
    }

    @Test
    fun everyFifthContinueComesWithPepperAndCostsNothing() {
        val paid = (1..12).filter { used ->
            BoostersController.used_continue = used
            BoostersController.getCost_continue() > 0
        }
        // Uses 5 and 10 cost nothing, so every fifth paid-for use is free.
        assertEquals(listOf(1, 2, 3, 4, 6, 7, 8, 9, 11, 12), paid)
        BoostersController.used_continue = 0
        // The first free use, at 0, is not a pepper continue; the one at 5 is.
        assertFalse(BoostersController.continue_with_pepper_is_next())
        BoostersController.used_continue = 5
        assertTrue(BoostersController.continue_with_pepper_is_next())
    }

    // The player wears mark id of world 0, as the skins shop leaves it.
    private fun wear(id: Int) {
        // The mark is unlocked before it is made current, and MarkBonus.apply turns the worn mark
        // into the bonuses the prices read.
        MarksController.mark_unlocked_insert(id, 0)
        MarksController.MARK_CURRENT[0] = id
        MarkBonus.apply()
    }

    @Test
    fun aFreeContinueMarkADailyPremiumContinueOrNoAdsChangeTheContinuePrice() {
        BoostersController.used_continue = 1
        // Mark 22 makes the continue free; wear(0) takes that away again.
        wear(22)
        assertEquals(0, BoostersController.getCost_continue())
        wear(0)
        BoostersController.premium_daily_continue = 1
        assertEquals(0, BoostersController.getCost_continue())
        BoostersController.premium_daily_continue = 0
        adsController.disabled = true
        Vars.levelTile[0] = 30
        // With ads off at tile 30, the price is capped at the smaller of the emergency-shield cost
        // and the base continue cost.
        assertEquals(minOf(Consts.BOOSTER_COST_EMERGENCY_SHIELD, Consts.BOOSTER_COST_CONTINUE), BoostersController.getCost_continue())
    }

    @Test
    fun shuffleAndSuperShieldAreFreeOnlyForTheirFreeUses() {
        assertEquals(0, BoostersController.getCost_shuffle())
        assertEquals(0, BoostersController.getCost_superShield())
        // forced = true charges even on the free use: half the video reward.
        assertEquals(Consts.COINS_BONUS_VIDEO_REWARD / 2, BoostersController.getCost_superShield(forced = true))
        BoostersController.used_shuffle = 1
        BoostersController.used_supershield = 1
        assertEquals(Consts.BOOSTER_COST_SHUFFLE, BoostersController.getCost_shuffle())
        assertEquals(Consts.COINS_BONUS_VIDEO_REWARD / 2, BoostersController.getCost_superShield())
    }

    @Test
    fun inGameBoostersTakeTheDiscountOfTheWornMarkRoundedToACoin() {
        wear(0)
        assertEquals(Consts.BOOSTER_COST_BONUS_SHIELD, BoostersController.getCost_inGame_shield())
        wear(8)
        // Mark 8 takes 20% off, and the price is rounded to a whole coin.
        assertEquals(Math.round(Consts.BOOSTER_COST_BONUS_SHIELD * 0.8f), BoostersController.getCost_inGame_shield())
        assertEquals(Math.round(Consts.BOOSTER_COST_BONUS_SLOWMO * 0.8f), BoostersController.getCost_inGame_slowmo())
        assertEquals(Math.round(Consts.BOOSTER_COST_BONUS_PETSPEED * 0.8f), BoostersController.getCost_inGame_speed())
    }

    @Test
    fun betterProgressFromElsewhereSpendsTheFreeUsesButNeverLowersCounts() {
        BoostersController.used_shuffle = 4
        // better_progress_loaded spends the free continue, so the base price is due at tile 4, and
        // it unlocks all three boosters, but it leaves the used_shuffle count of 4 as it was.
        BoostersController.better_progress_loaded()
        assertEquals(Consts.BOOSTER_COST_CONTINUE, BoostersController.getCost_continue())
        assertEquals(4, BoostersController.used_shuffle)
        assertTrue(BoostersController.unlocked_continue && BoostersController.unlocked_shuffle && BoostersController.unlocked_supershield)
    }
}
