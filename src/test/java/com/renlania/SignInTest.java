package com.renlania;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void successStoresTheSessionAndOpensHome() throws Exception {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText("alice");
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText("alice123");
        activity.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(activity.getSharedPreferences("loginSessionManagement", Context.MODE_PRIVATE).getBoolean("loggedIn", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseStreamActivity.class.getName(), next.getComponent().getClassName());
    }
}
