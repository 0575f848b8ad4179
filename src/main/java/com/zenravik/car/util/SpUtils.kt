package com.zenravik.car.util

import android.content.Context
import android.content.SharedPreferences
import com.zenravik.car.base.App

/**
 * SharedPreferences tools; every file is a private preferences file of the application
 */
object SpUtils {

    private fun preferences(file: String): SharedPreferences {
        return App.instance.getSharedPreferences(file, Context.MODE_PRIVATE)
    }

    /**
     * Read a string
     * @param file  preferences file name
     * @param key   key
     * @return the stored value, or null when nothing is stored under the key
     */
    fun getString(file: String, key: String): String? {
        return preferences(file).getString(key, null)
    }

    /**
     * Store a string. Written with commit, so the value is on disk and readable as soon as this
     * returns.
     * @param file  preferences file name
     * @param key   key
     * @param value value
     */
    fun putString(file: String, key: String, value: String) {
        preferences(file).edit().putString(key, value).commit()
    }

}
