/*
 * Builds a warning popup with a header, two text lines, a blank spacer line and a final line
 * passed with the extra flag set to true, plus a continue button.
 */
package Code

class Popup_DoNotTouchTile : SimplePopup() {

    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.31f
        withContinueButton = true

        headerText = Locals.getText("POPUP_DONT_TOUCH_TILE_header")

        super.prepare()

        addText(Locals.getText("POPUP_DONT_TOUCH_TILE_textA"))
        addText(Locals.getText("POPUP_DONT_TOUCH_TILE_textB"))
        addText("")
        addText(Locals.getText("POPUP_DONT_TOUCH_TILE_textC"), true)
    }

    companion object {
        var counter = 0
    }
}
