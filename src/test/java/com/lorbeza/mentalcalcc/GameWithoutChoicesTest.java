/*
 * Exercises the typed-answer game: answers go in through the answer field and its Done action via
 * the Play helpers. Results are read from the score, attempts and level views and from the stored
 * settings. The tests cover scoring, empty input, the countdown, level changes, the lose dialog
 * and recreation. They also check, for each of the twenty levels, that the model's stored answer
 * matches the shown question.
 */
package com.lorbeza.mentalcalcc;

import static com.lorbeza.mentalcalcc.Play.answerRight;
import static com.lorbeza.mentalcalcc.Play.answerWrong;
import static com.lorbeza.mentalcalcc.Play.evaluate;
import static com.lorbeza.mentalcalcc.Play.idle;
import static com.lorbeza.mentalcalcc.Play.settings;
import static com.lorbeza.mentalcalcc.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameWithoutChoicesTest {

    private GameWithoutChoices start() {
        return Robolectric.buildActivity(GameWithoutChoices.class).setup().get();
    }

    @Test
    public void typedAnswersScoreOrCostAnAttempt() {
        GameWithoutChoices game = start();
        // A fresh settings file starts the game at level 1.
        assertEquals("Level 1", text(game, R.id.textViewLevel));
        answerRight(game, 1);
        assertEquals("1", text(game, R.id.textViewScoreResult));
        assertEquals("1", text(game, R.id.textViewBestResultAnswer));
        answerWrong(game, 1);
        assertEquals("2", text(game, R.id.textViewAttempts));

        EditText field = game.findViewById(R.id.editTextFieldForAnswer);
        // Kept so the test can show that an empty submission still moves on; assertNotSame
        // compares references, not text.
        String question = game.model.exp;
        field.setText("");
        // An empty answer counts as a miss: the field flashes red, and after 200 ms a new question
        // appears, the field is enabled and attempts fall from 2 to 1.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(game.getColor(R.color.red), ((ColorDrawable) field.getBackground()).getColor());
        idle(200);
        assertNotSame(question, game.model.exp);
        assertTrue(field.isEnabled());
        assertEquals("1", text(game, R.id.textViewAttempts));

        // The best score persists, so a game opened afterwards shows 1.
        assertEquals("1", text(start(), R.id.textViewBestResultAnswer));
    }

    @Test
    public void timerCostsAnAttemptOnlyWhenItIsOn() {
        GameWithoutChoices game = start();
        // 12 seconds without an answer let the default countdown expire once, taking attempts from
        // 3 to 2.
        idle(12_000);
        assertEquals("2", text(game, R.id.textViewAttempts));

        settings().edit().putBoolean("timingOption", false).commit();
        game = start();
        assertEquals(View.GONE, game.findViewById(R.id.mChronometer).getVisibility());
        idle(12_000);
        assertEquals("3", text(game, R.id.textViewAttempts));
    }

    @Test
    public void tenRightAnswersRaiseTheLevelAndThreeMissesLowerIt() {
        GameWithoutChoices game = start();
        // Ten right answers move from level 1 to level 2 and store the new level, which the next
        // game reads.
        answerRight(game, 10);
        assertEquals("Level 2", text(game, R.id.textViewLevel));
        assertEquals(2, settings().getInt("gameLevel", 0));

        game = start();
        assertEquals("Level 2", text(game, R.id.textViewLevel));
        // Three misses at level 2 drop the game back to level 1.
        answerWrong(game, 3);
        assertEquals("Level 1", text(game, R.id.textViewLevel));
    }

    @Test
    public void threeMissesAtLevelOneShowTheLoseDialog() {
        GameWithoutChoices game = start();
        // One right answer first, so the restart below can be seen resetting the score to 0.
        answerRight(game, 1);
        answerWrong(game, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's custom view is a LinearLayout whose child buttons are tapped by index.
        LinearLayout buttons = (LinearLayout) shadowOf(dialog).getView();

        // The third child restarts: the dialog closes and the game is back at level 1 with score 0
        // and 3 attempts.
        buttons.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Level 1", text(game, R.id.textViewLevel));
        assertEquals("0", text(game, R.id.textViewScoreResult));
        assertEquals("3", text(game, R.id.textViewAttempts));

        answerWrong(game, 3);
        // After three more misses, the second child ends the game and finishes the activity.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void rotationKeepsQuestionScoreAndAttempts() {
        ActivityController<GameWithoutChoices> controller =
                Robolectric.buildActivity(GameWithoutChoices.class).setup();
        answerRight(controller.get(), 1);
        answerWrong(controller.get(), 1);
        String question = text(controller.get(), R.id.textViewExcercise);

        GameWithoutChoices rotated = controller.recreate().get();
        assertEquals(question, text(rotated, R.id.textViewExcercise));
        assertEquals("1", text(rotated, R.id.textViewScoreResult));
        assertEquals("2", text(rotated, R.id.textViewAttempts));
    }

    @Test
    public void everyLevelsQuestionHasModelsAnswer() {
        // Each level is committed before its game starts, because the game reads its level from
        // settings at launch; the message names the question if a check fails.
        for (int level = 1; level <= 20; level++) {
            settings().edit().putInt("gameLevel", level).commit();
            GameWithoutChoices game = start();
            assertEquals("Level " + level, text(game, R.id.textViewLevel));
            String question = text(game, R.id.textViewExcercise);
            assertEquals(question, game.model.answer, evaluate(question));
        }
    }
}
