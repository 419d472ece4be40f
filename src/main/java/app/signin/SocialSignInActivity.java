/*
 * Base activity that signs the user in with Google on each start, logs that account into Parse,
 * then syncs a backup of app data with the Parse backend. onStart calls trySilentSignIn, which
 * falls back to the interactive sign-in screen when sign-in is required; that screen's result
 * returns through onActivityResult. Both paths end in handleAccount, which saves the account
 * through the subclass and runs uploadBackup after the Parse login succeeds. Subclasses supply the
 * web client id and the JSON that is restored from and uploaded to the backup.
 */
package app.signin;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import bolts.Continuation;
import bolts.Task;

import com.talvenix.social.parse.ParseAuth;
import com.talvenix.social.parse.ParseBackup;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.parse.ParseUser;

import java.util.UUID;

import org.json.JSONObject;

public abstract class SocialSignInActivity extends AppCompatActivity {
    /**
     * The code is random each time the process loads and masked to 16 bits, so it lies in
     * 0..65535. For example, a hash of 0x1234ABCD gives 0xABCD (43981). Fragment-based activities
     * reject request codes above the lower 16 bits.
     */
    private static final int REQUEST_CODE_SIGN_IN = UUID.randomUUID().hashCode() & 0xFFFF;

    /**
     * Passed to requestIdToken, so the signed-in account carries an ID token issued for that
     * server client.
     */
    protected abstract String getWebClientId();

    /**
     * Called on the UI thread with the data of a backup found on the server, before the local data
     * is written back over it.
     */
    protected abstract void restoreData(JSONObject json);

    /**
     * Supplies the JSON that replaces the backup's data on every upload, including right after a
     * restore.
     */
    protected abstract JSONObject getBackupData();

    protected abstract void saveAccount(GoogleSignInAccount account);

    private GoogleSignInClient signInClient;
    /**
     * Set while a fetch, restore and save chain runs, so overlapping uploadBackup calls return
     * early; the last continuation clears it whatever the outcome.
     */
    private boolean backupInProgress;

    /**
     * Builds the sign-in client once and reuses it. A task that has already finished is handled at
     * once; otherwise a listener tied to this activity's lifecycle handles the result.
     */
    private void trySilentSignIn() {
        try {
            if (signInClient == null) {
                GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder();
                builder.requestEmail();
                builder.requestIdToken(getWebClientId());
                signInClient = GoogleSignIn.getClient(this, builder.build());
            }

            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                handleAccount(account);
            } else {
                task.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<GoogleSignInAccount> completedTask) {
                        try {
                            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                            handleAccount(account);
                        } catch (ApiException e) {
                            int statusCode = e.getStatusCode();
                            // Only a missing sign-in opens the interactive screen; other status
                            // codes end the attempt with no further action.
                            if (statusCode == GoogleSignInStatusCodes.SIGN_IN_REQUIRED) {
                                try {
                                    Intent signInIntent = signInClient.getSignInIntent();
                                    // The chosen account comes back through onActivityResult with
                                    // this request code.
                                    startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the account first, then logs it into Parse. uploadBackup runs only if that login task
     * succeeds, because onSuccess skips its continuation on failure or cancellation.
     */
    private void handleAccount(GoogleSignInAccount account) {
        saveAccount(account);

        // Backup runs once the Parse login has succeeded.
        ParseAuth.logInWithGoogle(account).onSuccess(new Continuation<ParseUser, Void>() {
            @Override
            public Void then(Task<ParseUser> task) {
                uploadBackup();
                return null;
            }
        });
    }

    /**
     * Returns early when the Parse user has no Google link or an upload is already running.
     * Otherwise it refreshes the user, fetches the existing backup, restores from it, and saves
     * the subclass's current data back.
     */
    protected void uploadBackup() {
        if (!ParseAuth.isGoogleLinked())
            return;

        if (backupInProgress)
            return;

        backupInProgress = true;

        ParseAuth.fetchCurrentUser()
                .onSuccessTask(new Continuation<ParseUser, Task<ParseBackup>>() {
                    @Override
                    public Task<ParseBackup> then(Task<ParseUser> task) {
                        Log.d("### Parse ###", "Connected");
                        return ParseAuth.fetchBackup();
                    }
                }).continueWithTask(new Continuation<ParseBackup, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<ParseBackup> task) {
                        ParseBackup backup;
                        // A failure from fetching either the user or the backup lands here. A
                        // fresh backup for the current user and app is then created instead of
                        // restoring.
                        if (task.isFaulted()) {
                            backup = new ParseBackup();
                            backup.setUser(ParseUser.getCurrentUser());
                            backup.setApp(ParseAuth.getAppName());
                        } else {
                            backup = task.getResult();
                            restoreData(backup.getData());
                        }
                        // Both branches overwrite the data, so the server copy always ends up as
                        // whatever getBackupData returns after any restore.
                        backup.setData(getBackupData());
                        return backup.saveInBackground();
                    }
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) {
                        // continueWith runs on success and on failure alike, so a failed save
                        // still lets the next upload start.
                        backupInProgress = false;
                        return null;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled sign-in screen is ignored; the next onStart tries again.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

            GoogleSignInAccount account = task.getResult();
            if (account != null) {
                handleAccount(account);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning to the activity checks sign-in again and, on success,
        // triggers another backup.
        trySilentSignIn();
    }
}
