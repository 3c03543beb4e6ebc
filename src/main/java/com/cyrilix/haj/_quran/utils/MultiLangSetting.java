/*
 * Holds which parts of each aya are shown (Arabic text, translation, spell) and the font file used
 * for the translation. The values are read from the default shared preferences in the constructor,
 * and each setter updates its field and passes the value to saveItem under the key restoreItems
 * reads. ColorSetting builds on this class, so these values are restored before its colors.
 */
package com.cyrilix.haj._quran.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MultiLangSetting extends BaseSetting {

    private boolean displayText;
    private boolean displayTrans;
    private boolean displaySpell;
    /**
     * Saved under the key "font" and holds a font file name.
     */
    private String transLangFontPath;

    public MultiLangSetting(Context c) {
        super(c);
        this.restoreItems();
    }

    public boolean isDisplayText() {
        return displayText;
    }

    public void setDisplayText(boolean displayText) {
        this.displayText = displayText;
        this.saveItem("display_setting_ar", displayText);
    }

    public boolean isDisplayTrans() {
        return displayTrans;
    }

    public void setDisplayTrans(boolean displayTrans) {
        this.displayTrans = displayTrans;
        this.saveItem("display_setting_trans", displayTrans);
    }

    public boolean isDisplaySpell() {
        return displaySpell;
    }

    public void setDisplaySpell(boolean displaySpell) {
        this.displaySpell = displaySpell;
        this.saveItem("display_setting_spell", displaySpell);
    }

    public String getTransLangFontPath() {
        return transLangFontPath;
    }

    public void setTransLangFontPath(String transLangFontPath) {
        this.transLangFontPath = transLangFontPath;
        this.saveItem("font", transLangFontPath);
    }

    /**
     * Being private, this is not replaced by ColorSetting's restoreItems; each constructor calls
     * its own. All three display flags default to true.
     */
    private void restoreItems() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(super.getContext());
        this.displayText = pref.getBoolean("display_setting_ar", true);
        this.displayTrans = pref.getBoolean("display_setting_trans", true);
        this.displaySpell = pref.getBoolean("display_setting_spell", true);
        this.transLangFontPath = pref.getString("font", "AdobeArabic-Bold.otf");
	}

}
