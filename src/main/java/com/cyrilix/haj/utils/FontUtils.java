/*
 * Caches each asset font in a static map keyed by its path. The first call for a path loads it
 * through the context's assets; later calls return the same Typeface object.
 */
package com.cyrilix.haj.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces of asset fonts, each loaded once and then shared.
 */
public class FontUtils {
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static Typeface getFonts(Context context, String assetPath) {
        // The key is the exact string, so two spellings of the same file path each load it once.
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fonts.put(assetPath, typeface);
        }
        return typeface;
    }
}
