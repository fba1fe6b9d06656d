/* Stand-in for Google Sign-In (a sign-in service, not rebuilt): a signed-in player and the scopes granted. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.List;

public class GoogleSignInAccount {
    private final String name;
    final List<Scope> grantedScopes;

    GoogleSignInAccount(String name, Scope[] grantedScopes) {
        this.name = name;
        this.grantedScopes = Arrays.asList(grantedScopes);
    }

    public String getDisplayName() {
        return name;
    }
}
