/*
 * Builds the map page for one world and shows either a locked panel or an unlocked panel. The
 * locked panel offers a priced unlock button, a social follow button, or nothing, depending on the
 * world's unlock cost. The unlocked panel offers level choice and play buttons with a stats node.
 * prepare(wn) must run first: it builds both panels, then check_progress attaches the one that
 * matches Vars.level[wn]. update() and close() later reach every prepared button through the
 * shared list B.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import java.util.ArrayList

class Room_Map_Worlds_Page : SKNode() {
    /**
     * Readable from outside but set only by prepare, from the localized name of world wn.
     */
    var world_name = ""
        private set
    /**
     * World index that keys every Consts and Vars lookup here; it is 0 until prepare stores the
     * real value.
     */
    private var wn = 0
    /**
     * Buttons in the order they were prepared; lock, update, close and the swiper loop in prepare
     * all walk this list.
     */
    private var B: MutableList<SimpleButton> = ArrayList()
    /**
     * check_progress keeps at most one of these two panels attached to the page, and swaps them
     * when the world's progress changes.
     */
    private val node_locked = SKNode()
    private val node_unlocked = SKNode()
    private val btn_unlock = SimpleButton()
    private val btn_social = SimpleButton()
    private val btn_levels = SimpleButton()
    private val btn_play = SimpleButton()
    /**
     * Stats node for an unlocked world; check_progress throws the old one away and builds a new
     * one on each call.
     */
    private var info: SKNode? = null
    /**
     * Stays null unless the Facebook controller was ready during prepare; close hands it to remBar
     * either way.
     */
    private var fb_bar: FacebookProgressBar? = null
    //PRICES
    private var btn_tw: NodeWidth? = null
    /**
     * -1 means no price label was built (free world, social-only world, or already unlocked), and
     * update then skips the price check.
     */
    private var cost = -1
    /**
     * Buttons are closed before the bar is released and the node trees are emptied.
     */
    fun close() {
        for (i in B.indices) B[i].close()
        FacebookProgressBar.remBar(fb_bar)
        Mate.removeAllNodes(node_locked)
        Mate.removeAllNodes(node_unlocked)
        Mate.removeAllNodes(this)
    }

    /**
     * Sets the lock on each button in B; nothing in this class clears it again.
     */
    fun lock() {
        for (i in B.indices) B[i].setLock(true)
    }

    /**
     * Order matters: both prepare_ methods fill B before the setOnSwiper loop runs, and
     * check_progress comes last so both panels exist before one is attached.
     */
    fun prepare(wn: Int) {
        this.wn = wn
        world_name = Locals.getWorldName(wn, true)
        if (getFacebookController().ready) {
            fb_bar = FacebookProgressBar.getBar(this.wn)
            fb_bar!!.position.y = Consts.SIZED_FLOAT(1100f, true, false, true)
            addActor(fb_bar!!)
        }
        prepare_locked()
        prepare_unlocked()
        for (i in B.indices) B[i].setOnSwiper(true)
        check_progress()
    }

    /**
     * The sign of WORLDS_UNLOCK_COSTS[wn] picks the layout: positive gives a paid unlock, negative
     * gives a follow button, zero adds nothing. Both cases apply only while Vars.level[wn] is
     * null, and !! throws if the world has no cost entry.
     */
    fun prepare_locked() {
        //UNLOCK BTN
        if (Consts.WORLDS_UNLOCK_COSTS[wn]!! > 0) {
            if (Vars.level[wn] == null) {
                // Remembered so update can detect a later change in the configured cost.
                cost = Consts.WORLDS_UNLOCK_COSTS[wn]!!
                val tw = CombinedLabelNode.Companion.getCombinedLabelWithPrice("$", 20f, Mate.Companion.intToText(Consts.WORLDS_UNLOCK_COSTS[wn]!!))
                btn_tw = tw
                val p = tw.node.position
                // Centres the price label under the button text. For example, an 80-wide label
                // with a shift of 4 gives x = -40 + 5 = -35.
                p.x = -0.5f * tw.width + Consts.TXT_PRICE_X_SHIFT * 1.25f
                p.y = Consts.BTN_M_TEXT_POS.y - Consts.SIZED_FLOAT(30f, true, true)
                // info
                if (wn == 1000 && Consts.FACEBOOK_AVAILABLE) {
                    val info1 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_B, Locals.getText("ROOM_MAP_WORLDS_w1000_textA"))
                    val info2 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_L, Locals.getText("ROOM_MAP_WORLDS_w1000_textB"))
                    val info3 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_L, Locals.getText("ROOM_MAP_WORLDS_w1000_textC"))
                    val info4 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_L, Locals.getText("ROOM_MAP_WORLDS_w1000_textD"))
                    info1.position.y = Consts.SIZED_FLOAT(704f, true)
                    // Each info line sits 1.1 line spacings below the previous one, rounded to a
                    // whole unit. For example, 704 with a spacing of 30 gives 704 - 33 = 671.
                    info2.position.y = MathUtils.round(info1.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                    info3.position.y = MathUtils.round(info2.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                    info4.position.y = MathUtils.round(info3.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                    node_locked.addActor(info1)
                    node_locked.addActor(info2)
                    node_locked.addActor(info3)
                    node_locked.addActor(info4)
                    btn_unlock.prepare("map_unlock", Consts.BTN_M_SIZE, "gui_btn_map_unlock")
                    btn_unlock.addBg("m")
                    btn_unlock.setText(Locals.getText("COMMON_btnUnlock"), null, null, 0f, 0f, Consts.BTN_M_TEXT_POS)
                    btn_unlock.paramInt = wn
                    btn_unlock.position.x = -btnX2
                    btn_unlock.position.y = btnY2
                    B.add(btn_unlock)
                    // Drawn at 0.9 of the normal button size with no background, and carries a
                    // "free" tag at the same height as the price on the unlock button.
                    btn_social.prepare("map_fb", Consts.BTN_M_SIZE.times(0.9f), "gui_btn_map_fb")
                    btn_social.setText(Locals.getText("COMMON_btnUnlock"), null, null, 0f, 0f, Consts.BTN_M_TEXT_POS)
                    btn_social.paramInt = wn
                    btn_social.position.x = btnX2
                    btn_social.position.y = btnY2
                    B.add(btn_social)
                    node_locked.addActor(btn_social)
                    val freeLabel = Mate.getNewLabelNode(0x00ffffff, 20f, 1, 0, Consts.FONT_B, Locals.getText("COMMON_free"))
                    freeLabel.position.y = p.y
                    btn_social.addon.addActor(freeLabel)
                } else {
                    val info1 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_B, Locals.getText("ROOM_MAP_WORLDS_w1_textA"))
                    val info2 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_L, Locals.getText("ROOM_MAP_WORLDS_w1_textB"))
                    val info3 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_L, Locals.getText("ROOM_MAP_WORLDS_w1_textC"))
                    val info4 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_L, Locals.getText("ROOM_MAP_WORLDS_w1_textD"))
                    info1.position.y = Consts.SIZED_FLOAT(704f, true, false, true)
                    info2.position.y = MathUtils.round(info1.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                    info3.position.y = MathUtils.round(info2.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                    info4.position.y = MathUtils.round(info3.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                    node_locked.addActor(info1)
                    node_locked.addActor(info2)
                    node_locked.addActor(info3)
                    node_locked.addActor(info4)
                    btn_unlock.prepare("map_unlock", Consts.BTN_M_SIZE, "gui_btn_map_unlock")
                    btn_unlock.addBg("m")
                    btn_unlock.setText(Locals.getText("COMMON_btnUnlock"), null, null, 0f, 0f, Consts.BTN_M_TEXT_POS)
                    btn_unlock.paramInt = wn
                    btn_unlock.position.x = 0f
                    btn_unlock.position.y = btnY2
                    B.add(btn_unlock)
                }
                // Both branches put the price label on the unlock button.
                btn_unlock.addon.addActor(tw.node)
                node_locked.addActor(btn_unlock)
            }
        }
        //SOCIAL BTN
        if (Consts.WORLDS_UNLOCK_COSTS[wn]!! < 0) {
            if (Vars.level[wn] == null) {
                val info1 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_B, Locals.getText("ROOM_MAP_WORLDS_w2_textA"))
                val info2 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_B, Locals.getText("ROOM_MAP_WORLDS_w2_textB"))
                val info3 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_B, Locals.getText("ROOM_MAP_WORLDS_w2_textC"))
                val info4 = Mate.getNewLabelNode(0x00ffffff, Consts.TXT_S_SIZE * 1.1f, 0, 0, Consts.FONT_B, Locals.getText("ROOM_MAP_WORLDS_w2_textD"))
                info1.position.y = Consts.SIZED_FLOAT(630f, true, false, true)
                info2.position.y = MathUtils.round(info1.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                info3.position.y = MathUtils.round(info2.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                info4.position.y = MathUtils.round(info3.position.y - Consts.TXT_S_VSPACE * 1.1f).toFloat()
                node_locked.addActor(info1)
                node_locked.addActor(info2)
                node_locked.addActor(info3)
                node_locked.addActor(info4)
                val ic = SKSpriteNode(TexturesController.get("gui_icon_under_construction"), Consts.SIZE_96)
                ic.position.y = Consts.SIZED_FLOAT(704f, false, false, true)
                node_locked.addActor(ic)
                btn_social.prepare("twitter", Consts.BTN_M_SIZE, "gui_btn_map_twitter")
                btn_social.addBg("m")
                btn_social.setText(Locals.getText("ROOM_MAP_WORLDS_w2_btnFollow"), null, null, 0f, 0f, Consts.BTN_M_TEXT_POS)
                btn_social.position.x = 0f
                btn_social.position.y = btnY2
                B.add(btn_social)
                node_locked.addActor(btn_social)
            }
        }
    }

    /**
     * The levels button is prepared only when the world has more than one level. The play button
     * is then moved right to btnX1 to make room for it; otherwise play stays centred.
     */
    fun prepare_unlocked() {
        if (Consts.TOTAL_LEVELS[wn] > 1) {
            btn_levels.prepare("map_levels", Consts.BTN_M_SIZE, "gui_btn_map_levels")
            btn_levels.addBg("m")
            btn_levels.setText(Locals.getText("ROOM_MAP_WORLDS_btnChooseLevel"), null, null, 0f, 0f, Consts.BTN_M_TEXT_POS)
            btn_levels.position.x = -btnX1
            btn_levels.position.y = btnY1
            B.add(btn_levels)
        }
        btn_play.prepare("map_play", Consts.BTN_M_SIZE, "gui_btn_map_play")
        btn_play.addBg("m")
        btn_play.position.x = if (Consts.TOTAL_LEVELS[wn] > 1) btnX1 else 0f
        btn_play.position.y = btnY1
        // Sound key handed to the button for its tap.
        btn_play.tapSound = "level_started"
        B.add(btn_play)
        node_unlocked.addActor(btn_levels)
        node_unlocked.addActor(btn_play)
    }

    /**
     * Ticks every button, then rebuilds the price label once if the configured cost has changed.
     * For example, with cost 500 and a new Consts value of 300, the old label is detached and a
     * new "300" label is placed as in prepare_locked. cost becomes 300, so later calls do nothing.
     */
    fun update() {
        for (i in B.indices) B[i].update()
        val tw = btn_tw
        if (cost != -1 && tw != null) {
            if (cost != Consts.WORLDS_UNLOCK_COSTS[wn]!!) {
                cost = Consts.WORLDS_UNLOCK_COSTS[wn]!!
                // The old label is detached before the new one is added, so the button never shows
                // two prices.
                tw.node.parent?.removeActor(tw.node)
                val width = CombinedLabelNode.Companion.getCombinedLabelWithPrice("$", 20f, Mate.Companion.intToText(cost))
                btn_tw = width
                val p = width.node.position
                p.x = -0.5f * width.width + Consts.TXT_PRICE_X_SHIFT * 1.25f
                p.y = Consts.BTN_M_TEXT_POS.y - Consts.SIZED_FLOAT(30f, true, true)
                btn_unlock.addon.addActor(width.node)
            }
        }
    }

    /**
     * Free worlds get written into Vars as unlocked at level 0 and tile 0, so they always take the
     * unlocked branch. The parent checks let repeated calls attach each panel only once.
     */
    fun check_progress() {
        // free worlds start unlocked
        if (Consts.WORLDS_UNLOCK_COSTS[wn]!! == 0) {
            if (Vars.level[wn] == null) {
                Vars.level[wn] = 0
                Vars.levelTile[wn] = 0
            }
        }
        // ZAMKNIETY
        if (Vars.level[wn] == null) {
            if (node_locked.parent == null) addActor(node_locked)
            if (node_unlocked.parent != null) node_unlocked.parent?.removeActor(node_unlocked)
        } else {
            if (node_unlocked.parent == null) addActor(node_unlocked)
            if (node_locked.parent != null) node_locked.parent?.removeActor(node_locked)
            if (info != null) {
                if (info!!.parent != null) info!!.parent?.removeActor(info)
                Mate.Companion.removeAllNodes(info!!)
            }
            // Scaled by 1.2 times the safe-area to scene height ratio. For example, 1800 / 2000
            // gives 1.2 × 0.9 = 1.08 on both axes.
            info = Stats.Companion.getInfoNode(wn, 1.2f * (Consts.SCREEN_SAFE_AREA_HEIGHT / Consts.SCENE_HEIGHT), 1.2f * (Consts.SCREEN_SAFE_AREA_HEIGHT / Consts.SCENE_HEIGHT))
            info!!.position.y = Consts.SIZED_FLOAT(704f, true, false, true)
            node_unlocked.addActor(info!!)
            // In multi-level worlds the "#" in the play text becomes the next level number, so a
            // stored level 4 shows 5.
            if (Consts.TOTAL_LEVELS[wn] > 1) btn_play.setText(Locals.getText("ROOM_MAP_WORLDS_btnPlayLevel").replace("#", (Vars.level[wn]!! + 1).toString()), null, null, 0f, 0f, Consts.BTN_M_TEXT_POS) else btn_play.setText(Locals.getText("ROOM_MAP_WORLDS_btnPlay"), null, null, 0f, 0f, Consts.BTN_M_TEXT_POS)
        }
    }

    /**
     * Shared button offsets: row 1 (btnY1) holds the unlocked buttons and row 2 (btnY2) holds the
     * locked ones; only the row 2 values are visible outside the class.
     */
    companion object {
        private val btnX1 = Consts.SIZED_FLOAT(142f, true)
        val btnX2 = Consts.SIZED_FLOAT(172f, true)
        private val btnY1 = Consts.SIZED_FLOAT(425f, true, false, true)
        val btnY2 = Consts.SIZED_FLOAT(465f, true, false, true)
    }
}
