package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lines of enemies of world 1 as the game shows them on a generated level. */
@RunWith(RobolectricTestRunner::class)
class TileLineEnemiesGeneratorTest {

    @Test
    fun linesOfAGeneratedLevelRepeatInWholeSetsAndMoveOnlyOnceThePetStandsBeforeThem() {
        val host = GameHost()
        host.frames(60)
        Vars.world = 1
        Vars.level[1] = 10
        Vars.levelTile[1] = 0
        host.tapButton("title_play")
        val g = Index.game!!
        val gens = g.shifter.children.filterIsInstance<TileLineEnemiesGenerator>()
        val bases = g.tiles.flatMap { t -> t.base!!.LINE.map { it to t } }
        assertEquals(bases.size, gens.size)
        for ((gen, bt) in gens.zip(bases)) {
            val sizes = bt.first.E.filter { it != 0f }.map { Math.floor(it.toDouble()).toFloat() * Consts.ENEMY_R }
            val sets = gen.E.size / sizes.size
            assertTrue(sets >= 2 && sets % 2 == 0)
            assertEquals((1..sets).flatMap { sizes }, gen.E.map { it.radius })
        }
        // the pet stands on the platform: the lines before tiles 1 and 2 move, those further on wait
        val y = gens.map { it.E.map { e -> e.position.y } }
        host.frames(30)
        for ((i, gen) in gens.withIndex()) {
            val moved = gen.E.map { it.position.y } != y[i]
            assertEquals("line $i of tile ${bases[i].second.base!!.myN}", bases[i].second.base!!.myN <= 2, moved)
        }
    }
}
