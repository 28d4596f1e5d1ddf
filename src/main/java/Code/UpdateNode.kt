package Code

import RenneNor.SKNode

/**
 * A node that updates itself once per frame from prepare() until close(), through the companion
 * update() that Index calls each frame. Subclasses add themselves to a parent.
 */
open class UpdateNode : SKNode() {

    var closed = false
        private set

    open fun prepare() {
        closed = false
        if (!nodes.contains(this)) nodes.add(this)
    }

    open fun update() {}

    /**
     * Stops the updates and removes the node from its parent.
     */
    fun close() {
        if (closed) return
        closed = true
        nodes.remove(this)
        remove()
    }

    companion object {
        private val nodes = ArrayList<UpdateNode>()

        fun update() {
            // A copy, so nodes may close, or new ones prepare, during the walk.
            for (node in nodes.toTypedArray()) {
                if (!node.closed) node.update()
            }
        }
    }
}
