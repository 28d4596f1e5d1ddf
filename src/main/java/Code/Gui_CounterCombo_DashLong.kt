/*
 * A HUD coin counter that builds a fractional coin value from dashes once the player is past the
 * level where counting began. It shows the value as a coin sprite that fills from bottom to top as
 * the player moves through the current level's tiles, and it throws the whole coins when a dash
 * lands on tile 0. prepare builds the node tree once, and reset clears the value and finds the
 * start level again. onDash adds value and recomputes fill_target. update runs each frame: it
 * fades the node, refreshes the label and sound, and eases the mask toward the fill.
 * checkVisibility adds the node to Index.gui while value is positive in game, and removes it once
 * it has faded out.
 */
package Code

import RenneNor.SKCropNode
import RenneNor.SKNode
import RenneNor.SKSpriteNode

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Align

import kotlin.math.max
import kotlin.math.min

class Gui_CounterCombo_DashLong : SKNode() {

    companion object {
        /**
         * Takes its x from the shield bonus counter and its y from the pet speed counter, so the
         * three counters line up.
         */
        private val pos = CGPoint(Gui_CounterBonus_Shield.pos.x, Gui_CounterBonus_PetSpeed.pos.y)
    }

    /**
     * Share of the current level's tiles covered (standTile / level_length), which sets the mask
     * height that update eases toward.
     */
    private var fill_target: Float = 0f
    /**
     * Set once the start level is found and cleared only by reset, so start_level is recorded once
     * per run.
     */
    private var fount_best_level: Boolean = false
    private var level_length: Int = 0
    private var start_level: Int = 0
    /**
     * Last whole-coin count applied to the label; update compares it with valueInt() so the text
     * and sound change only when the integer part changes.
     */
    private var text_value: Int = 0
    /**
     * Accumulated fractional coins, capped at Consts.COINS_COMBO_LONG_MAX in onDash.
     */
    private var value: Float = 0f

    /** Visual: **/
    private val main = SKNode()
        /**
         * Dim background copy kept near 0.3 alpha; it is set to 1 when coins are thrown and eased
         * back in update.
         */
        private val mainA = SKSpriteNode(TexturesController["gui_coin_xl"])
        /**
         * Full-brightness copy clipped by crop, so only the filled part shows.
         */
        private val mainB = SKSpriteNode(TexturesController["gui_coin_xl"])
        private val mainA_targetAlpha = 0.3f

        private val main_width = Consts.SIZED_FLOAT(52f)
        private val main_height = Consts.SIZED_FLOAT(94f)

        /** Mask **/
        private val crop = SKCropNode()
            /**
             * With anchor y = 1 (set in prepare) the mask hangs below its position, so at
             * mask_minY it lies under the sprite and shows nothing, and at mask_maxY its 96-unit
             * height covers the whole 94-unit sprite.
             */
            private val mask = SKSpriteNode(Color.WHITE, Consts.SIZE_96)
            private val mask_minY = -Consts.SIZED_FLOAT(47f)
            private val mask_maxY = Consts.SIZED_FLOAT(47f)

        /** Text **/
        private val txt = Mate.getNewLabelNode(0xFFFFFF, 15f, Align.center, fontName = Consts.FONT_B)

    /**
     * Records standLevel as the start once it reaches the saved progress level. Example: progress
     * 10, standLevel 9 gives nothing yet; at standLevel 10, start_level becomes 10 and onDash adds
     * nothing until standLevel 11.
     */
    fun checkStartLevel() {
        if (fount_best_level) return

        /** Found start level **/
        if (Vars.standLevel >= Vars.getProgress().level) {
            fount_best_level = true
            start_level = Vars.standLevel
        }
    }

    fun checkVisibility () {
        if (this.value > 0f && Vars.inGame) {
            this.isHidden = false

            if (this.alpha < 1f) {
                // Fades by 0.1 per frame scaled by gameAnimF, which is about ten frames from 0 to
                // 1 at gameAnimF 1.
                this.alpha = min(1f, this.alpha + 0.1f * RenneNor.gameAnimF)
            }

            if (this.parent_2 == null) Index.gui.addActor(this)
        }
        else {
            if (this.alpha > 0f) {
                this.alpha = max(0f, this.alpha - 0.1f * RenneNor.gameAnimF)

                if (this.alpha <= 0f) {
                    this.isHidden = true

                    // Leaves the fill empty so the next appearance grows from the bottom.
                    this.mask.position.y = -this.main_height * 0.5f

                    if (this.parent_2 != null) this.parent_2?.removeActor(this)
                }
            }
        }
    }

    /**
     * Adds this dash's coins only after every gate passes; each early return leaves value and fill
     * unchanged.
     */
    fun onDash() {
        /** Robo test **/
        if (Consts.WITH_ROBO_TEST) return

        /** Check min level **/
        if (Vars.world == 0 && Vars.standLevel < Consts.COMBO_LONG_MINLEVEL) return

        /** Check unlocked coins **/
        if (!Gui_CounterCoins.coins_unlocked) return

        /** Get start best **/
        this.checkStartLevel()

        /** Leave if no started value **/
        if (!this.fount_best_level) return

        /** Do not add coins until the start level is passed **/
        if (start_level >= Vars.standLevel) return

        /** Counting starts only from the first tile **/
        if (this.value == 0f && Vars.standTile > 0) return

        /** Try to add coins for this dash **/
        this.value = min(this.value + Consts.COINS_COMBO_LONG_F, Consts.COINS_COMBO_LONG_MAX)

        /** Throw collected coins **/
        if (this.value >= 1f && Vars.standTile == 0) {
            Visual.scaleNodeInOut(this.main, 1.15f, 0.1f, 0.25f, null, 1f)
            this.mainA.alpha = 1f

            Index.gui.throwCoins(this.valueInt(), this.position.x, this.position.y, false, false, 1.0f, 0.75f)
        }

        this.updateFillTarget()
    }

    fun prepare () {
        this.position.x = Gui_CounterCombo_DashLong.pos.x
        this.position.y = Gui_CounterCombo_DashLong.pos.y

        this.mainA.size.width = this.main_width
        this.mainA.size.height = this.main_height
        this.mainA.alpha = this.mainA_targetAlpha

        this.mainB.size.width = this.main_width
        this.mainB.size.height = this.main_height

        // Top anchor lets mask.position.y act as the fill line; lower values show less of mainB.
        this.mask.anchorPoint.y = 1f
        this.mask.position.y = -this.main_height * 0.5f

        this.addActor(this.main)
            this.main.addActor(this.mainA)
            this.main.addActor(this.crop)
                this.crop.addActor(this.mainB)

        // mainB is drawn only where the mask overlaps it.
        this.crop.maskNode = this.mask

        this.alpha = 0f
        this.isHidden = true

        /** Label **/
        this.txt.setText("")
        this.txt.position.y = -Consts.SIZED_FLOAT(68f, true)
        this.txt.alpha = 0f

        this.addActor(this.txt)

        // Syncs the shown count with value so the first update does not see a change.
        this.text_value = this.valueInt()
    }

    fun reset () {
        /** Logic **/
        this.value = 0f
        this.text_value = 0
        this.txt.alpha = 0f

        /** Check min level **/
        this.fount_best_level = false
        // Searches again from the current standLevel; if it already meets the progress level,
        // counting starts from this level.
        this.checkStartLevel()

        /** Update visual **/
        this.updateFillTarget()
        // Snaps the fill to empty with no easing.
        this.mask.position.y = this.mask_minY
        this.mainA.alpha = this.mainA_targetAlpha
        this.alpha = 0f
    }

    fun update () {
        /** Main visibility and action **/
        this.checkVisibility()

        /** Update text but check if it need **/
        if (this.text_value != this.valueInt()) {
            this.text_value = this.valueInt()

            /** Play sound **/
            if (this.text_value > 0) AudioController.playSound("combo_long_counter_increased")

            /** Set text **/
            this.txt.setText(if (this.text_value > 1) "$text_value" else "")
        }

        /** Update visibility **/
        if (this.text_value > 1) this.txt.alpha = min(1f, this.txt.alpha + 0.1f * RenneNor.gameAnimF)
        else this.txt.alpha = max(0f, this.txt.alpha - 0.1f * RenneNor.gameAnimF)

        /** Fill animation **/
        if (!this.isHidden) {
            // Maps the 0..1 fill linearly onto the mask range, e.g. fill 0.5 with a range of ±47
            // gives (94 × 0.5) − 47 = 0.
            val target_y = (this.mask_maxY - this.mask_minY) * this.fill_target + this.mask_minY
            // Eases as new = (old·k + target)/(k + 1), with k = 9/gameAnimF when rising and
            // 4/gameAnimF when falling, so the fill drains faster than it grows. Example at
            // gameAnimF 1: old −47, target 0 gives −42.3. The target is rounded to a whole unit.
            if (target_y > this.mask.position.y) this.mask.position.y = (this.mask.position.y * (9f / RenneNor.gameAnimF) + MathUtils.round(target_y).toFloat()) * (1f / ((9f / RenneNor.gameAnimF) + 1f))
            else if (target_y < this.mask.position.y) this.mask.position.y = (this.mask.position.y * (4f / RenneNor.gameAnimF) + MathUtils.round(target_y).toFloat()) * (1f / ((4f / RenneNor.gameAnimF) + 1f))
        }

        /** Back main alpha **/
        this.mainA.alpha = (this.mainA.alpha * (9f / RenneNor.gameAnimF) + this.mainA_targetAlpha) * (1f / ((9f / RenneNor.gameAnimF) + 1f))
    }

    fun updateFillTarget () {
        this.level_length = DifficultyController.level_length(level = Vars.standLevel)

        // Guards against dividing by zero when the level has no tiles.
        if (this.level_length == 0) {
            this.fill_target = 0f
        }
        else {
            this.fill_target = Vars.standTile.toFloat() / this.level_length.toFloat()
        }
    }

    /**
     * Floors the value, so 2.7 coins count as 2.
     */
    fun valueInt ():Int {
        return MathUtils.floor(this.value)
    }
}
