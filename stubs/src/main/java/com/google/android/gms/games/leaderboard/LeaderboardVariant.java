/* Stand-in for Google Play Games services (see games.LeaderboardsClient): the spans and collections. */
package com.google.android.gms.games.leaderboard;

/**
 * Only constants here, while Play Games' LeaderboardVariant also has getters such as getTimeSpan.
 */
public interface LeaderboardVariant {
    int TIME_SPAN_DAILY = 0;
    int TIME_SPAN_WEEKLY = 1;
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
    int COLLECTION_SOCIAL = 1;
}
