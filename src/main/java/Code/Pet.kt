/*
 * Moves the player pet through its states: launch onto the first tile, idle on a tile, run along
 * the tile's path to the next tile, flee back after a guarded enemy hit, and fail once shields
 * drop below zero. update() runs either the airborne motion (launch, fail) or the on-tile motion,
 * then advances the animation and checks collisions. The state flags live in the companion object,
 * so every Pet shares them, and each start method clears them through resetStates before setting
 * its own. The scene-space position is cached once per app frame, and each movement step marks
 * that cache stale.
 */
package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.MathUtils.HALF_PI
import com.badlogic.gdx.math.MathUtils.PI

class Pet : SKNode() {

	/**
	 * Velocity used only while failing; moveToFail sets it from the game rotation and updateInAir
	 * changes it each frame.
	 */
	private var failSpeedX = 0f
	private var failSpeedY = 0f

	private var anim = PetAnim()

	var myTile = Tile()
	private val petTrail = PetTrail()

	private var globalPosUpdateFrame = -1
	/**
	 * Starts far below the scene until the first real position is computed.
	 */
	private var globalPos = CGPoint(0f, -Consts.SCENE_HEIGHT * 100)


	fun checkCollisions() {
		if(onLaunch || onFlee || onFail || isAngry) return

		// Set by the emergency-shield popup to hold back the fail check further down.
		var on_fail_flag = false

		if(Pet.onRun && runSpeed > 0) {
			// Rolled once per call with probability MarkBonus.frighten_monster; when true, a hit
			// costs no shield.
			val petHasDot = Mate.random() < MarkBonus.frighten_monster
			var colided = false

			if(!DifficultyController.hide_enemies_on_tile_reached)
				colided = myTile.checkEnemiesCollisionWithPet(this, 0f, false, petHasDot)

			// The next tile is checked only if the current tile reported no hit.
			if(!colided)
				colided = myTile.nextTile!!.checkEnemiesCollisionWithPet(this, 0f, false, petHasDot)


			if(colided) {
				// pet touched an enemy
				if(!petHasDot) BonusesController.cutShield()

				if(logginLevel >= 2)
					println("SHIELD is lost = " + BonusesController.shields)

				// While shields remain, the hit shows the broken-shield effect and the pet flees
				// instead of failing.
				if(BonusesController.shields_total >= 0) {
					val gui_bonusShiedBrokenFX = Gui_BonusShield_Broken()
					val pt = pointIn(Index.game!!.shifter)
					gui_bonusShiedBrokenFX.prepare(pt)
					gui_bonusShiedBrokenFX.zPosition = this.zPosition + 100
					Index.game!!.shifter.addActor(gui_bonusShiedBrokenFX)
					startFlee()
				} else {
					on_fail_flag = Popup_EmergencyShield.checkOnFail()
					AudioController.playSound("pet_monster_touched")
				}
			}
		}

		// Runs on every call, not only after a hit, so any negative shield count ends in failure
		// unless the popup raised the flag.
		if(BonusesController.shields < 0 && !on_fail_flag) {
			startFail()
			moveToFail()
		}
	}


	fun close() {
		anim.close()
		myTile = Tile()
		petTrail.close()
		clearChildren()
		parent?.removeActor(this)
	}

	/**
	 * When the pet has no parent, the cached value is left as it was and the frame stamp is not
	 * advanced.
	 */
	fun getGlobalPos(forced: Boolean = false): CGPoint {
		if((globalPosUpdateFrame != Vars.appFrame || forced) && parent != null) {
			if(Index.game != null) {
				val np = pointIn(Index.game!!.shifter)
				globalPos.x = (np.x)
				globalPos.y = (np.y)
			}
			globalPosUpdateFrame = Vars.appFrame
		}
		return CGPoint(globalPos)
	}

	/**
	 * Follows the animation's scale, so it grows by 1.25 while the angry tween runs.
	 */
	val radius: Float
		get() {
			return Consts.PET_R * anim.xScale
		}

	fun moveToFail() {
		// The position must be read before removing the pet, because pointIn walks the parent
		// chain.
		val gp = getGlobalPos(true)
		parent?.removeActor(this)
		position.x = gp.x
		position.y = gp.y

		// Adds the tile path's rotation, which is lost once the pet leaves that path.
		var ang = +zRotation
		ang += (+myTile.petPath.zRotation)
		zRotation = ang

		// With a game rotation of 0, sin gives 0 and -cos gives -1, so the pet first falls
		// straight down at 1% of the scene height per frame step.
		failSpeedX = (+MathUtils.sin(-Vars.gameZRotation)) * Consts.SCENE_HEIGHT * .01f
		failSpeedY = (-MathUtils.cos(-Vars.gameZRotation)) * Consts.SCENE_HEIGHT * .01f

		Index.game!!.shifter.addActor(this)
		if(!Game.on_manal_exit) {
			if(logginLevel >= 2) println("gp == " + gp)
			val p = pointIn(Index.game!!.zoomer)
			Visual.scaleNodeInOut(Index.game!!.zoomer, 1.05f, .1f, .25f, p)

			val p2 = pointIn(Index.bg)
			Visual.scaleNodeInOut(Index.bg, 1.025f, .1f, .25f, p2)
			Index.game!!.pauseTime = 20f
			Index.game!!.waiting_for_fail_sound = true
		} else {
			// manual restart
			Index.game!!.pauseTime = 1f
		}
		Bg.obj_speed_x = 0f
		Bg.obj_speed_y = 0f
	}

	fun prepare() {
		isAngry = false
		// Clearing the flags first lets startLaunch pass its !onLaunch guard.
		resetStates()
		globalPosUpdateFrame = -1
		addActor(petTrail)
		petTrail.prepare(false)
		zPosition = 10f
		position.x = 0f
		zRotation = 0f
		anim = getWorldPetAnim()
		anim.prepare()
		addActor(anim)
		startLaunch()
	}

	fun resetStates() {
		onIdle = false
		onRun = false
		onFlee = false
		onAir = false
		onLaunch = false
		onFail = false
	}


	fun startAngry() {
		AudioController.playSound("pet_took_bonus_pepper")
		val C = Color()
		Color.rgb888ToColor(C, 0xff2d2d)
		C.a = 1f

		if(!isAngry) {
			isAngry = true
			myTile.petTrail.sprite.setColor(C)
			// On the first trigger the run starts only after the 0.333 s color tween ends; when
			// already angry it starts at once.
			anim.tweenColorToKey("angry", 0.333f, { startRun(true) })
			anim.tweenToScale(1.25f, 0.333f)
		} else {
			if(logginLevel >= 2)
				println("ALREADY HOT!! Starting run")
			myTile.petTrail.sprite.setColor(C)
			startRun(true)
		}
	}

	fun stopAngry() {
		if(!Pet.isAngry) return
		isAngry = false
		anim.tweenColorToKey("normal")
		anim.tweenToScale(1f)
	}

	fun startFail() {
		if(!onFail) {
			resetStates()
			onAir = true
			onFail = true
			anim.startFail()
			Gui_Thrower.onFailStart()
			BonusesController.stop()
			Index.game!!.onFailStart()
		}
	}

	fun startFlee() {
		if(!onFlee) {
			resetStates()
			onFlee = true
			anim.startFlee()
		}
	}

	fun startIdle() {
		if(!onIdle) {
			resetStates()
			onIdle = true
			anim.startIdle()
		}
	}

	fun startLaunch() {
		if(!onLaunch) {
			resetStates()
			onAir = true
			onLaunch = true
			anim.startLaunch()
		}
	}

	/**
	 * Returns true only when a run began; it is refused while running or airborne (launching or
	 * failing).
	 */
	fun startRun(angry_start: Boolean = false): Boolean {
		if(!onRun && !onAir) {
			if(onIdle) {
				myTile.addScaleImp(-.5f) // auto stop
			}

			resetStates()
			onRun = true
			anim.startRun()
			if(angry_start) {
				AudioController.playSound("bonus_pepper_pet_dash")
			} else {
				if(BonusesController.time_pet_speed_frames > 0f) {
					AudioController.playSound("bonus_speed_pet_dash")
				} else {
					AudioController.playSound("dash_start")
				}
			}

			return true
		}
		return false
	}


	fun update() {
		if(onAir) updateInAir() else updateInTile()

		anim.update()
		checkCollisions()
	}


	fun updateInAir() {
		if(onLaunch) {

			position.y = approach(position.y, myTile.position.y, 19f)
			// After easing toward the tile, a fixed rise of 1.5% of the scene height per frame
			// step is added so the pet keeps closing in.
			position.y = Consts.SCENE_HEIGHT * .015f * gameAnimF + position.y

			petTrail.setHeight(radius * 2)

			if(position.y >= myTile.position.y - Consts.SCENE_HEIGHT * 1) {
				petTrail.alpha = approach(petTrail.alpha, 0f, 8.999998f)
			}

			if(position.y >= myTile.position.y - Consts.SCENE_HEIGHT * .01f) {
				startIdle()
				parent?.removeActor(this)
				myTile.addPet(this)
				myTile.addScaleImp(2f)

				// Reverses the rotation added in moveToFail, because the pet now sits inside the
				// rotated path.
				zRotation -= (+myTile.petPath.zRotation)

				petTrail.setHidden(true)
				if(logginLevel >= 2)
					println("inFlyStart :: DONE " + petTrail.alpha)
				ReplayController.startRecord()
			}

			globalPosUpdateFrame = 0
		}

		if(onFail) {

			// Turns toward +PI or -PI, whichever matches the current sign, offset by the game
			// rotation.
			if(zRotation > 0) {
				zRotation = approach(
						zRotation,
						getF(+PI) - Vars.gameZRotation,
						4f)
			} else {
				zRotation = approach(
						zRotation,
						-getF(+PI) - Vars.gameZRotation,
						4f)
			}
			// The negative weight pushes away from the target: with gameAnimF 1, f is -11, so the
			// result is -11v / -10 = 1.1v, and the speed grows 10% per frame.
			failSpeedX = approach(failSpeedX, 0f, -10.999998f)
			failSpeedY = approach(failSpeedY, 0f, -10.999998f)

			position.x += +failSpeedX * gameAnimF
			position.y += +failSpeedY * gameAnimF

			globalPosUpdateFrame = 0
		}
	}

	/**
	 * Random starting phases keep the sway and bob of separate pets out of step.
	 */
	private var idle_rotation_counter = Mate.random() * getF(+PI) * 2
	private var idle_move_y_counter = Mate.random() * getF(+PI) * 2


	fun updateInTile() {
		if(parent != null) {
			if(!onRun && !onFlee) {
				val scf = gameAnimF
				idle_rotation_counter += (0.02f) * scf
				// Cancels the parent and game rotations so the pet stays upright on screen, plus a
				// sway of up to 0.1 rad.
				val a = -(+parent!!.zRotation) - Vars.gameZRotation + MathUtils.sin(idle_rotation_counter) * .1f
				zRotation = approach(zRotation, a, 1f)

				// A step of 0.03141593 completes a full bob cycle in about 200 frame steps.
				idle_move_y_counter += (0.03141593f) * scf
				anim.position.y = approach(anim.position.y, MathUtils.sin(idle_move_y_counter) * idle_move_y_max, 9f)
			} else {
				if(onRun) zRotation = approach(
						zRotation,
						-getF(+HALF_PI),
						1f)

				anim.position.y = approach(anim.position.y, 0f, 8.999998f)
			}

		}

		if(onRun) {
			// Clamped to the path length; the 0.999999 test below absorbs float error at the end.
			position.x = (Math.min(myTile.pathLength, position.x + runSpeed * gameAnimF))
			myTile.updatePetTrail(position.x, radius * 2)

			// At the end of the path the tile is marked done, the next tile gets an impulse from
			// this path's rotation and takes the pet at x = 0, and the game is told the tile
			// changed.
			if(position.x >= myTile.pathLength * .999999f) {
				startIdle()
				parent?.removeActor(this)
				position.x = (0f)
				myTile.makeDone()
				myTile.nextTile!!.addImpulse(myTile.petPath.zRotation)
				myTile.nextTile!!.addPet(this)
				if(Index.game != null) Index.game!!.onTileChanged()

			}

			globalPosUpdateFrame = 0
		}

		if(onFlee) {
			if(position.x > 0) {
				// Moves back at half the run speed and also eases toward 0, so it snaps into idle
				// at the start of the path.
				position.x += -runSpeed * .5f * gameAnimF
				position.x = approach(position.x, 0f, 11.500003f)
				if(position.x <= 0f) {
					startIdle()
					position.x = 0f
					myTile.addScaleImp(-.5f)
				}
				myTile.updatePetTrail(position.x, radius * 2, true)
			}

			globalPosUpdateFrame = 0
		}
	}

	// Moves value toward target; a larger weight gives a slower approach, scaled by the frame step.
	private fun approach(value: Float, target: Float, weight: Float): Float {
		// With weight 9 and gameAnimF 1, f is 9 and the result is (9v + t) / 10, so each frame
		// covers 10% of the gap.
		val f = weight / gameAnimF
		return (value * f + target) * (1f / (f + 1f))
	}

	// Transforms this node's origin through all its ancestors into scene space, then into target's local space.
	private fun pointIn(target: SKNode?): CGPoint {
		// The loop applies each node's scale, then its rotation, then its position, from this node
		// up to the root.
		val p = CGPoint.zero
		if(target != null) {
			var node: SKNode? = this
			while(node != null) {
				val angle = -node.rotation
				val scaleX = node.scaleX
				val scaleY = node.scaleY
				val x = node.position.x
				val y = node.position.y
				if(angle == 0f) {
					if(scaleX == 1f && scaleY == 1f) {
						p.x += x
						p.y += y
					} else {
						p.x = p.x * scaleX + x
						p.y = p.y * scaleY + y
					}
				} else {
					val cos = MathUtils.cos(angle)
					val sin = MathUtils.sin(angle)
					val px = p.x * scaleX
					val py = p.y * scaleY
					p.x = py * sin + px * cos + x
					p.y = py * cos + px * -sin + y
				}
				node = node.parent
			}
			// Turns the accumulated scene point into the target's local space.
			target.sceneToLocal(p)
		}
		return p
	}

	companion object {

		fun getWorldPetAnim(world: Int? = null): PetAnim {
			val mode = world ?: Vars.world
			return when(mode) {
				0 -> W0_PetAnim()
				1 -> W1_PetAnim()
				2 -> W2_PetAnim()
				1000 -> W1000_PetAnim()
				else -> {
					if(logginLevel >= 2)
						println("x> pet class not set for visual setting value")
					W0_PetAnim()
				}
			}
		}

		val runSpeed: Float
			get() {
				val petAngrySpeedAdditive = if(isAngry) 1.25f else 1f
				// With SCENE_HEIGHT 1000 and pet_speed_f 1, this gives 15 per frame step, or 18.75
				// when angry.
				return BonusesController.pet_speed_f * (Consts.SCENE_HEIGHT * .03f * .5f) * petAngrySpeedAdditive
			}

		val scale: Float
			get() = if(MarkBonus.dot) MarkBonus.DOT_SCALE else MarkBonus.pet_size

		// Pet States
		var onRun = false
			private set
		var onIdle = false
			private set
		var onFlee = false
			private set
		/**
		 * True during both launch and fail; it blocks startRun and makes update() use the airborne
		 * motion.
		 */
		private var onAir = false
		var onLaunch = false
			private set
		var onFail = false
			private set
		var isAngry = false
			private set

		private val idle_move_y_max = Consts.SIZED_FLOAT(4f)
	}
}
