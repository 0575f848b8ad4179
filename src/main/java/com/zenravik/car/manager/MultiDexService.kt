package com.zenravik.car.manager

import android.app.IntentService
import android.content.Intent
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.support.multidex.MultiDex
import android.util.Log

/**
 * Runs in its own ":multiDex" process. Below Android 5, App.attachBaseContext starts it and waits:
 * it installs the secondary dex files (the slow first extraction happens here, away from the main
 * process), then answers through the Messenger passed in the "MESSENGER" extra. An IntentService
 * stops itself once the intent is handled.
 */
class MultiDexService : IntentService("MultiDexService") {

    override fun onHandleIntent(intent: Intent?) {
        try {
            MultiDex.install(applicationContext)
        } catch (e: Throwable) {
            // The main process still has to be released; it installs again itself.
            Log.w(TAG, e)
        }

        val messenger = intent?.getParcelableExtra<Messenger>(EXTRA_MESSENGER)
        try {
            messenger?.send(Message.obtain().apply { what = MSG_INSTALLED })
        } catch (e: RemoteException) {
            Log.w(TAG, e)
        }
    }

    companion object {
        private const val TAG = "MultiDexService"
        const val EXTRA_MESSENGER = "MESSENGER"
        const val MSG_INSTALLED = 1
    }

}
