/*
 * Stores the selected city id in the default shared preferences under a single key, and defines
 * the two city ids.
 */
package com.cyrilix.haj._pray_time.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CityTools {

    public static final String CITY_ID_KEY = "city_id";
    public static final int CITY_ID_MECCA = 1;
    public static final int CITY_ID_MEDINA = 2;

    /**
     * Returns the Mecca id when no id has been saved yet.
     */
    public static int restoreCity(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Restore preferences
        return pref.getInt(CITY_ID_KEY, CITY_ID_MECCA);
    }

    public static void saveCity(Context context, int cityId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // commit writes synchronously, so the id is stored by the time saveCity returns.
        editor.putInt(CITY_ID_KEY, cityId);
        // Commit the edits!
        editor.commit();
    }

}
