/*
 * Click listeners for the rate dialog, each holding the editor it was built with; each writes one
 * key and calls apply, which saves asynchronously.
 */
package com.renlania;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The buttons of the rate dialog that ChooseStreamActivity shows. Both write through the editor of
 * the "apprater" preferences.
 */
final class RateDialogHelper {

    /**
     * Rate now: the dialog is never shown again, and the app's store page opens.
     */
    static final class PositiveButtonListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        /**
         * The editor comes from the dialog's creator, so apply here also saves any change the
         * creator put into it earlier.
         */
        private final SharedPreferences.Editor editor;

        PositiveButtonListener(Activity activity, SharedPreferences.Editor editor) {
            this.activity = activity;
            this.editor = editor;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            editor.putBoolean("dontshowagain", true);
            editor.apply();
            // The store URI is built from the running package name, so it points at whatever
            // package this build is installed as.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Later: the launch count starts again from 0, so the dialog waits another 10 launches.
     */
    static final class NeutralButtonListener implements DialogInterface.OnClickListener {
        private final SharedPreferences.Editor editor;

        NeutralButtonListener(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the count is reset; the "dontshowagain" flag keeps its value, so the dialog can
            // come back after the count climbs again.
            editor.putLong("launch_count", 0);
            editor.apply();
        }
    }
}
