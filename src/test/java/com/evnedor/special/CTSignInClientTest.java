/*
 * Tests CTSignInClient on a Robolectric MMFRuntime. setUp signs out, then registers a listener
 * that records each callback as a short line in told, so a test can compare the callbacks in
 * order. Sign-in is started with signInNormal or signInAuto and answered through the static
 * processResult, as the sign-in screen's result would be. The checks cover the Login_Status
 * integer in the default preferences, error codes and messages, and hdr2Options, which is expected
 * to be cleared while the screen is open and restored afterwards.
 */
package com.evnedor.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import Runtime.MMFRuntime;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CTSignInClientTest {
    private MMFRuntime runtime;
    private CTSignInClient client;
    private SharedPreferences preferences;
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        runtime = Robolectric.buildActivity(MMFRuntime.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(runtime);
        client = new CTSignInClient(runtime, false, true);
        // GoogleSignIn keeps the last account in a static field; signing out and idling before the
        // listener exists gives each test a signed-out start with nothing recorded.
        client.signOut();
        idle();
        client.setOnSignInListener(null, new CTSignInClient.OnSignInListener() {
            public void onSignInComplete(GoogleSignInAccount account, int status) {
                // The status is expected to be 0 after the sign-in dialog and 1 after a silent
                // signInAuto.
                told.add("signed in " + account.getDisplayName() + " " + status);
            }

            public void onSignOutComplete(Void aVoid) {
                told.add("signed out");
            }

            public void onSignPending(int status) {
                told.add("pending " + status);
            }

            public void onSignError(String error, int status) {
                told.add("error " + status);
            }

            public void onSignDisconnected() {
                told.add("disconnected");
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent chosenAccount(String name) {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
    }

    private int signInRequestCode() {
        return shadowOf(runtime).getNextStartedActivityForResult().requestCode;
    }

    @Test
    public void signsInWithTheDialog() {
        runtime.app.hdr2Options = 0x400;
        client.signInNormal(9001);
        assertEquals(9001, signInRequestCode());
        assertEquals(0, runtime.app.hdr2Options);
        CTSignInClient.processResult(chosenAccount("ann"));
        assertEquals(List.of("signed in ann 0"), told);
        assertEquals(1, preferences.getInt("Login_Status", 0));
        // After sign-in, the games client is expected to attach its popups to the runtime's
        // mainView.
        assertSame(runtime.mainView, Games.getGamesClient(runtime, client.getAccount()).viewForPopups);
        assertEquals(0x400, runtime.app.hdr2Options);
    }

    @Test
    public void signInAutoIsSilentAfterASignIn() {
        CTSignInClient.processResult(chosenAccount("ann"));
        told.clear();
        client.signInAuto(9001);
        // With an account already signed in, signInAuto is expected to complete with status 1 and
        // start no sign-in screen.
        assertEquals(List.of("signed in ann 1"), told);
        assertNull(shadowOf(runtime).getNextStartedActivityForResult());
    }

    @Test
    public void signInAutoOpensTheDialogAndFailuresAreMapped() {
        client.signInAuto(9001);
        assertEquals(9001, signInRequestCode());
        // An intent without an account name makes GoogleSignIn fail with status 12501, which is
        // expected to map to 1016, followed by an error and a disconnect.
        CTSignInClient.processResult(new Intent());
        assertEquals(1016, client.getLastErrorCode());
        assertEquals("User cancelled ...", client.getLastErrorMessage());
        assertEquals(List.of("error 0", "disconnected"), told);

        told.clear();
        // Login_Status is 1 but no account is signed in: after the looper runs, an error with
        // status 1 and code 1004 is expected.
        preferences.edit().putInt("Login_Status", 1).commit();
        client.signInAuto(9001);
        idle();
        assertEquals(List.of("error 1", "disconnected"), told);
        assertEquals(1004, client.getLastErrorCode());
    }

    @Test
    public void signsOutAndSignOutByUIOnlyClearsTheStatus() {
        CTSignInClient.processResult(chosenAccount("ann"));
        told.clear();
        client.signOut();
        idle();
        assertEquals(List.of("signed out", "disconnected"), told);
        assertEquals(0, preferences.getInt("Login_Status", -1));
        assertNull(client.getAccount());

        CTSignInClient.processResult(chosenAccount("ann"));
        told.clear();
        // Unlike signOut, signOutByUI is expected only to clear Login_Status: the account stays
        // and no disconnect is reported.
        client.signOutByUI();
        assertEquals(List.of("signed out"), told);
        assertEquals(0, preferences.getInt("Login_Status", -1));
        assertNotNull(client.getAccount());
    }

    @Test
    public void errorMessageMapsStatusCodes() {
        // Pairs of a status code and its expected error code: 2, 3, 4, 6, 8 and 16 gain 1000,
        // 12501 maps like 16 to 1016, and 10 stays 10.
        int[][] mapped = {{2, 1002}, {3, 1003}, {4, 1004}, {6, 1006}, {8, 1008}, {16, 1016}, {12501, 1016}, {10, 10}};
        for (int[] codes : mapped) {
            assertEquals(codes[1], client.errorMessage(new ApiException(new Status(codes[0]))).code);
        }
        assertEquals("DEVELOPER_ERROR", client.errorMessage(new ApiException(new Status(10))).message);
        // isDebuggable is set from the application's flags in onCreate, and no dialog is expected
        // while it is false.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void debuggableBuildShowsTheErrorInADialog() {
        // Set straight after setUp; the next test's setUp builds a new activity whose onCreate
        // sets it from the flags again.
        MMFRuntime.isDebuggable = true;
        client.errorMessage(new ApiException(new Status(6)));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Network error connection ...", dialog.getMessage().toString());
    }
}
