/*
 * Stand-in for Google Play Games services (see games.LeaderboardsClient): the scores a load gives,
 * with the leaderboard and span they were read from, so that the next page can be added.
 */
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {
    public final String leaderboardId;
    public final int span;
    /**
     * This list is public and mutable so that LeaderboardsClient can append pages, while Play
     * Games' buffer exposes no such list.
     */
    public final List<LeaderboardScore> scores = new ArrayList<>();

    public LeaderboardScoreBuffer(String leaderboardId, int span) {
        this.leaderboardId = leaderboardId;
        this.span = span;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }

    /** Drops the scores the loads gave. */
    public void release() {
        scores.clear();
    }
}
