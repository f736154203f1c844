/*
 * Loads PNG drawables from the app assets at Localizable/drawables/<folder>/<key>.png, choosing
 * the folder from the SDK language. getDrawable decides which folders to try and in what order.
 * loadAssetDrawable opens and decodes a single file. getStateDrawable builds a two-entry
 * StateListDrawable from two lookups. An empty key, an empty language, a missing asset or an
 * undecodable file gives null, not an exception.
 */
package com.amap.api.navi.core;

import com.amap.api.col.internal.ErrorReporter;


import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;


import java.io.InputStream;

public class DynamicDrawableManager {
    public DynamicDrawableManager() {
    }

    /**
     * For zh-Hans and zh-Hant-HK only that language's folder is tried. Every other language tries
     * the shared "common" folder first and falls back to its own, so an image in common wins over
     * a per-language copy. Example: language "en" with key "ic_back" tries common/ic_back.png,
     * then en/ic_back.png.
     */
    public static Drawable getDrawable( Context context,  String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            String language = com.amap.api.col._3nsl.SdkHelper.getLanguage();
            if (TextUtils.isEmpty(language)) {
                return null;
            } else {
                Drawable drawable;
                if (!"zh-Hans".equals(language) && !"zh-Hant-HK".equals(language)) {
                    drawable = loadAssetDrawable(context, "common", key);
                    if (drawable != null) {
                        return drawable;
                    } else {
                        drawable = loadAssetDrawable(context, language, key);
                        return drawable;
                    }
                } else {
                    drawable = loadAssetDrawable(context, language, key);
                    return drawable;
                }
            }
        }
    }

    private static Drawable loadAssetDrawable(Context context, String language, String key) {
        if (TextUtils.isEmpty(language)) {
            return null;
        } else {
            // Example: language "en" and key "ic_back" give Localizable/drawables/en/ic_back.png.
            String path = "Localizable/drawables/" + language + "/" + key + ".png";
            InputStream is = null;

            Drawable drawable;
            try {
                AssetManager assets = context.getAssets();
                is = assets.open(path);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // A stream that BitmapFactory cannot decode yields null, and the finally block
                // still closes the stream on this early return.
                if (bitmap == null) {
                    Drawable dr = null;
                    return dr;
                }

                drawable = new BitmapDrawable(context.getResources(), bitmap);
            } catch (Exception e) {
                ErrorReporter.report(e, "DynamicResManager", "loadDrawableFromAsset failed for: " + path);
                drawable = null;
                return drawable;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception closeError) {
                        ErrorReporter.report(closeError, "DynamicResManager", "close stream failed");
                    }
                }

            }

            return drawable;
        }
    }

    public static StateListDrawable getStateDrawable(Context context, String selectedKey, String normalKey) {
        if (!TextUtils.isEmpty(selectedKey) || !TextUtils.isEmpty(normalKey)) {
            StateListDrawable ret = new StateListDrawable();
            // StateListDrawable uses the first entry whose state set matches, so the wildcard
            // entry must be added last or it would hide the other image. A key that is empty here
            // gets a null drawable from getDrawable.
            ret.addState(new int[]{16842913}, getDrawable(context, selectedKey));
            ret.addState(StateSet.WILD_CARD, getDrawable(context, normalKey));
            return ret;
        } else {
            return null;
        }
    }
}
