/* Stand-in for Google Play Games services (see games.LeaderboardsClient): a leaderboard's metadata. */
package com.google.android.gms.games.leaderboard;

/**
 * This is a plain class with no variants, while Play Games' Leaderboard is an interface that also
 * lists its variants.
 */
public class Leaderboard {
    public static final int SCORE_ORDER_SMALLER_IS_BETTER = 0;
    public static final int SCORE_ORDER_LARGER_IS_BETTER = 1;
    private final String id;
    private final String name;
    private final String iconUrl;
    private final int scoreOrder;

    public Leaderboard(String id, String name, String iconUrl, int scoreOrder) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.scoreOrder = scoreOrder;
    }

    public String getLeaderboardId() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }

    public String getIconImageUrl() {
        return iconUrl;
    }

    public int getScoreOrder() {
        return scoreOrder;
    }
}
