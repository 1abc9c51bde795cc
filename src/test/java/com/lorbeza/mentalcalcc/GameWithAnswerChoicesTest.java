/*
 * Drives the multiple-choice game through Robolectric. Each test builds the activity and finds the
 * option whose text equals the question's value as worked out by Play.evaluate. It then taps
 * options and advances the main looper with idle so that delayed work such as colour resets, the
 * countdown and dialogs can run. Scores, attempts and level are read back from on-screen text and
 * from the shared settings file. Settings committed in one step apply to activities started later
 * in the same test, so the order of commits and start() calls matters.
 */
package com.lorbeza.mentalcalcc;

import static com.lorbeza.mentalcalcc.Play.answerRight;
import static com.lorbeza.mentalcalcc.Play.evaluate;
import static com.lorbeza.mentalcalcc.Play.idle;
import static com.lorbeza.mentalcalcc.Play.settings;
import static com.lorbeza.mentalcalcc.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameWithAnswerChoicesTest {
    /**
     * The four answer buttons, in the order rightOption scans them and wrongOption picks a
     * fallback from.
     */
    private static final int[] OPTIONS = {
            R.id.buttonOptionA, R.id.buttonOptionB, R.id.buttonOptionC, R.id.buttonOptionD};

    private GameWithAnswerChoices start() {
        // setup() runs the full create, start and resume cycle, so the question and options are on
        // screen before the test reads them.
        return Robolectric.buildActivity(GameWithAnswerChoices.class).setup().get();
    }

    /** The option button showing the answer to the question on screen; the others must differ. */
    private Button rightOption(GameWithAnswerChoices game) {
        // The expected answer comes from the displayed question text, so the check does not depend
        // on how the game stores its answer.
        String answer = String.valueOf(evaluate(text(game, R.id.textViewExcercise)));
        Set<String> shown = new HashSet<>();
        Button right = null;
        for (int id : OPTIONS) {
            Button option = game.findViewById(id);
            shown.add(option.getText().toString());
            if (option.getText().toString().equals(answer)) {
                // Fails if a second button also shows the answer, so the right option is unique.
                assertNull(right);
                right = option;
            }
        }
        // Four distinct texts mean no two options repeat; if none matched, right stays null and
        // the caller's click throws.
        assertEquals(4, shown.size());
        return right;
    }

    private Button wrongOption(GameWithAnswerChoices game) {
        Button right = rightOption(game);
        // Any option other than the right one is wrong: A is taken unless A is right, in which
        // case B is taken.
        return game.findViewById(right.getId() == OPTIONS[0] ? OPTIONS[1] : OPTIONS[0]);
    }

    private int background(View view) {
        // Gives the drawable resource the background was inflated from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void tappingTheRightOptionScoresAndAnotherCostsAnAttempt() {
        GameWithAnswerChoices game = start();
        Button right = rightOption(game);
        right.performClick();
        // The green highlight shows at once; the 100 ms idle afterwards lets the score and best
        // score text update.
        assertEquals(R.drawable.green_button, background(right));
        idle(100);
        assertEquals("1", text(game, R.id.textViewScoreResult));
        assertEquals("1", text(game, R.id.textViewBestResultAnswer));

        Button wrong = wrongOption(game);
        wrong.performClick();
        assertEquals(R.drawable.red_button, background(wrong));
        idle(100);
        // Attempts start at 3, so one miss leaves 2.
        assertEquals("2", text(game, R.id.textViewAttemptsAnswer));
        // After the delay the wrong button is white again.
        assertEquals(R.drawable.white_button, background(wrong));
    }

    @Test
    public void timerMarksTheRightOptionAndCostsAnAttemptOnlyWhenItIsOn() {
        ActivityController<GameWithAnswerChoices> controller =
                Robolectric.buildActivity(GameWithAnswerChoices.class).setup();
        GameWithAnswerChoices game = controller.get();
        Button right = rightOption(game);
        // Timing is on by default, and 11 idle seconds are enough for the countdown to expire: the
        // right option turns green and the others red.
        idle(11_000);
        assertEquals(R.drawable.green_button, background(right));
        assertEquals(R.drawable.red_button, background(wrongOption(game)));
        idle(100);
        assertEquals("2", text(game, R.id.textViewAttemptsAnswer));

        // The timer still fires after pause and resume: another 12 seconds takes attempts from 2
        // to 1.
        controller.pause().resume();
        idle(12_000);
        assertEquals("1", text(game, R.id.textViewAttemptsAnswer));

        // Turning timing off affects only a newly started game, which hides the chronometer and
        // still shows 3 attempts after 12 seconds.
        settings().edit().putBoolean("timingOption", false).commit();
        game = start();
        assertEquals(View.GONE, game.findViewById(R.id.mChronometer).getVisibility());
        idle(12_000);
        assertEquals("3", text(game, R.id.textViewAttemptsAnswer));
    }

    @Test
    public void passingLevelTwentyShowsTheWinDialogInBothGames() {
        // Starting at level 20, ten right answers show the win dialog, and the stored level stays
        // 20.
        settings().edit().putInt("gameLevel", 20).commit();
        GameWithAnswerChoices game = start();
        for (int i = 0; i < 10; i++) {
            rightOption(game).performClick();
            idle(100);
        }
        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(won.isShowing());
        assertEquals(20, settings().getInt("gameLevel", 0));

        // Back dismisses the win dialog; idle(0) processes that before play continues.
        won.onBackPressed();
        idle(0);
        // After a miss, 24 idle seconds give the timer time to expire; the test only asserts that
        // a dialog other than the win dialog ends up showing.
        wrongOption(game).performClick();
        idle(100);
        idle(24_000);
        assertNotSame(won, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The typed-answer game reads the same stored level 20, so ten right answers there also
        // show a new dialog.
        GameWithoutChoices typed = Robolectric.buildActivity(GameWithoutChoices.class).setup().get();
        answerRight(typed, 10);
        assertNotSame(won, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rotationKeepsQuestionOptionsScoreAndAttempts() {
        ActivityController<GameWithAnswerChoices> controller =
                Robolectric.buildActivity(GameWithAnswerChoices.class).setup();
        rightOption(controller.get()).performClick();
        idle(100);
        wrongOption(controller.get()).performClick();
        idle(100);
        // Captured after one right and one wrong answer, so the recreated activity must restore a
        // changed state rather than defaults.
        String question = text(controller.get(), R.id.textViewExcercise);
        String optionC = text(controller.get(), R.id.buttonOptionC);

        // recreate destroys and rebuilds the activity as a configuration change does, so state
        // must survive through the saved instance state.
        GameWithAnswerChoices rotated = controller.recreate().get();
        assertEquals(question, text(rotated, R.id.textViewExcercise));
        assertEquals(optionC, text(rotated, R.id.buttonOptionC));
        assertEquals("1", text(rotated, R.id.textViewScoreResult));
        assertEquals("2", text(rotated, R.id.textViewAttemptsAnswer));
    }
}
