package Code

/**
 * Asks for a store rating with Popup_Rate: reaching a level of Consts.RATE_LEVELS arms the
 * request (waiting), and the next fail screen shows it, until the player has rated this version
 * (Vars.checkAppVersion clears both flags for a new one).
 */
abstract class RateController {
    companion object {
        var rated = false
        var waiting = false

        /**
         * A new level was reached.
         */
        fun checkWait() {
            Vars.checkAppVersion() // a new version's reset must come before arming, not undo it at the next push
            if (rated) return
            if (Consts.RATE_LEVELS.contains(Vars.getProgress().level)) waiting = true
        }

        /**
         * The fail screen is up.
         */
        fun check() {
            if (rated || !waiting) return
            waiting = false
            Index.gui.addPopup(Popup_Rate())
            Saves.push()
        }

        /**
         * A request armed in an earlier run or session stays armed until its fail screen.
         */
        fun levelStarted() {
            if (rated) waiting = false
        }
    }
}
