/*
 * Persists and reads the game's preferences (timing, sound, game mode and level) through the one
 * SharedPreferences passed to the constructor, using the key names from SettingOptions. Each save
 * method opens an editor, writes a single value and calls apply, so the change is written to disk
 * asynchronously. Each read method returns a fixed default while the key is absent.
 */
package com.lorbeza.mentalcalcc.settings;

import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences, stored under the SettingOptions keys.
 */
public class GameSettings {
    SharedPreferences sharedPreferences;

    public GameSettings(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
    //-- saving and reading settings data

    public void saveTimingOption(boolean isChecked) {
        SharedPreferences.Editor timingOption = sharedPreferences.edit();
        timingOption.putBoolean(SettingOptions.TIMING, isChecked);
        timingOption.apply();
    }

    public boolean readSavedTimingOption() {
        // Defaults to true, so timing counts as on until a value has been saved.
        return sharedPreferences.getBoolean(SettingOptions.TIMING, true);
    }


    public void saveSoundMode(boolean isSoundMode) {
        SharedPreferences.Editor soundMode = sharedPreferences.edit();
        soundMode.putBoolean(SettingOptions.SOUND, isSoundMode);
        soundMode.apply();
    }

    public boolean readSavedSoundMode() {
        // Sound stays off until a value has been saved.
        return sharedPreferences.getBoolean(SettingOptions.SOUND, false);
    }

    public void saveGameMode(boolean isFastMode) {
        SharedPreferences.Editor gameMode = sharedPreferences.edit();
        gameMode.putBoolean(SettingOptions.GAME_MODE, isFastMode);
        gameMode.apply();
    }

    public boolean readSavedGameMode() {
        // The stored flag is the isFastMode argument of saveGameMode, so fast mode is the default.
        return sharedPreferences.getBoolean(SettingOptions.GAME_MODE, true);
    }

    public void saveGameLevel(int gameLevel) {
        SharedPreferences.Editor gameLevelEditor = sharedPreferences.edit();
        gameLevelEditor.putInt(SettingOptions.GAME_LEVEL, gameLevel);
        gameLevelEditor.apply();
    }

    public int readSavedGameLevel() {
        // Returns level 1 until a level is saved; saved values are neither range-checked here nor
        // on save.
        return sharedPreferences.getInt(SettingOptions.GAME_LEVEL, 1);
    }

    public boolean readIsInfoShown() {
        // Returns false while the key has not been stored.
        return sharedPreferences.getBoolean(SettingOptions.INFO, false);
    }
}
