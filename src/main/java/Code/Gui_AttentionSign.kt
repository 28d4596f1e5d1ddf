/*
 * A pulsing warning badge attached to a button or a swiper, whose visibility is decided by
 * subclasses through check(), which should set shown. update() has to be called each frame: it
 * eases scale and alpha towards the shown or hidden state and, while shown, adds a
 * scale-and-rotation wobble in bursts. prepare() builds the two sprites, starts the badge shrunk
 * and transparent, and runs check().
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import kotlin.math.max
import kotlin.math.min

abstract class Gui_AttentionSign: SKNode() {
    var closed = false
        private set
    var shown = false
    private var anim_counter1 = 0f
    private var anim_counter2 = 0f
    private var anim_power = 0f
    private val cont = SKNode()
    private val bgSprite = SKSpriteNode(TexturesController["gui_btn_c_options_addon_off_b"])
    private val signSprite = SKSpriteNode(TexturesController["gui_sign_important"])
    private var min_scale = 0.7f
    var max_scale = 1f

    //NOTE if image - add attention sign to image node, not to btn!!
    fun addTo(btn: SimpleButton, x: Float, y: Float) {
        position.x = x
        position.y = y
        // Attaches to the button's imgM when it exists, otherwise to the button itself; the button
        // keeps a back-reference.
        btn.imgM?.addActor(this) ?: btn.addActor(this)
        btn.attentionSign = this
        prepare()
    }

    fun addTo(swiper: SimpleSwiper, isSignA: Boolean) {
        swiper.addActor(this)

        if (isSignA) swiper.attentionSignA = this
        else swiper.attentionSignB = this

        position.x = swiper.side_arrows_x-Consts.SIZED_FLOAT(25f)
        position.y = swiper.side_arrows_y + swiper.side_arrows_y_shift

        // Sign A mirrors the same offset onto the left arrow by negating x.
        if (isSignA) position.x = -position.x

        prepare()
    }

    /**
     * Repeat calls return early; once closed, update() does nothing.
     */
    fun close() {
        if (closed) return
        Mate.removeAllNodes(this)
        parent_2?.removeActor(this)
        closed = true
        if (logginLevel >= 2) println("Gui_AttentionSign :: CLOSED")
    }

    fun onBtnHide() {
        check()
    }

    /**
     * Resets to the small, transparent state so the badge animates in again when the button
     * reappears.
     */
    fun onBtnShow() {
        setScale(min_scale)
        alpha = 0f

        check()
    }

    abstract fun check()

    open fun onBtnClick() {}

    open fun prepare() {
        signSprite.size.width = Consts.SIZED_FLOAT(32f)
        signSprite.size.height = signSprite.size.width

        bgSprite.size.width = signSprite.size.height*0.93f
        bgSprite.size.height = signSprite.size.height*0.93f
        cont.addActor(bgSprite)
        cont.addActor(signSprite)
        addActor(cont)
        zPosition = 0.1f
        signSprite.zPosition = 0.1f
        signSprite.colorBlendFactor = 1f
        val color = Color()
        Color.rgb888ToColor(color, 16711680)
        color.a = 1f
        signSprite.setColor(color)

        setScale(min_scale)
        alpha = 0f
        check()
    }

    open fun update() {
        if (closed) return

        //hide
        if (!shown) {
            // Hiding shrinks by 0.03 and fades by 0.1 per unit of gameAnimF, so going from scale 1
            // to 0.7 and from alpha 1 to 0 each takes 10 units.
            if (xScale > min_scale) setScale(max(min_scale, (xScale - 0.03f * gameAnimF)))
            if (alpha > 0f) alpha = max(0f, (alpha - 0.1f * gameAnimF))
        }

        //show
        else {
            if (xScale < max_scale) setScale(min(max_scale, (xScale + 0.1f * gameAnimF)))

            // The slow counter gates the pulse: while its sine is positive, anim_power rises 0.05
            // per unit, and otherwise it decays 0.01, so the wobble comes and goes.
            anim_counter1 += 0.015415654f*gameAnimF

            if (MathUtils.sin(anim_counter1) > 0f) {
                anim_power = min(1f, (anim_power+0.05f*gameAnimF))
            }
            else {
                anim_power = max(0f, (anim_power-0.01f*gameAnimF))
            }

            anim_counter2 += 0.2f*gameAnimF
            // At full power the container scales by up to plus or minus 9% and rotates by up to
            // plus or minus 0.1.
            cont.setScale(1f+MathUtils.sin(anim_counter2)*(anim_power*0.09f))
            cont.setZRotation(MathUtils.sin(anim_counter2*0.5f)*(anim_power*0.1f))

            if (alpha < 1f) alpha = min(1f, (alpha+0.1f* gameAnimF))
        }
    }
}
