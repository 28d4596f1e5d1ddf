/*
 * Draws a textured sprite node in a scene graph through a FastSpriteBatch. Each frame fastDraw,
 * when sorted drawing is on, fills tempColor from color and alpha and builds
 * anchoredAffineWorldTransform with calcDrawWorldTransform. It then numbers the node in hierarchy
 * order, visits the children and, if checkCulling passes, queues the node on the scene's list.
 * drawSorted later reads tempColor and that transform to emit either a mesh or a quad.
 * calculateAccumulatedFrame gives an axis-aligned bound in parent space, tightened to the
 * texture's polygonal rectangle when asked. The texture setter keeps use counts balanced, so
 * dispose releases the texture by setting it to null.
 */
package RenneNor

import Code.CGPoint
import Code.CGRect
import Code.CGSize
import Code.Consts
import Code.FastSpriteBatch

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Affine2
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor

open class SKSpriteNode: SKNode {
	
	/**
	 * Extra margin, in local units, added on every side of the size rectangle in hit; set through
	 * setAdditionalTouchBorder.
	 */
	private var additionalTouchBorder: Float = 0f
	/**
	 * When true the node is still transformed and queued, even at zero alpha, but drawSorted draws
	 * nothing, so it serves only as a hit area.
	 */
	private var isTouchArea: Boolean = false
	var touchArea: Boolean
		/**
		 * The JvmName renames keep these accessors from clashing on the JVM with setTouchArea
		 * below, which writes the same flag.
		 */
		@JvmName("touchAreaGet") get() = isTouchArea
		@JvmName("touchAreaSet") set(value) { isTouchArea = value }
	/**
	 * Optional shader put into the batch only for this node's draw call and restored afterwards.
	 */
	@JvmField var shader: ShaderProgram? = null
	/**
	 * Local-to-world transform rebuilt by calcDrawWorldTransform each frame, with the anchor and
	 * texture offset folded in, so local (0,0) maps to the drawn quad's minimum corner before
	 * rotation.
	 */
	@JvmField var anchoredAffineWorldTransform = Affine2()
	/**
	 * At 1 the color is used as is; lower values mix tempColor toward white in applyBlendFactor.
	 */
	@JvmField var colorBlendFactor = 1f
	/**
	 * Per-frame draw color: filled in fastDraw and read later by drawSorted, so it carries state
	 * between those two calls.
	 */
	@JvmField val tempColor = Color()
	var texture: SKTexture? = SKTexture.whiteTexture
		get() = field
		set(value) {
			// The new texture is counted before the old one is released, so assigning the same
			// texture again never lets its count dip to zero in between.
			if (value != null) value.increaseUseCount()
			field?.decreaseUseCount()
			field = value
		}

	/**
	 * Backing store for width and height; the Actor size accessors below read and write it.
	 */
	@JvmField var size: CGSize = CGSize(0f, 0f)

	override fun getHeight(): Float = size.height

	override fun setHeight(height: Float) {
		size.height = height
	}

	override fun getWidth(): Float = size.width

	override fun setWidth(width: Float) {
		size.width = width
	}
	
	constructor() {
	}
	
	/**
	 * Copies the given size values into this node's own CGSize rather than keeping the caller's
	 * object; a null texture leaves the name unset.
	 */
	constructor(texture: SKTexture?, size: CGSize) : this() {
		this.texture = texture
		this.size.width = size.width
		this.size.height = size.height
		if (texture != null) this.name = texture.name
	}
	
	/**
	 * Takes its size from the texture, so the sprite first draws at the texture's own dimensions.
	 */
	constructor(texture: SKTexture) : this() {
		this.texture = texture
		size.width = texture.size.width
		size.height = texture.size.height
		this.name = texture.name
	}
	
	/**
	 * Solid color sprite: the shared white texture, tinted by color, fills a width by height
	 * rectangle.
	 */
	constructor(color: Color, width: Float, height: Float) : this() {
		this.texture = SKTexture.whiteTexture
		this.color = color
		this.size.width = width
		this.size.height = height
		this.name = "solid"
	}
	
	constructor(color: Color, size: CGSize) : this(color, size.width, size.height)
	
	/** Каждый фрейм расчитывает позицию ноды для отрисовки относительно предков.
	 */
	fun calcDrawWorldTransform(tex: SKTexture) {
		// Rotation is held in radians and converted because setToTrnRotScl takes degrees.
		anchoredAffineWorldTransform.setToTrnRotScl(position.x, position.y, MathUtils.radiansToDegrees * rotation, scaleX, scaleY)
		// Texture offsets become fractions of the original image and then scale with size: offsetX
		// 10, originalWidth 100 and width 200 shift the quad by 20. Mesh textures, which have
		// positions, get no offset.
		val ax = if (tex.positions == null) tex.offsetX / tex.originalWidth else 0f
		val ay = if (tex.positions == null) tex.offsetY / tex.originalHeight else 0f
		val ox = -(size.width * anchorPoint.x)
		val oy = -(size.height * anchorPoint.y)
		// Moving by minus anchor times size puts the anchor point at the node's position;
		// anchorPoint (0.5, 0.5) with size 200 by 100 shifts by (-100, -50).
		anchoredAffineWorldTransform.translate(ox + ax * size.width, oy + ay * size.height)
		if (parent != null) {
			// Premultiplying by the parent's world transform turns this into a world transform,
			// and globalZ adds the parent's accumulated value, so the parent's values must be
			// current before this runs.
			anchoredAffineWorldTransform.preMul(parent!!.affineWorldTransform)
			globalZ = zPosition + parent!!.globalZ
		} else {
			globalZ = zPosition
		}
	}
	
	/**
	 * Writes the node's bounds in the parent's space into tempRect. Each corner loop runs once:
	 * after this node's own scale, rotation and position are applied, the next node is the parent
	 * and the loop stops, also when the parent is null.
	 */
	override fun calculateAccumulatedFrame(tempRect: CGRect, polygonal: Boolean): CGRect {
		if (polygonal) {
			// Taken only when the texture has a polygonalRect; otherwise control falls through to
			// the full size rectangle below.
			val pRect = if (texture != null) texture!!.polygonalRect else null
			if (pRect != null) {
				val ax = size.width * anchorPoint.x
				val ay = size.height * anchorPoint.y
				// pRect is in original texture pixels. Scaling by size over original size and
				// subtracting the anchor offset moves it into node-local space: original width
				// 100, size 50 and pRect x 20 give local x 10 minus the anchor offset.
				val scaleFx = size.width / texture!!.originalWidth
				val scaleFy = size.height / texture!!.originalHeight
				tempRect.x = pRect.x * scaleFx - ax
				tempRect.y = pRect.y * scaleFy - ay
				tempRect.width = pRect.width * scaleFx
				tempRect.height = pRect.height * scaleFy

				// берем углы прямоугольника полигона и переводим их в координаты родителя
				val parent = this.parent
				val result: Vector2 = CGPoint(0f, 0f)
				result.x = tempRect.x
				result.y = tempRect.y
				
				// local corner to parent space
				var node: SKNode? = this
				while (node != null) {
					val x = node.position.x
					val y = node.position.y
					// Negating rotation and using cos and sin this way gives an ordinary
					// counterclockwise turn by node.rotation radians, applied after scale: x' = x
					// cos r − y sin r, y' = x sin r + y cos r.
					val rotation = -node.rotation
					val scaleX = node.scaleX
					val scaleY = node.scaleY
					
					// Pure translation or scale skips the trig; the result equals the rotating
					// branch at rotation 0.
					if (rotation == 0f) {
						if (scaleX == 1f && scaleY == 1f) {
							result.x += x
							result.y += y
						} else {
							result.x = result.x * (scaleX) + x
							result.y = result.y * (scaleY) + y
						}
					} else {
						val cos = MathUtils.cos(rotation)
						val sin = MathUtils.sin((rotation))
						val lx = result.x * scaleX
						val ly = result.y * scaleY
						result.x = lx * cos + ly * sin + x
						result.y = lx * -sin + ly * cos + y
					}
					node = node.parent
					if (node == parent) break
				}
				
				val x1 = result.x
				val y1 = result.y
				
				result.x = tempRect.x + tempRect.width
				result.y = tempRect.y
				
				// local corner to parent space
				node = this
				while (node != null) {
					val x = node.position.x
					val y = node.position.y
					val rotation = -node.rotation
					val scaleX = node.scaleX
					val scaleY = node.scaleY
					
					when (rotation) {
						0f -> when {
							scaleX == 1f && scaleY == 1f -> {
								result.x += x
								result.y += y
							}
							else                         -> {
								result.x = result.x * (scaleX) + x
								result.y = result.y * (scaleY) + y
							}
						}
						else -> {
							val cos = MathUtils.cos(rotation)
							val sin = MathUtils.sin((rotation))
							val lx = result.x * scaleX
							val ly = result.y * scaleY
							result.x = lx * cos + ly * sin + x
							result.y = lx * -sin + ly * cos + y
						}
					}
					node = node.parent
					if (node == parent) break
				}
				
				val x2 = result.x
				val y2 = result.y

				result.x = tempRect.x + tempRect.width
				result.y = tempRect.y + tempRect.height
				
				// local corner to parent space
				node = this
				while (node != null) {
					val x = node.position.x
					val y = node.position.y
					val rotation = -node.rotation
					val scaleX = node.scaleX
					val scaleY = node.scaleY
					
					when (rotation) {
						0f -> when {
							scaleX == 1f && scaleY == 1f -> {
								result.x += x
								result.y += y
							}
							else                         -> {
								result.x = result.x * (scaleX) + x
								result.y = result.y * (scaleY) + y
							}
						}
						else -> {
							val cos = MathUtils.cos(rotation)
							val sin = MathUtils.sin((rotation))
							val lx = result.x * scaleX
							val ly = result.y * scaleY
							result.x = lx * cos + ly * sin + x
							result.y = lx * -sin + ly * cos + y
						}
					}
					node = node.parent
					if (node == parent) break
				}
				
				val x3 = result.x
				val y3 = result.y

				result.x = tempRect.x
				result.y = tempRect.y + tempRect.height
				
				// local corner to parent space
				node = this
				while (node != null) {
					val x = node.position.x
					val y = node.position.y
					val rotation = -node.rotation
					val scaleX = node.scaleX
					val scaleY = node.scaleY
					
					when (rotation) {
						0f -> when {
							scaleX == 1f && scaleY == 1f -> {
								result.x += x
								result.y += y
							}
							else                         -> {
								result.x = result.x * (scaleX) + x
								result.y = result.y * (scaleY) + y
							}
						}
						else -> {
							val cos = MathUtils.cos(rotation)
							val sin = MathUtils.sin((rotation))
							val lx = result.x * scaleX
							val ly = result.y * scaleY
							result.x = lx * cos + ly * sin + x
							result.y = lx * -sin + ly * cos + y
						}
					}
					node = node.parent
					if (node == parent) break
				}
				
				val x4 = result.x
				val y4 = result.y
				
				// The bound is the min and max over all four transformed corners; a unit square
				// turned 45 degrees gives a box about 1.41 wide.
				val xmin = if (x1 < x2) x1 else x2
				val xmin2 = if (x3 < x4) x3 else x4
				tempRect.x = if (xmin < xmin2) xmin else xmin2

				val xmax = if (x1 > x2) x1 else x2
				val xmax2 = if (x3 > x4) x3 else x4
				val xm = if (xmax > xmax2) xmax else xmax2
				
				val ymin = if (y1 < y2) y1 else y2
				val ymin2 = if (y3 < y4) y3 else y4
				tempRect.y = if (ymin < ymin2) ymin else ymin2
				
				val ymax = if (y1 > y2) y1 else y2
				val ymax2 = if (y3 > y4) y3 else y4
				val ym = if (ymax > ymax2) ymax else ymax2

				tempRect.width = xm - tempRect.x
				tempRect.height = ym - tempRect.y
				
				// In this branch the bound also grows to cover the children's frame from SKNode's
				// implementation; the size rectangle path below returns without that join.
				if (hasChildren()) tempRect.join(super.calculateAccumulatedFrame(CGRect(), polygonal))
				return tempRect
			}
		}

		// Fallback: the full size rectangle offset by the anchor, so size 100 by 40 with anchor
		// (0.5, 0.5) gives (-50, -20, 100, 40) before the corner transform.
		val ax = -size.width * anchorPoint.x
		val ay = -size.height * anchorPoint.y
		tempRect.set(ax, ay, size.width, size.height)

		// берем углы прямоугольника спрайта и переводим их в координаты родителя
		val parent = this.parent
		val result: Vector2 = CGPoint(0f, 0f)
		result.x = tempRect.x
		result.y = tempRect.y
		
		// local corner to parent space
		var node: SKNode? = this
		while (node != null) {
			val x = node.position.x
			val y = node.position.y
			val rotation = -node.rotation
			val scaleX = node.scaleX
			val scaleY = node.scaleY
			
			if (rotation == 0f) {
				if (scaleX == 1f && scaleY == 1f) {
					result.x += x
					result.y += y
				} else {
					result.x = result.x * (scaleX) + x
					result.y = result.y * (scaleY) + y
				}
			} else {
				val cos = MathUtils.cos(rotation)
				val sin = MathUtils.sin((rotation))
				val lx = result.x * scaleX
				val ly = result.y * scaleY
				result.x = lx * cos + ly * sin + x
				result.y = lx * -sin + ly * cos + y
			}
			node = node.parent
			if (node == parent) break
		}
		
		val x1 = result.x
		val y1 = result.y
		
		result.x = tempRect.x + tempRect.width
		result.y = tempRect.y
		
		// local corner to parent space
		node = this
		while (node != null) {
			val x = node.position.x
			val y = node.position.y
			val rotation = -node.rotation
			val scaleX = node.scaleX
			val scaleY = node.scaleY
			
			when (rotation) {
				0f -> when {
					scaleX == 1f && scaleY == 1f -> {
						result.x += x
						result.y += y
					}
					else                         -> {
						result.x = result.x * (scaleX) + x
						result.y = result.y * (scaleY) + y
					}
				}
				else -> {
					val cos = MathUtils.cos(rotation)
					val sin = MathUtils.sin((rotation))
					val lx = result.x * scaleX
					val ly = result.y * scaleY
					result.x = lx * cos + ly * sin + x
					result.y = lx * -sin + ly * cos + y
				}
			}
			node = node.parent
			if (node == parent) break
		}
		
		val x2 = result.x
		val y2 = result.y

		result.x = tempRect.x + tempRect.width
		result.y = tempRect.y + tempRect.height
		
		// local corner to parent space
		node = this
		while (node != null) {
			val x = node.position.x
			val y = node.position.y
			val rotation = -node.rotation
			val scaleX = node.scaleX
			val scaleY = node.scaleY
			
			when (rotation) {
				0f -> when {
					scaleX == 1f && scaleY == 1f -> {
						result.x += x
						result.y += y
					}
					else                         -> {
						result.x = result.x * (scaleX) + x
						result.y = result.y * (scaleY) + y
					}
				}
				else -> {
					val cos = MathUtils.cos(rotation)
					val sin = MathUtils.sin((rotation))
					val lx = result.x * scaleX
					val ly = result.y * scaleY
					result.x = lx * cos + ly * sin + x
					result.y = lx * -sin + ly * cos + y
				}
			}
			node = node.parent
			if (node == parent) break
		}
		
		val x3 = result.x
		val y3 = result.y

		result.x = tempRect.x
		result.y = tempRect.y + tempRect.height
		
		// local corner to parent space
		node = this
		while (node != null) {
			val x = node.position.x
			val y = node.position.y
			val rotation = -node.rotation
			val scaleX = node.scaleX
			val scaleY = node.scaleY
			
			when (rotation) {
				0f -> when {
					scaleX == 1f && scaleY == 1f -> {
						result.x += x
						result.y += y
					}
					else                         -> {
						result.x = result.x * (scaleX) + x
						result.y = result.y * (scaleY) + y
					}
				}
				else -> {
					val cos = MathUtils.cos(rotation)
					val sin = MathUtils.sin((rotation))
					val lx = result.x * scaleX
					val ly = result.y * scaleY
					result.x = lx * cos + ly * sin + x
					result.y = lx * -sin + ly * cos + y
				}
			}
			node = node.parent
			if (node == parent) break
		}
		
		val x4 = result.x
		val y4 = result.y
		
		val xmin = if (x1 < x2) x1 else x2
		val xmin2 = if (x3 < x4) x3 else x4
		tempRect.x = if (xmin < xmin2) xmin else xmin2

		val xmax = if (x1 > x2) x1 else x2
		val xmax2 = if (x3 > x4) x3 else x4
		val xm = if (xmax > xmax2) xmax else xmax2
		
		val ymin = if (y1 < y2) y1 else y2
		val ymin2 = if (y3 < y4) y3 else y4
		tempRect.y = if (ymin < ymin2) ymin else ymin2
		
		val ymax = if (y1 > y2) y1 else y2
		val ymax2 = if (y3 > y4) y3 else y4
		val ym = if (ymax > ymax2) ymax else ymax2
		
		tempRect.width = xm - tempRect.x
		tempRect.height = ym - tempRect.y
		
		return tempRect
	}
	
	/**
	 * Copies the listed display properties to another sprite; name, shader, touch settings and
	 * children are not copied.
	 */
	fun clone(to: SKSpriteNode) {
		// Goes through the texture setter, so the texture's use count rises for the target node.
		to.texture = this.texture
		to.anchorPoint = this.anchorPoint
		// size is copied into a new CGSize, so each node keeps its own object.
		to.size = CGSize(this.size.width, this.size.height)

		to.alpha = this.alpha
		to.position = this.position
		to.zPosition = this.zPosition
		to.zRotation = this.zRotation
		to.xScale = this.xScale
		to.yScale = this.yScale
		to.colorBlendFactor = this.colorBlendFactor
		to.color = this.color
	}
	
	/** Проверяет попал ли спрайт в экран, если не попал, то не рисуем. */
	fun checkCulling(): Boolean {
		// get node size in pixels
		val width = size.width
		val height = size.height
		// Maps three corners of the width by height quad through the world transform; the fourth,
		// local (0,0), is just the translation m02, m12.
		val transMatrix = anchoredAffineWorldTransform
		
		// get node bounds
		val ax = 0f * width * transMatrix.m00 + 1f * height * transMatrix.m01 + transMatrix.m02
		val ay = 0f * width * transMatrix.m10 + 1f * height * transMatrix.m11 + transMatrix.m12
		var bx = 1f * width * transMatrix.m00 + 1f * height * transMatrix.m01 + transMatrix.m02
		var by = 1f * width * transMatrix.m10 + 1f * height * transMatrix.m11 + transMatrix.m12
		var cx = 1f * width * transMatrix.m00 + 0f * height * transMatrix.m01 + transMatrix.m02
		var cy = 1f * width * transMatrix.m10 + 0f * height * transMatrix.m11 + transMatrix.m12

		val xmin = if (transMatrix.m02 < ax) transMatrix.m02 else ax
		val xmin2 = if (bx < cx) bx else cx
		val minx = if (xmin < xmin2) xmin else xmin2

		val ymin = if (transMatrix.m12 < ay) transMatrix.m12 else ay
		val ymin2 = if (by < cy) by else cy
		val miny = if (ymin < ymin2) ymin else ymin2

		val xmax = if (transMatrix.m02 > ax) transMatrix.m02 else ax
		val xmax2 = if (bx > cx) bx else cx
		val maxx = if (xmax > xmax2) xmax else xmax2

		val ymax = if (transMatrix.m12 > ay) transMatrix.m12 else ay
		val ymax2 = if (by > cy) by else cy
		val maxy = if (ymax > ymax2) ymax else ymax2

		// Visible when the corners' axis-aligned box overlaps the screen from 0 to SCREEN_WIDTH
		// and from 0 to SCREEN_HEIGHT; touching an edge counts as visible.
		return !(maxx < 0) && !(minx > Consts.SCREEN_WIDTH) && !(maxy < 0) && !(miny > Consts.SCREEN_HEIGHT)
	}
	
	fun dispose() {
		// Goes through the setter, which releases this node's use of its texture.
		texture = null
	}

	fun applyBlendFactor() {
		// Mixes each RGB channel toward white and leaves alpha alone: with factor 0.25, a red
		// channel of 0.2 becomes 0.2·0.25 + 0.75 = 0.8. It works on tempColor, so it must run
		// after tempColor is filled from color.
		val inverseBlend = 1f - colorBlendFactor
		tempColor.r = tempColor.r * colorBlendFactor + 1f * inverseBlend
		tempColor.g = tempColor.g * colorBlendFactor + 1f * inverseBlend
		tempColor.b = tempColor.b * colorBlendFactor + 1f * inverseBlend
	}

	override fun drawSorted(batch: FastSpriteBatch) {
		// Touch areas are queued like sprites but emit nothing.
		if (isTouchArea) return
		
		// The batch's color and shader are saved and restored around this draw, so later nodes see
		// the batch as it was.
		val old = batch.color
		batch.color = tempColor
		
		var oldShader: ShaderProgram? = null
		if (shader != null) {
			oldShader = batch.getShader()
			batch.setShader(shader)
		}
		var region: TextureRegion? = null
		
		val tex = texture
		if (tex != null)
			region = tex.textureRegion
		
		// draw
		if (tex != null && region != null) {
			if (tex.positions != null) {
				if (tex.positions != null && tex.uvs != null && tex.indices != null) {
					// масштабируем отдельно каждый фрейм анимации
					val scaleFx = size.width / tex.originalWidth
					val scaleFy = size.height / tex.originalHeight
					// Mesh positions are in original texture pixels, so the transform is scaled to
					// the node size for this call and scaled back afterwards, leaving it as before
					// for later users.
					anchoredAffineWorldTransform.scale(scaleFx, scaleFy)
					batch.draw(region.texture, tex.positions!!, tex.uvs!!, tex.indices!!, anchoredAffineWorldTransform)
					anchoredAffineWorldTransform.scale(1f / scaleFx, 1f / scaleFy)
				}
			} else {
				// The packed region can be smaller than the original image, and the quad shrinks
				// by the same ratio: original 100, packed 80 and width 200 draw 160 wide.
				val sx = tex.packedWidth / tex.originalWidth.toFloat()
				val sy = tex.packedHeight / tex.originalHeight.toFloat()
				batch.draw(region, size.width * sx, size.height * sy, anchoredAffineWorldTransform)
			}
		}
		if (shader != null) batch.setShader(oldShader)
		batch.color = old
	}
	
	override fun fastDraw(batch: FastSpriteBatch, parentAlpha: Float) {
		// With no texture, only the children are drawn.
		if (texture == null) {
			if (hasChildren()) super.fastDraw(batch, parentAlpha)
			return
		}

		// Nothing is queued unless the scene uses sorted drawing.
		if (SKScene.sortedDraw) {

			// Alpha is capped at 1, and below 0.0039 the node and its whole subtree are skipped
			// unless it is a touch area.
			tempColor.set(color)
			// считаем альфу
			tempColor.a = Math.min(1f, alpha * parentAlpha)

			// не рисуем если альфа 0
			if (tempColor.a < 0.0039f && !isTouchArea) return

			// Skipped at factor 1, where the blend would leave the color unchanged.
			if (colorBlendFactor != 1f) applyBlendFactor()
			
			// расчитываем матрицу для отображения в координатах и с учетом поворотов
			calcDrawWorldTransform(texture!!)
			
			// сохраняем глобальный индекс сортировки
			hierarchyIndex = SKScene.hierarchyIndexCount++

			if (hasChildren()) super.fastDraw(batch, parentAlpha)
			
			// super.fastDraw has already run for the children, yet this node took its
			// hierarchyIndex before them. Culling, when the batch enables it, uses the transform
			// just built, and shadow casters also go on the scene's shadow list.
			if (!batch.isCullingEnabled || checkCulling()) {
				val instance = SKScene.instance
				instance.nodesList.add(this)
				if (shadowCastBitMask != 0) instance.shadowsList.add(this)
			}
		}
	}
	
	override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
		// Tests local coordinates against the size rectangle widened by additionalTouchBorder,
		// inclusive on the low edges and exclusive on the high ones: width 100 with border 5
		// accepts x from -5 up to but not including 105.
		if (x >= -additionalTouchBorder
				&& x < size.width + additionalTouchBorder
				&& y >= -additionalTouchBorder
				&& y < size.height + additionalTouchBorder) return this
		return null    
	}
	
	fun setAdditionalTouchBorder(border: Float) {
		this.additionalTouchBorder = border
	}
	
	fun setTouchArea(value: Boolean) {
		this.isTouchArea = value
	}

	override fun sizeChanged() {
		// Keeps size in step when Actor's own width or height change.
		size.width = super.getWidth()
		size.height = super.getHeight()
	}
	
	override fun toString(): String {
		// Prefers the node's name, then the texture's name, else none.
		return name ?: if (texture != null) texture!!.name else "none"
	}

	companion object
}
