/*
 * Builds a line of enemies inside an inner container node from a DCTileLine description, then
 * places, rotates and animates that line each frame between a tile and the tile before it. prepare
 * must run first: it creates the enemies, spaces them along the container's y axis and records the
 * total length used for wrapping. update then slides the container in while the tile is unreached
 * and out once it is reached, and drives moveEnemies and updateEnemies. The collision and
 * on-screen checks walk parent chains to map points between the pet, the container and the game
 * scene. close tears everything down once; update reaches it when the previous tile is gone or
 * when every enemy has left the screen after the tile is reached.
 */
package Code

import RenneNor.SKNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

import kotlin.math.max
import kotlin.math.min

class TileLineEnemiesGenerator : SKNode() {
    /**
     * Enemies owned by this generator, filled by prepare and emptied by close; closed enemies stay
     * in the list and are skipped by every loop.
     */
    val E = mutableListOf<TileLineEnemy>()

    /**
     * Inner node holding the enemies; enemy positions are in its local space, and its y is what
     * slides during show and hide.
     */
    private val cont = SKNode()
    /**
     * Grows by Consts.ENEMY_R for every entry of base.E, zero entries included, and serves as the
     * wrap period in moveEnemies.
     */
    private var cont_length = 0f
    private var cont_y_hide = 0f
    private var cont_y_close = 0f
    private var cont_y_start = -DIAGONAL_05 - SAFE_ZONE
    private var cont_y_show = -DIAGONAL_05 - SAFE_ZONE
    private var linked_to_path_angle = false

    private var rot_sin_alpha = 0f
    private var rot_sin_alpha_shift = 0f
    private var rot_sin_f = 1f

    private var e_x_sin_alpha = 0f
    private var e_x_cos_alpha = 0f
    private var e_x_sin_alpha_shift = 0f
    private var e_x_cos_alpha_shift = 0f
    private var e_x_sin_f = 0f
    private var e_x_sin_pos_f = 0f

    /**
     * The e_y fields are copied only when base.e_y_active, so otherwise moveEnemies keeps its
     * speed factor at 1.
     */
    private var e_y_active = false
    private var e_y_change_virt_y = false
    private var e_y_sin_alpha = 0f
    private var e_y_sin_alpha_shift = 0f
    private var e_y_sin_f = 0f
    private var e_y_sin_pos_f = 0f
    private var e_y_shift = 0f
    /**
     * -1000 acts as a "no lower limit" sentinel in moveEnemies.
     */
    private var e_y_min = -1000f
    private var e_y_max = 1000f

    private var angle = 0f
    private var e_speed = 0f

    /**
     * closed makes update and close no-ops, shown lets show() fire once, and on_hide turns
     * collisions off once the tile is reached.
     */
    private var closed = false
    private var shown = false
    private var on_hide = false


    /**
     * Closes each open enemy that has left the screen and returns true only if no open enemy is
     * still on it; an empty or fully closed list gives true.
     */
    fun checkAndCloseEnemiesOutOfScreen(): Boolean {
        var all_enemies_out = true
        E.forEachIndexed { _, e ->
            if (!e.closed) {
                if (enemyOnScreen( e )) {
                    all_enemies_out = false
                }
                else {
                    e.close()
                }
            }
        }
        return all_enemies_out
    }

    /**
     * Returns true if any open, unbanned enemy touches the pet; it does not stop at the first hit,
     * so every touching enemy gets onPetTouch.
     */
    fun checkCollisionWithPet(p: Pet, radius_mult: Float, continue_check: Boolean) : Boolean {
        if (on_hide) {
            return false
        }

        // CGPoint.tmp is a shared scratch point, reset to zero so the walk starts from the pet's
        // own origin.
        val pet_local = CGPoint.tmp.setZeroPoint()

        // transform the pet position to scene coordinates, then into the container
        var node: SKNode = p
        // Each step maps the point from a node's space into its parent's: scale, then rotate by
        // node.rotation, then add the position. Zero rotation skips the trig and unit scale skips
        // the multiply. Example: local (1,0), scale 2, no rotation, position (10,5) gives (12,5).
        while (true) {
            val ar = -node.rotation
            val sx = node.scaleX
            val sy = node.scaleY
            val positn = node.position
            val tx = positn.x
            val ty = positn.y

            if (ar==0f) if (sx==1f && sy==1f) {
                pet_local.x += tx
                pet_local.y += ty
            }
            else {
                pet_local.x = pet_local.x * sx + tx
                pet_local.y = pet_local.y * sy + ty
            }
            else {
                val cos = MathUtils.cos(ar)
                val sin = MathUtils.sin(ar)

                val xx = pet_local.x * sx
                val yy = pet_local.y * sy

                pet_local.x = xx * cos + yy * sin + tx
                pet_local.y = xx * -sin + yy * cos + ty
            }

            val par2 = node.parent_2
            if (par2 != null) {
                node = par2
            }
            else break
        }

        // Bringing the point into container space lets it be compared directly with enemy
        // positions.
        cont.sceneToLocal( pet_local )

        var result = false
        // Distances are compared squared to avoid a square root. Example: pet_r 10, e.radius 5, dx
        // 9, dy 12 gives 225, which is not below 225, so there is no hit.
        val pet_r = p.radius * radius_mult

        for (e in E) {
            if (!e.closed && !e.banned_by_shield) {
                val pos = e.position
                val dx = pos.x - pet_local.x; val dy = pos.y - pet_local.y
                val touchDist = pet_r + e.radius
                if ((dx * dx + dy * dy) < touchDist * touchDist) {
                    e.onPetTouch()
                    result = true
                }
            }
        }

        return result
    }

    /**
     * Safe to call twice: the closed flag returns early, so the enemies are closed and the node is
     * detached only once.
     */
    fun close() {
        if (closed) {
            return
        }
        closed = true
        if (logginLevel >= 2) println("TileLineEnemiesGenerator - CLOSED")

        E.forEach { e -> e.close() }
        E.clear()

        Mate.removeAllNodes(this)
        if (parent_2 != null) parent_2?.removeActor(this)
    }

    /**
     * Takes a point in container space and changes it in place, so callers pass a fresh CGPoint.
     * Returns true when the mapped point lies inside the screen widened by add_r on every side;
     * with add_r 20, x = -15 counts as on screen and x = -25 does not.
     */
    fun contPointOnScreen(point: CGPoint, add_r: Float) : Boolean {
        val p = point
        val cont_local = cont
        val game_scene = Vars.gameScene!!

        // transform the point to scene coordinates, then into the game scene
        var node: SKNode = cont_local
        while (true) {
            val ar = -node.rotation
            val sx = node.scaleX
            val sy = node.scaleY
            val positn = node.position
            val tx = positn.x
            val ty = positn.y

            if (ar==0f) if (sx==1f && sy==1f) {
                p.x += tx
                p.y += ty
            }
            else {
                p.x = p.x * sx + tx
                p.y = p.y * sy + ty
            }
            else {
                val cos = MathUtils.cos(ar)
                val sin = MathUtils.sin(ar)

                val xx = p.x * sx
                val yy = p.y * sy

                p.x = xx * cos + yy * sin + tx
                p.y = xx * -sin + yy * cos + ty
            }

            val par2 = node.parent_2
            if (par2 != null) {
                node = par2
            }
            else break
        }

        game_scene.sceneToLocal( p )


        // if position is not on screen
        if ( p.x < -add_r
                || p.y < -add_r
                || p.x > Consts.SCREEN_WIDTH + add_r
                || p.y > Consts.SCREEN_HEIGHT + add_r) {
            return false
        }

        return true
    }

    /**
     * Same parent-chain walk as contPointOnScreen, starting from the enemy's origin, with a margin
     * of twice the enemy radius.
     */
    fun enemyOnScreen(e: TileLineEnemy) : Boolean {
        val p = CGPoint.tmp.setZeroPoint()
        val cont_local = e
        val game_scene = Vars.gameScene!!

        // transform the enemy position to scene coordinates, then into the game scene
        var node: SKNode = cont_local
        while (true) {
            val ar = -node.rotation
            val sx = node.scaleX
            val sy = node.scaleY
            val positn = node.position
            val tx = positn.x
            val ty = positn.y

            if (ar==0f) if (sx==1f && sy==1f) {
                p.x += tx
                p.y += ty
            }
            else {
                p.x = p.x * sx + tx
                p.y = p.y * sy + ty
            }
            else {
                val cos = MathUtils.cos(ar)
                val sin = MathUtils.sin(ar)

                val xx = p.x * sx
                val yy = p.y * sy

                p.x = xx * cos + yy * sin + tx
                p.y = xx * -sin + yy * cos + ty
            }

            val par2 = node.parent_2
            if (par2 != null) {
                node = par2
            }
            else break
        }

        game_scene.sceneToLocal( p )

        // if position is not on screen
        if ( p.x < -e.radius* 2 || p.y < -e.radius * 2
                || p.x > Consts.SCREEN_WIDTH + e.radius * 2
                || p.y > Consts.SCREEN_HEIGHT + e.radius * 2) {
            return false
        }
        return true
    }

    /**
     * Phases advance by their shift times enemies_speed_f on every call. The y phase freezes once
     * the destination is reached, so e_y then stays 1.
     */
    fun moveEnemies(t: Tile, after_dest_reached: Boolean = false) {
        e_x_sin_alpha += e_x_sin_alpha_shift * BonusesController.enemies_speed_f
        e_x_cos_alpha += e_x_cos_alpha_shift * BonusesController.enemies_speed_f
        if (e_y_active && !after_dest_reached) e_y_sin_alpha += e_y_sin_alpha_shift * BonusesController.enemies_speed_f
        var e_y = 1f

        E.forEach { e ->
            if (!e.closed) {
                if (e.banned_by_shield) {
                    // An enemy pushed away by the shield drifts back along its banned vector until
                    // it leaves the screen.
                    e.position.x -= e.banned_by_shield_vector.x * gameAnimF
                    e.position.y -= e.banned_by_shield_vector.y * gameAnimF

                    if (!Mate.nodeOnScreen(e, e.radius * 2)) {
                        e.close()
                        if (logginLevel >= 2) println("BANNED ENEMY CLOSED")
                        // Skips only this enemy; the forEach goes on with the next.
                        return@forEach
                    }
                }
                else {
                    if (e_y_active && !after_dest_reached) {
                        // Speed factor from a sine of the enemy's virtual position and the shared
                        // phase, offset by e_y_shift; a negative value reverses the motion.
                        e_y = MathUtils.sin(e.virt_y * e_y_sin_pos_f + e_y_sin_alpha) * e_y_sin_f + e_y_shift

                        if (e_y_min != -1000f) e_y = max(e_y_min, e_y)
                        if (e_y_min != 1000f) e_y = min(e_y_max, e_y)
                    }

                    // x is set absolutely each call, so its amplitude is bounded by e_x_sin_f
                    // times the outer cosine, and it does not build up from earlier frames.
                    e.position.x = MathUtils.cos(e_x_cos_alpha) * MathUtils.sin(e.virt_y * e_x_sin_pos_f - e_x_sin_alpha + e.x_sin_alpha_shift_bonus) * e_x_sin_f
                    e.position.y -= e_speed * e_y * gameAnimF * BonusesController.enemies_speed_f

                    // Without e_y_change_virt_y, virt_y advances at the base speed, so the wave
                    // phase does not follow e_y slowdowns.
                    if (e_y_change_virt_y) {
                        e.virt_y -= e_speed * e_y * BonusesController.enemies_speed_f * Consts.PIXELS_TO_VALUE * gameAnimF
                    } else {
                        e.virt_y -= e_speed * BonusesController.enemies_speed_f * Consts.PIXELS_TO_VALUE * gameAnimF
                    }

                    // Plain wrap into the container's length: with cont_length 300, a y of -4
                    // becomes 296.
                    if (after_dest_reached) {
                        if (e.position.y < 0) {
                            e.position.y += cont_length
                        }

                        if (e.position.y > cont_length) {
                            e.position.y -= cont_length
                        }
                    } else {
                        // Before arrival an enemy wraps only when both its old and its new spot
                        // are off screen, so a visible enemy never jumps.
                        if (e.position.y < 0) {
                            if (!contPointOnScreen(CGPoint(0f, e.position.y), e.radius * 2) && !contPointOnScreen(CGPoint(0f, e.position.y + cont_length), e.radius * 2)) {
                                e.position.y += cont_length
                            }
                        } else if (e.position.y > cont_length) {
                            if (!contPointOnScreen(CGPoint(0f, e.position.y), e.radius * 2) && !contPointOnScreen(CGPoint(0f, e.position.y - cont_length), e.radius * 2)) {
                                e.position.y -= cont_length
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies motion settings, then appends whole copies of base.E until the length covers DIAGONAL
     * + 2 * SAFE_ZONE. The set_n odd test forces an even number of sets: after the first set,
     * set_n is 1, so a second set is always added. An empty base.E breaks out at once.
     */
    fun prepare(base: DCTileLine, t: Tile) {
        linked_to_path_angle = base.linked_to_path_angle
        angle = base.angle
        e_speed = base.speed

        rot_sin_alpha = base.rot_sin_alpha
        rot_sin_alpha_shift = base.rot_sin_alpha_shift
        rot_sin_f = base.rot_sin_f

        e_x_sin_f = base.e_x_sin_f
        e_x_sin_alpha = base.e_x_sin_alpha
        e_x_sin_alpha_shift = base.e_x_sin_alpha_shift
        e_x_sin_pos_f = base.e_x_sin_pos_f
        e_x_cos_alpha = base.e_x_cos_alpha
        e_x_cos_alpha_shift = base.e_x_cos_alpha_shift

        if (base.e_y_active) {
            e_y_change_virt_y = base.e_y_change_virt_y
            e_y_active = base.e_y_active

            e_y_sin_f = base.e_y_sin_f
            e_y_sin_alpha = base.e_y_sin_alpha
            e_y_sin_alpha_shift = base.e_y_sin_alpha_shift
            e_y_sin_pos_f = base.e_y_sin_pos_f
            e_y_shift = base.e_y_shift
            e_y_min = base.e_y_min
            e_y_max = base.e_y_max
        }

        var set_n=0; while ( true ) {
            if ((cont_length < DIAGONAL + 2 * SAFE_ZONE || set_n% 2 == 1) && base.E.size > 0) {
                set_n++

                if (base.E.size > 0) {
                    var x_sin_f = 0f
                    var e_n = 0

                    for (i in 0 until base.E.size) {
                        val e_size = base.E[i]
                        // A zero entry is a gap. Otherwise the integer part sets body_size and the
                        // fraction sets skin_my_rnd; for 2.35, body_size is 2 and skin_my_rnd is
                        // about 0.35.
                        if (e_size != 0f) {
                            e_n++
                            val e = TileLineEnemy()
                            e.position.y = cont_length
                            e.virt_y = e.position.y * Consts.PIXELS_TO_VALUE
                            // e_n counts non-zero entries and restarts with each set; every second
                            // enemy gets the even x-phase bonus.
                            if (e_n % 2 == 0) {
                                e.x_sin_alpha_shift_bonus = base.e_x_sin_alpha_shift_for_even
                            }
                            e.body_size = MathUtils.floor(e_size).toFloat()

                            e.skin_lines_total = base.skin_lines_total
                            e.skin_line_n = base.skin_line_n
                            e.skin_set_n = set_n
                            e.skin_my_n = e_n
                            e.skin_my_rnd = e_size - MathUtils.floor(e_size)

                            e.prepare(x_sin_f)
                            e.anim.myTile = t

                            cont.addActor(e)
                            E.add(e)

                            // Each enemy in a set gets a slightly lower x_sin_f than the one
                            // before.
                            x_sin_f -= 0.001f
                        }

                        cont_length += Consts.ENEMY_R
                    }
                }
            }
            else break

            continue
        }

        // Puts the whole container length past half the diagonal plus the safe zone; the close
        // value doubles that when linked to the path angle.
        cont_y_hide = -DIAGONAL_05 - cont_length - SAFE_ZONE
        cont_y_close = cont_y_hide * if (!linked_to_path_angle) 1 else 2

        cont.position.x = base.pos_shift
        cont.position.y = cont_y_start
    }

    /**
     * The guards run in order: closed, pet launch (pauses everything), then a missing previous
     * tile (closes). Full animation runs only while the previous tile is reached and the fail
     * preview is hidden.
     */
    fun update(t: Tile) {
        if (closed) {
            return
        }

        if (Pet.onLaunch) {
            return
        }

        if (t.prevTile == null) {
            close()
            return
        }

        if (t.prevTile!!.reached && Game.failpreview_is_hidden) {
            if (t.reached) {
                if (checkAndCloseEnemiesOutOfScreen()) {
                    close()
                    return
                }
            }

            // Midpoint of the two tiles: (0,0) and (100,40) give (50,20).
            position.x = (t.position.x + t.prevTile!!.position.x) * 0.5f
            position.y = (t.position.y + t.prevTile!!.position.y) * 0.5f

            rot_sin_alpha += rot_sin_alpha_shift * gameAnimF.toFloat()
            val alpha = rot_sin_alpha
            if (linked_to_path_angle) {
                zRotation = angle + t.prevTile!!.petPath.zRotation + MathUtils.sin(rot_sin_alpha) * rot_sin_f
            }
            else {
                zRotation = angle + MathUtils.sin(alpha) * rot_sin_f
            }

            // The container is attached on the first active frame, not in prepare.
            if (cont.parent_2 == null) {
                addActor( cont )
            }

            if (t.reached) {
                // Once the tile is reached, collisions stop and the container slides down
                // HIDE_SPEED per frame until the off-screen check closes everything.
                on_hide = true
                cont.position.y -= HIDE_SPEED * gameAnimF.toFloat()
            }
            else {
                // ease the container towards its shown position
                val ease_f = 19f / gameAnimF
                cont.position.y = (cont.position.y * ease_f + cont_y_show) * (1f / (ease_f + 1f))

                if (!shown && cont.position.y - cont_y_show < SAFE_ZONE) {
                    shown = true
                    E.forEach { e ->
                        e.show()
                    }
                }
            }

            moveEnemies(t)
            updateEnemies()
        } else if (t.prevTile!!.prevTile == null || t.prevTile!!.prevTile!!.reached) {
            moveEnemies(t, true)
        }
    }

    fun updateEnemies() {
        E.forEachIndexed { _, e ->
            if (!e.closed) {
                // Negates the summed generator, container and game rotations so each enemy's net
                // rotation cancels out.
                e.zRotation = -(zRotation + cont.zRotation + Vars.gameZRotation)
                e.update()
            }
        }
    }

    companion object {
        /**
         * SAFE_ZONE is ten enemy radii, and DIAGONAL is the screen diagonal divided by the
         * fail-preview scale.
         */
        private val SAFE_ZONE = Consts.ENEMY_R * 10
        private val HIDE_SPEED = Consts.SCENE_HEIGHT * 0.04f
        private val DIAGONAL = Consts.SCREEN_DIAGONAL / Consts.FAIL_PREVIEW_SCALE
        private val DIAGONAL_05 = DIAGONAL * 0.5f
    }
}
