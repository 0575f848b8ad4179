/*
 * Robolectric tests of the sign-in screen against the test backend. They cover grouping of the
 * phone as it is typed and when Next becomes enabled. They also cover asking for an SMS code and
 * signing in with the right, an empty or a wrong code. A new phone leads to the profile screen,
 * and a worker added beforehand with addWorker leads to Main. askCode must run before login,
 * because the code row only appears after the backend answers.
 */
package com.zenravik.car

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenravik.car.TestServer.backend
import com.zenravik.car.TestServer.waitFor
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.LoginActivity
import com.zenravik.car.ui.activity.MainActivity
import com.zenravik.car.ui.activity.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    /**
     * JUnit creates a new test instance per test, so each test gets its own fully set-up screen.
     */
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Types the phone, asks for a code and waits for the code row. */
    private fun askCode(phone: String) {
        type(phone)
        view<Button>(R.id.btn_next).performClick()
        waitFor { view<View>(R.id.ll_code).visibility == View.VISIBLE }
    }

    /** Key by key, as the keyboard enters it. */
    private fun type(digits: String) = digits.forEach { view<EditText>(R.id.et_input_phone_number).text.append(it) }

    private fun login(code: String) {
        view<EditText>(R.id.et_input_code).setText(code)
        view<Button>(R.id.btn_login).performClick()
    }

    @Test
    fun phoneIsGroupedAndNextWaitsForElevenDigits() {
        // Ten digits leave Next disabled; the eleventh enables it, and the field shows groups of
        // 3, 4 and 4.
        type("1234567890")
        assertFalse(view<Button>(R.id.btn_next).isEnabled)
        type("1")
        assertEquals("123 4567 8901", view<EditText>(R.id.et_input_phone_number).text.toString())
        assertTrue(view<Button>(R.id.btn_next).isEnabled)
    }

    @Test
    fun newWorkerSignsInWithTheSmsCodeAndFillsInTheProfile() {
        askCode("13811110001")
        // Right after the code is requested, the countdown reads 60.
        assertEquals(activity.getString(R.string.time_code, 60), view<TextView>(R.id.tv_reset).text.toString())
        // The backend's own code for that phone is used, so sign-in must succeed.
        login(backend.smsCode("13811110001"))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(ProfileActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("13811110001", UserInfoManager.getInstance().getUserInfo().phone)
        // The sign-in screen must finish once it moves on.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun certifiedWorkerSignsInToMain() {
        backend.addWorker("13811110004", 4)
        askCode("13811110004")
        login(backend.smsCode("13811110004"))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun emptyCodeAsksForTheCode() {
        askCode("13811110002")
        // The call count is taken before logging in; the unchanged count afterwards shows an empty
        // code only toasts and never reaches the backend.
        val signIns = backend.callCount("AgencySingIn")
        login("")
        assertEquals(activity.getString(R.string.please_code), ShadowToast.getTextOfLatestToast())
        assertEquals(signIns, backend.callCount("AgencySingIn"))
    }

    @Test
    fun wrongCodeShowsTheCodeError() {
        askCode("13811110003")
        login("wrong")
        waitFor { view<View>(R.id.tv_code_error).visibility == View.VISIBLE }
        // A wrong code shows the error and starts no other screen.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
    }
}
