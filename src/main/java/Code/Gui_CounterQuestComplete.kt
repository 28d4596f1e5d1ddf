/*
 * Shows a floating bonus icon when a quest completes and pays out that quest's crystal reward.
 * prepare must run once first to size the two sprites and add them under the wobbling main node.
 * questComplete attaches the node to the gui, resets the timer and the glow, pays any reward still
 * pending, then stores the new reward. update, called each frame while attached and no popup is
 * open, wobbles and fades in the icon, brightens the glow after half its life, and at the end pays
 * the reward and detaches. reward_got makes sure a stored reward is paid at most once.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF
import com.badlogic.gdx.math.MathUtils
import kotlin.math.min

class Gui_CounterQuestComplete: SKNode() {

    private var reward = 0
    private var reward_got = false
    private var show_counter = 0.0f
    /**
     * Wobble amplitude, applied to both axes of main.
     */
    private val main_shift = Consts.SIZED_FLOAT(3.0f)
    /**
     * Lifetime in gameAnimF units: the glow starts growing after 20 and the node is removed after
     * 40.
     */
    private val show_life = 40.0f
    private val glow_alpha_speed = 0.025f

    private val main = SKNode()
    private val imgG = SKSpriteNode(texture = TexturesController["bonus_upgrade_glow"])
    private val imgN = SKSpriteNode(texture = TexturesController["bonus_upgrade"])

    fun prepare() {
        imgN.size.width = Consts.SIZED_FLOAT(140.0f)
        imgN.size.height = imgN.size.width
        imgG.size = imgN.size

        main.addActor(node = imgG)
        main.addActor(node = imgN)

        addActor(node = main)

        position.y = Consts.SCREEN_SAFE_AREA_HEIGHT - Consts.SIZED_FLOAT(93.0f, true, false, true) + Consts.SCREEN_PADDING_BOTTOM
    }

    fun questComplete() {
        if (logginLevel >= 2) println("QUEST COMPLETE")
        BonusesController.getProgressUpgrade()?.let {
            if (it.getReward() > 0) {
                if (parent == null) Index.gui.addActor(node = this)
                imgG.alpha = 0.0f
                show_counter = 0.0f
                // Pays out any reward still stored from an earlier quest before it is overwritten;
                // reward_got is then cleared so the new reward can be paid.
                releaseReward()
                reward_got = false
                reward = it.getReward()
                Index.gui.inGameText.showText(text = Locals.getText("COMMON_questComplete"))
                AudioController.playSound("task_complete")
            }
        }
    }

    fun releaseReward() {
        // Both questComplete and the end of update call this, so the flag keeps a reward from
        // being paid twice.
        if (reward_got) return
        Index.gui.throwCoins(amount = reward,
                x = position.x,
                y = position.y,
                resetWait = false,
                single = false,
                waitStep = 1.0f,
                dropFactor = 0.7f,
                waitAndSave = true,
                false
        )
        statistic.addCrystals(item = "quest",
                              type = "ingame",
                              amount = reward
        )

        reward_got = true
        reward = 0
    }
    
    fun update() {
        if (parent == null) return
        // The counter is frozen while a popup is open, so the reward is never paid during a popup.
        if (Index.gui.atPopup()) return

        show_counter+=gameAnimF
        // The two axes use different frequencies (x period about 12.6 units, y about 20), so the
        // icon drifts along a looping path instead of a line.
        main.position.x = MathUtils.sin(show_counter*0.5f)*main_shift
        main.position.y = MathUtils.sin(show_counter*0.314159f)*main_shift
        main.alpha+=0.05f*gameAnimF
        main.alpha = min(1.0f,main.alpha)

        // At 0.025 per unit from 0, the glow reaches only about 0.5 when the node is removed at
        // 40, since it grows for 20 units.
        if (show_counter > show_life*0.5f) {
            imgG.alpha+=glow_alpha_speed*gameAnimF
            imgG.alpha = min(1.0f,imgG.alpha)
        }

        // After detaching, the parent check at the top stops further updates until questComplete
        // attaches the node again.
        if (show_counter > show_life) {
            releaseReward()
            parent?.removeActor(node = this)
        }
    }
}
