package com.lorbeza.mentalcalcc.settings;

import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences; keys here repeat the SettingOptions strings, so both must stay in
 * step.
 */
public class GameSettings {
    SharedPreferences sharedPreferences;

    public GameSettings(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
    //-- saving and reading settings data

    public void saveTimingOption(boolean isChecked) {
        SharedPreferences.Editor timingOption = sharedPreferences.edit();
        timingOption.putBoolean("timingOption", isChecked);
        // apply() updates memory at once and writes to disk later, so the next read already sees
        // the value.
        timingOption.apply();
    }

    public boolean readSavedTimingOption() {
        return sharedPreferences.getBoolean("timingOption", true);
    }


    public void saveSoundMode(boolean isSoundMode) {
        SharedPreferences.Editor soundMode = sharedPreferences.edit();
        soundMode.putBoolean("sound", isSoundMode);
        soundMode.apply();
    }

    public boolean readSavedSoundMode() {
        return sharedPreferences.getBoolean("sound", false);
    }

    public void saveGameMode(boolean isFastMode) {
        SharedPreferences.Editor gameMode = sharedPreferences.edit();
        gameMode.putBoolean("gameMode", isFastMode);
        gameMode.apply();
    }

    public boolean readSavedGameMode() {
        // True means fast mode, matching the isFastMode argument above.
        return sharedPreferences.getBoolean("gameMode", true);
    }

    public void saveGameLevel(int gameLevel) {
        SharedPreferences.Editor gameogicalLevel = sharedPreferences.edit();
        gameogicalLevel.putInt("gameLevel", gameLevel);
        gameogicalLevel.apply();
    }

    public int readSavedGameLevel() {
        // Level 1 when nothing has been saved yet.
        return sharedPreferences.getInt("gameLevel", 1);
    }

    public boolean readIsInfoShown() {
        return sharedPreferences.getBoolean("isInfoShown", false);
    }
}
