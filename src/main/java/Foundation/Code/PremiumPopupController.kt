package Foundation.Code

import Code.Consts
import Code.Index
import Code.Vars
import Code.iAPsController

/**
 * Offers the premium subscription: every LEVELS_STEP-th level of best progress arms the offer,
 * and the next fail screen shows it, if the player could still subscribe and the store is up.
 */
abstract class PremiumPopupController {
    companion object {
        private const val LEVELS_STEP = 20
        private var waiting = false

        /**
         * A new level was reached.
         */
        fun checkWait() {
            if (!Vars.couldActivatePremiumSubscription) return
            val level = Vars.getProgress().level
            if (level > 0 && level % LEVELS_STEP == 0) waiting = true
        }

        /**
         * The fail screen is up; true when the offer was shown.
         */
        fun tryToShow(): Boolean {
            if (!waiting || !Vars.couldActivatePremiumSubscription || !iAPsController.connected) return false
            waiting = false
            Index.gui.addPopup(if (Consts.SCREEN_WIDTH > Consts.SCREEN_HEIGHT) Popup_Premium_Landscape() else Popup_Premium_Portrait())
            return true
        }
    }
}
