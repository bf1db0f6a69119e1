/*
 * Robolectric tests of the calendar page. A shown day's header, ganzhi-year line, lunar date,
 * suitable and avoid lists and lunar-mansion row are checked against values computed with the
 * lunar library. Days are chosen by tapping cells of the Miui10Calendar grid and by the month
 * arrows. The second test holds the server's almanac answers behind latches to check that a late
 * answer for a previously selected day leaves the current day in place, and that the activity can
 * be torn down while an answer is in flight.
 */
package cn.norrotro.ruletemp

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.norrotro.ruletemp.activity.MainActivity
import cn.norrotro.ruletemp.fragment.CalendarFragment
import com.necer.calendar.Miui10Calendar
import com.nlf.calendar.Solar
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    /** The header, the lunar date and the almanac of the day, as the server's page gives it. */
    private fun assertDay(view: View, day: LocalDate) {
        val header = view.findViewById<TextView>(R.id.tv_calendar_local_date_result)
        // The header has the month unpadded, whereas the date line below uses the zero-padded
        // yyyy年MM月dd日 form.
        waitUntil("the header of $day") { header.text == "${day.year}年${day.monthOfYear}月" }
        val lunar = Solar.fromYmd(day.year, day.monthOfYear, day.dayOfMonth).lunar
        assertEquals("${lunar.yearInGanZhi}${lunar.yearShengXiao}年 ${day.toString("yyyy年MM月dd日")}",
            view.findViewById<TextView>(R.id.tv_calendar_data).text)
        assertEquals("${lunar.monthInChinese}月${lunar.dayInChinese}", view.findViewById<TextView>(R.id.tv_calendar_lunar).text)
        val desc = view.findViewById<LinearLayout>(R.id.ly_calendar_lunar_desc)
        val suitable = view.findViewById<TextView>(R.id.tv_calendar_suitable)
        // The almanac part is awaited rather than asserted at once. It must be visible and its
        // suitable list must equal the library's dayYi joined by single spaces.
        waitUntil("the almanac of $day") { desc.visibility == View.VISIBLE && suitable.text == lunar.dayYi.joinToString(" ") }
        assertEquals(lunar.dayJi.joinToString(" "), view.findViewById<TextView>(R.id.tv_calendar_avoid).text)
        val table = view.findViewById<RecyclerView>(R.id.rv_calendar_lunar)
        // The table has eight rows, and the last one, index 7, carries the lunar mansion followed
        // by its luck.
        assertEquals(8, table.adapter!!.itemCount)
        assertEquals("${lunar.xiu}宿 ${lunar.xiuLuck}", table.itemAt(7).findViewById<TextView>(R.id.tv_item_lunar_desc).text)
    }

    /** A tap on that day of the shown month. */
    private fun tapDay(view: View, day: Int) {
        val calendar = view.findViewById<Miui10Calendar>(R.id.miui10Calendar)
        // This is the cell index in a grid that starts on Sunday. Joda numbers Monday 1 to Sunday
        // 7, so % 7 turns Sunday into 0. It assumes the calendar shows the current month. If the
        // 1st is a Wednesday (3), day 15 gives 3 + 14 = 17, which is column 3, row 2.
        val index = LocalDate.now().withDayOfMonth(1).dayOfWeek % 7 + day - 1
        // This is the centre of the cell on a seven-column, six-row grid. For index 17 that is x =
        // width / 7 * 3.5 and y = height / 6 * 2.5.
        val x = calendar.width / 7f * (index % 7 + 0.5f)
        val y = calendar.height / 6f * (index / 7 + 0.5f)
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same time and place make a tap; the meta state is 0.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun aSelectedDayShowsItsLunarDateAndAlmanacAndTheArrowsTurnTheMonth() {
        val main = startMain()
        main.findViewById<View>(R.id.fl_main_calendar_page).performClick()
        val view = main.page<CalendarFragment>()
        val today = LocalDate.now()
        assertDay(view, today)

        // The tap comes before the arrows are used, while the shown month is still the current one
        // that tapDay assumes.
        tapDay(view, 15)
        assertDay(view, today.withDayOfMonth(15))

        // The arrows keep the selected day of month: next moves to the 15th of the following
        // month, and two presses of last move to the 15th of the previous month.
        view.findViewById<ImageView>(R.id.iv_calendar_next).performClick()
        assertDay(view, today.withDayOfMonth(15).plusMonths(1))
        view.findViewById<ImageView>(R.id.iv_calendar_last).performClick()
        assertDay(view, today.withDayOfMonth(15))
        view.findViewById<ImageView>(R.id.iv_calendar_last).performClick()
        assertDay(view, today.withDayOfMonth(15).minusMonths(1))
    }

    @Test
    fun aLateAlmanacOfAnEarlierDayIsNotShownNorOneAfterLeaving() {
        val today = LocalDate.now()
        // Picks the 16th when today is the 15th, so that the two days always differ.
        val other = today.withDayOfMonth(if (today.dayOfMonth == 15) 16 else 15)
        // Today's latch starts at 1, so its almanac is withheld, while the other day's latch is 0
        // and answers at once. The map is concurrent because the serving lambda reads it off the
        // test thread while the test replaces today's latch later.
        val held = ConcurrentHashMap(mapOf(today to CountDownLatch(1), other to CountDownLatch(0)))
        val answered = CountDownLatch(1)
        answeredBy({ path ->
            val name = path.substringAfterLast('/').removeSuffix(".html")
            held.entries.firstOrNull { it.key.toString("yyyy年MM月dd日") == name }?.let {
                // This blocks the serving thread until the test releases the day's latch. answered
                // is then counted down once a held answer is about to go out.
                it.value.await()
                answered.countDown()
                TestServer.weather.almanacPage(name)
            }
        }) {
            val controller = TestServer.whileHeld { Robolectric.buildActivity(MainActivity::class.java).setup() }
            controller.get().findViewById<View>(R.id.fl_main_calendar_page).performClick()
            val view = controller.get().page<CalendarFragment>()
            // tapDay computes cells from the calendar's size, so it must wait until the calendar
            // has been laid out.
            waitUntil("the month") { view.findViewById<Miui10Calendar>(R.id.miui10Calendar).isLaidOut }
            // Today's almanac comes after the other day's, which is selected by then.
            tapDay(view, other.dayOfMonth)
            assertDay(view, other)
            // Releases today's stale answer and waits until it has been served. The sleep gives it
            // time to reach the screen before the other day is checked again.
            held.getValue(today).countDown()
            answered.await()
            Thread.sleep(300)
            assertDay(view, other)

            // Left with a day's almanac on its way to the screen.
            held[today] = CountDownLatch(1)
            tapDay(view, today.dayOfMonth)
            // Runs the tap's work on the main looper so that the request for today's almanac is
            // made before it is released.
            shadowOf(Looper.getMainLooper()).idle()
            held.getValue(today).countDown()
            Thread.sleep(500)
            // The activity is destroyed while today's answer may still be on its way. The
            // following idle runs anything it posted, and the test has no assertion here, so it
            // fails only if something throws.
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
