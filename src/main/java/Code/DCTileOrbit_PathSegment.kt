package Code

import kotlin.math.sqrt

class DCTileOrbit_PathSegment {
    private var x1 = 0F
    private var y1 = 0F
    private var x2 = 0F
    private var y2 = 0F
    // unit normal, pointing outwards for a clockwise path
    private var nx = 0F
    private var ny = 0F

    var length = 0F
        private set
    // share of the whole path where this segment starts and ends, set by DCTileOrbit_Path.compile
    var p1 = 0F
    var p2 = 0F
    var pl_inv = 0F

    /**
     * cut is the share of the segment that is kept, centred: 1 keeps it whole, 0.5 trims a
     * quarter off each end.
     */
    fun set(x1: Float, y1: Float, x2: Float, y2: Float, cut: Float) {
        val dx = x2 - x1
        val dy = y2 - y1
        val l = sqrt(dx * dx + dy * dy)
        val trim = (1F - cut) * 0.5F
        this.x1 = x1 + dx * trim
        this.y1 = y1 + dy * trim
        this.x2 = x2 - dx * trim
        this.y2 = y2 - dy * trim
        length = l * cut
        if (l > 0F) {
            nx = -dy / l
            ny = dx / l
        }
    }

    /**
     * t runs from 0 to 1 along the kept part; enemy_height moves the point along the normal.
     */
    fun pos(t: Float, enemy_height: Float): CGPoint {
        return CGPoint(x1 + (x2 - x1) * t + nx * enemy_height, y1 + (y2 - y1) * t + ny * enemy_height)
    }
}
