/* Stand-in for Google Sign-In (a sign-in service, not rebuilt): a signed-in player and the scopes granted. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.List;

public class GoogleSignInAccount {
    private final String name;
    private final Uri photoUrl;
    final List<Scope> grantedScopes;

    GoogleSignInAccount(String name, Uri photoUrl, Scope[] grantedScopes) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.grantedScopes = Arrays.asList(grantedScopes);
    }

    /**
     * Returns the chosen account name; Google's returns the profile's display name.
     */
    public String getDisplayName() {
        return name;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
