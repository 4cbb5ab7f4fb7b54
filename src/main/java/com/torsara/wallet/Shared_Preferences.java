/*
 * Static helpers read and write typed values in one private preferences file named by PREF_NAME
 * and hold the key names the app stores under. Each write opens a new editor and calls commit,
 * which writes synchronously, so a read right after a write sees the new value.
 */
package com.torsara.wallet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is used to save & get value to sharedpreferences
 */

public class Shared_Preferences {

    /**
     * Changing this name points every helper at a different file, leaving stored values
     * unreachable.
     */
    public final static String PREF_NAME = "MoneyReturn";
    public final static int MODE = Context.MODE_PRIVATE;
    /**
     * These are the key strings; two fields with the same value would share one stored entry.
     */
    public static String Cur_Task = "Cur_task";
    public static String Tot_Apps = "Tot_Apps";
    public static String New_Apps = "New_Apps";
    public static String Today_Impression = "today_impression";
    public static String Today_Click = "today_click";
    public static String Today_Install = "today_install";

    public static String Earn_Impression = "Earn_Impression";
    public static String Earn_Click = "Earn_Click";
    public static String Earn_Install = "Earn_Install";

    public static String Reamming_Impression = "Reamming_Impression";
    public static String Reamming_Click = "reamming_click";
    public static String Reamming_Install = "Reamming_Install";

    public static String Compl_Impression = "Compl_Impression";
    public static String Compl_Click = "Compl_Click";
    public static String Compl_Install = "Compl_Install";
    public static String Timer_imp = "Timer_imp";
    public static String Timer = "Timer";

    public static String user_id = "user_id";
    public static String unique_id = "unique_id";
    /**
     * Stored under "mobileno", not the field name.
     */
    public static String Mobile_No = "mobileno";
    public static String referral_id = "referral_id";
    public static String my_referral = "my_referral";
    public static String appid = "appid";
    public static String imei_id = "imei_id";
    /**
     * islogin is set true by MainActivity once the ad ids are stored.
     */
    public static String banner_id = "banner_id", islogin = "islogin";
    public static String banner2_id = "banner2_id";
    public static String banner3_id = "banner3_id";
    public static String interstrial_id = "interstrial_id";
    public static String pro_pic_url = "pro_pic_url";
    public static String fb_id = "fb_id";
    public static String username = "username";

    // Writes and reads a boolean identified by the key "key"
    public static void writeBoolean(Context context, String key, boolean value) {
        // commit blocks the calling thread until written; its boolean result is ignored.
        getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        // Returns defaultValue when the key is missing; a key stored with another type throws
        // ClassCastException.
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    // Writes and reads an integer
    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    public static int readInteger(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    // Writes and reads a string
    public static void writeString(Context context, String key, String value) {
        // Passing null as value removes the key.
        getEditor(context).putString(key, value).commit();
    }

    public static String readString(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key is missing.
        return getPreferences(context).getString(key, defaultValue);
    }

    // Writes and reads a float
    public static void writeFloat(Context context, String key, float f) {
        getEditor(context).putFloat(key, f).commit();
    }


    public static float readFloat(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }

    // Writes and reads a long
    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    public static long readLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

//    Returns a shared preference

    public static SharedPreferences getPreferences(Context context) {
        // Every helper goes through this, so all keys live in one file; MODE_PRIVATE limits it to
        // this app.
        return context.getSharedPreferences(PREF_NAME, MODE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a new Editor whose changes take effect only when committed.
        return getPreferences(context).edit();
    }


}
