/*
 * Shows a fixed notice with a header, two text lines and a continue button, at 26% of the scene
 * height.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT

class Popup_VideoNotReady : SimplePopup() {

    override fun prepare() {
        zPosition = 1000f

        height = SCENE_HEIGHT * 0.26f
        withContinueButton = true
        headerText = Locals.getText("POPUP_VIDEO_NOT_READY_header")

        super.prepare()
        addText(Locals.getText("POPUP_VIDEO_NOT_READY_textA"))
        addText(Locals.getText("POPUP_VIDEO_NOT_READY_textB"))
    }

}
