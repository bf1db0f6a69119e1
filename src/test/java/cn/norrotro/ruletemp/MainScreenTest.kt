/*
 * Checks MainActivity's five tabs. The app starts on the thermometer page, and each tab click
 * shows only that tab's fragment among the five attached to fl_main while switching the tab icons
 * between their checked and unchecked drawables. The activity is also declared portrait.
 */
package cn.norrotro.ruletemp

import android.content.pm.ActivityInfo
import android.widget.FrameLayout
import android.widget.ImageView
import cn.norrotro.ruletemp.activity.MainActivity
import cn.norrotro.ruletemp.fragment.CalendarFragment
import cn.norrotro.ruletemp.fragment.HomeFragment
import cn.norrotro.ruletemp.fragment.MeFragment
import cn.norrotro.ruletemp.fragment.ThermometerFragment
import cn.norrotro.ruletemp.fragment.ToolFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun server() {
        TestServer.start()
    }

    /** Each tab: its button, its icon, its page, and the icon checked and unchecked. */
    private class Tab(val button: Int, val icon: Int, val page: Class<*>, val checked: Int, val unchecked: Int)

    /**
     * Order matters: tabs[0] is the page shown at start.
     */
    private val tabs = listOf(
        Tab(R.id.fl_main_temp_page, R.id.iv_main_temp_page, ThermometerFragment::class.java, R.drawable.temp_check_page, R.drawable.temp_uncheck_page),
        Tab(R.id.fl_main_weather_page, R.id.iv_main_weather_page, HomeFragment::class.java, R.drawable.weather_check_page, R.drawable.weather_uncheck_page),
        Tab(R.id.fl_main_calendar_page, R.id.iv_main_calendar_page, CalendarFragment::class.java, R.drawable.calendar_check_page, R.drawable.calendar_uncheck_page),
        Tab(R.id.fl_main_tool_page, R.id.iv_main_tool_page, ToolFragment::class.java, R.drawable.tool_check_page, R.drawable.tool_uncheck_page),
        Tab(R.id.fl_main_me_page, R.id.iv_main_me_page, MeFragment::class.java, R.drawable.me_check_page, R.drawable.me_uncheck_page)
    )

    private fun assertShown(activity: MainActivity, shown: Tab) {
        /**
         * All five fragments stay attached in fl_main at once, and only the visible one changes.
         */
        val fragments = activity.supportFragmentManager.fragments.filter { it.id == R.id.fl_main }
        assertEquals(5, fragments.size)
        fragments.forEach { assertEquals(it.javaClass == shown.page, it.isVisible) }
        for (tab in tabs) {
            val expected = if (tab == shown) tab.checked else tab.unchecked
            // createdFromResId tells which drawable resource was set on the icon.
            assertEquals(expected, shadowOf(activity.findViewById<ImageView>(tab.icon).drawable).createdFromResId)
        }
    }

    @Test
    fun startsOnTheThermometerAndEachTabShowsOnlyItsPage() {
        val activity = TestServer.whileHeld { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
        // Held upright: a turn of the phone does not re-create the pages (VPWeatherFragment can't be).
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.packageManager.getActivityInfo(activity.componentName, 0).screenOrientation)
        assertShown(activity, tabs[0])
        // Visits tabs two to five and then the first again, so the thermometer is also checked
        // after it has been left.
        for (tab in tabs.drop(1) + tabs[0]) {
            activity.findViewById<FrameLayout>(tab.button).performClick()
            // Idling lets the fragment transactions commit before the check.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertShown(activity, tab)
        }
    }
}
