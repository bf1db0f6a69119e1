/*
 * Drives the thermometer tab of MainActivity against the replacement server and checks its title,
 * figures, tabs and locating. Each test starts the activity through startMain, so answers stay
 * held until layout, then compares the views with TestServer.api for the same location, polling
 * with waitUntil because answers arrive on other threads. The locating tests count
 * DeviceGeocoder.lookups across passTime: if the count stays the same, no locating is running. The
 * error-page and early-leave cases run inside answeredBy and withoutCrash, so a throw on any
 * thread fails the test.
 */
package cn.norrotro.ruletemp

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.norrotro.ruletemp.activity.MainActivity
import cn.norrotro.ruletemp.activity.SearchActivity
import cn.norrotro.ruletemp.fragment.ThermometerFragment
import cn.norrotro.ruletemp.views.BubbleWaveLoadingView
import cn.norrotro.ruletemp.views.MyDashboardView
import cn.norrotro.ruletemp.views.TemperatureView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThermometerTest {

    /** The three pages show what the server answers for the location. */
    private fun assertFigures(view: View, location: String) {
        // Expected values are asked of the server at assertion time, so they follow whatever it
        // answers for this location rather than fixed literals.
        val now = TestServer.api("/v7/weather/now", location).getJSONObject("now")
        val air = TestServer.api("/v7/air/now", location).getJSONObject("now")
        val temp = view.findViewById<TextView>(R.id.tv_temp_switch_temp)
        // Waiting on this one text is enough for the other now-based fields: they come from the
        // same answer, so the next assertions need no wait of their own.
        waitUntil("the temperature") { temp.text == "气温：${now.getString("temp")}°C" }
        assertEquals("体感温度：${now.getString("feelsLike")}°C", view.findViewById<TextView>(R.id.tv_temp_switch_feels_like).text)
        // The thermometer holds the temperature shifted by 20. For example, an answered temp of 5
        // must give a value of 25f.
        assertEquals(now.getInt("temp") + 20f, view.findViewById<TemperatureView>(R.id.tv_temp_thermometer).value)
        assertEquals("湿度${now.getString("humidity")}%", view.findViewById<TextView>(R.id.tv_temp_figure_humidity).text)
        assertEquals("${now.getString("humidity")}%", view.findViewById<TextView>(R.id.tv_humidity_humidity).text)
        // The bubble's progress is the humidity percent as an integer. For example, a humidity of
        // 63 gives progress 63.
        assertEquals(now.getInt("humidity"), view.findViewById<BubbleWaveLoadingView>(R.id.blv_humidity).progress)
        val dial = view.findViewById<MyDashboardView>(R.id.mdv_air_air)
        // Air data comes from a separate request, so its dial gets its own wait instead of relying
        // on the temperature wait above.
        waitUntil("the AQI") { dial.value == air.getInt("aqi") }
    }

    /**
     * Checks the pager page and the cards' colours together. Only the card at the selected index
     * has the theme colour. Every other card is -1, which as an ARGB int is opaque white.
     */
    private fun assertSelectedTab(view: View, selected: Int) {
        // The list order must match the pager's page indices 0, 1 and 2, because the index is
        // compared with currentItem.
        val cards = listOf(R.id.cv_thermometer_t, R.id.cv_thermometer_k, R.id.cv_thermometer_s)
        val theme = ContextCompat.getColor(view.context, R.color.theme)
        assertEquals(selected, view.findViewById<ViewPager2>(R.id.vp_thermometer).currentItem)
        cards.forEachIndexed { i, card ->
            val color = view.findViewById<CardView>(card).cardBackgroundColor.defaultColor
            assertEquals(if (i == selected) theme else -1, color)
        }
    }

    @Test
    fun withoutPermissionShowsBeijingOnThreePagesSwitchedByTabsAndSwipes() {
        val view = startMain().page<ThermometerFragment>()
        assertEquals("北京市", view.findViewById<TextView>(R.id.tv_thermometer_title).text)
        // Without a granted permission, the page uses this fixed location string, whose title is
        // asserted just above.
        assertFigures(view, "101010100")

        view.findViewById<CardView>(R.id.cv_thermometer_k).performClick()
        waitUntil("the air tab") { view.findViewById<ViewPager2>(R.id.vp_thermometer).currentItem == 1 }
        assertSelectedTab(view, 1)
        // Setting currentItem stands in for a swipe. The cards must still follow the page, and
        // assertSelectedTab checks this.
        view.findViewById<ViewPager2>(R.id.vp_thermometer).currentItem = 2
        waitUntil("the swipe") { view.findViewById<ViewPager2>(R.id.vp_thermometer).currentItem == 2 }
        assertSelectedTab(view, 2)
        view.findViewById<CardView>(R.id.cv_thermometer_t).performClick()
        waitUntil("the temperature tab") { view.findViewById<ViewPager2>(R.id.vp_thermometer).currentItem == 0 }
        assertSelectedTab(view, 0)

        val thermometer = view.findViewById<TemperatureView>(R.id.tv_temp_thermometer)
        val figure = view.findViewById<CardView>(R.id.cv_temp_thermometer_figure)
        view.findViewById<CardView>(R.id.cv_temp_switch_figure).performClick()
        // The switch cards change visibility synchronously on click, so the assertions need no
        // waitUntil.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(thermometer.visibility, figure.visibility))
        view.findViewById<CardView>(R.id.cv_temp_switch_routine).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(thermometer.visibility, figure.visibility))
    }

    @Test
    fun withPermissionAndNoSavedCityUsesTheSecondFixOfTheDevice() {
        locateDevice(31.23, 121.47, "上海市", "黄浦区")
        val activity = startMain()
        val view = activity.page<ThermometerFragment>()
        passTime(1)
        // One second in, the title is still empty: the page does not use the device's first
        // reading.
        assertEquals("", view.findViewById<TextView>(R.id.tv_thermometer_title).text)
        // Shown again before that fix, the page locates anew, and the earlier locating stops.
        activity.findViewById<View>(R.id.fl_main_weather_page).performClick()
        // Leaving the tab and coming back makes the page locate anew. This starts a new locating
        // while the earlier one is still running.
        activity.findViewById<View>(R.id.fl_main_temp_page).performClick()
        passTime(10)
        assertEquals("黄浦区", view.findViewById<TextView>(R.id.tv_thermometer_title).text)
        // The location string puts longitude before latitude, the reverse of the order in
        // locateDevice's arguments.
        assertFigures(view, "121.47,31.23")
        // The thermometer city is saved under its own key in the form name@lon,lat.
        assertEquals("黄浦区@121.47,31.23", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("TempAc", ""))
        val lookups = DeviceGeocoder.lookups
        passTime(30)
        // If lookups had grown during these 30 seconds, a locating would still be running after
        // its result was taken.
        assertEquals(lookups, DeviceGeocoder.lookups)
    }

    @Test
    fun neitherAnErrorPageNorLeavingEarlyCrashesThePageOrKeepsItLocating() {
        // Every request gets HTML instead of JSON. The title still falls back to the default city,
        // and no thread may throw.
        answeredBy({ ERROR_PAGE }) {
            withoutCrash {
                val view = startMain().page<ThermometerFragment>()
                assertEquals("北京市", view.findViewById<TextView>(R.id.tv_thermometer_title).text)
            }
        }
        withoutCrash {
            // The activity is destroyed before any answer is released, so every response reaches a
            // screen that is already gone.
            TestServer.whileHeld { Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy() }
        }

        // Left before the device's second fix: no fix comes for the page that is gone.
        locateDevice(31.23, 121.47, "上海市", "黄浦区")
        val controller = TestServer.whileHeld { Robolectric.buildActivity(MainActivity::class.java).setup() }
        val started = DeviceGeocoder.lookups
        // Destroying the activity right after setup ends it before the second location reading
        // arrives.
        controller.pause().stop().destroy()
        passTime(30)
        // An unchanged count shows that leaving stopped the locating.
        assertEquals(started, DeviceGeocoder.lookups)
    }

    @Test
    fun theCityChosenInTheSearchBecomesTheThermometerCity() {
        val main = startMain()
        val view = main.page<ThermometerFragment>()
        view.findViewById<ImageView>(R.id.iv_thermometer_toggle).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, request.intent.component!!.className)
        // Type 1 is the extra this page sends to the search. The search activity built next reads
        // it from the same intent.
        assertEquals(1, request.intent.getIntExtra("type", -1))

        val search = Robolectric.buildActivity(SearchActivity::class.java, request.intent).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.rv_search_content)
        // The title expected later shows which city the third row of the list must hold.
        list.itemAt(2).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        // Robolectric does not pass results between activities that are built separately, so the
        // search's result is handed to main by hand.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)

        waitUntil("the new title") { view.findViewById<TextView>(R.id.tv_thermometer_title).text == "上海" }
        assertFigures(view, "121.47,31.23")
        assertEquals("上海@121.47,31.23", main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("TempAc", ""))
    }
}
