/*
 * Runs the typed-answer version of the arithmetic game. A Model object supplies each expression
 * and judges the entered number, while this activity shows the state, plays sounds and runs a
 * countdown for each question. An answer sent from the keyboard, or the countdown running out with
 * timing on, goes through the Model. The field then flashes green or red, and after a short delay
 * the next screen or a lost dialog appears. The best score goes to this activity's own
 * preferences, and the level and winner flag go to the sharedSettings file. The Model survives
 * rotation as the retained non-configuration instance.
 */
package com.lorbeza.mentalcalcc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbeza.mentalcalcc.settings.GameSettings;
import com.lorbeza.mentalcalcc.settings.SettingOptions;

import java.util.Locale;

public class GameWithoutChoices extends Activity implements TextView.OnEditorActionListener, SoundPool.OnLoadCompleteListener {
    TextView expression, levelLabel, currentScore, bestResult, attempts;
    EditText editTextAnswer;
    private TextView timer;
    Model model;
    SharedPreferences sharedPreferences;
    CountDownTimer countDownTimer;
    /**
     * Non-null while a lost or win dialog is open, and cleared only in continueDialog; the delayed
     * runnables and onResume check it before restarting the countdown.
     */
    AlertDialog alertDialog;
    SoundPool soundPool;
    int soundIdTrue, soundIdError;
    /**
     * Dialog kinds accepted by showMyDialog.
     */
    final int DIALOG_LOST = 1;
    final int DIALOG_WIN = 2;

    GameSettings gameSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be built before initializeViews, because that method reads the timing option
        // through it.
        gameSettings = new GameSettings(getSharedPreferences("sharedSettings", Context.MODE_PRIVATE));

        setContentView(R.layout.game_without_choices);
        initializeViews();

        // SoundPool
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);                         //Слушатель окончания загрузки звуков
        soundIdError = soundPool.load(this, R.raw.error, 1);  //Вот, тут загрузка потока даём, а в конце Приорити
        // load returns sample ids at once, before loading has finished; the ids are kept for the
        // later play calls.
        soundIdTrue = soundPool.load(this, R.raw.soundtrue, 1);

        model = (Model) getLastNonConfigurationInstance(); // модель, сохранённая до смены ориентации
        // A fresh Model starts at the level saved in the shared settings, while a retained one is
        // reused with whatever state it already holds.
        if (model == null) {
            model = new Model();
            model.setLevel(gameSettings.readSavedGameLevel());
            model.levelName = getResources().getString(R.string.level);
            settingValuesOnScreen();
        } else {
            updateAfterChangingOrientation();
        }
    }

    public void initializeViews() {
        //timer
        timer = findViewById(R.id.mChronometer);
        if (!gameSettings.readSavedTimingOption()) {
            timer.setVisibility(View.GONE);
        }
        // About 11 seconds per question, ticking every 50 ms. The first tick shows 00:10 and the
        // last second shows 00:00. The timer starts here even when timing is off; it then stays
        // hidden and onFinish does nothing.
        countDownTimer = new CountDownTimer(10_999, 50) {
            public void onTick(long millisUntilFinished) {
                // For 65500 ms left, 65500/1000/60 = 1 and 65500 % 60000 / 1000 = 5, shown as
                // 01:05.
                timer.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                        millisUntilFinished / 1000 / 60,         //minute
                        millisUntilFinished % 60000 / 1000));    //second
            }

            public void onFinish() {
                if (gameSettings.readSavedTimingOption()){
                    timer.setText("00:00");
                    timeOut();
                }
            }
        }.start();
        expression = findViewById(R.id.textViewExcercise);
        levelLabel = findViewById(R.id.textViewLevel);
        currentScore = findViewById(R.id.textViewScoreResult);
        attempts = findViewById(R.id.textViewAttempts);
        editTextAnswer = findViewById(R.id.editTextFieldForAnswer);
        editTextAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTextAnswer.setOnEditorActionListener(this);
        bestResult = findViewById(R.id.textViewBestResultAnswer);
    }

    /**
     * Treats an expired countdown as a lost attempt. The field flashes red for 100 ms, then
     * attempts drop by one and either the lost dialog or a refreshed screen with a restarted
     * countdown follows. The error sound plays at once, before the delayed step runs.
     */
    private void timeOut() {
        editTextAnswer.setBackgroundColor(getResources().getColor(R.color.red));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                editTextAnswer.setBackgroundResource(R.drawable.rounded_edittext);
                // getAttempts returns a string, so it is parsed, decremented and written back;
                // model.lost is read only after this call.
                model.setAttempts(Integer.parseInt(model.getAttempts()) - 1); // уменьшаем кол-во попыток на 1
                if (model.lost) {
                    showMyDialog(DIALOG_LOST);
                }else {
                    settingValuesOnScreen();
                    countDownTimer.start();
                }
            }
        }, 100);
        if (gameSettings.readSavedSoundMode()) {
            soundPool.play(soundIdError, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Refreshes every label from the Model, clears the typed answer and reloads the stored record,
     * so the expression shown is whatever getExpression returns at that moment.
     */
    public void settingValuesOnScreen() {
        expression.setText(model.getExpression());
        levelLabel.setText(model.getLevel());
        currentScore.setText(model.getTotalScore());
        attempts.setText(model.getAttempts());
        editTextAnswer.setText("");
        bestResult.setText(readRecord());
    }

    /**
     * Used after rotation: shows the stored model.exp instead of calling getExpression, and does
     * not clear the answer field.
     */
    public void updateAfterChangingOrientation() {
        expression.setText(model.exp);
        levelLabel.setText(model.getLevel());
        currentScore.setText(model.getTotalScore());
        attempts.setText(model.getAttempts());
        bestResult.setText(readRecord());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The key-event checks are reached only when actionId is neither DONE nor SEARCH. Any
        // match consumes the action by returning true.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            // Stopping the countdown first keeps onFinish from calling timeOut while this answer
            // is judged. The field stays disabled until the delayed runnable enables it again, so
            // a second submit can't start meanwhile.
            countDownTimer.cancel();
            editTextAnswer.setEnabled(false);

            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                editTextAnswer.clearFocus();
                // hide virtual keyboard
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editTextAnswer.getWindowToken(), 0);
                }
            }

            // метод вычисляет и проверяет
            boolean result = false;
            String str = String.valueOf(editTextAnswer.getText());
            try {
                // Empty or non-numeric input makes parseInt throw. result stays false and the model
                // counts a miss, so such input counts as a wrong answer.
                result = model.checkAnswer(Integer.parseInt(str));
            } catch (Exception e) {
                e.printStackTrace();
                model.checkAnswer(model.answer + 1);
            }
            //Если ответ верный, то result = true
            if (result) {
                editTextAnswer.setBackgroundColor(getResources().getColor(R.color.Green));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        editTextAnswer.setBackgroundResource(R.drawable.rounded_edittext);
                        editTextAnswer.setEnabled(true);
                        settingValuesOnScreen();
                        // The win dialog stopped the countdown; it starts again on Continue.
                        if (alertDialog == null) {
                            countDownTimer.start();
                        }
                    }
                }, 200);
                if (gameSettings.readSavedSoundMode()) {
                    soundPool.play(soundIdTrue, 1, 1, 0, 0, 1);
                }
                // saveRecord runs on every correct answer but writes only when bestScore beats the
                // stored value. The level is stored only when the Model reports a level change.
                // The persisted Winner flag lets the win dialog appear only the first time
                // model.winner is seen.
                saveRecord();
                if (model.newLevel) {
                    saveGameLevel();
                }
                if (model.winner && !readWinner()){
                    saveWinner();
                    showMyDialog(DIALOG_WIN);
                }

            } else {
                editTextAnswer.setBackgroundColor(getResources().getColor(R.color.red));
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    public void run() {
                        editTextAnswer.setBackgroundResource(R.drawable.rounded_edittext);
                        editTextAnswer.setEnabled(true);
                        // The choice between the lost dialog and the next screen is made only
                        // after the 200 ms delay, using model.lost as left by checkAnswer.
                        if (model.lost) {
                            showMyDialog(DIALOG_LOST);
                        }else {
                            settingValuesOnScreen();
                            countDownTimer.start();
                        }
                    }
                }, 200);
                if (gameSettings.readSavedSoundMode()) {
                    soundPool.play(soundIdError, 1, 1, 0, 0, 1);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * The record is a string under Record in this activity's private preferences, a separate file
     * from sharedSettings. Example: stored "12" with bestScore 15 writes "15", while bestScore 9
     * leaves it as is. A stored value that isn't an integer makes parseInt throw.
     */
    private void saveRecord() {
        sharedPreferences = getPreferences(MODE_PRIVATE);
        String record = sharedPreferences.getString("Record", "0");
        if (Integer.parseInt(record) < model.bestScore) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("Record", model.getBestScore());
            editor.apply();
        }
    }

    /**
     * Returns "0" until a record has been saved.
     */
    private String readRecord() {
        sharedPreferences = getPreferences(MODE_PRIVATE);
        return sharedPreferences.getString("Record", "0");
    }

    /**
     * Hands the Model to the next instance after a configuration change; onCreate picks it up with
     * getLastNonConfigurationInstance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return model;
    }

    /**
     * Writes model.level under GAME_LEVEL in the sharedSettings file, the same file GameSettings
     * is built on in onCreate.
     */
    private void saveGameLevel() {
        sharedPreferences = getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SettingOptions.GAME_LEVEL, model.level);
        editor.apply();
    }

    /**
     * Records that the game has been won; readWinner returns false until this runs.
     */
    private void saveWinner() {
        sharedPreferences = getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("Winner", true);
        editor.apply();
    }

    private boolean readWinner() {
        sharedPreferences = getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("Winner", false);
    }

    /**
     * Cancels the countdown, then builds the requested non-cancelable dialog. While one is
     * showing, alertDialog is non-null and no second dialog is created. Any other type only stops
     * the countdown.
     */
    protected void showMyDialog(int dialogType) {
        countDownTimer.cancel();
        if (dialogType == DIALOG_LOST) {
            AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new AlertDialog.Builder(this);
            View dialogView = View.inflate(this, R.layout.dialog_looser, null);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(dialogView);
            if (alertDialog == null) {
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        if (dialogType == DIALOG_WIN){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View dialogView = View.inflate(this, R.layout.dialog_winner, null);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setCancelable(false);
            if (alertDialog == null) {
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }
    /**
     * Has the View-parameter signature used for click handlers; it closes the dialog and ends the
     * activity.
     */
    public void exitDialog(View view) {
        alertDialog.cancel();
        finish();
    }

    /**
     * Starts a new game after a dialog. Clearing alertDialog lets the delayed runnables and
     * onResume restart the countdown again, and a new Model at the saved level replaces the old
     * one.
     */
    public void continueDialog(View view) {
        alertDialog.cancel();
        alertDialog = null;
        model = new Model();
        model.setLevel(gameSettings.readSavedGameLevel());
        model.levelName = getResources().getString(R.string.level);
        settingValuesOnScreen();
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pool together with its loaded samples.
        soundPool.release();
    }

    /**
     * Load results are ignored; play is called with the ids from onCreate whenever sound is on.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cancelled the countdown, so the question gets a fresh one unless a dialog is up.
        if (alertDialog == null) {
            // Cancel before start resets the countdown to its full length, including on the first
            // resume right after initializeViews started it.
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        countDownTimer.cancel();
        // Leaving the screen stores the current level and record, whatever the Model's newLevel
        // flag says.
        saveGameLevel();
        saveRecord();
    }
}
