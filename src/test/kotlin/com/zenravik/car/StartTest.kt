/*
 * Checks where SplashActivity sends each kind of stored user and what it starts on the way.
 * splashGoesTo() runs the splash on Robolectric's clock and returns the class of the screen it
 * opens, proving the switch comes after 1.9 s and by 2.1 s. The stored user is set with signedIn
 * before the splash runs; the @After step of AppTest clears it, so a test that signs no one in
 * starts with no user. Other tests check the push id upload, the polling and OSS token requests
 * made under audit, a request param's fields through a Parcel, and that an unknown session returns
 * to Login only once.
 */
package com.zenravik.car

import android.os.Looper
import android.os.Parcel
import com.zenravik.car.TestServer.backend
import com.zenravik.car.TestServer.signedIn
import com.zenravik.car.TestServer.waitFor
import com.zenravik.car.bean.EndParam
import com.zenravik.car.bean.LoginParam
import com.zenravik.car.bean.LoopParam
import com.zenravik.car.bean.OrderParam
import com.zenravik.car.bean.ParamWrap
import com.zenravik.car.bean.PushParam
import com.zenravik.car.bean.ReportParam
import com.zenravik.car.bean.SmsParam
import com.zenravik.car.bean.StartParam
import com.zenravik.car.bean.UpdateParam
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.LoginActivity
import com.zenravik.car.ui.activity.MainActivity
import com.zenravik.car.ui.activity.ProfileActivity
import com.zenravik.car.ui.activity.SplashActivity
import com.zenravik.car.util.AppUtils
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {
    /**
     * Returns the class name of the screen the splash started, or null if it started none.
     */
    private fun splashGoesTo(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 1.9 s nothing may have started yet; 0.2 s more (2.1 s in all) must bring the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun noStoredUserGoesToLoginAfterTwoSecondsAndPushIdIsUploaded() {
        // No user was stored, so the splash goes to Login.
        assertEquals(LoginActivity::class.java.name, splashGoesTo())
        waitFor { backend.lastRegistrationId() != null }
        // The id uploaded is the one the push library holds for this install.
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), backend.lastRegistrationId())
    }

    /** The registration upload's PushParam, and every other request param, as an intent extra would carry it. */
    @Test
    fun requestParamsKeepTheAppFieldsThroughAParcel() {
        // The app-level params every request param is made from; the test fails here if they are
        // missing.
        val wrap = AppUtils.getParamWrap()!!
        listOf(EndParam.transform(wrap), LoginParam.transform(wrap), LoopParam.transform(wrap), OrderParam.transform(wrap),
                PushParam.transform(wrap), ReportParam.transform(wrap), SmsParam.transform(wrap),
                StartParam.transform(wrap), UpdateParam.transform(wrap)).forEach { param ->
            val parcel = Parcel.obtain()
            // A write, rewind and read cycle, as an intent extra would go through between screens.
            parcel.writeParcelable(param, 0)
            parcel.setDataPosition(0)
            val back = parcel.readParcelable<ParamWrap>(ParamWrap::class.java.classLoader)!!
            assertEquals(param!!.javaClass, back.javaClass)
            // Each param keeps package_name and version from the wrap and reads back with os equal
            // to 5.
            assertEquals(listOf(wrap.package_name, wrap.version, 5), listOf(back.package_name, back.version, back.os))
            // Recycled only after the asserts pass, so a failing param leaves its parcel
            // unrecycled.
            parcel.recycle()
        }
    }

    @Test
    fun statusZeroGoesToLogin() {
        // Status 0 is sent to Login even though a user is stored.
        signedIn("13900000000", 0)
        assertEquals(LoginActivity::class.java.name, splashGoesTo())
    }

    @Test
    fun underAuditGoesToProfileAndStartsPollingAndOssToken() {
        signedIn("13900000002", 2)
        assertEquals(ProfileActivity::class.java.name, splashGoesTo())
        // Both the status poll and the OSS token are requested once the audit screen is reached.
        waitFor { backend.callCount("AgencyLoopComet") > 0 && backend.callCount("OssToken") > 0 }
    }

    @Test
    fun certifiedGoesToMain() {
        signedIn("13900000004", 4)
        assertEquals(MainActivity::class.java.name, splashGoesTo())
    }

    @Test
    fun unknownSignInGoesBackToLoginOnceAndClosesTheScreens() {
        signedIn("13900000005", 4)
        // A session id the backend does not know, so the first request Main makes is refused.
        UserInfoManager.getInstance().saveUserInfo(UserInfoManager.getInstance().getUserInfo().apply { sid = "stale-sid" })
        val main = open(MainActivity::class.java)
        waitFor { main.isFinishing }
        // Four seconds let any further refused requests arrive, so a second trip to Login would
        // show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // Drains every start Main made; counting proves Login was started exactly once.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }
        assertEquals(1, started.count { it == LoginActivity::class.java.name })
    }
}
