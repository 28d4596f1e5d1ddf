package Code

import RenneNor.SKNode

/**
 * The "Yes" button of Popup_EmergencyShield. The popup adds its caption: a child "text" for the
 * video offer or "info" for the coin price.
 */
class Btn_EmergencyShield_Yes : SimpleButton() {

    override fun onUpdate() {
        // The video offer pulses only while a rewarded video is ready to play.
        if (Popup_EmergencyShield.withVideo) {
            val ready = adsController.rewardBasedVideoIsReady()
            if (important != ready) important = ready
        }
    }

    override fun setFocus(focused: Boolean) {
        if (focused != onFocus) {
            val a = if (focused) 1f else 0.5f
            findActor<SKNode>("text")?.alpha = a
            findActor<SKNode>("info")?.alpha = a
        }
        super.setFocus(focused)
    }
}
