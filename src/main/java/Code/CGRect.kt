package Code

class CGRect(var x: Float = 0f, var y: Float = 0f, var width: Float = 0f, var height: Float = 0f) {

    val origin: CGPoint get() = CGPoint(x, y)

    val size: CGSize get() = CGSize(width, height)

    fun set(x: Float = 0f, y: Float = 0f, width: Float, height: Float): CGRect {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
        return this
    }

    fun copy(): CGRect = CGRect(x, y, width, height)

    /**
     * Grows this rect to the union with rect. A rect with no width and no height, as CGRect()
     * starts, counts as empty and adds nothing, so a union can start from CGRect().
     */
    fun join(rect: CGRect): CGRect {
        if (rect.width == 0f && rect.height == 0f) return this
        if (width == 0f && height == 0f) {
            x = rect.x; y = rect.y; width = rect.width; height = rect.height
            return this
        }
        val minX = minOf(x, rect.x)
        val minY = minOf(y, rect.y)
        val maxX = maxOf(x + width, rect.x + rect.width)
        val maxY = maxOf(y + height, rect.y + rect.height)
        x = minX
        y = minY
        width = maxX - minX
        height = maxY - minY
        return this
    }

    companion object {
        private val temp = CGRect()

        /**
         * One shared scratch rect, zeroed on each call.
         */
        fun tempZero(): CGRect = temp.set(0f, 0f, 0f, 0f)
    }
}
