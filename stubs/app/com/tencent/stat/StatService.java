// Stand-in for Tencent MTA statistics (com.tencent.stat.StatService), which is not served here:
// only the members the app calls. No stats server: each page visit and event is written to the log.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public final class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end " + context.getClass().getName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event " + eventId + (properties == null ? "" : " " + properties));
    }

    public static void trackCustomBeginEvent(Context context, String eventId, String... args) {
        Log.d(TAG, "begin " + eventId + Arrays.toString(args));
    }

    public static void trackCustomEndEvent(Context context, String eventId, String... args) {
        Log.d(TAG, "end " + eventId + Arrays.toString(args));
    }
}
