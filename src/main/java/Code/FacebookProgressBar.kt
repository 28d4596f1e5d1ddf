package Code

import RenneNor.SKNode

/**
 * The line of friends' progress in a world, one FacebookProgressBarPlayer marker per friend
 * along LINE_WIDTH. Facebook is off in this build, so no friend is known and bars stay empty.
 */
class FacebookProgressBar : SKNode() {
    companion object {
        val LINE_WIDTH = Consts.SIZED_FLOAT(500f)
        /** The part of the line kept free at its end for the leader's avatar */
        const val AVATAR_RESULTBAR_SAFEZONE = 0.1f

        /**
         * A bar centred on its parent, markers running from 0 to LINE_WIDTH.
         */
        fun getBar(world: Int): FacebookProgressBar {
            val bar = FacebookProgressBar()
            bar.position.x = -LINE_WIDTH * 0.5f
            return bar
        }

        fun remBar(bar: FacebookProgressBar?) {
            if (bar == null) return
            Mate.removeAllNodes(bar)
            bar.parent?.removeActor(bar)
        }

        /**
         * No markers move while no friend is known.
         */
        fun update() {}
    }
}
