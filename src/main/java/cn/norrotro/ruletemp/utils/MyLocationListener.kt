package cn.norrotro.ruletemp.utils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

/**
 * Hands each fix of the location SDK on to the LocationInterface that is set; with none set, the
 * fix is dropped.
 */
class MyLocationListener : BDAbstractLocationListener() {
    private var listener: LocationInterface? = null

    fun setOnKeyValueListener(listener: LocationInterface?) {
        this.listener = listener
    }

    override fun onReceiveLocation(location: BDLocation) {
        listener?.onLocationList(
            location.addrStr,
            location.latitude,
            location.longitude,
            location.city,
            location.district,
            location.altitude,
            location.poiList
        )
    }
}
