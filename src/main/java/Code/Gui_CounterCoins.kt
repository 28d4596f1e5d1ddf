/*
 * Draws the coin counter in the top corner: a coin icon with a pulse copy behind it, a dimmed
 * caption, the number, and a shop button to its right. prepare builds and places the children and
 * then calls update(true) so everything snaps into place. After that, update eases alpha, icon and
 * number positions toward their targets, and its timers count down by gameAnimF on each call. The
 * companion fields are shared: coins_unlocked is also read by the dash combo counter, and coinPos
 * is rewritten on each update with the icon's position.
 */
package Code

import GdxExtensions.SKAlphaAction

import RenneNor.SKNode
import RenneNor.SKSpriteNode
import RenneNor.gameAnimF

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction
import com.badlogic.gdx.utils.Align

class Gui_CounterCoins: SKNode() {
    /**
     * update switches the node's x between show_x and hide_x, using show_x whenever alpha is above
     * zero.
     */
    private val show_x = -Consts.SCREEN_CENTER_X
    private val hide_x = Consts.SCREEN_CENTER_X
    /**
     * Countdown that runs before the counter fades in. It is set back to 5 once the counter is
     * fully hidden, and zeroed when room_n is above 0.
     */
    private var showDelay = 5f
    /**
     * While this is positive, the hide branch only counts down, so the counter stays visible for a
     * while after coins are spent or while coins are in flight.
     */
    private var hideDelay = 0f

    private val ico = SKSpriteNode(TexturesController.get("gui_coin_m"))
    private val icoPulse = SKSpriteNode(TexturesController.get("gui_coin_m"))

    private val tName = Mate.getNewLabelNode(0xFFFFFF, 18f, Align.right, fontName = Consts.FONT_R)
    private val tNum = Mate.getNewLabelNode(0xFFFFFF, 37f, Align.right, fontName = Consts.FONT_L)
    /**
     * The rightmost x the number may reach, used when the button slides away.
     */
    private val tNumMaxX = Consts.SCREEN_WIDTH - Consts.SIZED_FLOAT(18f, true)
    private val tNumBtnShift = Consts.SIZED_FLOAT(30f)

    private val btnPlus = SimpleButton()
    /**
     * Starts at -1 so the first update differs and sets the label. The prevCoins >= 0 check also
     * keeps that first set silent.
     */
    private var prevCoins = -1

    /**
     * Sounds stay blocked until this reaches zero. Each sound played restarts it at 4.
     */
    private var sound_ban_time = 30f
    /**
     * The last sound index, passed back into Mate.randomInt on the next pick.
     */
    private var sound_n = 10
    /**
     * One-shot flag: it is cleared as soon as a sound has played.
     */
    private var playSound = false
    fun setPlaySound(v: Boolean) { playSound = v }


    /**
     * Picks the quick or slow easing for the icon's x in update.
     */
    private var fastIcoTween = true
    fun checkLang() {
        tName.setText(Locals.getText("COMMON_textCrystals"))
    }


    fun prepare() {
        this.zPosition = 100f
        this.position.x = hide_x
        this.position.y = Consts.SCREEN_HEIGHT - Consts.SCREEN_PADDING_TOP
        this.alpha = 0f

        checkLang()

        tName.position.x = Consts.SCREEN_WIDTH - Consts.SIZED_FLOAT(14.5f, true)
        tName.position.y = Consts.SIZED_FLOAT(-33f, true)

        tNum.position.x = tNumMaxX
        tNum.position.y = Consts.SIZED_FLOAT(-80f, true)

        tName.zPosition = 1f
        tNum.zPosition = 2f

        tName.alpha = 0.5f

        btnPlus.prepare("coins_shop", CGSize(
                Consts.SIZED_FLOAT(80f),
                Consts.SIZED_FLOAT(80f))
                , "gui_btn_more_coins")
        // This depends on tNum's y, so tNum must be placed before it.
        btnPlus.setShowTransform(CGPoint(
                tNumMaxX - Consts.SIZED_FLOAT(19f),
                tNum.position.y + Consts.SIZED_FLOAT(20f)
        ), delay = 0)
        // This reads showPos, so it must follow setShowTransform.
        btnPlus.setHideTransform(CGPoint(
                Consts.SCREEN_WIDTH + Consts.SIZED_FLOAT(60f),
                btnPlus.showPos.y
        ), force = true, delay = 0)
        btnPlus.setText(textPos = CGPoint(0f, -Consts.SIZED_FLOAT(20f)), textSize = Consts.SIZED_FLOAT(35f))
        btnPlus.setAdditionalTouchBorder(Consts.SIZED_FLOAT(40f))
        btnPlus.show()


        ico.size.width = Consts.COIN_SIZE_M.width
        ico.size.height = Consts.COIN_SIZE_M.height
        // Takes the button's y after show(), so these lines must stay after it.
        ico.position.y = btnPlus.position.y

        icoPulse.size.width = ico.size.width
        icoPulse.size.height = ico.size.height
        icoPulse.position.x = ico.position.x
        icoPulse.position.y = ico.position.y
        icoPulse.zPosition = -0.1f


        this.addActor(icoPulse)

        this.addActor(ico)

        this.addActor(tNum)
        this.addActor(tName)


        this.addActor(btnPlus)
        btnPlus.zPosition = 3.0f //на самый верх


        // Snaps alpha, positions and the label without easing.
        update(true)
    }

    fun update(immediately: Boolean = false) {
        if (sound_ban_time > 0f) sound_ban_time -= gameAnimF

        // A latch: nothing in this class sets it back to false.
        if (!coins_unlocked) {
            if (CoinsController.coins_visual > 0) coins_unlocked = true
            else if (BonusesController.unlockedContains("coins")) coins_unlocked = true
        }
        if (prevCoins != CoinsController.coins_visual) {
            // The icon tweens fast when the digit count changes, for example 99 to 100, because
            // the label's width jumps.
            fastIcoTween = Mate.numDigits(prevCoins) != Mate.numDigits(CoinsController.coins_visual)
            // When coins go down, the counter is held visible for 60 time units.
            if (prevCoins > CoinsController.coins_visual) {
                hideDelay = 60f
            } else if (sound_ban_time <= 0f && tNum.text != "" && prevCoins >= 0) {
                sound_ban_time = 4f
                val r = Mate.randomInt(1, 10, sound_n)

                if (playSound) {
                    AudioController.playSound("crystal_reached_bank_" + r)
                    playSound = false
                }
                sound_n = r
            }
            // Negative visual values show as 0.
            prevCoins = Math.max(0, CoinsController.coins_visual)
            tNum.setText(Mate.intToText(prevCoins))
        }

        /////Показываем-прячем счётчик кристаллов

        fastIcoTween = fastIcoTween || btnPlus.shown
        // A labelled do-while(false): break@lab jumps to the show branch, and break@visibility
        // skips all remaining visibility code.
        visibility@ do {
            lab@ do {
                if (Index.gui.coins.size > 0) break@lab
                else if (Vars.inGame) {
                    if (!Index.gui.counterBonusShield.locked
                            || !Index.gui.counterBonusEneSpeed.locked
                            || !Index.gui.counterBonusPetSpeed.locked) break@lab
                    if (coins_unlocked) break@lab
                } else {
                    if ((!Index.gui.fail.isHidden && coins_unlocked && Game.failpreview_is_hidden)
                            || (Index.room_n == 1 && (coins_unlocked || Vars.world > 0)))
                        break@lab
                }

                //прячем счётчик
                if (Index.roomInTitle()) hideDelay = 0f

                if (hideDelay > 0f) {
                    hideDelay -= gameAnimF
                    break@visibility
                } else {
                    alpha = if (immediately) 0f
                    else (alpha * Consts.GUI_TWEEN_POWER + 0f) * Consts.GUI_TWEEN_F
                }
                // Small alpha snaps to 0 and marks the node hidden, which re-arms the show delay.
                if (alpha < 0.01f) {
                    alpha = 0f
                    isHidden = true
                    showDelay = 5f
                }
                break@visibility

            } while (false)

            //мы показываем счётчик
            if (Index.room_n > 0) showDelay = 0f
            if (showDelay > 0f) {
                showDelay -= gameAnimF
            } else {
                alpha = if (immediately) 1f
                else (alpha * Consts.GUI_TWEEN_POWER + 1f) * Consts.GUI_TWEEN_F
                // While coins are still in flight, the hide hold is kept topped up at 60.
                if (Index.gui.coins.size > 0) hideDelay = 60f
                isHidden = false
            }
        } while (false)


        // pushZOnTop sets z to 10000, which is above 1000, so the button hides then and also
        // during gameplay.
        if (Vars.inGame || this.zPosition > 1000f) {
            if (btnPlus.shown) btnPlus.hide()
        } else {
            if (!btnPlus.shown) btnPlus.show()
        }
        btnPlus.update()

        //положение числа и иконки рядом с кнопкой
        val expected = Math.min(tNumMaxX, btnPlus.position.x - tNumBtnShift)
        if (expected > tNum.position.x && !immediately) tNum.position.x = (tNum.position.x * Consts.GUI_TWEEN_POWER + expected) * Consts.GUI_TWEEN_F
        else tNum.position.x = expected
        // The icon sits to the left of the number's measured width, plus 0.75 of the shift.
        val expectedX = tNum.position.x - tNum.calculateAccumulatedFrame(CGRect.tempZero()).width - tNumBtnShift * 0.75f
        if (immediately) {
            ico.position.x = expectedX
            icoPulse.position.x = expectedX
        }
        else if (fastIcoTween) {
            // (x/g + e)/(1/g + 1) equals (x + e*g)/(1 + g). With g = 1, x moves halfway to e on
            // each call.
            ico.position.x = (ico.position.x * 1f / gameAnimF + expectedX) * (1f / (1f / gameAnimF + 1f))
            icoPulse.position.x = (icoPulse.position.x * 1f / gameAnimF + expectedX) * (1f / (1f / gameAnimF + 1f))
        } else {
            // With g = 1 this is (9x + e)/10, so x moves 10% of the way per call.
            ico.position.x = (ico.position.x * 9f / gameAnimF + expectedX) * (1f / (9f / gameAnimF + 1f))
            icoPulse.position.x = (icoPulse.position.x * 9f / gameAnimF + expectedX) * (1f / (9f / gameAnimF + 1f))
        }

        this.position.x = if (this.alpha > 0.0f) show_x else hide_x

        // This always adds show_x, even while the node sits at hide_x.
        coinPos.x = show_x + ico.position.x
        coinPos.y = this.position.y + ico.position.y
    }

    fun pushZOnNormal() { zPosition = 100f }
    fun pushZOnTop() { zPosition = 10000f  }

    /**
     * The pulse copy starts at scale 1.35 and alpha 0. Its scale and alpha actions, added
     * separately, run together over a duration of 1, back to scale 1 and full alpha.
     */
    fun pulseAnimation() {
        val scaleTo = ScaleToAction()
        scaleTo.setScale(1f)
        scaleTo.duration = 1f
        scaleTo.interpolation = Interpolation.linear

        icoPulse.setScale(1.35f)

        val alphaTo = SKAlphaAction()//плагин in gdxextensions
        alphaTo.alpha = 1f
        alphaTo.duration = 1f
        alphaTo.interpolation = Interpolation.linear

        icoPulse.alpha = 0f

        // This drops an unfinished pulse so a restart does not stack actions.
        icoPulse.clearActions()
        icoPulse.addAction(scaleTo)
        icoPulse.addAction(alphaTo)
    }


    companion object {
        /**
         * Once true, it stays true here. onDash in the dash combo counter also checks it.
         */
        var coins_unlocked = false
        /**
         * update writes x and y into this point in place.
         */
        val coinPos = CGPoint.zero
    }
}
