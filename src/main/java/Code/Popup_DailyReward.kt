/*
 * Builds the daily reward popup as seven day tiles, with four in the top row and three below. The
 * shared companion value day marks which tiles are past, current or upcoming. The current tile is
 * kept in imp_node, and update pulses and tilts it each frame. close clears imp_node so the
 * animation stops. The reward button's sound is chosen by day.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class Popup_DailyReward : SimplePopup() {

    override fun prepare() {
        // On the first app opening, the popup is shorter (0.55 instead of 0.6 of the scene height)
        // and the two intro text lines are left out.
        val firstTime = Vars.appOpenedTimes <= 1

        zPosition = 1000f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * (if(firstTime) 0.55f else 0.6f)
        headerText = Locals.getText("POPUP_DAILY_REWARD_header")

        super.prepare()

        if (!firstTime) {
            addText(Locals.getText("POPUP_DAILY_REWARD_textA"))
            addText(Locals.getText("POPUP_DAILY_REWARD_textB"))
        }

        // The x offsets are symmetric multiples of items_shift_x: -1.5, -0.5, 0.5 and 1.5 centre
        // four tiles, and -1, 0 and 1 centre the three below.
        shift_next_t_pos_y(3.5f)
        addItem(1, -items_shift_x * 1.5f, nextTextPosY)
        addItem(2, -items_shift_x * 0.5f, nextTextPosY)
        addItem(3, items_shift_x * 0.5f, nextTextPosY)
        addItem(4, items_shift_x * 1.5f, nextTextPosY)
        shift_next_t_pos_y(6.5f)
        addItem(5, -items_shift_x * 1.0f, nextTextPosY)
        addItem(6, items_shift_x * 0.0f, nextTextPosY)
        addItem(7, items_shift_x * 1.0f, nextTextPosY)

        SimpleButton().apply {
            prepare("daily_reward_popup_hide", Consts.BTN_S_SIZE, "gui_btn_c_continue", isBackButton = true)
            addBg("s")
            setText(Locals.getText("COMMON_btnGetReward"), textPos = Consts.BTN_MC_TEXT_POS)
            position.y = get_btn_pos_y()
            important = true
            menuButton = true
            // Day 1 plays reward_1, day 2 plays reward_2, and day 3 or later plays reward_3.
            tapSound =
                when {
                    day <= 1 -> "reward_1"
                    day <= 2 -> "reward_2"
                    else -> "reward_3"
                }
            content.addActor(this)
            buttons += this
        }

        set_layer()

        adsController.interstitialResetTimer()
    }

    /**
     * i is the 1-based day number. It selects the icon texture gui_drw_img_d<i> and the amount
     * Consts.DAILY_REWARD[i], so that array must have an index up to 7.
     */
    fun addItem(i: Int, x: Float, y: Float) {
        SKNode().apply item@{
            position.x = x
            position.y = y
            content.addActor(this)

            //ok
            if (day > i) {
                SKSpriteNode(TexturesController["gui_drw_img_ok"]).apply {
                    size = ok_size
                    position.x = x + ok_pos.x
                    position.y = y + ok_pos.y
                    content.addActor(this)
                }
            }

            //current item fx
            if (day == i) {
                // Only the current day stays fully opaque. For example, with day = 3, tiles 1, 2
                // and 4 to 7 are drawn at alpha 0.4, and tiles 1 and 2 also show check marks.
                imp_node = this
            } else alpha = 0.4f

            //txt top
            Mate.getNewLabelNode(
                0xFFFFFF,
                Consts.TXT_S_SIZE,
                fontName = Consts.FONT_L,
                text = Locals.getText("POPUP_DAILY_REWARD_dayLabel").replace("\$", "$i")
            ).apply {
                position.y = day_pos_y
                this@item.addActor(this)
            }

            //bg
            SKSpriteNode(TexturesController["gui_drw_img_bg"]).apply {
                size = img_size
                name = "plate_bg"
                this@item.addActor(this)
            }

            //ico
            SKSpriteNode(TexturesController["gui_drw_img_d$i"]).apply {
                size = img_size
                name = "img"
                this@item.addActor(this)
            }

            //amount
            CombinedLabelNode.getCombinedLabelWithPrice(
                "$", 15f,
                Mate.intToText(Consts.DAILY_REWARD[i]),
                0xFFFFFF,
                Consts.FONT_B
            ).apply {
                node.position.x = width * (-0.5f)
                node.position.y = o_node_pos_y
                node.name = "o_node"
                addActor(node)
            }
        }
    }


    override fun close() {
        // With imp_node null, the block in update is skipped.
        imp_node = null
        super.close()
    }

    private var imp_node : SKNode? = null
    private var imp_counter = 0f
    override fun update() {
        imp_node?.apply {
            // The phase grows by 0.2 * gameAnimF per update. The scale swings by ±3%, and the tilt
            // swings more slowly, at 0.31415 times that rate, with an amplitude of 0.015π radians.
            imp_counter += gameAnimF * 0.2f
            this.scaleX = 1f + MathUtils.sin(imp_counter) * 0.03f
            this.scaleY = 1f + MathUtils.sin(imp_counter) * 0.03f
            this.zRotation = MathUtils.sin(imp_counter * 0.31415f) * (MathUtils.PI.F * 0.015f)
        }
        super.update()
    }


    companion object {

        private val items_shift_x = Consts.SIZED_FLOAT(166f, true, true)
        private val img_size = CGSize(Consts.SIZED_FLOAT(144f), Consts.SIZED_FLOAT(144f))
        private val ok_size = CGSize(Consts.SIZED_FLOAT(23f), Consts.SIZED_FLOAT(23f))
        private val ok_pos = CGPoint(Consts.SIZED_FLOAT(47f), Consts.SIZED_FLOAT(50f))
        private val day_pos_y = Consts.SIZED_FLOAT(72f, true)
        private val o_node_pos_y = Consts.SIZED_FLOAT(-51f, true)

        /**
         * Shared across instances, and compared with each tile's i to decide its state. It must be
         * set before prepare runs.
         */
        var day = 1
    }
}
