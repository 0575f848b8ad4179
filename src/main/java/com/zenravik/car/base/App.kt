/*
 * Sets up the application process: construction injects dependencies and publishes the singleton,
 * attachBaseContext installs multidex, and onCreate starts crash guarding, push and crash
 * reporting. Below Lollipop, the default process compares a stored classes2.dex digest with the
 * one in the APK manifest. When they differ, it starts MultiDexService from a helper looper thread
 * and blocks until that thread's handler gets a message or 30 seconds pass.
 */
package com.zenravik.car.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.support.multidex.MultiDex
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.tencent.bugly.crashreport.CrashReport
import com.wanjian.cockroach.Cockroach
import com.zenravik.car.di.component.ApplicationComponent
import com.zenravik.car.di.component.DaggerApplicationComponent
import com.zenravik.car.di.module.ApplicationModule
import com.zenravik.car.manager.MultiDexService
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.util.LogUtils
import java.util.jar.JarFile
import javax.inject.Inject
import kotlin.concurrent.thread

class App : Application() {
    init {
        // Runs at construction, before attachBaseContext and onCreate, so instance is already set
        // when onCreate passes App.instance to the push SDK.
        DaggerApplicationComponent.builder().applicationModule(ApplicationModule()).build().injectApp(this)
        instance = this
    }

    // SHA-1 digest of classes2.dex taken from the APK manifest
    private val secondDexSha1: String? by lazy {
        val sourceDir = applicationInfo?.sourceDir
        // The APK is opened as a jar and closed by use; any failure is printed and the property
        // settles at null.
        try {
            JarFile(sourceDir).use { jarFile ->
                val mf = jarFile.manifest
                val entry = mf.getEntries()["classes2.dex"]
                return@lazy entry?.getValue("SHA1-Digest").toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        null
    }

    @Inject
    lateinit var appComponent: ApplicationComponent

    override fun onCreate() {
        super.onCreate()
        installCrashGuard()
        JPushInterface.init(App.instance)
        UserInfoManager.getInstance().setPushRegistration(this)
        CrashReport.initCrashReport(this.applicationContext)

    }

    /**
     * Exceptions caught by the crash guard are posted to the main thread and only logged there, as
     * throwable and thread text.
     */
    private fun installCrashGuard() {
        Cockroach.install(object : Cockroach.ExceptionHandler {
            override fun handlerException(thread: Thread, throwable: Throwable) {
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        try {
                            /*don't forget add try catch*/
                            LogUtils.logErrorTagged("Crash", throwable.toString() + ">>>>>>" + thread)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                    }
                })
            }
        })
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)

        MultiDex.install(this)

        // 4.x  or less。  sp 中的key  相同 做保险
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Only the default process, whose name equals the package name, does the digest check;
            // processes named like package:suffix skip it.
            if (TextUtils.equals(applicationContext?.packageName, getProcessName(this))) {
                val sp = getSharedPreferences(Companion.MULTI_PREFERENCE_NAME, Context.MODE_PRIVATE)
                val dexSha1 = sp.getString("", "")
                if (dexSha1 != secondDexSha1) {

                    val lock = Object()
                    // The helper thread needs its own Looper so the handler can receive a message
                    // while the calling thread is blocked in wait below.
                    thread {
                        Looper.prepare()

                        val handler = object : Handler(Looper.myLooper()) {
                            override fun handleMessage(msg: Message?) {
                                super.handleMessage(msg)
                                // notify must be called while holding the lock; the waiting thread
                                // resumes after this block exits, and quitting the looper lets the
                                // helper thread finish.
                                synchronized(lock) {
                                    lock.notify()
                                    sp.edit()
                                        .putString("", secondDexSha1)
                                        .apply()

                                    if (Looper.myLooper() != null) {
                                        Looper.myLooper().quit()
                                    }
                                }
                            }
                        }

                        val intent = Intent(applicationContext, MultiDexService::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // A Messenger wrapping the handler is passed so a message sent to it from
                        // the service reaches handleMessage.
                        intent.putExtra("MESSENGER", Messenger(handler))
                        startService(intent)
                        Looper.loop()
                    }

                    // wait releases the lock so the handler can take it; the calling thread
                    // resumes on notify or after 30 * 1000 = 30000 ms, whichever comes first.
                    synchronized(lock) {
                        try {
                            lock.wait((30 * 1000).toLong())
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }

        //防止重复安装
        if (!getProcessName(this)!!.contains("multiDex")) {
            // Skipped in any process whose name contains multiDex; every other process installs
            // here a second time.
            MultiDex.install(this)
        }

    }

    /**
     * Matches this pid against the running app processes and returns that entry's name, or null
     * when none matches.
     */
    private fun getProcessName(context: Context): String? {
        val currentPid = android.os.Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == currentPid) {
                return process.processName
            }
        }
        return null
    }

    companion object {

        lateinit var instance: App

        /**
         * Name of the shared preferences file that holds the last stored second-dex digest.
         */
        private const val MULTI_PREFERENCE_NAME = "MultiDexPreference"
    }


}
