// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which is not served here:
// only the members the app calls. No push server is reached; init() creates this install's
// registration id once and keeps it in SharedPreferences, getRegistrationID() reads it back.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static final String KEY_ID = "registration_id";

    private JPushInterface() {
    }

    /** Creates (first call only) and stores the registration id of this install. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, "");
        if (id == null || id.isEmpty()) {
            prefs.edit().putString(KEY_ID, newId()).commit();
        }
    }

    /** The id made by {@link #init}, or "" if init has not run for this install. */
    public static String getRegistrationID(Context context) {
        if (context == null) {
            return "";
        }
        String id = prefs(context).getString(KEY_ID, "");
        return id == null ? "" : id;
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String newId() {
        byte[] bytes = new byte[10];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
