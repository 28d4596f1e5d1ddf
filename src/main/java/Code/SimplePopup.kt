/*
 * Base class for popups: prepare builds the blurred background, a content node parked one screen
 * width to the right, an optional header and continue button, and pauses the game if asked. Each
 * update then slides the content in and fires callOnShown once it arrives. After hide, update
 * slides the content toward hidePosition and calls close once the background tween ends. close
 * releases the buttons, clears Index.gui.popup and fires callOnClose once. prepare, addText and
 * shift_next_t_pos_y share the nextTextPosY cursor, so text belongs after prepare.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

abstract class SimplePopup: SKNode() {




    companion object {
        /**
         * Set in prepare to showPos.y plus the screen centre Y; shared by all popups, so it holds
         * the value of the most recently prepared one.
         */
        var global_show_y = 0f
            private set
    }

    var isBlocker = false

    /**
     * Vertical cursor for the next line of text, moving down one TXT_S_VSPACE per line; prepare
     * resets it to the header position, so labels added earlier start from 0.
     */
    var nextTextPosY = 0f
        private set
    var pause_game  = false
    var with_tutor_counter = false
    val buttons = mutableListOf<SimpleButton>()
    val bg = Gui_BluredBg()
    val content = SKNode()
    var showPos = CGPoint(0f,Gui_Fail.pos_y_bluredBg)
    var header: SKLabelNode? = null
        private set
    var headerText = ""
    var withContinueButton = false
    private val headerTextSize = 20f
    var shown = true
        private set
    /**
     * Counted down by gameAnimF on each update while shown; the content only begins sliding in
     * once it reaches 0 or less.
     */
    private var contentShowDelay = 15f
    var callOnShown : (()->Unit)? = null
    var callOnClose : (()->Unit)? = null
    var hidePosition = -Consts.SCREEN_WIDTH

    init {
        width = Consts.SCREEN_WIDTH
        height = Consts.SCENE_HEIGHT * 0.33f
    }

    /**
     * An empty txt adds no label but still moves the cursor down, so it works as a blank line.
     */
    fun addText(txt:String, bold:Boolean = false, alpha:Float = 1f, align:Int = 1, hpos:Float = 0f, color:Int = 0xFFFFFF, txtsize: Float = 1f) {
        var nr:SKLabelNode
        if (txt != "") {
            nr = Mate.getNewLabelNode(color, Consts.TXT_S_SIZE *txtsize, align, 0,  if (bold) Consts.FONT_B else Consts.FONT_L, txt)
            nr.alpha = alpha
            nr.position.x = hpos
            nr.position.y = nextTextPosY
            content.addActor(nr)
        }
        shift_next_t_pos_y()
    }


    /**
     * Buttons are closed before the nodes are removed, and callOnClose is cleared after it runs so
     * it fires only once.
     */
    open fun close() {
        if (logginLevel >= 2) {println("POPUP CLOSED")}
        for (i in buttons) {
            i.close()
        }
        buttons.clear()
        Mate.removeAllNodes(this)
        if (parent != null) parent?.removeActor(this)
        Index.gui.popup = null
        callOnClose?.let { it() }
        callOnClose = null
    }

    fun get_btn_pos_y() : Float {
        // Places buttons 125 sized units above the bottom edge, with the origin at the centre: for
        // height 300 and SIZED_FLOAT(125) = 125, the result is -150 + 125 = -25.
        return MathUtils.round(-height * 0.5f + Consts.SIZED_FLOAT(125f)).toFloat()
    }

    fun get_header_pos_y() : Float {
        // Places the header 40 sized units below the top edge; prepare uses this as the first text
        // line.
        return MathUtils.round(height * 0.5f - Consts.SIZED_FLOAT(40f)).toFloat()
    }

    open fun hide() {
        // The guard stops a second hide from hiding the background again or unpausing twice.
        if (!shown) return
        shown = false
        bg.hide()
        if (logginLevel >= 2) {println("TRYING TO HIDE POPUP")}
        if (pause_game) Vars.setGamePaused(false)
    }

    open fun prepare() {
        touchesController.setFocusPos(0.49f,0.5f)
        this.position.y = Consts.SCREEN_HEIGHT * 0.5f
        bg.prepare(CGPoint.zero,true)
        bg.setTransforms(0f,showPos.y,0f,height,null, null,null,0f,0,10,false,true,0f,0.2f)
        bg.show()
        this.addActor(bg)
        this.addActor(content)
        this.content.zPosition = 100f
        // The content starts off-screen to the right, and update eases it toward x = 0.
        this.content.position.x = Consts.SCREEN_WIDTH
        this.content.position.y = showPos.y
        nextTextPosY = get_header_pos_y()
        if (withContinueButton) {
            val btn = SimpleButton()
            btn.prepare( "popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_continue",null, false, false, true)
            btn.addBg("s")
            val btnTxt = Locals.getText("COMMON_btnContinue")
            btn.setText(btnTxt,null,null,0f,0f,Consts.BTN_MC_TEXT_POS)
            btn.position.y = get_btn_pos_y()
            btn.important = true
            btn.menuButton = true
            content.addActor(btn)
            buttons.add(btn)
        }

        if (headerText != "") {
            header = Mate.getNewLabelNode(0xFFFFFF,headerTextSize,0,0,Consts.FONT_B,headerText)
            header?.position?.y = nextTextPosY
            // The header takes one and a half line steps, which leaves a gap before the body text.
            shift_next_t_pos_y(1.5f)
            content.addActor(header)
        }
        global_show_y = showPos.y+ Consts.SCREEN_CENTER_Y
        set_layer()
        if (pause_game) { Vars.setGamePaused(true)}
        AudioController.playSound("popup_appear")
    }

    fun set_layer(layer : Int = 1) {
        for (i in buttons) {
            i.layer = layer
        }
    }

    /**
     * Returns the y the cursor held before the move; a multip of 0 is treated as 1.
     */
    fun shift_next_t_pos_y(multip : Float = 1f) : Float {
        val y = nextTextPosY
        // Callers pass 0 for the step they leave to the default.
        val multip = if (multip != 0f) multip else 1f
        nextTextPosY =  MathUtils.round( nextTextPosY - (Consts.TXT_S_VSPACE * multip)).toFloat()
        return y
    }

    open fun update() {
        bg.update()
        for (i in buttons) {i.update()}
        if (shown) {
            if (contentShowDelay > 0f) contentShowDelay -= gameAnimF
            else {
                // Each frame multiplies x by GUI_TWEEN_F * GUI_TWEEN_POWER; if that product were
                // 0.5, x would go 640, 320, 160, and so on, toward 0.
                content.position.x = Consts.GUI_TWEEN_F * (content.position.x * Consts.GUI_TWEEN_POWER + 0)
                // callOnShown runs once x is within 0.1 of 0 and is then cleared, so it fires at
                // most once.
                if (callOnShown != null) if (Math.abs(content.position.x) < 0.1f) {
                    callOnShown?.let { it() }
                    callOnShown = null
                }
            }
        } else {
            // close depends only on the background tween finishing, not on how far the content has
            // moved.
            content.position.x = Consts.GUI_TWEEN_F * (content.position.x * Consts.GUI_TWEEN_POWER + hidePosition)
            if (bg.tweenDone) {
                close()
            }
        }
    }

}
