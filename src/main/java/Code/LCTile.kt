/*
 * Holds one tile's position, radius, level, optional bonus, orbiting enemies and lines. addLine
 * and addOrbitEnemy only append, and close() empties everything so the tile can be reused.
 */
package Code

class LCTile {
    var x:Float = 0f
    var y:Float = 0f
    var radius:Float = 0f

    var myLevel = 0
    var bonus: LCTileBonus? = null
    var orbits_num:Int = 0



    var rand:Float = 0f

    var next_was_visited_before:Boolean = false

    var self_was_visited_before:Boolean = false

    var myN = -1
    var myN_Inv = -1

    val E_ORBIT = mutableListOf<LCTileOrbitEnemy>()
    val used_enemies_sizes:MutableSet<Float> = mutableSetOf()
    val LINE = mutableListOf<DCTileLine>()

    fun addLine(line:DCTileLine){
        LINE.add(line)
    }
    fun addOrbitEnemy(n:Float,angle:Float,size:Float,rand:Float,
                      orbit: DCTileOrbit
    ){
        // The angle's sign is flipped when the orbit's rotation_speed is positive, so 30 with
        // speed 2 is stored as -30, while speed 0 or less keeps 30.
        E_ORBIT.add(
            LCTileOrbitEnemy(
                n,angle*(if (orbit.rotation_speed>0) -1 else 1),size,rand,
                orbit
            )
        )
        // This is a set, so several enemies of the same size leave one entry.
        used_enemies_sizes.add(size)
    }
    fun close(){
        bonus = null
        used_enemies_sizes.clear()
        // Each enemy is closed before the list is cleared, so none is dropped unclosed.
        E_ORBIT.forEach {
            it.close()
        }
        E_ORBIT.clear()
        LINE.clear()
    }

}
