/*
 * Root node of the scene: it owns a libgdx Stage, receives all input as the InputProcessor and
 * forwards it to that stage, and renders the node tree. Each frame, act() turns the raw frame time
 * into a smoothed gameFps, gameAnimF and the GUI tween constants in Consts, then advances the
 * stage unless paused. When sortedDraw is on, draw() runs fastDraw, sorts nodesList with qsort and
 * draws the nodes in that order; otherwise the stage draws itself. hit, hitAll and nodes(at:) walk
 * nodesList from its end, so they see only the nodes gathered by the last sorted draw, and the
 * node drawn last is tested first.
 */
package RenneNor

import Code.CGPoint
import Code.Consts
import Code.FastSpriteBatch
import Code.Index
import Code.UITouch
import Code.Vars
import Code.qsort
import Code.touchesController

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.TimeUtils
import com.badlogic.gdx.utils.viewport.ScreenViewport

/**
 * Smoothed frames per second, updated by SKScene.act each frame.
 */
var gameFps = 60f

/**
 * Multiplier for per-frame animation steps, 60 / gameFps: 1 at 60 fps, 0.5 at 120 fps.
 */
var gameAnimF = 1f

class SKScene : SKNode(), InputProcessor {
    /**
     * Render call counts of the batch, read in draw(): after fastDraw and before the sorted flush,
     * and again after batch.end().
     */
    private var badRenderCalls = 0
    private var goodRenderCalls = 0
    /**
     * Toggled by the P key; while set, act() advances the stage only on a frame after N has set
     * pauseNextFrame, which it then clears.
     */
    private var pauseMode = false
    private var pauseNextFrame = false
    private var spritesDrawn = 0
    @JvmField
    var nodesList = ArrayList<SKNode>(300)
    @JvmField
    var shadowsList = ArrayList<SKNode>(20)
    /**
     * Holds at most the pointer 0 touch, because the touch handlers ignore every other pointer.
     */
    private val touches: MutableSet<UITouch> = mutableSetOf()
    private var gdxStage = Stage(ScreenViewport())
    private val batch: FastSpriteBatch
    private var startTime = 0L
    /**
     * Reused buffer returned by nodes(at:), so each call overwrites the list that the previous
     * call returned.
     */
    private var tmpNodesAt: MutableList<SKNode>
    private var tmpMat: Affine2

    companion object {
        var hierarchyIndexCount = 0
        lateinit var instance: SKScene
        var sortedDraw = true
            private set
    }
    /**
     * The scene adds itself to its own stage and takes the stage size, and the batch is built with
     * that size; it then registers as the shared instance, the game scene and the input processor.
     */
    init {
        gdxStage.addActor(this)

        width = gdxStage.width
        height = gdxStage.height
        batch = FastSpriteBatch(width, height, 5460)

        instance = this
        Vars.gameScene = this

        Gdx.input.inputProcessor = this

        startTime = TimeUtils.nanoTime()

        Gdx.gl.glEnable(GL20.GL_DITHER)

        tmpNodesAt = ArrayList()
        tmpMat = Affine2()
    }

    /**
     * Adds ancestors from the nearest up, stopping at the root or at the first ancestor already in
     * the list, so the results never hold the same parent twice.
     */
    private fun addAllParents(node: SKNode, list: MutableList<SKNode>) {
        var currentParent = node.parent
        while(currentParent != null && !list.contains(currentParent)) {
            list.add(currentParent)
            currentParent = currentParent.parent
        }
    }

    fun act() {
        // The instant rate is clamped to 20..240; for example, a 0.1 s frame gives 10, which is
        // raised to 20.
        var gameFpsNew = 1f / Gdx.graphics.rawDeltaTime
        gameFpsNew = when {
            gameFpsNew < 20f -> {
                20f
            }
            gameFpsNew > 240f -> {
                240f
            }
            else -> {
                gameFpsNew
            }
        }



        // Moving average that gives the new sample a weight of 0.1: at 60 fps a sample of 120
        // gives (540 + 120) * 0.1 = 66.
        gameFps = (gameFps * 9f + gameFpsNew) * 0.1f
        gameAnimF = 60f / gameFps

        // Tween strength scales with fps so GUI easing keeps the same speed in real time: at 60
        // fps the power is 5 and F = 1/6, and at 120 fps the power is 10 and F = 1/11.
        Consts.GUI_TWEEN_POWER = gameFps / 60f * 5f
        Consts.GUI_TWEEN_F = 1f / (1f + Consts.GUI_TWEEN_POWER)

        Consts.GUI_TWEEN_SLOW_POWER = gameFps / 60f * 24f
        Consts.GUI_TWEEN_SLOW_F = 1f / (1f + Consts.GUI_TWEEN_SLOW_POWER)

        Consts.GUI_TWEEN_MEDIUM_POWER = gameFps / 60f * 19f
        Consts.GUI_TWEEN_MEDIUM_F = 1f / (1f + Consts.GUI_TWEEN_MEDIUM_POWER)

        if (pauseMode) {
            if (pauseNextFrame) {
                // The stage step is capped at 1/30 s, so a long frame moves animations forward by
                // at most that much.
                gdxStage.act(kotlin.math.min(Gdx.graphics.rawDeltaTime, 1f / 30f))
                pauseNextFrame = false
            }
        } else {
            gdxStage.act(kotlin.math.min(Gdx.graphics.rawDeltaTime, 1f / 30f))
        }
    }

    /**
     * Converts the given point in place and returns the same object.
     */
    fun convertPoint(fromView: CGPoint): CGPoint {
        gdxStage.screenToStageCoordinates(fromView)
        return fromView
    }

    fun draw() {
        if (!sortedDraw) {
            gdxStage.draw()
            return
        }

        // Reset before each sorted pass; spritesDrawn is read from nodesList after fastDraw has
        // run.
        hierarchyIndexCount = 0
        nodesList.clear()
        shadowsList.clear()

        val camera = gdxStage.viewport.camera

        // Depth testing is off and blending is on, so overlap comes only from draw order and
        // transparency blends.
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST)
        Gdx.gl.glDepthMask(false)
        Gdx.gl.glEnable(GL20.GL_BLEND)

        batch.projectionMatrix = camera.combined
        batch.begin()
        fastDraw(batch, 1f)
        badRenderCalls = batch.renderCalls
        spritesDrawn = nodesList.size
        flushSortedDraw(batch, nodesList, Index.bg.base.color)
        batch.end()
        goodRenderCalls = batch.renderCalls
    }

    /**
     * The framebuffer is bound for the whole draw, then the default framebuffer is restored.
     */
    fun drawToRenderBuffer(screenShotRenderBuffer: FrameBuffer) {
        screenShotRenderBuffer.bind()
        draw()
        FrameBuffer.unbind()
    }

    fun flushSortedDraw(batch: FastSpriteBatch, nodes: ArrayList<SKNode>, clearColor: Color) {
        // Sorting must come before drawing, because later entries are drawn over earlier ones.
        qsort(nodes)

        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        for (i in 0..nodes.lastIndex) {
            nodes[i].drawSorted(batch)
        }
    }

    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        if (!sortedDraw) {
            return super.hit(x, y, touchable)
        }

        // Topmost first, and only sprites are tested; a zero determinant means the transform
        // cannot be inverted, for example at scale zero, so that node is skipped.
        for (index in nodesList.lastIndex downTo 0) {
            val node = nodesList[index]
            if (node is SKSpriteNode) {
                if (node.anchoredAffineWorldTransform.det() != 0f) {
                    // map the stage point into the node's local space
                    val affine = tmpMat.set(node.anchoredAffineWorldTransform).inv()
                    // Applies the inverse affine to (x, y, 1) to get the point in the node's own
                    // coordinates.
                    val localX = affine.m00 * x + affine.m01 * y + affine.m02
                    val localY = affine.m10 * x + affine.m11 * y + affine.m12
                    if (node.hit(localX, localY, touchable) != null) {
                        return node
                    }
                }
            }
        }
        return null
    }

    /**
     * Collects every sprite or label that contains the point, from front to back, adding each hit
     * node and its ancestors only once.
     */
    fun hitAll(x: Float, y: Float, touchable: Boolean, results: MutableList<SKNode>) {
        for (index in nodesList.lastIndex downTo 0) {
            val node = nodesList[index]
            val anchoredAffineWorldTransform: Affine2? = when (node) {
                is SKSpriteNode -> node.anchoredAffineWorldTransform
                is SKLabelNode -> node.anchoredAffineWorldTransform
                else -> null
            }
            if (anchoredAffineWorldTransform != null && anchoredAffineWorldTransform.det() != 0f) {
                // map the stage point into the node's local space
                val affine = tmpMat.set(anchoredAffineWorldTransform).inv()
                val localX = affine.m00 * x + affine.m01 * y + affine.m02
                val localY = affine.m10 * x + affine.m11 * y + affine.m12
                if (node.hit(localX, localY, touchable) != null) {
                    if (!results.contains(node)) {
                        results.add(node)
                    }
                    addAllParents(node, results)
                }
            }
        }
    }

    override fun keyDown(keycode: Int): Boolean {
        return gdxStage.keyDown(keycode)
    }

    override fun keyTyped(character: Char): Boolean {
        return gdxStage.keyTyped(character)
    }

    /**
     * N requests a single step and P toggles pause; the key is still passed on to the stage.
     */
    override fun keyUp(keycode: Int): Boolean {
        when (keycode) {
            Input.Keys.N -> {
                pauseNextFrame = true
            }
            Input.Keys.P -> {
                pauseMode = pauseMode.not()
            }
        }
        return gdxStage.keyUp(keycode)
    }

    override fun mouseMoved(screenX: Int, screenY: Int): Boolean {
        return gdxStage.mouseMoved(screenX, screenY)
    }

    /**
     * The returned list is the shared tmpNodesAt buffer.
     */
    fun nodes(at: CGPoint): List<SKNode> {
        tmpNodesAt.clear()
        hitAll(at.x, at.y, true, tmpNodesAt)
        return tmpNodesAt
    }

    override fun scrolled(amountX: Float, amountY: Float): Boolean {
        return gdxStage.scrolled(amountX, amountY)
    }

    /**
     * Only the primary pointer is tracked; the controller receives the set after the new touch has
     * been added.
     */
    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        if (pointer == 0) {
            touches.add(UITouch(pointer, screenX, screenY))
            touchesController.touchesBegan(touches)
        }
        return gdxStage.touchDown(screenX, screenY, pointer, button)
    }

    override fun touchDragged(screenX: Int, screenY: Int, pointer: Int): Boolean {
        if (pointer == 0) {
            touchesController.touchesMoved(touches)
        }
        return gdxStage.touchDragged(screenX, screenY, pointer)
    }

    override fun touchUp(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        if (pointer == 0) {
            // touchesEnded runs before the touch is removed, so the controller still sees the
            // ending touch.
            touchesController.touchesEnded(touches)
            touches.removeAll { touch ->
                touch.pointerId == pointer
            }
        }
        return gdxStage.touchUp(screenX, screenY, pointer, button)
    }
}
