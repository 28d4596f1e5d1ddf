/*
 * Builds and animates a pet from body, face, eyes, skin, item and two glow sprites, taking its
 * look from the current visual set and an optional mark set. Callers supply skin and mark set data
 * through set_skin and apply_markset. They then call prepare, which sets up light, glow, colors
 * and scale and lets subclasses register animators in addAnimations before A is copied into
 * A_values. update then runs each frame: it pulses glowB, steps the animators, drops run
 * particles, retweens glow and face when the visual set changes and shows or hides the eyes.
 * tweenColorToKey switches between normal and angry looks, and close releases the light,
 * animators, nodes and textures.
 */
package Code

import GdxExtensions.SKAlphaAction
import GdxExtensions.SKBlendColorAction

import RenneNor.SKNode
import RenneNor.gameAnimF
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction

import kotlin.math.min

//Pet animation utilities

open class PetAnim : SKNode() {
    
    companion object {
        /**
         * Outside the game, prepare multiplies every scale it sets by this factor; in game it uses
         * Pet.scale instead.
         */
        val hq_texture_size_f = 4f
        
        /**
         * Becomes _color under the "angry" key, so the body tweens toward it and new particles are
         * tinted with it.
         */
        val color_angry = Color().apply { Color.rgb888ToColor(this, 0xFF2D2D); a = 1f }
        val color_normal = Color(Color.WHITE)
    }
    
    //Children
    lateinit var A_values: Array<Animator>
    /**
     * Filled by addAnimatorTo under unique names; a repeated name replaces the earlier animator.
     * prepare copies the values into A_values once, so animators added later are never updated or
     * reset.
     */
    var A = mutableMapOf<String, Animator>()
    
    //Input properties
    var curr_skin = 0
    /**
     * update compares this with Visual.set each frame and retweens glow and face on any change;
     * tweenColorToKey("normal") sets it to null to force that retween on the next update.
     */
    var vset: VisualSet? = null
    var world = 0
    
    //Particles
    var runParticleT1 = ""
    /**
     * getRandomParticleTexture picks among these three names with roughly equal odds.
     */
    var runParticleT2 = ""
    var runParticleT3 = ""
    
    //Main data
    var _color: Color = Color.WHITE //Not actual color, used for Tweening, etc
    val body = SKSpriteNode()
    val face = SKSpriteNode()
    val eyes = SKNode()
    val eyes_anim = SKNode()
    /**
     * Set by set_eyes_scale to min(1, f), so a pet scaled to 0.8 gets 0.8 and any pet of scale 1
     * or more gets 1.
     */
    var eyes_anim_scale = 1f
    val skin = SKSpriteNode()
    val item = SKSpriteNode()
    val glowA = SKSpriteNode()
    val glowB = SKSpriteNode()
    /**
     * Upper bound for glowB's alpha; update swings the alpha between 0.4 and 1.0 times this value.
     */
    var glowB_alpha_f = 1f
    var in_game = true
    /**
     * When true, update returns at once, so light, glow, animators, particles and eye checks all
     * freeze.
     */
    var is_locked = false
    
    //Animations
    var glowB_alpha_counter = 0f
    var with_idle_anim = true
    var with_animations = true
    
    //Skin data
    var skin_eyes_anim_x_f = 1f
        private set
    var skin_eyes_anim_y_f = 1f
        private set
    
    //MarkSet
    var skin_arms_color: Color? = null //Alpha is always full (1f)
        private set
    var markset: MarkSet? = null
    var skin_arms_no_color_change = false
        private set
    /**
     * Read from the field markset in prepare; when true, tweenColorToKey leaves the skin blend
     * alone unless forceColorChange is passed.
     */
    private var markset_skin_no_color_blend = false
    
    var skin_eyes_color: Color? = null //Alpha is always full (1f)
        private set
    /**
     * Forces the eyes hidden in both prepare and checkUpgrades, whatever the unlock state.
     */
    private var skin_no_eyes = false
    var ignore_upgrade_check = false
    
    /**
     * Multiplies the visual set's face color; only apply_markset with withFace changes it, so it
     * must run before prepare to affect the first face color.
     */
    private var skin_face_color_f = 1f
    
    /**
     * The light is removed only in game, matching prepare, which adds it only in game.
     */
    open fun close() {
        if (in_game) {
            LightController.remLight(this)
        }
        for (a in A_values) {
            a.close()
        }
        A.clear()
        Mate.removeAllNodes(this)
        markset = null
        skin.dispose()
        item.dispose()
    }
    
    /**
     * The order matters: the markset field must already be set, and addAnimations must run before
     * A is copied into A_values at the end.
     */
    open fun prepare(markset_id: Int? = null, in_game: Boolean = true) {
        this.in_game = in_game
        if (in_game) {
            LightController.addLight(this, Color().apply { Color.rgb888ToColor(this, 0x000000); a = 1f }, -25f)
        } else {
            with_idle_anim = false
        }
        this.vset = Visual.set
        vset!!.let { visual_set ->
            glowA.size.width = visual_set.petglow_size
            glowA.size.height = visual_set.petglow_size
            glowA.alpha = visual_set.petglow_alpha
            glowA.color = visual_set.petglow_color
            glowA.colorBlendFactor = 1f
            // A glow with zero alpha is hidden instead of drawn.
            glowA.isHidden = glowA.alpha == 0f
            glowA.zPosition = -1f
        }
        face.color = vset!!.petface_color.cpy().mul(skin_face_color_f)
        face.colorBlendFactor = 1f
        face.isHidden = markset?.visual_hide_face ?: false
        // The skin starts tinted with the angry color at blend 0, so the tint stays invisible
        // until tweenColorToKey("angry") raises the blend to 1.
        skin.color = Color().apply { Color.rgb888ToColor(this, markset?.visual_skin_angry_color ?: 0xFF2D2D); a = 1f }
        skin.colorBlendFactor = 0f
        markset_skin_no_color_blend = markset?.visual_no_color_blend ?: false
        skin_no_eyes = markset?.visual_hide_eyes ?: false
        if (in_game) {
            skin.color = Color().apply { Color.rgb888ToColor(this, markset?.visual_skin_angry_color ?: 0xFF2D2D); a = 1f }
            skin.colorBlendFactor = 0f
            addActor(glowA)
            val petset = Pet
            setScale(petset.scale)
            set_eyes_scale(petset.scale)
            // With the dot bonus, every SKNode child of body is hidden and the eyes are
            // suppressed.
            if (MarkBonus.dot) {
                body.children?.forEach {
                    if (it is SKNode) {
                        it.isHidden = true
                    }
                }
                skin_no_eyes = true
            }
        } else {
            skin.color = Color().apply { Color.rgb888ToColor(this, 0xFFFFFF); a = 1f }
            skin.colorBlendFactor = 0f
            // Out of game, the dot flag comes from the mark set's bonus values, and the scale
            // becomes DOT_SCALE times the texture factor.
            if (markset?.bonus?.get_value("dot") as? Boolean == true) {
                body.children?.forEach {
                    if (it is SKNode) {
                        it.isHidden = true
                    }
                }
                skin_no_eyes = true
                setScale(MarkBonus.DOT_SCALE * hq_texture_size_f)
            } else {
                // A Double pet_size scales the pet; for example 0.5 gives setScale(2) and eyes 1 +
                // 0.3 * (2 - 1) = 1.3. Any other value falls back to a scale of 4.
                markset?.bonus?.get_value("pet_size").let {
                    it as? Double
                }.let {
                    if (it != null) {
                        setScale(it.f * hq_texture_size_f)
                        set_eyes_scale(it.f)
                    } else {
                        setScale(hq_texture_size_f)
                    }
                }
            }
        }
        // This puts glowB in front of glowA, whose zPosition is -1.
        glowB.zPosition = -0.5f
        addActor(glowB)
        glowB.alpha = glowB_alpha_f
        glowB.color = vset!!.petglow_color
        glowB.colorBlendFactor = 1f
        // In game, the eyes stay hidden until the bonus unlocks them; skin_no_eyes then overrides
        // this below.
        if (!ignore_upgrade_check && in_game) {
            eyes.isHidden = !BonusesController.eyes_unlocked
        }
        if (skin_no_eyes) {
            eyes.isHidden = true
        }
        addAnimations()
        A_values = A.values.toTypedArray()
    }
    
    /**
     * Texture names come from world, skin and suffix; for example world 2, skin 5 and suffix "_b"
     * give "w2_pet_skin_5_b" and "w2_pet_item_5_b". A missing texture hides its node, and a found
     * one is added to body again on each call.
     */
    fun set_skin(skinIndex: Int, worldIndex: Int, suff: String, f: Float, set: MarkSet?) {
        val name = "w${worldIndex}_pet_skin_${skinIndex}${suff}"
        val itemName = "w${worldIndex}_pet_item_${skinIndex}${suff}"
        TexturesController.tryGet(name)?.let {
            TexturesController.putInSpriteNode(skin, texture = it, sizeF = f)
            skin.isHidden = false
            skin.zPosition = set?.visual_zpos_skin ?: 0.01f
            body.addActor(skin)
        } ?: run { skin.isHidden = true }
        TexturesController.tryGet(itemName)?.let {
            TexturesController.putInSpriteNode(item, texture = it, sizeF = f)
            item.isHidden = false
            item.zPosition = set?.visual_zpos_item ?: 0.035f
            body.addActor(item)
        } ?: run { item.isHidden = true }
        skin_eyes_anim_x_f = set?.visual_eyes_anim_x_f ?: 1f
        skin_eyes_anim_y_f = set?.visual_eyes_anim_y_f ?: 1f
    }
    
    /**
     * Arms and eyes colors are replaced only when the set provides them. A null set keeps the old
     * colors but resets skin_arms_no_color_change to false and, with withFace, the face factor to
     * 1.
     */
    fun apply_markset(set: MarkSet? = null, withFace: Boolean = true) {
        (set?.visual_arms_color)?.let {
            skin_arms_color = Color().apply { Color.rgb888ToColor(this, it); a = 1f }
        }
        (set?.visual_eyes_color)?.let {
            skin_eyes_color = Color().apply { Color.rgb888ToColor(this, it); a = 1f }
        }
        skin_arms_no_color_change = set?.visual_arms_no_angry ?: false
        if (withFace) {
            skin_face_color_f = set?.visual_face_color_f ?: 1f
        }
    }
    
    fun addAnimatorTo(
        node: SKNode,
        name: String,
        scale_turns_count_f: Float? = null,
        anim_time_f: Float? = null,
    ) {
        Animator().apply {
            attachNode(node, scale_turns_count_f, anim_time_f)
            A[name] = this
        }
    }
    
    /**
     * Returns true when no animator is running, including when there are none.
     */
    fun animatorsPaused(): Boolean {
        var paused = true
        for (animator in A_values) {
            if (!animator.paused) {
                paused = false
            }
        }
        return paused
    }
    
    /**
     * Only animators present in A when prepare took its copy are stepped.
     */
    open fun updateAnim() = A_values.forEach { it.update() }
    
    open fun resetAnim() = A_values.forEach { it.stopAllAnims() }
    
    /**
     * Each start method here only stops all animations; subclasses supply the actual motion.
     */
    open fun startIdle() = resetAnim()
    
    open fun startRun() = resetAnim()
    
    open fun startLaunch() = resetAnim()
    
    open fun startFail() = resetAnim()
    
    open fun startFlee() = resetAnim()
    
    open fun addAnimations() {}
    
    /**
     * Does nothing without a running game. Each particle takes the current _color, a life time of
     * 10 and a scale of 0.75 plus half a random value.
     */
    fun dropParticle() {
        if (Index.game == null) return
        ParticlesController.getNextParticle().apply {
            prepare(getRandomParticleTexture(), Index.game!!.shifter)
            getRandomParticlePos().let {
                setPos(it.x, it.y)
            }
            setColor(_color)
            colorBlendFactor = 1f
            lifeTime = 10f
            setScale(0.75f + Mate.random() * 0.5f)
            scaleF = 0.95f
            alphaF = 0.925f
        }
    }
    
    /**
     * Drops two particles each update while the pet runs or launches.
     */
    open fun checkRunParticlesDrop() {
        val petset = Pet
        if (petset.onRun || petset.onLaunch) {
            dropParticle()
            dropParticle()
        }
    }
    
    /**
     * The offset is built from a random angle and a random distance scaled by pet.radius, around
     * the game's pet rather than this node. With sin on x and cos on y, the angle is measured from
     * the +y axis.
     */
    fun getRandomParticlePos(): CGPoint {
        if (Index.game == null) {
            return CGPoint(0f, 0f)
        }
        Index.game!!.pet.let { pet ->
            val result = pet.getGlobalPos()
            val twoPi = MathUtils.PI.f * 2
            val angle = Mate.random() * twoPi
            val power = Mate.random() * pet.radius
            result.x += MathUtils.sin(angle) * power
            result.y += MathUtils.cos(angle) * power
            return result
        }
    }
    
    /**
     * Draws below 0.33 pick the first texture, below 0.66 the second, and any others the third.
     */
    fun getRandomParticleTexture(): String {
        return Mate.random().let {
            when {
                it < 0.33f -> runParticleT1
                it < 0.66f -> runParticleT2
                else -> runParticleT3
            }
        }
    }
    
    open fun update() {
        if (is_locked) {
            return
        }
        if (in_game) LightController.updateLight(this)
        //Glow B
        glowB_alpha_counter += gameAnimF * 0.02f
        // With glowB_alpha_f at 1, the cosine keeps the alpha between 0.4 and 1.0; gameAnimF sets
        // how fast the counter advances.
        glowB.alpha = (0.7f + 0.3f * MathUtils.cos(glowB_alpha_counter)) * glowB_alpha_f
        //Animators
        updateAnim()
        //Particles
        checkRunParticlesDrop()
        if (vset != Visual.set) {
            vset = Visual.set
            Visual.tweenSpriteNodeColor(glowA, vset!!.petglow_color)
            Visual.tweenSpriteNodeAlpha(glowA, vset!!.petglow_alpha)
            Visual.tweenSpriteNodeWidth(glowA, vset!!.petglow_size)
            Visual.tweenSpriteNodeHeight(glowA, vset!!.petglow_size)
            Visual.tweenSpriteNodeColor(glowB, vset!!.petglow_color)
            // While the pet is angry, the face is not retweened, so it stays black.
            if (!Pet.isAngry) {
                Visual.tweenSpriteNodeColor(face, vset!!.petface_color.cpy().mul(skin_face_color_f))
            }
        }
        checkUpgrades()
    }
    
    /**
     * The target is relative to Pet.scale, not to the current scale; for example Pet.scale 1.2 and
     * f 1.5 give 1.8.
     */
    fun tweenToScale(
        f: Float,
        duration: Float = 0.333f,
        functionAfter: (() -> Unit)? = null,
    ) {
        val action = ScaleToAction().apply {
            setScale(Pet.scale * f)
            this.duration = duration
        }
        if (functionAfter == null) {
            runAction(action)
        } else {
            runAction(action) { functionAfter() }
        }
    }
    
    /**
     * Only "normal" and "angry" change _color; any other key resets the skin blend to 0 and tweens
     * the body back to the current _color.
     */
    open fun tweenColorToKey(
        key: String = "normal",
        duration: Float = 0.333f,
        functionAfter: (() -> Unit)? = null,
        forceColorChange: Boolean = false, //Use for only skin
    ) {
        if (key == "normal") {
            _color = color_normal
            // Clearing vset makes the next update retween the face color that "angry" turned
            // black, unless Pet.isAngry is still set.
            vset = null
            // && binds tighter than ||, so forceColorChange forces the skin tween even when
            // the skin is hidden or has no blend.
            if (!markset_skin_no_color_blend && !skin.isHidden || forceColorChange) {
                skin.run(
                    SKBlendColorAction().apply {
                        colorBlendFactor = 0f
                        this.duration = duration.f
                    }
                )
            }
        } else if (key == "angry") {
            _color = color_angry
            face.run(
                ColorAction().apply {
                    endColor = Color.BLACK
                    this.duration = duration.f
                }
            )
            if (!markset_skin_no_color_blend && !skin.isHidden || forceColorChange) {
                skin.run(
                    SKBlendColorAction().apply {
                        colorBlendFactor = 1f
                        this.duration = duration.f
                    }
                )
            }
        } else {
            if (!markset_skin_no_color_blend && !skin.isHidden || forceColorChange) {
                skin.run(
                    SKBlendColorAction().apply {
                        colorBlendFactor = 0f
                        this.duration = duration.f
                    }
                )
            }
        }
        // The body always tweens to _color, and only this tween carries the callback, which
        // therefore fires after duration.
        if (functionAfter != null) {
            body.runAction(
                ColorAction().apply {
                    endColor = _color
                    this.duration = duration.f
                }
            ) { functionAfter() }
        } else {
            body.runAction(
                ColorAction().apply {
                    endColor = _color
                    this.duration = duration.f
                }
            )
        }
    }
    
    /**
     * Smaller pets get larger eyes; for example f = 1 gives 1, f = 0.5 gives 1.3 and f = 2 gives
     * 0.85. The result is capped at 1.3 with no lower bound.
     */
    fun set_eyes_scale(f: Float) {
        eyes.setScale(
            min(1f + 0.3f * (1f / f - 1f), 1.3f)
        ) //Eyes can scale up to 130% of normal size
        eyes_anim_scale = min(1f, f)
    }
    
    open fun checkUpgrades() {
        if (ignore_upgrade_check) return
        // state is whether the eyes should be hidden, because && binds tighter than ||.
        val state = !BonusesController.eyes_unlocked && in_game || skin_no_eyes
        if (eyes.isHidden != state) {
            if (eyes.isHidden) { //show eyes
                eyes.isHidden = false
                // The eyes pop in: alpha 0 and half their set scale, then a 0.1 s fade while growing
                // to 110% of it, then settling back to it.
                eyes.alpha = 0f
                // Using scaleX as the target keeps the scale set by set_eyes_scale, which sets x
                // and y to the same value.
                val eyes_target_scale = eyes.scaleX
                eyes.setScale(0.5f * eyes_target_scale)
                eyes.runAction(
                    SKAlphaAction().apply {
                        alpha = 1f
                        duration = 0.1f.f
                    }
                )
                eyes.runAction(
                    ScaleToAction().apply {
                        setScale(1.1f * eyes_target_scale)
                        duration = 0.1f
                    }
                ) {
                    eyes.runAction(
                        ScaleToAction().apply {
                            setScale(eyes_target_scale)
                            duration = 0.1f
                        }
                    )
                }
            } else {
                eyes.runAction(
                    SKAlphaAction().apply {
                        alpha = 0f
                        duration = 0.1f.f
                    }
                ) {
                    // Hiding waits until the fade ends so the fade stays visible.
                    eyes.isHidden = true
                }
            }
        }
    }
}
