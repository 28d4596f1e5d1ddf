/*
 * Draws a popup backdrop: a plate that moves and resizes between a hidden and a shown transform, a
 * sprite behind it, a glare band and an optional full-screen fade. The owner calls prepare to
 * attach the children, then setTransforms to store both transforms, which also snaps the plate to
 * the hidden one, then show or hide. show and hide only set flags and a delay; update must run
 * each tick to count the delay down and step the plate, either by exponential easing or at
 * constant per-tick speeds. Every plate change ends in syncSprite, which maps the plate into
 * screen UVs to pick texture regions.
 */
package Code

import GdxExtensions.SKAlphaAction

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.SKTexture
import RenneNor.gameAnimF

import Code.Consts.Companion.DEFAULT_GAME_FPS
import Code.Consts.Companion.DEVICE_IS_OLD
import Code.Consts.Companion.GUI_TWEEN_F
import Code.Consts.Companion.GUI_TWEEN_MEDIUM_F
import Code.Consts.Companion.GUI_TWEEN_MEDIUM_POWER
import Code.Consts.Companion.GUI_TWEEN_POWER
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_SIZE
import Code.Consts.Companion.SCREEN_WIDTH

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

import kotlin.math.abs

// A rectangular area of the screen with a blurry background.

class Gui_BluredBg(): SKNode() {

	companion object {
		var last_prepared_texture: SKTexture? = null
	}

	val plate = SKSpriteNode(Color.WHITE, CGSize.zero) // Transparent background for everything in the popup.
	var sprite_texture: SKTexture? = null // Source texture the sprite takes its region from.
	var sprite_texture_gr: SKTexture? = null // Gradient texture the glare sprite takes its region from.
	var sprite = SKSpriteNode() // Blurred background.
	var sprite_gr = SKSpriteNode() // Gradients.
	private var spriteTargetAlpha = 0f // We want sprite to fade out and we want it to stop exactly at right alpha.
	var vset : VisualSet? = null // The visual set of the sprite, fade, plate. If we see we get to another style we update colors there.
	/**
	 * Ticks left before a show or hide starts moving; update counts it down by gameAnimF, and a
	 * linear run sets it to -100 once its fade action has started.
	 */
	var updateDelay = 0f
	/**
	 * True when no motion is pending; update then returns after the glare and color work.
	 */
	var tweenDone = false
	val fade = SKSpriteNode(Color.WHITE, CGSize.zero) // Fade everything behind the popup. Disabled by default.
	/**
	 * Alpha the fade reaches when shown.
	 */
	var fadeMaxAlpha = 0.5f
	/**
	 * Starts as DEVICE_IS_OLD; when true the sprite is a flat tinted color and the glare band is
	 * drawn, otherwise the sprite shows a region of sprite_texture.
	 */
	private var isFast = DEVICE_IS_OLD
	// Target transforms for showing and hiding.
	var showPos = CGPoint.zero
	var showSize = CGSize.zero
	var hidePos = CGPoint.zero
	var hideSize = CGSize.zero
	/**
	 * Durations in seconds, used by linear motion and fade actions and turned into ticks with
	 * DEFAULT_GAME_FPS.
	 */
	var showTime = 0.33333f
	var hideTime = 0.33333f
	/**
	 * Delays in ticks, taken from setTransforms' dShow and dHide.
	 */
	var showDelay = 0f
	var hideDelay = 0f
	var withFade = false
	var shown = false
	var withLinearShow = false
	var withLinearHide = false
	/**
	 * Per-tick increments for linear motion, filled by setTransforms; each hide value is the
	 * matching show distance negated and spread over hideTime.
	 */
	var linear_show_speed_move_x = 0f
	var linear_show_speed_move_y = 0f
	var linear_show_speed_width = 0f
	var linear_show_speed_height = 0f
	var linear_hide_speed_move_x = 0f
	var linear_hide_speed_move_y = 0f
	var linear_hide_speed_width = 0f
	var linear_hide_speed_height = 0f

	/**
	 * Must run before the other calls: places the node at pos and attaches the children; show
	 * later replaces fadeColor with the style's popup_bg_color.
	 */
	fun prepare( pos: CGPoint, withFade: Boolean = false, fadeColor: Color = Color.BLACK ) {
		// Keeps the whole backdrop behind its siblings, while the child z values below stack fade
		// under sprite under glare.
		zPosition = -100f
		position.set( pos )
		this.withFade = withFade
		if( withFade ) {
			fade.setColor( fadeColor )
			fade.colorBlendFactor = 1f
			this.addActor( fade )
			fade.alpha = 0f
			// The fade stays invisible until show reveals it.
			fade.setHidden( true )
		}
		addActor( sprite )
		addActor( plate )
		// The glare is attached here only on the fast path; show attaches it otherwise.
		if( isFast ) {
			addActor( sprite_gr )
			sprite_gr.alpha = 0f
		}
		fade.zPosition = -0.2f
		sprite.zPosition = -0.1f
		sprite_gr.zPosition = -0.05f
	}

	fun setFast( isFast: Boolean ) {
	 	this.isFast = isFast
	}

	// Plate position in the parent's coordinates.
	fun getPlatePos(): XY = XY( position.x + plate.position.x, position.y + plate.position.y )

	// Sprite alpha is tweened towards this value while it is below 1.
	fun setSpriteTargetAlpha( spriteTargetAlpha: Float ) {
		this.spriteTargetAlpha = spriteTargetAlpha
	}

	/**
	 * Stores the shown and hidden plate transforms; the shown one defaults to a screen-sized rect
	 * at the origin.
	 */
	fun setTransforms( x: Float = 0f, y: Float = 0f, width: Float = SCREEN_WIDTH, height: Float = SCREEN_HEIGHT,
		xHide: Float? = null, yHide: Float? = null, wHide: Float? = null, hHide: Float? = null,
		dShow: Int = 0, dHide: Int = 0,
		withLinearShow: Boolean = false, withLinearHide: Boolean = false,
		showTime: Float = 0.33333f, hideTime: Float = 0.33333f ) {

		this.withLinearShow = withLinearShow
		this.withLinearHide = withLinearHide
		this.showTime = showTime
		this.hideTime = hideTime

		// Delays are whole ticks; update subtracts gameAnimF from them each tick.
		showDelay = dShow.toFloat()
		hideDelay = dHide.toFloat()

		showPos.x = x
		showPos.y = y
		hidePos.x = x
		hidePos.y = y

		showSize.width = width
		showSize.height = height
		hideSize.width = width
		hideSize.height = height

		// Any hide value left null keeps the shown one, so passing only yHide gives a pure
		// vertical slide.
		if( xHide != null ) hidePos.x = xHide
		if( yHide != null ) hidePos.y = yHide
		if( wHide != null ) hideSize.width = wHide
		if( hHide != null ) hideSize.height = hHide
	
		if( withLinearShow ) {
			// Speed is distance over tick count: if showTime times DEFAULT_GAME_FPS were 20 and
			// width grows from 100 to 500, linear_show_speed_width is 20 per tick.
			val ticksShow = showTime.F * DEFAULT_GAME_FPS;
			linear_show_speed_width = (showSize.width - hideSize.width) / ticksShow
			linear_show_speed_height = (showSize.height - hideSize.height) / ticksShow
			linear_show_speed_move_x = (showPos.x - hidePos.x) / ticksShow
			linear_show_speed_move_y = (showPos.y - hidePos.y) / ticksShow
		}
		if( withLinearHide ) {
			val ticksHide = hideTime.F * DEFAULT_GAME_FPS;
			linear_hide_speed_width = -(showSize.width - hideSize.width) / ticksHide
			linear_hide_speed_height = -(showSize.height - hideSize.height) / ticksHide
			linear_hide_speed_move_x = -(showPos.x - hidePos.x) / ticksHide
			linear_hide_speed_move_y = -(showPos.y - hidePos.y) / ticksHide
		}

		// Starts hidden and settled: the plate jumps to the hidden transform and tweenDone keeps
		// update idle until show or hide.
		tweenTo( hidePos, hideSize, true );
		setHidden( true )
		tweenDone = true
	}

	// Shift param by speed by dest value; param = value, o = source, d = dest, step = delta per tick. 
	// return true on done.
	fun shiftParamTo( param: Ref<Float>, o: Float, d: Float, step: Float ): Boolean {
		if( param.value == d) return true

		param.value += step * gameAnimF

		// The overshoot test depends on the direction from o to d: with o 0, d 10, value 9 and
		// step times gameAnimF 2, the value becomes 11, is clamped to 10 and reports done.
		if( o > d && param.value < d || o < d && param.value > d ) {
			param.value = d
			return true
		}

		return false
	}

	/**
	 * Only sets flags and the delay; update performs the motion.
	 */
	fun hide() {
		tweenDone = false
		shown = false
		updateDelay = hideDelay
	}

	fun show( setSpriteFrom: SKNode? = null ) {
		// Sprite and glare start screen-sized; syncSprite later fits them to the plate.
		sprite.size.width = SCREEN_SIZE.width
		sprite.size.height = SCREEN_SIZE.height
		sprite_gr.size.width = SCREEN_SIZE.width
		sprite_gr.size.height = SCREEN_SIZE.height
		spriteTargetAlpha = 1f
		sprite.alpha = 1f
		// Forces the flat-color path, so after show syncSprite never needs sprite_texture.
		isFast = true
		// The glare is attached here when prepare ran without the flat path.
		if( sprite_gr.parent == null ) {
			addActor( sprite_gr )
			sprite_gr.alpha = 0f
		}
		
		sprite.clearActions()
		sprite_gr.clearActions()
		sprite.color.set( Visual.set.popup_plate_color_noblur )
		sprite.colorBlendFactor = 1f
		sprite_gr.color.set( Visual.set.glare_color )
		sprite_gr.colorBlendFactor = 1f
		// Both stay hidden until syncSprite finds them on screen.
		sprite_gr.setHidden( true )
		sprite.setHidden( true )

		tweenDone = false
		shown = true
		if( withFade ) {
			fade.size.width = SCREEN_SIZE.width
			fade.size.height = SCREEN_SIZE.height
			fade.setHidden( false )
		}
		
		setHidden( false )

		updateDelay = showDelay
		
		// Keeping the current set lets update detect a style change by identity and tween the
		// colors.
		vset = Visual.set
		plate.clearActions()
		plate.color.set( vset!!.popup_plate_color )
		plate.colorBlendFactor = 1f
		plate.alpha = 0.3f// Soft transparent plate, popup it on top of that.
		fade.clearActions()
		fade.color.set( vset!!.popup_bg_color )
	}

	fun tweenParamTo( param: Ref<Float>, dest: Float, fast: Boolean = false ): Boolean {
		// Exponential easing: the current value, weighted by the power constant, is mixed with
		// dest and scaled by the F constant; the fast flag picks the medium constants, which
		// update uses for the fade.
		param.value = if( fast ) GUI_TWEEN_MEDIUM_F * ( GUI_TWEEN_MEDIUM_POWER * param.value + dest )
			else GUI_TWEEN_F * ( GUI_TWEEN_POWER * param.value + dest );

		// Snaps once within 0.001 so callers get a definite done.
		if( abs( param.value - dest ) < 0.001f ) {
			param.value = dest
			return true
		}

		return false
	}

	/**
	 * Moves the plate one easing step toward pos and size, or snaps when fast, then refits the
	 * sprites; returns true once the plate has arrived.
	 */
	fun tweenTo( pos: CGPoint, size: CGSize, fast: Boolean = false ): Boolean {
		var done = true

		if( fast ) {
			plate.position.set( pos )
			plate.size.set( size )
			
			done = true
		} else {
			// The eased value is read back from refFloat and written to the plate; done stays true
			// only if all four components arrived.
			if( ! tweenParamTo( TempRef( plate.position.x ), pos.x )) done = false
			plate.position.x = refFloat.value

			if( ! tweenParamTo( TempRef( plate.position.y ), pos.y )) done = false
			plate.position.y = refFloat.value

			if( ! tweenParamTo( TempRef( plate.size.width ), size.width )) done = false
			plate.size.width = refFloat.value

			if( ! tweenParamTo( TempRef( plate.size.height ), size.height )) done = false
			plate.size.height = refFloat.value
		}

		syncSprite()
		
		return done
	}

	fun syncSprite() {
		// Flat path: the sprite simply copies the plate, and only the glare band needs a texture
		// region.
		if( isFast ) {
			sprite.setHidden( false )
			//* Alter sprite and sprite_gr using plate position and size.
			sprite.position.set( plate.position )
			sprite.size.set( plate.size )

			// The region is recomputed only while the glare differs from the plate.
			if( sprite_gr.position.x != plate.position.x || sprite_gr.position.y != plate.position.y
				|| sprite_gr.size.width != plate.size.width || sprite_gr.size.height != plate.size.height ) {

				val tr = CGPoint( plate.position )
				val gameScene = Vars.gameScene!!
				var n: SKNode? = this;
				// Walks up the parent chain, applying each node's scale, rotation and position to
				// carry the plate position into scene coordinates; unrotated nodes skip the
				// trigonometry.
				while( n != null ) {
					var rot = -n.rotation
					val s1 = n.scaleX
					val s2 = n.scaleY
					val tx = n.position.x
					val ty = n.position.y
					if( rot == 0f ) {
						if( s1 == 1f && s2 == 1f ) {
							tr.x += tx
							tr.y += ty
						} else {
							tr.x = tr.x * s1 + tx
							tr.y = tr.y * s2 + ty
						}
					} else {
						val cos = MathUtils.cos( rot )
						val sin = MathUtils.sin( rot )
						val x = tr.x * s1
						val y = tr.y * s2
						tr.x = x * cos + y * sin + tx
						tr.y = x * -sin + y * cos + ty
					}
					n = n.parent
				}
				// The point is brought into the game scene's local space and divided by the screen
				// size, so the visible screen maps to 0..1.
				gameScene.sceneToLocal( tr )

				tr.x /= SCREEN_WIDTH
				tr.y /= SCREEN_HEIGHT
				val uv_h = plate.size.height / SCREEN_HEIGHT
				// The glare band spans the full texture width and a vertical slice centered on the
				// plate: a plate a quarter of SCREEN_HEIGHT tall centered at tr.y 0.5 gives y from
				// 0.375 to 0.625.
				val uvRect = CGRect( 0f, tr.y - 0.5f * uv_h, 1f, uv_h )
				
				// Don't draw the glare when out of screen.
				if( uvRect.origin.x < 1f && uvRect.origin.y < 1f &&
					uvRect.origin.x + uvRect.width > 0f && uvRect.origin.y + uvRect.height > 0f
				) {
					sprite_gr.setHidden( false )

					// The gradient texture is fetched once and then reused.
					if( sprite_texture_gr == null ) sprite_texture_gr = TexturesController.get( "popup_gradients" )
					sprite_gr.texture = SKTexture( sprite_texture_gr!!, uvRect )

					sprite_gr.position.set( plate.position )
					sprite_gr.size.set( plate.size )
				} else {
					sprite_gr.setHidden( true )
				}
			}
			return
		}
		
		// The textured path needs a source; without one the sprite stays hidden.
		if( sprite_texture == null ) {
			sprite.setHidden( true )
			return
		}
		
		// Nothing to do while the sprite already matches the plate.
		if( sprite.position.x == plate.position.x && sprite.position.y == plate.position.y
		&&  sprite.size.width == plate.size.width && sprite.size.height == plate.size.height ) return

		val tr = CGPoint( plate.position );
		val gameScene = Vars.gameScene!!
		var n: SKNode? = this;
		while( n != null ) {
			var rot = -n.rotation
			val s1 = n.scaleX
			val s2 = n.scaleY
			val tx = n.position.x
			val ty = n.position.y
			if( rot == 0f ) {
				if( s1 == 1f && s2 == 1f ) {
					tr.x += tx
					tr.y += ty
				} else {
					tr.x = tr.x * s1 + tx
					tr.y = tr.y * s2 + ty
				}
			} else {
				val cos = MathUtils.cos( rot )
				val sin = MathUtils.sin( rot )
				val x = tr.x * s1
				val y = tr.y * s2
				tr.x = x * cos + y * sin + tx
				tr.y = x * -sin + y * cos + ty
			}
			n = n.parent
		}
		gameScene.sceneToLocal( tr )
		tr.x /= SCREEN_WIDTH
		tr.y /= SCREEN_HEIGHT
		val uv_w = plate.size.width / SCREEN_WIDTH
		val uv_h = plate.size.height / SCREEN_HEIGHT
		// Unlike the glare, this region is centered on the plate in both axes, so the sprite shows
		// the part of the source texture lying under the plate.
		val uvRect = CGRect( tr.x - uv_w * 0.5f, tr.y - uv_h * 0.5f, uv_w, uv_h )

		// Don't draw the blurry bg when out of screen.
		if( uvRect.origin.x < 1f && uvRect.origin.y < 1f
			&& uvRect.origin.x + uvRect.width > 0f && uvRect.origin.y + uvRect.height > 0f ) {
			
			sprite.setHidden( false )
			sprite.texture = SKTexture( sprite_texture!!, uvRect )

			sprite.position.set( plate.position )
			sprite.size.set( plate.size )
		} else sprite.setHidden( true )
	}

	/**
	 * Must run every tick; advances the sprite alpha, the style colors, the glare, the delay and
	 * the plate motion in that order.
	 */
	fun update() {
		// Fading only happens after setSpriteTargetAlpha lowers the target; show resets it to 1.
		if( spriteTargetAlpha < 1f ) {
			tweenParamTo( TempRef( sprite.alpha ), spriteTargetAlpha )
			sprite.alpha = refFloat.value
		}

		// Colors follow a style change only while the node is visible.
		if( ! isHidden() && vset !== Visual.set ) {
			vset = Visual.set
			Visual.tweenSpriteNodeColor( fade, vset!!.popup_bg_color )
			Visual.tweenSpriteNodeColor( plate, vset!!.popup_plate_color )
			if( isFast ) {
				Visual.tweenSpriteNodeColor( sprite, vset!!.popup_plate_color_noblur )
				Visual.tweenSpriteNodeColor( sprite_gr, vset!!.glare_color )
			}
		}

		if( isFast && updateDelay <= 0f ) {
			if( shown ) {
				// After the delay the glare fades in linearly until it reaches at least 0.5; the
				// last step may pass it slightly, so 0.495 becomes 0.51 at gameAnimF 1.
				if( sprite_gr.alpha < 0.5f ) sprite_gr.alpha += 0.015f * gameAnimF
			} else {
				tweenParamTo( TempRef( sprite_gr.alpha ), 0f )
				sprite_gr.alpha = refFloat.value
			}
		}
		
		// The glare and color work above keeps running after the motion has settled.
		if( tweenDone ) return

		if( updateDelay > 0f ) {
			updateDelay -= gameAnimF;
			return
		}
		// Assumes done; any component still moving clears it again below.
		tweenDone = true

		if( shown ) {
			if( withLinearShow ) {
				// The branch is empty on purpose: the else runs only on the first tick after the
				// countdown, when updateDelay lies in (-gameAnimF, 0], and setting it to -100
				// keeps the fade action from starting again.
				if( updateDelay > 0f || updateDelay + gameAnimF <= 0f )
				else {
					updateDelay = -100f
					if( withFade ) fade.run( SKAlphaAction().apply {
						alpha = fadeMaxAlpha
						duration = showTime.F
					} )
				}
				// Each component moves from its hidden value toward its shown value at the
				// precomputed speed; tweenDone stays true only when all four arrive.
				if( ! shiftParamTo( TempRef( plate.position.x ), hidePos.x, showPos.x, linear_show_speed_move_x )) tweenDone = false // x
				plate.position.x = refFloat.value
				if( ! shiftParamTo( TempRef( plate.position.y ), hidePos.y, showPos.y, linear_show_speed_move_y )) tweenDone = false // y
				plate.position.y = refFloat.value
				if( ! shiftParamTo( TempRef( plate.size.width ), hideSize.width, showSize.width, linear_show_speed_width )) tweenDone = false // width
				plate.size.width = refFloat.value
				if( ! shiftParamTo( TempRef( plate.size.height ), hideSize.height, showSize.height, linear_show_speed_height )) tweenDone = false // height
				plate.size.height = refFloat.value
				
				syncSprite()
			} else {
				if( ! tweenTo( showPos, showSize, false )) tweenDone = false
				if( withFade ) {
					if( ! tweenParamTo( TempRef( fade.alpha ), fadeMaxAlpha, true )) tweenDone = false
					fade.alpha = refFloat.value
				}
			}
		} else {
			if( withLinearHide ) {
				if( updateDelay > 0f || updateDelay + gameAnimF <= 0f )
				else {
					updateDelay = -100f
					// When its action completes, the fade hides itself.
					if( withFade ) fade.run( SKAlphaAction().apply {
						alpha = 0f
						duration = hideTime.F
					} ) {
						fade.setHidden( true )
					}
				}
				if( ! shiftParamTo( TempRef( plate.position.x ), showPos.x, hidePos.x, linear_hide_speed_move_x )) tweenDone = false // x
				plate.position.x = refFloat.value
				if( ! shiftParamTo( TempRef( plate.position.y ), showPos.y, hidePos.y, linear_hide_speed_move_y )) tweenDone = false // y
				plate.position.y = refFloat.value
				if( ! shiftParamTo( TempRef( plate.size.width ), showSize.width, hideSize.width, linear_hide_speed_width )) tweenDone = false // width
				plate.size.width = refFloat.value
				if( ! shiftParamTo( TempRef( plate.size.height ), showSize.height, hideSize.height, linear_hide_speed_height )) tweenDone = false // height
				plate.size.height = refFloat.value
				// The node is hidden only after the plate has reached the hidden transform.
				if( tweenDone ) {
					setHidden( true )
				}
				
				syncSprite()
			} else {
				if( ! tweenTo( hidePos, hideSize, false )) tweenDone = false
				if( withFade ) {
					// The fade is hidden once its alpha has eased to 0.
					if( ! tweenParamTo( TempRef( fade.alpha ), 0f, true )) tweenDone = false
					else fade.setHidden( true )
					fade.alpha = refFloat.value
				}
				if( tweenDone ) {
					setHidden( true )
				}
			}
		}
	}

}
