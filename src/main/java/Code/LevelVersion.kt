/*
 * Counts per-world, per-level versions the player adds in a nested map and adds them to
 * Consts.LEVEL_VERSION. Null arguments fall back to Vars.world and Vars.standLevel.
 */
package Code

abstract class LevelVersion{
    companion object{
        var version_player = mutableMapOf<Int,MutableMap<Int,Int>>()
        // player's own version of the level plus the built-in level version
        fun get(world:Int? = null,standLevel:Int? = null):Int{
            val w = world?:Vars.world
            val s = standLevel?:Vars.standLevel
            // Missing entries count as 0, so a player count of 2 plus a built-in 3 gives 5.
            return (if (version_player[w]?.get(s)!=null) version_player[w]!![s]!! else 0) +
                    (if (Consts.LEVEL_VERSION[w]?.get(s)!=null) Consts.LEVEL_VERSION[w]!![s]!! else 0)
        }
        public fun get_version_player(world:Int,standLevel:Int):Int{
            return (if (version_player[world]?.get(standLevel)!=null) version_player[world]!![standLevel]!! else 0)
        }
        fun increment(world:Int? = null,standLevel:Int? = null){
            val w = world?:Vars.world
            val s = standLevel?:Vars.standLevel
            // The inner map is created on first use, so the first increment stores 1.
            if (version_player[w]==null) version_player[w] = mutableMapOf<Int,Int>()
            if (version_player[w]!![s]==null) version_player[w]!![s] = 1 else version_player[w]!![s] = version_player[w]!![s]!! + 1
        }
    }
}
