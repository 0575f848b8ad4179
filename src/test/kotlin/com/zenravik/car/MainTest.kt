/*
 * Robolectric tests of Main for a signed-in worker against the test backend. They cover the header
 * figures and service phone, toggling order taking, an order that arrives by polling, and scanning
 * a machine QR code from a picked photo. They also cover the back-to-exit rule and how the poll
 * loop reacts to backend answers. onMain stores the worker, runs an optional backend setup, opens
 * Main and starts the poll loop. polling advances the main looper's clock while waiting. scan
 * drives the path from Start wash through the scanner and the photo picker back into Main's result
 * handler, using a QR picture rendered in the test.
 */
package com.zenravik.car

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zenravik.car.TestServer.backend
import com.zenravik.car.TestServer.signedIn
import com.zenravik.car.TestServer.waitFor
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.MainActivity
import com.zenravik.car.ui.activity.ScanActivity
import com.zenravik.car.ui.activity.WashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class MainTest : AppTest() {
    private lateinit var main: MainActivity
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /** A certified worker on Main, polling as after sign-in; [before] runs once they exist. */
    private fun onMain(phone: String, before: () -> Unit = {}): String {
        // before runs after the worker exists on the backend but before Main opens, so the first
        // poll already sees its setup.
        val uid = signedIn(phone, 4).uid
        before()
        main = open(MainActivity::class.java)
        UserInfoManager.getInstance().startLoopMessage()
        return uid
    }

    /** Lets the clock run a second at a time (polls are 3 s apart) until [done]. */
    private fun polling(done: () -> Boolean) = waitFor {
        // idleFor moves the looper clock on, so delayed polls run without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        done()
    }

    @Test
    fun headerShowsTheStoredWorkerAndTheServicePhoneComesFromTheSetting() {
        backend.addWorker("13700000001", 4)
        backend.addIncome("13700000001", 1250, System.currentTimeMillis() / 1000)
        backend.setScore("13700000001", 4f)
        backend.setServicePhone("400-111-2222")
        val user = signedIn("13700000001", 4)
        main = open(MainActivity::class.java)
        // Header values are read right after opening, with no wait: 1250 shows as "12.5" and the
        // one entry as one car; only the service phone is awaited.
        assertEquals(main.getString(R.string.income_day, "12.5"), text(R.id.tv_income_day))
        assertEquals(main.getString(R.string.cars, "1"), text(R.id.tv_cars))
        assertEquals(4f, main.findViewById<RatingBar>(R.id.rb_rate).rating)
        assertEquals(main.getString(R.string.id) + user.employeeId, text(R.id.tv_id))
        waitFor { MainActivity.servicePhone == "400-111-2222" }
    }

    @Test
    fun workerStoredWithoutASessionIdOpensMainAndNothingIsSent() {
        backend.signIn("13700000011", 4)
        // The stored worker is the backend's record with its sid field removed.
        val user = backend.userInfo("13700000011").apply { remove("sid") }
        UserInfoManager.getInstance().saveUserInfo(Gson().fromJson(user, UserInfo::class.java))
        main = open(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // No backend call may carry this worker's uid.
        assertTrue(backend.calls().none { it.uid == user.get("uid").asString })
    }

    @Test
    fun startButtonTogglesTakingOrders() {
        onMain("13700000002")
        main.findViewById<View>(R.id.btn_start).performClick()
        // Each click flips the button text and the backend's order_status, from 0 to 1 and back.
        waitFor { text(R.id.btn_start) == main.getString(R.string.end_order) }
        assertEquals(1, backend.userInfo("13700000002").get("order_status").asInt)
        assertEquals(main.getString(R.string.order), text(R.id.tv_order_status))
        main.findViewById<View>(R.id.btn_start).performClick()
        waitFor { text(R.id.btn_start) == main.getString(R.string.start_order) }
        assertEquals(0, backend.userInfo("13700000002").get("order_status").asInt)
    }

    @Test
    fun dispatchedOrderArrivesByPollingAndTheCustomerCanBeCalled() {
        val uid = onMain("13700000003")
        // The order is dispatched only after a first AgencyOrderUnwashed poll, so it must arrive
        // through a later poll.
        waitFor { backend.calls().any { it.uid == uid && it.cmd == "AgencyOrderUnwashed" } }
        backend.dispatchOrder("13700000003", "13812345678", "沪A12345", "North Site")
        polling { main.findViewById<View>(R.id.rl_order).visibility == View.VISIBLE }
        // The customer phone is shown grouped 3-4-4.
        assertEquals("138 1234 5678", text(R.id.tv_user_phone))
        assertEquals(main.getString(R.string.car_code) + " 沪A12345", text(R.id.tv_user_car))
        assertEquals("North Site", text(R.id.tv_side))
        // The button is checked only once the backend has no poll results left pending for this
        // worker.
        polling { backend.pendingLoopTypes("13700000003").isEmpty() }
        assertEquals(main.getString(R.string.start_wash), text(R.id.btn_start))
        // CALL_PHONE is granted so the phone icon can start the call; the intent must be
        // ACTION_CALL to the plain digits.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        main.findViewById<View>(R.id.iv_tel).performClick()
        val call = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13812345678", call.dataString)
    }

    /** Main with an order, scanning [qr] from a picked photo; returns the order id. */
    private fun scan(phone: String, qr: String): String {
        var order = ""
        // The order is dispatched inside before, so Main opens with it and the button reads Start
        // wash.
        onMain(phone) { order = backend.dispatchOrder(phone, "13812345678", "沪A12345", "North Site") }
        waitFor { text(R.id.btn_start) == main.getString(R.string.start_wash) }
        main.findViewById<View>(R.id.btn_start).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val forScan = shadowOf(main).nextStartedActivityForResult
        // Main must start the scanner for a result with request code 111; the same intent later
        // carries the scanner's answer back.
        assertEquals(111, forScan.requestCode)
        val scanner = Robolectric.buildActivity(ScanActivity::class.java, forScan.intent).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        scanner.findViewById<View>(R.id.tv_photo).performClick()
        val pick = shadowOf(scanner).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The picker's answer is a file Uri of the rendered picture; the scanner must decode it
        // and finish.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(qrImage(qr))))
        assertTrue(scanner.isFinishing)
        // Main receives the scanner's own result code and intent, as the framework would deliver
        // them.
        shadowOf(main).receiveResult(forScan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        return order
    }

    /** A real QR code picture of [text], as a PNG file. */
    private fun qrImage(text: String): File {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Index it maps to column it % 240 and row it / 240; set modules become opaque black,
        // others -1, which is opaque white as an ARGB int.
        val pixels = IntArray(240 * 240) { if (matrix[it % 240, it / 240]) 0xff000000.toInt() else -1 }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "qr.png")
        // PNG is lossless, so the picture read back has exactly these pixels.
        file.outputStream().use { Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun scannedFreeMachineOpensTheWashScreenAndTheEndOfTheOrderCountsToday() {
        backend.addMachine(7001, 1)
        val order = scan("13700000004", "https://wash.example.com/m?mid=7001")
        // The wash has started once the backend ties machine 7001 to this order.
        waitFor { backend.machineOrder(7001) == order }
        val wash = WashActivity::class.java.name
        // Started activities are drained one by one until the wash screen appears, since Main may
        // start others first.
        polling { generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == wash } }
        backend.completeOrder(order)
        // After completion the car count becomes 1, the day income reads "20" and the order card
        // is hidden.
        polling { text(R.id.tv_cars) == main.getString(R.string.cars, "1") }
        assertEquals(main.getString(R.string.income_day, "20"), text(R.id.tv_income_day))
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_order).visibility)
    }

    @Test
    fun busyMachineShowsItsDialog() {
        backend.addMachine(7002, 1)
        backend.signIn("13700000006", 4)
        // Another worker's order is started on machine 7002 first, so the machine is busy when
        // this worker scans it.
        backend.startWash(backend.dispatchOrder("13700000006", "13812345678", "沪A00001", "North Site"), 7002)
        // A code holding only mid=7002 is accepted as a machine code.
        scan("13700000005", "mid=7002")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.o_starting), dialog.findViewById<TextView>(R.id.tv_des).text.toString())
    }

    @Test
    fun codeWithoutMachineIdShowsQrError() {
        // The equal count before and after shows that a code without mid only toasts qr_error and
        // never starts a wash.
        val starts = backend.callCount("AgencyStartWash")
        scan("13700000007", "https://wash.example.com/m?id=7003")
        assertEquals(main.getString(R.string.qr_error), ShadowToast.getTextOfLatestToast())
        assertEquals(starts, backend.callCount("AgencyStartWash"))
    }

    @Test
    fun backTwiceWithinTwoSecondsCloses() {
        onMain("13700000008")
        // The first Back only shows a toast; a second one straight after finishes Main.
        main.onBackPressed()
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun pollsAnsweredWithoutDataGoOnUntilA104SignsTheWorkerOut() {
        // Polls for this worker are answered without data from the very first one, so the order
        // dispatched next must still be delivered by later polls.
        onMain("13700000010") { backend.answerPollsWithoutData("13700000010", 0, 102) }
        backend.dispatchOrder("13700000010", "13812345678", "沪A12345", "North Site")
        polling { backend.pendingLoopTypes("13700000010").isEmpty() }
        // Signing the same phone in again on the backend must lead the poll loop to finish Main.
        backend.signIn("13700000010", 4)
        polling { main.isFinishing }
        // After Main finishes, three more 3-second steps, each with 200 ms of real time for calls
        // in flight, must add no AgencyLoopComet call.
        val polls = backend.callCount("AgencyLoopComet")
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            Thread.sleep(200)
        }
        assertEquals(polls, backend.callCount("AgencyLoopComet"))
    }

    @Test
    fun pollAnswered160ReReadsTheWorker() {
        // Main is not opened; the poll loop alone must refresh the stored worker.
        signedIn("13700000009", 4)
        backend.setScore("13700000009", 3f)
        backend.requireReread("13700000009")
        UserInfoManager.getInstance().startLoopMessage()
        // Score 3 is set only on the backend, so it reaches the stored worker only when the loop
        // re-reads it.
        waitFor { UserInfoManager.getInstance().getUserInfo().count.score == 3f }
    }
}
