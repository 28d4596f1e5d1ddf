/*
 * Announces the start of a pet skin promotion with an animated preview of the current mark, two
 * texts and a single play button. update counts sound_counter down by gameAnimF each frame and
 * plays the reward sound once, when the counter first reaches zero, so the sound comes shortly
 * after the popup appears.
 */
package Code

import RenneNor.gameAnimF

class Popup_PetSkinPromoStart : SimplePopup() {

    private var pet : PetAnim? = null
    private var world : Int = 0
    private var id : Int = 1
    /**
     * Counts down from 1. With a gameAnimF of 0.25 per update, the sound plays on the fourth
     * update.
     */
    private var sound_counter : Float = 1f

    override fun close() {
        pet?.close()
        super.close()
    }
    override fun prepare() {
        id = MarksController.mark_current_get()

        zPosition = 500f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * 0.475f
        headerText = Locals.getText("POPUP_SKIN_PROMO_1_header")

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

        addText(Locals.getText("POPUP_SKIN_PROMO_1_text1"), true)
        addText(Locals.getText("POPUP_SKIN_PROMO_1_text2"), true)

        val btn = SimpleButton()

        btn.prepare("pet_skin_promo_start", Consts.BTN_S_SIZE, "gui_btn_c_continue", isBackButton = true)

        btn.addBg("s")

        btn.setText(Locals.getText("POPUP_SKIN_PROMO_1_btnPlay"), textPos = Consts.BTN_MC_TEXT_POS)

        btn.position.y = get_btn_pos_y()
        btn.important = true
        btn.menuButton = true
        content.addActor(btn)

        buttons.add(btn)

        set_layer(1)
    }
    override fun update() {


        // Once the counter is at or below zero this branch is skipped, so the sound plays once per
        // instance.
        if (sound_counter > 0f) {
            sound_counter -= gameAnimF
            if (sound_counter <= 0f)
                AudioController.playSound("reward_3")
        }

        pet?.update()

        super.update()
    }
}
