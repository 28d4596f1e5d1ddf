/*
 * Mutable level and tile pair; setZero resets it in place and returns it.
 */
package Code

data class LevelTile(@JvmField var level:Int, @JvmField var tile:Int) {

    fun setZero():LevelTile{
        level = 0
        tile = 0
        return this
    }

    companion object {
        val temp = LevelTile(0,0)
        /**
         * Each call returns the same shared object, so a later call overwrites earlier results.
         */
        fun zeroTemp():LevelTile{
            return temp.setZero()
        }
    }
}
