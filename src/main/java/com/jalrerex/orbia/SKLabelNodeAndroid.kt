/*
 * Draws a text label as a textured sprite in the node scene. Setting text or fontSize draws the
 * string with an Android Paint onto a bitmap borrowed from a shared pool, uploads it to that
 * entry's GL texture and points textureRegion at the used area. Each frame, fastDraw builds the
 * label's world affine from the anchor, a baseline offset and the parent transform, culls it
 * against the screen and queues it. drawSorted then draws the queued region with a temporary
 * colour and shader. Leaving the stage hands the texture back to the pool, and rejoining the stage
 * renders it again.
 */
package com.jalrerex.orbia

import Code.CGPoint
import Code.CGRect
import Code.Consts
import Code.FastSpriteBatch
import Code.Shaders
import Code.getF
import Code.printError

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKScene

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.opengl.GLES20
import android.opengl.GLUtils

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

/**
 * With the primary constructor the fontName setter never runs, so typeface stays null and the
 * Paint falls back to its default typeface.
 */
class SKLabelNodeAndroid() : SKLabelNode() {


    /**
     * Pooled bitmap plus GL texture that holds this label's pixels; null before the first
     * non-empty render and after freeTexture.
     */
    private var textureAndBitmap: TextureAndBitmap? = null
    /**
     * Set when leaving the stage freed a texture, so that the next setStage with a stage renders
     * the text again.
     */
    private var textureWasDisposed = false
    private var typeface: Typeface? = null
    /**
     * Lets setStage(null) free the texture only for a label that was actually added to a stage.
     */
    private var wasAddedToStage = false

    constructor(fontNamed: String) : this() {
        this.fontName = fontNamed
    }

    /**
     * Assigned through text, which renders on every set; an empty string makes fastDraw draw only
     * the children.
     */
    private var _text: String = ""
    private var _fontSize = 10.0f
    // 1 = horizontal center
    private var _horizontalAlignmentMode = 1
    // 4 = vertical baseline
    private var _verticalAlignmentMode = 4
    /**
     * Part of the pooled texture that holds the drawn text. Its size drives the anchor offset,
     * culling, hit testing and draw size; its texture stays null until the first successful
     * render.
     */
    private var textureRegion: TextureRegion = TextureRegion()
    private val tempColor = Color()
    /**
     * Rebuilt by calcDrawWorldTransform for each visible frame; maps region pixels
     * (0..regionWidth, 0..regionHeight) to scene coordinates.
     */
    override var anchoredAffineWorldTransform = Affine2()

    // True when the transformed texture rectangle overlaps the screen
    private fun checkCulling(): Boolean {
        // Maps the region corners (0,0), (w,0), (0,h) and (w,h) through x' = m00*x + m01*y + m02
        // and tests their axis-aligned box. Example: a pure translation of (100,50) with an 80x26
        // region gives x 100..180 and y 50..76.
        var at = anchoredAffineWorldTransform

        var x = at.m02 //w0
        var y = at.m12 //h0
        val w0 = x
        val h0 = y
        x = at.m00 * textureRegion.regionWidth + at.m01 * 0 + at.m02
        y = at.m10 * textureRegion.regionWidth + at.m11 * 0 + at.m12
        val w1 = x
        val h1 = y
        x = at.m00 * 0 + at.m01 * textureRegion.regionHeight + at.m02
        y = at.m10 * 0 + at.m11 * textureRegion.regionHeight + at.m12
        val w2 = x
        val h2 = y
        x = at.m00 * textureRegion.regionWidth + at.m01 * textureRegion.regionHeight + at.m02
        y = at.m10 * textureRegion.regionWidth + at.m11 * textureRegion.regionHeight + at.m12
        val w3 = x
        val h3 = y
        // Nested comparisons pick the min and max over the four corners; for rotated labels this
        // box can be larger than the label, which only errs toward drawing.
        val maxX = if (w0 > w1) (if (w0 > w2) (if (w0 > w3) w0 else w3) else (if (w2 > w3) w2 else w3)) else (if (w1 > w2) (if (w1 > w3) w1 else w3) else (if (w2 > w3) w2 else w3))
        val maxY = if (h0 > h1) (if (h0 > h2) (if (h0 > h3) h0 else h3) else (if (h2 > h3) h2 else h3)) else (if (h1 > h2) (if (h1 > h3) h1 else h3) else (if (h2 > h3) h2 else h3))
        val minX = if (w0 < w1) (if (w0 < w2) (if (w0 < w3) w0 else w3) else (if (w2 < w3) w2 else w3)) else (if (w1 < w2) (if (w1 < w3) w1 else w3) else (if (w2 < w3) w2 else w3))
        val minY = if (h0 < h1) (if (h0 < h2) (if (h0 < h3) h0 else h3) else (if (h2 < h3) h2 else h3)) else (if (h1 < h2) (if (h1 < h3) h1 else h3) else (if (h2 < h3) h2 else h3))
        return !(maxX < 0) && !(minX > Consts.SCREEN_WIDTH) && !(maxY < 0) && !(minY > Consts.SCREEN_HEIGHT)
    }

    private fun freeTexture() {
        // Clearing the reference makes the next refresh ask texturePool.get for a bitmap; close
        // and setStage(null) also land here.
        if (textureAndBitmap != null) {
            texturePool.put(textureAndBitmap!!)
            textureAndBitmap = null
        }
    }

    // Renders the text into a pooled bitmap and uploads it to the texture
    private fun refresh() {
        // Empty text leaves the old texture and region untouched; fastDraw skips empty labels, so
        // they are not shown.
        if (empty())
            return
        // Paint settings are applied again on every render because size and typeface can change
        // between calls. Glyphs are drawn opaque black, and the node colour is added only at draw
        // time.
        textPaint.textSize = fontSize
        textPaint.letterSpacing = 0.03f
        textPaint.isAntiAlias = true
        textPaint.setARGB(255, 0, 0, 0)
        textPaint.typeface = typeface

        // bounds gets the glyph box relative to the origin and baseline, with top negative above
        // the baseline. If either side is zero, nothing below runs and the previous region stays.
        textPaint.getTextBounds(_text, 0, _text.length, bounds)
        if (bounds.width() != 0 && bounds.height() != 0) {
            var width = bounds.width()
            // Example: top -20 and bottom 5 give height 25 + topOffset = 26.
            val height = bounds.height() + topOffset
            // The current bitmap is kept when it is at least as large in both sides; otherwise it
            // goes back to the pool and another is requested.
            if (textureAndBitmap != null && !(textureAndBitmap!!.width >= width && textureAndBitmap!!.height >= height))
                freeTexture()
            if (textureAndBitmap == null)
                textureAndBitmap = texturePool.get(width, height)

            width = bounds.width()

            try {
                canvas.setBitmap(textureAndBitmap!!.bitmap)
                // The bitmap may still hold a longer earlier text, so it is cleared to transparent
                // first.
                textureAndBitmap!!.bitmap!!.eraseColor(android.graphics.Color.TRANSPARENT)
                if (_horizontalAlignmentMode == 1) {
                    textPaint.textAlign = Paint.Align.CENTER
                    // Centred text sits on the bitmap's midline and the region spans the whole
                    // bitmap width, so extra pooled width is split evenly on both sides. The
                    // baseline sits at -bounds.top + topOffset; for example, a top of -20 puts it
                    // at y 21.
                    canvas.drawText(_text, textureAndBitmap!!.width * 0.5f, -bounds.top + getF(topOffset), textPaint)
                    width = textureAndBitmap!!.width
                } else {
                    textPaint.textAlign = Paint.Align.LEFT
                    // Shifting by -bounds.left puts the leftmost glyph pixel at x 0, so a region
                    // exactly the bounds width holds the text. Right alignment (16) uses this
                    // layout and differs only in anchor.
                    canvas.drawText(_text, -getF(bounds.left), -bounds.top + getF(topOffset), textPaint)
                }
                // Detaches the bitmap so the shared canvas no longer draws into a bitmap that may
                // go back to the pool.
                canvas.setBitmap(null)

                val t = textureAndBitmap!!.texture
                // Binds the pool entry's texture and replaces its level-0 image with the bitmap;
                // this needs the thread that owns the GL context.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t.textureObjectHandle)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureAndBitmap!!.bitmap, 0)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
            // The region starts at texture origin 0,0; its height includes the topOffset row.
            textureRegion.setTexture(textureAndBitmap!!.texture)
            textureRegion.setRegion(0, 0, width, height)

            // The anchor fractions multiply the new region size in calcDrawWorldTransform.
            setAlign()
        }
    }

    /**
     * Turns alignment modes into anchor fractions of the region. Any other horizontal mode gives 0
     * (left). Any other vertical mode, including baseline 4, gives 0 (bottom); baseline is shifted
     * separately by yo in calcDrawWorldTransform.
     */
    private fun setAlign() {
        // horizontal: 1 = center, 16 = right
        anchorPoint.x = if (_horizontalAlignmentMode == 1)
            0.5f
        else if (_horizontalAlignmentMode == 16)
            1.0f
        else
            0.0f
        // vertical: 1 = center, 2 = top
        anchorPoint.y = if (_verticalAlignmentMode == 1)
            0.5f
        else if (_verticalAlignmentMode == 2)
            1.0f
        else
            0.0f

        textureRegion.regionHeight
    }

    /**
     * Builds translate-rotate-scale at position, shifts by the anchor in region pixels so the
     * anchor lands on position, then applies the parent's world transform. Example: a region of
     * 80x26 with anchor (0.5, 0) gives translate(-40, 0).
     */
    fun calcDrawWorldTransform() {
        var at = anchoredAffineWorldTransform

        val ax: Float = anchorPoint.x * textureRegion.regionWidth
        val ay: Float = anchorPoint.y * textureRegion.regionHeight

        // radians to degrees
        val angle = rotation * MathUtils.radiansToDegrees
        val scaleX: Float = this.scaleX
        val scaleY: Float = this.scaleY

        // In baseline mode, bounds.bottom is the descent below the baseline; shifting down by it
        // and up by 7% of fontSize places the baseline near position.y. Example: fontSize 40 and
        // bottom 8 give yo = -8 + 2.8 = -5.2.
        var yo = if (_verticalAlignmentMode == 4)
            -bounds.bottom.toFloat() + (fontSize * 0.07f)
        else
            0f

        at.setToTrnRotScl(position.x + 0, position.y + yo, angle, scaleX, scaleY)
        at.translate(-ax, -ay)

        val parentNode = parent
        if (parentNode != null) {
            // preMul applies the parent transform after the local one, so the parent's
            // affineWorldTransform must already be current for this frame.
            at.preMul(parentNode.affineWorldTransform)
            globalZ = zPosition + parentNode.globalZ
        } else
            globalZ = zPosition
    }

    override fun close() {
        freeTexture()
    }

    override fun drawSorted(batch: FastSpriteBatch) {
        // Nothing has been rendered yet.
        if (textureRegion.texture == null) return

        // Batch colour and shader are saved, swapped for the label's tint and addColorShader, then
        // restored, so later sprites are not affected.
        val batchColor = batch.color
        batch.color = tempColor
        var i = batch.getShader()
        batch.setShader(Shaders.addColorShader)
        // Drawn at region size; rotation, scale and position all come from the affine.
        batch.draw(
            textureRegion,
            getF(textureRegion.regionWidth),
            getF(textureRegion.regionHeight),
            anchoredAffineWorldTransform
        )
        batch.setShader(i)
        batch.color = batchColor
    }

    fun empty(): Boolean {
        return _text.isEmpty()
    }

    override fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float) {
        // Does nothing, not even for children, unless SKScene.sortedDraw is set.
        if (SKScene.sortedDraw) {
            if (empty()) {
                if (hasChildren())
                    super.fastDraw(batch, parentAlpha)
                return
            }

            // Effective alpha is own alpha times parentAlpha, capped at 1; drawSorted reads
            // tempColor later in the frame.
            tempColor.set(this.color)
            tempColor.a = Math.min(1f, alpha * parentAlpha)
            // A nearly invisible label skips itself and its children; for example, 0.5 * 0.005 =
            // 0.0025 is skipped.
            if (tempColor.a < 0.0039f)
                return

            calcDrawWorldTransform()

            // The index is taken before children are visited, so it is lower than theirs, even
            // though the label is appended to nodesList after them.
            hierarchyIndex = SKScene.hierarchyIndexCount++

            if (hasChildren())
                super.fastDraw(batch, parentAlpha)


            // Only labels on screen are queued; the shadow list also needs a non-zero
            // shadowCastBitMask.
            if (checkCulling()) {//nodes culling
                val scene = SKScene.instance
                scene.nodesList.add(this)
                if (shadowCastBitMask != 0)
                    scene.shadowsList.add(this)
            }
        }
    }

    /**
     * Returns the box of the measured text after this node's scale, rotation and position. Each
     * corner loop runs once: it moves to parent and stops there, or breaks when there is none, so
     * the result is in the parent's space and overwrites tempRect.
     */
    override fun calculateAccumulatedFrame(tempRect: CGRect, polygonal: Boolean): CGRect {
        // Width is padded by 2.5% over the measured glyph width.
        val r = tempRect.set(width = getF(bounds.width()) * 1.025f, height = getF(bounds.height()))
        val topScene = parent
        //update xy and wh
        var point = CGPoint.tmp.setZeroPoint()
        point.x = r.x
        point.y = r.y
        var node: SKNode = this
        do {
            // With the negated angle these formulas are a plain rotation by node.rotation, applied
            // after scale and before translation. Example: rotation pi/2, point (10,0), scale 1
            // and position 0 give (0,10).
            val rotation = -node.rotation
            val scaleX = node.scaleX
            val scaleY = node.scaleY
            val positionX: Float = node.position.x
            val positionY: Float = node.position.y
            // The shortcuts for no rotation and unit scale give the same result as the full
            // formula.
            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    point.x += positionX
                    point.y += positionY
                } else {
                    point.x = point.x * scaleX + positionX
                    point.y = point.y * scaleY + positionY
                }
            } else {
                val cosVal = MathUtils.cos(rotation)
                val sinVal = MathUtils.sin(rotation)
                val xTemp = point.x * scaleX
                val yTemp = point.y * scaleY
                point.x = xTemp * cosVal + yTemp * sinVal + positionX
                point.y = yTemp * cosVal - xTemp * sinVal + positionY
            }
            // Stops at the parent, or at a node with no parent.
            node = node.parent ?: break;
        } while (node !== topScene)
        val x1 = point.x;
        val y1 = point.y;

        //2
        point.x = r.x + r.width;
        point.y = r.y;
        node = this;
        do {
            val rotation: Float = -node.rotation;
            val scaleX: Float = node.scaleX
            val scaleY: Float = node.scaleY
            val positionX: Float = node.position.x
            val positionY: Float = node.position.y;
            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    point.x = point.x + positionX;
                    point.y = point.y + positionY;
                } else {
                    point.x = point.x * scaleX + positionX;
                    point.y = point.y * scaleY + positionY;
                }
            } else {
                val cosVal = MathUtils.cos(rotation);
                val sinVal = MathUtils.sin(rotation);
                val xTemp = point.x * scaleX;
                val yTemp = point.y * scaleY
                point.x = xTemp * cosVal + yTemp * sinVal + positionX;
                point.y = yTemp * cosVal - xTemp * sinVal + positionY;
            }
            node = node.parent ?: break;
        } while (node !== topScene);
        val x2 = point.x;
        val y2 = point.y;

        //3
        point.x = r.x + r.width;
        point.y = r.y + r.height;
        node = this;
        do {
            val rotation: Float = -node.rotation;
            val scaleX: Float = node.scaleX
            val scaleY: Float = node.scaleY
            val positionX: Float = node.position.x
            val positionY: Float = node.position.y;
            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    point.x = point.x + positionX;
                    point.y = point.y + positionY;
                } else {
                    point.x = point.x * scaleX + positionX;
                    point.y = point.y * scaleY + positionY;
                }
            } else {
                val cosVal = MathUtils.cos(rotation);
                val sinVal = MathUtils.sin(rotation);
                val xTemp = point.x * scaleX;
                val yTemp = point.y * scaleY
                point.x = xTemp * cosVal + yTemp * sinVal + positionX;
                point.y = yTemp * cosVal - xTemp * sinVal + positionY;
            }
            node = node.parent ?: break;
        } while (node !== topScene);
        val x3 = point.x;
        val y3 = point.y;

        //4
        point.x = r.x;
        point.y = r.y + r.height;
        node = this;
        do {
            val rotation: Float = -node.rotation;
            val scaleX: Float = node.scaleX
            val scaleY: Float = node.scaleY
            val positionX: Float = node.position.x
            val positionY: Float = node.position.y;
            if (rotation == 0f) {
                if (scaleX == 1f && scaleY == 1f) {
                    point.x = point.x + positionX;
                    point.y = point.y + positionY;
                } else {
                    point.x = point.x * scaleX + positionX;
                    point.y = point.y * scaleY + positionY;
                }
            } else {
                val cosVal = MathUtils.cos(rotation);
                val sinVal = MathUtils.sin(rotation);
                val xTemp = point.x * scaleX;
                val yTemp = point.y * scaleY
                point.x = xTemp * cosVal + yTemp * sinVal + positionX;
                point.y = yTemp * cosVal - xTemp * sinVal + positionY;
            }
            node = node.parent ?: break;
        } while (node !== topScene);
        val x4 = point.x;
        val y4 = point.y;

        //Armo rectangulo
        val xmin =
            if (x1 < x2) (if (x1 < x3) (if (x1 < x4) x1 else x4) else (if (x3 < x4) x3 else x4)) else (if (x2 < x3) (if (x2 < x4) x2 else x4) else (if (x3 < x4) x3 else x4))
        val xmax =
            if (x1 > x2) (if (x1 > x3) (if (x1 > x4) x1 else x4) else (if (x3 > x4) x3 else x4)) else (if (x2 > x3) (if (x2 > x4) x2 else x4) else (if (x3 > x4) x3 else x4))
        val ymin =
            if (y1 < y2) (if (y1 < y3) (if (y1 < y4) y1 else y4) else (if (y3 < y4) y3 else y4)) else (if (y2 < y3) (if (y2 < y4) y2 else y4) else (if (y3 < y4) y3 else y4))
        val ymax =
            if (y1 > y2) (if (y1 > y3) (if (y1 > y4) y1 else y4) else (if (y3 > y4) y3 else y4)) else (if (y2 > y3) (if (y2 > y4) y2 else y4) else (if (y3 > y4) y3 else y4))

        //Salida
        r.x = xmin;
        r.y = ymin;
        r.width = (xmax - xmin);
        r.height = (ymax - ymin);
        return r;
    }

    override var text: String
        get() = _text
        set(value) {
            // Every assignment renders again, even when the value is unchanged.
            _text = value
            refresh()
        }

    override var fontName: String
        get() = _fontName
        set(value) {
            // Unknown names fall back to the regular typeface. No render happens here, so the new
            // typeface shows at the next text or fontSize assignment.
            _fontName = value
            typeface = if (_fontName == Consts.FONT_B)
                boldTypeface
            else if (_fontName == Consts.FONT_BI)
                boldItalicTypeface
            else if (_fontName == Consts.FONT_CB)
                boldCondensedTypeface
            else if (_fontName == Consts.FONT_UL)
                thinTypeface
            else if (_fontName == Consts.FONT_L)
                lightTypeface
            else
                regularTypeface
        }

    override var fontSize: Float
        get() = _fontSize
        set(value) {
            this._fontSize = value
            refresh()
        }

    override fun setFontColor(value: Color) {
        // Only the draw-time tint changes; the bitmap stays black.
        color = value
    }

    override var horizontalAlignmentMode: Int
        get() = _horizontalAlignmentMode
        set(value) {
            // Only the anchor changes here; centred versus left bitmap layout is chosen in
            // refresh.
            _horizontalAlignmentMode = value
            setAlign()
        }
    override var verticalAlignmentMode: Int
        get() = _verticalAlignmentMode
        set(value) {
            _verticalAlignmentMode = value
            setAlign()
        }

    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        // x and y are in local region pixels with half-open ranges, so x equal to regionWidth
        // misses.
        if (x >= 0 && x < textureRegion.regionWidth)
            if (y >= 0 && y < textureRegion.regionHeight)
                return this
        return null;
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) {
            if (wasAddedToStage) {
                if (textureAndBitmap != null) {
                    freeTexture()
                    textureWasDisposed = true
                }
                wasAddedToStage = false
            }
        } else {
            wasAddedToStage = true
            if (textureWasDisposed) {
                textureWasDisposed = false
                refresh()
            }
        }
    }

    /**
     * Reused for every render; the canvas draws into whichever pooled bitmap is current.
     */
    private val textPaint: Paint = Paint()
    /**
     * Last measured glyph box, also read by calcDrawWorldTransform and calculateAccumulatedFrame,
     * so those reflect the latest render that measured non-empty text.
     */
    private val bounds = Rect()
    private val canvas = Canvas()
    private val topOffset = 1

    private var _fontName: String = ""

    companion object {
        /**
         * Typefaces are created once and shared by all labels.
         */
        private val regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL)
        private val boldTypeface =
            Typeface.create("sans-serif", Typeface.BOLD)
        private val boldItalicTypeface =
            Typeface.create("sans-serif", Typeface.BOLD_ITALIC)
        private val boldCondensedTypeface =
            Typeface.create("sans-serif-condensed", Typeface.BOLD)
        private val lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
        private var thinTypeface =
            Typeface.create("sans-serif-thin", Typeface.NORMAL)
        /**
         * One pool shared by all labels: refresh takes entries from it and freeTexture puts them
         * back.
         */
        private val texturePool = LabelTexturePool(100)
    }

}
