/*
 * Shows a non-blocking popup for a repeated social connection, with two text lines and a continue
 * button. Closing runs the notifications action.
 */
package Code

class Popup_FBConnectedRepeatedly : SimplePopup() {
    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.26f

        withContinueButton = true

        headerText = Locals.getText("POPUP_FB_CONNECTED_header")
        callOnClose = { ButtonsController.doAction("popup_notifications_yes") }


        super.prepare()

        // text 
        val text = Locals.getText("POPUP_FB_CONNECTED_REPEATEDLY_textA")
        addText(text)
        val text2 = Locals.getText("POPUP_FB_CONNECTED_REPEATEDLY_textB");
        addText(text2)

        GameCenterController.rareCheck()
        // The true flag marks the connection as repeated, unlike the first-connection popup, which
        // passes false.
        statistic.facebookConnect(true)
        BonusesController.fbConnectedRepeatedly()
        BoostersController.fbConnectedRepeatedly()

        adsController.interstitialResetTimer()

        // Saves last, after the bonus and booster controllers have been notified.
        Saves.push()
    }
}
