// Not a gdx-pay class: the shared body of the two stand-ins PurchaseManagerGoogleBilling and
// HuaweiPurchaseManager (gdx-pay's Google Play and Huawei managers, whose billing libraries are not
// served here). It speaks the real gdx-pay PurchaseManager interface: install works and lists the
// configured offers; no store is asked, so an offer's Information carries its name and its local
// price from the price list below; every purchase answers as cancelled (nothing paid) and every
// restore finds nothing.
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

    /** The store's price list: an offer whose identifier starts with the first text costs the second. */
    private static final String[][] PRICES = {
            {"com.example.orbia.crystalpack1", "$0.99"}, {"com.example.orbia.crystalpack2", "$4.99"},
            {"com.example.orbia.crystalpack3", "$9.99"}, {"com.example.orbia.crystalpack4", "$19.99"},
            {"com.example.orbia.removeads", "$2.99"}, {"com.example.orbia.weekly_premium", "$1.99"},
            {"com.example.orbia.petskin_", "$1.99"}};

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        informations.clear();
        for (int i = 0; i < config.getOfferCount(); i++) {
            Offer offer = config.getOffer(i);
            String price = null;
            for (String[] p : PRICES) if (offer.getIdentifier().startsWith(p[0])) price = p[1];
            informations.put(offer.getIdentifier(), Information.newBuilder().localName(offer.getIdentifier()).localPricing(price).build());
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
