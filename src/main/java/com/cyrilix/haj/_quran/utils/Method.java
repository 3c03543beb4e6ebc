package com.cyrilix.haj._quran.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.cyrilix.haj.utils.FontUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared helpers of the Quran screens: the translation font and its sizes, and file copies.
 */
public class Method {

    public static Typeface getTransFont(Context context) {
        return FontUtils.getFonts(context, CONST.FONT.PATH.FA);
    }

    public static int getTransFontSize(Context context) {
        return CONST.FONT.SIZE.FA;
    }

    /**
     * The translation keeps its distance to the Quran text size: 24 gives 14.
     */
    public static int getQuranTransFontSize(Context context, int quranTextSize) {
        return quranTextSize + CONST.FONT.SIZE.QURAN_FA_DIFF;
    }

    /**
     * Returns whether dst now holds all the bytes of src.
     */
    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            return false;
        }
        return dst.length() == src.length();
    }

    public static void deleteFile(File file) {
        if (file.exists())
            file.delete();
    }
}
