/*
 * Shows one bonus pickup on a tile and carries out its effect when the pet reaches it. prepare
 * fills the node from an LCTileBonus, choosing the texture, size, coin label and glow by the bonus
 * type. update then runs each frame, fading the node in and out, swaying it and pulsing its scale.
 * reached picks between applying at once and showing a popup whose close callback applies, and
 * apply runs the effect per type and then calls close. Since close clears base and apply
 * dereferences base with !!, apply must not run after close.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class TileBonus : SKNode() {
	/**
	 * Null before prepare and after close; while null, update does nothing.
	 */
	var base: LCTileBonus? = null
		private set
	private val glow = SKSpriteNode()
	private var glowCounter = 0f
	private val main = SKSpriteNode()
	/**
	 * Makes reached run only once; prepare also sets it for unknown types so they can never be
	 * collected.
	 */
	private var isReached = false

	/**
	 * show_hide_counter loops from 0 to show_hide_max; the node fades in while it is at or below
	 * show_hide_v. For show_hide (60, 40), max is 100, so it fades in over ticks 0..60, fades out
	 * over 60..100, then restarts.
	 */
	private var show_hide_counter = 0f
	private var show_hide_max = 0
	private var show_hide_v = 0
	private var withGlow = false
	private var tileLevel = -1
	private var tileNumber = -1
	private var rotation_counter: Float
	private var scale_up_counter: Float

	init {
		// Random start phase for the sway in update, so bonuses do not rock in step.
		rotation_counter = getF(MathUtils.PI) * Mate.random() * 2.0f
		// Random delay before the first scale pulse.
		scale_up_counter = Mate.random() * 200.0f
	}

	fun apply(tile: Tile? = null) {
		// A detached node does nothing and keeps its base.
		if (parent_2 == null) return
		// Upgrades are never recorded as unlocked; other types are inserted only once.
		if (base!!.type != "upgrade") {
			if (!BonusesController.unlockedContains(base!!.type)) BonusesController.unlockedInsert(base!!.type.toString())
		}
		if (logginLevel >= 2) println("BONUS - APPLIED = $base")
		GameCenterController.bonus_found(base!!.type)
		when (base!!.type) {
			"slow-mo" -> {
				AudioController.playSound("pet_took_bonus_universal")
				Gui_Thrower.dropBonus_ToCounter(base!!.type, parent_2!!)
			}
			"pepper" -> Index.game!!.pet.startAngry()
			"shield" -> {
				AudioController.playSound("pet_took_bonus_universal")
				Gui_Thrower.dropBonus_ToCounter(base!!.type, parent_2!!)
			}
			"speed" -> {
				AudioController.playSound("pet_took_bonus_universal")
				Gui_Thrower.dropBonus_ToCounter(base!!.type, parent_2!!)
			}
			"upgrade" -> if (tile != null) {
				val wlt = BonusesController.getUpgradeWLT(Vars.world, tile.base!!.myLevel, tile.base!!.myN)
				if (wlt == null || parent_2 == null) {
					BonusesController.checkUpgrades()
				} else {
					AudioController.playSound("pet_took_bonus_task")
					val v = TileBonusUpgradeVisualization()
					v.prepare(wlt)
					parent_2!!.addActor(v)
				}
			} else BonusesController.checkUpgrades()
			"coin" -> {
				// A shared scratch point, reset to the origin and then changed in place.
				val tmp = CGPoint.tmp.setZeroPoint()

				// convert this node's position into gui coordinates
				Index.gui?.let { gui ->
					var e: SKNode? = this@TileBonus
					// Walks from this node up through every parent, applying each one's scale,
					// then rotation, then position, giving the node's origin in scene space. For
					// example, a node at (10,0) inside a parent at (5,5) with scale 2 gives (10,0)
					// and then (25,5).
					while (e != null) {
						val angle = -e.rotation
						val sx = e.scaleX
						val sy = e.scaleY
						val x = e.position.x
						val y = e.position.y

						if (angle == 0f) {
							if (sx == 1f && sy == 1f) {
								tmp.x = tmp.x + x
								tmp.y = tmp.y + y
							} else {
								tmp.x = tmp.x * sx + x
								tmp.y = tmp.y * sy + y
							}
						} else {
							val cos = MathUtils.cos(angle)
							val sin = MathUtils.sin(angle)
							tmp.x = tmp.x * sx
							tmp.y = tmp.y * sy
							val x1 = (tmp.x * cos + tmp.y * sin) + x
							val y1 = (tmp.x * -sin + tmp.y * cos) + y
							tmp.x = x1
							tmp.y = y1
						}

						e = e.parent_2
					}

					gui.sceneToLocal(tmp)
				}
				// The coins thrown include MarkBonus.additional_crystals, but the statistic
				// records only base.value.
				Index.gui.throwCoins(base!!.value + MarkBonus.additional_crystals, tmp.x, tmp.y, true)
				statistic.addCrystals("tile_bonus", "ingame", base!!.value)
			}
			"ads" -> {}
			"skin" -> {}
			else -> if (logginLevel >= 2) println(">>> TILE BONUS NOT FOUNT IN LIST <<<")
		}
		if (!Pet.isAngry) Visual.scaleNodeInOut(Index.game!!.pet, 1.2f, 0.1f, 0.2f, null, 1.0f)
		// Runs after every type, so base is null from here on.
		close()
	}

	fun close() {
		// Hiding the node makes update return early; detaching it stops later apply calls.
		base = null
		isHidden = true
		clearChildren()
		if (parent_2 != null) parent_2!!.removeActor(this)
	}

	fun prepare(tile: LCTile?, base: LCTileBonus?) {
		name = "bonus"
		alpha = 0f
		// The tile's own bonus is used unless an explicit base is also passed, which replaces it.
		if (tile != null) {
			tileLevel = tile.myLevel
			tileNumber = tile.myN
			this.base = tile.bonus
		}
		if (base != null) this.base = base
		val b = this.base
		if (b == null) return
		show_hide_counter = 0f
		show_hide_v = b.show_hide._0
		show_hide_max = b.show_hide._0 + b.show_hide._1

		if (tile != null && logginLevel >= 2) println("ADDED BONUS TO: " + tile.myLevel + " x " + tile.myN + " :: BONUS CHANCE = " + b.chance)
		main.texture = TexturesController["bonus_" + b.type]
		main.size.width = Consts.BONUS_SIZE_M.width
		main.size.height = Consts.BONUS_SIZE_M.height
		if (b.type == "upgrade") {
			// The upgrade icon is a square, 90% of the normal width on each side.
			main.size.width = main.size.width * 0.9f
			main.size.height = main.size.width
		}
		when (b.type) {
			"slow-mo" -> {}
			"pepper" -> {}
			"speed" -> {}
			"shield" -> {}
			"coin" -> if (b.value > 1) {
				val label = Mate.getNewLabelNode(0xFFFFFF, 20f, 8, 1, Consts.FONT_L)
				label.text = "x" + b.value
				// Width of the icon, a 4% gap and the label, centred as a group. With a coin width
				// of 40 and a label width of 20, withAll is 61.6, main sits at -10.8 and the label
				// at 10.8.
				val withAll = Consts.COIN_SIZE_M.width * 1.04f + label.calculateAccumulatedFrame().width
				main.position.x = -withAll * 0.5f + Consts.COIN_SIZE_M.width * 0.5f
				label.position.x = -withAll * 0.5f + Consts.COIN_SIZE_M.width * 1.04f
				addActor(label)
			}
			"upgrade" -> withGlow = true
			"ads" -> {}
			"skin" -> {}
			else -> {
				if (logginLevel >= 2) println(">>> TILE BONUS NOT FOUNT IN LIST <<<")
				// Unknown types stay hidden and have no sprites added.
				isHidden = true
				isReached = true
				return
			}
		}
		// Only upgrades set withGlow; the glow sits under main because it is added first.
		if (withGlow) {
			glow.texture = TexturesController["bonus_" + b.type + "_glow"]
			glow.size = main.size
			glow.alpha = 0f
			addActor(glow)
		}
		addActor(main)
	}

	fun reached(t: Tile) {
		if (isReached) return
		isReached = true
		// Reported before the checks below, so empty or invisible bonuses are still counted as
		// got.
		LevelsController.bonus_got(tileLevel, tileNumber)
		if (base == null) {
			if (logginLevel >= 2) println("BONUS NO BASE :: CLOSED")
			close()
			return
		}
		// A bonus that has faded out completely is dropped without any effect.
		if (alpha <= 0) {
			if (logginLevel >= 2) println("BONUS IS HIDDEN :: CLOSED")
			close()
			return
		}
		when (base!!.type) {
			"slow-mo", "pepper", "speed", "shield" -> {
				// Already unlocked types apply at once. The first pickup shows an unlock popup
				// when popups are enabled, and the bonus applies when it closes.
				if (BonusesController.unlockedContains(base!!.type)) apply() else if (Vars.withPopupBonus()) {
					val p = Popup_UnlockedBonus()
					p.bonus = base!!.type.toString()
					p.callOnClose = { apply() }
					Index.gui.addPopup(p)
				} else apply()
			}
			"upgrade"  -> {
				// Without an upgrade for this tile, apply runs with no tile and so falls through
				// to checkUpgrades.
				if (t.base == null) apply() else if (Vars.withPopupUpgrade()) {
					if (BonusesController.getUpgradeWLT(Vars.world, t.base!!.myLevel, t.base!!.myN) != null) {
						val p = Popup_UnlockedUpgrade()
						p.callOnClose = { apply(t) }
						Index.gui.addPopup(p)
					} else apply()
				} else apply(t)
			}
			"ads" -> {
				AudioController.playSound("pet_took_bonus_rough_mineral")

				// With ads disabled, the reward is thrown straight from the bonus's gui position;
				// otherwise the chest popup handles it.
				if (adsController.disabled) {
					val c = CGPoint.zero

					// convert this node's position into gui coordinates
					Index.gui?.let {  gui ->
						var e: SKNode? = this
						while (e != null) {
							val angle = -e.rotation
							val sx = e.scaleX
							val sy = e.scaleY
							val x = e.position.x
							val y = e.position.y

							if (angle == 0f) {
								if (sx == 1f && sy == 1f) {
									c.x = c.x + x
									c.y = c.y + y
								} else {
									c.x = c.x * sx + x
									c.y = c.y * sy + y
								}
							} else {
								val cos = MathUtils.cos(angle)
								val sin = MathUtils.sin(angle)
								val x1 = (c.x * sx * cos + c.y * sy * sin) + x
								val y1 = (c.x * sx * -sin + c.y * sy * cos) + y
								c.x = x1
								c.y = y1
							}

							e = e.parent_2
						}

						gui.sceneToLocal(c)
					}
					Index.gui.throwCoins(Consts.COINS_BONUS_VIDEO_REWARD, c.x, c.y, true)
					statistic.addCrystals("bonus_mineral", "noads", Consts.COINS_BONUS_VIDEO_REWARD)
					apply()
				} else {
					val popup = Popup_AdsChest()
									popup.callOnClose = { apply() }
				Index.gui.addPopup(popup)
				}
			}
			"skin" -> {
				MarksController.unlock_progress_mark()
				apply()
			}
			"coin" -> if (base!!.value == Consts.COINS_PRESENT_AMOUNT) {
				if (OSFactory.platformUtils.isHuaweiBuild()) {
					val popup = Popup_HuaweiPresent()
									popup.callOnClose = { apply() }
				Index.gui.addPopup(popup)
				} else {
					val p = Popup_UnlockedBonus()
					p.bonus = base!!.type.toString()
					p.callOnClose = { apply() }
					Index.gui.addPopup(p)
				}
			} else apply()
			else -> if (logginLevel >= 2) println(">>> TILE BONUS NOT FOUNT IN LIST <<<")
		}
	}

	fun update(t: Tile) {
		if (isHidden) return
		val b = base ?: return
		val chance = b.chance
		// Shown only when the global bonus_chance plus this bonus's chance reaches 1; otherwise it
		// keeps fading out.
		if (BonusesController.bonus_chance + chance >= 1.0f) {
			show_hide_counter += gameAnimF
			if (show_hide_counter > show_hide_max.toFloat()) show_hide_counter = 0f
			if (show_hide_counter <= show_hide_v.toFloat()) {
				if (alpha < 1) alpha = alpha + show_hide_speed * gameAnimF
			} else {
				if (alpha > 0) alpha = alpha - show_hide_speed * gameAnimF
			}
		} else if (alpha > 0) alpha = alpha - show_hide_speed * gameAnimF
		zRotation = -Vars.getGameZRotation()
		rotation_counter += gameAnimF * 0.02f
		// Cancels the game rotation so the icon stays upright, plus a sway of at most 0.1 radians.
		zRotation = -Vars.getGameZRotation() + MathUtils.sin(rotation_counter) * 0.1f
		scale_up_counter -= gameAnimF
		if (scale_up_counter < 0) {
			// Schedules the next pulse after a new random delay.
			scale_up_counter = 180 + Mate.random() * 360
			Visual.scaleNodeInOut(this, 1.15f, 0.2f, 0.33f, null, 1.0f)
		}
		if (withGlow) {
			glowCounter += gameAnimF * 0.03f
			// 0.5 - cos*0.5 runs from 0 to 1, so the glow alpha swings between 0.4 and 0.6.
			glow.alpha = 0.4f + (0.5f - MathUtils.cos(glowCounter) * 0.5f) * 0.2f
		}
	}

	companion object {
		/**
		 * Alpha change per unit of gameAnimF, so a full fade takes 10 units.
		 */
		private val show_hide_speed = 0.1f
	}

}
