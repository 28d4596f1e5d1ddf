/*
 * Builds the title screen. prepare sets world 0, places a logo in the bottom tween node and
 * configures four buttons with staggered entrance delays, then calls super.prepare and labels the
 * buttons. Each update drives both tween nodes. While hiding, it sets hidden once the language
 * button reaches its hide position; otherwise it switches to the map room if the Facebook state
 * differs from the snapshot taken in prepare.
 */
package Code

import RenneNor.SKSpriteNode

import kotlin.math.abs

class Room_Title : SimpleRoom() {

    private var logo: SKSpriteNode? = null

    /**
     * These hold the Facebook ready and friends-permission values captured in prepare; update
     * compares them with the live ones.
     */
    private var withFB: Boolean = false
    private var withFBFriends: Boolean = false

    fun checkLang() {
        // A new game, where entry 0 of both level and levelTile is 0, shows Play; any progress
        // shows Continue.
        if (Vars.level[0] == 0 && Vars.levelTile[0] == 0)
            btn_play.setText(Locals.getText("ROOM_TITLE_btnPlay"))
        else btn_play.setText(Locals.getText("ROOM_TITLE_btnContinue"))

        btn_options.setText(Locals.getText("ROOM_TITLE_btnOptions"), null, null, Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, 0f, Consts.BTN_S_TEXT_POS)

        // Huawei builds get a fixed HUAWEI label; other builds use the localised Google Play
        // header.
        val gameServicesText = if (OSFactory.platformUtils.isHuaweiBuild()) "HUAWEI" else Locals.getText("POPUP_GOOGLEPLAY_header")
        btn_gc.setText(gameServicesText, null, null, Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, 0f, Consts.BTN_S_TEXT_POS)

        btn_menu.setText(Locals.getText("LANG_NAME"), null, null, Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, 0f, Consts.BTN_S_TEXT_POS)
    }

    override fun close() {
        super.close()

        Mate.removeAllNodes(this)

        logo?.dispose()

        if (logginLevel >= 2) println("TITLE CLOSED")
    }

    override fun hide() {
        // Repeated calls while already hiding return early, so the tween nodes are hidden only
        // once.
        if (onHide) return
        super.hide()

        tween_t.hide()
        tween_b.hide()
    }

    override fun prepare() {
        AudioController.startTitle()

        touchesController.setFocusPos(0.5f, 0.5f)

        n = 3
        Vars.world = 0

        with_bottom_plate = false

        Index.gui.counterLevel.reset()

        withFB = facebookController.ready
        withFBFriends = facebookController.friendsPermissionGot

        // The two tween nodes get opposite offsets of one screen height.
        tween_t.setTransforms(0f, 0.0f, 0f, 0f, 0f, null, Consts.SCREEN_HEIGHT + 0.0f)
        tween_t.setSlowHide(true)
        this.addActor(tween_t)
        tween_b.setTransforms(0f, 0.0f, 0f, 0f, 0f, null, 0.0f - Consts.SCREEN_HEIGHT)
        this.addActor(tween_b)

        logo = SKSpriteNode(TexturesController.get("game_logo"))
        logo!!.size.width = Consts.SIZED_FLOAT(775f)
        logo!!.size.height = Consts.SIZED_FLOAT(250f)
        logo!!.position.y = Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(1076f, false, false, true)
        logo!!.setScale(Consts.ASPECT_SCALE)
        tween_b.addActor(logo!!)

        btn_play.prepare("title_play", Consts.BTN_B_SIZE, "gui_btn_title_play")
        btn_play.addBg("b")
        btn_play.setText(null, null, null, 0f, 0f, CGPoint(0f, Consts.SIZED_FLOAT(-170f, true)))
        btn_play.tapSound = ""
        b.add(btn_play)

        btn_menu.prepare("title_lang", Consts.BTN_S_SIZE, "gui_btn_lang")
        btn_menu.setText(null, null, null, Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, 0f, Consts.BTN_S_TEXT_POS)
        b.add(btn_menu)

        btn_options.prepare("title_options", Consts.BTN_S_SIZE, "gui_btn_options")
        b.add(btn_options)

        // The game services button background also depends on whether this is a Huawei build.
        val btn_gc_back = if (OSFactory.platformUtils.isHuaweiBuild()) "android_huawei" else "android_main"
        btn_gc.prepare("title_gc", Consts.BTN_S_SIZE, btn_gc_back)
        btn_gc.setText(null, null, null, Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, 0f, Consts.BTN_S_TEXT_POS)
        b.add(btn_gc)

        // The show delays stagger the entrance: play at 0, options at 12, language at 15 and game
        // services at 18. Every hide position is the show position moved down one screen height.
        btn_play.setShowTransform(CGPoint(0f, Consts.SIZED_FLOAT(+562f, true, false, true)), delay = 0)
        btn_play.setHideTransform(CGPoint(btn_play.showPos.x, btn_play.showPos.y - Consts.SCREEN_HEIGHT), 0f, 0f, true)

        btn_menu.setShowTransform(CGPoint(0f, Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(123f, true)), delay = 15)
        btn_menu.setHideTransform(CGPoint(btn_menu.showPos.x, btn_menu.showPos.y - Consts.SCREEN_HEIGHT), 0f, 0f, true)

        btn_options.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(123f, true)), delay = 12)
        btn_options.setHideTransform(CGPoint(btn_options.showPos.x, btn_options.showPos.y - Consts.SCREEN_HEIGHT), 0f, 0f, true)

        btn_gc.setShowTransform(CGPoint(+Consts.BTN_S_SHIFT_X_3, Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(123f, true)), delay = 18)
        btn_gc.setHideTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y - Consts.SCREEN_HEIGHT), 0f, 0f, true)


        // super.prepare runs only after all buttons are configured, and checkLang follows it to
        // set their labels.
        super.prepare()

        checkLang()

        if (logginLevel >= 2) println("TITLE STARTED")
    }

    override fun show() {
        super.show()

        tween_t.show()
        tween_b.show()
    }

    override fun update() {
        super.update()

        tween_t.update()
        tween_b.update()

        if (onHide) {
            // The language button marks the end of the hide animation: being within 0.1% of the
            // screen height counts as arrived, for example 1.92 units on a 1920 screen.
            if (abs(btn_menu.position.y - btn_menu.hidePos.y) < Consts.SCREEN_HEIGHT * 0.001f) {
                hidden = true
            }
        } else {

            // Any change in Facebook readiness or friends permission since prepare hides the title
            // and shows a new Room_Map.
            if (withFB != facebookController.ready || withFBFriends != facebookController.friendsPermissionGot) {
                hide()
                Index.showRoom(Room_Map())
            }

        }
    }

    private val tween_t = TweenNode()

    val tween_b = TweenNode()

    private val btn_play = SimpleButton()

    private val btn_options = SimpleButton()
    private val btn_gc = SimpleButton()

    private val btn_menu = SimpleButton()
}
