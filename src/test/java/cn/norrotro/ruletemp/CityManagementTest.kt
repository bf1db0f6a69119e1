/*
 * Robolectric tests of the city management screen, opened for a result from the weather page's
 * more button. The tests check the cards' names, pinyin and current weather from the server,
 * adding a city through the search screen, overlapping card layout, and deletion by long press and
 * confirmation down to a last city that cannot be removed. They also check that going back returns
 * isRefresh so the weather pages reload. The second test shows that a card keeps its saved name
 * when the weather request gets an error page.
 */
package cn.norrotro.ruletemp

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.norrotro.ruletemp.activity.MoreCityActivity
import cn.norrotro.ruletemp.activity.SearchActivity
import cn.norrotro.ruletemp.fragment.HomeFragment
import cn.norrotro.ruletemp.utils.Utils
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
class CityManagementTest {

    /**
     * This reads the persisted list through Utils rather than the adapter, so the assertions check
     * what is saved.
     */
    private fun names(activity: Activity) = Utils().getShareCityList(activity).map { it.name }

    @Test
    fun listAddDeleteKeepOneAndReloadTheWeatherPages() {
        // Entries are given as name@longitude,latitude.
        saveCities("上海@121.47,31.23", "北京@116.41,39.90")
        val main = startMain()
        main.findViewById<View>(R.id.fl_main_weather_page).performClick()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        home.requireView().findViewById<ImageView>(R.id.iv_home_more).performClick()
        // Robolectric does not start the requested activity, so the intent the home page sent is
        // captured and the activity is built from it.
        val request = shadowOf(main).nextStartedActivityForResult
        val more = TestServer.whileHeld { Robolectric.buildActivity(MoreCityActivity::class.java, request.intent).setup().get() }

        val list = more.findViewById<RecyclerView>(R.id.rv_more_city_content)
        // Expected texts are fetched from the same server for the first city's location.
        val now = TestServer.api("/v7/weather/now", "121.47,31.23").getJSONObject("now")
        waitUntil("the temperature") { list.itemAt(0).findViewById<TextView>(R.id.tv_item_more_city_temp).text == now.getString("temp") }
        val first = list.itemAt(0)
        assertEquals("上海", first.findViewById<TextView>(R.id.tv_item_more_city_name).text)
        assertEquals("SHANG HAI", first.findViewById<TextView>(R.id.tv_item_more_city_name_py).text)
        assertEquals(now.getString("text"), first.findViewById<TextView>(R.id.tv_item_more_city_icon).text)

        // A third city through the search; then the add entry is hidden.
        more.findViewById<LinearLayout>(R.id.ly_more_city_add).performClick()
        val add = shadowOf(more).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, add.intent.component!!.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, add.intent).setup().get()
        // In the search list, item 0 is the location entry and item 3 is 广州.
        search.findViewById<RecyclerView>(R.id.rv_search_content).itemAt(3).performClick()
        // This hands the search result back to the management screen, as the framework would on
        // return.
        shadowOf(more).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        assertEquals(listOf("上海", "北京", "广州"), names(more))
        assertEquals(3, list.adapter!!.itemCount)
        // With three cities the add entry is hidden, and it is visible again once one city
        // remains.
        assertEquals(View.GONE, more.findViewById<LinearLayout>(R.id.ly_more_city_add).visibility)
        // The cards overlap, each under the one above it, and yet every card's texts show: at least
        // the lower half of each (Robolectric gives every line of text the same height).
        waitUntil("three cards") { list.childCount == 3 && !list.isLayoutRequested }
        // Sorting by top pairs cards that are adjacent on screen, whatever the child order.
        val cards = (0 until 3).map { list.itemAt(it) }.sortedBy { it.top }
        for ((above, card) in cards.zipWithNext()) {
            assertTrue(card.top < above.bottom)
            for (id in listOf(R.id.tv_item_more_city_name, R.id.tv_item_more_city_name_py, R.id.tv_item_more_city_temp, R.id.tv_item_more_city_icon)) {
                val text = card.findViewById<TextView>(id)
                // The text's midline, taken in list coordinates, must lie at or below the bottom
                // of the card above. For example, with above.bottom 300, a text top of 290 and a
                // height of 30, 305 >= 300 passes.
                assertTrue("${text.text} shows", text.top(list) + text.height / 2 >= above.bottom)
            }
        }

        // A long press deletes after confirmation, down to the last city, which stays.
        for (expected in listOf(listOf("北京", "广州"), listOf("广州"))) {
            // Item 0 is long-pressed each time, so 上海 is deleted first and then 北京.
            list.itemAt(0).findViewById<LinearLayout>(R.id.ly_item_more_city_bg).performLongClick()
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_prompt_affirm).performClick()
            assertEquals(expected, names(more))
        }
        assertEquals(View.VISIBLE, more.findViewById<LinearLayout>(R.id.ly_more_city_add).visibility)
        // With one city, a long press shows a toast instead of the confirmation, and the list is
        // unchanged.
        list.itemAt(0).findViewById<LinearLayout>(R.id.ly_item_more_city_bg).performLongClick()
        assertEquals("最少保留一个城市", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("广州"), names(more))

        more.findViewById<ImageView>(R.id.iv_more_city_back).performClick()
        assertTrue(shadowOf(more).resultIntent.getBooleanExtra("isRefresh", false))
        // Returning the result to the main activity rebuilds the weather pages, leaving one page
        // for the one city.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(more).resultIntent)
        waitUntil("the reloaded pages") {
            home.requireView().findViewById<TextView>(R.id.tv_home_city_name).text == "广州"
        }
        assertEquals(1, home.fragmentList.size)
    }

    @Test
    fun anErrorPageInPlaceOfACardsWeatherIsDropped() {
        saveCities("上海@121.47,31.23")
        // Every request is answered with the error page. The card's name comes from the saved
        // list, so it still shows.
        answeredBy({ ERROR_PAGE }) {
            withoutCrash {
                val more = Robolectric.buildActivity(MoreCityActivity::class.java).setup().get()
                val card = more.findViewById<RecyclerView>(R.id.rv_more_city_content).itemAt(0)
                assertEquals("上海", card.findViewById<TextView>(R.id.tv_item_more_city_name).text)
            }
        }
    }
}

/** The view's top in the coordinates of the given ancestor. */
private fun View.top(ancestor: View): Int = if (parent === ancestor) top else top + (parent as View).top(ancestor)
