/*
 * Keeps the reader's display settings in memory. They are loaded once from the default
 * SharedPreferences when the object is built, and each setter writes its value straight back under
 * its CONST.SETTING.KEY key. Getters return the cached fields and never read preferences again, so
 * a change saved by another instance after construction is not seen here. The protected saveItem
 * overloads let subclasses store more values in the same preferences.
 */
package com.cyrilix.haj._quran.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BaseSetting {
    private Context context;
    private boolean autoNightModeEnabled;
    private boolean nightModeEnabled;
    private int textSize;
    private int textLineSpace;
    private String textFontPath;
    private boolean screenStayOn;


    /**
     * All six fields are read before the constructor returns, so the getters are valid at once.
     */
    public BaseSetting(Context context) {
        this.context = context;
        restoreItems();
    }

    public Context getContext() {
        return context;
    }

    public boolean isAutoNightModeEnabled() {
        return autoNightModeEnabled;
    }

    public void setAutoNightModeEnabled(boolean autoNightModeEnabled) {
        this.autoNightModeEnabled = autoNightModeEnabled;
        saveItem(CONST.SETTING.KEY.AUTO_NIGHT_MODE_ENABLED,autoNightModeEnabled);
    }

    public boolean isNightModeEnabled() {
        return nightModeEnabled;
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        this.nightModeEnabled = nightModeEnabled;
        saveItem(CONST.SETTING.KEY.NIGHT_MODE_ENABLED,nightModeEnabled);
    }

    public int getTextLineSpace() {
        return textLineSpace;
    }

    public void setTextLineSpace(int textLineSpace) {
        this.textLineSpace = textLineSpace;
        saveItem(CONST.SETTING.KEY.TEXT_LINE_SPACE,textLineSpace);
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        saveItem(CONST.SETTING.KEY.TEXT_SIZE,textSize);
    }

    public String getTextFontPath() {
        return textFontPath;
    }

    public void setTextFontPath(String textFontPath) {
        this.textFontPath = textFontPath;
        saveItem(CONST.SETTING.KEY.TEXT_FONT_PATH, textFontPath);
    }

    public boolean isScreenStayOn() {
        return screenStayOn;
    }

    public void setScreenStayOn(boolean screenStayOn) {
        this.screenStayOn = screenStayOn;
        saveItem(CONST.SETTING.KEY.SCREEN_STAY_ON, screenStayOn);
    }

    /**
     * apply writes in the background; the field is already updated, so reads through this object
     * see the new value immediately.
     */
    protected void saveItem(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key, value);
        editor.apply();
    }

    protected void saveItem(String key, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected void saveItem(String key, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Missing keys fall back to CONST.SETTING.DEFAULT; on a first run, for example, textSize is 10
     * and textLineSpace is 2. A key stored with a different type than the one asked for makes
     * SharedPreferences throw ClassCastException.
     */
    private void restoreItems() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        autoNightModeEnabled = pref.getBoolean(CONST.SETTING.KEY.AUTO_NIGHT_MODE_ENABLED,
                CONST.SETTING.DEFAULT.AUTO_NIGHT_MODE_ENABLED);
        nightModeEnabled = pref.getBoolean(CONST.SETTING.KEY.NIGHT_MODE_ENABLED,
                CONST.SETTING.DEFAULT.NIGHT_MODE_ENABLED);
        textSize = pref.getInt(CONST.SETTING.KEY.TEXT_SIZE, CONST.SETTING.DEFAULT.TEXT_SIZE);
        textLineSpace = pref.getInt(CONST.SETTING.KEY.TEXT_LINE_SPACE,
                CONST.SETTING.DEFAULT.TEXT_LINE_SPACE);
        textFontPath = pref.getString(CONST.SETTING.KEY.TEXT_FONT_PATH,
                CONST.SETTING.DEFAULT.TEXT_FONT_PATH);
        screenStayOn = pref.getBoolean(CONST.SETTING.KEY.SCREEN_STAY_ON,
                CONST.SETTING.DEFAULT.SCREEN_STAY_ON);
    }

}
