/*
 * Turns touches into horizontal paging for a scene node: the touch handlers convert drags, swipes
 * and side-arrow taps into a fractional current_page and a whole-numbered target_page.
 * swiper_update runs each frame. It eases current_page toward target_page, fades the side arrows
 * in and reports settled page changes. swiper_prepare must run first: it sets total_pages, resets
 * touch state and registers the node in the companion's active_swiper, which swiper_close clears.
 * While onTouch is true the easing pauses, so onTouchesMoved moves current_page directly. The
 * shared on_swipe flag stays raised during an active drag or side-arrow hold until onTouchesEnded
 * lowers it.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses can override onPageChanged to react when the rounded, clamped page settles on a new
 * value.
 */
abstract class SimpleSwiper : SKNode() {
    val layer = 0
    /**
     * current_page is fractional and follows the finger or the easing, while target_page is kept
     * to whole pages in the range 0 to total_pages - 1 by the clamps below.
     */
    var current_page = 0f
    var target_page = 0f
    /**
     * Counted down by gameAnimF in swiper_update; only once it reaches zero does the side_arrows
     * container start fading in.
     */
    var side_arrows_show_delay = 0f
    fun onPageSideTap() {
        statistic.pageSideTap()
    }

    fun onPageSwiped() {
        statistic.pageSwiped()
    }

    fun onSwipeNext() {
        val previous = target_page
        // Clamping keeps the page in range, e.g. with total_pages 3 and target 2, min(3, 2) = 2,
        // nothing changes and no sound plays; with total_pages 0 the result is max(0, -1) = 0.
        target_page = max(0f, min(target_page + 1, total_pages - 1))
        if (previous != target_page) {
            AudioController.playSound("gui_elements_page_change")
        }
    }

    fun onSwipePrev() {
        val previous = target_page
        target_page = max(0f, min(target_page - 1, total_pages - 1))
        if (previous != target_page) {
            AudioController.playSound("gui_elements_page_change")
        }
    }

    var side_arrows_y = 0f
    var side_arrows_y_shift = 0f

    var with_side_arrows = false
    fun onTouchesBegan(touches: Set<UITouch>) {
        // Swipers with one page or none, including unprepared ones, ignore all touches; the moved
        // and ended handlers use the same guard.
        if (total_pages <= 1) return
        
        touchStartX = touches.first().location.x
        touchPrevX = touchStartX
        wasSideTap = false
        wasTouched = true
        // checking if a user touched the side arrow.
        if (with_side_arrows) {
            // Dragging is enabled at once only when the touch starts in the middle band, at least
            // side_arrow_touch_width away from both screen edges.
            if ((touchStartX < Consts.SCREEN_WIDTH - side_arrow_touch_width) && (touchStartX > side_arrow_touch_width)) {
                // this line enables page dragging when anywhere other than the side arrows has been touched.
                onTouch = true
            } else {
                // disabling page dragging temporary if the finger on the side arrows.
                on_swipe =
                    true // this line prevents the scene from processing another touch when a user is doing an interaction.
            }
        } else {
            onTouch = true
        }
        // With speedModeF at its default of 1, or on tvOS, speed mode stays in whatever state the
        // last touch left it. The default speedModeRange of min 0, max -1 admits no y until it is
        // changed, because no value is both below -1 and above 0.
        if (!Consts.OS_tvOS && speedModeF != 1f) {
            inSpeedMode = false
            touches.firstOrNull()?.location(this)?.let { location ->
                val loc_rel_y = (location.y - position.y) / Consts.SCENE_HEIGHT
                if (loc_rel_y < speedModeRange.max && loc_rel_y > speedModeRange.min) {
                    inSpeedMode = true
                }
            }
        }
        // Non-speed swipes step exactly one page from this rounded start page, however far the
        // finger travels.
        touchStartPage = MathUtils.round(current_page).toFloat() // saving the page from which a swipe occurred.
    }

    fun onTouchesEnded() {
        if (total_pages <= 1) return
        
        var sideArrowTapOccurred = false
        if (with_side_arrows && !onTouchMove) {
            if ((touchStartX > (Consts.SCREEN_WIDTH - side_arrow_touch_width)) && (touchPrevX > (Consts.SCREEN_WIDTH - side_arrow_touch_width))) {
                sideArrowTapOccurred = true
                target_page += 1
                if (target_page <= total_pages - 1) {
                    AudioController.playSound("gui_elements_page_change")
                }
            }
            if ((touchStartX < side_arrow_touch_width) && (touchPrevX < side_arrow_touch_width)) {
                sideArrowTapOccurred = true
                target_page -= 1
                if (target_page >= 0) {
                    AudioController.playSound("gui_elements_page_change")
                }
            }
        }
        wasSideTap = sideArrowTapOccurred
        if (!wasSideTap) {
            // touchDX is a running average of movement in screen widths and is positive when the
            // finger moves left, which means next page. A normal swipe needs more than 0.02. A
            // speed-mode swipe needs more than 0.04 and steps from the current target. Anything
            // weaker snaps to the nearest page.
            val swipeDx = abs(touchDX)
            if (swipeDx > 0.02f) {
                if (!inSpeedMode) {
                    if (touchDX > 0) {
                        target_page = MathUtils.round(touchStartPage) + 1f
                    } else {
                        target_page = MathUtils.round(touchStartPage) - 1f
                    }
                } else if (swipeDx > 0.04f) {
                    if (touchDX > 0) {
                        target_page += 1
                    } else {
                        target_page -= 1
                    }
                } else {
                    target_page = MathUtils.round(current_page).toFloat()
                }
            } else {
                target_page = MathUtils.round(current_page).toFloat()
            }
        }
        touchDX = 0f

        target_page = max(0f, min(target_page, total_pages - 1))

        // Statistics are recorded only when the rounded target differs from the rounded current
        // page, so a swipe that snaps back reports nothing.
        if (MathUtils.round(target_page) != MathUtils.round(current_page)) {
            if (sideArrowTapOccurred) {
                onPageSideTap()
            } else {
                onPageSwiped()
            }
        }
        onTouchMove = false
        onTouch = false // lets swiper_update continue refreshing current_page.
        on_swipe = false
    }

    private var wasSideTap = false
    var wasTouched = false
        private set
    private var touchStartX = 0f
    private var touchStartPage = 0f
    private var touchDX = 0f
    private var inSpeedMode = false
    private var onTouch = false
    var onTouchMove = false
        private set // when the onTouchesMoved method is active.

    private var touchPrevX = -1f
    var speedModeF = 1f
    val speedModeRange = MinMax(0f, -1f)
    fun onTouchesMoved(touches: Set<UITouch>) {
        if (total_pages <= 1) return
        
        val curX = touches.first().location.x

        // Movements within 3 pixels of the start point are ignored entirely, leaving touchPrevX
        // and onTouchMove untouched.
        if (abs(touchStartX - curX) < 3) return // we don't want to lock up scrolling by small accidental touches.
        
        // The first move past the dead zone only records touchPrevX and sets onTouchMove, so page
        // movement begins on the next call.
        if (onTouchMove && onTouch) {
            if (inSpeedMode) {
                // Each step halves the sum of the old value and the new delta. Example: a 40-pixel
                // leftward move on a 1000-pixel-wide screen, starting from 0, gives (0 + 0.04) *
                // 0.5 = 0.02.
                touchDX = (touchDX + speedModeF * (touchPrevX - curX) / Consts.SCREEN_WIDTH) * 0.5f
            } else {
                touchDX = (touchDX + (touchPrevX - curX) / Consts.SCREEN_WIDTH) * 0.5f
            }
            // dampen dragging past the first and the last pages.
            if (current_page < -0.01f) {
                // Example: at current_page -0.21 the divisor is 1 + 0.2 * 5 = 2, so resistance
                // grows the further the drag overshoots.
                touchDX /= 1 + abs(-0.01f - current_page) * 5
            }
            // With 3 pages the limit is 2.01, just past the last page index of 2.
            if (current_page > total_pages - 0.99f) {
                touchDX /= 1 + abs(current_page - (total_pages - 0.99f)) * 5
            }
            current_page += touchDX
            target_page = max(0f, min(MathUtils.round(current_page).toFloat(), total_pages - 1))
        }
        // A touch that began on an arrow strip becomes a drag only after the finger travels more
        // than half the strip width.
        if (!onTouch) {
            if (!with_side_arrows || (abs(touchStartX - curX) > side_arrow_touch_width * 0.5f)) {
                onTouch = true // do not allow switching pages on an accidental side arrow touches.
            }
        }
        touchPrevX = touches.first().location.x

        onTouchMove = true
        // on_swipe is raised only once the content sits more than 0.05 of a page away from a whole
        // page.
        if (abs(current_page - MathUtils.round(current_page)) > 0.05f) on_swipe = true
    }

    var total_pages = 0f
        private set
    private var closed = false
    /**
     * Setting closed stops swiper_update from re-registering this node as active_swiper.
     */
    fun swiper_close() {
        attentionSignA?.close()
        attentionSignA = null
        attentionSignB?.close()
        attentionSignB = null

        active_swiper = null
        on_swipe = false
        closed = true
        if (with_side_buttons) {
            side_arrow_l_btn.close()
            side_arrow_r_btn.close()
        }
        if (logginLevel >= 2) println("SWIPER_CLOSED")
    }

    /**
     * Must be called before touches are handled, because total_pages defaults to 0 and the touch
     * handlers return early while it is 1 or less.
     */
    fun swiper_prepare(total_pages: Float) {
        this.total_pages = total_pages
        if (logginLevel >= 2) println("Preparing SWIPER with TOTAL PAGES = $total_pages")

        current_page = 0f
        target_page = 0f

        onTouch = false
        onTouchMove = false
        touchStartPage = 0f
        touchPrevX = -1f
        touchDX = 0f
        active_swiper = this
        closed = false

        // with_side_buttons starts as Consts.OS_tvOS, so tvOS uses focusable buttons and other
        // platforms use plain sprites. In both cases the left arrow is the right one mirrored
        // through xScale -1 at the negated x.
        if (with_side_arrows || with_side_buttons) {
            addActor(side_arrows)
            if (!with_side_buttons) {
                side_arrow_r.texture = TexturesController.get("gui_map_side_arrow")
                side_arrow_r.size.width = Consts.SIZED_FLOAT(24f) * side_arrows_scale
                side_arrow_r.size.height = Consts.SIZED_FLOAT(112f) * side_arrows_scale
                side_arrow_r.position.x = side_arrows_x
                side_arrow_r.position.y = side_arrows_y + side_arrows_y_shift
                side_arrow_r.alpha = 0f
                side_arrows.addActor(side_arrow_r)

                side_arrow_l.texture = TexturesController.get("gui_map_side_arrow")
                side_arrow_l.size.width = side_arrow_r.size.width
                side_arrow_l.size.height = side_arrow_r.size.height
                side_arrow_l.position.x = -side_arrows_x
                side_arrow_l.position.y = side_arrows_y + side_arrows_y_shift
                side_arrow_l.alpha = 0f
                side_arrow_l.xScale = -1f
                side_arrows.addActor(side_arrow_l)
            } else {
                side_arrow_r_btn.prepare(
                    "swiper_next_page",
                    CGSize(Consts.SIZED_FLOAT(24f), Consts.SIZED_FLOAT(112f)),
                    "gui_map_side_arrow"
                )
                side_arrow_r_btn.position.x  = side_arrows_x
                side_arrow_r_btn.position.y  = side_arrows_y + side_arrows_y_shift
                side_arrow_r_btn.alpha = 0f
                side_arrows.addActor(side_arrow_r_btn)
                side_arrow_l_btn.prepare(
                    "swiper_prev_page",
                    CGSize(Consts.SIZED_FLOAT(24f), Consts.SIZED_FLOAT(112f)),
                    "gui_map_side_arrow"
                )
                side_arrow_l_btn.position.x = -side_arrows_x
                side_arrow_l_btn.position.y = side_arrows_y + side_arrows_y_shift
                side_arrow_l_btn.xScale = -1f
                side_arrow_l_btn.alpha = 0f
                side_arrows.addActor(side_arrow_l_btn)
            }
        }
        if (logginLevel >= 2) println("SimpleSwiper.active_swiper = $active_swiper")
    }

    open fun onPageChanged() {
    }

    private var a_page = 0f
    /**
     * After a page change is reported, further checks wait until a_page_check_counter, decremented
     * by gameAnimF, falls from 30 to 0.
     */
    private var a_page_check_delay = 30
    private var a_page_check_counter = 0f
    fun swiper_update() {
        if (!closed) active_swiper =
            this // re-registers this swiper as the active one on every update while it is open.
        if (side_arrows_show_delay > 0) {
            side_arrows_show_delay -= gameAnimF
        } else {
            if ((with_side_arrows || with_side_buttons) && side_arrows.alpha < 1f) {
                side_arrows.alpha += 0.02f * gameAnimF
            }
        }

        attentionSignA?.update()
        attentionSignB?.update()

        if (with_side_buttons) {
            side_arrow_l_btn.update()
            side_arrow_r_btn.update()
        }

        // With k = 9 / gameAnimF the new value is (current * k + target) / (k + 1), e.g. gameAnimF
        // 1, current 0, target 1 gives 0.1, and a larger gameAnimF moves further per frame.
        if (!onTouch) {
            // eases current_page towards target_page.
            current_page =
                (current_page * (9 / gameAnimF) + target_page) * (1f / (9 / gameAnimF + 1f))
        }


        if (a_page_check_counter > 0) {
            a_page_check_counter -= gameAnimF
        } else {
            // a_page holds the last reported page; comparing against it avoids firing
            // onPageChanged again for the same page.
            val newPage = max(0f, min(total_pages - 1, MathUtils.round(current_page).toFloat()))
            if (a_page != newPage) {
                a_page = newPage
                a_page_check_counter = a_page_check_delay.toFloat()

                onPageChanged()
                // Pages crossed mid-drag are also recorded as swipes here, in addition to the
                // report in onTouchesEnded.
                if (onTouchMove) onPageSwiped()
            }
        }


        if (with_side_arrows && !with_side_buttons) {
            // Uses the same easing with k = 4. The left arrow aims for full alpha when the rounded
            // page is above 0, the right one when a next page exists; e.g. with 3 pages at page 2,
            // round(3) = 3 is not below 3, so it fades to 0.
            side_arrow_l.alpha =
                (side_arrow_l.alpha * (4f / gameAnimF) + if (MathUtils.round(current_page) > 0) 1f else 0f) * (1f / (4f / gameAnimF + 1f))
            side_arrow_r.alpha =
                (side_arrow_r.alpha * (4f / gameAnimF) + if (MathUtils.round(current_page + 1) < total_pages) 1f else 0f) * (1f / (4f / gameAnimF + 1f))
        }
        if (with_side_buttons) {
            side_arrow_l_btn.alpha =
                (side_arrow_l_btn.alpha * (4f / gameAnimF) + if (MathUtils.round(current_page) > 0) 1f else 0f) * (1f / (4f / gameAnimF + 1f))
            side_arrow_r_btn.alpha =
                (side_arrow_r_btn.alpha * (4f / gameAnimF) + if (MathUtils.round(current_page + 1) < total_pages) 1f else 0f) * (1f / (4f / gameAnimF + 1f))
        }
    }




/**
 * Container for both arrows; swiper_prepare adds it to this node, and swiper_update fades its
 * alpha up by 0.02 * gameAnimF per frame after the delay.
 */
val side_arrows = SKNode()
/**
 * Offset from the screen centre; the right arrow uses it as is and the left arrow uses its
 * negative, with an extra 32 sized units of inset on tvOS.
 */
var side_arrows_x = Consts.SCREEN_CENTER_X - Consts.SIZED_FLOAT(32f + if (Consts.OS_tvOS) 32 else 0)
private val side_arrow_l = SKSpriteNode()
private val side_arrow_r = SKSpriteNode()
var side_arrows_scale = 1f
private var with_side_buttons =  Consts.OS_tvOS
private val side_arrow_l_btn = SimpleButton()
private val side_arrow_r_btn = SimpleButton()
companion object {
    val page_dots_step = Consts.SIZED_FLOAT(48f)
    val page_dot_size_a = Consts.SIZED_FLOAT(14f)
    val page_dot_size_p = Consts.SIZED_FLOAT(12f)
    val page_dot_alpha_a = 1f
    val page_dot_alpha_p = 0.5f
    // Width of each screen-edge strip that counts as a side-arrow touch in the touch handlers.
    private val side_arrow_touch_width = Consts.SIZED_FLOAT(84f)
    // Shared by all instances: the last prepared or updated open swiper, or null after
    // swiper_close.
    var active_swiper: SimpleSwiper? = null
    var on_swipe = false
        private set
}
/**
 * Optional signs owned by the swiper: updated every frame in swiper_update, then closed and
 * cleared in swiper_close.
 */
var attentionSignA: Gui_AttentionSign? = null
var attentionSignB: Gui_AttentionSign? = null
}
