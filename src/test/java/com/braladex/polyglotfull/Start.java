/*
 * Launches one activity under Robolectric as a preview rather than a check: nothing is asserted,
 * and the output is the printed screen texts plus a PNG of the decor view. The billing service is
 * bound before the activity is built, so a bind made during setup reaches it. Native graphics mode
 * lets the final draw produce real pixels.
 */
package com.braladex.polyglotfull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.billing.standin.BillingServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: Robolectric plays the host. It creates the application (Program), binds
 * the billing stand-in where the store's service would be, starts the activity named by
 * -Dactivity (default: the launcher activity Main) with the extras of -Dextras ("k=v,k=v"),
 * prints the texts on screen and writes target/start-<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        bindBillingStandIn(new BillingServiceStandIn());
        String name = System.getProperty("activity", "Main");
        // A name without a dot is resolved in this package, so both -Dactivity=Settings and a
        // fully qualified name work.
        Class<?> cls = Class.forName(name.contains(".") ? name : "com.braladex.polyglotfull." + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String extras = System.getProperty("extras", "");
        // With no -Dextras the split yields one empty piece; it has no '=' and is skipped.
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) continue;
            // Only the first '=' splits the pair, so k=a=b gives the key k and the value a=b.
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            // The type follows the text. 42 or -7 become ints, 1.5 becomes a float, and true or
            // false become booleans. Anything else stays a String, including 1e3 or 1., which
            // match neither number pattern.
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.matches("-?\\d+\\.\\d+")) intent.putExtra(key, Float.parseFloat(value));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        // The cast is unchecked because the class is only known at run time.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        // Runs work the activity posted during setup before its views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName() + ": " + activity.getTitle());
        printTexts(root);
        // Each side is at least 1 because createBitmap rejects zero sizes, which a decor view that
        // was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File png = new File("target/start-" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getPath());
    }

    /** Binds a billing service in place of the store's, as the host device would. */
    static void bindBillingStandIn(BillingServiceStandIn service) {
        // The bind intent carries the billing action and the store package. A bindService with an
        // equal intent then receives the given service through the shadow application.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(bind,
                        new ComponentName("com.android.vending", "BillingService"), service);
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped whole, and empty TextViews print nothing, so only text shown
        // on screen is listed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
