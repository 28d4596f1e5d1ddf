/*
 * A top-left HUD block that shows the current level number, with a version suffix when the version
 * is above 1, over a dimmed copy that adds "/ total". Below it sits a row of up to seven dots for
 * the tiles left in the level, plus a "+N" label for any overflow. update runs each frame: it
 * fades the block out on the title screen or when the fail screen has a shop mark. Otherwise it
 * rewrites the texts only when the world, the level or need_text_update changes, then calls
 * updateDots. updateDots keeps a snapshot of progress and stand position, and only when that
 * snapshot changes does it recompute each dot's target x, alpha and delay; the dots then ease
 * toward those targets by themselves. prepare must run before update, because it creates the
 * labels and dots.
 */
package Code

import RenneNor.SKNode
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Align

import kotlin.math.max

class Gui_CounterLevel: SKNode(){

    companion object {
        /**
         * Forces the next update to rewrite the level texts even when the level and world are
         * unchanged; update clears it after the rewrite.
         */
        var need_text_update = false
    }

    private var dotsTTargetAlpha = 0f

    /**     Values */
    private val tName = Mate.getNewLabelNode(0xFFFFFF, 18f, Align.left, fontName = Consts.FONT_R)
    /**
     * tNumA and tNumB share one position; A is drawn above at full alpha, so only B's "/ total"
     * suffix reads as dim.
     */
    private val tNumA = Mate.getNewLabelNode(0xFFFFFF, 37f, Align.left, fontName = Consts.FONT_L)
    private val tNumB = Mate.getNewLabelNode(0xFFFFFF, 37f, Align.left, fontName = Consts.FONT_L)

    /**
     * A value of −1 makes the first update always write the texts.
     */
    private var prevWorld: Int = -1
    private var prevLevel: Int = -1

    private val dotsMaxN = 7
    private var dots = ArrayList<Gui_CounterLevel_Dot>()
    private val dotsT = Mate.getNewLabelNode(0xFFFFFF, 13f, Align.left, fontName = Consts.FONT_B)
    private val dotsStartPos = CGPoint(Consts.SIZED_FLOAT(23f, true), Consts.SIZED_FLOAT(-93f, true))
    private val dotsStep = Consts.SIZED_FLOAT(17f, true)
    /**
     * The −1 snapshot values make the first updateDots always recompute.
     */
    private var dotsPrevN = -1
    private var dotsPrevPL = -1
    private var dotsPrevPT = -1
    private var dotsPrevSL = -1
    private var dotsPrevST = -1

    fun checkLang() {
        this.tName.setText(Locals.getText("COMMON_textLevel"))
    }

    /**
     *      Init visual and values
     */
    fun prepare() {
        this.alpha = 0f

        this.position.x = -Consts.SCREEN_CENTER_X
        this.position.y = Consts.SCREEN_HEIGHT - Consts.SCREEN_PADDING_TOP

        /** Set start positions **/
        this.tName.position.x = Consts.SIZED_FLOAT(14.5f, true)
        this.tName.position.y = Consts.SIZED_FLOAT(-33f, true)

        this.tNumA.position.x = Consts.SIZED_FLOAT(18f, true)
        this.tNumA.position.y = Consts.SIZED_FLOAT(-80f, true)

        this.tNumB.position.x = this.tNumA.position.x
        this.tNumB.position.y = this.tNumA.position.y

        // A z of 3 over 2 keeps the bright number on top of its dim copy.
        this.tName.zPosition = 1f
        this.tNumA.zPosition = 3f
        this.tNumB.zPosition = 2f

        this.tName.alpha = 0.5f
        this.tNumB.alpha = 0.5f

        this.addActor(this.tNumB)
        this.addActor(this.tNumA)
        this.addActor(this.tName)

        this.checkLang()

        /** Dots **/
        for (i in 0 until this.dotsMaxN) {
            // n is the dot's index; it drives its slot, its brightness rule and its appear delay.
            val dot = Gui_CounterLevel_Dot()
            dot.n = i
            dot.position.y = this.dotsStartPos.y
            this.addActor(dot)
            this.dots.add(dot)
        }

        // Places "+N" at startX + 6.3 steps, just past the last of the seven slots, rounded to a
        // whole unit.
        this.dotsT.position.x = MathUtils.round(this.dotsStartPos.x + this.dotsMaxN.toFloat() * this.dotsStep - this.dotsStep * 0.7f).toFloat()
        this.dotsT.position.y = this.dotsStartPos.y - Consts.SIZED_FLOAT(6.4f, true)
        this.dotsT.setText("")
        this.addActor(this.dotsT)
        // Forced so dots and label start at their targets with no animation.
        this.updateDots(true)
    }

    /**
     * Clears only the text cache, so the next update rewrites the level texts while the dot
     * snapshot is kept.
     */
    fun reset() {
        this.prevWorld = -1
        this.prevLevel = -1
    }

    fun update() {
        // The tween moves alpha toward 0 here and toward 1 below.
        if (Index.roomInTitle() || Index.gui.fail.getMarks_shop() != null) {
            this.alpha = (this.alpha * Consts.GUI_TWEEN_POWER + 0) * Consts.GUI_TWEEN_F
            return
        }
        this.alpha = (this.alpha * Consts.GUI_TWEEN_POWER + 1) * Consts.GUI_TWEEN_F

        /** Detect level **/
        val pfLevel = if (Index.game == null) Vars.getProgress().level else Vars.standLevel
        if (Vars.level[Vars.world] == null) {
            // Without level data for the world, "-" is written only when the world changes.
            if (this.prevWorld != Vars.world) {
                this.prevWorld = Vars.world
                tNumA.setText("-")
                tNumB.setText("- / ${Consts.TOTAL_LEVELS[Vars.world]}")
            }
        }
        else if (this.prevLevel != pfLevel + 1 || this.prevWorld != Vars.world || need_text_update) {
            if (!Vars.inGame) Index.gui.fail.getBluredBg().setSpriteTargetAlpha(0f)

            this.prevWorld = Vars.world
            this.prevLevel = pfLevel + 1

            /** Version **/
            val version = LevelVersion.get_version_player(Vars.world, pfLevel) + 1
            var text = Mate.intToText(this.prevLevel)

            if (version > 1) text = "$text $version"

            tNumA.setText("$text")
            tNumB.setText("$text / ${Consts.TOTAL_LEVELS[Vars.world]}")

            need_text_update = false
        }

        /** Update dots **/
        this.updateDots()
    }

    fun updateDots(force: Boolean = false) {
        /** Player progress **/
        val player = Vars.getProgress(-1, LevelTile.zeroTemp())

        /** Current level and tile **/
        val pfLevel = if (Index.game == null) player.level else Vars.standLevel
        val pfTile = if (Index.game == null) 0 else Vars.standTile

        /** Tiles left in current level **/
        val currentMax = DifficultyController.level_length(Vars.world, pfLevel)
        // Tiles left in the level, e.g. length 12 at tile 3 gives 9, which shows seven dots plus
        // "+2".
        val currentAfterLevel = currentMax - pfTile

        /** No level data - no dots **/
        var currentN = currentAfterLevel
        if (Vars.level[Vars.world] == null) currentN = 0

        /** If difference - need to check player level and current before set alpha **/
        if (this.dotsPrevN != currentN || this.dotsPrevPT != player.tile || this.dotsPrevPL != player.level || this.dotsPrevST != pfTile || this.dotsPrevSL != pfLevel) {

            if (logginLevel >= 2) println("dotsCurrN = $currentN")

            for (dot in dots) {
                /** Set alpha **/
                if (player.level == pfLevel) dot.targetAlpha = if (currentMax - dot.n > player.tile) 1f else 0.5f
                else dot.targetAlpha = if (player.level <= pfLevel) 1f else 0.5f

                /** Set positions or hide **/
                if (currentN > dot.n) {
                    // Dot 0 takes the rightmost slot; with currentN 3, dots 0, 1 and 2 sit at
                    // startX + 2, 1 and 0 steps.
                    dot.targetX = this.dotsStartPos.x + (Math.min(currentN, this.dotsMaxN) - dot.n - 1).toFloat() * this.dotsStep
                }
                else {
                    // Unused dots slide left off the row and fade out.
                    dot.targetX = -this.dotsStartPos.x
                    dot.targetAlpha = 0f
                }

                // A shrinking row hides at once, while a growing row reveals dot by dot, 5 time
                // units apart.
                if (this.dotsPrevN > currentN) dot.waitTime = 0f
                else dot.waitTime = dot.n.toFloat() * 5f
            }

            /** Plus dot **/
            this.dotsT.setText("+${max(1, currentN - this.dotsMaxN)}")

            if (currentN - this.dotsMaxN > 0) {
                // Applies the dot brightness rule to the first tile beyond the seven shown.
                if (player.level == pfLevel) this.dotsTTargetAlpha = if (currentMax - this.dotsMaxN > player.tile) 1f else 0.5f
                else this.dotsTTargetAlpha = if (player.level <= pfLevel) 1f else 0.5f
            }
            else this.dotsTTargetAlpha = 0f

            this.dotsPrevN = currentN
            this.dotsPrevPL = player.level
            this.dotsPrevPT = player.tile
            this.dotsPrevSL = pfLevel
            this.dotsPrevST = pfTile
        }

        if (force) this.dotsT.alpha = this.dotsTTargetAlpha
        else {
            // Eases the "+N" alpha with k = 4/gameAnimF.
            this.dotsT.alpha = (this.dotsT.alpha * (4f / RenneNor.gameAnimF) + this.dotsTTargetAlpha) * (1f / ((4f / RenneNor.gameAnimF) + 1f))
        }

        /** Update all children dots **/
        var i = 0; while (i < this.dots.size) {
            val dot = this.dots[i]
            dot.update(force)

            i += 1
        }
    }
}
