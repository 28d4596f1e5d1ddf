/*
 * A coin sprite that may scatter, waits, then homes in on Gui_CounterCoins.coinPos. prepare sets
 * its start velocity, wait, alpha and scale. update runs once per frame with the popup state and
 * returns true once the coin is closed. close removes it from parent_2, adds amount to
 * CoinsController.coins_visual and turns on the counter's sound.
 */
package Code

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.MathUtils

class Gui_Coin : SKNode() {
    private val main: SKSpriteNode = SKSpriteNode(TexturesController["gui_coin_m"])
    var amount: Int = 1
    var pause_on_popup: Boolean = true
    private var closed: Boolean = false
    private var isSingle: Boolean = false
    private var speedX = 0f
    private var speedY = 0f
    private var speedDropPower = 0.03f * Consts.SCENE_HEIGHT
    private var waitCounter = 0f
    fun close() {
        closed = true
        if (parent_2 != null) parent_2?.removeActor(this)
        CoinsController.coins_visual += amount
        Index.gui.counterCoins.setPlaySound(true)
    }

    fun prepare(
        resetWait: Boolean, dropFactor: Float, isSingle: Boolean,
        waitTime: Float, scale: Float, alpha: Float, speedDropVectorOrNull: CGPoint?
    ) {

        main.size.width = Consts.COIN_SIZE_M.width * Consts.OS_SCALE
        main.size.height = Consts.COIN_SIZE_M.height * Consts.OS_SCALE
        addActor(main)


        this.isSingle = isSingle
        waitCounter = waitTime
        if (!isSingle) {
            // random drop direction and strength
            if (speedDropVectorOrNull == null) {
                val angle = MathUtils.PI * Mate.random() * 2
                // The field itself is scaled. With dropFactor 0 the coin gets no scatter speed and
                // no random wait.
                speedDropPower *= Mate.random() * dropFactor
                speedX = MathUtils.sin(angle) * speedDropPower
                speedY = MathUtils.cos(angle) * speedDropPower
            }
            if (waitCounter == 0f) waitCounter = Mate.random() * 15 * dropFactor
            this.alpha = alpha
            setScale(scale)
        }
        // An explicit vector replaces the velocity for single and scattered coins alike. resetWait
        // is applied last, so it also clears a random or given waitTime.
        if (speedDropVectorOrNull != null) {
            speedX = speedDropVectorOrNull.x
            speedY = speedDropVectorOrNull.y
        }
        if (resetWait) waitCounter = 0f


        if (isSingle) {
            this.alpha = 1f
            setScale(1.0f)
        }
    }

    fun update(popup_active: Boolean): Boolean {

        if (closed) {
            return true
        }

        // While paused the coin neither moves nor counts down its wait.
        if (popup_active && pause_on_popup) {
            return false
        }


        // slow down the drop speed
        val speedSmooth = 5.666668f / gameAnimF
        // Keeps s/(s+1) of the speed per update; with gameAnimF 1, s is 5.67 and speed falls to
        // 85% each update.
        speedX = (speedX * speedSmooth + 0f) * (1f / (speedSmooth + 1f))
        speedY = (speedY * speedSmooth + 0f) * (1f / (speedSmooth + 1f))


        // after the wait, fly toward the coins counter
        waitCounter -= gameAnimF
        if (waitCounter < 0) {
            val posSmoothX = 49f / gameAnimF
            // At gameAnimF 1, each axis closes 1/50 of the remaining gap per update, and the
            // velocity is also pulled toward the counter.
            position.x = (position.x * posSmoothX + Gui_CounterCoins.coinPos.x) * (1f / (posSmoothX + 1f))
            val posSmoothY = 49f / gameAnimF
            position.y = (position.y * posSmoothY + Gui_CounterCoins.coinPos.y) * (1f / (posSmoothY + 1f))
            speedX += (Gui_CounterCoins.coinPos.x - position.x) * 0.006666667f * gameAnimF
            speedY += (Gui_CounterCoins.coinPos.y - position.y) * 0.006666667f * gameAnimF


            // fade and shrink near the counter, close when reached
            val dx = Gui_CounterCoins.coinPos.x - position.x
            val dy = Gui_CounterCoins.coinPos.y - position.y
            val dist2 = dx * dx + dy * dy
            // Fading starts within ten times the closing distance, because 100 times the squared
            // radius is the square of ten radii. At gameAnimF 1, alpha and scale keep 39/40 each
            // update.
            if (dist2 < 100 * minDist2) {
                val alphaSmooth = 39.00004f / gameAnimF
                alpha = (alpha * alphaSmooth + 0f) * (1f / (alphaSmooth + 1f))
                val scaleSmooth = 39.00004f / gameAnimF
                setScale((xScale * scaleSmooth + 0f) * (1f / (scaleSmooth + 1f)))
            }
            if (dist2 < minDist2) {
                close()
                return true
            }
        }

        // A closing coin returns before this, so its final position is not advanced.
        position.x += speedX * gameAnimF
        position.y += speedY * gameAnimF

        return false
    }

    companion object {
        private val minDist2 = Consts.SIZED_FLOAT(10f) * Consts.SIZED_FLOAT(10f)
    }
}
