/*
 * Robolectric test of ForgotPasswordActivity against a ReplacementServer that each test instance
 * starts and stopServer stops afterwards. ask fills both fields and presses the button.
 * waitForMessage polls until the latest dialog is a showing alert with the given text. The single
 * test walks four cases in order on one activity, so each step's dialog is dismissed or replaced
 * before the next one is checked.
 */
package com.renlania;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * A field initializer, so the fresh instance JUnit makes for each test starts its own server.
     */
    private final ReplacementServer server = ReplacementServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    private static void ask(ForgotPasswordActivity a, String email, String username) {
        ((EditText) a.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) a.findViewById(R.id.editTextUsername)).setText(username);
        a.findViewById(R.id.get_pass_btn).performClick();
    }

    private static void waitForMessage(String message) throws InterruptedException {
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && message.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        });
    }

    /** A malformed e-mail sends nothing; a registered pair gets a mail, an unknown pair a refusal, and a dead server an error toast. */
    @Test
    public void passwordIsMailedOnlyForARegisteredPair() throws Exception {
        ForgotPasswordActivity a = Robolectric.setupActivity(ForgotPasswordActivity.class);
        ask(a, "alice@mail", "alice");
        assertEquals("Enter a valid e-mail address", ((TextInputLayout) a.findViewById(R.id.emailWrapper)).getError());
        // Having no dialog at all shows the malformed address was rejected before any request was
        // made.
        assertNull(ShadowDialog.getLatestDialog());

        ask(a, "alice@mail.example", "bob");
        waitForMessage("Given username or e-mail is not registered.");
        assertTrue(server.sentMails.isEmpty());
        // Dismissed before the next request, since waitForMessage only accepts a dialog that is
        // showing.
        ShadowDialog.getLatestDialog().dismiss();

        // Spaces around the address are accepted, and the mail goes to the address without them.
        ask(a, " alice@mail.example ", "alice");
        waitForMessage("Account password has been sent to your registered e-mail.");
        assertEquals(1, server.sentMails.size());
        assertTrue(server.sentMails.get(0).startsWith("To: alice@mail.example\nUsername: alice"));

        // With the server gone, the error path shows a toast and no further mail is recorded.
        server.stop();
        ask(a, "alice@mail.example", "alice");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, server.sentMails.size());
    }
}
