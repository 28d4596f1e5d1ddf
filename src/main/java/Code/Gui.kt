/*
 * Holds the in-game HUD: counters, flying coins, a fail screen and one popup at a time with a
 * queue behind it. Each frame, update() first moves the popup queue forward, then steps and culls
 * the coins, then ticks every counter and the fail screen. prepare() has to run before any of
 * this, because it registers the node as Index.gui and attaches the counters. Coin value is
 * credited to CoinsController as soon as a coin is spawned. A deferred save can be armed so that
 * it runs once the last coin is gone.
 */
package Code

import RenneNor.SKNode

class Gui: SKNode() {

    var popup: SimplePopup? = null
    /**
     * Goes down by one on each checkPopups call, and a queued popup is only dropped once it
     * reaches zero; every addPopup call overwrites it.
     */
    var popup_show_delay = 0
        private set
    /**
     * Set by throwCoins when waitAndSave is true; cleared in onCoinRemoved when the coin list
     * empties, which also triggers the save.
     */
    private var wait_for_coins_and_save = false

    val popupsQueue: MutableList<SimplePopup> = mutableListOf()
    val coins: MutableList<Gui_Coin> = mutableListOf()

    val counterBonusShield = Gui_CounterBonus_Shield()
    private var counterBonusShieldSuper = Gui_CounterBonus_ShieldSuper()
    val counterBonusEneSpeed = Gui_CounterBonus_EneSpeed()
    val counterBonusPetSpeed = Gui_CounterBonus_PetSpeed()
    val counterComboDashFast = Gui_CounterCombo_DashFast()
    val counterComboDashLong = Gui_CounterCombo_DashLong()
    val counterLevel = Gui_CounterLevel()
    val counterCoins = Gui_CounterCoins()
    val counterQuestComplete = Gui_CounterQuestComplete()
    val inGameText = Gui_InGameText()
    var fail = Gui_Fail()
        private set
    private val thrower = Gui_Thrower()

/**
 * Zero or negative amounts spawn nothing; otherwise the amount is added to CoinsController.coins
 * right away, at spawn time.
 */
fun addCoin(x: Float, y: Float, resetWait: Boolean = false, dropFactor: Float = 1f, isSingle: Boolean = false, waitTime: Float = 0f, amount: Int = 1, coinScale: Float = 1f, coinAlpha: Float = 1f, zPosition: Float = 0f, speedDropVectorOrNull: CGPoint? = null, pauseOnPopup: Boolean = true) {
        if (amount <= 0) return
        val obj = Gui_Coin()
        obj.prepare(resetWait, dropFactor, isSingle, waitTime, coinScale, coinAlpha, speedDropVectorOrNull)
        obj.amount = amount
        obj.position.x = x
        obj.position.y = y
        obj.pause_on_popup = pauseOnPopup

        obj.zPosition = zPosition

        coins.add(obj)
        addActor(obj)

        CoinsController.coins += amount
    }

    fun addPopup(p:SimplePopup, immediate:Boolean = true, hideCurrent:Boolean = false, urgent:Boolean = false, popup_show_delay:Int = 0) {

        if (hideCurrent) {
            hidePopup()
        }

        this.popup_show_delay = popup_show_delay

        // Drops the popup at once only when none is showing and immediate is false; in every other
        // case it is queued, and urgent puts it at the front so it is taken next.
        if (popup == null && !immediate) {
            dropPopup(p)
        }
        else {
            //add popup to queue
            if (urgent) popupsQueue.add(0, p)
            else popupsQueue.add(p)
        }
    }

    /**
     * True while a popup is shown or queued; when neither holds, it also clears
     * Gui_BluredBg.last_prepared_texture as a side effect.
     */
    fun atPopup():Boolean {
        if (popup != null) return true
        if (popupsQueue.count() > 0) return true
        Gui_BluredBg.last_prepared_texture = null
        return false
    }

    fun checkCoins() {
        val hasPopup = popup != null

        var i = 0
        // i is not advanced after a removal, so the coin that shifts into slot i is still checked;
        // update returning true means the coin is finished.
        while (i < coins.count()) {

            if (coins[i].update(hasPopup)) {
                coins.removeAt(i)
                onCoinRemoved()
                continue
            }

            i++
        }
    }

    fun checkPopups() {
        if (popup_show_delay > 0) popup_show_delay--

        if (atPopup()) {

            // Touch input goes to layer 1 while any popup is shown or queued, and back to layer 0
            // otherwise.
            touchesController.active_layer = 1

            if (popup != null) {
                popup!!.update()
            }

            else {

                if (popupsQueue.count() > 0) {
                    if (popup_show_delay <= 0) {
                        (Index.callback_post_update).add(){
                            dropPopup(popupsQueue.removeAt(0))
                            if (logginLevel >= 2) println("MADE POSTUPDATE:: DROP POPUP")
                        }
                    }
                }
            }
        }
        else {
            touchesController.active_layer = 0
        }
    }

    fun clearPopupsQueue() {
        popupsQueue.clear()
    }

    /**
     * Any current popup is closed before the new one replaces it, and the new popup is prepared
     * before it is added as an actor.
     */
    fun dropPopup(p: SimplePopup) {
        if (popup != null) {
            popup!!.close()
            popup = null
        }
        popup = p
        popup!!.prepare()
        if (popup != null) this.addActor(popup!!)
    }

    /**
     * With z true, only a popup flagged isBlocker is hidden; with z false, any current popup is
     * hidden.
     */
    fun hidePopup(z: Boolean = false) {
        if (popup != null) {
            if (z) {
                if (popup!!.isBlocker) popup?.hide()
            }
            else {
                popup!!.hide()
            }
        }
    }

    fun onCoinRemoved() {
        if (wait_for_coins_and_save && coins.size <= 0) {
            wait_for_coins_and_save = false
            if (!Vars.inGame) {
                Saves.push()
                gameCenter.saveProgress()
            }
        }
    }

    fun onLevelStart() {
        counterBonusShield.onLevelStart()
        counterBonusPetSpeed.onLevelStart()
        counterBonusEneSpeed.onLevelStart()
    }

    fun prepare() {
        Index.gui = this
        // Shifts the whole HUD down by the screen's centre Y, with a high zPosition.
        position.y = -Consts.SCREEN_CENTER_Y.toFloat()
        zPosition = 1000f

        counterBonusShield.prepare()
        counterBonusShield.zPosition = -500f
        counterBonusShieldSuper.prepare()
        counterBonusShieldSuper.zPosition = -500f
        counterBonusEneSpeed.prepare()
        counterBonusEneSpeed.zPosition = -500f
        counterBonusPetSpeed.prepare()
        counterBonusPetSpeed.zPosition = -500f
        counterComboDashFast.prepare()
        counterComboDashFast.zPosition = -500f
        counterComboDashLong.prepare()
        counterComboDashLong.zPosition = -500f
        counterQuestComplete.prepare()
        counterQuestComplete.zPosition = -500f
        inGameText.prepare()
        inGameText.zPosition = -500f

        addActor(counterLevel)
        counterLevel.prepare()
        addActor(counterCoins)
        counterCoins.prepare()
        addActor(thrower)
        thrower.prepare()
        thrower.zPosition = -501f

        fail.isHidden = true
    }

    var need_rebuild_fail = false
    /**
     * A fresh Gui_Fail is built only when a rebuild was requested and the current one is not
     * showing; otherwise the existing instance is shown again.
     */
    fun showFail() {
        if (!fail.shown) {
            if (need_rebuild_fail) {
                need_rebuild_fail = false
                fail = Gui_Fail()
            }
        }
        fail.show()
    }

    /**
     * Splits amount into coins of 10000, 1000, 100 or 1, largest first by the remaining total. For
     * example, 2350 gives one 1000 coin (leaving 1350), twelve 100 coins (leaving 150), then 150
     * coins of 1, for 163 coins in all.
     */
    fun throwCoins(amount: Int = 1, x: Float = 0f, y: Float = Consts.SCREEN_PADDING_BOTTOM+Consts.SCREEN_SAFE_AREA_HEIGHT*0.5f, resetWait: Boolean = false, single: Boolean = false, waitStep: Float = 1f, dropFactor: Float = 1.5f, waitAndSave: Boolean = false, pauseOnPopup: Boolean = true) {
        if (amount <= 0) return

        if (waitAndSave) wait_for_coins_and_save = true

        var rest = amount
        var i = 0
        while (rest > 0) {
            var coinValue = 1
            // Denominations are chosen from the remaining amount, so the last 200 or fewer are
            // always thrown as single-value coins.
            if (rest > 50000) {
                coinValue = 10000
            }
            else if (rest > 2000) {
                coinValue = 1000
            }
            else if (rest > 200) {
                coinValue = 100
            }

            // Each coin waits i*0.1*waitStep so the coins are staggered. A lone coin is
            // always single.
            addCoin(x, y, resetWait, dropFactor, amount <= 1 || single, i.f*0.1f*waitStep, coinValue, pauseOnPopup = pauseOnPopup)
               rest -= coinValue
            i++
        }
        // One sound plays per throw, however many coins are spawned.
        AudioController.playSound("pet_took_bonus_crystal")
    }

    fun update() {
        checkPopups()
        checkCoins()

        thrower.update()

        counterBonusShield.update()
        counterBonusShieldSuper.update()
        counterBonusEneSpeed.update()
        counterBonusPetSpeed.update()
        counterComboDashFast.update()
        counterComboDashLong.update()
        counterLevel.update()
        counterCoins.update()
        counterQuestComplete.update()
        inGameText.update()

        fail.update()
        // If a rebuild is requested while the fail screen is up, it is hidden first, and showFail
        // runs from the hide callback to build and show the new instance.
        if (need_rebuild_fail && fail.shown) fail.hide() {
            showFail()
        }
    }
}
