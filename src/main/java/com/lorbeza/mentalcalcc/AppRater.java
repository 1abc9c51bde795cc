/*
 * Counts app launches in a private preferences file and, once enough launches and days have passed
 * since the first one, shows a dialog asking the user to rate the app in the store. app_launched
 * updates the counters through one editor, hands that editor to showRateDialog and commits it. The
 * dialog's buttons later use the same editor to store the flag that silences the prompt. Choosing
 * "Later" stores nothing, so the dialog comes back on each following launch while both thresholds
 * stay met.
 */
package com.lorbeza.mentalcalcc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private final static String APP_TITLE = "Mental Calculation";
    private final static String APP_PNAME = "com.lorbeza.mentalcalcc";
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 5;//Min number of launches

    /**
     * Call once per launch; the Context is also used to build an AlertDialog, so it must be an
     * Activity.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Declining or opening the store sets this flag, and after that launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no date stored yet, so the first counted launch stores the current time and
        // the day count runs from there.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The wait is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms. For example, with the first
            // launch at time T, a fifth launch at T + 1 day shows nothing, but a sixth launch at T
            // + 3 days shows the dialog.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog(mContext, editor);
            }
        }

        // show() does not block, so the count and first-launch date are committed before any
        // button is pressed; a later dontShowAgain commits the same editor again with only the
        // flag.
        editor.commit();
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Rate " + APP_TITLE);

        builder.setMessage("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");


        DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Rate app
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));

                                // resolveActivity returns null when no installed app handles the
                                // market: URI; then nothing opens, the flag stays unset, and the
                                // prompt returns on a later launch.
                                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                    mContext.startActivity(intent);
                                    // Once the store is opened the prompt is not offered again.
                                    dontShowAgain(editor);
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dontShowAgain(editor);
                                break;
                            // "Later" only closes the dialog.
                            case DialogInterface.BUTTON_NEUTRAL:
                                break;
                        }
                    }
                };

        builder.setPositiveButton("Rate now!", dialogClickListener);
        builder.setNegativeButton("No, thanks", dialogClickListener);
        builder.setNeutralButton("Later", dialogClickListener);
        AlertDialog dialog = builder.create();
        builder.setCancelable(true);
        dialog.show();
    }

    /**
     * Stores the flag that ends the prompt. A null editor stores nothing, so the dialog will be
     * offered again.
     */
    private static void dontShowAgain(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }
}
