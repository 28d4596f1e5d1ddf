/*
 * Base class for screens: prepare registers the room in Index.rooms, attaches its buttons and
 * optional bottom plate, and publishes n as Index.room_n. update counts showDelay down and calls
 * show when it reaches 0, then updates its children each frame and closes the room once isHidden()
 * reports true. close runs only once and removes the room from Index.rooms.
 */
package Code

import RenneNor.SKNode

abstract class SimpleRoom: SKNode() {

    var n = 0
    val b = mutableSetOf<SimpleButton>()
    /**
     * Counted in update calls, so show runs on the 20th update.
     */
    private var showDelay = 20
    private var callOnClose : (() -> Unit)? = null
    private var closed = false
    var onHide = false
        private set
    private val bottom_plate = SimpleRoom_BottomPlate()
    var with_bottom_plate = false



    companion object {
        /**
         * Shared by every room; the first room to show plays no appear sound.
         */
        private var rooms_show_counter = 0
    }

    open fun close() {
        // update calls close on every frame while isHidden() is true, so this flag makes the
        // repeat calls return at once.
        if (closed) return
        closed = true
        if (logginLevel >= 2) {println("ROOM CLOSED")}
        for (i in b) {
            i.close()
        }
        b.clear()
        if (with_bottom_plate) bottom_plate.close()
        Mate.removeAllNodes(this)
        parent?.removeActor(this)
        if (callOnClose != null) {
            callOnClose?.let { it() }
            callOnClose = null
        }
        if (Index.rooms.contains(this)) {
            Index.rooms.remove(this)
        }
    }

    open fun hide() {
        if (onHide) return
        for (i in b) {
            i.hide()
        }
        // onHide is set after the children are told to hide; a second call returns early.
        if (with_bottom_plate) bottom_plate.hide()
        onHide = true
    }

    open fun prepare() {
        this.zPosition = 500f
        this.position.y = -Consts.SCREEN_CENTER_Y
        if (!Index.rooms.contains(this)) {
            Index.rooms.add(this)
        }
        for (button in b) {
            this.addActor(button)
        }
        Vars.setStandTile(0)
        if (with_bottom_plate) {

            bottom_plate.prepare()
            this.addActor(bottom_plate)
        }
        // Publishes this room's n as the current room number.
        Index.room_n = n
        adsController.rare_update()
    }

    open fun show() {
        for (button in b) {
            button.show()
        }
        if (with_bottom_plate) bottom_plate.show()
        // Only rooms after the first one ever shown play the sound.
        if (rooms_show_counter > 0) AudioController.playSound("gui_elements_appear")
        rooms_show_counter++
    }

    open fun update() {
        if (showDelay > 0) {
            showDelay--
            if (showDelay == 0) show()
        }
        for (button in b) {
            button.update()
        }
        if (with_bottom_plate) {
            bottom_plate.update()
        }
        if (isHidden()) {
            close()
        }
    }


    open fun progress_changed() {}
}
