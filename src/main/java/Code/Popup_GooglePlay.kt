/*
 * Offers achievements and leaderboards buttons side by side, with a back button below them. The
 * header is the literal "HUAWEI" on a Huawei build and the localized text otherwise. close returns
 * the coin counter to its normal z before the base close runs.
 */
package Code

import com.badlogic.gdx.math.MathUtils

class Popup_GooglePlay : SimplePopup() {
    override fun close() {
        // Restores the coin counter's z before the base close runs.
        Index.gui.counterCoins.pushZOnNormal()

        super.close()
    }

    override fun prepare() {
        zPosition = 500f
        height = Consts.SCENE_HEIGHT * 0.32f


        if (OSFactory.platformUtils.isHuaweiBuild())
        {
            headerText = "HUAWEI"
        }
        else
        {
            headerText = Locals.getText("POPUP_GOOGLEPLAY_header")
        }
        super.prepare()

        // Both platform buttons share this fixed y, so their row does not depend on
        // get_btn_pos_y().
        val btnPosY = Consts.SIZED_FLOAT(70f)
        val btnSize = Consts.BTN_S_SIZE_WITH_ASPECT

        // achievements
        run {
            val btn = SimpleButton()
            btn.prepare("gp_achievements", btnSize, "android_achievements")
            btn.setText(Locals.getText("POPUP_GOOGLEPLAY_btnAchievements"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
            btn.position.x = -Consts.BTN_S_SHIFT_X_2
            btn.position.y = btnPosY
            content.addActor(btn)
            buttons.add(btn)
        }
        // leaderboards
        run {
            val btn = SimpleButton()
            btn.prepare("gp_leaderboards", btnSize, "android_cup")
            btn.setText(Locals.getText("POPUP_GOOGLEPLAY_btnLeaderboards"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
            btn.position.x = Consts.BTN_S_SHIFT_X_2
            btn.position.y = btnPosY
            content.addActor(btn)
            buttons.add(btn)
        }
        // back
        run {
            val btn = SimpleButton()
            // Borrows its size and text position from Popup_Shop, so this button matches the
            // shop's back button.
            btn.prepare("popup_hide", Popup_Shop.a_btn_size, "gui_btn_back", isBackButton = true)
            btn.setText(Locals.getText("COMMON_btnBack"), textSize = 17f, textPos = Popup_Shop.btn_text_pos)
            // Places it 25 sized units below the usual button row, rounded to a whole value.
            btn.position.y = MathUtils.round(get_btn_pos_y() - Consts.SIZED_FLOAT(25f)).toFloat()
            content.addActor(btn)
            buttons.add(btn)
        }

        set_layer()
    }
}
