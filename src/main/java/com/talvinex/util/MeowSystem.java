package com.talvinex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts sent when the device registers: a stable device id, the platform and its version.
 */
public class MeowSystem {

    private static final String PREFS = "meow_system";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * A stable id of this device (Settings.Secure.ANDROID_ID; no phone-state permission is needed).
     * Where the system has none, a random id is made once and kept in SharedPreferences.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        // Any failure reading the setting falls through to the stored id.
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Used only when the system gives no ANDROID_ID. The generated id is 32 hex characters (a
        // UUID without dashes) and is reused until the app data is cleared.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes to disk later, but the next getString in this process already sees the
            // value.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getPlatform() {
        return "Android";
    }

    /** The Android release of the device, e.g. "10" (sent as v beside plat=Android). */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
