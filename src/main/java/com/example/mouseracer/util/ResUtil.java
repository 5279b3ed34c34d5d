/*
 * Keeps a language index in a static field, and the index picks images from three per-language
 * arrays. The locale code is read from the static Constants.language in the activity package.
 * setLanguage(Language) only stores that code. The locale takes effect through
 * setLanguage(Application), which updates the application's configuration in place, and through
 * wrapContext, which returns a new context built from a copy. The index and the code are set by
 * separate calls.
 */
package com.example.mouseracer.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.example.mouseracer.R;
import com.example.mouseracer.bean.Language;

import java.util.Locale;

/**
 * The language in force and the images that differ by language, picked by the language index.
 */
public class ResUtil {
    /**
     * Each array lists its images in the order of Constants.RES_LANGUAGE_VALUEs, so lanIndex 2
     * picks the ja image.
     */
    private static final int[] PLAY_SPEED = {R.drawable.speed_zh, R.drawable.speed_en, R.drawable.speed_ja,
            R.drawable.speed_ko, R.drawable.speed_fr, R.drawable.speed_es, R.drawable.speed_it, R.drawable.speed_de};
    private static final int[] SETUP_4 = {R.drawable.setup4_zh, R.drawable.setup4_en, R.drawable.setup4_ja,
            R.drawable.setup4_ko, R.drawable.setup4_fr, R.drawable.setup4_es, R.drawable.setup4_it, R.drawable.setup4_de};
    private static final int[] SETUP_5 = {R.drawable.setup5_zh, R.drawable.setup5_en, R.drawable.setup5_ja,
            R.drawable.setup5_ko, R.drawable.setup5_fr, R.drawable.setup5_es, R.drawable.setup5_it, R.drawable.setup5_de};

    /**
     * Defaults to 0, the first entry. An index outside 0 to 7 makes the three image getters throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int lanIndex = 0;

    public static void setLanIndex(int index) {
        lanIndex = index;
    }

    public static int getLanIndex() {
        return lanIndex;
    }

    public static void setLanguage(Language language) {
        com.example.mouseracer.activity.Constants.language = language.getLocale();
    }

    /**
     * Applies the language in force to the application's resources, which the toasts use.
     */
    public static void setLanguage(Application application) {
        Resources resources = application.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(getLocale());
        // updateConfiguration changes the application's shared Resources, so strings read through
        // it afterwards follow the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Context wrapContext(Context context) {
        // The configuration is copied, so the passed context's own configuration is left
        // unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getLocale());
        return context.createConfigurationContext(config);
    }

    public static int getPlaySpeedImg() {
        return PLAY_SPEED[lanIndex];
    }

    public static int getSetup4Img() {
        return SETUP_4[lanIndex];
    }

    public static int getSetup5Img() {
        return SETUP_5[lanIndex];
    }

    private static Locale getLocale() {
        // A code alone, such as "ja", gives a language-only locale with no country.
        return new Locale(com.example.mouseracer.activity.Constants.language);
    }
}
