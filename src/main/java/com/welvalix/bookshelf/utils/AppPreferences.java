/*
 * Keeps the app's settings and one-way flags in one private SharedPreferences file behind a single
 * shared instance. Getters fall back to a fixed default when a key was never written, so a fresh
 * install reads English on, language not set, AdMob on and every other flag off. Setters write
 * with apply(), which updates the in-memory values at once and saves to disk in the background, so
 * a getter called right after a setter already sees the new value.
 */
package com.welvalix.bookshelf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvalix.bookshelf.MMBookshelf;

/**
 * The app's stored settings and flags, kept in one SharedPreferences file.
 */

public class AppPreferences {

    private static final String PREFERENCES_NAME = "bookshelf_preferences";
    private static final String KEY_ENGLISH_LANGUAGE = "english_language";
    private static final String KEY_LANGUAGE_SET = "language_set";
    private static final String KEY_ADMOB_ENABLED = "admob_enabled";
    private static final String KEY_SSS_FLAG = "sss_flag";
    private static final String KEY_MIGRATED = "migrated";
    private static final String KEY_COUNTER = "counter";
    private static final String KEY_DDD_FLAG = "ddd_flag";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppPreferences instance;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // The application context is used so the shared instance never keeps an Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * English is the language until the user picks another one.
     */
    public boolean isEnglishLanguage() {
        return preferences.getBoolean(KEY_ENGLISH_LANGUAGE, true);
    }

    /**
     * Also updates the copy in MMBookshelf, so the screens opened after the choice use it.
     */
    public void setAppEnglishLanguage(boolean isEnglish) {
        preferences.edit().putBoolean(KEY_ENGLISH_LANGUAGE, isEnglish).apply();
        // The stored value and the static copy are set together; without this line LocaleHelper,
        // which reads the static copy, would keep using the old language.
        MMBookshelf.isAppEngLanguage = isEnglish;
    }

    public boolean isAppLanguageSet() {
        return preferences.getBoolean(KEY_LANGUAGE_SET, false);
    }

    public void markAppLanguageSet() {
        // No method resets this key, so once marked it stays true.
        preferences.edit().putBoolean(KEY_LANGUAGE_SET, true).apply();
    }

    /**
     * AdMob is the ad network tried first; nothing in the app turns it off.
     */
    public boolean isAdmobEnabled() {
        return preferences.getBoolean(KEY_ADMOB_ENABLED, true);
    }

    /**
     * True once the engagement topic subscription has succeeded.
     */
    public boolean isSssFlag() {
        return preferences.getBoolean(KEY_SSS_FLAG, false);
    }

    public void setSssFlag(boolean subscribed) {
        preferences.edit().putBoolean(KEY_SSS_FLAG, subscribed).apply();
    }

    /**
     * True once the downloaded books were moved out of the public documents folder.
     */
    public boolean isMigrated() {
        return preferences.getBoolean(KEY_MIGRATED, false);
    }

    public void setMigrated() {
        // Like the language mark, this is only ever set to true.
        preferences.edit().putBoolean(KEY_MIGRATED, true).apply();
    }

    public void setCounter(int counter) {
        preferences.edit().putInt(KEY_COUNTER, counter).apply();
    }

    /**
     * Removes the record kept under a downloaded file's name.
     */
    public void removeRecord(String fileName) {
        // The file name itself is the key, in the same file as the settings; removing a key that
        // is not there changes nothing.
        preferences.edit().remove(fileName).apply();
    }

    /**
     * Dark mode of the news detail screen; off by default.
     */
    public boolean isDddFlag() {
        return preferences.getBoolean(KEY_DDD_FLAG, false);
    }

    public void setDddFlag(boolean darkMode) {
        preferences.edit().putBoolean(KEY_DDD_FLAG, darkMode).apply();
    }
}
