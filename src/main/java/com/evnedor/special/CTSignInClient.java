/*
 * Wraps Google Sign-In for Play Games behind one shared instance. A constructor builds a single
 * static GoogleSignInClient, and sign-in then runs either silently or through a sign-in intent
 * whose result must be passed to processResult. Success, sign-out, error and disconnect all go
 * through the static on* methods, which keep a "Login_Status" flag in the default
 * SharedPreferences and forward to one registered OnSignInListener. Because activity, client,
 * listener and firstTime are static, the most recently constructed instance's activity is the one
 * used everywhere, and a constructor must run before any other call. While the sign-in intent is
 * showing, the app's end-on-close bit is cleared, and it is restored when the result arrives.
 */
package com.evnedor.special;

import Objects.CExtension;

import Runtime.MMFRuntime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CTSignInClient {

    /**
     * Holds the last mapped sign-in failure, which getLastErrorCode and getLastErrorMessage read;
     * successful sign-ins replace it with nothing, so it keeps the previous error.
     */
    public ErrorStatus errMsg = new ErrorStatus();

    private static String TAG = "MMFRuntime";
    private static Activity activity;
    private static String packageName;
    /**
     * Reset to true by every constructor, so the popup setup in onSignInComplete runs once per
     * constructed instance.
     */
    private static boolean firstTime = true;
    /**
     * Set to 1 after a sign-in and 0 after a sign-out, and mirrored into the "Login_Status"
     * preference that signInAuto reads.
     */
    private static int LastLoginStatus;
    // Client used to sign in with Google APIs
    private static GoogleSignInClient mGoogleSignInClient = null;
    /**
     * The last constructed instance, which static code such as processResult and the silent
     * sign-in callback dereferences, so it must not be null when they run.
     */
    private static CTSignInClient mCTSignInClient = null;
    private static OnSignInListener mSignInListener = null;
    private static CExtension extension = null;
    /**
     * Records that SuspendAutoEnd cleared the bit, so that RestoreAutoEnd sets it again only when
     * it was set to begin with.
     */
    private boolean appEndOn = false;

    /**
     * Resource id resolved once at construction and used by errorMessage as fallback text.
     */
    int signin_other_error = MMFRuntime.inst.getStringResourceByName("signin_other_error");

    /**
     * The client is built only while none exists, so cloudBased and requestEmail of later
     * instances do not change the shared client; cloudBased adds the snapshots scope and
     * requestEmail adds the email request.
     */
    public CTSignInClient(Activity activity, boolean cloudBased, boolean requestEmail) {
        this.activity = activity;
        packageName = activity.getPackageName();

        CTSignInClient.firstTime = true;
        if (mGoogleSignInClient == null) {
            if(cloudBased)
                if (requestEmail) {
                    mGoogleSignInClient = GoogleSignIn.getClient(activity,
                            new GoogleSignInOptions.Builder(
                                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                    .requestEmail()
                                    .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                                    .requestScopes(Games.SCOPE_GAMES_LITE)

                                    .build());
                } else {
                    mGoogleSignInClient = GoogleSignIn.getClient(activity,
                            new GoogleSignInOptions.Builder(
                                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                    .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                                    .requestScopes(Games.SCOPE_GAMES_LITE)

                                    .build());
                }
            else {
                if (requestEmail) {
                    mGoogleSignInClient = GoogleSignIn.getClient(activity,
                            new GoogleSignInOptions.Builder(
                                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                    .requestEmail()
                                    .requestScopes(Games.SCOPE_GAMES_LITE)
                                    .build());
                } else {
                    mGoogleSignInClient = GoogleSignIn.getClient(activity,
                            new GoogleSignInOptions.Builder(
                                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                    .requestScopes(Games.SCOPE_GAMES_LITE)
                                    .build());
                }
            }
        }
        mCTSignInClient = this;
        Log.d("CT", "isCloud: " + (cloudBased ? "yes" : "no"));
    }

    /**
     * Same as the three-argument constructor with cloudBased true, because the snapshots scope is
     * always requested.
     */
    public CTSignInClient(Activity activity, boolean requestEmail) {
        this.activity = activity;
        packageName = activity.getPackageName();

        CTSignInClient.firstTime = true;
        if (mGoogleSignInClient == null) {
            if (requestEmail) {
                mGoogleSignInClient = GoogleSignIn.getClient(activity,
                        new GoogleSignInOptions.Builder(
                                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                .requestEmail()
                                .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                                .requestScopes(Games.SCOPE_GAMES_LITE)
                                .build());
            } else {
                mGoogleSignInClient = GoogleSignIn.getClient(activity,
                        new GoogleSignInOptions.Builder(
                                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                                .requestScopes(Games.SCOPE_GAMES_LITE)
                                .build());
            }
        }
        mCTSignInClient = this;
    }

    // 0x400: application option "end on close"
    private void RestoreAutoEnd() {
        // Does nothing unless an earlier SuspendAutoEnd cleared the bit, so calling it twice, or
        // without a prior suspend, leaves the options unchanged.
        if (appEndOn) {
            appEndOn = false;
            MMFRuntime.inst.app.hdr2Options |= 0x400;
        }
    }

    /**
     * Clears the bit while sign-in UI is in front; for example, options 0x401 become 0x001 and
     * appEndOn becomes true. It is skipped when the runtime has no app yet.
     */
    private void SuspendAutoEnd() {
        if (!appEndOn && MMFRuntime.inst.app != null) {
            if ((MMFRuntime.inst.app.hdr2Options & 0x400) != 0) {
                appEndOn = true;
                MMFRuntime.inst.app.hdr2Options &= (~0x400);
            }
        }
    }

    /**
     * Returns null until a constructor has run.
     */
    public static CTSignInClient getInstance() {
        return mCTSignInClient;
    }

    public static GoogleSignInClient getGoogleSigInClient() {
        return mGoogleSignInClient;
    }

//-----------------------------------------------------------------------------------------------------------
    private static OnCompleteListener<Void> signOutListener = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(Task<Void> task) {
            // On either outcome the listener is told the session disconnected afterwards; a
            // failure is reported with status 1.
            if (task.isSuccessful()) {
                Log.d(TAG, "signOut(): success");
                onSignOutComplete(task.getResult());
            } else {
                onSignError("signOut() failed!", 1);
            }
            onSignDisconnected();
        }
    };
//-----------------------------------------------------------------------------------------------------------

    public boolean isConnected() {
        // Connection is judged only by a nonzero instance id of the client, not by whether an
        // account is cached.
        int instanceId = mGoogleSignInClient.getInstanceId();
        return instanceId != 0;
    }

    public void signInSilently() {
        Log.d(TAG, "signInSilently()");
        GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity.getApplicationContext());
        // If the cached account already holds the default games scopes, sign-in completes at once
        // with status 1 and no request; the check uses the default games scopes, not the extra
        // scopes the client was built with.
        if (GoogleSignIn.hasPermissions(account, signInOption.getScopeArray())) {
            onSignInComplete(account, 1);
        } else {
            SystemClock.sleep(50);

            mGoogleSignInClient.silentSignIn()
                    .addOnCompleteListener(
                            activity,
                            new OnCompleteListener<GoogleSignInAccount>() {
                                @Override
                                public void onComplete(Task<GoogleSignInAccount> task) {
                                    // The callback runs on the activity; status 1 marks the silent
                                    // path, as against 0 for the dialog.
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "signInSilently(): success");
                                        onSignInComplete(task.getResult(), 1);
                                    } else {
                                        try {
                                            String err = task.getException().getMessage();
                                            Log.d(TAG, "signInSilently(): failure" + err);
                                            // Rethrows the failure as ApiException so that its
                                            // status code is mapped into errMsg of the instance
                                            // that started the call, before the listener gets the
                                            // error and the disconnect.
                                            task.getResult(ApiException.class);
                                        } catch (ApiException e) {
                                            errMsg = mCTSignInClient.errorMessage(e);
                                        }
                                        onSignError("When signing silently", 1);
                                        onSignDisconnected();
                                    }
                                }
                            }
                    );
        }
    }

    public GoogleSignInAccount getAccount() {
        if (mCTSignInClient != null) {
            // May still return null when no account has signed in on this device.
            return GoogleSignIn.getLastSignedInAccount(activity);
        }
        return null;
    }

    public void signInNormal(int RC_SIGN_IN) {
        Log.d(TAG, "signIn()");
        // The cleared end-on-close bit comes back only when the activity result is passed to
        // processResult.
        SuspendAutoEnd();
        Intent intent = mGoogleSignInClient.getSignInIntent();
        if (intent != null)
            activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public void signInAuto(int RC_SIGN_IN) {
        Log.d(TAG, "signInAuto()");
        int login_status = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).
                getInt("Login_Status", 0);
        // A stored 1 means the last recorded outcome was a sign-in, so a silent attempt follows;
        // 0, the default or the value after sign-out, opens the interactive intent.
        if (!(login_status == 1)) {
            SuspendAutoEnd();
            Intent intent = mGoogleSignInClient.getSignInIntent();
            if (intent != null)
                activity.startActivityForResult(intent, RC_SIGN_IN);
        } else {
            signInSilently();
        }
    }

    public void signOut() {
        if (isSignedIn()) {
            // The outcome arrives on the activity through signOutListener.
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(activity, signOutListener);
        } else {
            Log.d(TAG, "you already signOut()");
        }
    }

    public void signOutByUI() {
        // Records the sign-out locally and notifies the listener with null, without calling the
        // Google client, so the cached account stays signed in.
        onSignOutComplete(null);
    }

    public static boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    public static boolean processResult(Intent data) {

        // Restores the auto-end bit before reading the result, on both success and failure; status
        // 0 marks the interactive path, and the method returns true in every case.
        mCTSignInClient.RestoreAutoEnd();
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            onSignInComplete(account, 0);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            mCTSignInClient.errMsg = mCTSignInClient.errorMessage(e);
            onSignError("When LogIn with dialog ...", 0);
            onSignDisconnected();
        }
        return true;

    }

    public void setOnSignInListener(CExtension ext, OnSignInListener listener) {
        // Both are stored statically, so one listener serves all instances and a new call replaces
        // the previous one.
        this.mSignInListener = listener;
        this.extension = ext;

    }

    public static void onSignInComplete(GoogleSignInAccount account, int status) {
        if (firstTime) {
            // Games popups are attached to the runtime's main view at top centre, once per
            // constructed instance.
            GamesClient gamesClient = Games.getGamesClient(activity, account);
            gamesClient.setViewForPopups(MMFRuntime.inst.mainView);
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            firstTime = false;
        }
        LastLoginStatus = 1;
        SharedPreferences Login_Status = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // commit writes synchronously, so a following signInAuto already reads 1.
        Login_Status.edit().putInt("Login_Status", LastLoginStatus).commit();
        if (mSignInListener != null) mSignInListener.onSignInComplete(account, status);
    }

    public static void onSignOutComplete(Void aVoid) {
        SharedPreferences Login_Status = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        LastLoginStatus = 0;//Not Logged In
        Login_Status.edit().putInt("Login_Status", LastLoginStatus).commit();
        if (mSignInListener != null) mSignInListener.onSignOutComplete(aVoid);
    }

    public static void onSignPending(int status) {
        if (mSignInListener != null) mSignInListener.onSignPending(status);
    }

    public static void onSignError(String message, int status) {
        // Status is 1 for silent and sign-out failures and 0 for the dialog path.
        if (mSignInListener != null) mSignInListener.onSignError(message, status);
    }

    public static void onSignDisconnected() {
        if (mSignInListener != null) mSignInListener.onSignDisconnected();
    }

    /**
     * A code of 0 with an empty message means no error has been recorded.
     */
    class ErrorStatus {
        int code;
        String message;

        ErrorStatus() {
            clear();
        }

        public void clear() {
            code = 0;
            message = "";
        }
    }

    public ErrorStatus errorMessage(ApiException apiException) {

        // The alert dialog below is shown only in debuggable builds.
        boolean SHOW_ERROR_MESSAGE=MMFRuntime.isDebuggable;

        ErrorStatus err = new ErrorStatus();

        String message = apiException.getMessage();
        if (message == null || message.isEmpty()) {
            message = activity.getString(signin_other_error);
        }
        err.code = 0;
        err.message = message;

        if (apiException != null) {
            // Codes 2, 3, 4, 6, 8 and 16 map to 1000 plus the code, so 6 becomes 1006, and the
            // sign-in cancel 12501 to 1016 as well. Any unlisted code is returned unchanged, with
            // the Games status text as its message.
            switch (apiException.getStatusCode()) {
                case 2:
                    err.code = 1002;
                    err.message = "Sign in failed ...";
                    break;
                case 3:
                    err.code = 1003;
                    err.message = "Game not correctly licensed ...";
                    break;
                case 4:
                    err.code = 1004;
                    err.message = "Login not properly configured to access the game service ...";
                    break;

                case 6:
                    err.code = 1006;
                    err.message = "Network error connection ...";
                    break;

                case 8:
                    err.code = 1008;
                    err.message = "Error wrong settings ...";
                    break;

                case 16://user cancel
                    err.code = 1016;
                    err.message = "User cancelled ...";
                    break;

                case 12501://user cancel
                    err.code = 1016;
                    err.message = "User cancelled ...";
                    break;
                default:
                    err.code = apiException.getStatusCode();

                    err.message = GamesClientStatusCodes.getStatusCodeString(apiException.getStatusCode());
                    break;
            }
        }
        if (SHOW_ERROR_MESSAGE) {
            // The dialog has a single OK button and cannot be cancelled; show returns at once, so
            // the mapped status comes back without waiting for the user.
            if(err.message.length()>0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(err.message)
                        .setNeutralButton(android.R.string.ok, null).setCancelable(false).show();
            }
        }
        return err;
    }

    public interface OnSignInListener {
        public void onSignInComplete(GoogleSignInAccount account, int status);

        public void onSignOutComplete(Void aVoid);

        public void onSignPending(int status);

        public void onSignError(String error, int status);

        public void onSignDisconnected();
    }

    public int getLastErrorCode() {
        // Returns 0 until a failure is mapped; for example, a network failure with status 6 yields
        // 1006.
        return errMsg.code;
    }

    public String getLastErrorMessage() {
        return errMsg.message;
    }

}
