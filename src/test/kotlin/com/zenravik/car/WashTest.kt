/*
 * Runs a wash from a dispatched order to its end and checks the wash screen, the backend and
 * Main's banner. washStarted() signs in a certified worker, adds a machine and dispatches an
 * order, then lets Main's polling pick it up, starts the wash as a scan would, and opens
 * WashActivity with the intent Main started. Frames are paused in @Before, so await() moves the
 * clock in 100 ms steps while waitFor lets io-thread answers in. returnToMain() passes the wash
 * screen's result to Main, after which the tests check the banner and that the order is cleared.
 * The report tests send reports from the wash screen's dialog and read them back from the backend
 * filtered by this order.
 */
package com.zenravik.car

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.zenravik.car.TestServer.backend
import com.zenravik.car.TestServer.signedIn
import com.zenravik.car.TestServer.waitFor
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.MainActivity
import com.zenravik.car.ui.activity.WashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Backend
import java.time.Duration

class WashTest : AppTest() {
    /**
     * Set by washStarted(); the tests and returnToMain() use these, so washStarted() must run
     * first.
     */
    private lateinit var main: MainActivity
    private lateinit var washIntent: Intent
    private lateinit var wash: WashActivity
    private lateinit var order: String

    /** The screens animate without end: frames wait for the test's clock instead of moving it. */
    @Before fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /**
     * Lets the clock run (polls every 3 s, delayed events, animations) until [done] holds: a
     * drawing screen holds back the main looper's messages until its next frame.
     */
    private fun await(done: () -> Boolean) =
            waitFor { done().also { if (!it) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
    /**
     * Status text of the wash screen, compared with string resources, not literals.
     */
    private fun status() = wash.findViewById<TextView>(R.id.tv_status).text.toString()
    private fun visible(id: Int) = wash.findViewById<View>(id).visibility == View.VISIBLE
    private fun click(id: Int) = wash.findViewById<View>(id).performClick()

    /** The order polled to Main, the machine started as a scan would: Main opens the wash screen. */
    private fun washStarted(phone: String, machine: Int) {
        // Status 4 is a certified worker, the case in which Main shows orders.
        signedIn(phone, 4)
        backend.addMachine(machine, 1)
        // Returns the new order's id; the location is read back on the wash screen in the first
        // test.
        order = backend.dispatchOrder(phone, "13812345678", "沪A12345", "Site $machine")
        main = open(MainActivity::class.java)
        UserInfoManager.getInstance().startLoopMessage()
        // Polling delivers the dispatched order into the user's content before the wash can be
        // started.
        await { UserInfoManager.getInstance().getContent().orderId == order }
        main.presenter.startWash(order, machine)
        // The app sets this flag when the wash starts; the @After step of AppTest resets it for
        // the next test.
        await { WashActivity.isWashing }
        // Skips any other starts Main made, such as permission screens, and takes the wash intent.
        washIntent = started(main, WashActivity::class.java)
        // Opened with Main's own intent, so returnToMain() can hand back a result for that same
        // intent.
        wash = open(WashActivity::class.java, washIntent)
        // Checked at once, before the clock moves: the screen starts in the waiting state.
        assertEquals(wash.getString(R.string.wash_waiting), status())
        await { status() == wash.getString(R.string.started) }
        await { visible(R.id.rl_over) }
    }

    private fun washing() {
        // The backend moves the order to washing; the screen learns it on its next poll.
        backend.washing(order)
        await { status() == wash.getString(R.string.washing) }
    }

    /** Main gets the wash screen's result as Android hands it back. */
    private fun returnToMain() {
        assertTrue(wash.isFinishing)
        // Passes the wash screen's result code and data to Main as the system would after the
        // screen finishes.
        shadowOf(main).receiveResult(washIntent, shadowOf(wash).resultCode, shadowOf(wash).resultIntent)
    }

    /**
     * The banner's vertical offset: below 0 before Main gets the result, 0 once Main has brought
     * it into place.
     */
    private fun banner() = main.findViewById<View>(R.id.ll_over).translationY

    @Test
    fun washGoesFromStartToFinishAndMainShowsTheBanner() {
        washStarted("13822220001", 21)
        assertEquals("Site 21", wash.findViewById<TextView>(R.id.tv_location).text.toString())
        washing()
        // The report button appears while washing.
        assertTrue(visible(R.id.ll_report))
        click(R.id.rl_over)
        assertEquals(wash.getString(R.string.confirm_over), wash.findViewById<TextView>(R.id.btn_over).text.toString())
        click(R.id.btn_cancel)
        await { !visible(R.id.btn_cancel) }
        assertEquals(wash.getString(R.string.over), wash.findViewById<TextView>(R.id.btn_over).text.toString())
        wash.onBackPressed()
        // The back press leaves the order washing on the backend.
        assertEquals(Backend.WASHING, backend.orderState(order))
        click(R.id.rl_over)
        await { wash.isFinishing }
        // Finishing sends AgencyFinishWashing with this order's id, and the backend marks it
        // finished.
        assertEquals(order, backend.lastParams("AgencyFinishWashing").get("order_id").asString)
        assertEquals(Backend.FINISHED, backend.orderState(order))
        assertTrue(banner() < 0)
        returnToMain()
        await { banner() == 0f }
        // After the result, Main clears the order id and hides the order panel.
        assertNull(UserInfoManager.getInstance().getContent().orderId)
        assertEquals(View.GONE, main.findViewById<View>(R.id.rl_order).visibility)
    }

    @Test
    fun machineErrorOffersGoingHomeWithoutFinishing() {
        washStarted("13822220002", 22)
        backend.machineError(order)
        await { status() == wash.getString(R.string.machine_error) }
        assertTrue(visible(R.id.tv_back))
        // In the error state the report button is gone and the button reads home.
        assertFalse(visible(R.id.ll_report))
        assertEquals(wash.getString(R.string.home), wash.findViewById<TextView>(R.id.btn_over).text.toString())
        click(R.id.rl_over)
        // The result marks the error, and Main then leaves the banner above 0 after a second,
        // unlike the finished case.
        assertTrue(shadowOf(wash).resultIntent.getBooleanExtra("isError", false))
        returnToMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(banner() < 0)
        assertNull(UserInfoManager.getInstance().getContent().orderId)
    }

    /**
     * Waits until exactly n reports for this order exist, then returns them in the backend's
     * order.
     */
    private fun reports(n: Int): List<JsonObject> {
        await { backend.reports().count { it.get("order_id").asString == order } == n }
        return backend.reports().filter { it.get("order_id").asString == order }
    }

    /**
     * Opens the report dialog, lets choose act on its content view, taps the send button and
     * requires the dialog to close.
     */
    private fun report(choose: (View) -> Unit) {
        click(R.id.ll_report)
        val dialog = ShadowDialog.getLatestDialog()
        choose(dialog.findViewById(android.R.id.content))
        dialog.findViewById<View>(R.id.tv_report).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun reportsReachTheBackendWithTheirTypeAndText() {
        washStarted("13822220003", 23)
        washing()
        report { it.findViewById<EditText>(R.id.et_report).setText("水管漏水") }
        val sent = reports(1)[0]
        // Typed text goes out as type 3 with the text as its content.
        assertEquals(3, sent.get("type").asInt)
        assertEquals("水管漏水", sent.get("content").asString)
        // Waits for the success toast before the second report, so the first has been answered.
        await { ShadowToast.getTextOfLatestToast() == wash.getString(R.string.report_suc) }
        report {
            it.findViewById<View>(R.id.tv_report1).performClick()
            // A second tap on the same option deselects it, so the send button is disabled until
            // tv_report2 is picked.
            it.findViewById<View>(R.id.tv_report1).performClick()
            assertFalse(it.findViewById<View>(R.id.tv_report).isEnabled)
            it.findViewById<View>(R.id.tv_report2).performClick()
        }
        // The picked option goes out as type 2.
        assertEquals(2, reports(2)[1].get("type").asInt)
    }

    @Test
    fun clearedReportTextIsRefused() {
        washStarted("13822220004", 24)
        washing()
        report {
            it.findViewById<EditText>(R.id.et_report).setText("x")
            // Text typed and then cleared counts as empty: the dialog still closes, the error
            // toast shows and no report for this order reaches the backend.
            it.findViewById<EditText>(R.id.et_report).setText("")
        }
        await { ShadowToast.getTextOfLatestToast() == wash.getString(R.string.report_error) }
        assertTrue(backend.reports().none { it.get("order_id").asString == order })
    }
}
