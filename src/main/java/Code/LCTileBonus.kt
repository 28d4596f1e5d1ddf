/*
 * Bonus record for a tile; value defaults to 0 and show_hide to Int2(1000000,0).
 */
package Code

data class LCTileBonus(
    val type:String,
    val chance:Float,
    val value:Int = 0,
    val show_hide: Int2 = Int2(1000000,0)
)
