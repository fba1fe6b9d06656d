/* Stand-in for Google Play Games services (see games.LeaderboardsClient): the leaderboards a load gives. */
package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * This buffer is not Iterable, unlike Play Games' buffer, so entries are read by index.
 */
public class LeaderboardBuffer {
    private final List<Leaderboard> leaderboards;

    public LeaderboardBuffer(List<Leaderboard> leaderboards) {
        this.leaderboards = leaderboards;
    }

    public int getCount() {
        return leaderboards.size();
    }

    public Leaderboard get(int position) {
        return leaderboards.get(position);
    }

    /** Drops the leaderboards the load gave. */
    public void release() {
        leaderboards.clear();
    }
}
