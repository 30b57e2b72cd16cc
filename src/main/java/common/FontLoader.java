/*
 * Caches typefaces by asset path in a static map, so each font file is read from assets once per
 * process. The method is synchronized, so two threads never load the same name twice.
 */
package common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each typeface from the app's assets once and keeps it for the life of the process.
 */
public final class FontLoader {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private FontLoader() {
    }

    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // createFromAsset throws when the asset is missing, and in that case nothing is put in
            // the cache.
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
