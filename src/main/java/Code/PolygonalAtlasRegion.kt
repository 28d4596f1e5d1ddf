/*
 * Plain data holder for one packed atlas region: mesh index, UV and position arrays, source and
 * packed sizes, sprite offset, rotation flag, rectangle and name.
 */
package Code

import com.badlogic.gdx.math.Rectangle

class PolygonalAtlasRegion {

    var indices: ShortArray? = null
    var uvs: FloatArray? = null
    var positions: FloatArray? = null

    var sourceSizeX = 0
    var sourceSizeY = 0
    var packedSizeX = 0
    var packedSizeY = 0
    var spriteOffsetX = 0
    var spriteOffsetY = 0
    var isRotated = false
    lateinit var regionRect: Rectangle
    lateinit var name: String

}
