/* Stand-in for Google Sign-In (a sign-in service, not rebuilt): a client of the in-memory GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static int clients;
    private final int instanceId = ++clients;

    /** Opens the sign-in screen, which is not rebuilt: its result is handed to getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Whatever scopes the options asked for, this stub hands back the last account held in
        // GoogleSignIn, or fails with SIGN_IN_REQUIRED when there is none; no server or granted
        // scopes are checked.
        if (GoogleSignIn.lastAccount == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(GoogleSignIn.lastAccount);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }

    public int getInstanceId() {
        return instanceId;
    }
}
