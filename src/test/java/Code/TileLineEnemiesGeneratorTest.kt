/*
 * Checks the enemy lines that a running game of world 1 builds for a generated level. A single
 * GameHost lives in the companion object, and the @Before hook starts it only once: it sets the
 * stored level and tile, taps play and waits for the pet to land. After that, every test reads the
 * same Index.game, its tiles and the TileLineEnemiesGenerator children of its shifter. Since the
 * state is shared, the 300 frames that the bouncing test runs also carry over into whichever tests
 * JUnit runs after it.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lines of enemies of world 1 as the game shows them on a generated level. */
@RunWith(RobolectricTestRunner::class)
class TileLineEnemiesGeneratorTest {

    companion object {
        // the game keeps its state in statics: it starts once per class, on level 11 of world 1
        var host: GameHost? = null
    }

    @Before
    fun start() {
        // JUnit makes a new test instance for each method, so the game is kept in the companion
        // and a second call returns here before a second game starts.
        if (host != null) return
        host = GameHost()
        host!!.frames(60)
        Vars.world = 1
        // The stored level and tile for world 1 are set before play is tapped, so the level that
        // gets generated follows these values.
        Vars.level[1] = 10
        Vars.levelTile[1] = 0
        host!!.tapButton("title_play")
        // the pet lands on the platform
        host!!.frames(120)
    }

    @Test
    fun linesOfAGeneratedLevelRepeatInWholeSetsAndMoveOnlyOnceThePetStandsBeforeThem() {
        val g = Index.game!!
        val gens = g.shifter.children.filterIsInstance<TileLineEnemiesGenerator>()
        // Each tile's base LINE entries are flattened in tile order and paired with their tile,
        // and the zip below matches them to the generators in the shifter's child order.
        val bases = g.tiles.flatMap { t -> t.base!!.LINE.map { it to t } }
        assertEquals(bases.size, gens.size)
        for ((gen, bt) in gens.zip(bases)) {
            // A line's enemy sizes come from its nonzero E entries, floored and then scaled; an
            // entry of 2.7, for example, gives 2 × ENEMY_R.
            val sizes = bt.first.E.filter { it != 0f }.map { Math.floor(it.toDouble()).toFloat() * Consts.ENEMY_R }
            // This is integer division: a line of 3 sizes with 6 enemies gives 2 sets, and 7
            // enemies would also give 2, but then the radius check below fails.
            val sets = gen.E.size / sizes.size
            assertTrue(sets >= 2 && sets % 2 == 0)
            // The expected radii are the line's sizes repeated sets times, in order, so [a, b]
            // with 2 sets must read [a, b, a, b].
            assertEquals((1..sets).flatMap { sizes }, gen.E.map { it.radius })
        }
        // the pet stands on the platform: the lines before tiles 1 and 2 move, those further on wait
        val y = gens.map { it.E.map { e -> e.position.y } }
        host!!.frames(30)
        for ((i, gen) in gens.withIndex()) {
            // A line counts as moved if any enemy's y differs from the one recorded 30 frames
            // earlier.
            val moved = gen.E.map { it.position.y } != y[i]
            assertEquals("line $i of tile ${bases[i].second.base!!.myN}", bases[i].second.base!!.myN <= 2, moved)
        }
    }

    @Test
    fun aPetOnAnEnemyOfALineHitsItAndAPetOnItsTileDoesNot() {
        val g = Index.game!!
        val tile = g.tiles[1]
        val gen = g.shifter.children.filterIsInstance<TileLineEnemiesGenerator>().first()
        val pet = g.pet
        val enemy = gen.E.first { Mate.nodeOnScreen(it, 0f) }
        val at = CGPoint(Mate.nodeGlobalPos(enemy))
        // sceneToLocal rewrites the point in place into the pet's parent coordinates, so the pet
        // ends up exactly on the enemy.
        pet.parent!!.sceneToLocal(at)
        pet.position.set(at.x, at.y)
        assertTrue(tile.checkEnemiesCollisionWithPet(pet))
        val home = CGPoint(Mate.nodeGlobalPos(tile))
        pet.parent!!.sceneToLocal(home)
        pet.position.set(home.x, home.y)
        assertFalse(tile.checkEnemiesCollisionWithPet(pet))
    }

    @Test
    fun anEnemyBouncedByTheShieldLeavesAloneAndTheRestOfItsLineStays() {
        val gen = Index.game!!.shifter.children.filterIsInstance<TileLineEnemiesGenerator>().first()
        val enemy = gen.E.first { Mate.nodeOnScreen(it, 0f) }
        // The touch is forced; 300 frames then let the bounced enemy fly off and close, while at
        // least one enemy of the same line stays open.
        enemy.onPetTouch(forced = true)
        host!!.frames(300)
        assertTrue(enemy.closed)
        assertTrue(gen.E.any { !it.closed })
    }
}
