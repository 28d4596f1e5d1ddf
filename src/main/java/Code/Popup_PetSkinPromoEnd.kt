/*
 * Offers the current promo pet skin for purchase when the promotion ends. prepare reads the
 * current mark id and its IAP price, then builds an animated pet preview, an optional bonus info
 * node, two texts and a yes/no button pair. At the end it resets the promo mark push. close and
 * update pass through to the pet so its animation runs and is released together with the popup.
 */
package Code

import RenneNor.SKNode

class Popup_PetSkinPromoEnd : SimplePopup() {

    private var pet : PetAnim? = null
    /**
     * world is never changed here, so the pet animation and the markset lookup both use world 0.
     */
    private var world : Int = 0
    private var id : Int = 1
    private var sound_counter : Int = 1

    override fun close() {
        pet?.close()
        super.close()
    }
    override fun prepare() {
        id = MarksController.mark_current_get()
        // A missing cost_iap becomes an empty string, which goes both to getLocalizedPrice and to
        // paramString.
        val price : String = MarksController.get_markset_current().cost_iap ?: ""

        zPosition = 500f
        showPos = CGPoint(0f, Consts.SIZED_FLOAT(85f, true))
        height = Consts.SCENE_HEIGHT * 0.675f
        headerText = Locals.getText("POPUP_SKIN_PROMO_2_header")

        super.prepare()

        shift_next_t_pos_y(4.0f)

        pet = Pet.getWorldPetAnim(world)

        pet!!.position.y = shift_next_t_pos_y(5f)
        pet!!.prepare(id,false)
        // The scale is set after pet.prepare, so it is 80% of whatever scale prepare left.
        pet!!.setScale(pet!!.xScale * 0.8f)
        pet!!.glowB_alpha_f = 0f
        pet!!.with_idle_anim = true
        pet!!.zPosition = 1f

        content.addActor(pet!!)

        shift_next_t_pos_y(3f)

        // The info node appears only when the markset for (id, world) has a bonus; otherwise its
        // vertical advance is skipped too.
        MarksController.get_markset_from_id(id,world).bonus?.run{

            val node : SKNode = get_info_node(true)
            node.position.y = shift_next_t_pos_y(5.5f)

            content.addActor(node)
        }

        addText(Locals.getText("POPUP_SKIN_PROMO_2_text1"), true)
        addText(Locals.getText("POPUP_SKIN_PROMO_2_text2"), true)

        val btn = SimpleButton()

        btn.prepare("pet_skin_promo_end_yes", Consts.BTN_S_SIZE, "gui_btn_c_yes")

        btn.addBg("s", withImpAnim = true)

        // The label shows the localized price, while paramString below keeps the raw price string.
        btn.setText(iAPsController.getLocalizedPrice(price), textPos = Consts.BTN_MC_TEXT_POS)

        // Yes and no sit mirrored at -BTN_S_SHIFT_X_2 and +BTN_S_SHIFT_X_2 on the same button row.
        btn.position.x = -Consts.BTN_S_SHIFT_X_2
        btn.position.y = get_btn_pos_y()
        btn.paramString = price
        btn.important = true
        btn.tapSound = "button_clicked_yes"
        content.addActor(btn)

        buttons.add(btn)

        val btn2 = SimpleButton()

        btn2.prepare("pet_skin_promo_end_no", Consts.BTN_S_SIZE, "gui_btn_c_no", isBackButton = true)

        btn2.addBg("s")

        btn2.setText(Locals.getText("POPUP_RATE_btnNo"), textPos = Consts.BTN_MC_TEXT_POS)

        btn2.position.x = Consts.BTN_S_SHIFT_X_2
        btn2.position.y = get_btn_pos_y()
        btn2.tapSound = "button_clicked_no"
        btn2.menuButton = true
        content.addActor(btn2)

        buttons.add(btn2)

        set_layer(1)

        MarksController.resetPromoMarkPush()
    }
    override fun update() {

        pet?.update()

        super.update()
    }
}
