/*
 * Robolectric tests of the city search screen. A three-column hot list starts with a location
 * entry. Typing switches to a one-column list of server results, and clearing the text restores
 * the original hot adapter. Picking a city finishes with a "bean" extra of
 * name@longitude,latitude. Also tested: a saved city is refused unless type 1 is passed, and the
 * location entry asks for permission, returns the geocoded district, and stops looking up once the
 * screen is destroyed.
 */
package cn.norrotro.ruletemp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.norrotro.ruletemp.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CitySearchTest {

    /**
     * Type -1 is the default. The thermometer's search is opened with type 1, which accepts cities
     * already saved.
     */
    private fun search(type: Int = -1): SearchActivity = TestServer.whileHeld {
        Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("type", type)).setup().get()
    }

    private fun text(item: View, id: Int) = item.findViewById<TextView>(id).text.toString()

    private fun columns(list: RecyclerView) = (list.layoutManager as StaggeredGridLayoutManager).spanCount

    @Test
    fun hotCitiesTypedNamesAndTheHotListAgain() {
        val search = search()
        val list = search.findViewById<RecyclerView>(R.id.rv_search_content)
        // The count is one more than the server's cities because of the location entry at index 0.
        waitUntil("the hot cities") { list.adapter?.itemCount == TestServer.weather.cities.size + 1 }
        assertEquals(3, columns(list))
        assertEquals("定位", text(list.itemAt(0), R.id.tv_item_hot_search_content))
        assertEquals(View.VISIBLE, list.itemAt(0).findViewById<ImageView>(R.id.iv_item_hot_search_location).visibility)
        assertEquals("北京", text(list.itemAt(1), R.id.tv_item_hot_search_content))
        assertEquals(View.GONE, list.itemAt(1).findViewById<ImageView>(R.id.iv_item_hot_search_location).visibility)
        // The hot adapter is kept so that later checks can compare by identity.
        val hot = list.adapter

        search.findViewById<EditText>(R.id.et_search_search).setText("州")
        // Results come in a new adapter, so the wait compares references.
        waitUntil("the found cities") { list.adapter != hot }
        assertEquals(1, columns(list))
        // Each result reads name，city，province，country with full-width commas.
        assertEquals(listOf("广州，广州，广东省，中国", "杭州，杭州，浙江省，中国"),
            (0 until list.adapter!!.itemCount).map { text(list.itemAt(it), R.id.tv_item_search_content) })

        // Another name while results show: the shown list changes only when the UI thread takes the answer.
        TestServer.whileHeld {
            search.findViewById<EditText>(R.id.et_search_search).setText("北")
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Spins until the answer has been posted to the main looper but not yet run, so the list
        // must still hold the two 州 results.
        while (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5)
        assertEquals(2, list.adapter!!.itemCount)
        waitUntil("the found city") { list.adapter!!.itemCount == 1 }
        assertEquals("北京，北京，北京市，中国", text(list.itemAt(0), R.id.tv_item_search_content))

        search.findViewById<EditText>(R.id.et_search_search).setText("")
        // Clearing the text brings back the same adapter instance rather than a rebuilt one.
        assertEquals(hot, list.adapter)
        assertEquals(3, columns(list))

        list.itemAt(3).performClick()
        assertTrue(search.isFinishing)
        assertEquals("广州@113.28,23.13", shadowOf(search).resultIntent.getStringExtra("bean"))
    }

    @Test
    fun aSavedCityIsRefusedUnlessTheThermometerAsks() {
        saveCities("北京@116.41,39.90")
        val search = search()
        val list = search.findViewById<RecyclerView>(R.id.rv_search_content)
        // Item 1 is 北京, which is already saved, so a toast is shown and the screen stays open.
        list.itemAt(1).performClick()
        assertEquals("您已添加过该城市", ShadowToast.getTextOfLatestToast())
        assertFalse(search.isFinishing)

        val thermometerSearch = search(type = 1)
        thermometerSearch.findViewById<RecyclerView>(R.id.rv_search_content).itemAt(1).performClick()
        assertEquals("北京@116.41,39.90", shadowOf(thermometerSearch).resultIntent.getStringExtra("bean"))
    }

    @Test
    fun theLocationEntryAsksForPermissionThenReturnsTheDistrict() {
        val search = search()
        val list = search.findViewById<RecyclerView>(R.id.rv_search_content)
        list.itemAt(0).performClick()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("定位当前地区需要申请定位权限", prompt.findViewById<TextView>(R.id.tv_dialog_prompt_content).text)

        // The bean puts the district first and the coordinates as longitude,latitude, the reverse
        // of the order given here.
        locateDevice(31.23, 121.47, "上海市", "黄浦区")
        prompt.findViewById<TextView>(R.id.tv_dialog_prompt_affirm).performClick()
        passTime(11)
        assertTrue(search.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals("黄浦区@121.47,31.23", shadowOf(search).resultIntent.getStringExtra("bean"))

        // Left before the accepted fix, the screen stops locating.
        val controller = TestServer.whileHeld { Robolectric.buildActivity(SearchActivity::class.java).setup() }
        // Lookups are counted from here. Once the first fix's lookup has happened, the screen is
        // destroyed, and no further lookup may follow.
        val lookups = DeviceGeocoder.lookups
        waitUntil("the first fix") { DeviceGeocoder.lookups > lookups }
        controller.pause().stop().destroy()
        passTime(30)
        assertEquals(lookups + 1, DeviceGeocoder.lookups)
    }
}
