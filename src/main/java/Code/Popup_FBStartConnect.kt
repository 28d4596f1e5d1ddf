/*
 * Shows a short waiting popup while login runs. callOnShown starts the read login, and update
 * hides the popup once a five-second countdown expires.
 */
package Code

import RenneNor.gameAnimF

class Popup_FBStartConnect : SimplePopup() {
    private val timeoutInfinity  = -10000f;
    /**
     * Holds timeoutInfinity only until prepare sets the 5-second limit.
     */
    private var timeout = timeoutInfinity

    override fun prepare() {
        zPosition = 1000f
        timeout = 5f
        height = Consts.SCENE_HEIGHT * 0.077f

        headerText = Locals.getText("POPUP_FB_START_CONNECT_header")
        callOnShown = { facebookController.logInRead() }
        super.prepare()

        // text 
        val text = Locals.getText("POPUP_FB_START_CONNECT_textA")
        addText(text)

        adsController.interstitialResetTimer()
    }

    override fun update() {
        super.update()
        // Scaling frames by the inverse default FPS turns them into seconds, so 5f lasts 5 × FPS
        // frames at one frame per step.
        timeout -= gameAnimF * Consts.DEFAULT_GAME_FPS_INV
        if (timeout <= 0) hide()
    }
}
