/* Stand-in for Google Play Games services (see games.LeaderboardsClient): the player's best in each span after a submission. */
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
    private final long[] bestBySpan;

    public ScoreSubmissionData(long[] bestBySpan) {
        this.bestBySpan = bestBySpan;
    }

    public Result getScoreResult(int span) {
        return new Result(bestBySpan[span]);
    }

    public static final class Result {
        /**
         * Only rawScore here, while Play Games' Result also has formattedScore, scoreTag and
         * newBest.
         */
        public final long rawScore;

        Result(long rawScore) {
            this.rawScore = rawScore;
        }
    }
}
