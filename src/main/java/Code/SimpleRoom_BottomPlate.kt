/*
 * Draws the bottom strip of a room: a coloured background sprite and a faint white overlay, both
 * held inside a TweenNode that show and hide move. prepare sets the tween transforms, sizes and
 * colours the sprites from Visual.set and records that set. Each update compares the recorded set
 * with Visual.set by reference and tweens both colours when it has changed.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

class SimpleRoom_BottomPlate: SKNode() {

    private val tween = TweenNode()
    private val plate_w : SKSpriteNode
    private val plate_bg_s : SKSpriteNode
    /**
     * The colour set last applied; close sets it to null, so the next update sees a change and
     * passes true for blind.
     */
    private var set : VisualSet? = null

    init {
        plate_bg_s = SKSpriteNode(TexturesController.get("gui_white_dot"))
        plate_w = SKSpriteNode(TexturesController.get("gui_white_dot"))
    }

    fun close() {
        set = null
        Mate.removeAllNodes(this)
    }
    fun hide() {
        tween.hide()
    }
    fun prepare() {
        tween.setTransforms(
                0f, Consts.PLATE_BOTTOM_HEIGHT, 0f, 0f, 0f, null,
                Consts.PLATE_BOTTOM_HEIGHT - Consts.SCREEN_HEIGHT,
                null, null, null, null, null, null, null, null, null, 12, 0
        )
        this.addActor(tween)

        // background plate
        plate_bg_s.size = CGSize(Consts.SCREEN_WIDTH,Consts.PLATE_BOTTOM_HEIGHT)
        // An anchor y of 1 hangs the sprite below the tween's origin, filling PLATE_BOTTOM_HEIGHT
        // downward.
        plate_bg_s.anchorPoint.y = 1f
        plate_bg_s.alpha = 1f
        // The background sits at -545, behind the white plate at -1.
        plate_bg_s.zPosition = -545f
        tween.addActor(plate_bg_s)
        plate_bg_s.color = Visual.set.m2_color
        plate_bg_s.colorBlendFactor = 1F

        // white plate
        plate_w.size = CGSize(Consts.SCREEN_WIDTH,Consts.PLATE_BOTTOM_HEIGHT)
        plate_w.anchorPoint.y = 1f
        plate_w.alpha = 0.1f
        plate_w.zPosition = -1f
        tween.addActor(plate_w)
        plate_w.color  = Visual.set.bottom_plate_color
        plate_w.colorBlendFactor = 1F


        // Recording the set here stops the first update from tweening the colours again straight
        // away.
        set = Visual.set
    }

    fun show () {
        tween.show()
    }

    fun update() {
        tween.update()


        // !== compares identity, so only swapping in a different set object starts the tween.
        if (set !== Visual.set) {
            val blind = set == null
            set = Visual.set

            Visual.tweenSpriteNodeColor(plate_bg_s, set!!.m2_color,blind)
            Visual.tweenSpriteNodeColor(plate_w, set!!.bottom_plate_color,blind)
        }

    }
}
