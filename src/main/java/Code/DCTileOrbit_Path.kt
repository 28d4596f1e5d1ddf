/*
 * Maps a looping position onto a chain of line segments. add_segment scales and measures each
 * segment, compile gives each one its share of 0..1 by length, and pos finds the point; compile
 * must run after the last add_segment and before pos.
 */
package Code

import com.badlogic.gdx.math.MathUtils

class DCTileOrbit_Path {
    private val segments = mutableListOf<DCTileOrbit_PathSegment>()
    private var length = 0F
    fun add_segment(_x1:Float, _y1:Float, _x2:Float, _y2:Float, cut:Float, scale:Float = 1F) { //lsp seg - linespace
        val s = DCTileOrbit_PathSegment()
        s.set(_x1 * scale, _y1 * scale, _x2 * scale, _y2 * scale, cut)
        segments.add(s)
        length += s.length
    }
    fun compile() {
        println("#DCTileOrbit_Path :: compile")
        var last_p = 0F
        for (s in segments) {
            s.p1 = last_p
            // Example: segments of length 1 and 3 get the ranges 0..0.25 and 0.25..1. The last end
            // is forced to 1 to absorb rounding.
            last_p += s.length / length
            if (s === segments.last()) last_p = 1F
            s.p2 = last_p
            s.pl_inv = 1 / (s.p2 - s.p1)
        }
    }
    fun pos(p:Float, enemy_height:Float): CGPoint { // Transform to (0, 1)
        // Wraps p into 0..1, so 2.25 and -0.75 both become 0.25.
        val pos = p - MathUtils.floor(p)
        for (s in segments) {
            if (pos <= s.p2) {
                return s.pos(s.pl_inv * (pos - s.p1), enemy_height)
            }
        }
        println("#DCTileOrbit_PathE :: pos :: ERROR :: OUT OF PATH")
        return CGPoint(10000F, 10000F)
    }
}
