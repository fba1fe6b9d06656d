/*
 * Robolectric tests that drive CRunGPGLeaderboard the way the engine would. setUp builds an
 * MMFRuntime activity, registers two leaderboards, signs "ann" in through the static
 * CTSignInClient.processResult, and only then creates the extension. Each step calls action(),
 * idles the main looper so callbacks can push their events, and hands those events to condition()
 * through ho.dispatch, which clears them. Results are then read as text through ho.expression.
 * ACTSETLEADBID must come before a raw or scaled submit and before a player-score request, because
 * those actions take no ID of their own.
 */
package Extensions;

import static Extensions.CRunGPGLeaderboard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import Actions.CActExtension;
import Runtime.MMFRuntime;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evnedor.special.CTSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.Leaderboard;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CRunGPGLeaderboardTest {
    private static final String BOARD = "CgkIhighscores";
    private static final String TIMES = "CgkIbesttimes";
    /**
     * Never registered, so actions that name it are expected to fail: 1004 for a submit or a read,
     * 1002 for the screen.
     */
    private static final String UNKNOWN = "CgkIunknown01";
    /**
     * Kept so tests can pause and resume the activity; onResume calls continueRunObject on each
     * object, and that is when the close event is expected.
     */
    private ActivityController<MMFRuntime> controller;
    private MMFRuntime runtime;
    private CTSignInClient signIn;
    private CRunGPGLeaderboard leaderboard;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MMFRuntime.class).setup();
        runtime = controller.get();
        LeaderboardsClient.setUpLeaderboard(BOARD, "High scores", "content://icons/high",
                Leaderboard.SCORE_ORDER_LARGER_IS_BETTER);
        LeaderboardsClient.setUpLeaderboard(TIMES, "Best times", "content://icons/times",
                Leaderboard.SCORE_ORDER_SMALLER_IS_BETTER);
        signIn = new CTSignInClient(runtime, false, true);
        signInAs("ann");
        leaderboard = runtime.createObject(new CRunGPGLeaderboard());
    }

    /**
     * Builds the intent the sign-in screen would return: the account name plus a photo Uri under
     * GoogleSignIn.PHOTO_URL, which EXPGETICON later gives back.
     */
    private void signInAs(String name) {
        CTSignInClient.processResult(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name)
                .putExtra(GoogleSignIn.PHOTO_URL, Uri.parse("content://photos/" + name)));
    }

    /** Runs the action, then hands its events to condition() with the action's parameters. */
    private List<Integer> run(int action, Object... params) {
        // The same parameters go to condition(), so a condition that compares a leaderboard ID
        // sees the ID the action used.
        leaderboard.action(action, new CActExtension(params));
        return events(params);
    }

    private List<Integer> events(Object... cndParams) {
        // Runs what was posted to the main looper, such as task listeners, so the events they push
        // exist before dispatch.
        shadowOf(Looper.getMainLooper()).idle();
        return leaderboard.ho.dispatch(cndParams);
    }

    /**
     * Each int is queued as a CValue that the extension takes in order with getExpParam; results
     * are compared as text.
     */
    private String exp(int num, int... params) {
        return leaderboard.ho.expression(num, params).toString();
    }

    private void submitAs(String name, String id, int score) {
        signInAs(name);
        run(ACTSETLEADBID, id);
        run(ACTSUBMITSCORERAW, score);
    }

    /**
     * Players p0 to p29 score 0 to 29 on BOARD, so p29 ranks first and index k of a top list is
     * p(29-k).
     */
    private void submitThirtyPlayers() {
        for (int i = 0; i < 30; i++) {
            submitAs("p" + i, BOARD, i);
        }
    }

    @Test
    public void listsLeaderboards() {
        assertEquals(List.of(CNDREADLEADBS), run(ACTREQUESTLIST));
        assertEquals("2", exp(EXPGETLBSQTY));
        assertEquals(TIMES, exp(EXPGETLBSID, 1));
        assertEquals("High scores", exp(EXPGETLBSNAME, 0));
        assertEquals("content://icons/times", exp(EXPGETLBSICON, 1));
        assertEquals("1", exp(EXPGETLBSOR, 0));
    }

    @Test
    public void submitsScore() {
        run(ACTSETLEADBID, BOARD);
        assertEquals(List.of(CNDONSCORESUBMIT), run(ACTSUBMITSCORERAW, 500));
    }

    @Test
    public void submitAcceptsLowerScoresScalesAndIgnoresShortIds() {
        run(ACTSETLEADBID, BOARD);
        run(ACTSUBMITSCORERAW, 500);
        assertEquals(List.of(CNDONSCORESUBMIT), run(ACTSUBMITSCORERAW, 400));
        // ACTSUBMITSCORECUR is expected to scale by a million: 3 is stored as 3000000, which beats
        // 500 and 400, so the next player-score read gives 3000000.
        assertEquals(List.of(CNDONSCORESUBMIT), run(ACTSUBMITSCORECUR, 3));
        run(ACTREQPLAYERSCORE, 2, 0);
        assertEquals("3000000", exp(EXPGETSCORE));

        run(ACTSETLEADBID, TIMES);
        // TIMES ranks smaller as better, and ACTSUBMITSCORETIME is expected to scale by a
        // thousand: 12 reads back as 12000.
        assertEquals(List.of(CNDONSCORESUBMIT), run(ACTSUBMITSCORETIME, 12));
        run(ACTREQPLAYERSCORE, 2, 0);
        assertEquals("12000", exp(EXPGETSCORE));

        // An ID of eight characters is expected to give no event at all, not even CNDONERROR.
        run(ACTSETLEADBID, "CgkIshrt");
        assertEquals(List.of(), run(ACTSUBMITSCORERAW, 1));
    }

    @Test
    public void readsTopScores() {
        submitAs("bob", BOARD, 700);
        submitAs("cy", BOARD, 300);
        submitAs("ann", BOARD, 500);
        // The last parameter is how many entries to read; 10 asks for more than the three that
        // exist, so three come back.
        assertEquals(List.of(CNDREADLEADBTS), run(ACTREADLEADBTS, BOARD, 2, 0, 10));
        assertEquals("3", exp(EXPGETLBTSQTY));
        // Ranks count from 1 in score order: bob with 700 first, ann with 500 second, cy with 300
        // third.
        assertEquals("1", exp(EXPGETLBDRANKTP, 0));
        assertEquals("bob", exp(EXPGETLBDNAMETP, 0));
        assertEquals("500", exp(EXPGETLBDSCORETP, 1));
        assertEquals("3", exp(EXPGETLBRANKTP, 2));
        assertEquals("300", exp(EXPGETLBRAWSCORETP, 2));
        // Top-score icons are expected as a games-provider URI built from the player's name, not
        // the sign-in photo that EXPGETICON gives.
        assertEquals("content://com.google.android.gms.games/players/cy/icon", exp(EXPGETLBDICONTP, 2));
    }

    @Test
    public void topScoresReadPagesUntilCountOrEndAndMatchLastId() {
        submitThirtyPlayers();
        run(ACTREADLEADBTS, BOARD, 2, 0, 27);
        // A count of 27 gives exactly 27 entries, index 26 being p(29-26), that is p3; a count of
        // 40 gives all 30.
        assertEquals("27", exp(EXPGETLBTSQTY));
        assertEquals("p3", exp(EXPGETLBDNAMETP, 26));
        run(ACTREADLEADBTS, BOARD, 2, 0, 40);
        assertEquals("30", exp(EXPGETLBTSQTY));

        // TIMES is read but the condition is asked with BOARD, and nothing is expected to fire, so
        // CNDREADLEADBTS needs its parameter to name the board just read.
        leaderboard.action(ACTREADLEADBTS, new CActExtension(TIMES, 2, 0, 5));
        assertEquals(List.of(), events(BOARD));
    }

    @Test
    public void readsPlayerCenteredScores() {
        submitAs("bob", BOARD, 700);
        submitAs("cy", BOARD, 300);
        submitAs("dan", BOARD, 100);
        submitAs("ann", BOARD, 500);
        // Of the four players, ann is second; three entries centred on her are expected to give
        // bob, ann and cy.
        assertEquals(List.of(CNDREADLEADBCS), run(ACTREADLEADBCS, BOARD, 2, 0, 3));
        assertEquals("3", exp(EXPGETLBCSQTY));
        assertEquals("ann", exp(EXPGETLBDNAMECS, 1));
        assertEquals("2", exp(EXPGETLBDRANKCS, 1));
        assertEquals("500", exp(EXPGETLBDSCORECS, 1));
        assertEquals("300", exp(EXPGETLBRAWSCORECS, 2));
    }

    @Test
    public void centeredScoresClampCountAndMatchIdWithoutSpaces() {
        submitThirtyPlayers();
        // The space inside the ID is expected to be ignored, since the condition asked with BOARD
        // still fires; a count of 0 gives one entry and a count of 40 gives 25.
        leaderboard.action(ACTREADLEADBCS, new CActExtension("CgkI highscores", 2, 0, 0));
        assertEquals(List.of(CNDREADLEADBCS), events(BOARD));
        assertEquals("1", exp(EXPGETLBCSQTY));
        run(ACTREADLEADBCS, BOARD, 2, 0, 40);
        assertEquals("25", exp(EXPGETLBCSQTY));
    }

    @Test
    public void firstPlayerScoreRequestAfterCreationIsRead() {
        submitAs("ann", BOARD, 500);
        // A second object, created after ann already has a score; its first ACTREQPLAYERSCORE is
        // still expected to fire CNDONREADSCORE.
        leaderboard = runtime.createObject(new CRunGPGLeaderboard());
        run(ACTSETLEADBID, BOARD);
        assertEquals(List.of(CNDONREADSCORE), run(ACTREQPLAYERSCORE, 2, 0));
        assertEquals("1", exp(EXPGETRANK));
        assertEquals("500", exp(EXPGETSCORE));
        assertEquals("ann", exp(EXPGETNAME));
        assertEquals("content://photos/ann", exp(EXPGETICON));

        // bob signs in without PHOTO_URL, so EXPGETICON is expected to give an empty string.
        CTSignInClient.processResult(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob"));
        run(ACTSUBMITSCORERAW, 300);
        assertEquals(List.of(CNDONREADSCORE), run(ACTREQPLAYERSCORE, 2, 0));
        assertEquals("bob", exp(EXPGETNAME));
        assertEquals("", exp(EXPGETICON));
    }

    @Test
    public void leaderboardScreenClosesOnceAndRestoresAutoEnd() {
        // 0x400 is expected to be cleared while the leaderboard screen is open and set again once
        // it closes.
        runtime.app.hdr2Options = 0x400;
        run(ACTSETLEADBID, BOARD);
        run(ACTDISPLAYUI);
        IntentForResult screen = shadowOf(runtime).getNextStartedActivityForResult();
        assertEquals(54555, screen.requestCode);
        assertEquals(0, runtime.app.hdr2Options);
        shadowOf(runtime).receiveResult(screen.intent, MMFRuntime.RESULT_OK, null);
        // CNDONLEADCLOSE is expected once resume has run; a further pause and resume gives
        // nothing, so it fires only once per closing.
        controller.pause().resume();
        assertEquals(List.of(CNDONLEADCLOSE), events());
        assertEquals(0x400, runtime.app.hdr2Options);
        controller.pause().resume();
        assertEquals(List.of(), events());
    }

    @Test
    public void screenResult10001SignsOutByUI() {
        run(ACTDISPLAYSUI);
        IntentForResult screen = shadowOf(runtime).getNextStartedActivityForResult();
        assertEquals(54556, screen.requestCode);
        // This result code is expected to set Login_Status to 0 while keeping the account, as
        // signOutByUI does, and still to fire the close event.
        shadowOf(runtime).receiveResult(screen.intent, 10001, null);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(runtime).getInt("Login_Status", -1));
        assertNotNull(signIn.getAccount());
        controller.pause().resume();
        assertEquals(List.of(CNDONLEADCLOSE), events());
    }

    @Test
    public void submitToUnknownLeaderboardRaises1004() {
        run(ACTSETLEADBID, UNKNOWN);
        assertEquals(List.of(CNDONERROR), run(ACTSUBMITSCORERAW, 5));
        assertEquals("1004", exp(EXPERROR));
        assertEquals("10: Unknown leaderboard " + UNKNOWN, exp(EXPERRORSTR));
    }

    @Test
    public void errorsOfLoadsMissingScoresScreensAndIndexes() {
        assertEquals(List.of(CNDONERROR), run(ACTREADLEADBTS, UNKNOWN, 2, 0, 5));
        assertEquals("1004", exp(EXPERROR));
        run(ACTSETLEADBID, TIMES);
        // ann has no score on TIMES, so reading her score is expected to raise 1001.
        assertEquals(List.of(CNDONERROR), run(ACTREQPLAYERSCORE, 2, 0));
        assertEquals("1001", exp(EXPERROR));
        run(ACTSETLEADBID, UNKNOWN);
        assertEquals(List.of(CNDONERROR), run(ACTDISPLAYUI));
        assertEquals("1002", exp(EXPERROR));

        run(ACTREQUESTLIST);
        // Out-of-range or unread entries are expected to give "" for text, -1 for an order and 0
        // for a rank; this test reads no top or centred scores.
        assertEquals("", exp(EXPGETLBSID, 2));
        assertEquals("-1", exp(EXPGETLBSOR, -1));
        assertEquals("0", exp(EXPGETLBRANKTP, 0));
        assertEquals("", exp(EXPGETLBDNAMECS, 0));
    }
}
