package Code

class DCTileOrbit {
    // ring index on its tile, 1 for the first
    var n = 0
    // orbit size class, index into Consts.ENEMY_ORBIT
    var id = 0
    var radius = 0F
    // number of equal sectors the enemies are copied into, 1..4
    var symmetry = 1F
    // sizes to draw enemies from; a size added twice is drawn twice as often
    val enemy_size = mutableListOf<Int>()
    var rotation_speed = 0F
    var effect: DCTileOrbit_Effect? = null
    var path: DCTileOrbit_Path? = null
    var path_rotation = 0F

    var single_enemy = false
    // free angle at the start of each sector, in radians
    var min_empty_step = 0F
    var empty_chance_acc = 0F
    var enemy_lost_chance = 0F

    /**
     * Draws from the level-seeded stream, so a rebuilt tile gets the same sizes.
     */
    fun get_random_size(): Int {
        if (enemy_size.isEmpty()) {
            return 1
        }
        return enemy_size[Math.min(enemy_size.size - 1, (PseudoRandom.floatRand * enemy_size.size).toInt())]
    }
}
