/*
 * Builds and drives a paged level-select screen on top of SimpleSwiper, with levels_on_page levels
 * per page in a 4-by-5 grid of buttons. prepare must run first: it sizes the swiper from the
 * world's level count, lays out the page dots and at most two grids of buttons, and picks the page
 * that holds the best level. Each frame, update advances the swiper and slides the grids by the
 * fractional page position. checkBtns then renumbers, locks and hides buttons whenever the whole
 * page changes, so the same buttons serve every page. Avatars are kept in a map keyed by level
 * index and attached to whichever button shows that level.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs
import kotlin.math.max

class Room_Levels_Pages: SimpleSwiper() {

    private var total_levels = 0
    /**
     * Zero-based index of the highest unlocked level; buttons with a larger index are shown
     * locked.
     */
    private var best_level = 0
    /**
     * Invisible full-width sprite marked as a touch area; prepare places it behind the buttons
     * over the grid region.
     */
    private val interaction_node = SKSpriteNode(texture = TexturesController.get("gui_white_dot"))
    /**
     * Matches the 4 columns by 5 rows that prepare lays out.
     */
    private val levels_on_page = 20
    //PAGE
    private val dots = SKNode()
    private val page_dots = mutableListOf<SKSpriteNode>()
    /**
     * Spacing between page dots; prepare shrinks it so the whole row fits in 90% of the screen
     * width.
     */
    private var dot_step : Float = page_dots_step
    //BTNS
    private val btns = SKNode()
    private val level_buttons = mutableListOf<SimpleButton>()
    /**
     * Avatar nodes keyed by zero-based level index; checkAvatars rebuilds this map and checkBtns
     * attaches its nodes to buttons.
     */
    private var avatars: MutableMap<Int, SKNode>? = null
    /**
     * Page position seen on the previous update, used to turn page movement into a push on the
     * background speed.
     */
    private var prev_page_value = 0f
    /////////////////////////////////////////////////////
    /////////////////// PREPARE /////////////////////////
    /////////////////////////////////////////////////////
    fun close(){
        // Buttons are closed before removeAllNodes, and the lists are cleared after it, so a later
        // prepare starts from empty lists.
        this.swiper_close()
        closeAvatars()
        for (bb in level_buttons) bb.close()
        Mate.removeAllNodes(this)
        level_buttons.clear()
        page_dots.clear()
        if (logginLevel >= 2) println("ROOM_LEVELS_PAGES - CLOSED")
    }

    fun closeAvatars(){
        // Avatars are detached from their buttons before their own child nodes are removed and the
        // map is emptied.
        this.removeAvatarsFromParents()
        avatars?.let { av ->
            for (aa in av.values) Mate.removeAllNodes(aa)
            av.clear()
        }
    }

    fun prepare() {
        this.position.y = Consts.SCREEN_PADDING_BOTTOM
        this.checkAvatars()
        //HEADER
        val header = Mate.getNewLabelNode(color = 0xffffff, size_ = 27f, fontName = Consts.FONT_R, text = Locals.getText("ROOM_MAP_LEVELS_header").replace("#", Locals.getWorldName()))
        header.position.y = Consts.SIZED_FLOAT(1200f, must_be_canceled = true, mustBeHD = true)
        this.addActor(header)
        //PREPARE
        this.with_side_arrows = true
        this.side_arrows_y = Consts.SIZED_FLOAT(752f, mustBeHD = true)
        //INTERACTION
        this.interaction_node.size.height = Consts.SIZED_FLOAT(1030f, mustBeHD = true)
        this.interaction_node.size.width = Consts.SCREEN_WIDTH
        this.interaction_node.position.y = Consts.PLATE_BOTTOM_HEIGHT
        this.interaction_node.anchorPoint.y = 0f
        this.addActor(this.interaction_node)
        this.interaction_node.alpha = 0f
        this.interaction_node.zPosition = -1f
        this.interaction_node.touchArea = true
        //DOTS
        this.addActor(this.dots)
        //LEVELS
        this.total_levels = Consts.TOTAL_LEVELS[Vars.world]
        if (Vars.level[Vars.world] != null) this.best_level = Vars.level[Vars.world]!!
        // Page count is floor((levels - 1) / 20) + 1, so 45 levels give floor(2.2) + 1 = 3 pages
        // and 20 levels give 1 page.
        this.swiper_prepare(MathUtils.floor(getF(this.total_levels - 1) / getF(this.levels_on_page)).toFloat() + 1)
        if (this.total_pages * this.dot_step > Consts.SCREEN_WIDTH * 0.9f)
            this.dot_step = (Consts.SCREEN_WIDTH * 0.9f) / this.total_pages
        if (this.total_pages > 1) {
            for (i in 0 until getI(this.total_pages)) this.addPage(i)
            this.page_dots.lastOrNull()?.let {
                // Shifting the row left by half of the last dot's x centres it.
                this.dots.position.x = -it.position.x * 0.5f
            }
        }
        //LEVELS BUTTONS
        this.addActor(this.btns)
        this.btns.position.y = this.side_arrows_y
        val bet_x = Consts.SIZED_FLOAT(163f, true, true) * Consts.ASPECT_SCALE
        val bet_y = Consts.SIZED_FLOAT(163f, true, true, true) * Consts.ASPECT_SCALE
        // The starting height centres the first grid vertically: 16 or more levels use 5 rows
        // starting two steps up, and fewer levels use 4, 3, 2 or 1 rows (10 levels start one step
        // up and fill rows at +1, 0 and -1).
        if (this.total_levels >= 1) {
            var y = 2 * bet_y
            if (this.total_levels < 16)
                y = bet_y * 1.5f
            if (this.total_levels < 13)
                y = bet_y
            if (this.total_levels < 9)
                y = bet_y * 0.5f
            if (this.total_levels < 5)
                y = 0f
            for (p in 0 until 5) {
                // Columns are centred the same way, so one to three levels form a centred single
                // row.
                var x = -bet_x * 1.5f
                if (this.total_levels < 4)
                    x = -bet_x
                if (this.total_levels < 3)
                    x = -bet_x * 0.5f
                if (this.total_levels < 2)
                    x = 0f
                for (b in 0 until 4) {
                    this.addBtn(x = x, y = y)
                    x += bet_x
                }
                y -= bet_y
            }
            // Second page of buttons, placed one screen width to the right
            if (this.total_pages > 1) {
                // The second grid of 20 buttons shows the next page while scrolling; checkBtns
                // gives its buttons the indexes id + 20 to id + 39.
                y = 2 * bet_y
                for (p in 0 until 5) {
                    var x = Consts.SCREEN_WIDTH - bet_x * 1.5f
                    for (b in 0 until 4) {
                        this.addBtn(x = x, y = y)
                        x += bet_x
                    }
                    y -= bet_y
                }
            }
        }
        if (this.total_pages <= 1)
            this.btns.position.y = Consts.SIZED_FLOAT(720f, true, true, true)
        this.checkBtns()
        // Opens on the page that holds the best level, e.g. best level 27 gives page 1.
        this.target_page = MathUtils.floor(getF(this.best_level) / getF(this.levels_on_page)).toFloat()
        // Seeding the previous value keeps the first update from reading the starting page as
        // movement.
        this.prev_page_value = this.current_page
    }

    /**
     * Rereads progress and forces checkBtns, because the page, and so the first button's index,
     * may not have changed.
     */
    fun progress_changed(){
        if (Vars.level[Vars.world] != null) this.best_level = Vars.level[Vars.world]!!
        this.checkAvatars()
        this.checkBtns(force = true)
        this.target_page = MathUtils.floor(getF(this.best_level) / getF(this.levels_on_page)).toFloat()
    }
    /////////////////////////////////////////////////////
    ////////////////// ELEMENTS /////////////////////////
    /////////////////////////////////////////////////////
    fun addBtn(x: Float, y: Float) {
        // A single page stops at one button per level; with several pages all 40 grid slots are
        // created, and checkBtns hides the unused ones.
        if (this.level_buttons.size >= this.total_levels && this.total_pages <= 1f) {
            return
        }
        val bb = SimpleButton()
        bb.prepare(action = "levels_playlevel", size = Consts.BTN_S_SIZE_WITH_ASPECT, imageName = "gui_btn_c_empty")
        bb.addBg("s", scale = Consts.ASPECT_SCALE)
        // This zero-based label is replaced with the one-based level number by checkBtns.
        bb.setText(textA = this.level_buttons.size.toString(), textSize = 30f * Consts.ASPECT_SCALE, textPos = CGPoint(0f, -Consts.SIZED_FLOAT(18f, must_be_canceled = true) * Consts.ASPECT_SCALE))
        bb.position.x = x
        bb.position.y = y
        bb.setOnSwiper(true)
        bb.tapSound = ""
        this.btns.addActor(bb)
        this.level_buttons.add(bb)
    }

    fun addPage(index: Int) {
        // PAGE DOTS
        val dot = SKSpriteNode(texture = TexturesController.get("gui_swiper_dot"))
        dot.size.width = page_dot_size_p
        dot.size.height = page_dot_size_p
        dot.alpha = page_dot_alpha_p
        dot.position.x = getF(index) * this.dot_step
        dot.position.y = Consts.SIZED_FLOAT(256f, must_be_canceled = true, mustBeHD = true)
        this.dots.addActor(dot)
        this.page_dots.add(dot)
    }
    /////////////////////////////////////////////////////
    ////////////////// ELEMENTS /////////////////////////
    /////////////////////////////////////////////////////
    fun checkAvatars() {
        this.closeAvatars()
        val from = Consts.SIZED_FLOAT(50f)
        val to = Consts.SIZED_FLOAT(46f)
        this.avatars = FacebookPlayer.getAvatarsInW(Vars.world, from = CGPoint(-from, -from), to = CGPoint(to, to), avatar_size = FacebookPlayerAvatar.SIZE_LEVEL, font_size = FacebookPlayerAvatar.SIZE_LEVELS_CHOOSE, name_font_size = FacebookPlayerAvatar.SIZE_LEVELS_CHOOSE * .66f)
    }

    fun checkBtns(force: Boolean = false) {
        val id = getI(MathUtils.floor(current_page)) * this.levels_on_page
        // The first button's paramInt records the page start last applied, so the work is skipped
        // until the whole page number changes, unless forced.
        if (id == this.level_buttons.firstOrNull()!!.paramInt && !force)
            return
        /// REMOVE AVATARS
        this.removeAvatarsFromParents()
        //CHECKS
        for ((i, bb) in this.level_buttons.withIndex()) {
            val ii = id + i
            bb.paramInt = ii
            //TEXT
            if (ii < 0 || ii >= this.total_levels) {
                bb.setLock(true)
                bb.alpha = 0f
            } else {
                bb.setText(textA = (ii + 1).toString())
                bb.alpha = 1f
                //LOCK / UNLOCKED
                if (ii > this.best_level) {
                    bb.setLock(true)
                    bb.imgM?.alpha = 0.1f
                } else {
                    bb.setLock(false)
                    bb.imgM?.alpha = 1f
                }
            }
            if (this.avatars != null) {
                val avatar = this.avatars!![ii]
                if (avatar != null) {
                    if (avatar.parent_2 == null)
                        bb.addon.addActor(avatar)
                }
            }
        }
    }

    /**
     * Detaches each avatar but keeps the map, so checkBtns can reattach the avatars to the buttons
     * now showing their levels.
     */
    fun removeAvatarsFromParents() {
        if (this.avatars != null)
            for (aaa in this.avatars!!.values)
                if (aaa.parent_2 != null)
                    aaa.parent_2?.removeActor(aaa)
    }

    override fun onPageChanged() {
        super.onPageChanged()
    }

    fun update(){
        this.swiper_update()
        if (this.page_dots.size > 0) {
            for (it in this.page_dots.indices) {
                // Dot weight falls off linearly with distance from the page position: at page
                // 1.25, dot 1 gets 0.75, dot 2 gets 0.25 and all other dots get 0.
                val ft = max(0f, 1 - abs(getF(it) - current_page))
                this.page_dots[it].alpha = page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p) * ft
                this.page_dots[it].size.width = page_dot_size_p + (page_dot_size_a - page_dot_size_p) * ft
                this.page_dots[it].size.height = this.page_dots[it].size.width
            }
        }
        // Only the fractional part moves the grids: at page 1.25 they shift left by a quarter
        // screen, with the first grid on indexes 20-39 and the second, one screen to the right, on
        // 40-59.
        this.btns.position.x = -Consts.SCREEN_WIDTH * (current_page - MathUtils.floor(current_page))
        this.checkBtns()
        for (bb in this.level_buttons) bb.update()
        if (this.prev_page_value != current_page) {
            // Page movement pushes the background speed the opposite way, e.g. advancing 0.1 page
            // subtracts 0.005 * SCENE_HEIGHT.
            Bg.obj_speed_x += (this.prev_page_value - current_page) * Consts.SCENE_HEIGHT * 0.05f
            this.prev_page_value = current_page
        }
    }

    fun lock(){
    }
}
