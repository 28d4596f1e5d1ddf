// Not a gdx-pay class: the shared body of the two stand-ins PurchaseManagerGoogleBilling and
// HuaweiPurchaseManager (gdx-pay's Google Play and Huawei managers, whose billing libraries are not
// served here). It speaks the real gdx-pay PurchaseManager interface: install works and lists the
// configured offers; no store is asked, so an offer's Information carries its name only (no
// price); every purchase answers as cancelled (nothing paid) and every restore finds nothing.
// Only a subclass among the tests may answer otherwise, by overriding answerPurchase and
// restoredTransactions.
package com.badlogic.gdx.pay.android;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.InvalidItemException;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInPurchaseManager implements PurchaseManager {
    protected PurchaseObserver observer;
    protected PurchaseManagerConfig config;
    private final Map<String, Information> informations = new HashMap<>();

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        informations.clear();
        for (int i = 0; i < config.getOfferCount(); i++) {
            Offer offer = config.getOffer(i);
            informations.put(offer.getIdentifier(), Information.newBuilder().localName(offer.getIdentifier()).build());
        }
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
        config = null;
        informations.clear();
    }

    @Override
    public Information getInformation(String identifier) {
        Information information = informations.get(identifier);
        return information != null ? information : Information.UNAVAILABLE;
    }

    @Override
    public void purchase(String identifier) {
        if (!installed()) throw new GdxPayException("purchase(" + identifier + "): the purchase manager is not installed");
        Offer offer = config.getOffer(identifier);
        if (offer == null) {
            observer.handlePurchaseError(new InvalidItemException(identifier));
            return;
        }
        answerPurchase(offer);
    }

    @Override
    public void purchaseRestore() {
        if (!installed()) throw new GdxPayException("purchaseRestore(): the purchase manager is not installed");
        observer.handleRestore(restoredTransactions());
    }

    /** Nothing is paid: the purchase ends as cancelled. */
    protected void answerPurchase(Offer offer) {
        observer.handlePurchaseCanceled();
    }

    /** Nothing was bought before. */
    protected Transaction[] restoredTransactions() {
        return new Transaction[0];
    }
}
