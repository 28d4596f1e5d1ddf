/*
 * Builds and runs an options screen: a header tween, a back button and a grid of setting buttons
 * that slide up into place and slide back down when hidden. prepare() creates every button, lays
 * them out around btns_pos_y in rows btns_shift apart, gives the sound, music, notification and
 * Facebook buttons a two-sprite badge, and sets those badges instantly from the current state.
 * After that, update() drives the header tween and marks the room hidden once btn_back nears its
 * hide position. It also re-syncs the badges with a short animation whenever the shared companion
 * flag asks for it.
 */
package Code

import GdxExtensions.SKAlphaAction
import RenneNor.SKSpriteNode
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

class Room_Options : SimpleRoom() {
    /**
     * Vertical centre of the button grid. The base value is higher when Facebook is enabled, and
     * the bottom screen padding is added after sizing.
     */
    private val btns_pos_y = Consts.SIZED_FLOAT(if (Consts.FACEBOOK_AVAILABLE) 861.25f else 800.0f, true, true, true) + Consts.SCREEN_PADDING_BOTTOM
    /**
     * Spacing between columns and between rows, scaled by the aspect factor; prepare() uses it for
     * both the x and the y offsets.
     */
    private val btns_shift = Consts.SIZED_FLOAT(245.0f, true, true) * Consts.ASPECT_SCALE

    /**
     * Holds the header label; it is shown and hidden together with the room and is ticked from
     * update().
     */
    private val tween_header: TweenNode = TweenNode()

    private val btn_back: SimpleButton = SimpleButton()
    private val btn_s: SimpleButton = SimpleButton()
    private val btn_m: SimpleButton = SimpleButton()
    private val btn_n: SimpleButton = SimpleButton()
    private val btn_f: SimpleButton = SimpleButton()
    private val btn_p: SimpleButton = SimpleButton()
    private val btn_c: SimpleButton = SimpleButton()
    private val btn_r: SimpleButton = SimpleButton()
    private val btn_ps: SimpleButton = SimpleButton()

    private var withFB: Boolean = false

    /**
     * Stacks two 40-size sprites into btn.addon to form the badge that checkOptionsButtonStateFor
     * later scales and fades.
     */
    fun addOptionsBadgeTo(btn: SimpleButton, point: CGPoint? = null) {
        val mark: SKSpriteNode
        val back: SKSpriteNode

        mark = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_b"))
        back = SKSpriteNode(TexturesController.get("gui_btn_c_options_addon_off_c"))
        mark.size = Consts.SIZE_40
        back.size = Consts.SIZE_40
        // With colorBlendFactor 1 the back sprite takes the full title-screen enemy colour instead
        // of a mix with its texture colour.
        back.setColor(Visual.TITLE_SCREEN_SET.enemy_color)
        back.colorBlendFactor = 1f
        // zPosition 0.5 sets the back sprite's drawing order against mark, which keeps its
        // default.
        back.zPosition = 0.5f
        btn.addon.addActor(mark)
        btn.addon.addActor(back)
        btn.addon.position.x = Consts.SIZED_FLOAT(45.0f)
        btn.addon.position.y = Consts.SIZED_FLOAT(40.0f)
        // A given point overrides the default offset of (45, 40) before sizing.
        if (point != null) {
            btn.addon.position.x = point.x
            btn.addon.position.y = point.y
        } else {
            btn.addon.position.x = Consts.SIZED_FLOAT(45.0f)
            btn.addon.position.y = Consts.SIZED_FLOAT(40.0f)
        }
    }

    /**
     * The badge marks the off state. When enabled is true it shrinks to scale 0.2 and becomes
     * fully transparent; when it is false it returns to scale 1 and full opacity. With instant the
     * values are set directly; otherwise scale and alpha tween in parallel over 0.15 seconds.
     */
    fun checkOptionsButtonStateFor(btn: SimpleButton, enabled: Boolean, instant: Boolean) {
        if (instant) {
            if (enabled) {
                btn.addon.setScale(0.2f)
                btn.addon.setAlpha(0.0f)
            } else {
                btn.addon.setScale(1.0f)
                btn.addon.setAlpha(1.0f)
            }
        } else {
            // Running actions are cleared first, so a tween still in flight from an earlier toggle
            // cannot keep pulling the badge toward the old state.
            btn.addon.clearActions()
            if (enabled) {
                val scaleAction = ScaleToAction()
                scaleAction.setScale(0.2f)
                scaleAction.duration = 0.15f
                btn.addon.run(scaleAction)
                val alphaAction = SKAlphaAction()
                alphaAction.alpha = 0.0f
                alphaAction.duration = (0.15f).f
                btn.addon.run(alphaAction)
            } else {
                val scaleAction = ScaleToAction()
                scaleAction.setScale(1.0f)
                scaleAction.duration = 0.15f
                btn.addon.run(scaleAction)
                val alphaAction = SKAlphaAction()
                alphaAction.alpha = 1.0f
                alphaAction.duration = (0.15f).f
                btn.addon.run(alphaAction)
            }
        }
    }

    /**
     * Links each badge to its setting: notification availability, Sounds, Music and, only when
     * Facebook is enabled, the Facebook controller's readiness. Clearing the shared flag stops
     * update() from calling this again until the flag is set.
     */
    fun checkOptionsButtonsState(instant: Boolean = false) {
        checkOptionsButtonStateFor(btn_n, notificationsLocalController.available, instant)
        checkOptionsButtonStateFor(btn_s, Sounds.isOn(), instant)
        checkOptionsButtonStateFor(btn_m, Music.isOn(), instant)
        if (Consts.FACEBOOK_AVAILABLE) {
            checkOptionsButtonStateFor(btn_f, facebookController.ready, instant)
        }

        options_buttons_need_check = false
    }

    override fun close() {
        super.close()
        Mate.removeAllNodes(this)

        if (logginLevel >= 2)
        println("OPTIONS CLOSED")
    }

    override fun hide() {
        // Guard so that a second hide() while already hiding does not restart the base hide or the
        // header tween.
        if (onHide) return
        super.hide()
        tween_header.hide()
    }

    override fun prepare() {
        touchesController.setFocusPos(0.51f, 0.5f)
        n = 4

        with_bottom_plate = true

        withFB = facebookController.ready

        // The header starts at alpha 0 and takes 0.5 seconds to show.
        tween_header.setTransforms(showTime = 0.5f, hideAlpha = 0.0f)
        addActor(tween_header)
        val header = Mate.getNewLabelNode(0xffffff, 50.0f, fontName = Consts.FONT_L, text = Locals.getText("ROOM_OPTIONS_header"))
        header.position.y = Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(1142.0f, true, withPadding = true)
        tween_header.addActor(header)

        btn_back.prepare("options_back", Consts.BTN_S_SIZE, "gui_btn_back", isBackButton = true)
        btn_back.setText(Locals.getText("COMMON_btnBack"), textPos = Consts.BTN_S_TEXT_POS)
        btn_back.setShowTransform(pos = CGPoint(0.0f, Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(123.0f, true)), delay = 15)
        // The hide position is the show position moved down one full screen height, with alpha 0.
        // Every grid button below uses the same pattern, and update() watches this button's
        // progress toward that position.
        btn_back.setHideTransform(pos = CGPoint(btn_back.showPos.x, btn_back.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        b.add(btn_back)
        btn_back.menuButton = true

        btn_s.prepare("options_sounds", Consts.BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_options_sound", addOnImage = true)
        btn_s.addBg("s", Consts.ASPECT_SCALE)
        btn_s.setText(Locals.getText("ROOM_OPTIONS_btnSounds"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.add(btn_s)

        btn_m.prepare("options_music", Consts.BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_options_music", addOnImage = true)
        btn_m.addBg("s", Consts.ASPECT_SCALE)
        btn_m.setText(Locals.getText("ROOM_OPTIONS_btnMusic"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.add(btn_m)

        btn_n.prepare("options_notifications", Consts.BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_options_notification", addOnImage = true)
        btn_n.addBg("s", Consts.ASPECT_SCALE)
        btn_n.setText(Locals.getText("ROOM_OPTIONS_btnNotifications"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.add(btn_n)

        if (Consts.FACEBOOK_AVAILABLE) {
            // The Facebook button is built only when the feature flag is on. It uses 0.9 of the
            // small button size and fixed, untranslated text.
            btn_f.prepare("options_facebook", Consts.BTN_S_SIZE * 0.9f, "gui_btn_fb", addOnImage = true)
            btn_f.setText("FACEBOOK", textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
            b.add(btn_f)
        }

        btn_p.prepare("options_privacy", Consts.BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_options_policy")
        btn_p.addBg("s", Consts.ASPECT_SCALE)
        btn_p.setText(Locals.getText("ROOM_OPTIONS_btnPrivacy"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.add(btn_p)

        btn_c.prepare("options_credits", Consts.BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_options_credit")
        btn_c.addBg("s", Consts.ASPECT_SCALE)
        btn_c.setText(Locals.getText("ROOM_OPTIONS_btnCredits"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.add(btn_c)

        btn_r.prepare("options_restore", Consts.BTN_S_SIZE_WITH_ASPECT, "gui_btn_c_options_restore")
        btn_r.addBg("s", Consts.ASPECT_SCALE)
        btn_r.setText(Locals.getText("ROOM_OPTIONS_btnRestorePurchases"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_MC_TEXT_POS_WITH_ASPECT)
        b.add(btn_r)

        btn_ps.prepare("options_privacy_stop", Consts.BTN_S_SIZE, "gui_btn_c_options_policy_stop")
        btn_ps.addBg("s")

        // With non-personalized ads the button shows the B texts, is locked, and has its image
        // dimmed to half alpha.
        if (adsController.isPersonalized()) {
            btn_ps.setText(Locals.getText("ROOM_OPTIONS_btnOptOut_A_1").uppercase(), secondLine = Locals.getText("ROOM_OPTIONS_btnOptOut_A_2").uppercase(), textPos = Consts.BTN_MC_TEXT_POS)
        } else {
            btn_ps.setText(Locals.getText("ROOM_OPTIONS_btnOptOut_B_1").uppercase(), secondLine = Locals.getText("ROOM_OPTIONS_btnOptOut_B_2").uppercase(), textPos = Consts.BTN_MC_TEXT_POS)
            btn_ps.locked = true
            btn_ps.imgM?.alpha = 0.5f
        }

        b.add(btn_ps)

        // Grid layout with s = btns_shift and y = btns_pos_y: columns sit at x = -s, 0 and +s. The
        // first row is at y + s/2, the second at y - s/2, and btn_ps alone at y - 3s/2, so the
        // rows are one s apart. Delays of 0, 7 and 14 stagger the rows, and btn_back uses 15.
        btn_s.setShowTransform(pos = CGPoint(-btns_shift, btns_pos_y + btns_shift * 0.5f), delay = 0)
        btn_m.setShowTransform(pos = CGPoint(0.0f, btns_pos_y + btns_shift * 0.5f), delay = 0)
        btn_n.setShowTransform(pos = CGPoint(btns_shift, btns_pos_y + btns_shift * 0.5f), delay = 0)

        btn_p.setShowTransform(pos = CGPoint(-btns_shift, btns_pos_y - btns_shift * 0.5f), delay = 7)
        btn_c.setShowTransform(pos = CGPoint(0.0f, btns_pos_y - btns_shift * 0.5f), delay = 7)
        btn_r.setShowTransform(pos = CGPoint(btns_shift, btns_pos_y - btns_shift * 0.5f), delay = 7)

        btn_ps.setShowTransform(pos = CGPoint(0.0f, btns_pos_y - btns_shift * 1.5f), delay = 14)

        btn_s.setHideTransform(pos = CGPoint(btn_s.showPos.x, btn_s.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        btn_m.setHideTransform(pos = CGPoint(btn_m.showPos.x, btn_m.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        btn_n.setHideTransform(pos = CGPoint(btn_n.showPos.x, btn_n.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        btn_p.setHideTransform(pos = CGPoint(btn_p.showPos.x, btn_p.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        btn_c.setHideTransform(pos = CGPoint(btn_c.showPos.x, btn_c.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        btn_r.setHideTransform(pos = CGPoint(btn_r.showPos.x, btn_r.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        btn_ps.setHideTransform(pos = CGPoint(btn_ps.showPos.x, btn_ps.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)

        if (Consts.FACEBOOK_AVAILABLE) {
            btn_f.setHideTransform(pos = CGPoint(btn_f.showPos.x, btn_f.showPos.y - Consts.SCREEN_HEIGHT), a = 0f)
        }

        addOptionsBadgeTo(btn_s)
        addOptionsBadgeTo(btn_m)
        // btn_f's badge sits at (55, 55); the other three badges use the default offset.
        addOptionsBadgeTo(btn_f, CGPoint(Consts.SIZED_FLOAT(55.0f), Consts.SIZED_FLOAT(55.0f)))
        addOptionsBadgeTo(btn_n)

        // instant = true sets the badges straight to their current state, so no badge animation
        // plays when the screen opens.
        checkOptionsButtonsState(true)

        super.prepare()

        if (logginLevel >= 2)
        println("OPTIONS STARTED")
    }

    override fun show() {
        super.show()
        tween_header.show()
    }

    override fun update() {
        super.update()

        tween_header.update()

        // The room counts as hidden once btn_back is within 1% of the screen height of its hide
        // position. For example, with a screen height of 1280 it must be within 12.8 units.
        if (onHide && Math.abs(btn_back.position.y - btn_back.hidePos.y) < Consts.SCREEN_HEIGHT * 0.01f) {
            hidden = true
        }

        // Checked every frame. When code elsewhere sets the flag through the companion setter, the
        // badges animate to the new state.
        if (options_buttons_need_check) {
            checkOptionsButtonsState()
        }
    }

    companion object {
        /**
         * Kept in the companion so that all instances share it and it can be set without a
         * reference to the room.
         */
        private var options_buttons_need_check = false
        fun setOptions_buttons_need_check(what: Boolean) { options_buttons_need_check = what }
    }
}
