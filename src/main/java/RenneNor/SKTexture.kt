/*
 * Wraps either a libgdx TextureRegion or a polygon region from a packed atlas, together with its
 * source and packed sizes and its offsets. The atlas constructor keeps the mesh positions, indices
 * and uvs and their bounding rectangle, and leaves textureRegion unset; the other constructors
 * build a region from a file, from a whole Texture, or from a normalized or pixel sub-rectangle.
 * Textures marked dynamic are reference counted through increaseUseCount/decreaseUseCount; at zero
 * they are disposed and passed to TexturesController.freeDynamic. The companion creates shared 2x2
 * white and transparent textures.
 */
package RenneNor

import Code.CGRect
import Code.CGSize
import Code.PolygonalAtlasRegion
import Code.TexturesController
import Code.getF
import Code.getI

import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion

open class SKTexture {

    /**
     * Only when this is set do the use count calls do anything and does dispose report to
     * TexturesController.
     */
    var dynamic = false

    var name: String = ""
    /**
     * Source size in pixels as floats; constructors write its fields directly, and size() returns
     * the same object.
     */
    var size: CGSize = CGSize(0f, 0f)
        private set /** original size */
    var offsetX: Float = 0f
        private set //the offset of the image frame relative to the actual image frame
    var offsetY: Float = 0f
        private set //the offset of the image frame relative to the actual image frame
    var originalWidth: Int = 0
        private set //the original width of the Sprite
    var originalHeight: Int = 0
        private set //the original height of the Sprite
    var packedWidth: Int = 0
        private set //the packed width of the Sprite
    var packedHeight: Int = 0
        private set //the packed height of the Sprite
    /**
     * Copied from the atlas region and passed on to sub-rectangle textures.
     */
    private var rotate: Boolean = false
    var positions: FloatArray? = null
        private set
    var indices: ShortArray? = null
        private set
    var uvs: FloatArray? = null
        private set
    var polygonalRect: CGRect? = null
        private set
    private var useCount = 0
    /**
     * Null after the atlas constructor and after dispose().
     */
    open var textureRegion: TextureRegion? = null

    constructor(region: PolygonalAtlasRegion) {
        name = region.name
        offsetX = region.spriteOffsetX.toFloat()
        offsetY = region.spriteOffsetY.toFloat()
        size.width = region.sourceSizeX.toFloat()
        size.height = region.sourceSizeY.toFloat()
        originalWidth = region.sourceSizeX
        originalHeight = region.sourceSizeY
        packedWidth = region.packedSizeX
        packedHeight = region.packedSizeY
        rotate = region.isRotated
        positions = region.positions
        indices = region.indices
        uvs = region.uvs
        polygonalRect = calcPolygonalRect()
    }

    /**
     * @param gdxTexture libgdx Texture
     */
    constructor(gdxTexture: Texture, name: String = "texture_${gdxTexture.width}_${gdxTexture.height}") {
        textureRegion = TextureRegion(gdxTexture)
        this.name = name
        packedWidth = gdxTexture.width
        packedHeight = gdxTexture.height
        originalWidth = gdxTexture.width
        originalHeight = gdxTexture.height
        size.width = getF(originalWidth)
        size.height = getF(originalHeight)
        counter++
    }


    /**
     * @param fileHandle libgdx fileHandle
     */
    constructor(fileHandle: FileHandle, format: Pixmap.Format = Pixmap.Format.RGBA8888) {
        // Loaded without mipmaps and with linear filtering; the name is the file name without its
        // extension.
        textureRegion = TextureRegion(Texture(fileHandle, format, false))
        textureRegion!!.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
        name = fileHandle.nameWithoutExtension()
        packedWidth = textureRegion!!.texture.width
        packedHeight = textureRegion!!.texture.height
        originalWidth = textureRegion!!.texture.width
        originalHeight = textureRegion!!.texture.height
        size.width = getF(originalWidth)
        size.height = getF(originalHeight)
        counter++
    }

    /**
     * @param rect To make a RenneNor rect specify that rect.y must contain y(libgdx) and rect.height must contain height(libgdx)
     */
    constructor(texture: SKTexture, rect: CGRect) {
        // rect is in 0..1 texture units with y measured from the bottom, so v is flipped: x=0.25,
        // y=0.5, w=0.5, h=0.25 gives u 0.25..0.75 and v 0.25..0.5. The source must have a
        // textureRegion, and all size metadata is copied from the source, not taken from rect.
        textureRegion = TextureRegion(texture.textureRegion!!.texture, rect.x,1f - (rect.height + rect.y), rect.x + rect.width,1f - rect.y)
        name = texture.name
        offsetX = texture.offsetX
        offsetY = texture.offsetY
        packedWidth = texture.packedWidth
        packedHeight = texture.packedHeight
        originalWidth = texture.originalWidth
        originalHeight = texture.originalHeight
        size.width = texture.size.width
        size.height = texture.size.height
        rotate = texture.rotate
        counter++
    }

    // region of a texture given in pixels
    constructor(texture: Texture, rect: CGRect) {
        // Pixel coordinates are converted with getI before the region is built.
        textureRegion = TextureRegion(texture, getI(rect.x), getI(rect.y), getI(rect.width), getI(rect.height))
        name = texture.toString()
        packedWidth = textureRegion!!.regionWidth
        packedHeight = textureRegion!!.regionHeight
        originalWidth = textureRegion!!.regionWidth
        originalHeight = textureRegion!!.regionHeight
        size.width = getF(textureRegion!!.regionWidth)
        size.height = getF(textureRegion!!.regionHeight)
        counter++
    }

    /**
     * Bounding box of the interleaved x, y positions, which must be of even length: [0,0, 10,4,
     * 3,8] gives (0, 0, 10, 8). With no positions the corners stay at infinity.
     */
    private fun calcPolygonalRect(): CGRect{
        val localPos = positions ?: floatArrayOf()
        var x1 = kotlin.Float.POSITIVE_INFINITY
        var y1 = kotlin.Float.POSITIVE_INFINITY
        var x2 = -kotlin.Float.POSITIVE_INFINITY
        var y2 = -kotlin.Float.POSITIVE_INFINITY
        var i = 0
        val len = localPos.size
        while (i < len) {
            x1 = kotlin.math.min(x1, localPos[i])
            x2 = kotlin.math.max(x2, localPos[i])
            y1 = kotlin.math.min(y1, localPos[i + 1])
            y2 = kotlin.math.max(y2, localPos[i + 1])
            i += 2
        }
        return CGRect(x1, y1, x2 - x1, y2 - y1)
    }

    fun increaseUseCount() {
        if (dynamic) {
            useCount++
        }
    }

    /**
     * Disposes as soon as the count reaches zero or below.
     */
    fun decreaseUseCount() {
        if (dynamic) {
            useCount--
            if (useCount <= 0) {
                dispose()
            }
        }
    }

    fun size(): CGSize {
        return size
    }

    /**
     * Disposes the underlying GL texture, which any sub-rectangle SKTexture built from this one
     * shares.
     */
    fun dispose() {
        textureRegion?.texture?.dispose()
        textureRegion = null
        if (dynamic) {
            TexturesController.freeDynamic(this)
        }
    }

    companion object {
        private var counter = 0
        val whiteTexture: SKTexture //2x2 white texture
        private val emptyTexture: SKTexture //2x2 empty texture
        /**
         * The white texture is opaque RGB888 and the empty one is fully transparent Alpha; both
         * use nearest filtering, and each pixmap is released once its texture has been created
         * from it.
         */
        init {
            var pixmap = Pixmap(2, 2, Pixmap.Format.RGB888)
            pixmap.setColor(1f, 1f, 1f, 1f)
            pixmap.fill()
            whiteTexture = SKTexture(Texture(pixmap))
            whiteTexture.textureRegion!!.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
            pixmap.dispose()

            pixmap = Pixmap(2, 2, Pixmap.Format.Alpha)
            pixmap.setColor(0f, 0f, 0f, 0f)
            pixmap.fill()
            emptyTexture = SKTexture(Texture(pixmap))
            emptyTexture.textureRegion!!.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)
            pixmap.dispose()

        }
    }
}
