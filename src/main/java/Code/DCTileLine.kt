/*
 * Builds one line of tile enemies as a flat float list E and holds the motion and effect settings
 * for that line. build_from_chances picks a type for each position through get_enemy_from_chances,
 * and add_enemy appends that type's slots. getCopy and applyEffectTo move settings from one line
 * to another, and reset_effects_all puts the effect fields back to their starting values.
 */
package Code

class DCTileLine {
    /**
     * Set as soon as a non-free type is added. While it is false, build_from_chances zeroes the
     * free weight.
     */
    private var have_enemy = false
    var linked_to_path_angle = true
        private set
    var skin_line_n = 1
    var skin_lines_total = 1
    var random = 0F
    var angle = 0F
    var pos_shift = 0F
    var speed = 1F
    /**
     * Starts with three zero slots, and each add_enemy call appends more. An enemy's value is its
     * type plus a random value, placed at index type-1 of a block 2*type wide: type 1 at index 0
     * of 2, type 2 at index 1 of 4, type 4 at index 3 of 8.
     */
    var E = mutableListOf(0F, 0F, 0F)
        private set
    /**
     * Holds each type passed to add_enemy once.
     */
    private var sizes = mutableSetOf<Int>()

    // #rot props
    var rot_sin_alpha = 0F
    var rot_sin_f = 1F
    var rot_sin_alpha_shift = 0F

    // #ex props
    var e_x_sin_f = 0F
    var e_x_sin_alpha = 0F
    var e_x_sin_alpha_shift = 0F
    var e_x_sin_alpha_shift_for_even = 0F
    var e_x_sin_pos_f = 0F // pos -> (0, 1)
    var e_x_cos_alpha = 0F
        private set
    var e_x_cos_alpha_shift = 0F
        private set

    // #ey props
    var e_y_active = false
    var e_y_change_virt_y = false
    var e_y_sin_f = 0F // pos -> (0, 1)
    var e_y_sin_alpha = 0F
    var e_y_sin_alpha_shift = 0F
    var e_y_sin_pos_f = 0F // pos -> (0, 1)
    var e_y_shift = 0F
    var e_y_min = -1000F
    var e_y_max = 1000F

    /**
     * one_per_line only affects type 0, which then adds one free slot instead of two. An unknown
     * type adds one zero slot but still marks the line as having an enemy.
     */
    fun add_enemy(enemy: Int, one_per_line:Boolean = false) {
        if (!this.sizes.contains(enemy)) {
            this.sizes.add(enemy)
        }
        when(enemy) {
            0 -> {
                if (one_per_line) {
                    this.E.addAll(listOf(0F))
                } else {
                    this.E.addAll(listOf(0F, 0F))
                }
            }
            1 -> {
                this.E.addAll(listOf(random_value() + 1, 0F))
                this.have_enemy = true
            }
            2 -> {
                this.E.addAll(listOf(0F, random_value() + 2, 0F, 0F))
                this.have_enemy = true
            }
            4 -> {
                this.E.addAll(listOf(0F, 0F, 0F, random_value() + 4, 0F, 0F, 0F, 0F))
                this.have_enemy = true
            }
            else -> {
                E.addAll(listOf(0F))
                this.have_enemy = true
            }
        }
    }

    fun applyEffectTo(l:DCTileLine) {
        if (!e_y_active) {
            return
        }
        l.e_y_active = true
        l.e_y_change_virt_y = e_y_change_virt_y
        l.e_y_sin_f = e_y_sin_f
        l.e_y_sin_alpha = e_y_sin_alpha
        l.e_y_sin_alpha_shift = e_y_sin_alpha_shift
        l.e_y_sin_pos_f = e_y_sin_pos_f
        l.e_y_shift = e_y_shift
        l.e_y_min = e_y_min
        l.e_y_max = e_y_max
    }

    /**
     * The range 0..count_in_line is inclusive, so count_in_line + 1 picks are added. A negative
     * count adds nothing.
     */
    fun build_from_chances(count_in_line: Int, chances: Float4) {
        if (count_in_line < 0) {
            return
        }
        // MARK # EXCEPTION - IF WE HAVE ALL ZERO CHANCES
        if (chances._1 == 0F && chances._2 == 0F && chances._3 == 0F) {
            // we make all free (ZERO CHANCE)
            for (x in 0..count_in_line) {
                this.add_enemy(0)
            }
            return
        }

        for (x in 0..count_in_line) {
            // Until an enemy has been placed, and again at the final position, the free weight is
            // zeroed to force a real enemy. Example with count_in_line 2: position 0 is forced,
            // position 1 uses the full chances, and position 2 is forced.
            if (this.have_enemy && x < count_in_line) {
                this.add_enemy(this.get_enemy_from_chances(chances))
            } else {
                this.add_enemy(this.get_enemy_from_chances(Float4(0F, chances._1, chances._2, chances._3)))
            }
        }
    }

    /**
     * With one_per_line, the copy gets this same E list object, so additions through either line
     * show in both, and it gets the same sizes. Otherwise it starts with its own three-slot E and
     * an empty sizes. The e_y fields are not copied; applyEffectTo carries them over.
     */
    fun getCopy(one_per_line:Boolean = true): DCTileLine {
        val tl = DCTileLine()
        tl.have_enemy = this.have_enemy
        tl.linked_to_path_angle = this.linked_to_path_angle
        tl.skin_line_n = this.skin_line_n
        tl.skin_lines_total = this.skin_lines_total
        tl.random = this.random
        tl.angle  = this.angle
        tl.pos_shift = this.pos_shift
        tl.speed = this.speed
        if (one_per_line) {
            tl.E = this.E
            for (s in this.sizes) {
                tl.sizes.add(s)
            }
        }

        tl.rot_sin_alpha = this.rot_sin_alpha
        tl.rot_sin_alpha_shift = this.rot_sin_alpha_shift
        tl.rot_sin_f = this.rot_sin_f

        tl.e_x_sin_f = this.e_x_sin_f
        tl.e_x_sin_alpha = this.e_x_sin_alpha
        tl.e_x_sin_alpha_shift = this.e_x_sin_alpha_shift
        tl.e_x_sin_alpha_shift_for_even = this.e_x_sin_alpha_shift_for_even
        tl.e_x_sin_pos_f = this.e_x_sin_pos_f
        tl.e_x_cos_alpha = this.e_x_cos_alpha
        tl.e_x_cos_alpha_shift = this.e_x_cos_alpha_shift
        return tl
    }

    /**
     * Scales the sum of the weights by one random value and walks the running sums. Example:
     * weights (1, 1, 1, 1) and a draw of 0.6 give 2.4, which is past 1 and 2 but under 3, so the
     * result is type 2. Any total not under the first three sums becomes type 4.
     */
    fun get_enemy_from_chances(chances: Float4): Int {
        val rand = this.random_value()
        val ch0 = chances._0
        val ch1 = chances._1
        val ch2 = chances._2
        val ch3 = chances._3
        val total = (ch0 + ch1 + ch2 + ch3) * rand
        if (total < ch0) {
            return 0
        } else if (total < ch0 + ch1) {
            return 1
        } else if (total < ch0 + ch1 + ch2) {
            return 2
        } else {
            return 4
        }
    }

    fun random_value():Float { return PseudoRandom.floatRand }

    /**
     * Sets every rotation, x and y effect field back to the value a new line starts with.
     */
    fun reset_effects_all() {
        // ROTATION
        this.rot_sin_alpha = 0F
        this.rot_sin_alpha_shift = 0F
        this.rot_sin_f = 1F
        //#ex props
        this.e_x_sin_f = 0F
        this.e_x_sin_alpha = 0F
        this.e_x_sin_alpha_shift = 0F
        this.e_x_sin_alpha_shift_for_even = 0F
        this.e_x_sin_pos_f = 0F
        this.e_x_cos_alpha = 0F
        this.e_x_cos_alpha_shift = 0F
        //#ey props
        this.e_y_active = false
        this.e_y_change_virt_y = false
        this.e_y_sin_f = 0F
        this.e_y_sin_alpha = 0F
        this.e_y_sin_alpha_shift = 0F
        this.e_y_sin_pos_f = 0F
        this.e_y_shift = 0F
        this.e_y_min = -1000F
        this.e_y_max = 1000F
    }

    companion object {
        val BASE_SPEED = Consts.SIZED_FLOAT(12.5F)
        /**
         * One tenth of the scene height.
         */
        val SINX_MAX = Consts.SCENE_HEIGHT * 0.1F
    }
}
