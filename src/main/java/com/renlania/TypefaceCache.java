/*
 * Process-wide cache of typefaces loaded from assets, keyed by asset file name, so each font is
 * read from the APK once.
 */
package com.renlania;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class TypefaceCache {

    private static Hashtable<String, Typeface> typefaces = new Hashtable<>();

    public static Typeface getTypeface(String name, Context context) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
