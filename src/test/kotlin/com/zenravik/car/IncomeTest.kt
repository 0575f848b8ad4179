/*
 * Robolectric tests of the income screen against the test backend. Two tests reach the screen
 * through Main's income icon after seeding a signed-in worker. They check the day, month and year
 * totals, the coloured span, the list rows and the empty image. A third test builds and destroys
 * the screen while the backend holds its answer back, then checks that no income list was stored.
 * Answers arrive asynchronously, so each check first waits for a visible sign that the answer was
 * applied.
 */
package com.zenravik.car

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.zenravik.car.TestServer.backend
import com.zenravik.car.TestServer.signedIn
import com.zenravik.car.TestServer.waitFor
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.IncomeActivity
import com.zenravik.car.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

class IncomeTest : AppTest() {
    private lateinit var income: IncomeActivity

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text
    /**
     * Looks up through the window's decor view, so any view in the screen's hierarchy is found.
     */
    private fun figure(id: Int) = text(income.window.decorView, id)
    private fun visibility(id: Int) = income.findViewById<View>(id).visibility

    /** Main's income icon opens the income screen, which asks the backend for the figures. */
    private fun openIncome() {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.iv_incomes).performClick()
        income = open(IncomeActivity::class.java, started(main, IncomeActivity::class.java))
    }

    @Test
    fun totalsAndEntriesAfterTwoFinishedWashes() {
        // Times are in seconds, since the test later multiplies them by 1000 for Date; the two
        // entries are a minute apart.
        val now = System.currentTimeMillis() / 1000
        signedIn("13833330001", 4)
        backend.addIncome("13833330001", 2000, now - 60)
        backend.addIncome("13833330001", 1250, now)
        openIncome()
        waitFor { visibility(R.id.rv_list) == View.VISIBLE }
        val day = figure(R.id.tv_income_day) as Spanned
        // 2000 + 1250 = 3250 is expected as "32.5", and month and year show the same total.
        assertEquals(income.getString(R.string.income_day, "32.5"), day.toString())
        // Only the first coloured span's end is checked; 4 is the length of "32.5".
        assertEquals(4, day.getSpanEnd(day.getSpans(0, day.length, ForegroundColorSpan::class.java)[0]))
        assertEquals(income.getString(R.string.income_month, "32.5"), figure(R.id.tv_income_month).toString())
        assertEquals(income.getString(R.string.income_year, "32.5"), figure(R.id.tv_income_year).toString())
        assertEquals(View.GONE, visibility(R.id.iv_empty))
        val list = income.findViewById<RecyclerView>(R.id.rv_list)
        // The list is measured and laid out by hand at 1080x1920 so its rows exist as children to
        // count and read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)
        // hh with a is a 12-hour clock; the rows must format with this pattern in the default
        // locale.
        val time = SimpleDateFormat("yyyy/MM/dd hh:mm a")
        // The newest entry comes first: 1250 reads "12.5", and the older 2000 reads "20" with no
        // decimals.
        assertEquals("+ ¥12.5元", text(list.getChildAt(0), R.id.tv_money).toString())
        assertEquals(time.format(Date(now * 1000)), text(list.getChildAt(0), R.id.tv_time).toString())
        assertEquals("+ ¥20元", text(list.getChildAt(1), R.id.tv_money).toString())
        assertEquals(time.format(Date((now - 60) * 1000)), text(list.getChildAt(1), R.id.tv_time).toString())
    }

    @Test
    fun closingTheScreenDropsTheAnswerInFlight() {
        signedIn("13833330003", 4)
        backend.addIncome("13833330003", 2000, System.currentTimeMillis() / 1000)
        // The answer is held for 1000 ms and the screen is destroyed at once; sleeping 1500 ms
        // lets the late answer arrive, and idling the main looper runs anything it posted.
        backend.delayNextAnswer("AgencyIncomes", 1000)
        Robolectric.buildActivity(IncomeActivity::class.java).setup().destroy()
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        // A null list shows that the late answer was dropped rather than stored.
        assertNull(UserInfoManager.getInstance().getIncome().list)
    }

    @Test
    fun noEntriesShowsTheEmptyImage() {
        signedIn("13833330002", 4)
        openIncome()
        // The test waits on the stored list rather than on a view, since with no entries the list
        // stays GONE.
        waitFor { UserInfoManager.getInstance().getIncome().list != null }
        assertEquals(View.VISIBLE, visibility(R.id.iv_empty))
        assertEquals(View.GONE, visibility(R.id.rv_list))
        assertEquals(income.getString(R.string.income_day, "0"), figure(R.id.tv_income_day).toString())
    }
}
