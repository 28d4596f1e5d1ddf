package Code

import com.badlogic.gdx.scenes.scene2d.Group
import host.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The enemies on the rings of a generated level of world 0, as the game moves them. */
@RunWith(RobolectricTestRunner::class)
class TileOrbitEnemyTest {

    private fun enemies(node: Group): List<TileOrbitEnemy> =
        node.children.flatMap { if (it is TileOrbitEnemy) listOf(it) else if (it is Group) enemies(it) else listOf() }

    private fun places(es: List<TileOrbitEnemy>) = es.map { it.position.x to it.position.y }

    @Test
    fun ringsTurnOnceThePetStandsBeforeThemAndABouncedEnemyFliesOffAndCloses() {
        val host = GameHost()
        host.frames(60)
        host.tapButton("title_play")
        val g = Index.game!!
        val next = enemies(g.tiles[1])
        val further = enemies(g.tiles[2])
        val nextAt = places(next)
        val furtherAt = places(further)
        host.frames(30)
        // the pet stands on the platform: the ring of tile 1 turns, the ring of tile 2 waits
        assertNotEquals(nextAt, places(next))
        assertEquals(furtherAt, places(further))

        val e = further[0]
        e.onPetTouch(makeBouncedOut = true)
        host.frames(5)
        assertTrue(e.banned_by_shield)
        assertNotEquals(furtherAt[0], e.position.x to e.position.y)
        host.frames(300)
        assertTrue(e.closed)
    }
}
