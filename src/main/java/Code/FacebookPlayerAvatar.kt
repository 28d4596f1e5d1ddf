package Code

/**
 * Avatar sizes of friends' markers: on a tile, on the level chooser, on the progress bar.
 */
abstract class FacebookPlayerAvatar {
    companion object {
        val SIZE_LEVEL = Consts.SIZED_FLOAT(40f)
        val SIZE_LEVELS_CHOOSE = Consts.SIZED_FLOAT(26f)
        val SIZE_RESULTBAR = Consts.SIZED_FLOAT(52f)
    }
}
