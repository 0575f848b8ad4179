// Stand-in for Tencent MTA statistics (com.tencent.stat.StatService), which is not served here:
// only the members the app calls. No stats server: page visits, event counts and timed-event
// durations are kept in memory and written to the log.
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class StatService {

    private static final String TAG = "StatService";

    private static final Map<String, Integer> pageVisits = new HashMap<>();
    private static final Map<String, Integer> eventCounts = new HashMap<>();
    private static final Map<String, Long> openTimedEvents = new HashMap<>();
    private static final Map<String, Long> timedDurations = new HashMap<>();
    private static String currentPage;
    private static long pageResumedAt;

    private StatService() {
    }

    public static synchronized void onResume(Context context) {
        currentPage = pageName(context);
        pageResumedAt = SystemClock.elapsedRealtime();
        increment(pageVisits, currentPage);
        Log.d(TAG, "page start " + currentPage);
    }

    public static synchronized void onPause(Context context) {
        String page = pageName(context);
        if (page.equals(currentPage)) {
            long stayed = SystemClock.elapsedRealtime() - pageResumedAt;
            Log.d(TAG, "page end " + page + " after " + stayed + " ms");
            currentPage = null;
        }
    }

    public static synchronized void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (eventId == null) {
            return;
        }
        increment(eventCounts, eventId);
        Log.d(TAG, "event " + eventId + " #" + eventCounts.get(eventId)
                + (properties == null ? "" : " " + properties));
    }

    public static synchronized void trackCustomBeginEvent(Context context, String eventId, String... args) {
        if (eventId == null) {
            return;
        }
        openTimedEvents.put(key(eventId, args), SystemClock.elapsedRealtime());
        Log.d(TAG, "begin " + key(eventId, args));
    }

    public static synchronized void trackCustomEndEvent(Context context, String eventId, String... args) {
        if (eventId == null) {
            return;
        }
        String key = key(eventId, args);
        Long began = openTimedEvents.remove(key);
        if (began == null) {
            Log.w(TAG, "end without begin: " + key);
            return;
        }
        long took = SystemClock.elapsedRealtime() - began;
        Long total = timedDurations.get(key);
        timedDurations.put(key, (total == null ? 0L : total) + took);
        increment(eventCounts, eventId);
        Log.d(TAG, "end " + key + " after " + took + " ms");
    }

    private static void increment(Map<String, Integer> map, String key) {
        Integer n = map.get(key);
        map.put(key, n == null ? 1 : n + 1);
    }

    private static String key(String eventId, String[] args) {
        return args == null || args.length == 0 ? eventId : eventId + Arrays.toString(args);
    }

    private static String pageName(Context context) {
        return context == null ? "?" : context.getClass().getName();
    }
}
