/*
 * Runs a horizontal swiper over the worlds in Consts.WORLDS_SEQUENCE, where each world gets a
 * page, a name label, a page dot and an image. These are kept in parallel lists indexed by page
 * number. prepare adds an invisible touch area and four layer nodes, builds the pages, sizes the
 * swiper and jumps to Vars.world. Each update advances the swiper and writes the world of the
 * settled page into Vars.world. It also scrolls the layers at different rates: pages by a screen
 * width per page, names by half that, images by img_dist. Labels and dots brighten and grow as
 * current_page nears them.
 */
package Code

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs
import kotlin.math.max

class Room_Map_Worlds: SimpleSwiper() {

// VARIABLES
    private val interaction_node = SKSpriteNode(TexturesController.get("gui_white_dot"))
     /**
      * Values are page indices as floats; setTargetPage falls back to page 0 for a world missing
      * here, and update searches it in reverse to turn a page back into a world.
      */
     private val worldPositions = mutableMapOf<Int, Float>()    // page index by world

    private val names = SKNode()
    private val pages = SKNode()
    private val dots = SKNode()
    private val img = SKNode()
    private val dotSprites = ArrayList<SKSpriteNode>()
    private val nameLabels = ArrayList<SKLabelNode>()
    private val worldPages = ArrayList<Room_Map_Worlds_Page>()
    private val worldImages = ArrayList<Room_Map_Worlds_Img>()

    /**
     * Spacing of images, half a screen plus 128 sized units; update scrolls the image layer by the
     * same step, so each image stays aligned with its page.
     */
    private val img_dist = Consts.SCREEN_CENTER_X + Consts.SIZED_FLOAT(128f)


    private var page_changed_counter = -1

// METHODS

    fun addPage(world: Int) {
        // Taken before the page is appended, so the first world maps to 0, the second to 1, and so
        // on.
        worldPositions[world] = worldPages.size.toFloat()

        val page = Room_Map_Worlds_Page()
        page.prepare(world)
        page.position.x = worldPages.size * Consts.SCREEN_WIDTH
        page.position.y = Consts.SCREEN_PADDING_BOTTOM

        val name = Mate.getNewLabelNode(0xFFFFFF, 27f, fontName = Consts.FONT_R, text = page.world_name)
        // This equals index times half a screen width, matching the names layer that scrolls at
        // half rate in update.
        name.position.x = page.position.x * 0.5f
        name.position.y = Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(1200f, true, vertical = true)

        val dot = SKSpriteNode(TexturesController.get("gui_swiper_dot"))
        dot.size.width = page_dot_size_p
        dot.size.height = page_dot_size_p
        dot.setAlpha(page_dot_alpha_p)
        dot.position.x = worldPages.size * page_dots_step
        dot.position.y = Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(256f, true, vertical = true)

            val img = Room_Map_Worlds_Img()
            img.prepare(world)
            // worldImages.size equals worldPages.size here, so the image shares the page's index.
            img.position.x = worldImages.size * img_dist
            this.img.addActor(img)
            worldImages.add(img)
        dots.addActor(dot)
        dotSprites.add(dot)

        names.addActor(name)
        nameLabels.add(name)

        pages.addActor(page)
        worldPages.add(page)
    }

    /**
     * Closes the swiper, then each page and image, before detaching every child node.
     */
    fun close() {
        swiper_close()
        for (p in worldPages) p.close()
        for (img in worldImages) img.close()
        Mate.removeAllNodes(this)
        worldPages.clear()
        nameLabels.clear()
        dotSprites.clear()
        if (logginLevel >= 2) println("ROOM_MAP_WORLDS - CLOSED")
    }

    fun lock() {
        for (p in worldPages) p.lock()
    }

    override fun onPageChanged() {
        super.onPageChanged()
    }

    fun prepare() {
        with_side_arrows = true
        side_arrows_y = Consts.SCREEN_PADDING_BOTTOM + Consts.SIZED_FLOAT(752f, vertical = true)

        // A transparent touch area behind the other nodes (alpha 0, zPosition -1), anchored at its
        // bottom edge just above the bottom plate.
        interaction_node.size.height = Consts.SIZED_FLOAT(1030f, vertical = true)
        interaction_node.size.width = Consts.SCREEN_WIDTH
        interaction_node.position.y = Consts.PLATE_BOTTOM_HEIGHT
        interaction_node.anchorPoint.y = 0f
        addActor(interaction_node)
        interaction_node.setAlpha(0f)
        interaction_node.setTouchArea(true)
        interaction_node.zPosition = -1f

        addActor(img)
        addActor(names)
        addActor(pages)
        addActor(dots)

        for (i in 0 until Consts.WORLDS_SEQUENCE.size) addPage(Consts.WORLDS_SEQUENCE[i])

        // center the row of page dots
        dotSprites.lastOrNull()?.let { dots.position.x = -it.position.x * 0.5f }
        // With three pages and dot step s the last dot sits at 2s, so the shift above places the
        // dots at -s, 0 and s. A single page hides the row.
        dots.setHidden(worldPages.size < 2)

        swiper_prepare(worldPages.size.toFloat())
        // Vars.world may already have been restored from last_visited_world by Room_Map.prepare.
        setTargetPage(Vars.world)

        AttentionSign_Swiper_Map.addTo(this)
    }

    fun progress_changed() {
        for (p in worldPages) p.check_progress()
    }

    fun setTargetPage(world: Int) {
        target_page = if (worldPositions[world] != null) worldPositions[world]!! else 0f
        // Setting both values makes the swiper start on the page without animating to it.
        current_page = target_page
    }

    fun update() {
        swiper_update()
        // once the swiper settles on a page, select that page's world
        if (abs(current_page - MathUtils.round(target_page)) < (if (onTouchMove) 0.45f else 0.2f)
                        && worldPositions[Vars.world] != MathUtils.round(current_page).toFloat() && MathUtils.round(current_page).toFloat() == MathUtils.round(target_page).toFloat())
            for (w in worldPositions.keys) if (worldPositions[w]!! == MathUtils.round(current_page).toFloat()) {
                Vars.world = w
                // A world is marked seen only once, and only if it has at least one level.
                if (!Vars.map_seen_worlds.contains(w) && Consts.TOTAL_LEVELS[w] > 0) Vars.map_seen_worlds.add(w)
            }
        pages.position.x = -current_page * Consts.SCREEN_WIDTH
        for (p in worldPages) p.update()

        img.position.x = -current_page * img_dist
        for (p in worldImages) p.update()

        names.position.x = -current_page * Consts.SCREEN_WIDTH * 0.5f
        if (nameLabels.size == dotSprites.size && nameLabels.size > 0) for (p in nameLabels.indices) {
            // k is 1 on a page and 0 one page away or more. At current_page 1.3, label 1 gets k
            // 0.7 and alpha 0.85, label 2 gets k 0.3 and alpha 0.65, and label 0 stays at 0.5.
            val k = max(0f, 1f - abs(p - current_page))
            nameLabels[p].setAlpha(0.5f + 0.5f * k)
            dotSprites[p].setAlpha(page_dot_alpha_p + (page_dot_alpha_a - page_dot_alpha_p) * k)
            // Dots are kept square, with width interpolated between the passive and active sizes
            // by the same k.
            dotSprites[p].size.width = page_dot_size_p + (page_dot_size_a - page_dot_size_p)  * k
            dotSprites[p].size.height = dotSprites[p].size.width
        }
    }
}
