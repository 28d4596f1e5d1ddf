/*
 * Places one player's avatar along a progress bar and, for some players, adds a bubble with the
 * place number and a value label. The caller sets id, value, minValue, maxValue, place, userPlace
 * and playersNum, then calls prepare. prepare computes the player's fraction within the value
 * range, sets the drawing depth and calls setPos. setMAXP and setMINP narrow the usable span and
 * move the node again, and getMinForF and getMaxForF invert that placement.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class FacebookProgressBarPlayer: SKNode() {


    var is_user: Boolean = false
        private set

    /**
     * Fractions of LINE_WIDTH that bound where the avatar can sit; setMINP and setMAXP only narrow
     * them.
     */
    private var minP: Float = 0f
    private var maxP: Float = 1f
    /**
     * The player's fraction of the minP..maxP span, set in prepare from value's position between
     * minValue and maxValue.
     */
    private var shift: Float = 0f
    private var zShift: Float = 2f
    var id = ""
    var value: Double = 0.0
    var minValue: Double = 0.0
    var maxValue: Double = 0.0
    var place: Int = 0
    private var avatar: SKSpriteNode? = null

    var userPlace: Int = 0
    var userValue: Double = 0.0
    var playersNum: Int = 0

    private var world = 0

    fun close() {
        Mate.removeAllNodes(this)
    }

    fun dropInfo(){
        val node = SKSpriteNode()
        // Places below 10 use the 32-wide bubble, and larger places use the 36-wide one.
        if(place < 10) {
            node.texture = TexturesController["gui_facebook_bar_player_place_1"]
            node.size!!.width = Consts.SIZED_FLOAT(32f)
            node.size!!.height = Consts.SIZED_FLOAT(32f)
        }else{
            node.texture = TexturesController["gui_facebook_bar_player_place_2"]
            node.size!!.width = Consts.SIZED_FLOAT(36f)
            node.size!!.height = Consts.SIZED_FLOAT(32f)
        }
        if(is_user){
            node.color = Color(0x2CA1F3FF)
            node.color!!.a = 1f
        }else if(value <= userValue){
            node.color = Color(0x989898FF.toInt())
            node.color!!.a = 1f
        }else{
            node.color = Color(0x223B62FF)
            node.color!!.a = 1f
        }
        node.colorBlendFactor = 1f
        node.position!!.y = Consts.SIZED_FLOAT(60f, true)
        node.name = "bubble"
        addActor(node)

        val label:SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 14f, 0, 0, Consts.FONT_B)
        label.position!!.y = MathUtils.round(node.position!!.y - Consts.SIZED_FLOAT(8f)).toFloat()
        label.zPosition = node.zPosition + 0.001f
        label.name = "placeText"
        addActor(label)
        label.text = place.toString()
        if(place == 1){
            label.position!!.x -= MathUtils.round(0.01f * FacebookPlayerAvatar.SIZE_RESULTBAR).toFloat()
        }

        val label2:SKLabelNode = Mate.getNewLabelNode(0xFFFFFF, 14f, 0, 0, Consts.FONT_B)
        label2.position!!.y = -MathUtils.round(0.8f * FacebookPlayerAvatar.SIZE_RESULTBAR).toFloat()
        label2.name = "valueText"
        // Shows floor(value)+1, or ∞ at the last level; with TOTAL_LEVELS[world]=20, a value of
        // 19.3 gives ∞ and 5.7 gives "6".
        label2.text = if(floor(value).toInt() == Consts.TOTAL_LEVELS[world] - 1
                && Consts.TOTAL_LEVELS[world] > 1) "∞" else Mate.intToText(floor(value + 1).toInt())
        addActor(label2)

    }

    /**
     * Solves setPos's formula for minP so the avatar lands at fraction f.
     */
    fun getMinForF(f: Float): Float {
        return if (shift == 1f) 0f else (f - maxP * shift) / (1 - shift)
    }

    /**
     * Solves setPos's formula for maxP with minP fixed.
     */
    fun getMaxForF(f: Float): Float {
        return if (shift == 0f) 1f else (f - minP) / shift + minP
    }

    val pos: Float
        get() = position!!.x / FacebookProgressBar.LINE_WIDTH

    fun prepare(world: Int) {
        this.world = world
        shift = getF((value - minValue) / (maxValue - minValue))
        is_user = id == facebookController.userID
        if (is_user || this.place == 1) {
            zShift = 13 + getF(playersNum) + if (is_user) 1 else 0
        } else {
            // Others start from the same base and subtract getF of their distance in places from
            // the user.
            zShift = 13 + getF(playersNum) - getF(
                    abs(
                            userPlace - place
                    )
            )
        }
        zPosition = zShift
        if(place > 1){
            setMAXP(1 - FacebookProgressBar.AVATAR_RESULTBAR_SAFEZONE)
        }
        if (logginLevel >= 2) {
            println("PREPARING IS_USER = $is_user")
        }
        setPos()
        avatar = FacebookPlayer.getAvatar(id)
        avatar?.size?.width = FacebookPlayerAvatar.SIZE_RESULTBAR
        avatar?.size?.height = FacebookPlayerAvatar.SIZE_RESULTBAR
        avatar?.let { addActor(it) }
        // Only the user's neighbours within one place, the user, and first place get a bubble.
        if((this.place <= userPlace + 1 && this.place >= userPlace - 1) || this.place == 1) {
            dropInfo()
        }

    }

    fun setMAXP(f: Float) {
        // maxP can only shrink, never below minP.
        maxP = min(maxP, max(f, minP))
        setPos()
    }

    fun setMINP(f: Float) {
        minP = max(minP, min(f, maxP))
        setPos()
    }

    fun setPos() {
        // For example, with minP=0, maxP=0.9 and shift=0.5, x = 0.45 × LINE_WIDTH, rounded.
        position!!.x = MathUtils.round(FacebookProgressBar.LINE_WIDTH * (minP + shift * (maxP - minP))).toFloat()
    }
}
