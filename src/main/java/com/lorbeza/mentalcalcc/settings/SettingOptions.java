package com.lorbeza.mentalcalcc.settings;

/**
 * Preference key names; GameSettings uses the same strings as literals.
 */
public class SettingOptions {
    public static final String GAME_LEVEL = "gameLevel";
    public static final String GAME_MODE = "gameMode";
    public static final String SOUND = "sound";
    public static final String TIMING = "timingOption";
    public static final String INFO = "isInfoShown";
}
