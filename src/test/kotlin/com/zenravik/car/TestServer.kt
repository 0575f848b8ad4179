package com.zenravik.car

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.WashActivity
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.Backend

/** Tests of the app as it starts under Robolectric, against the shared stand-in backend. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestServer.backend }
    }

    /**
     * The app's singletons outlive a test as they would outlive a screen: end them the way the app
     * does when it returns to Login, as a new process would start without them.
     */
    @After fun endProcess() {
        opened.reversed().forEach { it.destroy() }
        UserInfoManager.getInstance().saveUserInfo(null)
        ResponseData.isLock = false
        WashActivity.isWashing = false
    }

    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Starts a screen as Android would; it is destroyed after the test, so its bus subscription
     * ends with the process and does not answer the next test's events.
     */
    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /** The intent [activity] started for a screen of [type] (other starts, e.g. permissions, skipped). */
    fun started(activity: Activity, type: Class<*>): Intent =
            generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component?.className == type.name }
}

/**
 * One stand-in backend for the whole run: Api reads its gateway setting once, so the server is
 * started and the setting pointed at it before the first App is made (call from @BeforeClass).
 */
object TestServer {
    val backend: Backend by lazy {
        Backend().also {
            it.start()
            System.setProperty("car.gateway", it.url())
        }
    }

    /** Runs the main looper until [done] holds; answers come back from the io threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** A worker who signed in on this phone earlier: the app holds the user the backend gave. */
    fun signedIn(phone: String, status: Int): UserInfo {
        val user = Gson().fromJson(backend.signIn(phone, status), UserInfo::class.java)
        UserInfoManager.getInstance().saveUserInfo(user)
        return user
    }
}
