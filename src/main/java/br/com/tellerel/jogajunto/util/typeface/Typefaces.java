/*
 * Keeps one Typeface per asset name in a static map. A Font supplies the asset name, which serves
 * as both the cache key and the load path.
 */
package br.com.tellerel.jogajunto.util.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font asset once and keeps it.
 */
public class Typefaces {

    public interface Font {
        String getName();

        int getCode();
    }

    private static final HashMap<String, Typeface> CACHE = new HashMap<>();

    public static Typeface get(AssetManager assets, Font font) {
        // Lookup and insertion happen under one lock, so two threads can't both load the same
        // asset. The map is never cleared.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(font.getName());
            if (typeface == null) {
                typeface = Typeface.createFromAsset(assets, font.getName());
                CACHE.put(font.getName(), typeface);
            }
            return typeface;
        }
    }
}
