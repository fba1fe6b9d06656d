/* Stand-in for Google Play Games services (see games.LeaderboardsClient): one player's entry. */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public class LeaderboardScore {
    private final long rank;
    private final String holder;
    private final Uri hiResImage;
    private final long rawScore;
    private final long timestampMillis;

    public LeaderboardScore(long rank, String holder, Uri hiResImage, long rawScore, long timestampMillis) {
        this.rank = rank;
        this.holder = holder;
        this.hiResImage = hiResImage;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public long getRawScore() {
        return rawScore;
    }

    /**
     * Plain digits here, while Play Games formats the display score by the leaderboard's set
     * format.
     */
    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public String getScoreHolderDisplayName() {
        return holder;
    }

    public String getScoreHolderIconImageUrl() {
        return playerImage("icon").toString();
    }

    /** The holder's photo at sign-in, null for a player without one. */
    public Uri getScoreHolderHiResImageUri() {
        return hiResImage;
    }

    /** Scores are submitted without a tag. */
    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    private Uri playerImage(String size) {
        return new Uri.Builder().scheme("content").authority("com.google.android.gms.games")
                .appendPath("players").appendPath(holder).appendPath(size).build();
    }
}
