/*
 * Holds the string keys under which GameSettings stores each preference; changing a value here
 * orphans data already saved under the old key.
 */
package com.lorbeza.mentalcalcc.settings;

/**
 * Preference key names in sharedSettings.
 */
public class SettingOptions {
    public static final String GAME_LEVEL = "gameLevel";
    public static final String GAME_MODE = "gameMode";
    public static final String SOUND = "sound";
    public static final String TIMING = "timingOption";
    public static final String INFO = "isInfoShown";
}
