package Code

class CGSize(var width: Float, var height: Float) {

    fun set(size: CGSize): CGSize {
        width = size.width
        height = size.height
        return this
    }

    /**
     * A new size, both sides multiplied by f.
     */
    operator fun times(f: Float): CGSize = CGSize(width * f, height * f)

    companion object {
        /**
         * A new size on every read: callers keep and change it.
         */
        val zero: CGSize get() = CGSize(0f, 0f)
    }
}
