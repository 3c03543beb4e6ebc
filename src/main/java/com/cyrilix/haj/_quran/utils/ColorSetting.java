/*
 * Holds the reader's four color strings (Arabic text, translation, spell and background) and loads
 * them from the default shared preferences when the object is built. Each setter updates its field
 * and passes the value to saveItem under the same key that restoreItems reads. The display
 * settings come from MultiLangSetting, whose constructor finishes before this class restores its
 * colors.
 */
package com.cyrilix.haj._quran.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ColorSetting extends MultiLangSetting {

    private String textColor;
    private String transColor;
    private String spellColor;
    private String backgroundColor;

    /**
     * super(c) runs first, so the context and the parent's display settings are ready before the
     * colors are read.
     */
    public ColorSetting(Context c) {
        super(c);
        this.restoreItems();
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * The key passed to saveItem must stay equal to the one read in restoreItems, or the saved
     * value would not come back on the next construction.
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
        this.saveItem("text_color_ar", textColor);
    }

    public String getTransColor() {
        return transColor;
    }

    public void setTransColor(String transColor) {
        this.transColor = transColor;
        this.saveItem("text_color_trans", transColor);
    }

    public String getSpellColor() {
        return spellColor;
    }

    public void setSpellColor(String spellColor) {
        this.spellColor = spellColor;
        this.saveItem("text_color_spell", spellColor);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.saveItem("background_color_a", backgroundColor);
    }

    /**
     * Colors are kept as #AARRGGBB strings; a missing key gives opaque black for all three text
     * colors and opaque white for the background.
     */
    private void restoreItems() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(super.getContext());
        this.textColor = pref.getString("text_color_ar", "#FF000000");
        this.transColor = pref.getString("text_color_trans", "#FF000000");
        this.spellColor = pref.getString("text_color_spell", "#FF000000");
        this.backgroundColor = pref.getString("background_color_a", "#FFFFFFFF");
	}

}
