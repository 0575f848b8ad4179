package com.zenravik.car.util

import android.util.Log

/**
 * Logging utility classes
 */
object LogUtils {

    private var DEBUG = false

    /**
     * Logging utility
     * @param msg String
     */
    fun logError(msg: String) {
        if (DEBUG) {
            Log.e("Normal", ">>>>>>>>" + "\n" + msg)
        }
    }

    /**
     * Logging utility
     * @param event String
     * @param msg String
     */
    fun logErrorTagged(event: String, msg: String) {
        if (DEBUG) {
            Log.e(event, ">>>>>>>>" + "\n" + msg)
        }
    }

}
