package com.renlania;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting for Volley's replies, and a signed-in session. */
final class TestSupport {

    /** Runs the main looper until the condition holds, failing after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Stores the session that WelcomeActivity stores on a successful sign-in. */
    static void signIn(String username, String account) {
        RuntimeEnvironment.getApplication().getSharedPreferences("loginSessionManagement", Context.MODE_PRIVATE).edit()
                .putBoolean("loggedIn", true).putString("username", username).putString("account", account).apply();
    }
}
