/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt): keeps the account signed in last, in
 * memory. Its tasks are real, already complete Tasks of play-services-tasks.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public final class GoogleSignIn {
    /** Status of a sign-in that the player cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;
    public static final String PHOTO_URL = "photoUrl";
    static GoogleSignInAccount lastAccount;
    private static GoogleSignInOptions clientOptions;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        clientOptions = options;
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
    }

    /**
     * The sign-in screen's result: the chosen account's name under AccountManager.KEY_ACCOUNT_NAME,
     * and its photo's Uri, if it has one, under PHOTO_URL.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Reads the chosen name from a plain extra; the real method reads the sign-in result that
        // Google's own sign-in screen puts in the intent.
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        lastAccount = new GoogleSignInAccount(name, data.getParcelableExtra(PHOTO_URL), clientOptions.getScopeArray());
        return Tasks.forResult(lastAccount);
    }
}
