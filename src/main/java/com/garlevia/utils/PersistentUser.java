/*
 * Keeps the signed-in user's data in one private SharedPreferences file, with one string key per
 * setter and a "login" flag. Writes use apply, so reads in the same process see a value at once
 * while the write to disk happens in the background. A getter returns an empty string for a key
 * that was never saved, and several values here have setters only.
 */
package com.garlevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in SharedPreferences.
 */
public class PersistentUser {

    /**
     * Every stored value lives under this file name, so changing it would leave earlier saves
     * unread.
     */
    private static final String PREFS_NAME = "persistent_user";

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void save(Context c, String key, String value) {
        // apply does not report whether the disk write succeeded, so a failed write is never seen
        // here.
        prefs(c).edit().putString(key, value).apply();
    }

    public static void setAccess_token(Context c, String value) {
        save(c, "access_token", value);
    }

    public static String getAccess_token(Context c) {
        // BaseActivity reads this each time it sends a request, to build the Authorization header.
        return prefs(c).getString("access_token", "");
    }

    public static void setPhone(Context c, String value) {
        save(c, "phone", value);
    }

    public static String getPhone(Context c) {
        return prefs(c).getString("phone", "");
    }

    public static void setUsername(Context c, String value) {
        save(c, "username", value);
    }

    public static String getUsername(Context c) {
        return prefs(c).getString("username", "");
    }

    public static void setUserEmail(Context c, String value) {
        save(c, "user_email", value);
    }

    public static String getUserEmail(Context c) {
        return prefs(c).getString("user_email", "");
    }

    public static void setUserID(Context c, String value) {
        save(c, "user_id", value);
    }

    public static void setId(Context c, String value) {
        save(c, "id", value);
    }

    public static void setFacebook(Context c, String value) {
        save(c, "facebook", value);
    }

    public static void setWhatsapp(Context c, String value) {
        save(c, "whatsapp", value);
    }

    public static void setTwitter(Context c, String value) {
        save(c, "twitter", value);
    }

    public static void setCityname(Context c, String value) {
        save(c, "city_name", value);
    }

    public static void setUserPhoto(Context c, String value) {
        save(c, "user_photo", value);
    }

    public static void setUserData(Context c, String value) {
        save(c, "user_data", value);
    }

    public static void setLogin(Context c) {
        // Stored as a boolean, not a string. This class only ever sets it to true and never reads
        // it.
        prefs(c).edit().putBoolean("login", true).apply();
    }
}
