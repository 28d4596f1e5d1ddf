/*
 * Connects the game's in-app purchase layer to gdx-pay, using Google Play Billing or the Huawei
 * purchase manager depending on the constructor flag. connectWithCallback builds an offer config
 * from the crystal packs, remove-ads, skins and the weekly subscription, then installs the manager
 * with this object as the observer. Store callbacks from the PurchaseObserver methods are passed
 * to the game thread with Gdx.app.postRunnable. There, apply, setPremiumMembership and
 * checkPlayPass grant items or rewrite global Consts tuning. The single fields onBought and
 * currentSkuInFlow carry state from buyProduct to those callbacks, and each new purchase
 * overwrites them.
 */
package com.jalrerex.orbia

import Code.AudioController
import Code.BoostersController
import Code.Consts
import Code.DailyRewardsController
import Code.Gui_Fail
import Code.IAPsControllerBase
import Code.Index
import Code.MarksController
import Code.Mate
import Code.Popup_AdsRemoved
import Code.Popup_EmergencyShield
import Code.Popup_NoInternet
import Code.Popup_PleaseWait
import Code.Popup_Shop
import Code.Saves
import Code.SimplePopup
import Code.Vars
import Code.adsController
import Code.iAPsController
import Code.printError
import Code.statistic

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.pay.ItemAlreadyOwnedException
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.OfferType
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
import com.badlogic.gdx.pay.android.huawei.HuaweiPurchaseManager

import kotlin.math.max

class IAPControllerGdxPay(private val activity: AndroidLauncher, private val isGooglePlay: Boolean) : IAPsControllerBase(), PurchaseObserver {
    /**
     * Within this class it is set only by handleInstall, through setConnected(true).
     */
    override var connected = false
        private set
    /**
     * True from the install call until handleInstall or handleInstallError. While it is true, a
     * second connectWithCallback reports false instead of installing again.
     */
    private var connecting = false
    /**
     * The SKU of the latest purchase call. It is not cleared afterwards, and it is read to resolve
     * an already-owned error and to decide whether a failed flow reopens the shop.
     */
    private var currentSkuInFlow: String? = null
    private val purchaseManager: PurchaseManager
    /**
     * Callback for the current purchase. It is invoked and then nulled once a purchased
     * transaction or an already-owned result is handled.
     */
    private var onBought: (() -> Unit)? = null
    /**
     * Single slot for a pending connect result. A later connectWithCallback replaces it, and
     * whichever install outcome arrives first invokes and clears it.
     */
    private var onConnectinComplete: ((Boolean) -> Unit)? = null
    /**
     * Remove-ads and skin SKUs granted through apply. Access is wrapped in synchronized on the set
     * itself.
     */
    private val boughtSet = mutableSetOf<String>()
    /**
     * Set by every connectWithCallback call, so the foreground reconnect in initSafetyConnect
     * happens only after the game has asked to connect at least once.
     */
    private var manualConnectTried = false

    init {
        if (isGooglePlay) {
            purchaseManager = PurchaseManagerGoogleBilling(activity)
            // On Google Play, each return to the foreground reruns initSafetyConnect.
            activity.logic.onAppForegroundEvent += { initSafetyConnect(this) }
        } else {
            purchaseManager = HuaweiPurchaseManager(activity)

            // The Huawei manager needs the activity results forwarded to it; the trailing Unit
            // makes the lambda return Unit.
            activity.logic.onActivityResultEvent += { requestCode, resultCode, data ->
                (purchaseManager as HuaweiPurchaseManager).onActivityResult(requestCode, resultCode, data)
                Unit
            }
        }
    }

    /**
     * Registered only on the Google Play path, which is why the cast to
     * PurchaseManagerGoogleBilling is used. If there is no connection it retries one; otherwise it
     * refreshes the offer details.
     */
    private fun initSafetyConnect(controller: IAPControllerGdxPay)
    {
        if(controller.manualConnectTried)
        {
            if (!controller.connected) {
                controller.connectWithCallback(null)
            } else {
                try {
                    (controller.purchaseManager as PurchaseManagerGoogleBilling).updateFetchOfferDetails() // FOR GOOGLE PLAY
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
            }
        }
    }

    override fun connect(callback: ((Boolean) -> Unit)?) {
        connectWithCallback(callback)
    }

    /**
     * Does nothing while disconnected. Results come back through handleRestore or
     * handleRestoreError.
     */
    override fun restore() {
        if (!connected) {
            return
        }

        purchaseManager.purchaseRestore()
    }

    override fun getLocalizedPrice(id: String): String {
        // Returns an empty string when the manager has no information for the id.
        return purchaseManager.getInformation(id)?.localPricing ?: ""
    }

    override fun buyProduct(prodID: String, popup: SimplePopup?, callOnBought: (() -> Unit)?) {
        if(!Mate.isConnectedToNetwork()) {
            Index.gui.addPopup(Popup_NoInternet(), false, true)
            // The caller's popup is queued again after the no-internet notice, so the user returns
            // to it.
            if(popup != null){
                Index.gui.addPopup(popup)
            }
            return
        }

        if (!connected) {
            // The purchase continues with the connection result: false shows the no-internet popup
            // instead of buying.
            connectWithCallback {
                buyProductAfterNetworkCheck(this, callOnBought, prodID, it)
            }
        } else {
            buyProductAfterNetworkCheck(this, callOnBought, prodID, true)
        }
    }

    /**
     * The connected parameter is the connect result passed in and shadows the property. The
     * purchase call is deferred until the please-wait popup is shown, and the callback and SKU are
     * stored just before it.
     */
    private fun buyProductAfterNetworkCheck(
        controller: IAPControllerGdxPay,
        callOnBought: (() -> Unit)?,
        prodID: String,
        connected: Boolean
    ) {
        if (connected) {
            controller.onStartPurchasing {
                onBought = callOnBought
                currentSkuInFlow = prodID
                purchaseManager.purchase(prodID)
            }
        } else {
            Index.gui.addPopup(Popup_NoInternet(), false, true)
        }
    }

    /**
     * Resets ads to enabled, then restores purchases and rechecks Play Pass, so ownership and ad
     * state are rebuilt from the store on each install.
     */
    override fun handleInstall() {
        Gdx.app.log("IAP", "Installed")
        connecting = false
        setConnected(true)
        adsController.disabled = false
        purchaseManager.purchaseRestore()
        checkPlayPass()

        // The connect callback runs on the game thread and is cleared, so it fires at most once.
        Gdx.app.postRunnable {
            onConnectinComplete?.invoke(true)
            onConnectinComplete = null
        }
    }

    override fun handleInstallError(e: Throwable) {
        Gdx.app.error("IAP", "Error when trying to install PurchaseManager", e)
        // Cleared so that a later connectWithCallback can try installing again.
        connecting = false

        Gdx.app.postRunnable {
            onConnectinComplete?.invoke(false)
            onConnectinComplete = null
        }
    }

    override fun handlePurchase(transaction: Transaction) {
        handlePurchase(transaction, false)
    }

    override fun handlePurchaseCanceled() {
        // Closes the wait popup and, unless the flow was the subscription, reopens the shop.
        Gdx.app.postRunnable {
            onEndPurchasing(false)
        }
    }

    /**
     * Performs the same refresh as handleInstall, but without touching the connection state.
     */
    fun handlePurchseInfoUpdated() {
        adsController.disabled = false
        purchaseManager.purchaseRestore()
        checkPlayPass()
    }

    override fun handlePurchaseError(e: Throwable) {
        if (e is ItemAlreadyOwnedException) {
            log("Already owned")
            val sku = currentSkuInFlow
            if(sku != null) {
                // The error carries no SKU, so the one recorded by buyProductAfterNetworkCheck is
                // granted. If none was recorded, nothing further happens here.
                Gdx.app.postRunnable { handleAlreadyOwned(sku, this) }
            }
        } else {
            Gdx.app.error("IAP", e.message ?: "")
            Gdx.app.postRunnable {
                onEndPurchasing(false)
            }
        }
    }

    override fun handleRestore(transactions: Array<Transaction>?) {
        if (transactions != null && transactions.isNotEmpty()) {
            // Premium is recomputed from the restored list, so a restore without a purchased
            // weekly subscription switches premium off. A null or empty list leaves it unchanged.
            val hasActivePremiumMembershipGDX = transactions.any {
                it.isPurchased && it.identifier == iAPsController.SUBSCR_ID_WEEKLY_PREMIUM
            }

            Gdx.app.postRunnable {
                setPremiumMembership(hasActivePremiumMembershipGDX)
            }

            for (transaction in transactions) {
                // Each transaction is reapplied with isRestore true, so grants happen without
                // popups or sounds.
                handlePurchase(transaction, true)
            }
        } else {
            Gdx.app.error("IAP", "Nothing to restore")
        }
    }

    override fun handleRestoreError(e: Throwable) {
        Gdx.app.error("IAP", "Error restoring purchases: " + e.message)
    }

    /**
     * Results are always posted to the game thread. If already connected with no callback, the
     * code falls through to the UI-thread block, which sees connected and returns.
     */
    fun connectWithCallback(callback: ((Boolean) -> Unit)?) {
        log("connecting...")

        manualConnectTried = true

        // The UI-thread block below repeats these checks because state may change before the
        // runnable runs.
        if (connected && callback != null) {
            Gdx.app.postRunnable { callback(true) }
            return
        }

        if (connecting) {
            Gdx.app.postRunnable { callback?.invoke(false) }
            return
        }

        // Replaces any callback still waiting from an earlier call.
        this.onConnectinComplete = callback
        activity.runOnUiThread {
            if (connected) {
                Gdx.app.postRunnable {
                    onConnectinComplete?.invoke(true)
                    onConnectinComplete = null
                }
                return@runOnUiThread
            }
            if (connecting) {
                Gdx.app.postRunnable {
                    onConnectinComplete?.invoke(false)
                    onConnectinComplete = null
                }
                return@runOnUiThread
            }
            try {
                val config = PurchaseManagerConfig()

                // Each offer keeps the Google id as its identifier, with a Huawei-specific id from
                // getPlatformSku.
                for (sku in getConsumableSkus()) {
                    config.addOffer(
                        Offer().setType(OfferType.CONSUMABLE).setIdentifier(sku)
                            .putIdentifierForStore("Huawei", getPlatformSku(sku))
                    )
                }

                for (sku in getNonConsumableSkus()) {
                    config.addOffer(
                        Offer().setType(OfferType.ENTITLEMENT).setIdentifier(sku)
                            .putIdentifierForStore("Huawei", getPlatformSku(sku))
                    )
                }

                // The subscription is registered without a Huawei-specific identifier.
                config.addOffer(
                    Offer().setType(OfferType.SUBSCRIPTION).setIdentifier(iAPsController.SUBSCR_ID_WEEKLY_PREMIUM)
                )

                connecting = true
                // The third argument asks gdx-pay to fetch offer information during install; the
                // outcome arrives in handleInstall or handleInstallError.
                purchaseManager.install(this, config, true)
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }
    }

    fun setConnected(conn: Boolean) {
        connected = conn
    }

    /**
     * Transactions that are not purchased are ignored entirely. For a purchased one, the game
     * thread closes the wait popup, grants the item, and invokes onBought once.
     */
    fun handlePurchase(transaction: Transaction, isRestore: Boolean) {
        if (transaction.isPurchased) {
            Gdx.app.postRunnable {
                onEndPurchasing(true)

                if(transaction.identifier == iAPsController.SUBSCR_ID_WEEKLY_PREMIUM)
                {
                    if(!isRestore){
                        // A restore skips the ads-removed popup, but premium is still switched on.
                        Index.gui.addPopup(Popup_AdsRemoved())
                    }
                    this.setPremiumMembership(true)
                }
                else {
                    apply(transaction.identifier, !isRestore)
                }

                try {
                    onBought?.invoke()
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }
                onBought = null
            }
        }
    }

    /**
     * Grants with effects on, as if newly bought. Unlike handlePurchase, it does not call
     * onEndPurchasing.
     */
    private fun handleAlreadyOwned(sku: String, controller: IAPControllerGdxPay) {
        if(sku == iAPsController.SUBSCR_ID_WEEKLY_PREMIUM)
        {
            controller.setPremiumMembership(true)
        }
        else {
            controller.apply(sku, true)
        }
        try {
            onBought?.invoke()
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
        onBought = null
    }

    // The Huawei store uses its own product ids derived from the Google Play ones
    private fun getPlatformSku(sku: String): String {
        if (isGooglePlay) return sku
        // For example, com.jalrerex.orbia.x becomes com.jalrerex.orbia.huawei.x, while ids already
        // containing .huawei stay unchanged.
        return if (sku.contains(".huawei")) sku else sku.replace("com.jalrerex.orbia", "com.jalrerex.orbia.huawei")
    }

    /**
     * Routes by SKU to remove-ads, a crystal pack or a skin; any other SKU falls through with no
     * effect. The interstitial wait flag is cleared even when IAPs are ignored.
     */
    private fun apply(sku: String, playFXes: Boolean) {
        log("CONTROLLER APPLY: TRYING $sku")
        Gui_Fail.waiting_for_interstitial = false

        if(Consts.IGNORE_IAPS){
            log("IGNORE IAPS!!!")
            return
        }

        if (sku == Consts.IAP_ID_REMOVEADS) {
            // Recorded before the early return, so ownership is noted even when ads are already
            // disabled.
            synchronized(boughtSet) {
                boughtSet.add(sku)
            }
            if(adsController.disabled) return
            // When ads are unavailable, for example after premium or Play Pass set ADS_AVAILABLE
            // false, only the popup is hidden.
            if(Consts.ADS_AVAILABLE)
            {
                adsController.disable()
                Saves.push()

                if(playFXes) {
                    try {
                        AudioController.playSound("reward_1")

                        if (Popup_EmergencyShield.isActive()) {
                            Popup_EmergencyShield.close_on_remove_ads()
                        }

                        Index.gui.addPopup(Popup_AdsRemoved(), false, true)
                        adsController.onIAPPurchased()
                        Index.gui.fail.on_ads_removed()
                    } catch (e: Exception) {
                        printError("safetyRun error", e)
                    }
                }
            }
            else{
                Index.gui.hidePopup()
            }
            return
        }

        // Keys map to SKUs, and the matching key indexes COINS_SHOP. For example, a SKU stored
        // under p1 throws COINS_SHOP["p1"] coins.
        for ((k, v) in Consts.IAP_ID_CRYSTALSPACK) {
            if (v == sku) {
                Index.gui.hidePopup()

                // The cast throws if the entry is missing or is not an Int.
                val coins = Consts.COINS_SHOP[k] as Int
                Index.gui.throwCoins(coins, 0f, SimplePopup.global_show_y, waitAndSave = true)

                statistic.addCrystals(k, "iap", coins)

                try {
                    AudioController.playSound("reward_3")
                    adsController.onIAPPurchased()
                } catch (e: Exception) {
                    printError("safetyRun error", e)
                }

                Saves.push()
                return
            }
        }

        if (IAP_ID_SKINS?.contains(sku) == true) {
            if(playFXes) { Index.gui.hidePopup() }
            synchronized(boughtSet) {
                boughtSet.add(sku)
            }
            // The unlocked check keeps repeated restores from reapplying a skin that is already
            // owned.
            if(!MarksController.mark_unlocked(sku)) {
                MarksController.apply_iap(sku, if (playFXes) "purchase" else "", playFXes)
                Saves.push()
            }
            return
        }
    }

    private fun getConsumableSkus(): MutableList<String> {
        return IAP_ID_CRYSTALSPACK.map { x -> x.value }.toMutableList()
    }

    /**
     * IAP_ID_SKINS is loaded once. If loading fails, skins are left out of this config and the
     * next call tries again.
     */
    private fun getNonConsumableSkus(): MutableList<String> {
        val list = mutableListOf<String>()
        list.add(IAP_ID_REMOVEADS)
        if(IAP_ID_SKINS == null)
        {
            try {
                IAP_ID_SKINS = MarksController.iap_get_full_list()
            } catch (e: Exception) {
                printError("safetyRun error", e)
            }
        }
        IAP_ID_SKINS?.let { list.addAll(it) }
        return list
    }

    private fun log(msg: String) {
        println("IAPs: $msg")
    }

    private fun onStartPurchasing(callOnShown: () -> Unit) {
        // The purchase call in callOnShown starts only after this popup is shown.
        val popup = Popup_PleaseWait().setTimout(15f)
        popup.callOnShown = callOnShown
        Index.gui.addPopup(popup, false, true)
    }

    /**
     * On failure, the shop comes back except for subscription flows. The emergency shield popup is
     * re-queued when active, but on success only if nothing else is queued.
     */
    private fun onEndPurchasing(success: Boolean) {
        Index.gui.hidePopup(true)

        if (!success) {
            if(currentSkuInFlow != SUBSCR_ID_WEEKLY_PREMIUM){
                Index.gui.addPopup(Popup_Shop())
            }
            if (Popup_EmergencyShield.isActive()) Index.gui.addPopup(Popup_EmergencyShield())
        } else if (Popup_EmergencyShield.isActive() && Index.gui.popupsQueue.size <= 0) {
            Index.gui.addPopup(Popup_EmergencyShield())
        }
    }

    private fun checkPlayPass()
    {
        try {
            // Play Pass is detected when the p1 crystal pack costs 0 cents, or forced by
            // PUSH_PLAY_PASS_ON.
            val pricing = purchaseManager.getInformation(Consts.IAP_ID_CRYSTALSPACK["p1"] as String)?.priceInCents

            if ((pricing != null && pricing == 0) || Consts.PUSH_PLAY_PASS_ON) {
                // handleInstall resets adsController.disabled to false before calling here, so the
                // second condition reapplies Play Pass after each install even when the mode flag
                // is already set.
                if (!Vars.playPassMode || !adsController.disabled) {
                    System.out.println("Play Pass On")
                    Vars.playPassMode = true
                    Gdx.app.postRunnable { applyPlayPassOn() }
                }
            } else if (Vars.playPassMode) {
                Vars.playPassMode = false
                Gdx.app.postRunnable { applyPlayPassOff() }
                System.out.println("Play Pass Off")
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    /**
     * Writes the same tuning values as applyPremiumOn and flags the fail screen for a rebuild.
     */
    private fun applyPlayPassOn()
    {
        adsController.disable()
        Consts.ADS_AVAILABLE = false
        Consts.INTERVAL_INCOME_PERIOD_MS = 1000
        Consts.INTERVAL_INCOME_IDLE_SEC = 60
        Consts.COINS_TILE_F = 1.0f
        Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL = 9
        Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE = 2
        MarksController.playPassOn()
        Saves.push()
        Index.gui.need_rebuild_fail = true
    }

    /**
     * Restores the ad-supported tuning values and flags the fail screen for a rebuild.
     */
    private fun applyPlayPassOff()
    {
        Consts.ADS_AVAILABLE = true
        Consts.INTERVAL_INCOME_PERIOD_MS = 2000
        Consts.INTERVAL_INCOME_IDLE_SEC = 30
        Consts.COINS_TILE_F = 0.2f
        Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL = 4
        Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE = 1
        MarksController.playPassOff()
        Saves.push()
        Index.gui.need_rebuild_fail = true
    }

    /**
     * Acts only on a change of Vars.premiumMembership, so repeated restores do not reapply or
     * re-reward. The flag changes at once, while the tuning is applied later on the game thread.
     */
    private fun setPremiumMembership(on: Boolean) {
        try {
            if (on && !Vars.premiumMembership) {
                log("Premium Membership On")
                Vars.premiumMembership = true
                Gdx.app.postRunnable { applyPremiumOn() }
            } else if (!on && Vars.premiumMembership) {
                Vars.premiumMembership = false
                Gdx.app.postRunnable { applyPremiumOff() }
                log("Premium Membership Off")
            }
        } catch (e: Exception) {
            printError("safetyRun error", e)
        }
    }

    private fun applyPremiumOn() {
        adsController.disable()
        Consts.ADS_AVAILABLE = false
        Consts.INTERVAL_INCOME_PERIOD_MS = 1000
        Consts.INTERVAL_INCOME_IDLE_SEC = 60
        Consts.COINS_TILE_F = 1.0f
        Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL = 9
        Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE = 2
        MarksController.premiumOn()
        Saves.push()
        Index.gui.need_rebuild_fail = true

        val dc = DailyRewardsController
        // A negative day means premium has never been granted, so the 5000-coin bonus is given
        // only on the first activation.
        if(dc.last_premium_day < 0)
        {
            Index.gui.throwCoins(5000, 0f, SimplePopup.global_show_y, waitAndSave = true)
        }

        if(dc.last_premium_day != dc.currD())
        {
            // Applied at most once per day. For example, 2 becomes 5, while 7 stays 7.
            BoostersController.premium_daily_continue = max(BoostersController.premium_daily_continue, 5)
            dc.last_premium_day = dc.currD()
        }
    }

    private fun applyPremiumOff()
    {
        Consts.ADS_AVAILABLE = true
        Consts.INTERVAL_INCOME_PERIOD_MS = 2000
        Consts.INTERVAL_INCOME_IDLE_SEC = 30
        Consts.COINS_TILE_F = 0.2f
        Consts.BOOSTER_EMERGENCY_SHIELD_MINLEVEL = 4
        Consts.BOOSTER_EMERGENCY_SHIELD_MIN_TILE = 1
        MarksController.premiumOff()
        Saves.push()
        Index.gui.need_rebuild_fail = true
    }
}
