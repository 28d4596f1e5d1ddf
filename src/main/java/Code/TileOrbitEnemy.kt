package Code

import RenneNor.SKNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction
import kotlin.math.max
import kotlin.math.min

class TileOrbitEnemy : SKNode() {

    private var anim = EnemyAnim()
    private var orbit: DCTileOrbit? = null
    private var tile: Tile? = null
    private var enemy_n = 0f
    // place on the orbit in radians; 0 is below the tile, where the previous tile usually lies
    private var angle = 0f
    // seconds the orbit has been turning, drives the orbit effect
    private var effect_time = 0f
    private var on_hide = false

    var closed = false
        private set

    var banned_by_shield = false
        private set

    var radius = 0f
        private set

    var hide_counter = -1f

    private val banned_by_shield_vector = CGPoint(0f, 0f)

    fun prepare(eBase: LCTileOrbitEnemy, eTile: LCTile, tile: Tile) {
        orbit = eBase.orbit
        this.tile = tile
        enemy_n = eBase.n
        angle = eBase.angle
        radius = Consts.ENEMY_R * eBase.size
        zPosition = 10 + eBase.size

        anim = when (Vars.world) {
            0 -> if (eBase.size == 1f) W0_EnemyAnim_S() else W0_EnemyAnim_M()
            2 -> if (eBase.size == 1f) W2_EnemyAnim_S() else W2_EnemyAnim_M()
            1000 -> if (eBase.size == 1f) W1000_EnemyAnim_S() else W1000_EnemyAnim_M()
            else -> if (eBase.size == 1f) W1_EnemyAnim_S() else if (eBase.size == 2f) W1_EnemyAnim_M() else W1_EnemyAnim_L()
        }
        anim.setSkinOrbit(eBase, eTile)
        anim.myTile = tile
        anim.prepare()
        addActor(anim)
        anim.zPosition = 0f

        place()
    }

    /**
     * Speed factor of the orbit effect. It fades in at s_start_f per second.
     */
    private fun speed_f(): Float {
        val e = orbit?.effect
        if (e == null || !e.s_available) return 1f
        var s = e.s_sin_add + e.s_sin_f * MathUtils.sin(effect_time * e.s_counter_f + angle * e.s_angle_f)
        if (e.s_speed_cut_available) s = max(e.s_speed_cut_min, min(e.s_speed_cut_max, s))
        return 1f + (s - 1f) * min(1f, effect_time * e.s_start_f)
    }

    /**
     * Sets the position on the tile from the angle: on a circle of the orbit radius, or along the
     * orbit's path scaled by that radius and turned by path_rotation. The distance effect moves the
     * enemy up to two enemy radii off its orbit, fading in at d_start_f per second.
     */
    private fun place() {
        val o = orbit ?: return
        var d = 0f
        val e = o.effect
        if (e != null && e.d_available) {
            var s = MathUtils.sin(e.d_counter_f * (effect_time + o.n * e.d_counter_orbit_shift + enemy_n * e.d_counter_enemyn_shift) + angle * e.d_angle_f)
            if (e.d_min == 1f) s = max(0f, s)
            if (e.d_max == 1f) s = min(0f, s)
            d = s * Consts.ENEMY_R * 2f * min(1f, effect_time * e.d_start_f)
        }
        val path = o.path
        if (path == null) {
            position.x = MathUtils.sin(angle) * (o.radius + d)
            position.y = -MathUtils.cos(angle) * (o.radius + d)
        } else {
            val p = path.pos(angle / MathUtils.PI2, d / o.radius)
            val cos = MathUtils.cos(o.path_rotation)
            val sin = MathUtils.sin(o.path_rotation)
            position.x = (p.x * cos - p.y * sin) * o.radius
            position.y = (p.x * sin + p.y * cos) * o.radius
        }
    }

    fun reached() {
        if (!closed && !on_hide) hide()
    }

    /**
     * Shrinks to zero over 0.15 s, then closes this node.
     */
    private fun hide() {
        on_hide = true
        val action = ScaleToAction()
        action.setScale(0f)
        action.duration = 0.15f
        run(action) { close() }
    }

    /**
     * With an active super shield or makeBouncedOut the enemy is knocked away from the pet;
     * otherwise it only flashes.
     */
    fun onPetTouch(makeBouncedOut: Boolean = false) {
        var type = 8128781
        val t = tile
        if ((BonusesController.shields_super > 0 || makeBouncedOut) && t != null) {
            banned_by_shield = true
            // the pet in this tile's space, as Tile.checkEnemiesCollisionWithPet takes it
            val pg = Index.game!!.pet.getGlobalPos()
            banned_by_shield_vector.set(position.x - (pg.x - t.position.x), position.y - (pg.y - t.position.y))
            // Larger enemies fly off slower.
            banned_by_shield_vector.normalize(Pet.runSpeed * Consts.ENEMY_R / radius)
            type = if (makeBouncedOut) 0 else 672908
        }
        anim.onPetTouch(type)
    }

    fun update() {
        if (closed) return

        anim.update()

        if (hide_counter > 0) {
            hide_counter -= gameAnimF
            if (hide_counter <= 0) {
                hide()
            }
        }

        if (banned_by_shield) {
            position.x += banned_by_shield_vector.x * gameAnimF
            position.y += banned_by_shield_vector.y * gameAnimF
            if (!Mate.nodeOnScreen(this, radius * 2)) close()
            return
        }

        // The orbit turns once the pet stands on the previous tile or on this one.
        val t = tile ?: return
        val prev = t.prevTile
        if (prev != null && !prev.reached && !t.reached) return

        effect_time += Consts.DEFAULT_GAME_FPS_INV * gameAnimF
        angle += orbit!!.rotation_speed * speed_f() * BonusesController.enemies_speed_f * gameAnimF
        place()
    }

    fun close() {
        if (closed) {
            return
        }
        anim.close()
        clearActions()
        clearChildren()
        parent?.removeActor(this)
        tile = null
        closed = true
    }
}
