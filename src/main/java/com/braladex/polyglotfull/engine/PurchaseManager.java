/*
 * Binds to the store's billing service, then buys single lessons or restores the ones already
 * owned, reporting each outcome through a Listener. initialize must come first: purchases and
 * restores report billing_unavailable until onServiceConnected sets service. A started purchase
 * finishes in the activity's onActivityResult, which must pass it to handleActivityResult. Owned
 * product ids are kept as true flags in the purchases preferences, which isLessonUnlocked reads
 * without the service. disposeHelper unbinds the service once the activity is done.
 */
package com.braladex.polyglotfull.engine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;

import app.billing.ipc.IInAppBillingService;
import app.common.tools.billing.Inventory;
import com.braladex.polyglotfull.R;

/**
 * Buys and restores lessons through the store's in-app billing service (version 3). What the
 * store reports as owned is kept in preferences, so isLessonUnlocked answers at once.
 */
public class PurchaseManager
{
    public interface Listener
    {
        /**
         * success means isBillingSupported answered 0; the message is the formatted
         * billing_not_supported text in either case, so check success first.
         */
        void onStatusResult(boolean success, String message);

        /**
         * On success the message is empty.
         */
        void onPurchaseResult(boolean success, String message);

        /**
         * inventory is null whenever success is false, and the message is empty on success.
         */
        void onInventoryResult(boolean success, Inventory inventory, String message);
    }

    /**
     * The billing API version passed on every service call.
     */
    private static final int API_VERSION = 3;
    /**
     * Managed one-time products, as opposed to subscriptions.
     */
    private static final String ITEM_TYPE = "inapp";
    /**
     * handleActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_CODE = 10001;
    private static final String PREFS = "purchases";
    /**
     * A lesson's SKU is this prefix plus its id, so lesson 4 ends in lesson_4; the same strings
     * serve as preference keys.
     */
    private static final String SKU_PREFIX = "com.braladex.polyglotfull.english.lesson_";
    /**
     * Owning this one product unlocks every lesson.
     */
    private static final String SKU_ALL = SKU_PREFIX + "all";

    private Activity activity;
    private Listener listener;
    private IInAppBillingService service;
    private ServiceConnection connection;

    public static boolean isLessonUnlocked(Context context, int lessonId)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // For example, with the lesson_all flag set, lesson 7 counts as unlocked even without its
        // own flag.
        return prefs.getBoolean(SKU_ALL, false) || prefs.getBoolean(SKU_PREFIX + lessonId, false);
    }

    private static void saveOwned(Context context, String sku)
    {
        // apply writes to disk in the background, but reads see the flag at once; this class only
        // ever sets flags to true.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(sku, true).apply();
    }

    public void initialize(Activity activity, Listener listener)
    {
        this.activity = activity;
        this.listener = listener;
        // The callbacks read the fields rather than the parameters, so they use whichever activity
        // and listener the manager holds when they run.
        connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                service = IInAppBillingService.Stub.asInterface(binder);
                try
                {
                    int response = service.isBillingSupported(API_VERSION, PurchaseManager.this.activity.getPackageName(), ITEM_TYPE);
                    PurchaseManager.this.listener.onStatusResult(response == 0, PurchaseManager.this.activity.getString(R.string.billing_not_supported, response));
                }
                catch (Exception e)
                {
                    PurchaseManager.this.listener.onStatusResult(false, e.toString());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // After this, purchases and restores report billing_unavailable until the service
                // connects again.
                service = null;
            }
        };
        // The package is set because the platform rejects binding a service through an implicit
        // intent.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            // connection is cleared so that disposeHelper does not unbind a service that was never
            // bound.
            connection = null;
            listener.onStatusResult(false, activity.getString(R.string.billing_unavailable));
        }
    }

    public void purchaseLesson(int lessonId)
    {
        launchPurchase(SKU_PREFIX + lessonId);
    }

    public void launchPurchase(String sku)
    {
        if (service == null)
        {
            listener.onPurchaseResult(false, activity.getString(R.string.billing_unavailable) + ". ");
            return;
        }
        try
        {
            // The empty string is the developer payload; the reply carries RESPONSE_CODE and
            // BUY_INTENT.
            Bundle buy = service.getBuyIntent(API_VERSION, activity.getPackageName(), sku, ITEM_TYPE, "");
            int response = buy.getInt("RESPONSE_CODE");
            PendingIntent pending = buy.getParcelable("BUY_INTENT");
            if (response != 0 || pending == null)
            {
                listener.onPurchaseResult(false, activity.getString(R.string.purchase_failed, response));
                return;
            }
            // This starts the store's purchase screen; its outcome arrives later in
            // handleActivityResult, not here.
            activity.startIntentSenderForResult(pending.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        }
        catch (Exception e)
        {
            listener.onPurchaseResult(false, e.toString());
        }
    }

    /** Takes the result of the buy intent; false when the result is not the purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_CODE)
            return false;
        // A null intent counts as response -1; an intent without the extra counts as 0, so
        // resultCode and the purchase data then decide.
        int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
        String purchase = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode != Activity.RESULT_OK || response != 0 || purchase == null)
        {
            listener.onPurchaseResult(false, activity.getString(R.string.purchase_not_completed, response));
            return true;
        }
        try
        {
            // The product id saved is the one in the purchase data, not the one requested;
            // malformed JSON or a missing productId ends in the failure callback.
            saveOwned(activity, new JSONObject(purchase).getString("productId"));
            listener.onPurchaseResult(true, "");
        }
        catch (Exception e)
        {
            listener.onPurchaseResult(false, e.toString());
        }
        return true;
    }

    /** Asks the store for the owned products and reports them through onInventoryResult. */
    public void restorePurchases()
    {
        if (service == null)
        {
            listener.onInventoryResult(false, null, activity.getString(R.string.billing_unavailable));
            return;
        }
        try
        {
            // A null continuation token asks for the first page of owned items.
            Bundle owned = service.getPurchases(API_VERSION, activity.getPackageName(), ITEM_TYPE, null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != 0)
            {
                listener.onInventoryResult(false, null, activity.getString(R.string.restore_failed, response));
                return;
            }
            Inventory inventory = new Inventory();
            ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (skus != null)
                for (String sku : skus)
                {
                    inventory.addPurchase(sku);
                    // Each owned SKU is stored, so from then on isLessonUnlocked answers true for
                    // it without asking the service.
                    saveOwned(activity, sku);
                }
            listener.onInventoryResult(true, inventory, "");
        }
        catch (Exception e)
        {
            listener.onInventoryResult(false, null, e.toString());
        }
    }

    public void disposeHelper()
    {
        // Unbinds only when initialize bound the service; calling this a second time does nothing,
        // since connection is then null.
        if (connection != null)
            activity.unbindService(connection);
        connection = null;
        service = null;
    }
}
