package Code

import com.badlogic.gdx.math.MathUtils

/**
 * Seeded generator (xorshift128 over four 32-bit words): the same four seeds always give the
 * same sequence, which level layouts depend on.
 */
abstract class PseudoRandom {
    companion object {
        private const val MASK = 0xFFFFFFFFL

        private var s0 = 123456789L
        private var s1 = 362436069L
        private var s2 = 521288629L
        private var s3 = 88675123L

        /**
         * The next value in [0, 1); each read advances the sequence.
         */
        val floatRand: Float
            get() = (getInt() ushr 8).toFloat() / (1 shl 24).toFloat()

        /**
         * The next 32-bit value, 0 until 2^32, as a Long.
         */
        fun getInt(): Long {
            var t = s0 xor ((s0 shl 11) and MASK)
            t = t xor (t ushr 8)
            s0 = s1
            s1 = s2
            s2 = s3
            s3 = (s3 xor (s3 ushr 19) xor t) and MASK
            return s3
        }

        /**
         * Takes the first four seeds (32 bits of each). Each is bit-mixed first, so small seeds
         * such as 1013 do not start the sequence with near-zero values.
         */
        fun writeSeeds(seeds: LongArray) {
            s0 = mix(seeds[0] and MASK)
            s1 = mix(seeds[1] and MASK)
            s2 = mix(seeds[2] and MASK)
            s3 = mix(seeds[3] and MASK)
            // An all-zero state would only ever give zero.
            if (s0 == 0L && s1 == 0L && s2 == 0L && s3 == 0L) s3 = 88675123L
        }

        // The 32-bit finaliser of MurmurHash3: one-to-one, and every input bit reaches every
        // output bit.
        private fun mix(v: Long): Long {
            var h = v
            h = h xor (h ushr 16)
            h = (h * 0x85EBCA6BL) and MASK
            h = h xor (h ushr 13)
            h = (h * 0xC2B2AE35L) and MASK
            h = h xor (h ushr 16)
            return h
        }

        fun writeRandomSeeds() {
            writeSeeds(longArrayOf(MathUtils.random.nextLong(), MathUtils.random.nextLong(),
                MathUtils.random.nextLong(), MathUtils.random.nextLong()))
        }

        /**
         * Moves every seed by version steps of the golden-ratio constant, so each version gives
         * its own repeatable sequence.
         */
        fun shiftSeeds(version: Int) {
            val shift = version.toLong() * 0x9E3779B9L
            writeSeeds(longArrayOf(s0 + shift, s1 + shift * 3, s2 + shift * 5, s3 + shift * 7))
        }
    }
}
