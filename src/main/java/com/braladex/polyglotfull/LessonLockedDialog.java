/*
 * Shown when the user opens a locked lesson. It explains the score needed and offers to buy this
 * lesson, buy all lessons, restore purchases, or close. A PurchaseManager is created in onCreate
 * with this activity as its listener. Results arrive through the status, purchase and inventory
 * callbacks, and a success replaces the message and hides the purchase buttons. Activity results
 * go to the manager first, and the manager is disposed in onDestroy.
 */
package com.braladex.polyglotfull;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.braladex.polyglot.engine.ThemeUtils;
import com.braladex.polyglotfull.engine.PurchaseManager;
import app.common.tools.billing.Inventory;

public class LessonLockedDialog extends AppCompatActivity implements View.OnClickListener, PurchaseManager.Listener
{
    private Button okButton;
    private Button unlockLessonButton;
    private Button unlockAllButton;
    private Button restoreButton;

    private TextView messageView;
    private int lessonId;

    PurchaseManager purchaseHelper;

    /**
     * Shared by every failure path: setup errors, status errors, purchase errors and inventory
     * errors.
     */
    private void showErrorDialog(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //nothing
            }
        });
        builder.show();
    }

    @Override
    public void onStatusResult(boolean success, String message)
    {
        // A successful status is ignored; only failures are shown.
        if(success == false)
            showErrorDialog(message);
    }

    @Override
    public void onPurchaseResult(boolean success, String message)
    {
        if(success == false)
        {
            // The extra text is appended directly to the message, with no separator added.
            showErrorDialog(message + getString(R.string.try_restart_application));
            return;
        }

        // After a purchase the dialog becomes a confirmation: the message changes, the close
        // button reads OK, and all three purchase buttons are hidden.
        messageView.setText(R.string.lesson_purchase_complete);
        okButton.setText(R.string.ok);
        unlockLessonButton.setVisibility(View.GONE);
        unlockAllButton.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
    }

    @Override
    public void onInventoryResult(boolean success, Inventory inventory, String message)
    {
        if(success == false)
        {
            showErrorDialog(message);
            return;
        }

        // A successful inventory query is not enough; the lesson must also be reported as
        // unlocked, or the "not restored" error is shown.
        if(PurchaseManager.isLessonUnlocked(this, lessonId) == false)
        {
            showErrorDialog(getString(R.string.not_restored));
        }
        else
        {
            messageView.setText(R.string.lesson_purchase_complete);
            okButton.setText(R.string.ok);
            unlockLessonButton.setVisibility(View.GONE);
            unlockAllButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The purchase manager handles the result first; the base class sees it only when the
        // manager returns false.
        if(purchaseHelper.handleActivityResult(requestCode, resultCode, data) == false)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.unlockLessonButton:
                purchaseHelper.purchaseLesson(lessonId);
                break;

            case R.id.unlockAllLessonsButton:
                // Buys the single product that covers every lesson, as opposed to the per-lesson
                // purchase above.
                purchaseHelper.launchPurchase("com.braladex.polyglotfull.english.lesson_all"); // start purchase flow
                break;

            case R.id.okButton:
                finish();
                break;

            case R.id.restore:
                purchaseHelper.restorePurchases();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lesson_locked);

        Intent i = getIntent();
        lessonId = i.getIntExtra("lesson_id", 0);
        String title = i.getStringExtra("title");
        // The float extra is widened to double and defaults to 0; it is formatted with the title
        // into the locked-lesson text.
        double minScore = i.getFloatExtra("min_rating", 0);

        messageView = (TextView) findViewById(R.id.message);
        messageView.setText(getString(R.string.lesson_locked_text, title, minScore));

        okButton = (Button)findViewById(R.id.okButton);
        okButton.setOnClickListener(this);

        unlockLessonButton = (Button)findViewById(R.id.unlockLessonButton);
        unlockLessonButton.setOnClickListener(this);

        unlockAllButton = (Button)findViewById(R.id.unlockAllLessonsButton);
        unlockAllButton.setOnClickListener(this);

        restoreButton = (Button)findViewById(R.id.restore);
        restoreButton.setOnClickListener(this);

        try
        {
            // If construction or initialization throws, the error is shown and the activity stays
            // open.
            purchaseHelper = new PurchaseManager();
            purchaseHelper.initialize(this, this);

        }
        catch (Exception ex)
        {
            // Problem in Store flow
            showErrorDialog(ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the constructor threw in onCreate; the reference is
        // then cleared.
        if(purchaseHelper != null)
            purchaseHelper.disposeHelper();
        purchaseHelper = null;
        super.onDestroy();
    }
}
