/*
 * Static helpers shared by the Robolectric tests: the "sharedSettings" preferences the app keeps
 * its options in, advancing the main looper's clock, reading view text, submitting typed answers
 * and working out a displayed question's value. answerRight and answerWrong read the current
 * question, evaluate it, and type the result or the result plus one. Each submission idles 200 ms,
 * so the next question is on screen before the following loop step reads it.
 */
package com.lorbeza.mentalcalcc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the tests share: the settings file, the main looper's clock, typing an answer, a question's value. */
final class Play {
    /**
     * Matches one operand: an optional root sign, the digits, an optional square or cube mark,
     * then the operator that follows it, if any.
     */
    private static final Pattern FACTOR = Pattern.compile("(\u221a?)(\\d+)([\u00b2\u00b3]?)([-+*/]?)");

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
    }

    static void idle(long millis) {
        // Runs every task due within the given time on the paused main looper, including delayed
        // posts; idle(0) runs only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types an answer in the typed-answer game, sends it with Done and lets the colour flash end. */
    private static void type(GameWithoutChoices game, String typed) {
        EditText field = game.findViewById(R.id.editTextFieldForAnswer);
        field.setText(typed);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(200);
    }

    static void answerRight(GameWithoutChoices game, int times) {
        for (int i = 0; i < times; i++) {
            type(game, String.valueOf(evaluate(text(game, R.id.textViewExcercise))));
        }
    }

    static void answerWrong(GameWithoutChoices game, int times) {
        for (int i = 0; i < times; i++) {
            type(game, String.valueOf(evaluate(text(game, R.id.textViewExcercise)) + 1));
        }
    }

    /** Works out a shown question such as "12\u00b2-\u221a169=" with * and / before + and -. */
    static int evaluate(String question) {
        // Drops the last character, the trailing equals sign.
        Matcher m = FACTOR.matcher(question.substring(0, question.length() - 1));
        int sum = 0, sign = 1, term = 0;
        char termOperator = ' ';
        while (m.find()) {
            int value = Integer.parseInt(m.group(2));
            // The square root is rounded, so √169 gives 13.
            if (!m.group(1).isEmpty()) value = (int) Math.round(Math.sqrt(value));
            if (m.group(3).equals("\u00b2")) value = value * value;
            if (m.group(3).equals("\u00b3")) value = value * value * value;
            // After * or /, the operand joins the running term from left to right (/ is integer
            // division); otherwise it starts a new term.
            term = termOperator == '*' ? term * value : termOperator == '/' ? term / value : value;
            String operator = m.group(4);
            if (operator.equals("*") || operator.equals("/")) {
                termOperator = operator.charAt(0);
            } else {
                // At + or - or at the end, the finished term is added with the sign of the
                // operator before it: for 12²-√169, 144 is added, then 13 is subtracted, giving
                // 131.
                sum += sign * term;
                sign = operator.equals("-") ? -1 : 1;
                termOperator = ' ';
            }
        }
        return sum;
    }
}
