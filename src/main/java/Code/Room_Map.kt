/*
 * Builds the map screen from a worlds swiper placed inside a tween node, plus a bottom row of
 * three buttons: menu, then either Facebook or options, then a third button whose texture and
 * title depend on a Huawei build check. prepare attaches every child and sets each button's show
 * and hide positions. show and hide start the slide, and update polls until the menu button
 * reaches its hide position. A companion field carries the last viewed world across instances.
 * While visible, update rebuilds the whole room when the Facebook state differs from what prepare
 * captured.
 */
package Code

import kotlin.math.abs

class Room_Map:SimpleRoom() {

// VARIABLES
    private val btn_fb = SimpleButton()
    private val btn_options = SimpleButton()
    private val btn_gc = SimpleButton()
    private val btn_menu = SimpleButton()

    private val tween_worlds = TweenNode()
    private val worlds = Room_Map_Worlds()

    /**
     * Snapshots of facebookController.ready and friendsPermissionGot taken in prepare; update
     * compares them with the live values to detect a change.
     */
    private var withFB: Boolean = false
    private var withFBFriends: Boolean = false


// STATIC VARIABLES

    companion object {
        /**
         * Shared by every Room_Map instance; -1 means no map has been hidden yet, so prepare
         * leaves Vars.world untouched. hide stores the current world here, so the replacement map
         * created in update reopens on the same world.
         */
        private var last_visited_world: Int = -1
    }


// METHODS


    override fun close() {
        super.close()
        worlds.close()
        Mate.removeAllNodes(this)
        if (logginLevel >= 2) println("MAP CLOSED")
    }

    override fun hide() {
        // The onHide guard makes repeated calls no-ops, so the world is saved and the swiper
        // closed only once per hide.
        if (onHide) return
        last_visited_world = Vars.world

        super.hide()
        tween_worlds.hide()
        worlds.lock()
        worlds.swiper_close()
    }

    override fun prepare() {
        AudioController.startTitle()
        Gui_Fail_SmartPages.reset_booster_used()
        touchesController.setFocusPos(0.51f, 0.5f)
        n = 1
        if (last_visited_world >= 0) Vars.world = last_visited_world
        with_bottom_plate = true
        Index.gui.counterLevel.reset()
        withFB = facebookController.ready
        withFBFriends = facebookController.friendsPermissionGot

        // start one screen below, slides up on show
        tween_worlds.setTransforms(default_s = 0f, default_y = 0 - Consts.SCREEN_HEIGHT)
        addActor(tween_worlds)

        // worlds is a child of tween_worlds, so it moves with the slide-in; it is prepared only
        // after being attached.
        tween_worlds.addActor(worlds)
        worlds.prepare()

        btn_menu.prepare("map_menu", Consts.BTN_S_SIZE, "gui_btn_menu")
            btn_menu.setText(Locals.getText("ROOM_MAP_WORLDS_btnMenu"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)
        b.add(btn_menu)
        btn_menu.setMenuButton(true)

        // Only one of btn_fb and btn_options is prepared and added, and setFBBtnText returns early
        // when Facebook is unavailable.
        if (Consts.FACEBOOK_AVAILABLE) {
            btn_fb.prepare("map_fb", Consts.BTN_S_SIZE * 0.75f, "gui_btn_fb")
            setFBBtnText()
            b.add(btn_fb)
        } else {
            btn_options.prepare("title_options", Consts.BTN_S_SIZE, "gui_btn_options")
            btn_options.setText(Locals.getText("ROOM_TITLE_btnOptions"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)
            b.add(btn_options)
        }

        val gcTexName = if (OSFactory.platformUtils.isHuaweiBuild()) "android_huawei" else "android_main"
        btn_gc.prepare("map_gc", Consts.BTN_S_SIZE, gcTexName)
        val gcTitle = if (OSFactory.platformUtils.isHuaweiBuild()) "HUAWEI" else Locals.getText("POPUP_GOOGLEPLAY_header")
        btn_gc.setText(gcTitle, textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)
        b.add(btn_gc)

        // All buttons share this y and differ only in x (centre, -shift, +shift) and in delay (15,
        // 12, 18), so they arrive staggered. Each hide position is the show position lowered by
        // one screen height, which update relies on.
        val btnsPosY: Float = Consts.SIZED_FLOAT(123f, true) + Consts.SCREEN_PADDING_BOTTOM
        btn_menu.setShowTransform(CGPoint(0f, btnsPosY), delay = 15)
        btn_menu.setHideTransform(CGPoint(btn_menu.showPos.x, btn_menu.showPos.y - Consts.SCREEN_HEIGHT))
        if (Consts.FACEBOOK_AVAILABLE) {
            btn_fb.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, btnsPosY), delay = 12)
            btn_fb.setHideTransform(CGPoint(btn_fb.showPos.x, btn_fb.showPos.y - Consts.SCREEN_HEIGHT))
        } else {
            btn_options.setShowTransform(CGPoint(-Consts.BTN_S_SHIFT_X_3, btnsPosY), delay = 12)
            btn_options.setHideTransform(CGPoint(btn_options.showPos.x, btn_options.showPos.y - Consts.SCREEN_HEIGHT))
        }
        btn_gc.setShowTransform(CGPoint(Consts.BTN_S_SHIFT_X_3, btnsPosY), delay = 18)
        btn_gc.setHideTransform(CGPoint(btn_gc.showPos.x, btn_gc.showPos.y - Consts.SCREEN_HEIGHT))


        super.prepare()
        if (logginLevel >= 2) println("MAP STARTED")
    }

    override fun progress_changed() {
        if (onHide) return
        Index.gui.counterLevel.reset()
        worlds.progress_changed()
    }

    /**
     * Three cases: without Facebook the text asks to connect; when connected, it offers invites if
     * the friends permission is held, otherwise asks for permissions. withFB is the snapshot from
     * prepare, while the permission is read live.
     */
    fun setFBBtnText() {
        if (!Consts.FACEBOOK_AVAILABLE) return
        if (withFB) btn_fb.setText(Locals.getText(if (facebookController.friendsPermissionGot) "FACEBOOK_btnShortInvite" else  "COMMON_btnPermissions"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)
        else btn_fb.setText(Locals.getText("FACEBOOK_btnShortConnect"), textSize = Consts.BTN_S_WITH_ASPECT_TEXT_SIZE, textPos = Consts.BTN_S_TEXT_POS)
    }

    override fun show() {
        super.show()
        tween_worlds.show()
        // The !! throws if Vars.index has not been set.
        Vars.index!!.checkRareEvent()
    }

    override fun update() {
        super.update()
        tween_worlds.update()
        if (onHide) {
            // The menu button is the reference: the room counts as hidden within 1% of screen
            // height of its hide position, for example within 19.2 units on a 1920-high screen.
            if (abs(btn_menu.position.y - btn_menu.hidePos.y) < Consts.SCREEN_HEIGHT * 0.01f) setHidden(true)
        } else {
            worlds.update()
            // facebook state changed: rebuild the map
            if (withFB != facebookController.ready && !Server.on_login || withFBFriends != facebookController.friendsPermissionGot) {
                hide()
                Index.showRoom(Room_Map())
            }
        }
    }

}
