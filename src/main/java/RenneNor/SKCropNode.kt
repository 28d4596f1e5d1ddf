package RenneNor

import Code.FastSpriteBatch
import Code.qsort

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.BufferUtils

/**
 * Shows its children only where the mask node covers. The mask is a sprite that is not added to
 * the tree; its position, anchor, size and scale are read in this node's space, and the crop is
 * the screen-aligned box around its rectangle. Without a mask the children are drawn uncropped.
 * Like SKEffectNode, the children are drawn together at this node's place in the draw order.
 */
class SKCropNode : SKNode() {

    @set:JvmName("maskNodeSet") var maskNode: SKSpriteNode? = null

    fun setMaskNode(node: SKSpriteNode?) { maskNode = node }

    private var nodesList = ArrayList<SKNode>(3)
    private val corner = Vector2()
    private val projected = Vector3()
    private val outerBox = BufferUtils.newIntBuffer(16)
    private var outerClip = false

    override fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float) {
        // The children add themselves to the scene's current list, so it is swapped for this
        // node's own list while they are walked.
        nodesList.clear()
        val scene = SKScene.instance
        val saveNodesList = scene.nodesList
        scene.nodesList = nodesList
        super.fastDraw(batch, parentAlpha)
        scene.nodesList = saveNodesList

        if (nodesList.isEmpty()) return
        hierarchyIndex = SKScene.hierarchyIndexCount++
        saveNodesList.add(this)
    }

    override fun drawSorted(batch: FastSpriteBatch) {
        val mask = maskNode
        val clip = mask != null
        if (clip) {
            // Everything queued so far is drawn unclipped.
            batch.flush()
            // The four corners of the mask rectangle, in this node's space, then in world space
            // through this node's transform from fastDraw, then in frame buffer pixels.
            var minX = Float.POSITIVE_INFINITY
            var minY = Float.POSITIVE_INFINITY
            var maxX = Float.NEGATIVE_INFINITY
            var maxY = Float.NEGATIVE_INFINITY
            val w = mask!!.size.width * mask.scaleX
            val h = mask.size.height * mask.scaleY
            val x0 = mask.position.x - w * mask.anchorPoint.x
            val y0 = mask.position.y - h * mask.anchorPoint.y
            for (i in 0..3) {
                corner.set(if (i == 1 || i == 2) x0 + w else x0, if (i >= 2) y0 + h else y0)
                affineWorldTransform.applyTo(corner)
                projected.set(corner.x, corner.y, 0f).prj(batch.projectionMatrix)
                val px = (projected.x + 1f) * 0.5f * Gdx.graphics.backBufferWidth
                val py = (projected.y + 1f) * 0.5f * Gdx.graphics.backBufferHeight
                if (px < minX) minX = px
                if (px > maxX) maxX = px
                if (py < minY) minY = py
                if (py > maxY) maxY = py
            }
            var left = Math.round(minX)
            var bottom = Math.round(minY)
            var right = Math.round(maxX)
            var top = Math.round(maxY)
            outerClip = Gdx.gl.glIsEnabled(GL20.GL_SCISSOR_TEST)
            if (outerClip) {
                Gdx.gl.glGetIntegerv(GL20.GL_SCISSOR_BOX, outerBox)
                left = Math.max(left, outerBox.get(0))
                bottom = Math.max(bottom, outerBox.get(1))
                right = Math.min(right, outerBox.get(0) + outerBox.get(2))
                top = Math.min(top, outerBox.get(1) + outerBox.get(3))
            }
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST)
            Gdx.gl.glScissor(left, bottom, Math.max(0, right - left), Math.max(0, top - bottom))
        }

        qsort(nodesList)
        for (node in nodesList) {
            node.drawSorted(batch)
        }
        nodesList.clear()

        if (clip) {
            batch.flush()
            if (outerClip) {
                Gdx.gl.glScissor(outerBox.get(0), outerBox.get(1), outerBox.get(2), outerBox.get(3))
            } else {
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST)
            }
        }
    }
}
