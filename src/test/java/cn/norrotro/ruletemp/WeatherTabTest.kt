/*
 * Covers the weather tab: one page per saved city, refreshing by age, recreation, hour labels in
 * other time zones, error pages and locating. Cities are written with saveCities before start in
 * the form name@lon,lat. Each page is then compared field by field with TestServer.api answers for
 * that lon,lat. weatherTab switches to the tab and waits until HomeFragment is visible, and
 * cityName reads the title that follows the current page. The locating tests use locateDevice and
 * passTime, and a DeviceGeocoder.lookups count that stays the same shows the locating has stopped.
 */
package cn.norrotro.ruletemp

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.norrotro.ruletemp.activity.MainActivity
import cn.norrotro.ruletemp.activity.SearchActivity
import cn.norrotro.ruletemp.fragment.HomeFragment
import cn.norrotro.ruletemp.views.MyDashboardView
import cn.norrotro.ruletemp.views.XwhTextView
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.zhpan.indicator.IndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeatherTabTest {

    private fun weatherTab(main: MainActivity): HomeFragment {
        main.findViewById<FrameLayout>(R.id.fl_main_weather_page).performClick()
        // The fragment becomes visible only after the main looper runs, which waitUntil does.
        waitUntil("the weather tab") { main.supportFragmentManager.fragments.first { it is HomeFragment }.isVisible }
        return main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    private fun cityName(home: HomeFragment) = home.requireView().findViewById<TextView>(R.id.tv_home_city_name).text.toString()

    /**
     * Reads the same key that saveCities writes, with cities joined by '#'.
     */
    private fun savedCities(main: Activity) = main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("cityList", "")

    /** The page shows the server's current weather, 24 hours, 15 days, air and indices of the location. */
    private fun assertCityPage(page: View, location: String) {
        val now = TestServer.api("/v7/weather/now", location).getJSONObject("now")
        val temp = page.findViewById<XwhTextView>(R.id.tv_vp_weather_now_temp)
        waitUntil("the current weather") { temp.text == now.getString("temp") }
        assertEquals(now.getString("text"), page.findViewById<TextView>(R.id.tv_vp_weather_now_desc).text)
        assertEquals("${now.getString("windDir")} ${now.getString("windSpeed")}km/h",
            page.findViewById<TextView>(R.id.tv_vp_weather_now_wind_speed).text)
        assertEquals(now.getString("humidity"), page.findViewById<TextView>(R.id.tv_vp_weather_now_humidity).text)

        val hourly = TestServer.api("/v7/weather/24h", location).getJSONArray("hourly")
        val chart = page.findViewById<AAChartView>(R.id.acv_vp_weather_24h)
        waitUntil("the 24-hour chart") { chart.chartModel != null }
        val model = chart.chartModel!!
        // Characters 11 to 15 of an ISO time such as YYYY-MM-DDTHH:MM+hh:mm are the HH:MM clock
        // part, which is what the chart labels must show.
        assertEquals((0 until 24).map { hourly.getJSONObject(it).getString("fxTime").substring(11, 16) }, model.categories.toList())
        // The first series holds the temperatures in the same hourly order as the labels.
        assertEquals((0 until 24).map { hourly.getJSONObject(it).getInt("temp") }, model.series[0].data.toList())

        val daily = TestServer.api("/v7/weather/15d", location).getJSONArray("daily")
        val days = page.findViewById<RecyclerView>(R.id.rv_vp_weather_7d)
        // The list shows all 15 days of the answer, whatever its id suggests.
        waitUntil("the 15 days") { days.adapter?.itemCount == 15 }
        val first = daily.getJSONObject(0)
        val day = days.itemAt(0)
        // Dropping the first five characters turns YYYY-MM-DD into MM-DD, and the dashes become
        // slashes, giving MM/DD.
        assertEquals(first.getString("fxDate").substring(5).replace('-', '/'), day.findViewById<TextView>(R.id.tv_item_weather_7d_date).text)
        assertEquals("${first.getString("tempMax")}°", day.findViewById<TextView>(R.id.tv_item_weather_7d_temp_max).text)

        val air = TestServer.api("/v7/air/now", location).getJSONObject("now")
        val dial = page.findViewById<MyDashboardView>(R.id.mdv_vp_weather_air)
        waitUntil("the air") { dial.value == air.getInt("aqi") }
        assertEquals(air.getString("pm2p5"), page.findViewById<TextView>(R.id.tv_vp_weather_now_pm25).text)
        assertEquals(air.getString("o3"), page.findViewById<TextView>(R.id.tv_vp_weather_now_o3).text)

        val indices = page.findViewById<RecyclerView>(R.id.rv_vp_weather_indices)
        // Three index items are expected. Only the first is compared, as name and category joined
        // by a full-width colon.
        waitUntil("the indices") { indices.adapter?.itemCount == 3 }
        val index = TestServer.api("/v7/indices/1d", location).getJSONArray("daily").getJSONObject(0)
        assertEquals("${index.getString("name")}：${index.getString("category")}",
            indices.itemAt(0).findViewById<TextView>(R.id.tv_item_indices_title).text)
    }

    @Test
    fun eachSavedCityHasAPageAndTheNameFollowsThePage() {
        // The saved order becomes the page order: page 0 is the first city and page 1 the second.
        saveCities("上海@121.47,31.23", "北京@116.41,39.90")
        val controller = TestServer.whileHeld { Robolectric.buildActivity(MainActivity::class.java).setup() }
        val home = weatherTab(controller.get())
        assertEquals("上海", cityName(home))
        // One indicator dot per saved city.
        assertEquals(2, home.requireView().findViewById<IndicatorView>(R.id.vpi_second).pageCount)
        assertCityPage(home.fragmentList[0].requireView(), "121.47,31.23")

        home.requireView().findViewById<ViewPager2>(R.id.vp_home_weather).currentItem = 1
        // Changing the page must change the title, since one title is shared by all pages.
        waitUntil("the second page") { cityName(home) == "北京" }
        assertEquals(1, home.requireView().findViewById<IndicatorView>(R.id.vpi_second).currentPage)
        assertCityPage(home.fragmentList[1].requireView(), "116.41,39.90")

        // Back on the app after an hour, the pages fetch again; within the hour they do not.
        val prefs = controller.get().getSharedPreferences("data", Context.MODE_PRIVATE)
        val recent = System.currentTimeMillis() - 60_000
        prefs.edit().putLong("refresh_weather_time", recent).commit()
        controller.pause().stop().restart().start().resume()
        // The stored time is one minute old, so returning to the app must leave it untouched.
        assertEquals(recent, prefs.getLong("refresh_weather_time", 0))
        prefs.edit().putLong("refresh_weather_time", System.currentTimeMillis() - 7_200_000).commit()
        controller.pause().stop().restart().start().resume()
        // A time two hours old is past the hour, so returning refreshes and writes a newer time.
        assertTrue(prefs.getLong("refresh_weather_time", 0) > recent)

        // Created again by the system, as after a configuration change, the tab rebuilds its pages.
        controller.recreate()
        // The tab is looked up again, because recreation made a new activity with new fragments.
        val again = weatherTab(controller.get())
        waitUntil("the pages again") { cityName(again) == "上海" }
        assertCityPage(again.fragmentList[0].requireView(), "121.47,31.23")
    }

    @Test
    fun aPageTakesHoursWestOfGreenwichAndNeitherAnErrorPageNorLeavingCrashesIt() {
        saveCities("上海@121.47,31.23")
        val hourly = TestServer.api("/v7/weather/24h", "121.47,31.23")
        // Only the hourly answer is rewritten, to a zone west of Greenwich. Labels must keep the
        // clock text of the answer instead of converting it to local time; for example,
        // T09:00-05:00 must still show 09:00.
        answeredBy({ if (it == "/v7/weather/24h") hourly.toString().replace("+08:00", "-05:00") else null }) {
            val chart = weatherTab(startMain()).fragmentList[0].requireView().findViewById<AAChartView>(R.id.acv_vp_weather_24h)
            waitUntil("the 24-hour chart") { chart.chartModel != null }
            val hours = hourly.getJSONArray("hourly")
            assertEquals((0 until 24).map { hours.getJSONObject(it).getString("fxTime").substring(11, 16) }, chart.chartModel!!.categories.toList())
        }

        answeredBy({ ERROR_PAGE }) {
            withoutCrash {
                val home = weatherTab(startMain())
                // The title comes from the saved list, so it appears even though every data
                // request fails.
                waitUntil("the page's requests") { cityName(home) == "上海" }
            }
        }

        withoutCrash {
            TestServer.whileHeld {
                val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
                val home = weatherTab(controller.get())
                waitUntil("the page's requests") { cityName(home) == "上海" }
                // Destroying the activity inside whileHeld means every held answer arrives after
                // the tab is gone.
                controller.pause().stop().destroy()
            }
        }
    }

    @Test
    fun withoutACityThePlaceholderLetsTheUserChooseOne() {
        val main = startMain()
        val home = weatherTab(main)
        assertEquals("未定位", cityName(home))
        // With no city saved, the more icon is hidden until a city is chosen.
        assertEquals(View.GONE, home.requireView().findViewById<ImageView>(R.id.iv_home_more).visibility)
        val status = home.fragmentList[0].requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status)

        // Automatic location without the permission: it is asked for, and refused.
        status.performClick()
        // No location permission is granted in this test, so choosing automatic location must end
        // in the refusal toast.
        ShadowDialog.getLatestDialog().findViewById<CardView>(R.id.cv_dialog_setting_city_auto).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "请手动至应用详情页打开定位权限" }

        // Manual choice through the city search.
        status.performClick()
        ShadowDialog.getLatestDialog().findViewById<CardView>(R.id.cv_dialog_setting_city_manual).performClick()
        // The manual option starts the search for a result, read here from the shadow.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, request.intent.component!!.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, request.intent).setup().get()
        search.findViewById<RecyclerView>(R.id.rv_search_content).itemAt(1).performClick()
        // The result is handed back by hand, as in the thermometer test.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        waitUntil("the chosen city") { cityName(home) == "北京" }
        // The chosen city becomes the only saved entry.
        assertEquals("北京@116.41,39.90", savedCities(main))
        assertEquals(View.VISIBLE, home.requireView().findViewById<ImageView>(R.id.iv_home_more).visibility)
        assertCityPage(home.fragmentList[0].requireView(), "116.41,39.90")
    }

    @Test
    fun automaticLocationFromTheDialogSavesTheDistrict() {
        val main = startMain()
        val home = weatherTab(main)
        locateDevice(31.23, 121.47, "上海市", "黄浦区")
        home.fragmentList[0].requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status).performClick()
        ShadowDialog.getLatestDialog().findViewById<CardView>(R.id.cv_dialog_setting_city_auto).performClick()
        // The toast appears synchronously on the click, before any location reading.
        assertEquals("正在定位", ShadowToast.getTextOfLatestToast())
        // Eleven seconds leave time for the readings that the locating waits for.
        passTime(11)
        waitUntil("the located city") { cityName(home) == "黄浦区" }
        assertEquals("黄浦区@121.47,31.23", savedCities(main))
    }

    @Test
    fun withPermissionAndNoCityTheTabLocatesByItself() {
        locateDevice(39.96, 116.30, "北京市", "海淀区")
        val main = startMain()
        passTime(11)
        val home = weatherTab(main)
        waitUntil("the located city") { cityName(home) == "海淀区" }
        // The saved coordinates use Kotlin's Double formatting, so 116.30 becomes 116.3.
        assertEquals("海淀区@116.3,39.96", savedCities(main))
        assertCityPage(home.fragmentList[0].requireView(), "116.3,39.96")
    }

    @Test
    fun locatingAnewOrLeavingStopsTheEarlierLocating() {
        locateDevice(39.96, 116.30, "北京市", "海淀区")
        // Shown before the device's second fix, the tab locates anew.
        val home = weatherTab(startMain())
        waitUntil("the located city") { cityName(home) == "海淀区" }
        passTime(11)
        val lookups = DeviceGeocoder.lookups
        passTime(30)
        // Once the city is shown, further time must bring no more lookups.
        assertEquals(lookups, DeviceGeocoder.lookups)

        // Left before the second fix: no fix comes for the tab that is gone.
        saveCities()
        val controller = TestServer.whileHeld { Robolectric.buildActivity(MainActivity::class.java).setup() }
        val started = DeviceGeocoder.lookups
        controller.pause().stop().destroy()
        passTime(30)
        // Destroyed right after setup, the tab must stop locating, so the count stays the same.
        assertEquals(started, DeviceGeocoder.lookups)
    }
}
