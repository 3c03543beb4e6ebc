/*
 * Fixed language setting and the column name that goes with it.
 */
package com.cyrilix.haj.utils;

public class LanguageTools {
    public static String getLanguage(){
        return "fa";
    }
    /**
     * Because getLanguage returns fa, this yields fa; any other code would map to en.
     */
    public static String getLanguageColumnName(){
        if (getLanguage().equals("fa")){
            return "fa";
        }else {
            return "en";
        }
    }
}
