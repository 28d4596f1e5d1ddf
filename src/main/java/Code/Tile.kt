/*
 * Represents one stop on a level's path as a scene node, built from its LCTile record `base`,
 * which must be set before `prepare` and is released by `close`. `prepare` builds the sprite,
 * bridge, pet trail, enemies, bonus, avatars and badge, and `update` runs each frame to ease
 * impulses, scale, bridge alpha and badge, and to tick enemies, bonus and path geometry. `addPet`
 * runs when the pet lands here: it reparents the pet, records progress and fires stats, sounds and
 * bonus effects. Tiles form a doubly linked chain through `nextTile`/`prevTile`, and `updatePath`
 * and `makeDone` walk backward along it.
 */
package Code

import Foundation.Code.PremiumPopupController

import GdxExtensions.SKAlphaAction

import RenneNor.SKLabelNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.PI

class Tile : SKNode() {

  /**
   * Orbit enemies owned by this tile; they are ticked in update, tested in
   * checkEnemiesCollisionWithPet and closed and cleared in close.
   */
  private val E_ORBIT: MutableList<TileOrbitEnemy> = mutableListOf()
  /**
   * Line generators are parented to the game shifter rather than to this node, but this list still
   * drives their update, collision checks and close.
   */
  private val E_LINES: MutableList<TileLineEnemiesGenerator> = mutableListOf()

  /**
   * Rotated by updatePath to face nextTile, so its children (bridge, caps, trail, pet) lie along
   * its +x axis toward the next tile.
   */
  val petPath = SKNode()
  var base: LCTile? = null
  private val enemies = SKNode()

  val main = SKSpriteNode()
  private val bridge = SKSpriteNode(TexturesController["tile_br"])
  val bridgeCA = SKSpriteNode(TexturesController["tile_br_c"])
  val bridgeCB = SKSpriteNode(TexturesController["tile_br_c"])
  val petTrail = PetTrail()
  private val bonusSpeedVisualization = TileBonusSpeedVisualization()
  private var bonus: TileBonus? = null
  var nextTile: Tile? = null
  var prevTile: Tile? = null

  var reached = false; private set
  var done = false; private set
  private var first = false
  private var havePlayerAvatar = false
  private var haveAvatars = false
  /**
   * Counts only orbit-enemy hits during one collision check; line generators never add to it.
   */
  private var numCollisions = 0
  /**
   * Radius that trims the bridge at this end: the large constant on the first tile, the medium one
   * otherwise.
   */
  private var cRadius = 0f
  var pathLength = 0f; private set
  private var prevBridgeDX = 0f
  private var prevBridgeDY = 0f
  private var scaleImp = 0f
  private var speedXImp = 0f
  private var speedYImp = 0f

  /**
   * Grows by 0.001 per added orbit enemy, so each later enemy sits slightly lower in z and
   * overlapping enemies keep a fixed order.
   */
  private var eZPosShift = 0f
  private var petTrailTargetAlpha = 0f
  private var with_number_badge = false
  private var scaleIDLECounter = Mate.random()*100

  fun prepare(reached: Boolean) {
    // Only the tile with myN 0 is first; it gets the big texture, the level number and no enemies.
    if (base!!.myN == 0) first = true

    addActor(petPath)
    addActor(enemies)

    position.x = base!!.x
    position.y = base!!.y
    this.reached = reached
    if (first) {
      main.texture = TexturesController["tile_m"]
      main.size.width = Consts.SIZED_FLOAT(278f)
    } else {
      main.texture = TexturesController["tile_s"]
      main.size.width = Consts.SIZED_FLOAT(140f)
    }
    main.size.height = main.size.width
    if (first) {
      // The font shrinks as the shown number grows: myLevel 98 shows 99 at 120, myLevel 99 shows
      // 100 at 100, and myLevel 999 shows 1000 at 80.
      val size = if (base!!.myLevel + 1 >= 100) 100f else 120f
      val fontSize = if (base!!.myLevel + 1 >= 1000) 80f else size
      val text = Mate.getNewLabelNode(color = 0xFFFFFF, size_ = fontSize, horizontal_align = 1, fontName = Consts.FONT_UL, text = "${base!!.myLevel + 1}")
      text.zPosition = 1f
      main.addActor(text)
      text.alpha = 0.5f
      cRadius = Consts.TILE_L_RADIUS
    } else {
      // Enemies spawn only on tiles not yet reached and without an upgrade at this level and tile.
      if (!reached && !BonusesController.haveUpgradeAtWLT(level = base!!.myLevel, tile = base!!.myN)) {
        for (e in base!!.E_ORBIT) {
          addOrbitEnemy(e, base!!)
        }
        for (l in base!!.LINE) {
          addLineGenerator(l)
        }
      }
      cRadius = Consts.TILE_M_RADIUS
    }

    if (!reached) addBonus()

    addActor(main)

    bridge.anchorPoint.x = 0f
    bridge.size.height = Consts.SIZED_FLOAT(16.666666f)
    bridge.size.width = bridge.size.height
    bridgeCA.anchorPoint.x = 0.42f
    bridgeCB.anchorPoint.x = 0.42f
    bridgeCA.size.width = Consts.SIZED_FLOAT(15f)
    bridgeCA.size.height = bridgeCA.size.width
    bridgeCB.size.width = bridgeCA.size.width
    bridgeCB.size.height = bridgeCA.size.height
    // Turned half a turn so the far cap mirrors bridgeCA at the other end of the bridge.
    bridgeCB.zRotation = -PI.toFloat().F

    petPath.addActor(bridgeCA)
    petPath.addActor(bridgeCB)
    petPath.addActor(bridge)

    // Stays hidden until updatePath finds a nextTile.
    bridge.isHidden = true

    petPath.addActor(bonusSpeedVisualization)

    petPath.addActor(petTrail)
    petTrail.prepare()

    // Multiplying by cos 45° puts both avatar anchors on diagonals at distance cRadius + 30 from
    // the centre; for example a sum of 100 gives an offset of about 70.7.
    val offset = (cRadius + Consts.SIZED_FLOAT(30f)) * 0.70710678f
    val anchorTopLeft = CGPoint(-offset, offset)
    val anchorTopRight = CGPoint(offset, offset)
    val avatars = FacebookPlayer.getAvatarsInWLT(Vars.world,
        base!!.myLevel, base!!.myN,
        anchorTopLeft, anchorTopRight,
        FacebookPlayerAvatar.SIZE_LEVEL, FacebookPlayerAvatar.SIZE_LEVEL, FacebookPlayerAvatar.SIZE_LEVEL)
    if (avatars != null) {
      avatars.zPosition = 50f
      main.addActor(avatars)
      haveAvatars = true
    } else haveAvatars = false
    havePlayerAvatar = false
    // Set only when avatars exist and the player's saved level and tile in this world both match
    // this tile; addPet uses it to choose which sound plays.
    if (haveAvatars) {
      // the player's own progress in the current world
      val playerLevel = Vars.level[Vars.world]
      if (playerLevel != null && playerLevel == base!!.myLevel) {
        val playerTile = Vars.levelTile[Vars.world]
        if (playerTile != null && playerTile == base!!.myN) {
          havePlayerAvatar = true
        }
      }
    }

    addNumberBadge()
  }

  fun addOrbitEnemy(eBase: LCTileOrbitEnemy, eTile: LCTile) {
    val enemy = TileOrbitEnemy()
    enemy.prepare(eBase, eTile, this)
    enemies.addActor(enemy)
    E_ORBIT.add(enemy)

    // A larger enemy size raises its z by a tenth of the size, on top of the per-enemy shift.
    enemy.zPosition = enemy.zPosition - eZPosShift + eBase.size * 0.1f
    eZPosShift += 0.001f
  }

  /**
   * When the pet arrives from the tile before, pZRot carries its heading over by adding the old
   * path rotation and subtracting this one, so the pet's on-screen facing is unchanged; otherwise
   * it resets to 0.
   */
  fun addPet(p: Pet) {
    reached = true
    var pZRot = 0f
    if (p.myTile.nextTile == this) {
      pZRot = p.zRotation + p.myTile.petPath.zRotation - petPath.zRotation
    }

    petPath.addActor(p)
    p.myTile = this
    p.position.x = 0f
    p.position.y = 0f
    p.zRotation = pZRot

    // The difficulty flag decides whether this tile's orbit enemies retreat at once or only the
    // previous tile's.
    if (DifficultyController.hide_enemies_on_tile_reached) {
      hideOrbitEnemies()
    } else {
      prevTile?.hideOrbitEnemies()
    }

    ShareController.removeScreenshot()

    // A true result means this tile is new best progress, which triggers the first-time stats,
    // saves and quests; the else branch is a replay.
    if (Vars.setProgress(level = base!!.myLevel, tile = base!!.myN)) {
      val sound = if (first) "dash_complete_new_big" else "dash_complete_new_small"
      AudioController.playSound(sound)
      if (first) {
        Stats.levelNewReached(base!!.myLevel)
        statistic.levelStart(base!!.myLevel)
        MarksController.levelNewReached(base!!.myLevel)
        DynamicSpeedController.levelStart(base!!.myLevel)
        GameCenterController.levelNewReached()
        if (Vars.levelIsLast(level = base!!.myLevel)) Index.gui.addPopup(Popup_LastLevelReached())

        RateController.checkWait()
        PremiumPopupController.checkWait()
        notificationsRemoteController.levelNewReached()

        Gui_Fail_SmartPages.reset_booster_used()
        Saves.push()
      }
      if (nextTile?.base?.bonus?.type == "upgrade") Index.gui.counterQuestComplete.questComplete()
      Stats.tileNewReached()

      // The screenshot is queued on the post-update callbacks, so it is taken after the frame has
      // been updated.
      if (base!!.myLevel >= Consts.SHARE_MIN_LEVEL) Index.callback_post_update.add {
        ShareController.makeScreenShot()
        if (logginLevel >= 2)
          println("MADE POSTUPDATE:: SCREENSHOT") }

      notificationsRemoteController.bestProgressReached()

    } else {
      val sound = if (first) "dash_complete_old_big" else "dash_complete_old_small"
      AudioController.playSound(sound)
      if (first) {
        statistic.levelStart(base!!.myLevel)
        DynamicSpeedController.levelStart(base!!.myLevel)
      }
    }
    petTrail.isHidden = false
    petTrailTargetAlpha = 0f

    if (first) {
      BonusesController.restoreShields()
      Gui_CounterBonus_Btn.onLevelBegin()
      if (Consts.WITH_ROBO_TEST) Game.roboLevelTime[base!!.myLevel] = 0
    }
    if (Consts.WITH_ROBO_TEST) Game.roboLevelTileTime = 0

    // One random roll per arrival decides "overeaten peppers". Unless a visible pepper bonus is
    // here, the pet calms before the bonus is applied and turns angry after it only when the roll
    // succeeds.
    val have_overeaten_peppers = Mate.random() < MarkBonus.overeaten_peppers || MarksController.havePromoMarkTicket("overeaten_peppers")
    val pepper = bonus != null && bonus!!.base != null && bonus!!.alpha > 0f && bonus!!.base!!.type == "pepper"
    if (!pepper && !have_overeaten_peppers) p.stopAngry()
    bonus?.reached(this)
    if (!pepper && have_overeaten_peppers) p.startAngry()

    if (haveAvatars) {
      val node = main.findActor<SKNode>("avatars")
      if (node != null) {
        val action = SKAlphaAction()
        action.alpha = 0f
        action.duration = 0.333f
        node.run(action)
      }
      // The inner if/else is the whole body of this if, so no progress sound plays on a tile
      // without a predecessor.
      if (prevTile != null)
        if (havePlayerAvatar) {
          AudioController.playSound("player_progress_reached")
        } else {
          AudioController.playSound("facebook_friend_progress_reached")
        }
    }

    // Gives the next tile's enemies their chance to be suppressed before the pet heads there.
    nextTile?.ban_enemies_with_mark_less_monsters()
  }

  fun hideOrbitEnemies() {
    for (e in E_ORBIT) {
      e.reached()
    }
  }

  /**
   * Each enemy rolls on its own against the less-monsters chance; a hit sets a hide counter in [0,
   * 60).
   */
  fun ban_enemies_with_mark_less_monsters() {
    if (E_ORBIT.size> 0) for (e in E_ORBIT) {
      if (Mate.random() < MarkBonus.less_monsters) {
        e.hide_counter = Mate.random()*60f
      }
    }
    if (E_LINES.size> 0) for (l in E_LINES) {
      for (e in l.E) {
        if (Mate.random() < MarkBonus.less_monsters) {
          e.hide_counter = Mate.random()*60f
        }
      }
    }
  }

  /**
   * Always closes the current bonus first. Under the robo test, only an upgrade bonus from base,
   * or no bonus at all, is kept, and explicit references are refused.
   */
  fun addBonus(reference: LCTileBonus? = null) {
    if (bonus != null) {
      bonus!!.close()
      bonus = null
    }
    if (base == null && reference == null) return
    if (Consts.WITH_ROBO_TEST) {
      if (base?.bonus != null && base?.bonus?.type != "upgrade") return
      if (reference != null) return
    }
    bonus = TileBonus()
    bonus!!.prepare(base, reference)
    addActor(bonus)
  }

  fun addLineGenerator(lgBase: DCTileLine) {
    val gen = TileLineEnemiesGenerator()
    gen.prepare(lgBase, this)
    Index.game!!.shifter.addActor(gen)
    E_LINES.add(gen)
  }

  /**
   * Converts the pet's global position to coordinates relative to this tile by subtracting the
   * tile's position. A hit is a strict squared-distance test: radii 10 + 20 give r² = 900, and dx
   * 18, dy 24 give 900, which is not a hit.
   */
  fun checkEnemiesCollisionWithPet(p: Pet, radiusMultiplier: Float = 1f, with_super_shields: Boolean = true, makeBouncedOut: Boolean = false): Boolean {
    numCollisions = 0
    var hasCollision = false
    if (E_ORBIT.size > 0) {
      val pGPos = p.getGlobalPos()
      val pGx = pGPos.x - position.x
      val pGy = pGPos.y - position.y
      val petRadius = p.radius * radiusMultiplier
      for (e in E_ORBIT) {
        if (e.closed) continue
        if (e.banned_by_shield) continue
        val dx = e.position.x - pGx
        val dy = e.position.y - pGy
        val r = petRadius + e.radius
        if (dx * dx + dy * dy < r * r) {
          hasCollision = true
          e.onPetTouch(makeBouncedOut = makeBouncedOut)
          numCollisions++
        }
      }
    }
    if (E_LINES.size > 0) {
      for (eL in E_LINES) {
        // Line generators stop at the first one reporting a hit, while every orbit enemy is
        // tested.
        if (eL.checkCollisionWithPet(p, radiusMultiplier, makeBouncedOut)) {
          hasCollision = true
          break
        }
      }
    }
    // With super shields, a second pass uses the larger booster radius and with_super_shields
    // false, so recursion stops after one level; the reported count is the sum of both passes.
    if (hasCollision && with_super_shields && BonusesController.shields_super > 0) {
      val _numCollisions = numCollisions
      checkEnemiesCollisionWithPet(p, Consts.BOOSTER_SUPERSHIELD_PET_RADIUS_F, false)
      numCollisions = _numCollisions + numCollisions
      GameCenterController.onEnemyBouncedOut(numCollisions)
    }
    return hasCollision
  }

  /**
   * Marks this tile and walks back through predecessors, stopping at the first one already done.
   */
  fun makeDone() {
    done = true
    if (prevTile != null) if (!prevTile!!.done) prevTile!!.makeDone()
  }

  /**
   * Needs a non-null base, since base!! throws otherwise. Unlinks neighbours and detaches from the
   * parent last, after all owned nodes are closed.
   */
  fun close() {
    for (e in E_ORBIT) e.close()
    E_ORBIT.clear()
    enemies.clearChildren()

    for (e in E_LINES) e.close()
    E_LINES.clear()
    petTrail.close()
    bonusSpeedVisualization.close()
    bonus?.close(); bonus = null
    Mate.removeAllNodes(this)
    base!!.close(); base = null
    this.nextTile = null
    this.prevTile = null
    parent_2?.removeActor(this)
  }

  fun update() {
    main.zRotation = -Vars.gameZRotation

    if (speedXImp != 0f || speedYImp != 0f) {
      // Exponential decay: with gameAnimF 1, F = 9.5 and each frame keeps 9.5/10.5 ≈ 0.905 of the
      // impulse velocity.
      val speedF = 9.5f / gameAnimF
      speedXImp = (speedXImp * speedF + 0f) * (1f / (speedF + 1f))
      speedYImp = (speedYImp * speedF + 0f) * (1f / (speedF + 1f))
      position.x += speedXImp * gameAnimF
      position.y += speedYImp * gameAnimF
    }

    if (scaleImp != 0f) {
      // A damped spring toward scale 1, with a stiffer pull on reached tiles (0.075 against
      // 0.0075). It snaps to exactly 1 once both impulse and offset fall below 0.001.
      val scaleF = (if (reached) 9.4f else 9.8f) / gameAnimF
      scaleImp = (scaleImp * scaleF + 0f) * (1f / (scaleF + 1f))
      scaleImp += (1f - main.xScale) * (if (reached) 0.075f else 0.0075f) * gameAnimF
      if (Math.abs(scaleImp) < 0.001f && Math.abs(1f - main.xScale) < 0.001f) {
        scaleImp = 0f
        main.setScale(1f)
      } else {
        main.setScale(main.xScale + scaleImp * gameAnimF)
      }
    } else if (!reached && Mate.random() > 0.99f) //путь на 1 из 100 сжимается
    {
      addScaleImp(-0.04f)
    }

    // The bridge fades in once saved progress is at or past nextTile; for example, progress level
    // 3 tile 2 against next tile level 3 myN 2 qualifies. With gameAnimF 1, alpha eases 0 → 0.5 →
    // 0.75 and snaps to 1 above 0.999.
    val progress = Vars.getProgress(-1, LevelTile.zeroTemp())
    if (nextTile != null && (progress.level > nextTile!!.base!!.myLevel || (progress.level == nextTile!!.base!!.myLevel && progress.tile >= nextTile!!.base!!.myN))) {
      if (bridge.alpha != 1f) {
        bridge.alpha = (bridge.alpha * (1f / gameAnimF) + 1f) * (1f / ((1f / gameAnimF) + 1f))
        if (bridge.alpha > 0.999f) bridge.alpha = 1f
      }
    } else if (bridge.alpha == 1f) bridge.alpha = 0f

    checkNumberBadge()

    var i = 0
    while (i < E_ORBIT.size) {
      E_ORBIT[i].update()
      i++
    }
    i = 0
    while (i < E_LINES.size) {
      E_LINES[i].update(this)
      i++
    }
    bonus?.update(this)

    updatePath()

    bonusSpeedVisualization.update(this)
  }

  /**
   * Overwrites any pending scale impulse rather than adding to it.
   */
  fun addScaleImp(imp: Float) {
        scaleImp = imp * 0.055f
  }

  /**
   * Angle a is in radians. The scale pulse always happens, but the drift of 0.5% of scene height
   * times mult is skipped on the first tile, in world 1, or while a visible upgrade bonus sits
   * here.
   */
  fun addImpulse(a: Float, mult: Float = 1f) {
    addScaleImp(1f)
    if (first) return
    if (Vars.world == 1) return
    if (bonus != null && bonus!!.base != null && bonus!!.alpha > 0f && bonus!!.base!!.type == "upgrade") {
      return
    }
    speedXImp = MathUtils.cos(a) * (Consts.SCENE_HEIGHT * 0.005f) * mult
    speedYImp = MathUtils.sin(a) * (Consts.SCENE_HEIGHT * 0.005f) * mult
  }

  /**
   * The cached dx/dy plus the scale and trail checks let a frame skip the work when nothing
   * affecting the bridge has changed; force_update_bridge bypasses that.
   */
  fun updatePath(force_update_bridge: Boolean = false) {
    if (nextTile == null) {
      bridge.isHidden = true
      return
    }

    bridge.isHidden = false

    val dx = (nextTile!!.position.x - this.position.x)
    val dy = (nextTile!!.position.y - this.position.y)

    if (!force_update_bridge &&
        prevBridgeDX == dx &&
        prevBridgeDY == dy &&
        scaleImp == 0f &&
        main.xScale == 1f &&
        this.petTrail.isHidden &&
        nextTile!!.scaleImp == 0f &&
        nextTile!!.main.xScale == 1f)
      return

    pathLength = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()

    // Bridge length is the centre distance minus both scaled radii: a distance of 300 with radii
    // 70 and 70 at scale 1 gives width 160, starting at x 70, with cap B at 230.
    bridge.size.width = pathLength - main.xScale * cRadius - nextTile!!.main.xScale * nextTile!!.cRadius
    bridge.position.x = main.xScale * cRadius
    bridgeCA.position.x = bridge.position.x
    bridgeCB.position.x = bridge.position.x + bridge.size.width

    // For next tile straight above (dx 0, dy > 0) this is atan(0) + π/2 = π/2, pointing petPath's
    // +x upward.
    petPath.zRotation = Math.atan((-dx / dy).D).F + MathUtils.HALF_PI

    prevBridgeDX = dx
    prevBridgeDY = dy

    // The previous tile's bridge end depends on this tile's position and scale, so it is forced to
    // recompute.
    if (prevTile != null) prevTile!!.updatePath(true)

    // Once done or failed, the trail fades by the factor 9/gameAnimF per frame and hides below
    // 0.01; on fail its width is left as is.
    if (done || Pet.onFail) {
      if (!petTrail.isHidden) {
        petTrail.alpha = (petTrail.alpha * (9f / gameAnimF) + 0f) * (1f / ((9f / gameAnimF) + 1f))
        if (!Pet.onFail) petTrail.setWidth(pathLength)
        if (petTrail.alpha < 0.01f) {
          petTrail.alpha = 0f; petTrail.isHidden = true
        }
      }
    }
  }

  /**
   * Trail width is capped at pathLength. A real move shows the trail at full alpha, while
   * only_visualise instead fades a visible trail on tiles not done.
   */
  fun updatePetTrail(space_traveled: Float, pet_squared_2f: Float, only_visualise: Boolean = false) {
    val width = Math.min(space_traveled, pathLength)
    petTrail.setWidth(width)
    if (!only_visualise) {
      petTrail.isHidden = false
      petTrail.setAlphaToMax()
    } else if (!petTrail.isHidden && !done) {
      petTrail.alpha = (petTrail.alpha * (1f / gameAnimF) + 0f) * (1f / ((1f / gameAnimF) + 1f))
      if (petTrail.alpha < 0.01f) {
        petTrail.alpha = 0f; petTrail.isHidden = true
      }
    }
  }

  /**
   * The badge is added only to non-first tiles with myN_Inv in 1..TILE_BADGE_MAX, when saved
   * progress is on this level and not past this tile, and after at least three best-level fails.
   * It starts at scale 0.2 with invisible text on the far cap.
   */
  fun addNumberBadge() {
    if (first) return
    if (base!!.myN_Inv <= 0) return
    if (base!!.myN_Inv > Consts.TILE_BADGE_MAX) return
    val prog = Vars.getProgress()
    if (prog.level != base!!.myLevel || prog.tile > base!!.myN) return
    if (Stats.getValue(name = "best_level_fails") < 3) return
    val sprite = SKSpriteNode(TexturesController["tile_br_c"])
    sprite.name = "number_badge"
    sprite.size.width = Consts.SIZE_40.width
    sprite.size.height = Consts.SIZE_40.height
    val label = Mate.getNewLabelNode(size_ = 20f, horizontal_align = 1, fontName = Consts.FONT_B, text = "${base!!.myN_Inv}")
    label.name = "number_badge_text"
    label.zPosition = 1f
    sprite.addActor(label)
    sprite.setScale(0.2f)
    label.alpha = 0f
    bridgeCB.addActor(sprite)
    with_number_badge = true
  }

  /**
   * While this tile is reached and the next is not, the badge eases toward scale 0.8 and full text
   * alpha. Its rotation subtracts the game and path rotations from π, offsetting the half-turn
   * cap, game and path rotations it sits under.
   */
  fun checkNumberBadge() {
    if (!with_number_badge) return
    if (nextTile == null) return
    val badge = bridgeCB.findActor<SKNode>("number_badge") ?: return
    val label = badge.findActor<SKNode>("number_badge_text") as? SKLabelNode ?: return
    if (reached && !nextTile!!.reached) {
      if (label.alpha == 0f) label.setFontColor(Visual.set.enemy_color)
      badge.setScale((badge.xScale * (4f/gameAnimF) + 0.8f) * (1f/((4f/gameAnimF) + 1f)))
      label.alpha = (label.alpha * (4f/gameAnimF) + 1f) * (1f/((4f/gameAnimF) + 1f))
      badge.zRotation = PI.toFloat().F - Vars.gameZRotation - petPath.zRotation
      return
    }
    // Otherwise it eases back toward 0.2 and transparent, and it is retired for good once the next
    // tile is reached and the text alpha is under 0.02.
    if (badge.xScale > 0.2f || label.alpha > 0f) {
      badge.setScale((badge.xScale * (4f/gameAnimF) + 0.2f) * (1f/((4f/gameAnimF) + 1f)))
      label.alpha = (label.alpha * (4f/gameAnimF) + 0f) * (1f/((4f/gameAnimF) + 1f))
      if (nextTile!!.reached && label.alpha < 0.02f) {
        badge.isHidden = true
        with_number_badge = false
      }
    }
  }

}
