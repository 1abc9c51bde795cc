/*
 * Start screen for the game options: answer-choice mode, sound, timing and a level seek bar. Each
 * option is written through GameSettings as soon as it changes. The stored values are read back
 * into the widgets on every resume. The start button opens the answer-choice game or the
 * typed-answer game, depending on the choices checkbox.
 */
package com.lorbeza.mentalcalcc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lorbeza.mentalcalcc.settings.GameSettings;

public class MainActivity extends Activity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    Button startButton;
    CheckBox answerOptionsCheckBox, soundCheckBox, timingOptionCheckBox;
    SeekBar choosingLevelSeekBar;
    GameSettings gameSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        gameSettings = new GameSettings(sharedPreferences);

        setContentView(R.layout.activity_main);
        // Launched before the views are set up, and only while GameSettings says the info screen
        // hasn't been shown.
        showInfoWindow();
        initializeViewElements();

        // Apprater
        AppRater.app_launched(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSavedSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * признак того, что были переустановлены данные приложения.
     * Если это переустановка, то показываем окно, если нет, то окно неожидается
     */
    private void showInfoWindow() {
        if (!gameSettings.readIsInfoShown()) {
            startActivity(new Intent(this, Info.class));
        }
    }

    /**
     * инициализация вид элементов
     */
    private void initializeViewElements() {
        startButton = findViewById(R.id.buttonStart);
        startButton.setOnClickListener(this);
        answerOptionsCheckBox = findViewById(R.id.checkBoxAnswerChoices);
        answerOptionsCheckBox.setOnClickListener(this);
        soundCheckBox = findViewById(R.id.checkBoxSound);
        soundCheckBox.setOnClickListener(this);
        timingOptionCheckBox = findViewById(R.id.timingCheckBox);
        timingOptionCheckBox.setOnClickListener(this);
        choosingLevelSeekBar = findViewById(R.id.seekBarEasyHard);
        choosingLevelSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * устанавливает сохраненные параметры (отключен ли звук или нет, какой уровень и тд)
     */
    private void setSavedSettings() {
        // setChecked doesn't fire the OnClickListener, so restoring the checkboxes writes nothing
        // back. setProgress with a changed value does call onProgressChanged, which saves the same
        // level again.
        answerOptionsCheckBox.setChecked(gameSettings.readSavedGameMode());
        timingOptionCheckBox.setChecked(gameSettings.readSavedTimingOption());
        soundCheckBox.setChecked(gameSettings.readSavedSoundMode());
        choosingLevelSeekBar.setProgress(gameSettings.readSavedGameLevel());
        setSoundForButtons(soundCheckBox.isChecked());
    }

    /**
     * Turns the system click sound of these widgets on or off to follow the sound option.
     */
    private void setSoundForButtons(boolean enabled) {
        startButton.setSoundEffectsEnabled(enabled);
        answerOptionsCheckBox.setSoundEffectsEnabled(enabled);
        timingOptionCheckBox.setSoundEffectsEnabled(enabled);
        soundCheckBox.setSoundEffectsEnabled(enabled);
        choosingLevelSeekBar.setSoundEffectsEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Checkbox clicks save the new checked state right away; other ids match no case and are
        // ignored.
        switch (v.getId()) {
            case R.id.checkBoxAnswerChoices:
                gameSettings.saveGameMode(answerOptionsCheckBox.isChecked());
                break;
            case R.id.checkBoxSound:
                setSoundForButtons(soundCheckBox.isChecked());
                gameSettings.saveSoundMode(soundCheckBox.isChecked());
                break;
            case R.id.timingCheckBox:
                gameSettings.saveTimingOption(timingOptionCheckBox.isChecked());
                break;
            case R.id.buttonStart:
                // The game mode comes from the checkbox's current state rather than a stored
                // setting.
                if (answerOptionsCheckBox.isChecked()) {
                    startActivity(new Intent(this, GameWithAnswerChoices.class));
                } else {
                    startActivity(new Intent(this, GameWithoutChoices.class));
                }
                break;
        }
    }

    /**
     * Unused, since the checkboxes are wired with OnClickListener only.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Saves for changes from dragging and from setProgress in setSavedSettings alike; the value is
     * read from the seek bar and equals the progress argument.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        gameSettings.saveGameLevel(choosingLevelSeekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
