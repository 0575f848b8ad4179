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
     * @param tag String
     * @param msg String
     */
    fun logErrorTagged(tag: String, msg: String) {
        if (DEBUG) {
            Log.e(tag, ">>>>>>>>" + "\n" + msg)
        }
    }

}
