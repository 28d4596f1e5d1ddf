/*
 * Drives remote-control navigation by keeping a set of registered buttons and a focus point, and
 * marking the visible button nearest that point as focused. Swipe types 0 to 3 look for a
 * neighbour above, below, left or right of the focused button and move the focus point onto it;
 * focusOnButtonAtMouse then moves the focus flag. Left and right swipes with no neighbour step the
 * active swiper instead. Positions come from buttonScreenPos, and buttonInfo treats a button as
 * off-scene when it is not under the game scene or lies outside the screen bounds.
 */
package Code

import Foundation.Code.Popup_ClickerShop

import RenneNor.SKNode
import RenneNor.SKScene

import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs

class TouchesControllerTV : TouchesControllerBase() {
    /**
     * The point that focusOnButtonAtMouse measures distances from, in game scene coordinates.
     */
    private var focus_pos: CGPoint = CGPoint.Companion.zero
    /**
     * Largest vertical gap at which findButtonLeft and findButtonRight still count two buttons as
     * being in the same row.
     */
    private val approximation: Float = Consts.SIZED_FLOAT(10f)
    /**
     * Insertion order is kept, and every comparison below uses strict inequality, so on a tie the
     * earlier-added button wins.
     */
    private var buttonList: MutableSet<SimpleButton> = LinkedHashSet()
    override fun prepare(scene: SKScene) {
        this.scene = scene
        // Starts the focus point at 51% of the width and half the scene height.
        setFocusPos(0.51f, 0.50f)
    }

    /**
     * True only while in game, the pet has not failed and no popup is open; in that state update
     * and focusOnButtonAtMouse do nothing.
     */
    fun playerInGamePlay(): Boolean {
        if (!Vars.inGame) return false
        if (Pet.onFail) return false
        if (Index.gui.atPopup()) return false
        return true
    }

    // Accumulates the transforms of the node and its ancestors, then converts into game scene space
    fun buttonScreenPos(b: SimpleButton): CGPoint {
        // Each pass maps point from a child's space into its parent's: scale, then rotate, then
        // add the node's position. For example, (10,0) inside a parent at (100,50) with scale 2
        // becomes (100+2*10, 50+2*0) = (120,50).
        var node: SKNode? = b
        val point = CGPoint.zero
        val ancestor: SKNode? = Vars.gameScene!!
        if (ancestor != null) {
            while (node != null) {
                val rotation = -node.rotation
                val scaleX = node.scaleX
                val scaleY = node.scaleY
                val pos = node.position
                val x = pos.x
                val y = pos.y
                // Shortcuts for nodes without rotation: a plain translation, or a scale followed
                // by the offset.
                if (rotation == 0f) {
                    if (scaleX == 1f && scaleY == 1f) {
                        point.x += x
                        point.y += y
                    } else {
                        point.x = x + scaleX * point.x
                        point.y = y + scaleY * point.y
                    }
                } else {
                    val cosine = MathUtils.cos(rotation)
                    val sine = MathUtils.sin(rotation)
                    val tempX = scaleX * point.x
                    val tempY = scaleY * point.y
                    point.x = x + (tempX * cosine + tempY * sine)
                    point.y = y + (tempX * -sine + tempY * cosine)
                }
                node = node.parent
                if (node == null) break
            }
            // At this point the point is in the outermost ancestor's space, and sceneToLocal
            // brings it into the game scene's own coordinates.
            ancestor.sceneToLocal(point)
        }
        return point
    }

    /**
     * pos is filled in even when on_scene is false, so callers may still read it.
     */
    data class ButtonInfo(val on_scene: Boolean, val pos: CGPoint)

    override fun addButtonInList(b: SimpleButton, is_backButton: Boolean) {
        if (logginLevel >= 2) println("BUTTON ADDED IN LIST - " + buttonList.size)
        if (!buttonList.contains(b)) buttonList.add(b)
        /**
         * The super call records b as the back button when is_backButton is set.
         */
        super.addButtonInList(b, is_backButton)
    }

    override fun remButtonFromList(b: SimpleButton) {
        if (buttonList.contains(b)) buttonList.remove(b)
        super.remButtonFromList(b)
        if (logginLevel >= 2) println("BUTTON REMOVED FROM LIST - " + buttonList.size)
    }

    val focusedButton: SimpleButton?
        get() {
            // Returns the first flagged button, in insertion order, that is on scene. Reading this
            // getter also clears onFocus on any flagged button found off-scene.
            for (c in buttonList) {
                if (c.onFocus) {
                    val info = buttonInfo(c)
                    if (info.on_scene) return c
                    c.onFocus = false
                }
            }
            return null
        }

    override fun setFocusPos(x: Float, y: Float) {
        // The arguments are fractions of the screen, so (0.5, 0.5) on a 1920-wide screen gives x =
        // 960.
        focus_pos.x = Consts.SCREEN_WIDTH * x
        focus_pos.y = Consts.SCENE_HEIGHT * y
    }

    override fun onSwipe(type: Int) {
        // The clicker shop popup takes every swipe through hitIt, so focus does not move while it
        // is open.
        if (Index.gui.atPopup() && Index.gui.popup is Popup_ClickerShop) {
            val popup: Popup_ClickerShop =
                (Index.gui.popup as Popup_ClickerShop)
            popup.hitIt(type)
            return
        }
        // 0 looks up, 1 down, 2 left and 3 right; any other value only refocuses.
        when (type) {
            0 -> {
                val down: SimpleButton? = findButtonUp()
                if (down != null) {
                    // focus_pos is moved onto the neighbour, and focusOnButtonAtMouse at the end
                    // then selects it at distance 0, unless it fails that method's visibility
                    // filters.
                    focus_pos = buttonInfo(down).pos
                    AudioController.playSound("button_activated")
                }
            }

            1 -> {
                val buttonBelow: SimpleButton? = findButtonDown()
                if (buttonBelow != null) {
                    focus_pos = buttonInfo(buttonBelow).pos
                    AudioController.playSound("button_activated")
                }
            }

            2 -> {
                val buttonLeft: SimpleButton? = findButtonLeft()
                if (buttonLeft != null) {
                    focus_pos = buttonInfo(buttonLeft).pos
                    AudioController.playSound("button_activated")
                } else {
                    // The swiper is stepped only when it lies on the active layer.
                    if (SimpleSwiper.Companion.active_swiper != null) if (SimpleSwiper.Companion.active_swiper!!.layer == active_layer) SimpleSwiper.Companion.active_swiper!!.onSwipePrev()
                }
            }

            3 -> {
                val buttonRight: SimpleButton? = findButtonRight()
                if (buttonRight != null) {
                    focus_pos = buttonInfo(buttonRight).pos
                    AudioController.playSound("button_activated")
                } else {
                    if (SimpleSwiper.Companion.active_swiper != null) if (SimpleSwiper.Companion.active_swiper!!.layer == active_layer) SimpleSwiper.Companion.active_swiper!!.onSwipeNext()
                }
            }
        }
        // Runs after every swipe, even when no neighbour was found, snapping focus to the button
        // nearest the point.
        focusOnButtonAtMouse()
    }

    override fun tappedSelect() {
        if (logginLevel >= 2) println("tappedSelect")
        val focused = focusedButton
        // The index receives onTouch(null) whether or not a button was focused.
        if (focused != null) focused.onTouchesEnded(true)
        Vars.index?.onTouch(null)
    }

    // Focuses the visible button nearest to focus_pos
    fun focusOnButtonAtMouse() {
        if (playerInGamePlay()) return
        if (buttonList.size == 0) return
        var min = Float.MAX_VALUE
        var closest: SimpleButton? = null
        for (b in buttonList) {
            // A candidate must be shown, unlocked, not hidden, on the active layer, have alpha
            // above 0.1 and lie on scene. Squared distances are compared, so no square root is
            // needed.
            if (b.shown) if (!b.locked) if (!b.isHidden()) if (b.layer == active_layer) if (b.alpha > 0.1f) {
                val info = buttonInfo(b)
                if (info.on_scene) {
                    val xx = focus_pos.x - info.pos.x
                    val yy = focus_pos.y - info.pos.y
                    val sum = xx * xx + yy * yy
                    if (sum < min) {
                        min = sum
                        closest = b
                    }
                }
            }
        }
        // If no button qualifies, the existing focus flags are left as they are.
        if (closest == null) return
        for (b in buttonList) {
            // Afterwards exactly one registered button has focus.
            if (b == closest) b.setFocus(true) else b.setFocus(false)
        }
    }

    override fun update() {
        if (playerInGamePlay()) return
        focusOnButtonAtMouse()
    }

    // Prefers the nearest button in the same column, otherwise the closest one above
    fun findButtonUp(): SimpleButton? {
        val focused = focusedButton
        if (focused == null) return null
        var res: SimpleButton? = null
        val og = buttonInfo(focused)
        // Starts at the squared screen diagonal, which bounds the distance between any two
        // on-scene positions.
        var min = Consts.SCREEN_WIDTH * Consts.SCREEN_WIDTH + Consts.SCENE_HEIGHT * Consts.SCENE_HEIGHT
        // Once a same-column button is found, distance-based picks stop, and only same-column
        // buttons can replace res.
        var on_concat = false
        for (c in buttonList) {
            if (!c.onFocus) if (!c.locked) if (c.layer == active_layer) {
                val b = buttonInfo(c)
                if (b.on_scene) {
                    // Same column means exactly equal x. Every other candidate, whether above,
                    // below or level, goes to the else branch, which keeps the one at the smallest
                    // squared distance until a same-column match appears.
                    if (b.pos.y > og.pos.y) if (b.pos.x == og.pos.x) { //equals
                        if (on_concat) {
                            // Among same-column buttons above, the lower one wins: with og at
                            // y=100, candidates at 300 and 200 give 200.
                            if (buttonInfo(res!!).pos.y > b.pos.y) {
                                res = c
                            }
                        } else {
                            on_concat = true
                            res = c
                        }
                    } else { if (!on_concat) {
                        val x1 = b.pos.x - og.pos.x
                        val y1 = b.pos.y - og.pos.y
                        val dist_1 = x1 * x1 + y1 * y1
                        if (dist_1 < min) {
                            min = dist_1
                            res = c
                        }
                    }
                    }
                }
            }
        }
        if (res != null) if (logginLevel >= 2) println("result = " + res.action)
        return res
    }

    // Prefers the nearest button in the same column, otherwise the closest one below
    fun findButtonDown(): SimpleButton? {
        val focused = focusedButton
        if (focused == null) return null
        var res: SimpleButton? = null
        val og = buttonInfo(focused)
        var min = Consts.SCREEN_WIDTH * Consts.SCREEN_WIDTH + Consts.SCENE_HEIGHT * Consts.SCENE_HEIGHT
        var on_concat = false
        for (c in buttonList) {
            if (!c.onFocus) if (!c.locked) if (c.layer == active_layer) {
                val b = buttonInfo(c)
                if (b.on_scene) {
                    if (b.pos.y < og.pos.y) if (b.pos.x == og.pos.x) { //equals
                        if (on_concat) {
                            // Among same-column buttons below, the higher one wins, which is the
                            // nearest below.
                            if (buttonInfo(res!!).pos.y < b.pos.y) {
                                res = c
                            }
                        } else {
                            on_concat = true
                            res = c
                        }
                    } else { if (!on_concat) {
                        val x1 = b.pos.x - og.pos.x
                        val y1 = b.pos.y - og.pos.y
                        val dist_1 = x1 * x1 + y1 * y1
                        if (dist_1 < min) {
                            min = dist_1
                            res = c
                        }
                    }
                    }
                }
            }
        }
        return res
    }

    fun findButtonLeft(): SimpleButton? {
        val focused = focusedButton
        if (focused == null) return null
        var res: SimpleButton? = null
        val og = buttonInfo(focused)
        for (c in buttonList) {
            if (!c.onFocus) if (!c.locked) if (c.layer == active_layer) {
                val b = buttonInfo(c)
                if (b.on_scene) {
                    // The candidate must lie to the left, and its y plus onFocus_yFix must be
                    // within approximation of the focused button's. Among these the largest x, the
                    // nearest on the left, wins. With no match it returns null, and onSwipe then
                    // steps the swiper.
                    if (b.pos.x < og.pos.x) if (abs(b.pos.y + c.onFocus_yFix - (og.pos.y + focused.onFocus_yFix)) < approximation) {
                        if (res == null) {
                            res = c
                        } else {
                            if (buttonInfo(res).pos.x < b.pos.x) {
                                res = c
                            }
                        }
                    }
                }
            }
        }
        return res
    }

    fun findButtonRight(): SimpleButton? {
        val focused = focusedButton
        if (focused == null) return null
        var res: SimpleButton? = null
        val og = buttonInfo(focused)
        for (c in buttonList) {
            if (!c.onFocus) if (!c.locked) if (c.layer == active_layer) {
                val b = buttonInfo(c)
                if (b.on_scene) {
                    // The same row test as findButtonLeft; among buttons to the right, the
                    // smallest x wins.
                    if (b.pos.x > og.pos.x) if (abs(b.pos.y + c.onFocus_yFix - (og.pos.y + focused.onFocus_yFix)) < approximation) {
                        if (res == null) {
                            res = c
                        } else {
                            if (buttonInfo(res).pos.x > b.pos.x) {
                                res = c
                            }
                        }
                    }
                }
            }
        }
        return res
    }

    fun buttonInfo(b: SimpleButton): ButtonInfo {
        // The position is computed first, so even an off-scene result carries it. on_scene needs
        // the button to be under the game scene and within 0..SCREEN_WIDTH and 0..SCENE_HEIGHT,
        // with the bounds included.
        val pos = buttonScreenPos(b)
        if (!b.isDescendantOf(Vars.gameScene!!)) return ButtonInfo(false, pos)
        if (pos.x < 0f) return ButtonInfo(false, pos)
        if (pos.y < 0f) return ButtonInfo(false, pos)
        if (pos.x > Consts.SCREEN_WIDTH) return ButtonInfo(false, pos)
        if (pos.y > Consts.SCENE_HEIGHT) return ButtonInfo(false, pos)
        return ButtonInfo(true, pos)
    }
}
