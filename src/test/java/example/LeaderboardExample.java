/*
 * Plays one session against the leaderboard extension and prints each step and what each fired
 * event exposes, asserting nothing. A rival signs in, submits 900 and signs out. Then "player"
 * signs in, lists the boards, submits 750, reads top and player-centred scores, requests the
 * player's score, and opens and returns from the leaderboard screen. Every action goes through
 * act(), which idles the main looper and passes the pushed events to condition() with the action's
 * own parameters. events() then reads the expressions that belong to each fired code.
 */
package example;

import static Extensions.CRunGPGLeaderboard.*;
import static org.robolectric.Shadows.shadowOf;

import Actions.CActExtension;
import Extensions.CRunGPGLeaderboard;
import Runtime.MMFRuntime;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evnedor.special.CTSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.Leaderboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The example: does the host's part and no more (the runtime, the game's sign-in and its events),
 * printing a line a step. Not a test; run it alone with mvn -B test -Dtest=LeaderboardExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardExample {
    private static final String BOARD = "CgkIexample_high";
    private CRunGPGLeaderboard leaderboard;

    @Test
    public void run() {
        ActivityController<MMFRuntime> controller = Robolectric.buildActivity(MMFRuntime.class).setup();
        MMFRuntime runtime = controller.get();
        System.out.println("runtime started");
        LeaderboardsClient.setUpLeaderboard(BOARD, "High scores", "content://example/high.png",
                Leaderboard.SCORE_ORDER_LARGER_IS_BETTER);
        // Never submitted to, so it only shows in the list.
        LeaderboardsClient.setUpLeaderboard("CgkIexample_time", "Best times", "content://example/time.png",
                Leaderboard.SCORE_ORDER_SMALLER_IS_BETTER);
        System.out.println("leaderboards set up");
        CTSignInClient signIn = new CTSignInClient(runtime, false, true);
        signIn.setOnSignInListener(null, new CTSignInClient.OnSignInListener() {
            public void onSignInComplete(GoogleSignInAccount account, int status) {
                System.out.println("sign-in: " + account.getDisplayName() + " signed in, status " + status);
            }

            public void onSignOutComplete(Void aVoid) {
                System.out.println("sign-in: signed out");
            }

            public void onSignPending(int status) {
                System.out.println("sign-in: pending " + status);
            }

            public void onSignError(String error, int status) {
                // Reads the client's last error code, so the mapped code is printed beside the
                // message.
                System.out.println("sign-in: error " + signIn.getLastErrorCode() + ", " + error);
            }

            public void onSignDisconnected() {
                System.out.println("sign-in: disconnected");
            }
        });
        leaderboard = runtime.createObject(new CRunGPGLeaderboard());
        System.out.println("leaderboard object created");

        // The rival's 900 gives BOARD a second entry, so the player's 750 ranks 2 on this
        // larger-is-better board.
        signIn(signIn, "rival");
        act("set leaderboard ID " + BOARD, ACTSETLEADBID, BOARD);
        act("submit 900 for rival", ACTSUBMITSCORERAW, 900);
        signIn.signOut();
        // Lets the sign-out finish before the next sign-in starts.
        idle();
        signIn(signIn, "player");

        act("list leaderboards", ACTREQUESTLIST);
        act("set leaderboard ID " + BOARD, ACTSETLEADBID, BOARD);
        act("submit raw score 750", ACTSUBMITSCORERAW, 750);
        // Asks for 10 entries; only the two submitted come back.
        act("read top scores", ACTREADLEADBTS, BOARD, 2, 0, 10);
        act("read player-centred scores", ACTREADLEADBCS, BOARD, 2, 0, 5);
        act("request player score", ACTREQPLAYERSCORE, 2, 0);
        // ACTDISPLAYUI starts the leaderboard screen for a result, which is answered with
        // RESULT_OK just below.
        act("open leaderboard screen", ACTDISPLAYUI);
        IntentForResult screen = shadowOf(runtime).getNextStartedActivityForResult();
        System.out.println("screen opened, request code " + screen.requestCode);
        shadowOf(runtime).receiveResult(screen.intent, Activity.RESULT_OK, null);
        // Pause and resume call continueRunObject, where the close event is expected; events()
        // then prints it.
        controller.pause().resume();
        System.out.println("came back from the screen");
        events();

        signIn.signOut();
        idle();
    }

    /**
     * Opens the sign-in screen with request code 9001, then answers it as the screen would, with
     * the name and a photo Uri.
     */
    private static void signIn(CTSignInClient signIn, String name) {
        signIn.signInNormal(9001);
        System.out.println("sign-in screen opened for " + name);
        CTSignInClient.processResult(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name)
                .putExtra(GoogleSignIn.PHOTO_URL, Uri.parse("content://example/photos/" + name)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an action, then hands its events to condition() with the action's parameters. */
    private void act(String step, int action, Object... params) {
        System.out.println(step);
        // The same parameters are handed on to the conditions, so those that check a leaderboard
        // ID match the ID the action used.
        leaderboard.action(action, new CActExtension(params));
        events(params);
    }

    /**
     * Takes the condition parameters separately, so the screen-close events can be dispatched with
     * none.
     */
    private void events(Object... cndParams) {
        idle();
        // dispatch gives only the codes whose condition() was true and clears the queue, so each
        // call prints only new events.
        for (int code : leaderboard.ho.dispatch(cndParams)) {
            switch (code) {
                case CNDREADLEADBS:
                    // The count expression is read again on each pass, so the loop stops at
                    // however many entries the last read stored.
                    for (int i = 0; i < Integer.parseInt(exp(EXPGETLBSQTY)); i++) {
                        System.out.println("  leaderboard " + exp(EXPGETLBSID, i) + " \"" + exp(EXPGETLBSNAME, i)
                                + "\" icon " + exp(EXPGETLBSICON, i) + " order " + exp(EXPGETLBSOR, i));
                    }
                    break;
                case CNDREADLEADBTS:
                    for (int i = 0; i < Integer.parseInt(exp(EXPGETLBTSQTY)); i++) {
                        System.out.println("  top #" + exp(EXPGETLBDRANKTP, i) + " " + exp(EXPGETLBDNAMETP, i)
                                + " " + exp(EXPGETLBDSCORETP, i) + " at " + exp(EXPGETLBTIMETP, i));
                    }
                    break;
                case CNDREADLEADBCS:
                    for (int i = 0; i < Integer.parseInt(exp(EXPGETLBCSQTY)); i++) {
                        System.out.println("  centred #" + exp(EXPGETLBDRANKCS, i) + " " + exp(EXPGETLBDNAMECS, i)
                                + " " + exp(EXPGETLBDSCORECS, i));
                    }
                    break;
                case CNDONSCORESUBMIT:
                    System.out.println("  score submitted");
                    break;
                case CNDONREADSCORE:
                    System.out.println("  player " + exp(EXPGETNAME) + " rank " + exp(EXPGETRANK) + " score "
                            + exp(EXPGETSCORE) + " icon " + exp(EXPGETICON));
                    break;
                case CNDONLEADCLOSE:
                    System.out.println("  leaderboard screen closed");
                    break;
                case CNDONERROR:
                    System.out.println("  error " + exp(EXPERROR) + ": " + exp(EXPERRORSTR));
                    break;
            }
        }
    }

    /**
     * The ints are queued as the expression's parameters, which getExpParam takes in order.
     */
    private String exp(int num, int... params) {
        return leaderboard.ho.expression(num, params).toString();
    }
}
