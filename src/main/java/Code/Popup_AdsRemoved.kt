/*
 * Shows a short notice popup with a header, two text lines and a continue button, which is
 * requested before the base prepare runs.
 */
package Code

class Popup_AdsRemoved : SimplePopup() {

    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.26f
        withContinueButton = true

        headerText = Locals.getText("POPUP_ADS_REMOVED_header")

        super.prepare()

        addText(Locals.getText("POPUP_ADS_REMOVED_textA"))
        addText(Locals.getText("POPUP_ADS_REMOVED_textB"))
    }
}
