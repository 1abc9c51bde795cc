/*
 * Runs a timed multiple-choice arithmetic quiz. ModelForAnswerOptions supplies the expression,
 * four options, score, attempts and level; this activity shows them, times each question with a
 * countdown, and colours the chosen button green or red. A click and the countdown ending both
 * disable the four buttons, then after 100 ms restore them and either load the next question and
 * restart the timer, or show the lost or win dialog. The model survives orientation changes
 * through onRetainNonConfigurationInstance. Level, best score and the one-time winner flag live in
 * SharedPreferences and are written on level-up, on each correct answer and on pause.
 */
package com.lorbeza.mentalcalcc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorbeza.mentalcalcc.settings.GameSettings;
import com.lorbeza.mentalcalcc.settings.SettingOptions;

import java.util.Locale;

public class GameWithAnswerChoices extends Activity implements View.OnClickListener,
                        SoundPool.OnLoadCompleteListener
{
    /**
     * Reassigned by every save and read helper. It points either at the activity's own
     * preferences, which hold the best score, or at "sharedSettings", which holds the level and
     * winner flag. No helper relies on its earlier value.
     */
    SharedPreferences sharedPreferences;
    ModelForAnswerOptions model;
    GameSettings gameSettings;
    /**
     * Non-null while the lost or win dialog is up; showMyDialog and onResume check it.
     */
    AlertDialog alertDialog;

    TextView mathExpression, levelLabel, currentScore, bestScore, attempts;
    private TextView timer;
    Button optionA, optionB, optionC, optionD;
    CountDownTimer countDownTimer;
    SoundPool soundPool;
    int soundIdError, soundIdTrue;

    final int DIALOG_LOST = 1;
    final int DIALOG_WIN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("sharedSettings", MODE_PRIVATE);
        // GameSettings reads "sharedSettings", the same file that saveGameLevel and saveWinner
        // write to.
        gameSettings = new GameSettings(settings);
        setContentView(R.layout.game_with_answer_choices);

        // Must run before both branches below, because they write into the views found here; it
        // also starts the countdown.
        initializeViews();

        //Create SoundPool containing sound for errors and for correct answer
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        soundIdError = soundPool.load(this, R.raw.error, 1);
        soundIdTrue = soundPool.load(this, R.raw.soundtrue, 1);

        // After a rotation, this returns the model handed back by
        // onRetainNonConfigurationInstance; on a fresh start it returns null. A fresh start builds
        // a model at the saved level and draws a question, while a rotation redisplays the kept
        // state.
        if ((model = (ModelForAnswerOptions) getLastNonConfigurationInstance()) == null) {
            model = new ModelForAnswerOptions();
            model.setLevel(gameSettings.readSavedGameLevel());
            model.levelName = getResources().getString(R.string.level);
            settingValuesOnScreen();
        }
        else {
            updateAfterChangingOrientation();
        }
    }

    //--------------initializing view's components--------------------
    public void initializeViews() {
        timer = findViewById(R.id.mChronometer);
        //If option "TIME ON/OFF" is turned off then timer should be hidden
        if (!gameSettings.readSavedTimingOption()) {
            timer.setVisibility(View.GONE);
        }
        //Setting the time
        countDownTimer = new CountDownTimer(10999, 50) {
            public void onTick(long millisUntilFinished) {
                timer.setText(String.format(Locale.ENGLISH,"%02d:%02d",
                        millisUntilFinished / 1000 / 60, millisUntilFinished % 60000 / 1000));
            }
            public void onFinish() {
                // With timing off, the countdown still runs behind the hidden view but never ends
                // the question.
                if (gameSettings.readSavedTimingOption()) {
                    timer.setText("00:00");
                    timeOut();
                }
            }
        };
        // On a fresh create, onResume cancels and restarts this at once.
        countDownTimer.start();

        mathExpression = findViewById(R.id.textViewExcercise);
        levelLabel = findViewById(R.id.textViewLevel);
        currentScore = findViewById(R.id.textViewScoreResult);
        bestScore = findViewById(R.id.textViewBestResultAnswer);
        attempts = findViewById(R.id.textViewAttemptsAnswer);

        optionA = findViewById(R.id.buttonOptionA);
        optionA.setOnClickListener(this);
        //To prevent automatic sound when clicking the button
        //(not my sound effects)
        optionA.setSoundEffectsEnabled(false);

        optionB = findViewById(R.id.buttonOptionB);
        optionB.setOnClickListener(this);
        optionB.setSoundEffectsEnabled(false);

        optionC = findViewById(R.id.buttonOptionC);
        optionC.setOnClickListener(this);
        optionC.setSoundEffectsEnabled(false);

        optionD = findViewById(R.id.buttonOptionD);
        optionD.setOnClickListener(this);
        optionD.setSoundEffectsEnabled(false);
    }
    //-------------setting data on screen---------
    public void settingValuesOnScreen() {
        mathExpression.setText(model.getExpression());
        levelLabel.setText(model.getLevel());
        currentScore.setText(model.getTotalScore());
        attempts.setText(model.getAttempts());

        model.setOptions();

        optionA.setText(model.getOptionA());
        optionB.setText(model.getOptionB());
        optionC.setText(model.getOptionC());
        optionD.setText(model.getOptionD());

        // The best score comes from preferences, not from the model.
        bestScore.setText(readRecord());
    }
    //------------update values after changing orientation---------------
    public void updateAfterChangingOrientation() {
        // Reads the stored exp field and skips setOptions, so the state the model kept is shown
        // again rather than new values.
        mathExpression.setText(model.exp);
        levelLabel.setText(model.getLevel());
        currentScore.setText(model.getTotalScore());
        attempts.setText(model.getAttempts());
        optionA.setText(model.getOptionA());
        optionB.setText(model.getOptionB());
        optionC.setText(model.getOptionC());
        optionD.setText(model.getOptionD());

        bestScore.setText(readRecord());
    }
    //------------setting onClickListeners------------------
    @Override
    public void onClick(View newView) {
        onClickButton(newView);
    }
    public void onClickButton(final View view) {
        // Stopped first so timeOut cannot fire while this answer is being handled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Button currentClicked = (Button) view;
        // Disabled so a second tap cannot be handled during the 100 ms feedback delay; the delayed
        // runnable re-enables them.
        optionA.setClickable(false);
        optionB.setClickable(false);
        optionC.setClickable(false);
        optionD.setClickable(false);

        // The button text is parsed back to an int, so every option must hold plain integer text
        // or parseInt throws NumberFormatException. The flags winner, newLevel and lost are read
        // right after this call.
        if (model.checkAnswer(Integer.parseInt(String.valueOf(currentClicked.getText())))) {
            correctAnswer(currentClicked);
        }
        else {
            wrongAnswer(currentClicked);
        }
    }
    //---------------correct answer---------------------
    private void correctAnswer(final Button currentClicked) {
        // Sound, level save and record save below run at once; only the reset and the next step
        // wait 100 ms.
        currentClicked.setBackgroundResource(R.drawable.green_button);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With model.winner set, the win dialog appears only while readWinner returns its
                // default true. Once saveWinner stores false, later wins go straight on to the
                // next question.
                currentClicked.setBackgroundResource(R.drawable.white_button);
                optionA.setClickable(true);
                optionB.setClickable(true);
                optionC.setClickable(true);
                optionD.setClickable(true);
                //if all levels have successfully completed that means you are winner
                if (model.winner && readWinner()) {
                    saveWinner();
                    showMyDialog(DIALOG_WIN);
                }
                else {
                    settingValuesOnScreen();
                    countDownTimer.start();
                }
            }
        }, 100);

        //check the sound mode and if necessary play sound
        if (gameSettings.readSavedSoundMode())
            soundPool.play(soundIdTrue, 1, 1, 0, 0, 1);
        //---------------saving new level if upgrading level----------------
        if (model.newLevel)
            saveGameLevel();
        //---------------save best score if earning new score (best score)-------------
        saveRecord();
    }
    //-----------wrong answer-------------------------
    private void wrongAnswer(final Button currentClicked) {
        currentClicked.setBackgroundResource(R.drawable.red_button);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // model.lost chooses between the lost dialog and the next question.
                currentClicked.setBackgroundResource(R.drawable.white_button);
                optionA.setClickable(true);
                optionB.setClickable(true);
                optionC.setClickable(true);
                optionD.setClickable(true);
                //if number of attempts are finished it means you are loser
                if (model.lost) {
                    showMyDialog(DIALOG_LOST);
                }
                else {
                    settingValuesOnScreen();
                    countDownTimer.start();
                }
            }
        }, 100);
        //check the sound mode and play sound if necessary
        if (gameSettings.readSavedSoundMode())
            soundPool.play(soundIdError, 1, 1, 0, 0, 1);
    }
    //---------when time ends and no answer has been chosen-----------
    public void timeOut() {
        //firstly disabling buttons to prevent their clicking by the user
        optionA.setClickable(false);
        optionB.setClickable(false);
        optionC.setClickable(false);
        optionD.setClickable(false);
        //by parsing we can understand which option is correct and then coloring it
        boolean itsOptionA = (model.answer == Integer.parseInt(String.valueOf(optionA.getText())));
        boolean itsOptionB = (model.answer == Integer.parseInt(String.valueOf(optionB.getText())));
        boolean itsOptionC = (model.answer == Integer.parseInt(String.valueOf(optionC.getText())));
        boolean itsOptionD = (model.answer == Integer.parseInt(String.valueOf(optionD.getText())));

        // The first button whose value equals model.answer turns green. If two buttons hold the
        // answer, only the first turns green, and the second is neither green nor red, so it keeps
        // its old background. If no button matches, all four turn red.
        if (itsOptionA)
            optionA.setBackgroundResource(R.drawable.green_button);
        else if (itsOptionB)
            optionB.setBackgroundResource(R.drawable.green_button);
        else if (itsOptionC)
            optionC.setBackgroundResource(R.drawable.green_button);
        else if (itsOptionD)
            optionD.setBackgroundResource(R.drawable.green_button);
        //coloring all other incorrect answers by red
        if (!itsOptionA)
            optionA.setBackgroundResource(R.drawable.red_button);
        if (!itsOptionB)
            optionB.setBackgroundResource(R.drawable.red_button);
        if (!itsOptionC)
            optionC.setBackgroundResource(R.drawable.red_button);
        if (!itsOptionD)
            optionD.setBackgroundResource(R.drawable.red_button);
        //then coloring all buttons in white
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                optionA.setBackgroundResource(R.drawable.white_button);
                optionB.setBackgroundResource(R.drawable.white_button);
                optionC.setBackgroundResource(R.drawable.white_button);
                optionD.setBackgroundResource(R.drawable.white_button);

                // A timeout costs one attempt: the text "3" is parsed and stored back as 2, and
                // model.lost is read right after.
                optionA.setClickable(true);
                optionB.setClickable(true);
                optionC.setClickable(true);
                optionD.setClickable(true);
                //decrementing attempts
                model.setAttempts(Integer.parseInt(model.getAttempts()) - 1);
                //if number of attempts are finished it means you are loser
                if (model.lost) {
                    showMyDialog(DIALOG_LOST);
                }
                else {
                    settingValuesOnScreen();
                    countDownTimer.start();
                }
            }
        }, 100);

        if (gameSettings.readSavedSoundMode())
            soundPool.play(soundIdError, 1, 1, 0, 0, 1);
    }
    //------------------------save and read best score (earned score)----------------------------
    private void saveRecord() {
        // save only if new result is bigger than best result
        sharedPreferences = getPreferences(MODE_PRIVATE);
        // The stored string is compared with the model's int. For example, a stored "12" against a
        // bestScore of 15 writes "15", while equal values leave it unchanged.
        if (Integer.parseInt(sharedPreferences.getString("RecordWithAnswers", "0")) < model.bestScore) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("RecordWithAnswers", model.getBestScore());
            editor.apply();
        }
    }
    private String readRecord() {
        // getPreferences uses the activity's own file, separate from "sharedSettings"; it reads
        // "0" until a first record is saved.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        return  sharedPreferences.getString("RecordWithAnswers", "0");
    }
    //-----------saving current level-----------------------------------
    private void saveGameLevel() {
        sharedPreferences = this.getSharedPreferences("sharedSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Called on level-up and on every pause.
        editor.putInt(SettingOptions.GAME_LEVEL, model.level);
        editor.apply();
    }
    //--------------------all levels have been finished, the winner dialog is shown only once-----------------------
    private void saveWinner() {
        sharedPreferences = this.getSharedPreferences("sharedSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // False marks the win dialog as already shown; readWinner defaults to true until this is
        // stored.
        editor.putBoolean("Winner", false);
        editor.apply();
    }
    private boolean readWinner() {
        return (sharedPreferences = this.getSharedPreferences("sharedSettings", MODE_PRIVATE))
                .getBoolean("Winner", true);
    }
    //-------------all variables and data (except components)
    // will be kept in model during changing orientation----------------
    @Override
    public Object onRetainNonConfigurationInstance() {
        // onCreate gets this back after a configuration change, so the question, score and
        // attempts carry over.
        return model;
    }

    protected void showMyDialog(final int dialogType) {
        // Stopped so timeOut cannot fire behind the dialog. The lost dialog cannot be cancelled,
        // so the dialog's own buttons are the only way out.
        countDownTimer.cancel();
        if (dialogType == DIALOG_LOST) {
            View dialogView = View.inflate(this, R.layout.dialog_looser, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            builder.setCancelable(false);
            // A non-null alertDialog means a dialog is already shown, so a second one is never
            // stacked. continueDialog, or Back on the win dialog, clears it.
            if (alertDialog == null) {
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
        if (dialogType == DIALOG_WIN) {
            View dialogView = View.inflate(this, R.layout.dialog_winner, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            // Back dismisses the win dialog; clearing alertDialog lets a later dialog show.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
            if (alertDialog == null) {
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }
    public void exitDialog(View view) {
        // finish() leads to onPause, which saves the level and best score once more.
        alertDialog.cancel();
        finish();
    }
    public void continueDialog(View view) {
        // Clearing alertDialog lets a later dialog appear and lets onResume restart the timer. A
        // new model then replaces the old one, so play restarts at the saved level.
        alertDialog.cancel();
        alertDialog = null;
        model = new ModelForAnswerOptions();
        model.setLevel(gameSettings.readSavedGameLevel());
        model.levelName = getResources().getString(R.string.level);
        settingValuesOnScreen();
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cancelled the countdown, so the question gets a fresh one unless a dialog is up.
        if (alertDialog == null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }
    //------------Save current level and best score at pause-------------
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled so the countdown cannot call timeOut while the activity is paused.
        countDownTimer.cancel();
        saveGameLevel();
        saveRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loaded sounds; the soundPool is not used after this.
        soundPool.release();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }
}
