/*
 * Checks the levels the game builds, using a single run that the title's play button starts once
 * for the whole class; the tests run in name order. play sets world, level, tile progress and
 * standLevel in Vars and resets the run with the given flags. showLevel drops tiles until a tile
 * past the level is built and returns that level's tiles, and layout turns them into comparable
 * strings of rings and lines. The tests compare those strings across replays, shuffles and remote
 * fixes, and count enemies, orbit distances and radii per world.
 */
package Code

import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The levels as the game builds and shows them: LevelsController, DifficultyController (all worlds), Tile. */
// the first test sees the run that Play on the title started
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class LevelGenerationTest {

    companion object {
        // the game keeps its state in statics: it starts once per class, and each test restarts the run
        var host: GameHost? = null
    }

    @Before
    fun start() {
        if (host == null) {
            host = GameHost()
            host!!.frames(60)
            host!!.tapButton("title_play")
        }
    }

    /** Restarts the run in world w at level l with the progress at tile t, as restart and "jump to best" do. */
    private fun play(w: Int, l: Int, t: Int = 0, params: MutableSet<String> = mutableSetOf()): Game {
        Vars.world = w
        Vars.level[w] = l
        Vars.levelTile[w] = t
        Vars.standLevel = l
        // reset rebuilds the run from those Vars; the Game returned is whatever Index.game holds
        // afterwards.
        Index.game!!.reset(params)
        return Index.game!!
    }

    /** Drops tiles until the level is left behind; gives the shown tiles of level l. */
    private fun showLevel(g: Game, l: Int): List<Tile> {
        // Stops once the last built tile belongs to another level, so all of level l has been
        // built; a world's last level never ends, which is why that test drops a fixed 40 tiles
        // instead.
        while (g.tiles.last().base!!.myLevel == l) g.dropNextTile()
        return g.tiles.filter { it.base!!.myLevel == l }
    }

    /**
     * One string per tile: number, position, then each orbit enemy's angle/size/ring radius/speed
     * and each line's enemies/speed/shift/angle, so equal lists mean equal layouts.
     */
    private fun layout(tiles: List<Tile>) = tiles.map { it.base!! }.map { t ->
        "${t.myN} ${t.x} ${t.y} " + t.E_ORBIT.joinToString { "${it.angle}/${it.size}/${it.orbit.radius}/${it.orbit.rotation_speed}" } +
            " | " + t.LINE.joinToString { "${it.E}/${it.speed}/${it.pos_shift}/${it.angle}" }
    }

    @Test
    fun aRunFromTheTitleStartsOnTheFirstLevelsPlatformAndRunsIntoTheNext() {
        val g = Index.game!!
        val level = showLevel(g, 0)
        // level_length counts the enemy tiles; the +1 is the platform at tile 0, with radius 2 ×
        // PLATFORM_R and no ring.
        assertEquals(DifficultyController.level_length(0, 0) + 1, level.size)
        assertEquals(Consts.PLATFORM_R * 2, level[0].base!!.radius, 0f)
        assertTrue(level[0].base!!.E_ORBIT.isEmpty())
        assertTrue(level.drop(1).all { it.base!!.E_ORBIT.isNotEmpty() })
        // The run starts at level 0's tile 0, so index level.size is the first tile after it, tile
        // 0 of level 1.
        val next = g.tiles[level.size].base!!
        assertEquals(1 to 0, next.myLevel to next.myN)
    }

    @Test
    fun levelComesOutTheSameWhenReplayedAndWhenJumpedInto() {
        for (w in listOf(0, 1, 2)) {
            val first = layout(showLevel(play(w, 30), 30))
            assertEquals("world $w", first, layout(showLevel(play(w, 30), 30)))
            // progress at tile 15: the run starts 10 tiles before it, the tiles before that are built and dropped
            val jumped = layout(showLevel(play(w, 30, 15, mutableSetOf("jump_to_best")), 30))
            // Jumping to tile 15 starts at tile 5, so the jumped list is the first one less its
            // first five tiles.
            assertEquals("world $w", first.takeLast(first.size - 5), jumped)
        }
    }

    @Test
    fun shuffledLevelGetsALayoutOfItsOwnAndKeepsIt() {
        val first = layout(showLevel(play(0, 12), 12))
        // After the version bump the next builds take another layout; tile 1 is compared because
        // tile 0 is the platform.
        LevelVersion.increment(0, 12)
        val shuffled = layout(showLevel(play(0, 12), 12))
        assertNotEquals(first[1], shuffled[1])
        assertEquals(shuffled, layout(showLevel(play(0, 12), 12)))
    }

    @Test
    fun eachWorldsLevelsHaveTheirLengthAndTilesTheRendererShows() {
        // World 1000 is checked alongside 0 to 2, at level 1, the middle level and the next to
        // last.
        for (w in listOf(0, 1, 2, 1000)) for (l in listOf(1, Consts.TOTAL_LEVELS[w] / 2, Consts.TOTAL_LEVELS[w] - 2)) {
            val g = play(w, l)
            val tiles = showLevel(g, l)
            val what = "world $w level $l"
            assertEquals(what, DifficultyController.level_length(w, l) + 1, tiles.size)
            for (tile in tiles.drop(1)) {
                val base = tile.base!!
                // world 1 sends lines of enemies across the way, the others rings of them
                assertEquals(what, w == 1, base.LINE.isNotEmpty())
                assertEquals(what, w != 1, base.E_ORBIT.isNotEmpty())
                val orbitEnemies = enemies(tile)
                assertEquals(what, base.E_ORBIT.size, orbitEnemies.size)
                for (e in orbitEnemies) {
                    val d = Math.hypot(e.position.x.toDouble(), e.position.y.toDouble())
                    // Each ring enemy sits beyond PLATFORM_R and inside 1.5 × ENEMY_ORBIT[5], with
                    // radius ENEMY_R or twice it.
                    assertTrue(what, d > Consts.PLATFORM_R && d < Consts.ENEMY_ORBIT[5] * 1.5f)
                    assertTrue(what, e.radius == Consts.ENEMY_R || e.radius == Consts.ENEMY_R * 2)
                }
            }
            // rings on a tile keep a size class between them
            for (tile in tiles) {
                // Neighbouring ring ids on a tile differ by at least 2: ids 1 and 3 pass, 1 and 2
                // do not.
                val ids = tile.base!!.E_ORBIT.map { it.orbit }.distinct().map { it.id }.sorted()
                assertTrue(what, ids.zipWithNext().all { (a, b) -> b - a >= 2 })
            }
            // Line generators hang on the shifter, one per LINE entry over all the level's tiles;
            // each line enemy is 1, 2 or 4 times ENEMY_R.
            val lines = g.shifter.children.filterIsInstance<TileLineEnemiesGenerator>()
            assertEquals(what, tiles.sumOf { it.base!!.LINE.size }, lines.size)
            for (line in lines) {
                assertTrue(what, line.E.isNotEmpty())
                assertTrue(what, line.E.all { it.radius / Consts.ENEMY_R in listOf(1f, 2f, 4f) })
            }
        }
    }

    @Test
    fun laterLevelsAreHarderByFasterEnemiesNarrowerGapsAndFullerLines() {
        for (w in listOf(0, 2, 1000)) {
            val early = showLevel(play(w, 2), 2).flatMap { it.base!!.E_ORBIT.map { e -> e.orbit } }.distinct()
            val late = showLevel(play(w, Consts.TOTAL_LEVELS[w] - 2), Consts.TOTAL_LEVELS[w] - 2).flatMap { it.base!!.E_ORBIT.map { e -> e.orbit } }.distinct()
            // Hardness is taken as |rotation_speed| × radius, averaged over the distinct rings of
            // each level.
            assertTrue("world $w", late.map { Math.abs(it.rotation_speed) * it.radius }.average() > early.map { Math.abs(it.rotation_speed) * it.radius }.average())
            // the free angle narrows where the level range is wide enough to tell
            if (w == 0) assertTrue(late.map { it.min_empty_step }.average() < early.map { it.min_empty_step }.average())
        }
        // World 1 is judged by its lines instead: the count of non-zero E entries per tile, and a
        // late speed over 1.3 times the early one.
        val early = showLevel(play(1, 2), 2).drop(1).map { it.base!!.LINE.toList() }
        val late = showLevel(play(1, 58), 58).drop(1).map { it.base!!.LINE.toList() }
        assertTrue(late.map { l -> l.sumOf { it.E.count { e -> e != 0f } } }.average() > early.map { l -> l.sumOf { it.E.count { e -> e != 0f } } }.average())
        assertTrue(late.flatten().map { Math.abs(it.speed) }.average() > early.flatten().map { Math.abs(it.speed) }.average() * 1.3)
    }

    @Test
    fun orbitEnemiesRepeatInEverySectorAfterTheFreeAngle() {
        for (tile in showLevel(play(0, 60), 60).drop(1)) {
            for ((orbit, es) in tile.base!!.E_ORBIT.groupBy { it.orbit }) {
                // Each ring is symmetry copies of one sector of 2π / symmetry, for example about
                // 2.094 for symmetry 3; every angle needs a partner one sector on, wrapped past
                // 2π, and angles are negated for rings with positive speed before the check.
                val sector = Math.PI.toFloat() * 2 / orbit.symmetry
                assertEquals(0, es.size % orbit.symmetry.toInt())
                val angles = es.map { it.angle * if (orbit.rotation_speed > 0) -1 else 1 }
                for (a in angles) {
                    assertTrue(a % sector >= orbit.min_empty_step - 0.001f)
                    assertTrue(angles.any { Math.abs(it - (a + sector)) < 0.001f || Math.abs(it - (a + sector - 2 * Math.PI.toFloat())) < 0.001f })
                }
            }
        }
    }

    @Test
    fun anUpgradeTileIsShownUntilPassedThenLeftOutAndTheNextTakesItsStep() {
        // world 1 has an upgrade on level 3, tile 4
        val fresh = showLevel(play(1, 3), 3).map { it.base!! }
        assertEquals("upgrade", fresh[4].bonus?.type)
        // Progress at tile 5 is past the upgrade on tile 4, so the replay leaves tile 4 out and
        // its numbers run 0 to 3, then 5 to 8.
        val replay = showLevel(play(1, 3, 5), 3).map { it.base!! }
        assertEquals(listOf(0, 1, 2, 3, 5, 6, 7, 8), replay.map { it.myN })
        // Tile 5 moves up to where tile 3 plus the step from tile 4 to tile 5 puts it: x3 + (x5 −
        // x4).
        assertEquals(fresh[5].x - fresh[4].x + fresh[3].x, replay[4].x, 0.01f)
        assertEquals(fresh[5].y - fresh[4].y + fresh[3].y, replay[4].y, 0.01f)
    }

    @Test
    fun theLastLevelOfAWorldRunsOnWithoutEnd() {
        for (w in listOf(1, 2)) {
            val last = Consts.TOTAL_LEVELS[w] - 1
            val g = play(w, last)
            // 40 drops stay in the last level: every tile keeps that level, and every tile after
            // the first carries rings or lines.
            repeat(40) { g.dropNextTile() }
            assertTrue(g.tiles.all { it.base!!.myLevel == last })
            assertTrue(g.tiles.drop(1).all { it.base!!.E_ORBIT.isNotEmpty() || it.base!!.LINE.isNotEmpty() })
        }
    }

    private fun orbits(w: Int, l: Int) = showLevel(play(w, l), l).flatMap { it.base!!.E_ORBIT.map { e -> e.orbit } }.distinct()

    @Test
    fun remoteConfigFixesALevelsLengthVersionSpeedAndEffects() {
        // Level 5 of world 1 is fixed to 3 enemy tiles, 4 with the platform.
        Consts.LEVEL_FIX_LENGTH[1] = mutableMapOf(5 to 3)
        assertEquals(4, showLevel(play(1, 5), 5).size)

        val plain = orbits(0, 66)
        // Factor 2 doubles each ring's rotation_speed; the rings are compared pairwise in build
        // order.
        Consts.LEVEL_FIX_SPEED[0] = mutableMapOf(66 to 2f)
        val fast = orbits(0, 66)
        for ((a, b) in plain.zip(fast)) assertEquals(a.rotation_speed * 2, b.rotation_speed, 0.0001f)

        assertTrue(plain.any { it.effect != null })
        // With the level listed, no ring keeps an effect.
        Consts.LEVEL_WITHOUT_EFFECT[0] = mutableSetOf(66)
        assertTrue(orbits(0, 66).all { it.effect == null })
        // the effects of world 1's lines: their sway and swing
        fun swaying() = showLevel(play(1, 40), 40).flatMap { it.base!!.LINE.toList() }.count { it.e_x_sin_f != 0f || it.rot_sin_alpha_shift != 0f }
        assertTrue(swaying() > 0)
        Consts.LEVEL_WITHOUT_EFFECT[1] = mutableSetOf(40)
        assertEquals(0, swaying())

        val first = layout(showLevel(play(0, 66), 66))
        // A remote version of 1 for level 66 changes tile 1's layout, as LevelVersion.increment
        // did for level 12.
        Consts.LEVEL_VERSION[0] = mutableMapOf(66 to 1)
        assertNotEquals(first[1], layout(showLevel(play(0, 66), 66))[1])
    }

    /**
     * Collects TileOrbitEnemy actors at any depth under node, so the counts are checked on the
     * actors shown as well as on the base data.
     */
    private fun enemies(node: com.badlogic.gdx.scenes.scene2d.Group): List<TileOrbitEnemy> =
        node.children.flatMap { if (it is TileOrbitEnemy) listOf(it) else if (it is com.badlogic.gdx.scenes.scene2d.Group) enemies(it) else listOf() }
}
