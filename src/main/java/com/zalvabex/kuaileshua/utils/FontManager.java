/*
 * Loads one bundled font asset into a Typeface and applies it to TextViews. applyFont goes through
 * the lazily created singleton, which holds the application's AssetManager. getTypeface loads the
 * font file once and then reuses it from a static map. The singleton can only be created once
 * MainApplication.getApplication() returns the application.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.zalvabex.kuaileshua.application.MainApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 字体管理器（单例）
 */
public class FontManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FontManager           instance;
    public static final String           FONT_NAME      = "font_source_hei_medium";
    private static final Map<String, Typeface> typefaceCache  = new HashMap<>();

    /**
     * Retained only in source, so marking a parameter with it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontMarker {
    }

    private AssetManager assets;

    private FontManager(Application app) {
        assets = app.getAssets();
    }

    /**
     * 设置字体
     */
    public static void applyFont(TextView textView) {
        if (textView == null) {
            return;
        }

        // Every view gets the same cached Typeface instance.
        textView.setTypeface(FontManager.getInstance().getTypeface());
    }

    /**
     * 获取单例对象
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(MainApplication.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * 获取字体
     */
    public Typeface getTypeface() {
        return getTypeface(FONT_NAME);
    }

    /**
     * The asset path is fixed, so fontName only serves as the cache key. The first call for a key
     * reads the file, and later calls return the stored object.
     */
    private Typeface getTypeface(@FontMarker String fontName) {
        /**
         * 生成字体路径
         */
        String fontPath = "fonts/source_hei_medium.otf";

        /**
         * 生成字体对象
         */
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, fontPath);
            typefaceCache.put(fontName, typeface);
        }

        return typeface;
    }

}
