/*
 * Draws the layered backdrop behind the game: a flat base color, top and bottom gradients, two
 * mountain layers with pulsing radial glows, glare and particles. prepare builds the node tree
 * once and must run before update, which is then called per frame. update compares the cached
 * world and VisualSet with Vars.world and Visual.set. A world change fades in a cover, rebuilds
 * the mountains behind it and fades the cover out again. A set change tweens every color and
 * gradient. The companion state is shared by all instances.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.MathUtils

class Bg: SKNode() {
    companion object {
        /**
         * Held at 0 while Vars.inGame is true; otherwise it shrinks by the 0.87 factor on each
         * update.
         */
        var obj_speed_x = 0f
        var obj_speed_y = 0f
        /**
         * Last VisualSet applied by update; Bg_Glare reads its glare_color.
         */
        var set: VisualSet? = null
            private set
        /**
         * Starts at -1, so the first update with any other Vars.world value takes the world-change
         * branch.
         */
        private var world = -1
        val shadows_base = SKSpriteNode(Color.BLACK, CGSize(1f, 1f))
    }

    val base = SKSpriteNode(Color.WHITE, Consts.SCREEN_SIZE)
    private val gr_bg_t = SKSpriteNode(TexturesController["env_gradient_linear"])
    private val gr_bg_b = SKSpriteNode(TexturesController["env_gradient_linear"])

    /**
     * Copies of the base and background gradients, layered above the mountains at z 65 to 66.5, so
     * raising this node's alpha hides the mountain swap.
     */
    private val world_change_cover = SKNode()
    private val wcc_base = SKSpriteNode(Color.WHITE, Consts.SCREEN_SIZE)
    private val wcc_gr_bg_t = SKSpriteNode(TexturesController["env_gradient_linear"])
    private val wcc_gr_bg_b = SKSpriteNode(TexturesController["env_gradient_linear"])

    private val gr_fr_t = SKSpriteNode(TexturesController["env_gradient_linear"])
    private val gr_fr_b = SKSpriteNode(TexturesController["env_gradient_linear"])

    //По этому узлу движется мир
    private val cont_b = SKNode()
    private val m1 = Bg_Mountains()
    private val m2 = Bg_Mountains()
    private var anim_counter_gr_m1 = 0f
    private var anim_counter_gr_m2 = 0f
    private val gr_m1_node = SKNode()
    private val gr_m2_node = SKNode()
    private val gr_m1 = SKSpriteNode(TexturesController["env_gradient_radial"])
    private val gr_m2 = SKSpriteNode(TexturesController["env_gradient_radial"])
    private val glare = Bg_Glare()

    val particles = Bg_Particles()

    fun prepare() {
        // Nearest filtering is set on the shared texture, so it affects every sprite built from
        // env_gradient_linear.
        TexturesController["env_gradient_linear"].textureRegion!!.texture.setFilter(
                Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest)

        //Тени от земли
        shadows_base.position.x = -Consts.SCREEN_WIDTH
        shadows_base.alpha = 0f
        addActor(shadows_base)

        addActor(cont_b)
        addActor(world_change_cover)

        base.position.y = Consts.SCREEN_CENTER_Y
        wcc_base.position.y = Consts.SCREEN_CENTER_Y
        addActor(base)
        base.hidden = true
        world_change_cover.addActor(wcc_base)

        // With anchor y at 1, each gradient hangs down from its position. The bottom ones are then
        // turned by PI, so they extend upward from y = 0 and mirror the top ones placed at screen
        // height.
        gr_bg_t.anchorPoint.y = 1f
        gr_bg_b.anchorPoint.y = 1f
        wcc_gr_bg_t.anchorPoint.y = 1f
        wcc_gr_bg_b.anchorPoint.y = 1f
        gr_fr_t.anchorPoint.y = 1f
        gr_fr_b.anchorPoint.y = 1f

        gr_bg_b.zRotation = Math.PI.toFloat().f
        wcc_gr_bg_b.zRotation = Math.PI.toFloat().f
        gr_fr_b.zRotation = Math.PI.toFloat().f

        gr_bg_t.position.y = Consts.SCREEN_HEIGHT
        gr_bg_b.position.y = 0f
        wcc_gr_bg_t.position.y = Consts.SCREEN_HEIGHT
        wcc_gr_bg_b.position.y = 0f
        gr_fr_t.position.y = Consts.SCREEN_HEIGHT
        gr_fr_b.position.y = 0f

        gr_bg_t.size.width = Consts.SCREEN_WIDTH*1.5f
        gr_bg_b.size.width = Consts.SCREEN_WIDTH*1.5f
        wcc_gr_bg_t.size.width = Consts.SCREEN_WIDTH*1.5f
        wcc_gr_bg_b.size.width = Consts.SCREEN_WIDTH*1.5f
        gr_fr_t.size.width = Consts.SCREEN_WIDTH*1.5f
        gr_fr_b.size.width = Consts.SCREEN_WIDTH*1.5f

        gr_bg_t.size.height = Consts.SCREEN_HEIGHT
        gr_bg_b.size.height = Consts.SCREEN_HEIGHT
        wcc_gr_bg_t.size.height = Consts.SCREEN_HEIGHT
        wcc_gr_bg_b.size.height = Consts.SCREEN_HEIGHT
        gr_fr_t.size.height = Consts.SCREEN_HEIGHT
        gr_fr_b.size.height = Consts.SCREEN_HEIGHT

        // Every gradient starts invisible; the set-change branch of update gives them their look.
        gr_bg_t.alpha = 0f
        gr_bg_b.alpha = 0f
        wcc_gr_bg_t.alpha = 0f
        wcc_gr_bg_b.alpha = 0f
        gr_fr_t.alpha = 0f
        gr_fr_b.alpha = 0f

        addActor(gr_bg_t)
        addActor(gr_bg_b)
        world_change_cover.addActor(wcc_gr_bg_t)
        world_change_cover.addActor(wcc_gr_bg_b)

        addActor(gr_fr_t)
        addActor(gr_fr_b)

        m1.prepare(1)
        cont_b.addActor(m1)
        m2.prepare(2)
        cont_b.addActor(m2)

        gr_m1.alpha = 0f
        gr_m2.alpha = 0f

        gr_m1_node.addActor(gr_m1)
        gr_m2_node.addActor(gr_m2)
        cont_b.addActor(gr_m1_node)
        cont_b.addActor(gr_m2_node)

        glare.prepare()
        cont_b.addActor(glare)

        particles.prepare()
        addActor(particles)

        // Draw order: base, then background gradients, then mountain glows interleaved with the
        // mountains, then particles, then the world-change cover from z 65, and the front
        // gradients at 250 on top.
        zPosition = -100f
        base.zPosition = 0f
        gr_bg_t.zPosition = 50f
        gr_bg_b.zPosition = 50.1f
        gr_m1.zPosition = 51f
        m1.zPosition = 52f
        gr_m2.zPosition = 53f
        m2.zPosition = 54f
        particles.zPosition = 54.5f

        wcc_base.zPosition = 65f
        wcc_gr_bg_t.zPosition = 66f
        wcc_gr_bg_b.zPosition = 66.5f


        gr_fr_t.zPosition = 250f
        gr_fr_b.zPosition = 250f

        // On the first prepare set is still null, so unless Visual.set is also null this runs the
        // set-change branch with update true.
        update(true)
    }

    /**
     * Each phase advances by a step scaled by gameAnimF. yScale swings from 1.0 to 1.1 (1.05 minus
     * 0.05·cos), xScale from 1.0 to 1.6, and node alpha from 0.4 to 1.0. The unequal multipliers
     * give each property its own period.
     */
    fun checkAnims() {
        anim_counter_gr_m1 += 0.007f * gameAnimF
        anim_counter_gr_m2 += 0.005f * gameAnimF

        gr_m1.yScale = 1f + 0.05f - MathUtils.cos(anim_counter_gr_m1) * 0.05f
        gr_m1.xScale = 1f + 0.3f - MathUtils.cos(anim_counter_gr_m1*0.768512f) * 0.3f
        gr_m2.yScale = 1f + 0.05f - MathUtils.cos(anim_counter_gr_m2) * 0.05f
        gr_m2.xScale = 1f + 0.3f - MathUtils.cos(anim_counter_gr_m2*0.833547f) * 0.3f

        gr_m1_node.alpha = 0.7f + MathUtils.sin(anim_counter_gr_m1*0.6354487f)*0.3f
        gr_m2_node.alpha = 0.7f + MathUtils.sin(anim_counter_gr_m2*0.9211846f)*0.3f
    }

    fun tweenColorsMountains(update: Boolean, set: VisualSet) {
        for (sprite in m1.P) {
            Visual.tweenSpriteNodeColor(sprite, set.m1_color, update)
        }
        for (sprite in m2.P) {
            Visual.tweenSpriteNodeColor(sprite, set.m2_color, update)
        }
    }

    fun update(update: Boolean = false) {
        // Same world: the cover fades by 0.025·gameAnimF per call, which takes 40 calls at
        // gameAnimF = 1, and cont_b eases back to y = 0.
        if (world == Vars.world) {
            //Уменьшаем и скрываем покрытие мира
            if (world_change_cover.alpha > 0f) {
                world_change_cover.alpha = Math.max(0f, world_change_cover.alpha - 0.025f*gameAnimF)
            }

            //Плавно возвращаем мир к нулевой позиции
            val smoothing = 9/gameAnimF
            cont_b.position.y = (cont_b.position.y * smoothing + 0f) * (1f / (smoothing + 1f))
        }
        else {
            // New world: the cover rises by 0.1·gameAnimF per call and passes 0.99 after about ten
            // calls at gameAnimF = 1. Only then are the world recorded and the mountains rebuilt,
            // so the swap stays hidden. Meanwhile cont_b drops 1% of screen height per call.
            world_change_cover.alpha += 0.1f*gameAnimF
            if (world_change_cover.alpha > 0.99f) {
                world = Vars.world
                world_change_cover.alpha = 1f

                m1.generateP()
                m2.generateP()
                // Passes true, as prepare does, whatever flag this update call received.
                tweenColorsMountains(true, Visual.set)
            }
            cont_b.position.y -= Consts.SCREEN_HEIGHT * 0.01f * gameAnimF
        }

        // The cover's copies get the same colors as the visible base and gradients, so the cover
        // matches what it hides.
        if (set != Visual.set) {
            set = Visual.set
            Visual.tweenSpriteNodeColor(shadows_base, set!!.enemy_color, update)
            Visual.tweenSpriteNodeAlpha(shadows_base, set!!.shadow_alpha, update)
            Visual.tweenSpriteNodeColor(base, set!!.base_color, update)
            Visual.tweenSpriteNodeColor(wcc_base, set!!.base_color, update)

            Visual.tweenSpriteNodeGradientL(gr_bg_t, set!!.gr_bg_t, update)
            Visual.tweenSpriteNodeGradientL(gr_bg_b, set!!.gr_bg_b, update)
            Visual.tweenSpriteNodeGradientL(wcc_gr_bg_t, set!!.gr_bg_t, update)
            Visual.tweenSpriteNodeGradientL(wcc_gr_bg_b, set!!.gr_bg_b, update)
            Visual.tweenSpriteNodeGradientL(gr_fr_t, set!!.gr_fr_t, update)
            Visual.tweenSpriteNodeGradientL(gr_fr_b, set!!.gr_fr_b, update)

            tweenColorsMountains(update, set!!)

            Visual.tweenSpriteNodeGradientR(gr_m1, set!!.gr_m1, update)
            Visual.tweenSpriteNodeGradientR(gr_m2, set!!.gr_m2, update)

            glare.setChanged(update)

            particles.setChanged(update)

            if (logginLevel >= 2) {
                println("BG.UPDATE = " + update)
            }
        }

        m1.update()
        m2.update()
        glare.update()
        particles.update()

        if (Vars.inGame) {
            obj_speed_x = 0f
            obj_speed_y = 0f
        } else {
            // For example, a speed of 10 becomes 8.7, then about 7.57.
            obj_speed_x *= 0.87f
            obj_speed_y *= 0.87f
        }

        checkAnims()
    }
}
