/*
 * Stand-in for Google Play Games services' leaderboards (a game's server, not rebuilt): an in-memory
 * store of the leaderboards that the host's part sets up and of the scores the signed-in players
 * submit, ranked when loaded. Its tasks are real, already complete Tasks of play-services-tasks.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * Both maps are static, so every client, whatever its account, shares one store that lasts
     * only as long as the process, while Play Games keeps leaderboards and scores on its server.
     */
    private static final Map<String, Leaderboard> leaderboards = new LinkedHashMap<>();
    private static final Map<String, List<LeaderboardScore>> submitted = new LinkedHashMap<>();
    private final GoogleSignInAccount player;

    LeaderboardsClient(GoogleSignInAccount player) {
        this.player = player;
    }

    /** The host's set-up: a leaderboard, with no scores yet (an id set up again loses its scores). */
    public static void setUpLeaderboard(String id, String name, String iconUrl, int scoreOrder) {
        leaderboards.put(id, new Leaderboard(id, name, iconUrl, scoreOrder));
        submitted.put(id, new ArrayList<>());
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public Task<AnnotatedData<LeaderboardBuffer>> loadLeaderboardMetadata(boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardBuffer(new ArrayList<>(leaderboards.values()))));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        if (!leaderboards.containsKey(leaderboardId)) {
            return unknown(leaderboardId);
        }
        submitted.get(leaderboardId).add(
                new LeaderboardScore(0, player.getDisplayName(), player.getPhotoUrl(), score, System.currentTimeMillis()));
        long[] best = new long[3];
        for (int span = 0; span < best.length; span++) {
            best[span] = playerScore(ranked(leaderboardId, span)).getRawScore();
        }
        return Tasks.forResult(new ScoreSubmissionData(best));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span,
            int collection, int maxResults, boolean forceReload) {
        if (!leaderboards.containsKey(leaderboardId)) {
            return unknown(leaderboardId);
        }
        // maxResults is not checked here, while Play Games takes 1 to 25, and collection and
        // forceReload are ignored.
        return loadMoreScores(new LeaderboardScoreBuffer(leaderboardId, span), maxResults, 0);
    }

    /** Grows the buffer by the next page (the only direction asked for). */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer,
            int maxResults, int pageDirection) {
        List<LeaderboardScore> ranked = ranked(buffer.leaderboardId, buffer.span);
        int from = Math.min(buffer.getCount(), ranked.size());
        buffer.scores.addAll(ranked.subList(from, Math.min(from + maxResults, ranked.size())));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(buffer)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span,
            int collection, int maxResults, boolean forceReload) {
        if (!leaderboards.containsKey(leaderboardId)) {
            return unknown(leaderboardId);
        }
        List<LeaderboardScore> ranked = ranked(leaderboardId, span);
        LeaderboardScore own = playerScore(ranked);
        int at = own == null ? 0 : (int) own.getRank() - 1;
        int from = Math.max(0, Math.min(at - maxResults / 2, ranked.size() - maxResults));
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(leaderboardId, span);
        buffer.scores.addAll(ranked.subList(from, Math.min(from + maxResults, ranked.size())));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(buffer)));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId,
            int span, int collection) {
        if (!leaderboards.containsKey(leaderboardId)) {
            return unknown(leaderboardId);
        }
        return Tasks.forResult(new AnnotatedData<>(playerScore(ranked(leaderboardId, span))));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (!leaderboards.containsKey(leaderboardId)) {
            return unknown(leaderboardId);
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    /** Each player's best in the span (the social collection lists the same: no friends here), ranked from 1. */
    private static List<LeaderboardScore> ranked(String leaderboardId, int span) {
        Comparator<LeaderboardScore> order = Comparator.comparingLong(LeaderboardScore::getRawScore);
        if (leaderboards.get(leaderboardId).getScoreOrder() == Leaderboard.SCORE_ORDER_LARGER_IS_BETTER) {
            order = order.reversed();
        }
        // Daily and weekly are rolling windows of the last 24 hours and 7 days, and any span other
        // than these counts as weekly, while Play Games resets them at fixed times.
        long since = span == LeaderboardVariant.TIME_SPAN_ALL_TIME ? Long.MIN_VALUE
                : System.currentTimeMillis() - (span == LeaderboardVariant.TIME_SPAN_DAILY ? 1 : 7) * DAY_MILLIS;
        Map<String, LeaderboardScore> best = new LinkedHashMap<>();
        for (LeaderboardScore score : submitted.get(leaderboardId)) {
            // Players are told apart by display name here, while Play Games keys scores by player
            // id, so two players with the same name share one best.
            LeaderboardScore held = best.get(score.getScoreHolderDisplayName());
            if (score.getTimestampMillis() >= since && (held == null || order.compare(score, held) < 0)) {
                best.put(score.getScoreHolderDisplayName(), score);
            }
        }
        List<LeaderboardScore> ranked = new ArrayList<>(best.values());
        ranked.sort(order);
        for (int i = 0; i < ranked.size(); i++) {
            LeaderboardScore score = ranked.get(i);
            ranked.set(i, new LeaderboardScore(i + 1, score.getScoreHolderDisplayName(),
                    score.getScoreHolderHiResImageUri(), score.getRawScore(), score.getTimestampMillis()));
        }
        return ranked;
    }

    private LeaderboardScore playerScore(List<LeaderboardScore> ranked) {
        for (LeaderboardScore score : ranked) {
            if (score.getScoreHolderDisplayName().equals(player.getDisplayName())) {
                return score;
            }
        }
        return null;
    }

    private static <T> Task<T> unknown(String leaderboardId) {
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.DEVELOPER_ERROR, "Unknown leaderboard " + leaderboardId)));
    }
}
