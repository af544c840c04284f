/*
 * Reads and writes the user's values in the private user_info SharedPreferences, fetched from
 * App.instance on every call. Writes use apply, which updates memory at once and saves in the
 * background.
 */
package com.obdeno.jibu.util;

import android.content.SharedPreferences;

import com.obdeno.jibu.App;

import java.util.UUID;

/**
 * The user's stored values.
 */
public class UserInfoModel {

    private static SharedPreferences prefs() {
        return App.instance.getSharedPreferences("user_info", 0);
    }

    public static String getToken() {
        return prefs().getString("token", "");
    }

    /** Made once per install. */
    public static String getDeviceId() {
        String id = prefs().getString("device_id", "");
        // The first call stores a new random UUID; later calls read it back, so the ID stays the
        // same until the preferences are cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The float ad's saved spot, null until one is saved. */
    public static int[] floatPosition() {
        // Only float_x is checked, because saveFloatPosition writes both keys in one edit, so y is
        // present whenever x is.
        if (!prefs().contains("float_x")) {
            return null;
        }
        return new int[]{prefs().getInt("float_x", 0), prefs().getInt("float_y", 0)};
    }

    public static void saveFloatPosition(int x, int y) {
        prefs().edit().putInt("float_x", x).putInt("float_y", y).apply();
    }

    public static boolean getNewcomerRedEnvelopeDialog() {
        return prefs().getBoolean("newcomer_dialog", true);
    }

    public static void setNewcomerRedEnvelopeDialog(boolean show) {
        prefs().edit().putBoolean("newcomer_dialog", show).apply();
    }

    public static boolean getTimedBoot() {
        return prefs().getBoolean("timed_boot", false);
    }

    public static void setTimedBoot(boolean timedBoot) {
        prefs().edit().putBoolean("timed_boot", timedBoot).apply();
    }
}
