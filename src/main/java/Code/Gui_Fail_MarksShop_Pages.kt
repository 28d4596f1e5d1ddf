/*
 * Swipes through one page per mark of the current world, with a row of page dots and attention
 * badges. prepare sets the swipe speed, loads the badged pages from MarksController, adds a
 * header, an invisible touch area, then one dot and one page per mark, and starts at the page of
 * the current mark. update runs the swiper each frame, scales each dot by its distance from
 * current_page, pushes background objects against the swipe motion, runs any requested page check,
 * and updates the pages. onPageChanged records the page the swiper settles on in the shared
 * curr_page and clears that page's badge. The companion state is shared by all instances and reset
 * in prepare.
 */
package Code

import RenneNor.EffectNodeTexturesPool
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs
import kotlin.math.max

class Gui_Fail_MarksShop_Pages: SimpleSwiper() {

    companion object {
        var curr_page = 0
        var need_check = false
        var attention_pages = mutableSetOf<Int>()
    }

    private var prev_page_value = 0.0f
    private val interaction_node = SKSpriteNode(texture = TexturesController["gui_white_dot"])
    private val dots = SKNode()
    private var dotNodes = mutableListOf<SKSpriteNode>()
    /**
     * Starts at the default spacing and is narrowed in prepare when the row of dots would be too
     * wide.
     */
    private var dotStep = page_dots_step
    private var pageViews = mutableListOf<Gui_Fail_MarksShop_Pages_Page>()
    private val effectNodePool = EffectNodeTexturesPool()

    fun addPage(index: Int) {
        val node = SKSpriteNode(texture = TexturesController["gui_swiper_dot"])
        node.size.width = page_dot_size_p
        node.size.height = page_dot_size_p
        node.alpha = page_dot_alpha_p
        // Dots run rightward from x = 0; prepare then centers the row by shifting the dots
        // container.
        node.position.x = index.getF()*dotStep
        node.position.y = Consts.SIZED_FLOAT(256.0f, true, false, true)
        dots.addActor(node = node)
        dotNodes.add(element = node)

        val page = Gui_Fail_MarksShop_Pages_Page(effectNodePool = effectNodePool, pages = this)
        // The page index is also the index into Consts.MARKS for the current world.
        page.prepare(page = index.getF(),id = Consts.MARKS[Vars.world]!![index].id)
        addActor(node = page)
        pageViews.add(element = page)
    }

    fun close() {
        pageViews.forEach {
            it.close()
        }

        // Disposed only after every page is closed, since the pages draw from this pool.
        effectNodePool.dispose()

        pageViews.clear()
        dotNodes.clear()

        swiper_close()

        Mate.removeAllNodes(node = this)
    }

    fun lock() {

    }

    override fun onPageChanged() {
        // Acts only when the rounded position equals target_page, e.g. current_page 2.4 rounds to
        // 2 and matches target 2.0.
        if (MathUtils.round(current_page).toFloat() == target_page) {
            curr_page = MathUtils.round(current_page).getI()
            // The badge is removed both from the local set and through MarksController.
            if (attention_pages.size > 0 && attention_pages.contains(curr_page)) {
                attention_pages.remove(element = curr_page)
                MarksController.shop_rem_badge(page = curr_page,world = Vars.world)
            }

            attentionSignA?.check()
            attentionSignB?.check()
            pageViews.forEach {
                it.attention_sign?.check()
            }
        }
    }

    fun prepare() {
        // Ratio of screen width to page spacing, passed to the swiper as its speed factor.
        speedModeF = Consts.SCREEN_WIDTH/Gui_Fail_MarksShop_Pages_Page.face_step
        speedModeRange.min = 0.575f
        speedModeRange.max = 1.0f

        need_check = false
        attention_pages.clear()
        // The set is replaced by the one MarksController returns for this world.
        attention_pages = MarksController.shop_get_badge_pages(Vars.world)

        position.y = Consts.SCREEN_PADDING_BOTTOM

        side_arrows_y_shift = -Consts.SIZED_FLOAT(156.0f, false, false, true)
        addActor(node = Mate.getNewLabelNode(color = 0xFFFFFF,
                                             size_ = 27.0f,
                                             fontName = Consts.FONT_R,
                                             text =  Locals.getText("FAIL_MSHOP_header").replace("#", Locals.getWorldName())).apply {
            position.y = Consts.SIZED_FLOAT(1220.0f, true, false, true)
        })

        with_side_arrows = true
        side_arrows_y = Consts.SIZED_FLOAT(752.0f, false, false, true)

        interaction_node.size.height = Consts.SIZED_FLOAT(1030.0f, false, false, true)
        interaction_node.size.width = Consts.SCREEN_WIDTH
        interaction_node.position.y = Consts.PLATE_BOTTOM_HEIGHT
        interaction_node.anchorPoint.y = 0.0f
        addActor(node = interaction_node)
        interaction_node.alpha = 0.0f
        // Fully transparent but touchable, so swipes anywhere over the pages area reach the
        // swiper.
        interaction_node.setTouchArea(value = true)
        interaction_node.zPosition = -1.0f

        addActor(node = dots)

        swiper_prepare(total_pages = Consts.MARKS[Vars.world]!!.size.getF())
        // Example: 20 pages at step 60 on a 1000 px screen span 1200 > 900, so the step becomes
        // 45.
        if (total_pages*dotStep > Consts.SCREEN_WIDTH*0.9f) {
            dotStep = (Consts.SCREEN_WIDTH*0.9f)/total_pages
        }
        if (total_pages > 0.0f) {
            for (i in 0 until total_pages.getI()) {
                addPage(index = i)
            }
            dotNodes.lastOrNull()?.let {
                // The last dot sits at (n-1)*step; shifting by half of that centers the row, e.g.
                // 19*45 = 855 gives -427.5.
                dots.position.x = -it.position.x*0.5f
            }
        }

        target_page = MarksController.get_mark_page_from_id(markId = MarksController.mark_current_get()).getF()
        // prev_page_value starts equal to current_page, so the first update adds no background
        // push.
        prev_page_value = current_page
        curr_page = MathUtils.round(current_page).getI()

        AttentionSign_Swiper_SkinsShop.addTo(this, true)
        AttentionSign_Swiper_SkinsShop.addTo(this, false)
    }

    fun update() {
        swiper_update()
        if (dotNodes.size > 0) {
            for (i in 0 until dotNodes.size) {
                // state is 1 for the dot under current_page and falls to 0 one page away; at 2.25
                // dot 2 gets 0.75, dot 3 gets 0.25 and the rest 0.
                val state = max(0.0f,1-abs(i.getF()-current_page))
                dotNodes[i].alpha = page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p)*state
                dotNodes[i].size.width = page_dot_size_p + (page_dot_size_a - page_dot_size_p)*state
                dotNodes[i].size.height = dotNodes[i].size.width
            }
        }

        if (prev_page_value != current_page) {
            // Swiping toward higher pages makes the difference negative, pushing background
            // objects the other way; e.g. a 0.1 page step with SCENE_HEIGHT 2000 adds -10 times
            // gameAnimF.
            Bg.obj_speed_x+= (prev_page_value-current_page) *Consts.SCENE_HEIGHT * 0.05f * gameAnimF
            prev_page_value = current_page
        }

        // Any code can set the shared need_check; every page is checked once on the next frame and
        // the flag is cleared.
        if (need_check) {
            pageViews.forEach {
                it.check()
            }
            need_check = false
        }

        pageViews.forEach {
            it.update(current_page = current_page)
        }
    }
}
