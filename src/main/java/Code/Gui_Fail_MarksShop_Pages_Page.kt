/*
 * Builds and animates one page of a paged shop of marks: an animated pet face, an info area and a
 * row of buttons, all chosen from the mark's id. prepare() fills the node tree once, decides
 * whether the face is drawn through a plain node or through an effect node, and ends by calling
 * check(). check() reads the unlock and current-selection state from MarksController and switches
 * which groups are visible and which buttons are locked. update() runs each frame and places the
 * face, info and buttons by their distance from the pager's current page. close() releases the
 * buttons, pet and effect node and empties the tree.
 */
package Code

import Code.Consts.Companion.BTN_M_SIZE
import Code.Consts.Companion.BTN_M_TEXT_POS
import Code.Consts.Companion.BTN_S_SHIFT_X_3
import Code.Consts.Companion.OS_tvOS
import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SCREEN_WIDTH
import Code.Consts.Companion.SHOP_DARK_VERSION
import Code.Consts.Companion.SIZED_FLOAT
import Code.Consts.Companion.SIZE_64
import Code.Consts.Companion.TXT_PRICE_X_SHIFT
import Code.Locals.getText
import Code.Mate.Companion.colorAllSprites
import Code.Mate.Companion.getNewLabelNode
import Code.Mate.Companion.intToText
import Code.Mate.Companion.removeAllNodes
import Code.Room_Map_Worlds_Page.Companion.btnX2
import Code.Room_Map_Worlds_Page.Companion.btnY2
import Code.Vars.Companion.anySubscriptionOn
import Code.Vars.Companion.standLevel
import Code.Vars.Companion.world

import RenneNor.CIFilter
import RenneNor.EffectNodeTexturesPool
import RenneNor.SKEffectNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Align

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The pages back-reference is read only for wasTouched in onLooked; the effect node pool is handed
 * to face_node_effect in the init block.
 */
class Gui_Fail_MarksShop_Pages_Page(effectNodePool: EffectNodeTexturesPool, private val pages: Gui_Fail_MarksShop_Pages) :
    SKNode() {
    companion object {
        /**
         * Horizontal distance between neighbouring faces; update() multiplies it by the page
         * offset.
         */
        val face_step = SIZED_FLOAT(220f, dxy = true)
        /**
         * Scale lost at one page away or more: the face scale is 1 - 0.325 = 0.675 there.
         */
        private val face_scale_f = 0.325f
        /**
         * Extra outward push. At one page away the face sits at 1.25 face steps instead of 1.
         */
        private val face_step_f = 0.25f
        private val hidden_obj_size = SIZED_FLOAT(48f)
        private val hidden_obj_step = SIZED_FLOAT(60f)
        /**
         * Upper cap on the alpha of the moving placeholder rows in update_info_hidden.
         */
        private val hidden_l_max_alpha = 0.5f
        private val hidden_l_speed_y = SIZED_FLOAT(1f)
        /**
         * Factor for cos(y * f). At y = 0 the result is 1, which is then capped at 0.5. The cosine
         * reaches zero at y = (π² × 1.72 / 10) steps ≈ 1.7 hidden_obj_step, so rows fade out
         * before they wrap at +2 steps.
         */
        private val hidden_l_alpha_cos_af = 5 / (Float.pi * 1.72f * hidden_obj_step)
        private val hidden_l_pos_x_sin_f = SIZED_FLOAT(5f)
        /**
         * Frequency of the sideways sway. One full sway period in y is 2π / 0.04 ≈ 157 sized
         * units, with amplitude hidden_l_pos_x_sin_f.
         */
        private val hidden_l_pos_x_sin_af = 0.04f / SIZED_FLOAT(1f)
        private val inter_selected_size = SIZED_FLOAT(166f)
    }

    private val face = SKNode()
    private val face_node_normal = SKNode()
    /**
     * Holds the face for pages whose face_in_normal is false. It is assigned in the init block, so
     * its filter and alpha are set by check().
     */
    private val face_node_effect: SKEffectNode
    /**
     * A single pet animation per page, bound to the mark id in prepare(). Its is_locked flag
     * records which colouring is applied, so check() recolours it only on a change.
     */
    private val face_pet = Pet.getWorldPetAnim()
    /**
     * A ring of dots behind the pet. Its alpha starts at 0, and update() fades it in only while
     * this page is the selected one.
     */
    private val face_selected = SKNode()
    /**
     * Created only when the rounded page index is listed in attention_pages; otherwise it stays
     * null.
     */
    var attention_sign: AttentionSign_SkinsShop_Face? = null
        private set

    private val info = SKNode()
    /**
     * Receives the moving rows of icons only when the mark is locked and hidden at prepare time.
     */
    private val info_hidden = SKNode()
    private val info_visible = SKNode()

    private val inter = SKNode()
    private val inter_selected = SKSpriteNode()
    private val inter_unlocked = SKNode()
    private val inter_locked = SKNode()
    /**
     * Shared video-progress label. check() overwrites its text with "watched / needed" when the
     * mark has a video cost and no subscription is on.
     */
    private val inter_locked_txt_video =
        getNewLabelNode(0xFFFFFF, 20f, fontName = Consts.FONT_B, text = "20 / 49")

    /**
     * Buttons shown in the unlocked state, i.e. the select button.
     */
    private var BTN_U = mutableListOf<SimpleButton>()
    /**
     * Buttons shown in the locked state: the unlock options built in prepare_inter.
     */
    private var BTN_L = mutableListOf<SimpleButton>()

    private var id = 0
    /**
     * This page's position in the pager, compared against current_page in update().
     */
    private var page = 0f
    private var markSet: MarkSet? = null

    /**
     * True when the mark set is hidden. It only matters while the mark is still locked.
     */
    private var locked_hidden = false
    private var unlocked = false
    private var selected = false
    /**
     * Fixed in prepare(). It picks the plain face node over the effect node, and check() branches
     * on it.
     */
    private var face_in_normal = false

    /**
     * Reports at most once per arrival at the centre, because update() calls this only on the edge
     * of looked_now. It reports only after the pages were touched and only for golden ids.
     */
    private fun onLooked() {
        if (pages.wasTouched) {
            if (MarksController.isGoldenSkin(this.id, world)) getStatistic()
                .lookedAtSkin(id, world, standLevel)
        }
    }

    /**
     * Hidden groups are skipped every frame. Passing force refreshes both groups, as check() does
     * after changing their lock state.
     */
    fun update_btns(force: Boolean = false) {
        if (!inter_unlocked.isHidden || force) BTN_U.forEach { it.update() }
        if (!inter_locked.isHidden || force) BTN_L.forEach { it.update() }
    }

    /**
     * The unlocked flag is sticky: once true it is never queried again, so it cannot flip back to
     * locked. The selected flag, by contrast, is recomputed on every call. Three face and info
     * states follow: unlocked, locked and hidden, or locked and shown.
     */
    fun check() {
        if (!unlocked) unlocked = MarksController.mark_unlocked_contains(id)
        selected = MarksController.mark_current_get() == id

        if (unlocked) {
            if (face_in_normal) {
                // The pet is reset to white and tweened instantly to the "normal" key only if it
                // was previously coloured as locked.
                if (face_pet.is_locked) {
                    colorAllSprites(
                        face_pet,
                        Color.WHITE,
                        1f
                    )
                    face_pet.tweenColorToKey(key = "normal", duration = 0f, forceColorChange = true)
                    face_pet.is_locked = false
                }
            } else {
                // An unlock that happens after prepare() keeps the effect path, so this branch
                // clears the filter rather than moving the face to the plain node.
                face_node_effect.filter = null
                face_node_effect.alpha = 1f
            }
            info_hidden.isHidden = true
            info_visible.isHidden = false
            info_visible.alpha = 1f
        } else if (locked_hidden) {
            if (face_in_normal) {
                if (!face_pet.is_locked) {
                    colorAllSprites(
                        face_pet,
                        Visual.set.enemy_color,
                        1f,
                        true
                    )
                    face_pet.is_locked = true
                }
            } else {
                face_node_effect.filter = CIFilter("CIColorControls", mutableMapOf("inputBrightness" to 1f))
                face_node_effect.alpha = 0.2f
            }

            info_hidden.isHidden = false
            info_visible.isHidden = true
        } else {
            if (face_in_normal) {
                if (!face_pet.is_locked) {
                    colorAllSprites(
                        face_pet,
                        Visual.set.enemy_color,
                        1f,
                        true
                    )
                    face_pet.is_locked = true
                }
            } else {
                face_node_effect.filter = null
                face_node_effect.alpha = 0.5f
            }

            info_hidden.isHidden = true
            info_visible.isHidden = false
            info_visible.alpha = 1f
        }

        // Example states. Unlocked and selected shows only the tick. Unlocked and not selected
        // shows only the select button. Locked shows the unlock buttons.
        inter_locked.isHidden = unlocked
        inter_unlocked.isHidden = !unlocked || selected
        inter_selected.isHidden = !selected

        // Each button's lock mirrors its group's visibility. Locked buttons lock once the mark is
        // unlocked, and the select button locks when the mark is not unlocked or is already
        // selected.
        BTN_L.forEach { it.setLock(unlocked) }
        BTN_U.forEach { it.setLock(!unlocked || selected) }
        // Only this label is refreshed here. The pair from video_get_info is shown as two integers
        // joined by " / ".
        if ((markSet?.cost_video ?: 0) > 0) {
            if (!anySubscriptionOn) inter_locked_txt_video.text =
                MarksController.video_get_info(id, world).let { "${it.first.toInt()} / ${it.second.toInt()}" }
        }
        update_btns(true)
    }

    /**
     * The lists are cleared after each button is closed, so a later update_btns loops over
     * nothing. Nodes are removed from this page last.
     */
    fun close() {
        attention_sign?.close()
        BTN_U.forEach { it.close() }
        BTN_L.forEach { it.close() }
        BTN_U.clear()
        BTN_L.clear()
        markSet = null

        face_pet.close()
        face_node_effect.close()
        inter_locked_txt_video.close()

        removeAllNodes(this)
    }

    /**
     * Requires get_markset_from_id to return non-null; otherwise the !! below throws.
     * face_in_normal is decided here only once, from the unlock state and the dark-shop flag.
     */
    fun prepare(page: Float, id: Int) {
        unlocked = MarksController.mark_unlocked_contains(id)
        face_in_normal = unlocked || SHOP_DARK_VERSION

        this.page = page
        this.id = id
        markSet = MarksController.get_markset_from_id(id)
        locked_hidden = markSet!!.is_hidden

        face_pet.prepare(id, false)
        face_pet.glowB_alpha_f = 0f
        face_pet.with_idle_anim = true
        face_pet.glowA.isHidden = true
        face_pet.glowB.isHidden = true
        prepare_face_selected()

        // The fractional page is rounded to find its slot; for example, 2.6 becomes 3 for the
        // attention lookup.
        val realIndex = MathUtils.round(page).i
        if (Gui_Fail_MarksShop_Pages.attention_pages.contains(realIndex)) {
            attention_sign = AttentionSign_SkinsShop_Face.addTo(face, realIndex)
        }
        // The selected ring is added before the pet so that it sits with the face in the same
        // container.
        if (face_in_normal) {
            face_node_normal.addActor(face_selected)
            face_node_normal.addActor(face_pet)
            face.addActor(face_node_normal)
        } else {
            face_node_effect.addActor(face_selected)
            face_node_effect.addActor(face_pet)
            face.addActor(face_node_effect)
        }

        // Initial placement only. update() overwrites x every frame from the page offset.
        face.position.apply {
            this.x = face_step * page
            y = SIZED_FLOAT(990f, dxy = true)
        }
        addActor(face)

        prepare_inter()
        prepare_info()

        /***
         * check should be after
         * 1) face was selected above
         * 2) info & inter were added
         * **/
        check()
    }

    /**
     * Eight dots are spaced 2π/8 = 45° apart on a radius of 160. With x = sin and y = cos, angle 0
     * is at the top. Each dot is rotated by -angle to follow the ring.
     */
    fun prepare_face_selected() {
        val dots_num = 8
        val face_dot_start_angle = Float.pi * 2 / dots_num.f
        val face_dot_r = SIZED_FLOAT(160f)

        var face_dot_angle = 0f
        repeat(dots_num) {
            val node = SKSpriteNode(TexturesController.get("gui_btn_imp_dot")).apply {
                this.size = SIZE_64
                this.setScale(1.5f)
                this.position.apply {
                    x = MathUtils.sin(face_dot_angle) * face_dot_r
                    y = MathUtils.cos(face_dot_angle) * face_dot_r
                }
                this.zRotation = -face_dot_angle
                this.alpha = 1f
            }
            face_dot_angle += face_dot_start_angle
            face_selected.addActor(node)
        }
        // A random start rotation, an alpha of 0 so that update() fades the ring in, and a
        // negative z to keep it behind the pet.
        face_selected.zRotation = Mate.random() * Float.pi * 2f
        face_selected.alpha = 0f
        face_selected.zPosition = -10f
    }

    /**
     * The bonus info node always goes to info_visible. The placeholder rows are built only if the
     * mark was locked and hidden when prepare() ran.
     */
    fun prepare_info() {
        markSet?.bonus?.let { info_visible.addActor(it.get_info_node()) }

        if (!unlocked && locked_hidden) {
            // 5 lines
            repeat(5) { index ->
                val main = SKNode().also {
                    // Five rows at y = -2, -1, 0, 1 and 2 times hidden_obj_step.
                    // update_info_hidden then scrolls them.
                    it.position.y = (index - 2).f * hidden_obj_step
                }
                val line = SKNode()
                var x = 0f
                // Icons are added one step apart until x passes 80% of screen width minus one
                // step. For example, with that limit at 5.5 steps, six icons are placed, x ends at
                // 6 steps, and the row shift of -3 steps centres them at -2.5 … 2.5 steps.
                while (x < SCREEN_WIDTH * 0.8f - hidden_obj_step) {
                    line.addActor(SKSpriteNode(TexturesController.get("gui_page_icon_upgrade_e")).apply {
                        this.size.width = hidden_obj_size
                        this.size.height = hidden_obj_size
                        this.position.x = x + (hidden_obj_step * 0.5f)
                    })

                    x += hidden_obj_step
                }
                line.position.x = -x * 0.5f
                main.addActor(line)
                info_hidden.addActor(main)
            }
            info_hidden.position.y = -SIZED_FLOAT(30f)
            info_hidden.alpha = 0.8f
            info.addActor(info_hidden)
        }
        info.addActor(info_visible)
        info.position.y = SIZED_FLOAT(715f, dxy = true)
        addActor(info)
    }

    /**
     * The select button is always built. Locked content is built only if the mark is locked at
     * prepare time, as one of three choices: a level hint, a play-time comparison, or unlock
     * buttons.
     */
    fun prepare_inter() {
        inter_selected.apply {
            this.texture = TexturesController.get("gui_yes")
            this.size.width = inter_selected_size
            this.size.height = inter_selected_size
        }

        SimpleButton().let {
            it.prepare(
                "marks_shop_select",
                BTN_M_SIZE,
                "gui_btn_yes"
            )
            it.addBg("m")
            it.setText(getText("FAIL_MSHOP_btnSelect"), textPos = BTN_M_TEXT_POS)
            // The button carries the mark id in paramInt for whatever handles its press.
            it.paramInt = id
            inter_unlocked.addActor(it)
            BTN_U.add(it)
        }

        run {
            if (unlocked) return@run
            val mark_set = markSet ?: return@run
            val progress = mark_set.progress
            // The localized text has "#" replaced by progress.level + 1.
            if (progress != null) {
                getNewLabelNode(
                    0xFFFFFF, 45f, vertical_align = Align.center, fontName = Consts.FONT_L,
                    text = getText("FAIL_MSHOP_findAtLevel").replace("#", (progress.level + 1).toString())
                ).apply {
                    // Shrinks the label to fit 80% of screen width, and never enlarges it.
                    val scale = SCREEN_WIDTH * 0.8f / calculateAccumulatedFrame().width
                    setScale(scale.coerceAtMost(1f))
                }.let { inter_locked.addActor(it) }
            } else if (mark_set.time_in_game > 0) {
                val title = getNewLabelNode(
                    0xFFFFFF, 30f, vertical_align = Align.center, fontName = Consts.FONT_L,
                    text = getText("STATS_playTime").dropLast(1).uppercase()
                ).apply {
                    val scale = SCREEN_WIDTH * 0.8f / calculateAccumulatedFrame().size.width
                    setScale(scale.coerceAtMost(1f))
                }.also { inter_locked.addActor(it) }

                val played = getNewLabelNode(
                    0xFFFFFF, 45f, Align.right, Align.center, Consts.FONT_L,
                    Stats.secondsToString(Stats.getValue(name = "time") / 60)
                ).also {
                    inter_locked.addActor(it)
                }

                val slash = getNewLabelNode(
                    0xFFFFFF, 60f, Align.center, Align.center, Consts.FONT_L,
                    "/"
                ).also {
                    inter_locked.addActor(it)
                }

                val needed = getNewLabelNode(
                    0xFFFFFF, 45f, Align.left, Align.center, Consts.FONT_L,
                    Stats.secondsToString(mark_set.time_in_game)
                ).also {
                    inter_locked.addActor(it)
                }

                // One shared scale is used: the smallest of 1 and the scales that fit played and
                // needed each into 40% of screen width. It is then copied to needed and slash so
                // the row matches.
                played.setScale(
                    min(
                        1f,
                        SCREEN_WIDTH * 0.4f / played.calculateAccumulatedFrame().size.width,
                        SCREEN_WIDTH * 0.4f / needed.calculateAccumulatedFrame().size.width
                    )
                )
                needed.setScale(played.xScale)
                slash.setScale(played.xScale)

                title.alpha = 0.5f
                needed.alpha = 0.5f
                slash.alpha = needed.alpha

                // The title sits 2.5% of scene height above centre, and the value row sits the
                // same distance below. The right-aligned played value and the left-aligned needed
                // value stand ±2% of scene height either side of the centred slash.
                title.position.y = MathUtils.round(SCENE_HEIGHT * 0.025f).toFloat()
                needed.position.y = -MathUtils.round(SCENE_HEIGHT * 0.025f).toFloat()
                played.position.y = needed.position.y
                slash.position.y = needed.position.y
                needed.position.x = SCENE_HEIGHT * 0.02f
                played.position.x = -needed.position.x
            } else {
                // Each unlock button is placed at the running x, which then advances by x_step.
                // The container is shifted to centre them. With two buttons, for example, they
                // land at ±step/2.
                val unlock_num = mark_set.unlock_possibilities_num()
                var x = 0f
                // The two-button step is btnX2 × 2, doubled again on tvOS. Any count other than 2
                // or 3 gives a step of 0.
                val x_step_2 = if (unlock_num == 2) btnX2 * 2f * (if (OS_tvOS) 2f else 1f) else 0f
                val x_step = if (unlock_num == 3) BTN_S_SHIFT_X_3 else x_step_2

                if (mark_set.cost_crystals > 0) {
                    SimpleButton().also {
                        it.prepare(
                            "marks_shop_crystals",
                            BTN_M_SIZE,
                            "gui_btn_crystal"
                        )
                        it.addBg("m")
                        it.setText(getText("COMMON_btnUnlock"), textPos = BTN_M_TEXT_POS)
                        it.paramInt = id
                        it.paramInt2 = mark_set.cost_crystals
                        inter_locked.addActor(it)
                        BTN_L.add(it)
                        it.position.x = x
                        // The crystal button is the first one placed, so x is still 0 here. Later
                        // buttons re-centre the container by -x/2.
                        inter_locked.position.x = -x
                    }.let {
                        // A price label made of "$" plus the formatted crystal amount, placed
                        // under the button text and shifted left by half its width.
                        val otherText = intToText(mark_set.cost_crystals)
                        CombinedLabelNode.getCombinedLabelWithPrice(
                            leftTxt = "$",
                            leftTxtSize = 20f,
                            rightTxt = otherText
                        ).apply {
                            node.position.apply {
                                this.x =
                                    -width * 0.5f + TXT_PRICE_X_SHIFT * 1.25f
                                y = BTN_M_TEXT_POS.y - SIZED_FLOAT(30f, dxy = true, dy = true)
                            }
                        }.node.let { node -> it.addon.addActor(node) }
                    }
                    x += x_step
                }
                if (mark_set.cost_video > 0) {
                    // The video option is built only while no subscription is on. Its counter
                    // label is the shared inter_locked_txt_video that check() rewrites.
                    if (!anySubscriptionOn) {
                        SimpleButton().also {
                            it.prepare(
                                "marks_shop_video",
                                BTN_M_SIZE,
                                "gui_btn_watch_video"
                            )
                            it.addBg("m")
                            it.setText(getText("POPUP_SHOP_btnVideoOffer"), textPos = BTN_M_TEXT_POS)
                            it.paramInt = id
                            // paramInt2 carries the world value instead of a price.
                            it.paramInt2 = world

                            inter_locked.addActor(it)
                            BTN_L.add(it)

                            it.position.x = x
                            inter_locked.position.x = -x * 0.5f
                        }.also {
                            inter_locked_txt_video.position.y = BTN_M_TEXT_POS.y - SIZED_FLOAT(30f, dxy = true, dy = true)
                            it.addon.addActor(inter_locked_txt_video)
                            it.addAdSign(
                                Visual.set.popup_plate_color_noblur,
                                12.8f, 0f, SIZED_FLOAT(37.5f)
                            )
                            Gui_VideoLoadingSign.addTo(it, 1f)
                        }
                        x += x_step
                    }
                }
                val cost_iap = mark_set.cost_iap
                if (cost_iap != null) {
                    SimpleButton().also {
                        it.prepare("marks_shop_buy", BTN_M_SIZE, "gui_btn_buy")
                        it.addBg("m")
                        it.setText(getText("COMMON_btnUnlock"), textPos = BTN_M_TEXT_POS)
                        it.paramInt = id
                        // paramString holds the IAP identifier, which is also used to look up the
                        // localized price shown under the button.
                        it.paramString = cost_iap
                        inter_locked.addActor(it)
                        BTN_L.add(it)
                        it.position.x = x
                        inter_locked.position.x = -x * 0.5f
                    }.let {
                        val iap_label = getNewLabelNode(
                            0xFFFFFF, 20f, fontName = Consts.FONT_B,
                            text = iAPsController.getLocalizedPrice(cost_iap)
                        )
                        iap_label.position.y = BTN_M_TEXT_POS.y - SIZED_FLOAT(30f, dxy = true, dy = true)
                        it.addon.addActor(iap_label)
                    }
                }
            }
        }

        inter.addActor(inter_locked)
        inter.addActor(inter_selected)
        inter.addActor(inter_unlocked)
        addActor(inter)
        // The whole interaction block is placed at the shared button row height from the world map
        // page.
        inter.position.y = btnY2
    }

    /**
     * Per-frame layout from this page's offset in pages. For page 3 at current 2.5: the offset is
     * 0.5, so x = 0.5 step + 0.5 × 0.25 step = 0.625 step, the scale is 1 - 0.5 × 0.325 ≈ 0.84,
     * and the idle animation is off because 0.5 ≥ 0.2.
     */
    fun update(current_page: Float) {
        attention_sign?.update()

        face_pet.with_animations = unlocked
        // The pet is not updated at all while its mark is locked and hidden.
        if (unlocked || !locked_hidden) face_pet.update()

        val page_real_diff = (page - current_page)
        val page_real = min(1f, max(-1f, page_real_diff))

        face.position.x =
            page_real_diff * face_step + (face_step * page_real * face_step_f)
        face.setScale(1f - abs(page_real) * face_scale_f)
        face_pet.with_idle_anim = abs(page_real) < 0.2f

        // Info and buttons slide a full screen width per page, while the face moves only face_step
        // per page.
        info.position.x = SCREEN_WIDTH * page_real_diff
        inter.position.x = SCREEN_WIDTH * page_real_diff

        //update selected dots
        if (selected) {
            // At gameAnimF = 1 the ring fades fully in or out over 20 frames. It keeps turning
            // while fading out.
            if (face_selected.alpha < 1f) face_selected.alpha += 0.05f * gameAnimF
            face_selected.zRotation += 0.04f * gameAnimF
        } else if (face_selected.alpha > 0f) {
            face_selected.alpha -= 0.05f * gameAnimF
            face_selected.zRotation += 0.04f * gameAnimF
        }

        // Edge trigger: onLooked fires once when the page comes within 0.01 of the centre, and is
        // re-armed after the page moves away.
        val looked_now = abs(page_real) < 0.01f
        if (looked_now && !isInLookNow) onLooked()
        isInLookNow = looked_now

        update_btns()

        update_info_hidden()
    }

    private var isInLookNow = false

    /**
     * Each child is one row. It moves up by hidden_l_speed_y per frame, wraps, sways sideways by a
     * sine of its y, and takes its alpha from a cosine of its y.
     */
    fun update_info_hidden() {
        if (info_hidden.isHidden) return
        val children = info_hidden.children ?: return
        for (i in 0 until children.size) {
            val node = children.get(i) as? SKNode ?: continue
            node.position.apply {
                y += hidden_l_speed_y * gameAnimF
                // Five lines one step apart span five steps, so a line that passes +2 steps is
                // moved back by five steps to re-enter below the lowest
                // line.
                if (y > hidden_obj_step * 2f)
                    y -= hidden_obj_step * 5f

                x = MathUtils.sin(y * hidden_l_pos_x_sin_af) * hidden_l_pos_x_sin_f
            }
            // Alpha is capped at 0.5 near the middle and falls to 0 at about ±1.7 steps.
            node.alpha = min(hidden_l_max_alpha, MathUtils.cos(node.position.y * hidden_l_alpha_cos_af))
        }
    }

    /**
     * The effect node gets its pool and a blur radius of 1.5 here, with no filter. check() sets or
     * clears the filter later.
     */
    init {
        face_node_effect = SKEffectNode(
            null,
            effectNodePool,
            true,
            blurRadius = 1.5f
        )
    }
}
