/*
 * Shows a fixed header and three lines of no-internet text, closed through the base continue
 * button that withContinueButton turns on.
 */
package Code

class Popup_NoInternet : SimplePopup() {

    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.29f
        withContinueButton = true

        headerText = Locals.getText("POPUP_NO_INTERNET_header")

        super.prepare()

        addText(Locals.getText("POPUP_NO_INTERNET_textA"))
        addText(Locals.getText("POPUP_NO_INTERNET_textB"))
        addText(Locals.getText("POPUP_NO_INTERNET_textC"))

    }
}
