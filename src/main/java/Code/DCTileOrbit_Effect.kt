/*
 * Randomly sets up two independent orbit effects, D and S, whose results other code reads through
 * the read-only public fields. setD and setS each pick a type from a weight array with
 * typeFromChances and clamp level to 0..1. They then derive counters, angle factors and shifts
 * from the type, the level and fresh random draws. random() draws from PseudoRandom when
 * with_pseudo_random is true and from Mate otherwise, so that flag has to be set before setD or
 * setS is called.
 */
package Code

import com.badlogic.gdx.math.MathUtils
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min

class DCTileOrbit_Effect {
    /**
     * Stays -1 until setD picks a type, and stays -1 when the weights are empty or add up to zero.
     */
    var d_type = -1
        private set
    var d_min = 0F
        private set
    var d_max = 0F
        private set
    var d_available = false
        private set
    var d_counter_f = 0F
        private set
    var d_counter_orbit_shift = 0F
        private set
    var d_angle_f = 0F
        private set
    var d_counter_enemyn_shift = 0F
        private set
    private var s_type = -1
    var s_sin_f = 0F
        private set
    var s_angle_f = 0F
        private set
    var s_sin_add = 1F
        private set
    var s_counter_f = 0F
        private set
    var s_available = false
        private set
    var s_speed_cut_available = false
        private set
    var s_speed_cut_min = 0F
        private set
    var s_speed_cut_max = 0F
        private set
    var d_start_f = 1F
        private set
    var s_start_f = 1F
        private set
    var with_pseudo_random = true
    fun random():Float {
        if (with_pseudo_random) {
            return PseudoRandom.floatRand
        } else {
            return Mate.random()
        }
    }

    /**
     * Returns early, leaving d_available unchanged, when no type is picked. Each random() call
     * below is a separate draw, so neighbouring conditions test different values.
     */
    fun setD(chances: FloatArray, level: Float) {
        d_type = typeFromChances(chances)
        if (d_type < 0) {
            return
        }
        d_available = true
        val lvl = min(1F, max(0F, level))
        if (logginLevel >= 2) { println(">> EFFECT :: D TYPE CHOOSED == ${d_type} from ${chances}") }
        when (d_type) {
            0 -> { // rodnoi
                d_angle_f = 0F
                // Example: a draw of 0.5 gives a d_counter_f of 4, so a non-zero orbit shift would
                // be 2π times a second draw, divided by 4.
                d_counter_f = 2F + 4F * random()
                d_start_f = 0.2F + 0.1F * random()
                // A higher level makes a zero orbit shift less likely: at level 1 the draw must
                // exceed 0.8 to zero it.
                if (random() > (0.5F + 0.3F * lvl)) {
                    d_counter_orbit_shift = 0F
                } else {
                    d_counter_orbit_shift = (PI.toFloat().f * random() * 2F) / d_counter_f
                }
                // Below level 0.3 the enemy shift is always zero.
                if (random() > (0.65F) || lvl < 0.3F) {
                    d_counter_enemyn_shift = 0F
                } else {
                    d_counter_enemyn_shift = (PI.toFloat().f * (if (random() > 0.6F) 1F else 1.5F)) / d_counter_f
                }

            }
            1 -> { // obychnie
                val r = random()
                if (lvl == 0F) {
                    d_angle_f = 1F
                    d_counter_f = 2F
                    d_start_f = 0.2F
                    d_counter_enemyn_shift = 1F / 2F
                } else {
                    if (r < 0.33F) {
                        d_angle_f = 1F
                    } else if (r < 0.66F) {
                        d_angle_f = 0.5F
                    } else {
                        d_angle_f = 2F
                    }
                    // The spread grows with level. At level 0.5 and for draws in 0..1, the counter
                    // falls in 2..3 and the start in 0.2..0.25.
                    d_counter_f = 2F + 2F * random() * lvl
                    d_start_f = 0.2F + 0.1F * random() * lvl
                    // When this draw fails, d_counter_orbit_shift keeps the value it already had.
                    if (random() > (1F - 0.5F * lvl)) {
                        d_counter_orbit_shift = (PI.toFloat().f * random() * 2F) / d_counter_f
                    }
                    if (d_angle_f == 0.5F) {
                        d_counter_enemyn_shift = (0.5F - 0.4F * random() * lvl) / d_counter_f
                    } else if (d_angle_f == 1F) {
                        // For draws in 0..1, m is a bucket from 0 to 3. Bucket 0 gives a random
                        // shift. Bucket 1, or any level under 0.4, gives 2 / d_counter_f. Buckets
                        // 2 and 3 give 3 or 4 / d_counter_f.
                        val m = MathUtils.floor(4 * random())
                        if (m < 1F) {
                            d_counter_enemyn_shift = (1.5F) * random() / d_counter_f
                        } else if (m < 2F || lvl < 0.4F) {
                            d_counter_enemyn_shift = 2F / d_counter_f
                        } else {
                            d_counter_enemyn_shift = (if (random() > 0.5F) 3F else 4F) / d_counter_f
                        }
                    } else if (d_angle_f == 2F) {
                        d_counter_enemyn_shift = (1F - random() * lvl) / d_counter_f
                    } else {
                        d_counter_enemyn_shift = 0F
                    }
                }
            }
            else -> {
                if (logginLevel >= 2) { println("DCTileOrbit_Effect :: setD :: type ${d_type} is not setuped") }
                // Marks an unknown type index as unavailable, but the rare min/max step below
                // still runs.
                d_available = false
            }
        }
        // Only above level 0.5 and on a draw over 0.95, this sets d_max or d_min to 1. Nothing in
        // this class resets them.
        if (lvl > 0.5 && random() > 0.95F) {
            if (random() > 0.5F) {
                d_max = 1F
            } else {
                d_min = 1F
            }
        }
    }

    /**
     * Follows the same flow as setD: when no type is picked s_available is left unchanged, and an
     * unknown index sets it to false.
     */
    fun setS(chances: FloatArray, level: Float) {
        s_type = typeFromChances(chances)
        if (s_type < 0) {
            return
        }
        s_available = true
        val lvl = min(1F, max(0F, level))
        if (logginLevel >= 2) { println(">> EFFECT :: S TYPE CHOOSED == ${s_type} from ${chances}") }
        when (s_type) {
            0 -> {//basic
                // Example at level 0.5: s_sin_add is 0.8, s_sin_f is 0.7, s_start_f is 1.5, and
                // s_counter_f is between 2 and 4.5 for draws in 0..1.
                s_sin_add = 0.6F + lvl * 0.4F
                s_angle_f = 0F
                s_counter_f = random() * 5 * lvl + 2
                s_sin_f = s_sin_add - 0.1F
                s_start_f = 1.5F
            }
            1 -> {//obychnie
                s_sin_add = 0.8F + random() * 0.3F
                if (random() > (0.66F + lvl * 0.1F)) {
                    s_angle_f = 1F
                } else {
                    s_angle_f = if (random() > 0.5F) 0.5F else 2F
                }
                s_counter_f = 2F + lvl * 2F * random()
                // For this type, s_sin_f and s_sin_add always add up to 1.5.
                s_sin_f = 1.5F - s_sin_add
                s_start_f = 1F
            }
            2 -> {
                s_sin_add = 0.3F - 0.1F * lvl
                s_angle_f = 0F
                s_counter_f = 1F + 2F * lvl
                s_sin_f = 1F
                s_start_f = 1.5F
            }
            // This is the only type that turns on the speed cut. Its range grows from 0..2 at
            // level 0 to 0..4 at level 1.
            3 -> {
                s_sin_add = -0.5F
                s_angle_f = 0F
                s_counter_f = 5F + 7.5F * lvl
                s_sin_f = 1F
                s_start_f = 500F
                s_speed_cut_available = true
                s_speed_cut_max = 2F + 2F * lvl
                s_speed_cut_min = 0F
            }
            else -> {
                if (logginLevel >= 2) { println("DCTileOrbit_Effect :: setS :: type ${s_type} is not setuped") }
                s_available = false
            }
        }
    }

    /**
     * Makes a weighted pick of an index. Example: weights [1, 3] and a draw of 0.5 give r = 2,
     * which passes index 0 (running sum 1) and stops at index 1 (sum 4). An empty array or a zero
     * sum gives -1, and so does an r that never falls below a running sum.
     */
    fun typeFromChances(chances: FloatArray): Int {
        if (chances.size < 1) {
            return -1
        }
        var ch = FloatArray(chances.size){ 0F }
        var total = 0F
        for (i in chances.indices) {
            ch[i] = chances[i]
            total += ch[i]
        }
        if (total == 0F) {
            return -1
        }
        val r = random() * total
        var d:Float = 0F
        for (x in chances.indices) {
            d += chances[x]
            if (r < d) {
                return x
            }
        }
        return -1
    }
}
