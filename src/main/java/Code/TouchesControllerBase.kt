/*
 * Routes touches from a scene to the button and swiper under the first touch, and also to the
 * global index. touchesBegan hit-tests the scene and holds the first matching button and swiper on
 * the active layer, ending any previously held one that is no longer hit. touchesMoved forwards to
 * whatever is held, and touchesEnded forwards and then clears it. prepare must set the scene
 * first, or hit-testing yields nothing. Subclasses fill in the empty focus, swipe and update
 * hooks.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKScene

open class TouchesControllerBase {
    /**
     * Only buttons and swipers whose layer equals this value can be hit.
     */
    var active_layer = 0
    var scene: SKScene? = null
    /**
     * While true, touchesBegan skips hit-testing and delivers the new touch to the button and
     * swiper still held from before.
     */
    var touches_gui_is_locked = false
    var backButton: SimpleButton? = null
    /**
     * Held from touchesBegan until touchesEnded, or until a later touchesBegan hits a different
     * node.
     */
    private var touched_SimpleButton: SimpleButton? = null
    private var touched_SimpleSwiper: SimpleSwiper? = null

    open fun prepare(scene: SKScene) {
        this.scene = scene
    }

    /**
     * Only the first touch counts: its location is converted into scene space and every node at
     * that point is returned, or null before prepare. Callers check for an empty set first, since
     * first() throws on one.
     */
    open fun getTouched_NodesList(touches: Set<UITouch>): List<SKNode?>? {
        if (scene == null) return null
        val location = touches.first().location
        val point = scene!!.convertPoint(location)
        return scene!!.nodes(point)
    }

    open fun getTouched_SimpleButton(touches: Set<UITouch>): SimpleButton? {
        val nodes = getTouched_NodesList(touches) ?: return null
        for (c in nodes) {
            // The first match in the order nodes() yields wins; locked buttons are skipped, so a
            // button beneath a locked one can be taken.
            if (c is SimpleButton) if (c.layer == active_layer) if (!c.locked) return c
        }
        return null
    }

    open fun getTouched_SimpleSwiper(touches: Set<UITouch>): SimpleSwiper? {
        val nodes = getTouched_NodesList(touches) ?: return null
        for (c in nodes) {
            // Unlike buttons, swipers are not checked for a locked state.
            if (c is SimpleSwiper) if (c.layer == active_layer) return c
        }
        return null
    }

    open fun touchesBegan(touches: Set<UITouch>) {
        if (touches.isEmpty()) return
        if (scene == null) return
        if (!touches_gui_is_locked) {
            val next_touched_SimpleButton = getTouched_SimpleButton(touches)
            // A button hit again is kept without being ended, so it simply receives onTouchesBegan
            // once more.
            if (touched_SimpleButton != null) {
                if (next_touched_SimpleButton !== touched_SimpleButton) {
                    touched_SimpleButton!!.onTouchesEnded()
                }
            }
            touched_SimpleButton = next_touched_SimpleButton
            val next_touched_SimpleSwiper = getTouched_SimpleSwiper(touches)
            if (touched_SimpleSwiper != null) {
                if (next_touched_SimpleSwiper !== touched_SimpleSwiper) {
                    touched_SimpleSwiper!!.onTouchesEnded()
                }
            }
            touched_SimpleSwiper = next_touched_SimpleSwiper
        }
        // The index sees the touch only when no button takes it, so a button tap is not also
        // handled as a general touch.
        if (touched_SimpleButton == null) {
            if (Vars.index != null) Vars.index!!.onTouch(touches.first())
        }
        if (touched_SimpleButton != null) touched_SimpleButton!!.onTouchesBegan(touches)
        if (touched_SimpleSwiper != null) touched_SimpleSwiper!!.onTouchesBegan(touches)
        if (touched_SimpleButton == null && touched_SimpleSwiper == null) Vars.index?.onEmptyTouch()
    }

    open fun touchesMoved(touches: Set<UITouch>) {
        if (touches.isEmpty()) return
        // Unlike touchesBegan, the index receives every move, whether or not a button is held.
        if (Vars.index != null) Vars.index!!.onTouchMove(touches.first())
        if (touched_SimpleButton != null) touched_SimpleButton!!.onTouchesMoved(touches)
        if (touched_SimpleSwiper != null) touched_SimpleSwiper!!.onTouchesMoved(touches)
    }

    open fun touchesEnded(touches: Set<UITouch>) {
        if (touches.isEmpty()) return
        Vars.index?.onTouchEnd(touches.first())
        // Both holders are cleared so that the next touchesBegan starts from nothing.
        if (touched_SimpleButton != null) {
            touched_SimpleButton!!.onTouchesEnded()
            touched_SimpleButton = null
        }
        if (touched_SimpleSwiper != null) {
            touched_SimpleSwiper!!.onTouchesEnded()
            touched_SimpleSwiper = null
        }
    }

    open fun update() {}
    open fun setFocusPos(x: Float, y: Float) {}
    open fun onSwipe(type: Int) {}
    open fun tappedSelect() {}
    /**
     * Only the back button is recorded here; subclasses keep their own list of buttons.
     */
    open fun addButtonInList(b: SimpleButton, is_backButton: Boolean) {
        if (is_backButton) backButton = b
    }

    open fun remButtonFromList(b: SimpleButton) {
        // Compared with ==, so the back button is dropped only when b equals it.
        if (backButton == b) backButton = null
    }
}
