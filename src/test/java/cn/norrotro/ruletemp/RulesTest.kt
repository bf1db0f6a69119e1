/*
 * Plain rule checks: the saved city list round-trips through Utils, HttpUtils.serverAddress swaps
 * in the ruletemp.server setting, and MyLocationListener passes fixes on only while a receiver is
 * set.
 */
package cn.norrotro.ruletemp

import cn.norrotro.ruletemp.databean.CityDataBean
import cn.norrotro.ruletemp.utils.HttpUtils
import cn.norrotro.ruletemp.utils.LocationInterface
import cn.norrotro.ruletemp.utils.MyLocationListener
import cn.norrotro.ruletemp.utils.Utils
import com.baidu.location.BDLocation
import com.baidu.location.Poi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun theSavedCityListRoundTripsThroughUtils() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(0, Utils().getShareCityList(context).size)
        // A location may be coordinates or an id, and each is kept as given.
        val cities = arrayListOf(CityDataBean("上海", "121.47,31.23"), CityDataBean("北京", "101010100"))
        Utils().setShareCityList(cities, context)
        assertEquals(listOf("上海" to "121.47,31.23", "北京" to "101010100"),
            Utils().getShareCityList(context).map { it.name to it.location })
        // Saving an empty list reads back as empty.
        Utils().setShareCityList(arrayListOf(), context)
        assertEquals(0, Utils().getShareCityList(context).size)
    }

    @Test
    fun theServerSettingReplacesSchemeAndHostOnly() {
        val address = "https://api.qweather.com/v7/weather/now?location=101010100&key=k"
        System.clearProperty("ruletemp.server")
        // Without the property set, the address is returned unchanged.
        assertEquals(address, HttpUtils.serverAddress(address))
        System.setProperty("ruletemp.server", "http://127.0.0.1:9/")
        try {
            // Only the scheme, host and port change; the path and query are kept, and the
            // setting's trailing slash is not doubled.
            assertEquals("http://127.0.0.1:9/v7/weather/now?location=101010100&key=k", HttpUtils.serverAddress(address))
        } finally {
            System.clearProperty("ruletemp.server")
            // The property is restored to the test server's address so that later tests in the
            // same JVM keep using it.
            TestServer.start().let { System.setProperty("ruletemp.server", it) }
        }
    }

    @Test
    fun theLocationListenerHandsFixesOnOnlyWhileAReceiverIsSet() {
        val received = mutableListOf<String>()
        val listener = MyLocationListener()
        val fix = BDLocation(31.23, 121.47, 4.0, "上海市黄浦区", "上海市", "黄浦区")
        // This fix arrives before any receiver is set and is dropped.
        listener.onReceiveLocation(fix)
        listener.setOnKeyValueListener(object : LocationInterface {
            override fun onLocationList(address: String, latitude: Double, longitude: Double, city: String,
                                        district: String, altitude: Double, poiList: List<Poi>) {
                received += "$address $latitude $longitude $city $district $altitude ${poiList.size}"
            }
        })
        listener.onReceiveLocation(fix)
        // Clearing the receiver with null drops the third fix as well.
        listener.setOnKeyValueListener(null)
        listener.onReceiveLocation(fix)
        // Only the middle fix arrives, with the BDLocation fields in constructor order and an
        // empty POI list, hence the count 0.
        assertEquals(listOf("上海市黄浦区 31.23 121.47 上海市 黄浦区 4.0 0"), received)
    }
}
