package Code

import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import kotlin.math.max

/**
 * The burst left where the pet took an upgrade bonus: the upgrade icon swells and fades with its
 * glow. When it has faded, the upgrades are checked again, and a change in shields flies to the
 * shield counter (Gui_BonusUpgrade_ShieldsChanged).
 */
class TileBonusUpgradeVisualization : UpdateNode() {

    companion object {
        private const val life = 30f
    }

    private val main = SKSpriteNode(TexturesController["bonus_upgrade"])
    private val glow = SKSpriteNode(TexturesController["bonus_upgrade_glow"])
    private var counter = 0f
    private var upgrade: Upgrade? = null

    fun prepare(wlt: Upgrade) {
        upgrade = wlt
        if (logginLevel >= 2) println("UPGRADE VISUALIZATION :: $wlt")

        // Upgrade icons are square, at 90% of the standard bonus width, as on the tile.
        main.size.width = Consts.BONUS_SIZE_M.width * 0.9f
        main.size.height = main.size.width
        glow.size.width = main.size.width
        glow.size.height = main.size.height
        glow.alpha = 0.6f
        // the glow draws underneath
        addActor(glow)
        addActor(main)

        counter = 0f
        zRotation = -Vars.getGameZRotation()
        super.prepare()
    }

    override fun update() {
        if (closed) return
        counter += gameAnimF
        val t = Math.min(1f, counter / life)

        // keeps the icon upright as the game turns
        zRotation = -Vars.getGameZRotation()
        main.setScale(1f + t)
        main.alpha = max(0f, 1f - t)
        glow.setScale(1f + t * 1.5f)
        glow.alpha = max(0f, 0.6f * (1f - t))

        if (t >= 1f) finish()
    }

    private fun finish() {
        val shields_before = BonusesController.part_shields
        BonusesController.checkUpgrades()
        val shields_change = BonusesController.part_shields - shields_before
        if (shields_change != 0) Gui_BonusUpgrade_ShieldsChanged().prepare(shields_change)
        upgrade = null
        close()
    }
}
