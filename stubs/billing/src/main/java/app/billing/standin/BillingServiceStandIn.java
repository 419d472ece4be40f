/*
 * Stand-in for the store's in-app billing service (version 3), which is not rebuilt here. It
 * answers as a store would for a user who has paid for nothing: billing is supported, nothing is
 * owned, and a buy is not completed. The README start binds it where the store's billing service
 * would be. See README.
 */
package app.billing.standin;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import app.billing.ipc.IInAppBillingService;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    public BillingServiceStandIn() {
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /** The products this user owns. */
    protected ArrayList<String> ownedSkus() {
        return new ArrayList<>();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ownedSkus());
        return result;
    }
}
