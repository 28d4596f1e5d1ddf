/*
 * Shows a newly unlocked pet skin for world and id. Both fields are public so a caller can set
 * them before prepare; otherwise they default to 0 and 1. The bonus info node sits at a fixed
 * offset instead of following the text cursor, and prepare ends by reporting the find to
 * GameCenterController. update delays the reward sound through sound_counter and keeps the pet
 * animating.
 */
package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

class Popup_PetSkinUnlocked : SimplePopup() {

    private var pet : PetAnim? = null
    /**
     * Read only inside prepare, so changes after prepare do not update the shown pet or bonus.
     */
    var world : Int = 0
    var id : Int = 1
    private var sound_counter : Float = 1f

    override fun close() {
        pet?.close()
        super.close()
    }
    override fun prepare() {

        zPosition = 500f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * 0.6f
        headerText = Locals.getText("POPUP_SKIN_UNLOCKED_header")

        super.prepare()

        shift_next_t_pos_y(4.0f)

        pet = Pet.getWorldPetAnim(world)

        pet!!.position.y = shift_next_t_pos_y(5f)
        pet!!.prepare(id,false)
        pet!!.setScale(pet!!.xScale * 0.8f)
        pet!!.glowB_alpha_f = 0f
        pet!!.with_idle_anim = true
        pet!!.zPosition = 1f

        content.addActor(pet!!)

        MarksController.get_markset_from_id(id,world).bonus?.run{

            val node : SKNode = get_info_node(true)
            // A fixed offset is used here, unlike the shift_next_t_pos_y stacking used for the
            // pet.
            node.position.y = Consts.SIZED_FLOAT(-60f, true, true, true)

            content.addActor(node)
        }

        val btn = SimpleButton()

        btn.prepare("pet_skin_unlocked_close", Consts.BTN_S_SIZE, "gui_btn_c_continue", isBackButton = true)

        btn.addBg("s")

        btn.setText(Locals.getText("COMMON_btnContinue"), textPos = Consts.BTN_MC_TEXT_POS)

        btn.position.y = get_btn_pos_y()
        btn.important = true
        btn.menuButton = true
        content.addActor(btn)

        buttons.add(btn)

        set_layer(1)

        // This runs on every prepare, so each time the popup is shown it reports again.
        GameCenterController.pet_skin_found()
    }
    override fun update() {


        // The reward sound plays once, after sound_counter drops from 1 to zero or below.
        if (sound_counter > 0f) {
            sound_counter -= gameAnimF
            if (sound_counter <= 0f)
                AudioController.playSound("reward_3")
        }

        pet?.update()

        super.update()
    }
}
