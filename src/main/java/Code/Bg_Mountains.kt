/*
 * Builds one scrolling mountain layer of the background from sprites collected in P and moves it
 * every frame. Calling prepare(id) stores the layer id, picks the parallax factor and calls
 * generateP(). generateP() clears the old sprites and rebuilds them from Visual.WORLD_MOUNTAINS
 * for the current world. World 0 uses a numbered texture set, and the other worlds place the
 * listed pieces through addP(). update() scrolls every sprite horizontally with wrap-around and
 * eases the layer toward a target height. While the game is shown but not in play, it also passes
 * its own vertical motion back into Bg.obj_speed_y.
 */
package Code

import Code.Consts.Companion.SCENE_HEIGHT
import Code.Consts.Companion.SCREEN_HEIGHT
import Code.Consts.Companion.SCREEN_PADDING_BOTTOM
import Code.Consts.Companion.SIZED_FLOAT
import Code.Index.Companion.game
import Code.Index.Companion.gui
import Code.Mate.Companion.removeAllNodes
import Code.Vars.Companion.inGame
import Code.Vars.Companion.world

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import java.util.Locale

class Bg_Mountains: SKNode() {
    /**
     * The layer id picks the speed factor and, for world 0, both the texture set and the height.
     */
    private var id = 0

    /**
     * This parallax factor multiplies Bg.obj_speed_x, so id 1 moves at 10% of that speed and id 2
     * at 17%.
     */
    private var speed_x_f: Float = 1f

    val P = mutableListOf<SKSpriteNode>()

    companion object {
        // Sprites wrap when they pass this distance on either side of 0.
        private val max_x = SIZED_FLOAT(2950f)

        // The keys are full texture names, and addP() silently skips any piece whose name is
        // missing here.
        private val texture_sizes = mutableMapOf(
            "w0_bg_p0" to CGSize(SIZED_FLOAT(600f), SIZED_FLOAT(890f)),

            "w1_bg_p1" to CGSize(SIZED_FLOAT(1024f), SIZED_FLOAT(1024f)),
            "w1_bg_p2" to CGSize(SIZED_FLOAT(1024f), SIZED_FLOAT(1024f)),

            "w2_bg_p0" to CGSize(SIZED_FLOAT(1024f), SIZED_FLOAT(512f)),

            "w1000_bg_p1_1" to CGSize(SIZED_FLOAT(530f), SIZED_FLOAT(325f)),
            "w1000_bg_p1_2" to CGSize(SIZED_FLOAT(527f), SIZED_FLOAT(318f)),
            "w1000_bg_p1_3" to CGSize(SIZED_FLOAT(448f), SIZED_FLOAT(325f)),

            "w1000_bg_p2_1" to CGSize(SIZED_FLOAT(1024f), SIZED_FLOAT(628f)),
            "w1000_bg_p2_2" to CGSize(SIZED_FLOAT(1024f), SIZED_FLOAT(628f))
        )
    }

    private fun generateFastMountains() {
        var total_width: Float = 0f

        // Fourteen sprites are built, indices 2 to 15, with a two-digit index, so 5 becomes "05".
        for(i in 2..15) {
            val texture_name = (if(id == 2) "w0_moutains_sets_android_front_" else "w0_moutains_sets_android_back_") + "%1\$02d".format(Locale.US, i)
            val texture = TexturesController.cacheFromFile(texture_name, false)

            val sprite = SKSpriteNode(texture)
            sprite.anchorPoint.x = 0f
            sprite.anchorPoint.y = 1f
            P.add(sprite)

            sprite.position.x = total_width
            sprite.position.y = SIZED_FLOAT(500f)
            // Layer 1 sits 90 sized units higher than the other layers.
            if(id == 1) sprite.position.y = SIZED_FLOAT(590f)

            // Each sprite is scaled to a height of SIZED_FLOAT(584) while keeping its aspect
            // ratio; for example, a sprite 292 high gets k = 2, and its width doubles as well.
            val k = SIZED_FLOAT(584f) / sprite.size.height
            sprite.size.height *= k
            sprite.size.width *= k

            addActor(sprite)

            total_width += sprite.size.width
        }

        // center the row of sprites around x = 0
        val total_half = total_width * 0.5f

        P.forEach {
            it.position.x -= total_half
        }
    }

    fun addP(name: String, x: Float, y: Float, anchor_x: Float, anchor_y: Float, scale_x: Float, scale_y: Float) {
        val texture_name = "w" + world.toString() + "_bg_p" + name
        // The texture name combines the world with the piece name, such as world 1 and "1" giving
        // "w1_bg_p1", and unknown names add nothing.
        val texture_size = texture_sizes[texture_name] ?: return

        val sprite = SKSpriteNode(TexturesController.cacheFromFile(texture_name))

        sprite.size.width = texture_size.width
        sprite.size.height = texture_size.height

        sprite.anchorPoint.x = anchor_x
        sprite.anchorPoint.y = anchor_y

        sprite.position.x = x
        sprite.position.y = y

        sprite.setXScale(scale_x)
        sprite.setYScale(scale_y)

        P.add(sprite)
        addActor(sprite)
    }

    fun eraseP() {
        P.clear()

        removeAllNodes(this)
    }

    fun generateP() {
        // Clearing first means that repeated calls replace the sprites instead of stacking them.
        eraseP()

        val world_params = Visual.WORLD_MOUNTAINS[world] ?: return
        val ps = world_params[id] ?: return

        // World 0 still needs an entry for this world and id, but it ignores the listed pieces and
        // uses the numbered set instead.
        if(world == 0) {
            generateFastMountains()
            return
        }

        ps.forEach {
            if(world == 0) addP(it.name, it.x, it.y, it.anchor_x, it.anchor_y, it.scale_x, it.scale_y)

            if(world == 1) {
                // The piece is added twice with anchor x 0, and the second copy has its x scale
                // negated, so it mirrors the first and extends the other way from the same x.
                addP(it.name, it.x, it.y, 0f, it.anchor_y, it.scale_x, it.scale_y)
                addP(it.name, it.x, it.y, 0f, it.anchor_y, -it.scale_x, it.scale_y)
            }

            if(world == 2) {
                addP(it.name, it.x, it.y, 0f, it.anchor_y, it.scale_x, it.scale_y)
                addP(it.name, it.x, it.y, 0f, it.anchor_y, -it.scale_x, it.scale_y)
            }

            if(world == 1000) {
                addP(it.name, it.x, it.y, it.anchor_x, it.anchor_y, it.scale_x, it.scale_y)
            }
        }
    }

    fun prepare(id: Int) {
        this.id = id

        // Any other id keeps the factor at 1.
        if(id == 1) speed_x_f = 0.1f
        if(id == 2) speed_x_f = 0.17f

        generateP()
    }

    fun update() {
        // Nothing moves when no game exists and the background is not scrolling.
        if(game == null && Bg.obj_speed_x == 0f) return

        // scroll horizontally and wrap around at +-max_x
        P.forEach {
            it.position.x += Bg.obj_speed_x * speed_x_f * gameAnimF

            // A sprite that crosses one limit jumps by 2·max_x, so one at -max_x - 10 reappears at
            // max_x - 10.
            if(it.position.x < -max_x) it.position.x += 2f * max_x
            if(it.position.x > max_x) it.position.x -= 2f * max_x
        }

        val screen_padding = SCREEN_PADDING_BOTTOM
        var setted_y = 0f
        val prev_y = position.y

        // The target height is the bottom padding without a game, -10% of the screen height while
        // the fail preview shows, the padding when it is hidden, and 0 during play.
        if(game == null) setted_y = screen_padding
        else {
            if(!inGame) {
                if(!Game.failpreview_is_hidden) setted_y = -SCREEN_HEIGHT * 0.1f
                else setted_y = screen_padding
            }
        }

        // ease the layer towards its target height
        position.y = (position.y * (19f / gameAnimF) + setted_y) * (1f / (19f / gameAnimF + 1f))

        if(game != null && gui != null) {
            if(!inGame) {
                // This is the distance the layer moved vertically during this frame.
                val obj_speed_y = position.y - prev_y

                if(gui!!.fail.tweenDone) {
                    // Movement only counts once it exceeds 0.1% of the scene height; it is then
                    // multiplied by 5 and read by Bg_Particles.
                    if(Math.abs(obj_speed_y) > SCENE_HEIGHT * 0.001f) {
                        Bg.obj_speed_y = obj_speed_y * 5f
                    }
                }
            }
        }
    }
}
