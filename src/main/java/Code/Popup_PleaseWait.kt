/*
 * A blocking wait popup with only a header and an optional timeout. prepare registers a back
 * handler that marks back presses as processed, and close removes it again. setTimout returns this
 * so it can be chained. update counts the timeout down in seconds and hides the popup at zero,
 * unless timeout still equals the timeoutInfinity marker.
 */
package Code

import KotlinExt.MutableWrapper

import RenneNor.gameAnimF

class Popup_PleaseWait: SimplePopup() {
    companion object{
        // swallows the back button while the popup is shown
        private val onBackPressed: (MutableWrapper<Boolean>)->Unit = { isProcessed -> isProcessed.value = true }
    } // static

    /**
     * Marks "no timeout". It is compared by exact equality, so any other negative value hides the
     * popup on the next update.
     */
    private val timeoutInfinity = -10000f
    private var timeout = timeoutInfinity

    override fun close(){
        super.close()

        // The same companion lambda object is used for += and -=, so the removal matches the
        // handler that was added.
        Index.onBackPressedEvent -= onBackPressed
    }

    override fun prepare() {
        zPosition = 1000f
        height = Consts.SCENE_HEIGHT * 0.04f

        withContinueButton = false
        isBlocker = true

        headerText = Locals.getText("POPUP_PLEASE_WAIT_textA")

        Index.onBackPressedEvent += onBackPressed

        super.prepare()
    }

    /**
     * Call it before or after prepare, because update reads timeout each frame.
     */
    fun setTimout(timeout: Float): Popup_PleaseWait{
        this.timeout = timeout

        return this
    }

    override fun update() {
        super.update()

        if (timeout == timeoutInfinity) return
        // frames to seconds at 60 fps
        timeout -= gameAnimF * Consts.DEFAULT_GAME_FPS_INV
        // A timeout of 2 with gameAnimF 1 takes 120 updates to reach zero.
        if (timeout <= 0f)
            hide()
    }
}
