/*
 * Runs one level as a scene node. It builds a chain of tiles under three nested nodes: zoomer
 * scales, rotator turns and shifter pans. It places the pet on one of those tiles and, on each
 * frame, updates the tiles, the pet and an eased camera. prepare must run before update, because
 * updateCamera reads pet.myTile.nextTile; reset closes the scene and then prepares it again. After
 * a fail, checkEnd counts down to the fail screen. Once the scene has left the view, update hands
 * control to updateFailPreview, and onEmptyTouch toggles that preview. The companion flags are
 * static, so they are shared beyond one instance.
 */
package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.TimeUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class Game : SKNode()
{

	/**
	 * Outermost scene node. Its xScale serves as the uniform scale when camera deltas become
	 * speeds, and it is zoomed again during the fail preview.
	 */
	val zoomer = SKNode()
	/**
	 * Sits between zoomer and shifter. It is set to -60 degrees on tvOS and 0 elsewhere, and its
	 * angle rotates camera deltas into screen space.
	 */
	private val rotator = SKNode()
	/**
	 * Parent of the tiles and the pet. The camera moves it to the negated target point, so the
	 * followed point shows at the origin.
	 */
	val shifter = SKNode()
	/**
	 * Ordered oldest first. Each added tile is linked to the previous one, and update drops the
	 * head tile once more than 7 tiles report done.
	 */
	var tiles = mutableListOf<Tile>()
	val pet = Pet()
	/**
	 * While above zero, update returns right after checkEnd. POSITIVE_INFINITY, set by
	 * onFailStart, holds the frame frozen until checkEnd sets it back to 0.
	 */
	var pauseTime: Float = 0f
	/**
	 * Set to 20 by onFailStart and reduced by gameAnimF in checkEnd; the fail screen opens when it
	 * reaches zero.
	 */
	var fail_counter: Float = 0f


	private var failpreview_anim_counter: Float = 0f
	/**
	 * Cooldown after each preview toggle: it is set to 30 and run down in updateFailPreview, and
	 * onEmptyTouch ignores touches until it reaches zero.
	 */
	var failpreview_wait_counter: Float = 0f

	/**
	 * Shifter position captured in checkEnd once the scene has left the view; the preview eases
	 * back to it when hiding.
	 */
	private var failpreview_shifter_pos_hide: CGPoint = CGPoint.zero
	/**
	 * Shifter position captured at fail start; the preview swings around it when shown.
	 */
	private var failpreview_shifter_pos_show: CGPoint = CGPoint.zero
	/**
	 * Zoom target while the preview is shown: the start scale times FAIL_PREVIEW_SCALE, set in
	 * prepare.
	 */
	private var failpreview_zoomer_scale_show: Float = 1f

	var waiting_for_fail_sound: Boolean = false
	/**
	 * Coins paid by intervalIncome. They are reported to statistic on fail only when above 40,
	 * then zeroed.
	 */
	private var incomeAcculumated: Int = 0
	private var lastIntervalIncomeTime: Long = 0L
	/**
	 * Refreshed in prepare and when a touch starts a run; intervalIncome stops paying once this is
	 * older than INTERVAL_INCOME_IDLE_SEC.
	 */
	private var lastActiveTime: Long = 0L

	private var isPetStartedOnTouch = false

	companion object {
		var on_manal_exit = false

		var better_progress_loaded = false

		/**
		 * Counter for when you can swipe
		 */
		var scroll_lock_counter: Float = 0f

		/**
		 * Once true, update routes every frame to updateFailPreview. failpreview_is_hidden true
		 * means the preview is pulled away.
		 */
		var failpreview_is_ready = false
		var failpreview_is_hidden = true

		/**
		 * Easing factor for the camera. updateCamera moves it toward 25 in normal play and toward
		 * 20 during launch or fail.
		 */
		var scroll_shift_f: Float = 20f

		//region robotest
		var roboLevelTileTime = 0
		/**
		 * Frames counted per level during the robo test, summed across all tiles of that level.
		 */
		var roboLevelTime = mutableMapOf<Int, Int>()
		/**
		 * Largest value roboLevelTileTime reached while on each level.
		 */
		private var roboLevelTileMaxTime = mutableMapOf<Int, Int>()
		//endregion
	}

	private var roboJumpCounter = 0f

	/**
	 * Tears the current scene down before rebuilding it with the same params.
	 */
	fun reset(params: MutableSet<String> = mutableSetOf())
	{
		close(true)
		prepare(params)
	}

	fun roboPrintInfo()
	{
		if (logginLevel >= 2) println("ROBO LEVELS AVARAGE TIMES")
		if (logginLevel >= 2) println("-------------------------")
		// Results print in tenths. With time = 600 frames, v = 1/60 and 20 tiles: 600 × 10 × v =
		// 100, divided by 20 is 5, floored to 5, times 0.1 gives 0.5.
		val unit = 1f / 10f
		val v = Consts.DEFAULT_GAME_FPS_INV
		for ((level, time) in roboLevelTime.entries.sortedBy { it.key })
		{
			val tileCount = DifficultyController.level_length(level = level).f
			val avgtime = MathUtils.floor((time.f * 10f * v) / tileCount) * unit
			val maxtime = MathUtils.floor(roboLevelTileMaxTime[level]!!.f * 10f * v) * unit
			if (logginLevel >= 2) println("$level-$avgtime-$maxtime")
		}
		if (logginLevel >= 2) println("-------------------------")
	}

	fun roboTestUpdate()
	{
		// While fleeing, a random delay of Mate.random() × 10 frames runs down, then pet x is set
		// to 0.01f and the delay is redrawn.
		if (Pet.onFlee)
		{
			--roboJumpCounter
			if (roboJumpCounter <= 0)
			{
				pet.position.x = 0.01f
				roboJumpCounter = Mate.random() * 10
			}
		}
		// The robot starts an idle pet at once and keeps shields at 3 so the run continues.
		if (Pet.onIdle)
		{
			pet.startRun()
			BonusesController.shields = 3
		}
		// analytics
		if (roboLevelTime[Vars.standLevel] == null) roboLevelTime[Vars.standLevel] = 0
		// One is added per frame, so the entry counts frames spent on the current level.
		roboLevelTime[Vars.standLevel] = roboLevelTime[Vars.standLevel]!!.plus(1)
		++roboLevelTileTime
		if (roboLevelTileMaxTime[Vars.standLevel] == null) roboLevelTileMaxTime[Vars.standLevel] = 0
		roboLevelTileMaxTime[Vars.standLevel] = max(roboLevelTileMaxTime[Vars.standLevel]!!, roboLevelTileTime)
	}

	fun checkEnd()
	{
		if (Pet.onFail)
		{
			// make show failpreview
			if (!isHidden)
			{
				// all ends true only when the pet is out of the hierarchy or below -2 screen
				// heights, and no tile in the hierarchy is below 3 screen heights.
				var all = false
				if (!Consts.OS_tvOS)
				{
					all = !(Mate.nodeInScreenHierarchy(pet) && (Mate.nodeGlobalPos(pet).y > (-Consts.SCREEN_HEIGHT * 2)))
					for (i in 0 until tiles.size)
					{
						if (Mate.nodeInScreenHierarchy(tiles[i]) && (Mate.nodeGlobalPos(tiles[i]).y < (Consts.SCREEN_HEIGHT * 3)))
						{
							all = false
						}
					}
				} else
				{
					all = !(Mate.nodeInScreenHierarchy(pet) && (Mate.nodeGlobalPos(pet).y > (-Consts.SCREEN_HEIGHT * 2)))
					for (i in 0 until tiles.size)
					{
						if (Mate.nodeInScreenHierarchy(tiles[i]) && (Mate.nodeGlobalPos(tiles[i]).y < (Consts.SCREEN_HEIGHT * 3)))
						{
							all = false
						}
					}
				}
				// Setting isHidden and failpreview_is_ready here switches update over to
				// updateFailPreview from the next frame.
				if (all)
				{
					isHidden = true
					failpreview_is_ready = true
					failpreview_shifter_pos_hide.x = shifter.position.x
					failpreview_shifter_pos_hide.y = shifter.position.y
				}
			}
			// Runs once per fail, because inGame is set false when the counter expires.
			if (Vars.inGame)
			{
				fail_counter -= gameAnimF
				if (fail_counter <= 0)
				{
					AudioController.playSound("gui_elements_appear")
					facebookController.update()
					Server.sync()
					Stats.levelFailed(Vars.standLevel, Vars.standTile)
					MarksController.levelFailed()
					GameCenterController.levelFailed()
					Index.gui.showFail()
					Vars.inGame = false
					Saves.push()
					gameCenter.saveProgress()
					// Clears the infinite pause so the frozen frame in update is released.
					pauseTime = 0f
					ReplayController.stopRecord()
					privacyController.onLevelFailed()
					OSFactory.platformUtils.setWakeLock(false)
					if (incomeAcculumated > 40)
					{
						statistic.addCrystals("idle_income", "idle_income", incomeAcculumated)
						incomeAcculumated = 0
					}
				}
			}
		}
	}

	/**
	 * Drives background drift from the camera speed. During a fail it changes only while the fail
	 * panel is shown and still tweening; otherwise it keeps the last values.
	 */
	fun syncBgObjSpeed()
	{
		if (Pet.onFail)
		{
			if (!Index.gui.fail.tweenDone && Index.gui.fail.shown)
			{
				Bg.obj_speed_x = 0f
				// Downward drift is capped at 0.05 scene height before scaling by 0.075.
				Bg.obj_speed_y = min(Consts.SCENE_HEIGHT * 0.05f, Vars.gameSpeedY) * 0.075f
			}
		} else if (Pet.onLaunch)
		{
			Bg.obj_speed_x = 0f
			// Clamps upward speed during launch to no less than -0.05 scene height.
			Bg.obj_speed_y = max(-Consts.SCENE_HEIGHT * 0.05f, Vars.gameSpeedY)
		} else
		{
			Bg.obj_speed_x = Vars.gameSpeedX
			Bg.obj_speed_y = Vars.gameSpeedY
		}
	}

	fun prepare(params: MutableSet<String> = mutableSetOf())
	{

		lastActiveTime = TimeUtils.millis()
		AudioController.startGame()

		MarkBonus.apply()

		scroll_lock_counter = 0f
		scroll_shift_f = 20f

		failpreview_is_hidden = true
		failpreview_is_ready = false
		on_manal_exit = false
		failpreview_wait_counter = 0f
		waiting_for_fail_sound = false

		Vars.gameStart(this)

		pauseTime = 0f
		fail_counter = 0f

		// jump_to_best restores saved progress and keeps the long-combo counter; otherwise the
		// level cache and that counter are reset.
		if (params.contains("jump_to_best"))
		{
			val (level, tile) = Vars.getProgress()
			Vars.standLevel = level
			Vars.standTile = tile
		} else
		{
			LevelsController.reset_cache()
			Index.gui.counterComboDashLong.reset()
		}
		Index.gui.counterComboDashFast.reset()

		val standStartLevel = Vars.standLevel
		var jumpCount = Vars.standTile
		// normal progress
		var bestTile = Vars.standTile
		// Upgrade tiles up to the saved tile are not counted, and at most 10 tiles are kept behind
		// the pet. Example: standTile 15 with 2 upgrade tiles gives bestTile 13 and jumpCount 10,
		// so startLevel skips 3 tiles.
		run {
			if (params.contains("jump_to_best"))
			{
				if (Vars.standTile >= 1)
				{
					var wlt: WorldLevelTile? = null
					for (i in 1..Vars.standTile)
					{
						wlt = BonusesController.getUpgradeWLT(level = standStartLevel, tile = i)
						if (wlt != null)
						{
							--bestTile
						}
					}
				}
			}
			jumpCount = Math.min(10, bestTile) // MAGIC
		}

		BonusesController.reset()

		LevelsController.reset()
		LevelsController.startLevel(levelNumber = standStartLevel, skipTimes = bestTile - jumpCount)

		Vars.gameStart(this)
		Vars.inGame = true
		isHidden = false

		// Builds the zoomer → rotator → shifter chain that the camera math relies on.
		addActor(zoomer)
		zoomer.addActor(rotator)
		rotator.addActor(shifter)
		if (Consts.OS_tvOS)
		{
			rotator.zRotation = Consts.DEG2RAD * -60f
		} else
		{
			rotator.zRotation = 0f
		}
		zoomer.setScale(Consts.OS_SCALE * Consts.ASPECT_SCALE)
		failpreview_zoomer_scale_show = zoomer.xScale * Consts.FAIL_PREVIEW_SCALE
		Vars.gameZRotation = rotator.zRotation
		Vars.gameScale = zoomer.xScale

		shifter.position.x = 0f
		shifter.position.y = 0f

		// Drops jumpCount + 7 tiles; the first jumpCount + 1 are small. The pet tile at index
		// jumpCount therefore has tiles ahead for updateCamera.
		for (i in 0..jumpCount + 6)
		{
			dropNextTile(i <= jumpCount)
		}

		// Saved progress becomes the tile the pet actually starts on.
		Vars.setProgress(level = tiles[jumpCount].base!!.myLevel, tile = tiles[jumpCount].base!!.myN)

		pet.prepare()
		pet.myTile = tiles[jumpCount]
		pet.position.x = tiles[jumpCount].position.x
		// The pet starts well below the view, at the lower of -2 screen heights and -2 screen
		// widths.
		pet.position.y = min(-Consts.SCREEN_HEIGHT * 2f, -Consts.SCREEN_WIDTH * 2f)

		if (params.contains("best_with_pepper"))
		{
			tiles[jumpCount].addBonus(LCTileBonus("pepper", 1f))
		}

		shifter.addActor(pet)

		// updateCamera(true) snaps only x, so y eases in from this offset.
		shifter.position.y = Consts.SCENE_HEIGHT

		update()
		updateCamera(true)

		Stats.levelStarted()
		MarksController.levelStarted()
		RateController.levelStarted()

		GameCenterController.levelStarted()

		DynamicSpeedController.levelStart(Vars.standLevel)

		Vars.inGame = true

		Index.gui.onLevelStart()

		adsController.onGamePlayStart()

		OSFactory.platformUtils.setWakeLock(true)

		// Shows the touch hint only on the first tile of the first level in world 0.
		if (!Consts.OS_tvOS && Vars.world == 0 && Vars.level[0]!! == 0 && Vars.levelTile[0]!! == 0) // MAGIC
		{
			val gui_help_touchAnywhere = Gui_Help_TouchAnywhere()
			gui_help_touchAnywhere.prepare()
			addActor(gui_help_touchAnywhere)
		}
	}

	fun close(superclose: Boolean = false)
	{
		ParticlesController.reset()
		pet.close()
		for (tile in tiles)
		{
			tile.close()
		}
		tiles.clear()
		shifter.clearChildren()
		rotator.clearChildren()
		zoomer.clearChildren()

		clearChildren()
		clearChildren()
	}

	/**
	 * Takes the next tile from LevelsController, links it after the current tail and refreshes the
	 * tail's path now that it has a successor.
	 */
	fun dropNextTile(small: Boolean = false): Tile
	{
		val tile = Tile()
		tile.base = LevelsController.getNextTile()
		tile.prepare(small)
		shifter.addActor(tile)

		if (tiles.size > 0)
		{
			tile.prevTile = tiles[tiles.size - 1]
			tiles[tiles.size - 1].nextTile = tile
			tiles[tiles.size - 1].updatePath(true)
		}

		tiles.add(tile)

		return tile
	}

	fun intervalIncome()
	{
		if (Consts.INTERVAL_INCOME_VALUE == 0) return
		if (!Gui_CounterCoins.coins_unlocked) return
		// bad state
		if (Vars.gamePaused || Index.gui.atPopup()) return
		// calculate
		val t = TimeUtils.millis()

		// Idle time is compared in whole seconds after integer division.
		if ((t - lastActiveTime) / 1000 > Consts.INTERVAL_INCOME_IDLE_SEC) return

		// Pays at most once per frame, and only after more than INTERVAL_INCOME_PERIOD_MS since
		// the last payment.
		if (t - lastIntervalIncomeTime > Consts.INTERVAL_INCOME_PERIOD_MS)
		{
			CoinsController.coins += Consts.INTERVAL_INCOME_VALUE
			CoinsController.coins_visual += Consts.INTERVAL_INCOME_VALUE
			incomeAcculumated += Consts.INTERVAL_INCOME_VALUE
			Index.gui.counterCoins.pulseAnimation()
			lastIntervalIncomeTime = t
		}
	}

	/**
	 * Freezes update through the infinite pause while checkEnd counts down fail_counter.
	 */
	fun onFailStart()
	{
		fail_counter = 20f
		pauseTime = Float.POSITIVE_INFINITY
		failpreview_shifter_pos_show.x = shifter.position.x
		failpreview_shifter_pos_show.y = shifter.position.y
	}

	/**
	 * Each tile advance adds one tile ahead, so the lookahead stays constant.
	 */
	fun onTileChanged()
	{
		Index.gui.counterComboDashLong.onDash()
		Index.gui.counterComboDashFast.onDash()
		Stats.jumpDone()
		GameCenterController.onDash()
		dropNextTile()
	}

	fun update()
	{
		if (failpreview_is_ready)
		{
			updateFailPreview()
			return
		}
		if (isHidden) return

		checkEnd()

		// Fail freeze or timed pause: tiles, pet and camera do not advance.
		if (pauseTime > 0f)
		{
			// wait end fail preview transition
			if (pauseTime == Float.POSITIVE_INFINITY)
			{
				return
			}
			pauseTime -= gameAnimF
			return
		}
		if (waiting_for_fail_sound)
		{
			waiting_for_fail_sound = false
			AudioController.playSound("level_failed")
		}
		if (scroll_lock_counter > 0f)
		{
			scroll_lock_counter -= gameAnimF
		}
		if (!Index.gui.atPopup())
		{
			Stats.update()
		}
		var tilesDone = 0
		for (i in 0 until tiles.size)
		{
			val tile = tiles[i]
			tile.update()
			if (tile.done)
			{
				tilesDone += 1
			}
		}
		// Removes at most one finished tile per frame.
		if (tilesDone > 7)
		{
			tiles[0].close()
			tiles.removeAt(0)
		}
		pet.update()
		updateCamera()

		checkEnd()

		intervalIncome()

		if (better_progress_loaded)
		{
			better_progress_loaded = false
			Index.gui.addPopup(Popup_FountBetterProgress())
		}

		if (Consts.WITH_ROBO_TEST)
		{
			roboTestUpdate()
		}
	}

	fun onTouchEnd(touch: UITouch)
	{
		val point = touch.location
		// Counts a swipe when the touch moved more than 30 on either axis from its previous screen
		// position.
		if (isPetStartedOnTouch && (abs(touch.prevScreenX - point.x.i) > 30 || abs(touch.prevScreenY - point.y.i) > 30))
		{
			statistic.onGameplaySwipe()
		}
		isPetStartedOnTouch = false
	}

	/**
	 * Pet start to run here
	 */
	fun onTouch(touch: UITouch?)
	{
		// Touches do nothing outside play, with a popup open, during scroll lock, or while the pet
		// is angry.
		if (!Vars.inGame) return
		if (Index.gui.atPopup()) return
		if (scroll_lock_counter > 0) return
		if (Pet.isAngry) return
		if (Pet.onIdle && Vars.world == 0)
		{
			if (Popup_DoNotTouchTile.counter < 3)
			{
				val nextTile = pet.myTile.nextTile
				if (nextTile != null && nextTile.base != null)
				{
					if (nextTile.base!!.myLevel < 5 && touch != null)
					{
						val nextTileTouchPoint = touch.location(nextTile)
						// A touch lands on the next tile when its distance from the tile center,
						// in tile coordinates, is under half the tile width. For width 100: x² +
						// y² < 2500, so radius 50. The hint is shown at most three times.
						if (nextTileTouchPoint.x * nextTileTouchPoint.x + nextTileTouchPoint.y * nextTileTouchPoint.y < 0.25f * nextTile.main.size.width * nextTile.main.size.width)
						{
							Index.gui.addPopup(Popup_DoNotTouchTile())
							Popup_DoNotTouchTile.counter += 1
							return
						}
					}
				}
			}
		}
		// lastActiveTime and the swipe flag are set only when startRun reports that a run began.
		if (pet.startRun())
		{
			isPetStartedOnTouch = true
			lastActiveTime = TimeUtils.millis()
		}
		// The first game touch ends the robo test and prints its table.
		if (Consts.WITH_ROBO_TEST && Vars.inGame)
		{
			Consts.WITH_ROBO_TEST = false
			roboPrintInfo()
		}
	}

	fun onEmptyTouch()
	{
		// Toggles only after a fail with the preview ready, with no popup, button lock or marks
		// shop open.
		if (failpreview_is_ready && !Vars.inGame)
		{
			if (Index.gui.atPopup()) return
			if (ButtonsController.locked) return
			if (Index.gui.fail.getMarks_shop() != null) return
			if (failpreview_wait_counter <= 0f)
			{
				failpreview_is_hidden = !failpreview_is_hidden
				// GUI touches stay locked while the preview shows the scene.
				touchesController.touches_gui_is_locked = !failpreview_is_hidden
				failpreview_wait_counter = 30f
				failpreview_anim_counter = 0f
			}
		}
	}

	fun updateCamera(forcePosition: Boolean = false)
	{

		// These hold the shifter position before this frame's move; the speeds below come from the
		// difference.
		val last_game_speed_x = shifter.position.x
		val last_game_speed_y = shifter.position.y

		val x: Float
		var y: Float
		if (Pet.onFail)
		{
			x = -pet.position.x
			y = -pet.position.y
		} else
		{
			// Normally aims at the midpoint between the pet's tile and the next one, negated
			// because the shifter moves opposite to the view.
			x = -(pet.myTile.position.x + pet.myTile.nextTile!!.position.x) * 0.5f
			y = -(pet.myTile.position.y + pet.myTile.nextTile!!.position.y) * 0.5f
		}

		if (!Consts.OS_tvOS)
		{
			// On the first level of world 0 scroll lock is cleared. On its first tile the camera
			// sits 0.1 scene height off the pet tile, or follows the two tiles ahead once running.
			if (Vars.world == 0 && Vars.level[0]!! == 0) // MAGIC
			{
				scroll_lock_counter = 0f
				if (Vars.levelTile[0]!! == 0) // MAGIC
				{
					if (!Pet.onRun)
					{
						y = -pet.myTile.position.y + Consts.SCENE_HEIGHT * 0.1f // MAGIC
					} else
					{
						y = -(pet.myTile.nextTile!!.position.y + pet.myTile.nextTile!!.nextTile!!.position.y) * 0.5f
					}
				}
			}
		}

		if (Index.gui.popup_show_delay <= 0 && scroll_lock_counter <= 0)
		{
			val scroll_shift_speed = if (!Pet.onLaunch && !Pet.onFail) 25f else 20f // MAGIC
			// smooth approach: (current * k + target) / (k + 1)
			scroll_shift_f = (scroll_shift_f * (19f / gameAnimF) + scroll_shift_speed) * (1f / (1f + (19f / gameAnimF)))
			shifter.position.x = (shifter.position.x * ((scroll_shift_f - 1) / gameAnimF) + x) * (1f / (1f + ((scroll_shift_f - 1) / gameAnimF)))
			shifter.position.y = (shifter.position.y * ((scroll_shift_f - 1) / gameAnimF) + y) * (1f / (1f + ((scroll_shift_f - 1) / gameAnimF)))
		}

		val go_speed_x = (shifter.position.x - last_game_speed_x) * zoomer.xScale
		val go_speed_y = (shifter.position.y - last_game_speed_y) * zoomer.xScale

		// Rotates the scaled shifter delta by the rotator angle to get speeds in screen space.
		Vars.gameSpeedX = go_speed_x * MathUtils.cos(rotator.zRotation) - go_speed_y * MathUtils.sin(rotator.zRotation)
		Vars.gameSpeedY = go_speed_x * MathUtils.sin(rotator.zRotation) + go_speed_y * MathUtils.cos(rotator.zRotation)

		// Snaps x to its target and zeroes the speeds so the background does not jump.
		if (forcePosition)
		{
			shifter.position.x = x
			Vars.gameSpeedX = 0f
			Vars.gameSpeedY = 0f
		}

		Vars.gameZRotation = rotator.zRotation
		syncBgObjSpeed()
	}

	/**
	 * Runs in place of normal update after the fail. It eases the scene away when hidden, or
	 * swings and zooms it into view when shown.
	 */
	fun updateFailPreview()
	{
		if (Index.gui.fail.getMarks_shop() != null) return
		if (failpreview_wait_counter > 0f)
		{
			failpreview_wait_counter -= gameAnimF
		}
		if (failpreview_is_hidden)
		{
			if (!isHidden)
			{
				shifter.position.x = (shifter.position.x * (19f / gameAnimF) + failpreview_shifter_pos_hide.x) * (1f / (1f + (19f / gameAnimF)))
				shifter.position.y = (shifter.position.y * (19f / gameAnimF) + failpreview_shifter_pos_hide.y) * (1f / (1f + (19f / gameAnimF)))
				// Hiding finishes when the summed x and y distance to the hide position drops
				// below 1.
				if (abs(failpreview_shifter_pos_hide.x - shifter.position.x) + abs(failpreview_shifter_pos_hide.y - shifter.position.y) < 1f)
				{
					isHidden = true
				}
			}
			Gui_Fail.target_pos_y = 0f
		} else
		{
			isHidden = false
			// The offset is (1 - cos) × 0.33 screen heights, so it swings between 0 and 0.66
			// screen heights along the rotated vertical axis.
			failpreview_anim_counter += gameAnimF * 0.0075f
			val range = Consts.SCREEN_HEIGHT * 0.33f
			val x =
				MathUtils.sin(rotator.zRotation) * ((1 - MathUtils.cos(failpreview_anim_counter)) * range)
			val y =
				MathUtils.cos(rotator.zRotation) * (-(1 - MathUtils.cos(failpreview_anim_counter)) * range)

			shifter.position.x = (shifter.position.x * (9f / gameAnimF) + (failpreview_shifter_pos_show.x + x)) * (1f / (1f + (9f / gameAnimF)))
			shifter.position.y = (shifter.position.y * (9f / gameAnimF) + (failpreview_shifter_pos_show.y + y)) * (1f / (1f + (9f / gameAnimF)))
			// Zoom eases toward the preview scale with k = 4 / gameAnimF, faster than the position
			// easing.
			zoomer.setScale((zoomer.xScale * (4f / gameAnimF) + failpreview_zoomer_scale_show) * (1f / (1f + (4f / gameAnimF))))
			Gui_Fail.target_pos_y = -Consts.SCREEN_HEIGHT * 1.5f
			// Tiles keep animating while the preview is shown.
			for (tile in tiles)
			{
				tile.update()
			}
		}
	}
}
