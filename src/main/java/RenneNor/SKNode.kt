/*
 * Adapts a libGDX scene2d Group to a SpriteKit-style node API. Hidden, alpha, xScale/yScale,
 * zRotation, position and keyed actions are thin wrappers over Actor state, with alpha clamped and
 * kept apart from the Actor color. The position point mirrors the Actor x and y through
 * positionChanged. The frame, coordinate-conversion and drawing code read that point together with
 * scale and rotation, treating rotation as radians. fastDraw walks the tree from the root down, so
 * each node's world transform and globalZ are built from its parent's values computed earlier in
 * the same pass.
 */
package RenneNor

import Code.CGPoint
import Code.CGRect
import Code.FastSpriteBatch

import GdxExtensions.ScaleYToAction

import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

open class SKNode() : Group() {

    var isHidden: Boolean
        get() { return !this.isVisible }
        set(value) { this.isVisible = !value}
    /**
     * hidden and the two functions below carry JvmName annotations because their default JVM
     * accessor names would clash with those of isHidden and with each other.
     */
    var hidden: Boolean
        @JvmName("hiddenGet") get() = isHidden
        @JvmName("hiddenSet") set(value) { isHidden = value }
    @JvmName("setHiddenFun") fun setHidden(value: Boolean) { isHidden = value }
    @JvmName("isHiddenFun") fun isHidden(): Boolean = isHidden

    @JvmField var hierarchyIndex: Int = 0
    @JvmField var globalZ = 0f
    @JvmField var zPosition = 0f
    @JvmField var affineWorldTransform : Affine2 = Affine2()
    /**
     * Returns the parent only when it is an SKNode. Under any other Group parent this node acts as
     * a root for calculateAccumulatedFrame, sceneToLocal and fastDraw, which all climb through
     * parent_2.
     */
    override fun getParent(): SKNode? = super.getParent() as? SKNode
    val parent_2: SKNode?
        get() = parent

    /**
     * Kept apart from the Actor color alpha, and fastDraw multiplies it down the tree. setAlpha
     * clamps, so 1.5 stores 1 and -0.2 stores 0, while NaN fails both tests and is stored
     * unchanged.
     */
    private var _alpha = 1f
    fun getAlpha(): Float {return _alpha}
    var alpha: Float
        @JvmName("alphaGet") get() = getAlpha()
        @JvmName("alphaSet") set(value) = setAlpha(value)
    fun setAlpha(value:Float){
        if(value<0.0f) _alpha = 0f
        else if(value>1.0f) _alpha = 1f
        else _alpha = value
    }
    var xScale: Float
        get() = scaleX
    set(value) { scaleX = value}
    @JvmName("setXScaleFun") fun setXScale(value: Float) { xScale = value }
    var yScale: Float
        get() = scaleY
        set(value) { scaleY = value}
    @JvmName("setYScaleFun") fun setYScale(value: Float) { yScale = value }
    /**
     * Reads only scaleX, while the setter goes through setScale. After xScale = 2 and yScale = 3
     * this reports 2.
     */
    var scale: Float
        @JvmName("scaleGet") get() = scaleX
        @JvmName("scaleSet") set(value) = setScale(value)

    /**
     * Both overrides ignore the alignment and return the position point, so no alignment or
     * anchorPoint offset is applied.
     */
    override fun getX(alignment: Int): Float {
        return position.x
    }

    override fun getY(alignment: Int): Float {return position.y}

        /**
         * Treated as radians in this class: fastDraw converts it to degrees for Affine2, and the
         * frame and sceneToLocal math pass it straight to MathUtils.cos and sin.
         */
        var zRotation : Float
        get() {return rotation}
        set(value){rotation = value}
    @JvmName("setZRotationFun") fun setZRotation(value: Float) { zRotation = value }
    /**
     * Mirrored from the Actor x and y by positionChanged. The transform code reads this point, not
     * the Actor fields.
     */
    @JvmField var position: CGPoint = CGPoint(0f, 0f)
    @JvmField var shadowCastBitMask: Int = 0
    @JvmField var shadowRadius: Float = 0f

    /**
     * Evaluated once while the node is built, before any stage is set, and nothing in this class
     * updates it later.
     */
    @JvmField var addedToScene: Boolean = (if (stage == null) false else true)

    @JvmField var anchorPoint: CGPoint = CGPoint(0.5f,0.5f)

    open fun drawSorted(batch: FastSpriteBatch){

    }

    /**
     * Unions the frames of visible, non-transparent SKNode children, recursively and in this
     * node's space. It then maps the four corners of that union through this node's scale,
     * rotation and position, and returns their axis-aligned bounds in the parent's space. tempRect
     * and polygonal are only handed down to the children. Example: a union of (0,0,10,20) with
     * scaleX 2, scaleY 1, no rotation and position (5,5) maps to corners (5,5), (25,5), (25,25)
     * and (5,25), giving (5,5,20,20).
     */
    open fun calculateAccumulatedFrame( tempRect: CGRect = CGRect(), polygonal: Boolean = false): CGRect{
        val rect = CGRect()
        // traverse children tree to grab out the bounding rect
        if (children != null) {
            for (i in 0 until children.size) {
                val actor = children.get(i)
                val child = actor as? SKNode
                if (child != null) {
                    if (child.isVisible && child.getAlpha() > 0.0f) rect.join(child.calculateAccumulatedFrame(tempRect, polygonal))
                }
            }
        }
        // Each walk starts at this node and stops on reaching its parent, so each corner gets this
        // node's transform exactly once. A null parent ends the loop the same way.
        val stopNode: SKNode? = parent_2
        var vector = CGPoint(0f, 0f)

        // bottom left
        vector.x = rect.x
        vector.y = rect.y
        var sN: SKNode? = this
        while (sN!=null){
            // Negating the angle in this matrix gives x' = x cos r - y sin r and y' = x sin r + y
            // cos r, a counterclockwise turn. With r = pi/2 the corner (10,0) becomes about (0,10)
            // before the position is added.
            val angle: Float = -sN.rotation
            val scaleX: Float = sN.scaleX
            val scaleY: Float = sN.scaleY
            val pX: Float = sN.position.x
            val pY: Float = sN.position.y

            if (angle == 0.0f) {
                // calculate without the expensive cos and sin tricks when transformations aren't needed
                if (scaleX == 1.0f && scaleY == 1.0f){
                    vector.x += pX
                    vector.y += pY
                } else {
                    vector.x = vector.x*scaleX + pX
                    vector.y = vector.y*scaleY + pY
                }
            } else {
                // hardcoded rotation matrix multiplication
                val cosine: Float = MathUtils.cos(angle)
                val sine: Float = MathUtils.sin(angle)
                var x: Float = vector.x*scaleX
                var y: Float = vector.y*scaleY
                vector.x = x*cosine + y*sine + pX
                vector.y = -x*sine + y*cosine + pY
            }
            sN = sN.parent_2
            if (sN == stopNode) break
        }
        var minX = 0f
        var maxX = 0f
        var minY = 0f
        var maxY: Float = 0f


        // The first corner seeds both the minimum and the maximum, and the later corners widen
        // them.
        minX = (vector.x)
        maxX = (vector.x)
        minY = (vector.y)
        maxY = (vector.y)

        // bottom right
        vector.x = rect.x + rect.width
        vector.y = rect.y

        sN = this
        while (sN!=null){
            val angle: Float = -sN.rotation
            val scaleX: Float = sN.scaleX
            val scaleY: Float = sN.scaleY
            val pX: Float = sN.position.x
            val pY: Float = sN.position.y


            if (angle == 0.0f) {
                // calculate without the expensive cos and sin tricks when transformations aren't needed
                if (scaleX == 1.0f && scaleY == 1.0f){
                    vector.x += pX
                    vector.y += pY
                } else {
                    vector.x = vector.x*scaleX + pX
                    vector.y = vector.y*scaleY + pY
                }
            } else {
                // hardcoded rotation matrix multiplication
                val cosine: Float = MathUtils.cos(angle)
                val sine: Float = MathUtils.sin(angle)
                var x: Float = vector.x*scaleX
                var y: Float = vector.y*scaleY
                vector.x = x*cosine + y*sine + pX
                vector.y = -x*sine + y*cosine + pY
            }
            sN = sN.parent_2
            if (sN == stopNode) break
        }



        // An else-if is enough because min never exceeds max, so a value below min cannot also be
        // above max.
        if(((vector.x)) < minX) minX = ((vector.x))
        else if (((vector.x)) > maxX) maxX = ((vector.x))
        if((vector.y) < minY) minY = (vector.y)
        else if ((vector.y) > maxY) maxY = (vector.y)

        // top right
        vector.x = rect.x + rect.width
        vector.y = rect.y + rect.height


        sN = this
        while (sN!=null){
            val angle: Float = -sN.rotation
            val scaleX: Float = sN.scaleX
            val scaleY: Float = sN.scaleY
            val pX: Float = sN.position.x
            val pY: Float = sN.position.y


            if (angle == 0.0f) {
                // calculate without the expensive cos and sin tricks when transformations aren't needed
                if (scaleX == 1.0f && scaleY == 1.0f){
                    vector.x += pX
                    vector.y += pY
                } else {
                    vector.x = vector.x*scaleX + pX
                    vector.y = vector.y*scaleY + pY
                }
            } else {
                // hardcoded rotation matrix multiplication
                val cosine: Float = MathUtils.cos(angle)
                val sine: Float = MathUtils.sin(angle)
                var x: Float = vector.x*scaleX
                var y: Float = vector.y*scaleY
                vector.x = x*cosine + y*sine + pX
                vector.y = -x*sine + y*cosine + pY
            }
            sN = sN.parent_2
            if (sN == stopNode) break
        }


        if((vector.x) < minX) minX = (vector.x)
        else if ((vector.x) > maxX) maxX = (vector.x)
        if((vector.y) < minY) minY = (vector.y)
        else if ((vector.y) > maxY) maxY = (vector.y)
        // top left
        vector.x = rect.x
        vector.y = rect.y + rect.height

        sN = this
        while (sN!=null){
            val angle: Float = -sN.rotation
            val scaleX: Float = sN.scaleX
            val scaleY: Float = sN.scaleY
            val pX: Float = sN.position.x
            val pY: Float = sN.position.y


            if (angle == 0.0f) {
                // calculate without the expensive cos and sin tricks when transformations aren't needed
                if (scaleX == 1.0f && scaleY == 1.0f){
                    vector.x += pX
                    vector.y += pY
                } else {
                    vector.x = vector.x*scaleX + pX
                    vector.y = vector.y*scaleY + pY
                }
            } else {
                // hardcoded rotation matrix multiplication
                val cosine: Float = MathUtils.cos(angle)
                val sine: Float = MathUtils.sin(angle)
                var x: Float = vector.x*scaleX
                var y: Float = vector.y*scaleY
                vector.x = x*cosine + y*sine + pX
                vector.y = -x*sine + y*cosine + pY
            }
            sN = sN.parent_2
            if (sN == stopNode) break
        }


        if((vector.x) < minX) minX = (vector.x)
        else if ((vector.x) > maxX) maxX = (vector.x)
        if((vector.y) < minY) minY = (vector.y)
        else if ((vector.y) > maxY) maxY = (vector.y)

        rect.x=minX
        rect.y=minY
        rect.width=maxX-minX
        rect.height=maxY-minY
        return rect
    }


    /**
     * Converts a point from the space above the topmost SKNode ancestor into this node's local
     * space. The parent first strips every ancestor transform, then this node's position, rotation
     * and scale are undone. The argument is overwritten in place and returned. A zero scale
     * divides by zero and yields infinite or NaN coordinates.
     */
    fun sceneToLocal(stageCoords: CGPoint): CGPoint{
        // The returned value is not needed because the parent writes into stageCoords itself.
        parent_2?.sceneToLocal(stageCoords)
        var rotation: Float = this.rotation
        var scalex: Float = this.scaleX
        var scaley: Float = this.scaleY
        var px: Float = this.position.x
        var py: Float = this.position.y
        if (rotation == 0.0f) {
            // calculate without the expensive cos and sin tricks when transformations aren't needed
            if (scalex == 1.0f && scaley == 1.0f) {
                stageCoords.x = stageCoords.x - px
                stageCoords.y = stageCoords.y - py
            }
            else {
                stageCoords.x = (stageCoords.x - px)/scalex
                stageCoords.y = (stageCoords.y - py)/scaley
            }
        }
        else {
            // hardcoded inverse rotation matrix multiplication
            var cosine: Float = MathUtils.cos(rotation)
            var sine: Float = MathUtils.sin(rotation)
            val tempX: Float = stageCoords.x - px
            val tempY: Float = stageCoords.y - py
            stageCoords.x = (tempX*cosine + tempY*sine)/scalex
            stageCoords.y = (-tempX*sine + tempY*cosine)/scaley
        }
        return stageCoords
    }

    fun run(action: Action, key: String? = null, completion: (() -> Unit)? = null){
        runAction(action, key, completion)
    }

    /**
     * Without a key nothing is removed, so a second unkeyed move runs beside the first.
     */
    fun runAction(action: Action, key: String? = null, completion: (() -> Unit)? = null){
        var name:String? = key
        // Without a key, moves and scales get the fixed names "move", "scale" and "scaleYTo", and
        // any other action gets an empty name.
        if(key == null){
            name = when(action){
                is MoveToAction -> "move"
                is ScaleToAction -> "scale"
                is ScaleYToAction -> "scaleYTo"
                else -> ""
            }
        } else {
            // As in SpriteKit, an action run under a key replaces a running one with that key.
            for (i in actions.size - 1 downTo 0) if (actions[i].name == key) removeAction(actions[i])
        }
        if(completion == null){
            action.name = name
            addAction(action)
        } else {
            // The name goes on the wrapping sequence. Removing by key later stops the action
            // together with its pending completion, which then never runs.
            val newAction = Actions.sequence(
                action,
                Actions.run(Runnable {
                    completion.invoke()
                })
            )
            newAction.name = name
            addAction(newAction)
        }
    }


    override fun addActor(node: Actor?) = super.addActor(node)

    override fun removeActor(node: Actor?): Boolean = super.removeActor(node)

    override fun toString(): String {
        return "SKNode: "+name
    }

    /**
     * Draws nothing itself. It computes this node's world transform and globalZ, then recurses
     * into visible children with the combined alpha. Below 0.0039 the node and its whole subtree
     * are skipped: alpha 0.5 under parent alpha 0.006 gives 0.003, so nothing below runs.
     */
    open fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float){

        var a = getAlpha() * parentAlpha

        if (a < 0.0039f) {
            return
        }

        var xScale = xScale
        var yScale = yScale

        var rot = rotation * MathUtils.radiansToDegrees
        // setToTrnRotScl expects degrees, hence the conversion above. Premultiplying by the
        // parent's world transform needs the parent to have run this step earlier in the pass,
        // which holds because a parent recurses only after computing its own.
        affineWorldTransform.setToTrnRotScl(position.x, position.y, rot, xScale, yScale)

        if (parent_2 != null) {
            this.affineWorldTransform.preMul(parent_2!!.affineWorldTransform)

            // globalZ sums zPosition along the chain, so zPosition 1 under a parent with globalZ 2
            // gives 3.
            globalZ = zPosition + parent_2!!.globalZ

        } else {
            globalZ = zPosition
        }

        if (this.children != null) {
            // begin and end lock a snapshot, so children added or removed during the walk do not
            // disturb it. Each child must be an SKNode, or the cast throws.
            var children = this.children.begin()
            for (i in 0 until this.children.size) {
                var child = children[i] as SKNode
                if (child.isVisible) {
                    child.fastDraw(batch, a)
                }
            }
            this.children.end()
        }
    }

    /**
     * libGDX calls this when the Actor x or y changes, which keeps position in step with
     * setPosition, setX and setY.
     */
    override fun positionChanged() {
        position.x = super.getX()
        position.y = super.getY()
    }

}
