/*
 * Checks the launcher screen: the first-run Info screen, saving and restoring settings from its
 * check boxes and seek bar, and which game the start button opens. It also checks the rate prompt,
 * which is driven by the "apprater" preferences. Each launch runs the full activity lifecycle, so
 * settings and launch counts written by one launch feed the next. Tests seed those preference
 * files directly to reach a state instead of repeating launches.
 */
package com.lorbeza.mentalcalcc;

import static com.lorbeza.mentalcalcc.Play.idle;
import static com.lorbeza.mentalcalcc.Play.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Three days in milliseconds, 259,200,000, used to backdate the first-launch time.
     */
    private static final long THREE_DAYS = 3L * 24 * 60 * 60 * 1000;

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String startedActivity(MainActivity main) {
        // Pops the next intent recorded by the shadow, so each call consumes it; gives null when
        // nothing was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private SharedPreferences appRater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    /** The fifth launch, three days after the first, once Info has been seen. */
    private MainActivity launchWhenRatePromptIsDue() {
        // Marks Info as seen so the launch does not start the Info screen.
        settings().edit().putBoolean("isInfoShown", true).commit();
        // Four recorded launches plus this one make five, with the first launch backdated three
        // days, which is the point where the prompt appears.
        appRater().edit().putLong("launch_count", 4)
                .putLong("date_firstlaunch", System.currentTimeMillis() - THREE_DAYS).commit();
        return launch();
    }

    /** Dialog buttons deliver their clicks as looper messages. */
    private void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle(0) runs the queued click message, so the dialog's handler has run before any
        // assertion.
        idle(0);
    }

    @Test
    public void freshInstallShowsInfoUntilItsOkIsTapped() {
        MainActivity main = launch();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Info.class.getName(), intent.getComponent().getClassName());

        Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
        ((Button) info.findViewById(R.id.buttonOK)).performClick();
        assertTrue(info.isFinishing());

        // Once OK has been tapped, a later launch starts no activity.
        assertNull(startedActivity(launch()));
    }

    @Test
    public void tappedSettingsAreSavedAndShownAgain() {
        MainActivity main = launch();
        // Each check box is toggled once from its default (answer choices on to off, sound off to
        // on, timing on to off), as the asserts on the stored values show.
        main.answerOptionsCheckBox.performClick();
        main.soundCheckBox.performClick();
        main.timingOptionCheckBox.performClick();
        main.choosingLevelSeekBar.setProgress(7);
        assertFalse(settings().getBoolean("gameMode", true));
        assertTrue(settings().getBoolean("sound", false));
        assertFalse(settings().getBoolean("timingOption", true));
        assertEquals(7, settings().getInt("gameLevel", 0));

        // A new launch reads the same stored values back into its widgets.
        MainActivity next = launch();
        assertFalse(((CheckBox) next.findViewById(R.id.checkBoxAnswerChoices)).isChecked());
        assertTrue(((CheckBox) next.findViewById(R.id.checkBoxSound)).isChecked());
        assertFalse(((CheckBox) next.findViewById(R.id.timingCheckBox)).isChecked());
        assertEquals(7, ((SeekBar) next.findViewById(R.id.seekBarEasyHard)).getProgress());
    }

    @Test
    public void startOpensTheGameThatAnswerChoicesPicks() {
        // Marks Info as seen so that the start button's intent is the next one recorded.
        settings().edit().putBoolean("isInfoShown", true).commit();
        MainActivity main = launch();
        main.startButton.performClick();
        assertEquals(GameWithAnswerChoices.class.getName(), startedActivity(main));

        main.answerOptionsCheckBox.performClick();
        main.startButton.performClick();
        assertEquals(GameWithoutChoices.class.getName(), startedActivity(main));
    }

    @Test
    public void ratePromptWaitsForFiveLaunchesAndThreeDays() {
        // Five launches on the same day meet the count but not the three days, so no prompt shows.
        for (int i = 0; i < 5; i++) {
            launch();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Clearing resets the count; with the date backdated, four launches are not enough and the
        // fifth shows the prompt.
        appRater().edit().clear().putLong("date_firstlaunch", System.currentTimeMillis() - THREE_DAYS).commit();
        for (int i = 0; i < 4; i++) {
            launch();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rateNowWithoutMarketDoesNothingAndNoThanksStopsThePrompt() {
        MainActivity main = launchWhenRatePromptIsDue();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing resolves the market link here, so Rate now only closes the dialog.
        tap(prompt, AlertDialog.BUTTON_POSITIVE);
        assertFalse(prompt.isShowing());
        assertNull(startedActivity(main));

        launch();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // No thanks stops further prompts: the next launch creates no dialog, so the latest one
        // stays the same object.
        tap(prompt, AlertDialog.BUTTON_NEGATIVE);
        launch();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateNowOpensTheMarketAndStopsThePrompt() {
        // Registers an activity that resolves the market link, so the rate action can start it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorbeza.mentalcalcc"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);

        MainActivity main = launchWhenRatePromptIsDue();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        tap(prompt, AlertDialog.BUTTON_POSITIVE);
        // Only the data URI of the started intent is compared.
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());

        // After rating, the next launch shows no new prompt.
        launch();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }
}
