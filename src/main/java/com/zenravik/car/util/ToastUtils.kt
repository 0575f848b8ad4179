package com.zenravik.car.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zenravik.car.base.App

/**
 * Toast tools
 */
object ToastUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Show a short toast with the application context. Calls from a background thread are posted
     * to the main thread, since a Toast needs a Looper.
     * @param msg String
     */
    fun showToast(msg: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show() }
        }
    }

}
