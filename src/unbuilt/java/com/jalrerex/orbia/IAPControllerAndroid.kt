/*
 * Connects the game's in-app purchase base class to the Checkout billing library on Android. A
 * purchase starts in buyProduct, which shows a wait popup and, once that popup is shown, opens the
 * purchase flow on the UI thread. PurchaseListener then posts the result to the game thread, where
 * apply grants the reward, and consumable SKUs are consumed afterwards. restore loads the
 * inventory, which fills skuInfoDict with prices and reapplies owned purchases. skuInfoDict is
 * written by the inventory callback and read from game-thread code, and several of those accesses
 * lock on the map itself.
 */
package com.jalrerex.orbia

import Code.AudioController
import Code.Consts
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
import Code.adsController
import Code.printError
import Code.statistic

import com.badlogic.gdx.Gdx

import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.BillingRequests
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.RequestListener

class IAPControllerAndroid(val activity: AndroidLauncher) : IAPsControllerBase()
{
    /**
     * Set by buyProduct, invoked once after a successful purchase, then cleared so a later
     * purchase does not rerun it.
     */
    var onBought:(()->Unit)?=null

    /**
     * Keyed by SKU code and filled only by InventoryCallback; lookups before loading find nothing,
     * so callers fall back to "-" or 0.
     */
    private val skuInfoDict = mutableMapOf<String, SkuInfo>()
    /**
     * The checkout is started in init, stopped on destroy and fed activity results, which the
     * purchase flow needs to finish.
     */
    internal val mCheckout: ActivityCheckout = Checkout.forActivity(activity, activity.billing)

    init
    {
        log("Starting billing service")
        mCheckout.start()

        activity.logic.onDestroyEvent += { mCheckout.stop() }
        activity.logic.onActivityResultEvent += { requestCode, resultCode, data -> mCheckout.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * Property initializers run in declaration order, so the inventory is made after
     * mCheckout.start() in the init block above.
     */
    private val mInventory: Inventory = mCheckout.makeInventory()

    /**
     * amout is kept exactly as the library reports it; apply divides it by 10000 before sending it
     * to analytics.
     */
    class SkuInfo(priceText: String, val currency: String, val amout: Long, var purchased: Boolean)
    {
        var priceText: String = priceText
            private set

        init
        {
            // For example, currency "TWD" with text "$30" becomes "NT$30"; text already containing
            // "NT" is left unchanged.
            if ((currency == "NTD" || currency == "TWD") && !priceText.contains("NT")) this.priceText = priceText.replace("$", "NT$")
        }
    }

    /**
     * Remove-ads and pet-skin SKUs stay owned; every other SKU is consumed after purchase so it
     * can be bought again.
     */
    fun isConsumable(sku: String): Boolean = sku != IAP_ID_REMOVEADS && !sku.startsWith(IAP_ID_PETSKINS_PREFIX)

    /**
     * Chooses the reward by SKU: remove ads, then a crystal pack found by reverse lookup, then
     * skins. fromPurchase is true for a fresh purchase and false when replayed from the inventory,
     * and it controls popups, sounds and some statistics.
     */
    fun apply(purchace: Purchase, fromPurchase: Boolean)
    {
        val id = purchace.sku
        log("CONTROLLER APPLY: TRYING $id")
        Gui_Fail.waiting_for_interstitial = false

        if (id == Consts.IAP_ID_REMOVEADS) //REMOVE ADS
        {
            synchronized(skuInfoDict) { skuInfoDict[id]?.purchased = true }

            // Returns early when ads are already off, so replaying the purchase on restore does
            // nothing more than mark it purchased.
            if (adsController.disabled) return
            if (Consts.ADS_AVAILABLE)
            {
                adsController.disable()
                Saves.push()
                if (fromPurchase)
                    try
                    {
                        AudioController.playSound("reward_1")
                        if (Popup_EmergencyShield.isActive()) Popup_EmergencyShield.close_on_remove_ads()
                        Index.gui.addPopup(Popup_AdsRemoved(), immediate = true)
                        statistic.iapGot("Remove Ads", id, skuInfoDict[id]?.amout ?: 0L, skuInfoDict[id]?.currency ?: "-")
                        // With an amount of 990000 the value passed is 99; an unknown SKU sends 0
                        // and currency "-".
                        statistic.gameAnalyticsPurchased("nonconsume", id, ((skuInfoDict[id]?.amout ?: 0L) / 10000L).toInt(), skuInfoDict[id]?.currency
                                                                                                                                ?: "-", purchace.data, purchace.signature)
                        adsController.onIAPPurchased()
                        Index.gui.fail.on_ads_removed()
                    } catch (e: Exception)
                    {
                        printError("safetyRun error", e)
                    }
            } else Index.gui.hidePopup()
        } else
        {
            // Reverse lookup from product ID to shop key; null means the SKU is not a crystal
            // pack.
            val shopId = Consts.IAP_ID_CRYSTALSPACK.entries.firstOrNull { it.value == id }?.key
            if (shopId != null)
            {
                Index.gui.hidePopup()
                // Throws if COINS_SHOP has no entry for a key that IAP_ID_CRYSTALSPACK does have.
                val amout = Consts.COINS_SHOP[shopId]!!
                // This branch does not check fromPurchase, so it grants crystals whether apply was
                // called from a purchase or from the inventory.
                Index.gui.throwCoins(amout, startY = SimplePopup.global_show_y, playSound = true, isLast = false)
                statistic.addCrystals(shopId, "iap", amout)

                try
                {
                    AudioController.playSound("reward_3")
                    statistic.iapGot("Crystals Pack " + Consts.COINS_SHOP_STATISTIC_NAMES[shopId], id, skuInfoDict[id]?.amout ?: 0L, skuInfoDict[id]?.currency
                                                                                                                                            ?: "-")
                    statistic.gameAnalyticsPurchased("consume", id, ((skuInfoDict[id]?.amout ?: 0L) / 10000L).toInt(),
                            skuInfoDict[id]?.currency ?: "-",
                            purchace.data, purchace.signature)
                    adsController.onIAPPurchased()
                } catch (e: Exception)
                {
                    printError("safetyRun error", e)
                }
                Saves.push()
            } else
            {
                // IAP_ID_SKINS may be null; comparing with true treats that case as "not a skin".
                if (IAP_ID_SKINS?.contains(id) == true)
                {
                    if (fromPurchase) Index.gui.hidePopup()
                    synchronized(skuInfoDict) { skuInfoDict[id]?.purchased = true }
                    // The unlock check keeps a skin that is already unlocked from being applied
                    // and saved a second time.
                    if (!MarksController.mark_unlocked(id))
                    {
                        MarksController.apply_iap(id,if (fromPurchase) "purchase" else "", id, skuInfoDict[id]?.amout ?: 0L, skuInfoDict[id]?.currency ?: "-")
                        Saves.push()
                    }
                }
            }
        }
    }

    /**
     * Runs when the inventory request finishes; it holds the map lock while filling prices and
     * scheduling apply calls.
     */
    private inner class InventoryCallback : Inventory.Callback
    {
        override fun onLoaded(products: Inventory.Products)
        {
            log("Inventory loaded")
            synchronized(skuInfoDict) {
                try
                {
                    val prods = products["inapp"]
                    for (sku in prods.skus)
                    {
                        skuInfoDict[sku.id.code] = SkuInfo(sku.price, sku.detailedPrice.currency, sku.detailedPrice.amount, false)
                        log("Got price for ${sku.id.code} = ${sku.price}")
                    }

                    val purchases = prods.purchases
                    // Only purchases in the PURCHASED state are replayed, each on the game thread
                    // because apply changes the GUI.
                    purchases
                            .filter { it.state == Purchase.State.PURCHASED }
                            .forEach { Gdx.app.postRunnable { apply(it, false) } }

                    // Posted after the apply runnables, so the loaded hook runs after them in
                    // posting order.
                    Gdx.app.postRunnable { OnInventoryLoaded() }
                } catch (e: Exception)
                {
                    printError("Load invetory error", e)
                }
            }
        }
    }

    private fun loadInventory()
    {
        log("Load inventory...")
        // request SKU details and all purchases
        val skus = IAP_ID_CRYSTALSPACK.values.toMutableList()
        skus.add(IAP_ID_REMOVEADS)
        IAP_ID_SKINS?.let { skus.addAll(it) }
        mInventory.load(Inventory.Request.create()
                                .loadAllPurchases()
                                .loadSkus("inapp", skus), InventoryCallback())
    }

    fun log(text: String) = println("IAPs: $text")

    /**
     * Always closes the wait popup first; a failure reopens the shop instead of continuing.
     */
    fun onEndPurchasing(success: Boolean)
    {
        Index.gui.hidePopup(true)
        if (!success)
        {
            Index.gui.addPopup(Popup_Shop())
            return
        }

        // Shows the emergency shield again only when it is still active and no other popup is
        // queued.
        if (Popup_EmergencyShield.isActive() && Index.gui.popupsQueue.size <= 0) Index.gui.addPopup(Popup_EmergencyShield())
    }

    private inner class PurchaseListener : RequestListener<Purchase>
    {
        override fun onError(response: Int, e: Exception)
        {
            printError("purchase error: response=$response", e)
            // Errors reach the game thread as a failed purchase, which brings the shop back.
            Gdx.app.postRunnable { onEndPurchasing(false) }
        }

        override fun onSuccess(purchase: Purchase)
        {
            log("purchase success for ${purchase.sku}")
            // Order on the game thread: close the wait popup, grant the reward, run and clear the
            // caller's callback, then consume.
            Gdx.app.postRunnable {
                onEndPurchasing(true)
                apply(purchase, true)
                try
                {
                    onBought?.invoke()
                } catch (e: Exception)
                {
                    printError("safetyRun error", e)
                }
                onBought = null
                // Consumption is requested on the UI thread through whenReady; its errors are only
                // logged, so the reward has already been granted.
                activity.runOnUiThread {
                    if (isConsumable(purchase.sku))
                    {
                        log("Start consume for ${purchase.sku}")
                        whenReady { requests ->
                            requests.consume(purchase.token, object : RequestListener<Any>
                            {
                                override fun onError(i: Int, e: Exception)
                                {
                                    printError("Consume error: response=$i", e)
                                }

                                override fun onSuccess(o: Any)
                                {
                                    log("Consume success")
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    private fun onStartPurchasing(callOnShow:()->Unit)
    {
        // The wait popup times out after 15 seconds; the purchase flow starts only from its shown
        // callback.
        val popup = Popup_PleaseWait().setTimout(15f)
        popup.callOnShown = callOnShow
        Index.gui.addPopup(popup, false,true)
    }

    /**
     * Forwards only the general ready event; the per-product readiness callback is ignored.
     */
    fun whenReady(onReady:(BillingRequests)->Unit)
    {
        mCheckout.whenReady(object : Checkout.Listener
        {
            override fun onReady(requests: BillingRequests)
            {
                onReady.invoke(requests)
            }

            override fun onReady(requests: BillingRequests, product: String, billingSupported: Boolean)
            {
            }
        })
    }

    override fun buyProduct(id: String, back: SimplePopup?, onBought: (() -> Unit)?)
    {
        // Copies the ID into a local var that the deferred purchase lambda captures.
        var _id = id
        if (Consts.IGNORE_IAPS) return

        // While PUSH_ADS_ENABLED is set, buying anything grants ad removal without billing;
        // clearing the flag and saving makes this happen once.
        if (Consts.PUSH_ADS_ENABLED)
        {
            Consts.PUSH_ADS_ENABLED = false
            adsController.disable()
            Saves.push()
            try
            {
                AudioController.playSound("reward_1")
                if (Popup_EmergencyShield.isActive()) Popup_EmergencyShield.close_on_remove_ads()
                Index.gui.addPopup(Popup_AdsRemoved(), immediate = true)
                statistic.iapGot("Remove Ads", _id, skuInfoDict[_id]?.amout ?: 0L, skuInfoDict[_id]?.currency ?: "-")
                adsController.onIAPPurchased()
                Index.gui.fail.on_ads_removed()
            } catch (e: Exception)
            {
                printError("safetyRun error", e)
            }
            onBought?.invoke()
            return
        }

        // Stored before the network check, so it stays set even when no purchase starts.
        this.onBought = onBought
        log("buyProduct $id")
        if (Mate.isConnectedToNetwork())
        {
            onStartPurchasing {
                log("Start purchasing...")
                activity.runOnUiThread {
                    try
                    {
                        mCheckout.startPurchaseFlow("inapp", _id, null, PurchaseListener())
                    } catch (e: Exception)
                    {
                        printError("safetyRun error", e)
                    }
                }
            }
        }
        else
        {
            log("no network available")
            Index.gui.addPopup(Popup_NoInternet(), immediate = true)
            // After the no-internet popup, the caller's popup is queued again so the user returns
            // to it.
            if (back!=null) Index.gui.addPopup(back)
        }
    }

    override fun getLocalizedPrice(sku: String): String
    {
        // Returns "-" for any SKU without loaded details.
        synchronized(skuInfoDict) { return skuInfoDict[sku]?.priceText ?: "-" }
    }

    override fun restore()
    {
        log("Restore")
        // The inventory load runs on the UI thread, and any exception is logged rather than thrown
        // to the caller.
        activity.runOnUiThread {
            try
            {
                loadInventory()
            } catch (e: Exception)
            {
                printError("safetyRun error", e)
            }
        }
    }
}
