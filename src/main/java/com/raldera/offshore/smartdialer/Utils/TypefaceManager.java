package com.raldera.offshore.smartdialer.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

import com.raldera.offshore.smartdialer.R;

/**
 * Helper class for using Typefaces
 */
public class TypefaceManager {

    private final AssetManager mAssetManager;
    private final LruCache<String, Typeface> mCache;
    /**
     * Static, so every instance shares these paths; each constructor call overwrites them with the
     * values read from its own context's resources.
     */
    private static String Aileron_Regular = "";
    private static String Aileron_SemiBold = "";
    Context context;

    /**
     * @param assetManager The asset manager
     * @param context      Context used to read the font paths from resources
     */
    public TypefaceManager(AssetManager assetManager, Context context) {
        mAssetManager = assetManager;
        this.context = context;
        // Capacity 3 counts entries, not bytes, since sizeOf is not overridden; the two fonts used
        // here fit without eviction.
        mCache = new LruCache<>(3);
        Aileron_Regular=context.getResources().getString(R.string.font_path);
        Aileron_SemiBold=context.getResources().getString(R.string.font_path_header);
    }

    public Typeface getAileron_Regular() {
        return getTypeface(Aileron_Regular);
    }

    public Typeface getAileron_SemiBold() {
        return getTypeface(Aileron_SemiBold);
    }


    /**
     * The main method of this class. All calls to fetch particular fonts call this method. If the
     * particular font that you are trying to fetch exists in the cache it is retrieved. Otherwise
     * it is loaded from assets and added to the cache.
     *
     * @param name The font location and name
     * @return returns the Typeface object
     */
    private Typeface getTypeface(String name) {


        Typeface tf = mCache.get(name);

        // The check and the put are not atomic, so two threads missing together may each create
        // the font; the last put wins.
        if (tf == null) {
            // An invalid or missing asset path makes createFromAsset throw instead of returning
            // null.
            tf = Typeface.createFromAsset(mAssetManager, name);
            mCache.put(name, tf);
        }

        return tf;
    }}
