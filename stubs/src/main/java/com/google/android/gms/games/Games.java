/* Stand-in for Google Play Games services (a game's server, not rebuilt): the entry to its clients. */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope SCOPE_GAMES_SNAPSHOTS = new Scope("https://www.googleapis.com/auth/drive.appdata");
    private static final Map<Activity, GamesClient> gamesClients = new WeakHashMap<>();

    /** One client an activity, so its popups stay attached where they were set. */
    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return gamesClients.computeIfAbsent(activity, key -> new GamesClient());
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        // The activity is ignored here, and scores go to the shared in-memory store for the given
        // account rather than to Play Games.
        return new LeaderboardsClient(account);
    }
}
