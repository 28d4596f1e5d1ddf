/*
 * Checks that PseudoRandom's floatRand sequence is fixed entirely by the four seeds passed to
 * writeSeeds, and that shiftSeeds moves it in a repeatable way. PseudoRandom is shared state, so
 * every sequence that gets compared is drawn right after its own writeSeeds call.
 */
package Code

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PseudoRandomTest {

    /**
     * Reads floatRand n times in a row, eight times by default.
     */
    private fun draw(n: Int = 8) = FloatArray(n) { PseudoRandom.floatRand }

    @Test
    fun theSameSeedsGiveTheSameSequenceAndOtherSeedsAnother() {
        PseudoRandom.writeSeeds(longArrayOf(1013, 7, 42, 9))
        val first = draw()
        // Random seeds and draws in between show that writeSeeds resets the whole state, not just
        // part of it.
        PseudoRandom.writeRandomSeeds()
        draw()
        PseudoRandom.writeSeeds(longArrayOf(1013, 7, 42, 9))
        assertArrayEquals(first, draw(), 0f)

        PseudoRandom.writeSeeds(longArrayOf(1013, 7, 42, 10))
        assertNotEquals(first.toList(), draw().toList())
    }

    @Test
    fun zeroSeedsStillGiveASequence() {
        PseudoRandom.writeSeeds(longArrayOf(0, 0, 0, 0))
        // Requires at least two distinct values among the eight draws.
        assertTrue(draw().toSet().size > 1)
    }

    @Test
    fun aShiftedVersionRepeatsAndDiffersFromTheUnshiftedLevel() {
        val seeds = longArrayOf(11, 22, 33, 44)
        PseudoRandom.writeSeeds(seeds)
        val plain = draw()
        PseudoRandom.writeSeeds(seeds)
        // A shift of 2 must give the same draws each time, and they must differ from both a shift
        // of 3 and no shift.
        PseudoRandom.shiftSeeds(2)
        val shifted = draw()
        PseudoRandom.writeSeeds(seeds)
        PseudoRandom.shiftSeeds(2)
        assertArrayEquals(shifted, draw(), 0f)
        PseudoRandom.writeSeeds(seeds)
        PseudoRandom.shiftSeeds(3)
        assertNotEquals(shifted.toList(), draw().toList())
        assertNotEquals(plain.toList(), shifted.toList())
    }
}
