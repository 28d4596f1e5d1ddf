/*
 * Runs the fast-dash combo: a full-screen glare tinted by the current Visual set, with falling
 * coins and a camera zoom-out. onDash counts successful dashes, and at the start threshold it
 * pushes combo text, tops up counter and picks a coin-drop interval from a table. update decays
 * counter, switches the companion active flag, and attaches itself to Index.gui while active. It
 * also spawns coins and eases the zoomer scale. After fading out, reset detaches the node and
 * clears all combo state. prepare must run first to add the glare.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

class Gui_CounterCombo_DashFast: SKNode() {
    /**
     * Kept between 0 and 1.5. It sets the alpha target min(1, counter), the drop rate and the
     * zoom.
     */
    private var counter = 0f
    private var success_dashes = 0
    private var drop_id = 0
    /**
     * Picks the text and sound index. Pushes go 1 to 12, then repeat 10, 11, 12.
     */
    private var header_t_counter = 0
    private var dash_counter = 0
    private val glare = SKSpriteNode(TexturesController.get("combo_dashfast_bg"), Consts.SCREEN_SIZE)

    fun setGlareColor(instantly: Boolean = false) {
        // vset caches the applied set, so an unchanged set is skipped.
        if (vset == Visual.set) return
        vset = Visual.set
        // The color is set directly only when instantly is false and the node is detached;
        // otherwise it is tweened.
        if (!instantly && parent == null) {
            glare.setColor(vset!!.glare_color)
        } else {
            Visual.tweenSpriteNodeColor(glare, vset!!.glare_color)
        }
    }

    fun checkActive() {
        val now = Vars.inGame && counter > 0f && success_dashes >= Consts.COMBO_FAST_STARTAT && !Pet.onFail
        if (now != active) {
            // Sounds play only with a game present, but active updates either way.
            if (Index.game != null) {
                if (now) AudioController.playSound("combo_fast_started")
                else AudioController.playSound("combo_fast_ended")
            }
            active = now
        }
    }

    private var bonus_drop_time = 0f
    private var drop_counter = 0
    /**
     * A large delay pushes the next drop far off until a longer combo picks a table entry.
     */
    private var drop_delay = 1000000f
    private var drop_delay_max = 1000000f
    private var vset: VisualSet? = null
    fun prepare() {
        this.position.y = Consts.SCREEN_CENTER_Y

        setGlareColor()
        // A blend factor of 1 lets the color fully tint the texture.
        glare.colorBlendFactor = 1.0f

        glare.zPosition = -530f
        addActor(glare)

        reset()
    }


    fun pushText() {
        if (success_dashes < Consts.COMBO_FAST_STARTAT) return
        header_t_counter++
        dash_counter++

        GameCenterController.combo_dash_fast(dash_counter)

        var t_name = "COMBO_FAST_text"
        // header_n keeps the value from before the wrap. The 12th push uses 12, then the counter
        // goes to 9, so the next push uses 10.
        val header_n = header_t_counter
        if (header_t_counter >= 12) header_t_counter = 9
        t_name += header_n
        val text = Locals.getText(t_name)

        AudioController.playSound("combo_fast_dash_complete_" + header_n.toString())

        Index.gui.inGameText.showText(text)

    }
    fun getCounter() = counter
    fun onDash() {
        if (Consts.WITH_ROBO_TEST) return
        if (Vars.world == 0 && Vars.standLevel < Consts.COMBO_FAST_MINLEVEL) return
        if (!Gui_CounterCoins.coins_unlocked) return

        // When hidden with counter spent, the combo restarts. When hidden with counter left, a
        // dash counts only if standTile is not 0.
        if (isHidden && counter <= 0f) {
            success_dashes = 0
        } else if (!isHidden || Vars.standTile != 0) {
            success_dashes++
        }

        // The next active update drops a coin at once.
        bonus_drop_time = 0f

        if (success_dashes >= Consts.COMBO_FAST_STARTAT) {
            pushText()
            // Every qualifying dash adds 1, capped at 1.5.
            counter = Math.min(1.5f, counter + 1)

            // The drop step advances only past the threshold. Outside standing progress, it is
            // capped at a lower id.
            if (success_dashes > Consts.COMBO_FAST_STARTAT) {
                drop_id++
                if (!Vars.standingInProgress())
                    drop_id = Math.min(drop_id, Consts.COMBO_FAST_BONUSDROP_REPLAY_MAX_ID)//ограничим на переигровке
            }

            // Keeps the index inside the table.
            drop_id = Math.max(0, Math.min(Consts.COMBO_FAST_BONUSDROP.size - 1, drop_id))
            drop_delay = Consts.COMBO_FAST_BONUSDROP[drop_id] * Consts.COINS_COMBO_FAST_F

        } else {
            // Below the threshold, counter resets to 1 and drops stay at the long delay.
            counter = 1f
            drop_id = 0
            drop_delay = drop_delay_max

        }
    }


    fun update() {
        if (!Index.gui.atPopup() && Vars.inGame && Pet.onIdle && counter > 0f) counter -= Consts.COMBO_FAST_COOLDOWN * gameAnimF

        checkActive()
        if (active) {
            if (isHidden) {
                setGlareColor()//перед появлением
                isHidden = false
            } else {
                setGlareColor(true)
            }

            //плавно проявляем
            alpha = (alpha * 4f / gameAnimF + Math.min(1f, counter)) * (1.0f / (4f / gameAnimF + 1f))

            // On the first active update the node attaches itself and switches the particles.
            // reset undoes both.
            if (parent == null) {
                Index.gui.addActor(this)
                Index.bg.particles.setParticlesType(true)
            }

            if (!Index.gui.atPopup() && Vars.inGame) {
                // A higher counter drains the timer faster, so coins drop more often.
                bonus_drop_time -= counter * gameAnimF
                if (bonus_drop_time <= 0f) {
                    // Drops alternate sides: the first drop, with count 1, goes left.
                    var side = if (++drop_counter % 2 == 0) 1f else -1f
                    side *= 0.95f

                    Index.gui.addCoin(
                            side * Consts.SCREEN_CENTER_X * Mate.random(),
                            Consts.SCREEN_HEIGHT + (1f + Mate.random() * 1.5f) * Consts.COIN_SIZE_M.height,
                            resetWait = true, waitTime = 20f, amount = 1, coinScale = 0.8f, coinAlpha = 0.6f, speedDropVectorOrNull = CGPoint(0f, -Consts.SCENE_HEIGHT * 0.015f))

                    bonus_drop_time = drop_delay
                }
            }
        }

        else if (parent != null && alpha >= 0f) {
            //плавно пропадаем
            alpha = Math.max(0f, alpha - gameAnimF * 0.025f)
            // At 0.025 per unit, fading from alpha 1 takes 40 units before reset.
            if (alpha <= 0f) reset()
        }

        if (Index.game != null) {
            if (!isHidden) {
                // Counter 0.5 gives 0.9. Counter 1 gives 0.8, and 1.5 is also held at the 0.8
                // floor.
                val targetScale = Math.max(0.8f, 1f - counter * 0.2f) * Consts.OS_SCALE * Consts.ASPECT_SCALE
                Index.game!!.zoomer.setScale(
                        ((Index.game!!.zoomer.xScale * 9f / gameAnimF + targetScale)
                        / (9f / gameAnimF + 1f)))
            } else {
                // While hidden, the zoom eases back to the base scale.
                Index.game!!.zoomer.setScale(
                        ((Index.game!!.zoomer.xScale * 9f / gameAnimF
                                + (Consts.OS_SCALE * Consts.ASPECT_SCALE))
                        / (9f / gameAnimF + 1f)))
            }
        }


    }

    fun reset() {
        counter = 0f
        success_dashes = 0
        drop_id = 0
        alpha = 0.0f
        isHidden = true
        glare.clearActions()
        counter = 0f
        if (parent != null) {
            parent?.removeActor(this)
            Index.bg.particles.setParticlesType(false)
        }
        header_t_counter = 0
        dash_counter = 0
        bonus_drop_time = 0f
        drop_counter = 0
        drop_delay = drop_delay_max
    }



    companion object {
        /**
         * Others can read this flag, but only checkActive changes it.
         */
        var active = false
            private set
    }
}
