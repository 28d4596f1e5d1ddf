/*
 * Renders a node's children into an offscreen frame buffer, then draws that buffer as one textured
 * quad tinted with the node's alpha and optionally passed through a filter or a Gaussian blur.
 * fastDraw runs first during traversal: it computes world bounds, culls them, adds this node to
 * the scene's list and swaps in a private list, so the children register there instead. drawSorted
 * then binds the buffer, draws the collected children through a camera centred on those bounds,
 * unbinds it and draws the texture. drawRect is shared by both passes, and buffers come from an
 * optional pool and go back to it when released. In one-shot mode the buffer is filled once at an
 * enlarged scale and reused until released.
 */
package RenneNor

import Code.CGPoint
import Code.CGRect
import Code.Consts
import Code.FastSpriteBatch
import Code.f
import Code.qsort

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Matrix4

import kotlin.math.max
import kotlin.math.min

/**
 * clearColor fills the buffer before each render; pool, if given, supplies buffers and takes them
 * back; additionalTextureScale acts only in one-shot mode, enlarging the node while the texture is
 * filled; a blurRadius above zero creates the fallback blur filter.
 */
class SKEffectNode (
    private var clearColor: Color? = Color(1f, 1f, 1f, 0f), // transparent white; null clears to transparent black
    private var pool: EffectNodeTexturesPool? = null,
    private var isOneShot: Boolean = false,
    private val additionalTextureScale: Float = 1f,
    private val blurRadius: Float = 0f // in texture pixels; blurs the texture when it is drawn
) : SKNode() {

    /**
     * When set, this takes precedence over the blur filter, and its presence alone forces the
     * offscreen path even at full alpha.
     */
    var filter: CIFilter? = null

    private val blurFilter = if (blurRadius > 0f) CIFilter("CIGaussianBlur", mutableMapOf("inputRadius" to blurRadius)) else null

    /**
     * Filled with children during fastDraw while it stands in for the scene's list; drawChildren
     * sorts, draws and empties it.
     */
    private var nodesList = ArrayList<SKNode>(3)

    /**
     * World-space bounds from calcSize; they size the buffer and give the on-screen quad.
     */
    private var drawRect: CGRect = CGRect()
    /**
     * Set only in one-shot mode: after drawSorted it holds the enlarged bounds the texture was
     * rendered at, which select the texture region while drawRect gives the smaller on-screen
     * size.
     */
    private var originalDrawRect: CGRect? = null

    private var renderTexture: FrameBuffer? = null
    /**
     * Holds the batch's projection while the camera's projection is in use.
     */
    private val projectionMatrix = Matrix4()
    /**
     * The node color with alpha = min(1, alpha * parentAlpha), used to tint the final quad.
     */
    private val tempColor = Color()

    private val camera = OrthographicCamera()
    private val textureRegion = TextureRegion()

    // transforms the accumulated frame corners up the parent chain and returns their bounding box
    private fun calcSize(rect: CGRect): CGRect {
        // The returned rect is changed in place below; with no parent it is returned as is.
        val result = super.calculateAccumulatedFrame(rect, true)

        val parent = parent ?: return result

        val worldPos = CGPoint(0f, 0f)

        worldPos.x = result.x
        worldPos.y = result.y

        var v: SKNode? = parent
        var rad: Float
        var cosv: Float
        var sinv: Float
        var sx: Float
        var sy: Float
        var dx: Float
        var dy: Float
        var tx: Float
        var ty: Float

        // Each ancestor applies its scale, then its rotation, then its position; rad is the
        // negated rotation, so with sin(-r) = -sin(r) the lines below turn counterclockwise by
        // rotation. Example: corner (10, 0) under a parent rotated pi/2 at (100, 100) ends at
        // (100, 110).
        while (v != null) {
            rad = -v.rotation
            sx = v.scaleX
            sy = v.scaleY
            dx = v.position.x
            dy = v.position.y

            if (rad != 0f) {

                cosv = MathUtils.cos(rad)
                sinv = MathUtils.sin(rad)

                tx = worldPos.x * sx
                ty = worldPos.y * sy

                worldPos.x = tx * cosv + ty * sinv + dx
                worldPos.y = tx * -sinv + ty * cosv + dy
            } else {
                // Without rotation the scale and offset are applied directly, skipping the
                // trigonometry.
                if (sx != 1f || sy != 1f) {
                    worldPos.x = worldPos.x * sx + dx
                    worldPos.y = worldPos.y * sy + dy
                } else {
                    worldPos.x += dx
                    worldPos.y += dy
                }
            }

            v = v.parent
        }

        val x1 = worldPos.x
        val y1 = worldPos.y

        // The same walk is repeated for each of the other three corners in turn.
        worldPos.x = result.x + result.width
        worldPos.y = result.y

        v = parent

        while (v != null) {
            rad = -v.rotation
            sx = v.scaleX
            sy = v.scaleY
            dx = v.position.x
            dy = v.position.y

            if (rad != 0f) {

                cosv = MathUtils.cos(rad)
                sinv = MathUtils.sin(rad)

                tx = worldPos.x * sx
                ty = worldPos.y * sy

                worldPos.x = tx * cosv + ty * sinv + dx
                worldPos.y = tx * -sinv + ty * cosv + dy
            } else {
                if (sx != 1f || sy != 1f) {
                    worldPos.x = worldPos.x * sx + dx
                    worldPos.y = worldPos.y * sy + dy
                } else {
                    worldPos.x += dx
                    worldPos.y += dy
                }
            }

            v = v.parent
        }

        val x2 = worldPos.x
        val y2 = worldPos.y

        worldPos.x = result.x + result.width
        worldPos.y = result.y + result.height

        v = parent

        while (v != null) {
            rad = -v.rotation
            sx = v.scaleX
            sy = v.scaleY
            dx = v.position.x
            dy = v.position.y

            if (rad != 0f) {

                cosv = MathUtils.cos(rad)
                sinv = MathUtils.sin(rad)

                tx = worldPos.x * sx
                ty = worldPos.y * sy

                worldPos.x = tx * cosv + ty * sinv + dx
                worldPos.y = tx * -sinv + ty * cosv + dy
            } else {
                if (sx != 1f || sy != 1f) {
                    worldPos.x = worldPos.x * sx + dx
                    worldPos.y = worldPos.y * sy + dy
                } else {
                    worldPos.x += dx
                    worldPos.y += dy
                }
            }

            v = v.parent
        }

        val x3 = worldPos.x
        val y3 = worldPos.y

        worldPos.x = result.x
        worldPos.y = result.y + result.height

        v = parent

        while (v != null) {
            rad = -v.rotation
            sx = v.scaleX
            sy = v.scaleY
            dx = v.position.x
            dy = v.position.y

            if (rad != 0f) {

                cosv = MathUtils.cos(rad)
                sinv = MathUtils.sin(rad)

                tx = worldPos.x * sx
                ty = worldPos.y * sy

                worldPos.x = tx * cosv + ty * sinv + dx
                worldPos.y = tx * -sinv + ty * cosv + dy
            } else {
                if (sx != 1f || sy != 1f) {
                    worldPos.x = worldPos.x * sx + dx
                    worldPos.y = worldPos.y * sy + dy
                } else {
                    worldPos.x += dx
                    worldPos.y += dy
                }
            }

            v = v.parent
        }

        val x4 = worldPos.x
        val y4 = worldPos.y

        // The axis-aligned box around the four transformed corners becomes the result, so a
        // rotated node gets a rect larger than its own frame.
        var xx = min(x1, x2)

        xx = min(xx, x3)
        xx = min(xx, x4)

        var yy = min(y1, y2)

        yy = min(yy, y3)
        yy = min(yy, y4)

        result.x = xx

        xx = max(x1, x2)
        xx = max(xx, x3)
        xx = max(xx, x4)

        result.y = yy
        result.width = xx - result.x

        yy = max(y1, y2)
        yy = max(yy, y3)
        yy = max(yy, y4)

        result.height = yy - result.y

        return result
    }

    private fun attachTexture() {
        // Binds the buffer, clears it with clearColor (transparent black when null) and sets up a
        // y-down camera the size of the buffer.
        val fb = getRenderTexture()

        fb.begin()

        val clear = clearColor ?: Color.CLEAR
        Gdx.gl20.glClearColor(clear.r, clear.g, clear.b, clear.a)
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT)

        camera.setToOrtho(true, fb.width.f, fb.height.f)

        val oldTextureWidth = drawRect.width
        val oldTextureHeight = drawRect.height
        // The buffer may be larger than drawRect, so the camera shifts by half the spare room to
        // centre drawRect. Example: buffer 256 wide, drawRect at x 50 and 200 wide: spare 56,
        // shift 50 - 28 = 22, so the view spans 22..278 with the rect at 50..250 in its middle.
        val newTextureWidth = fb.width - oldTextureWidth
        val newTextureHeight = fb.height - oldTextureHeight

        camera.translate(drawRect.x - 0.5f * newTextureWidth, drawRect.y - 0.5f * newTextureHeight)

        camera.update()
    }

    /**
     * Visible unless drawRect lies wholly off one side of the screen; a rect just touching an edge
     * counts as visible.
     */
    private fun checkCulling(): Boolean {
        var x1 = drawRect.x
        var y1 = drawRect.y
        var x2 = x1 + drawRect.width
        var y2 = y1 + drawRect.height

        if (x2 < 0) return false
        if (x1 > Consts.SCREEN_WIDTH) return false

        if (y2 < 0) return false
        if (y1 > Consts.SCREEN_HEIGHT) return false

        return true
    }

    private fun detachTexture() {
        renderTexture?.end()
    }

    private fun drawChildren(batch: FastSpriteBatch) {
        // A copy of the batch's projection, put back at the end.
        projectionMatrix.set(batch.projectionMatrix)

        batch.projectionMatrix = camera.combined

        batch.begin()

        // Colour blends by source alpha as usual, but destination alpha adds up (ONE, ONE), so
        // translucent children leave coverage in the buffer instead of thinning its alpha.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE)
        // save culling flag
        val cullingFlag = batch.isCullingEnabled
        // disable it
        batch.isCullingEnabled = false

        // Children draw in the order qsort leaves them; the list is then emptied so the next
        // fastDraw starts fresh.
        nodesList.qsort()

        for (node in nodesList) {
            node.drawSorted(batch)
        }

        nodesList.clear()

        // restore culling flag
        batch.isCullingEnabled = cullingFlag

        // Flushed before the normal blend function returns, so queued sprites still use the
        // separate alpha blend.
        batch.flush()

        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

        batch.end()

        batch.projectionMatrix = projectionMatrix
    }

    private fun drawRenderTexture(batch: FastSpriteBatch) {
        // Draws the buffer's used area as a quad at drawRect, tinted with tempColor.
        val oldColor = batch.color

        batch.color = tempColor

        val fb = renderTexture!!
        val origDrawRect = originalDrawRect ?: drawRect
        // Uses the same half-spare offset as attachTexture, so the region starts where the
        // children were drawn; its size comes from the enlarged rect in one-shot mode and the quad
        // from drawRect, which shrinks the texture into place.
        val newTextureWidth = fb.width - origDrawRect.width
        val newTextureHeight = fb.height - origDrawRect.height

        textureRegion.texture = fb.colorBufferTexture

        textureRegion.setRegion(
            (0.5f * newTextureWidth).toInt(), (0.5f * newTextureHeight).toInt(),
            origDrawRect.width.toInt(), origDrawRect.height.toInt()
        )
        // apply shader here
        val effect = filter ?: blurFilter
        // The user filter wins over the blur; with neither, the texture is drawn plainly.
        effect?.begin(batch, fb.colorBufferTexture, blurRadius)

        // render texture on screen
        batch.draw(textureRegion,
            drawRect.x, drawRect.y,
            drawRect.width, drawRect.height
        )

        // restore old shader
        effect?.end(batch)

        batch.color = oldColor
    }

    private fun getRenderTexture(): FrameBuffer {
        // A held buffer is kept while it is at least as large as drawRect; a smaller one is
        // disposed and replaced by one of drawRect's size, truncated to whole pixels, from the
        // pool or newly created when the pool gives none.
        var fb = renderTexture

        if (fb != null && (fb.width < drawRect.width || fb.height < drawRect.height)) {
            fb.dispose()
            fb = null
            renderTexture = null
        }

        if (fb == null) {

            val w = drawRect.width.toInt()
            val h = drawRect.height.toInt()

            fb = pool?.get(w, h)

            if (fb == null)
                fb = FrameBuffer(Pixmap.Format.RGBA8888, w, h, false)
        }

        renderTexture = fb

        return fb!!
    }

    /**
     * The buffer goes back to the pool if there is one; otherwise it is disposed.
     */
    private fun releaseTexture() {
        renderTexture?.let { if (pool != null) pool?.put(it) else it.dispose() }

        // Clearing the field makes a one-shot node render again on its next draw.
        renderTexture = null
    }

    override fun drawSorted(batch: FastSpriteBatch) {

        // Renders the children unless a one-shot node already holds a texture.
        if (!isOneShot || renderTexture == null) {

            if (isOneShot) {
                // The node is enlarged and drawRect recomputed at that scale, with the unscaled
                // bounds kept in originalDrawRect.
                scaleX *= additionalTextureScale
                scaleY *= additionalTextureScale

                originalDrawRect = drawRect.copy()
                drawRect = calcSize(drawRect)
            }

            // The batch is ended before the buffer is bound, since drawChildren begins and ends it
            // itself; it is begun again for the caller afterwards.
            batch.end()

            attachTexture()

            drawChildren(batch)

            detachTexture()

            batch.begin()

            if (isOneShot) {
                scaleX /= additionalTextureScale
                scaleY /= additionalTextureScale

                // Swap: originalDrawRect keeps the enlarged bounds the texture holds, and drawRect
                // returns to the on-screen bounds.
                val tmp = originalDrawRect
                originalDrawRect = drawRect
                drawRect = tmp ?: originalDrawRect!!
            }
        }

        drawRenderTexture(batch)
    }

    override fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float) {

        // With no filter and full alpha there is nothing to composite, so the buffer is released
        // and the children draw straight into the scene; this also drops a one-shot texture.
        if (filter == null && alpha == 1f) {

            releaseTexture()

            super.fastDraw(batch, parentAlpha)

            return
        }

        // Bounds are recomputed on every call before culling; an off-screen node gives up its
        // buffer.
        drawRect = calcSize(drawRect)

        if (!checkCulling()) {

            releaseTexture()

            return
        }

        /// same colors for all effect node only for draw texture
        tempColor.set(color)
        // Capped at 1; at zero alpha the node and its children are skipped entirely.
        tempColor.a = kotlin.math.min(1f, alpha * parentAlpha)

        if (tempColor.a == 0f) return
        /////////////////////////////////////////////////////////
        hierarchyIndex = SKScene.hierarchyIndexCount ++

        SKScene.instance.nodesList.add(this)

        // The node itself joins the scene's list under a fresh hierarchy index, and the shadow
        // list too when shadowCastBitMask is nonzero.
        if (shadowCastBitMask != 0) {
            SKScene.instance.shadowsList.add(this)
        }
        /////////////////////////////////////////////////////////

        if (!isOneShot || renderTexture == null) {

            // Children are re-collected only when they will be re-rendered; a one-shot node that
            // has a texture skips them.
            if (isOneShot) {
                scaleX *= additionalTextureScale
                scaleY *= additionalTextureScale
            }

            // attach children to different list,  this.nodesList, instead of SKScene.instance.nodesList
            nodesList.clear()
            // While this node's list replaces the scene's, children traversed by super.fastDraw
            // register here and draw into the buffer instead of on screen.
            val saveNodesList = SKScene.instance.nodesList
            SKScene.instance.nodesList = nodesList

            // set alpha = 1 for children rendering
            val saveAlpha = alpha
            // Alpha 1 and parentAlpha 1 make the children render opaque; the node's real alpha is
            // applied once, through tempColor, when the texture is drawn.
            alpha = 1f
            // save culling flag
            val saveCullingEnabled = batch.isCullingEnabled
            // disable culling, children has no culling here
            batch.isCullingEnabled = false

            super.fastDraw(batch, 1f)

            // restore culling flag
            batch.isCullingEnabled = saveCullingEnabled
            // restore alpha
            alpha = saveAlpha
            // return stage nodesList
            SKScene.instance.nodesList = saveNodesList

            if (isOneShot) {
                scaleX /= additionalTextureScale
                scaleY /= additionalTextureScale
            }
        }
    }

    /**
     * Returns the held buffer to the pool, or disposes of it.
     */
    fun close() {
        releaseTexture()
    }
}
