/*
 * Lets the user pick a city, from a hot-city grid or by typed lookup. In the location case, it
 * returns the current district to the caller. At start it fetches the top cities and puts a
 * location entry at index 0 of hotSearchList. That slot is the one onLocationList later fills with
 * the fix. Typing switches the view between the three-column hot grid and a one-column result
 * list. Location updates run on a 10 s cycle and are stopped after one fix is used. If isTouch is
 * set when that fix arrives, the district and its coordinates are returned as "district@lon,lat"
 * with isRefresh true.
 */
package cn.norrotro.ruletemp.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.adapter.HotSearchAdapter
import cn.norrotro.ruletemp.adapter.SearchAdapter
import cn.norrotro.ruletemp.databean.SearchDataBean
import cn.norrotro.ruletemp.utils.HttpUtils
import cn.norrotro.ruletemp.utils.LocationInterface
import cn.norrotro.ruletemp.utils.MyLocationListener
import cn.norrotro.ruletemp.utils.Utils
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.location.Poi
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.XXPermissions
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.util.ArrayList

class SearchActivity : AppCompatActivity(), LocationInterface {
    private val hotSearchList = ArrayList<SearchDataBean>()
    private val searchList = ArrayList<SearchDataBean>()
    private var hotSearchAdapter: HotSearchAdapter? = null
    private var searchAdapter: SearchAdapter? = null
    private var mLocationClient: LocationClient? = null
    private val myListener = MyLocationListener()
    /**
     * Callback counter. While it is 0, the next location callback is skipped, so the second one is
     * the first fix used.
     */
    private var localNumber = 0
    /**
     * Read from the intent, with -1 when missing. It is passed to both adapters, and only the
     * value 1 bypasses the duplicate-city check.
     */
    private var type:Int? = null
    /**
     * Public flag. When it is true, the next used fix ends the activity with a result instead of
     * only updating the grid.
     */
    var isTouch = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        onClick()
        DaStar.get().getDaBlsAd(this, "hight", 90, "containerid","FL_seach")
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.v_search_bar))
            .statusBarColor(R.color.trans).statusBarDarkFont(true).init()
        type = intent.getIntExtra("type",-1)
        hotSearchAdapter = HotSearchAdapter(hotSearchList, this,type!!)
        searchAdapter = SearchAdapter(searchList, this, type!!)
        HttpUtils.sendOkHttpRequest(
            "https://geoapi.qweather.com/v2/city/top?number=20&range=cn&key=YOUR_QWEATHER_KEY",
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    // A missing body becomes the text "null", which JSONObject rejects, so this
                    // case also ends in the catch below.
                    val responseText = response.body?.string().toString()
                    val jsonObject: JSONObject
                    try {
                        // A body that is not JSON, any code other than 200, or a missing code,
                        // leaves the hot list untouched and shows nothing.
                        jsonObject = JSONObject(responseText)
                        if (jsonObject.getInt("code") != 200) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    // Clearing first means a second response rebuilds the list rather than
                    // appending duplicates.
                    hotSearchList.clear()

                    val granted = XXPermissions.isGranted(
                        this@SearchActivity,
                        "android.permission.ACCESS_FINE_LOCATION"
                    )
                    // Index 0 is always the location slot. Without the fine-location grant it is
                    // tagged "mLocationS" and no fix is started. With the grant it is tagged
                    // "mLocationO" and cutLocation begins updates.
                    if (!granted) hotSearchList.add(
                        0,
                        SearchDataBean("定位", "", "", "", "", "", "", "mLocationS")
                    ) else {
                        hotSearchList.add(
                            0,
                            SearchDataBean("定位中", "", "", "", "", "", "", "mLocationO")
                        )
                        cutLocation()
                    }
                    val jsonArray = jsonObject.getJSONArray("topCityList")
                    for (i in 0 until jsonArray.length()) {
                        val jaObject = jsonArray[i] as JSONObject
                        val name = jaObject.getString("name")
                        val id = jaObject.getString("id")
                        val lat = jaObject.getString("lat")
                        val lon = jaObject.getString("lon")
                        val adm2 = jaObject.getString("adm2")
                        val adm1 = jaObject.getString("adm1")
                        val country = jaObject.getString("country")
                        val type = jaObject.getString("type")
                        hotSearchList.add(
                            SearchDataBean(
                                name,
                                id,
                                lat,
                                lon,
                                adm2,
                                adm1,
                                country,
                                type
                            )
                        )
                    }
                    // The callback is handled off the main thread, so the RecyclerView change is
                    // posted through runOnUiThread.
                    runOnUiThread {
                        findViewById<RecyclerView>(R.id.rv_search_content).apply {
                            layoutManager = StaggeredGridLayoutManager(
                                3,
                                StaggeredGridLayoutManager.VERTICAL
                            )
                            adapter = hotSearchAdapter
                        }
                    }
                }
            })
    }

    private fun onClick() {
        //返回键
        findViewById<ImageView>(R.id.iv_search_back).setOnClickListener {
            finish()
        }
        //监听搜索框变化
        findViewById<EditText>(R.id.et_search_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val et = s.toString()
                // Clearing the box returns to the hot grid without sending a request. Every
                // non-empty edit sends a new lookup.
                if (TextUtils.isEmpty(et)) {
                    findViewById<RecyclerView>(R.id.rv_search_content).apply {
                        layoutManager = StaggeredGridLayoutManager(
                            3,
                            StaggeredGridLayoutManager.VERTICAL
                        )
                        adapter = hotSearchAdapter
                    }
                } else
                    search(et)
            }
        })
        //点击搜索图标时
        findViewById<ImageView>(R.id.iv_search_search).setOnClickListener {
            // Gives the same outcome as the text watcher, for a tap on the search icon.
            val et = findViewById<EditText>(R.id.et_search_search).text.toString()
            if (TextUtils.isEmpty(et)) {
                findViewById<RecyclerView>(R.id.rv_search_content).apply {
                    layoutManager =
                        StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                    adapter = hotSearchAdapter
                }
            } else
                search(et)
        }
    }

    //初始化定位参数
    fun cutLocation() {
        // Privacy consent is set before the LocationClient is constructed.
        LocationClient.setAgreePrivacy(true)
        // A client of an earlier call stops, so only the new one reports.
        mLocationClient?.stop()
        // A new client is made on each call, so a later permission or retry path starts fresh.
        mLocationClient = LocationClient(applicationContext)
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.setCoorType("bd09ll")
        option.setIsNeedAddress(true)
        option.setIsNeedLocationPoiList(true)
        // A fix is requested every 10000 ms until the client is stopped.
        option.setScanSpan(10000)
        option.isOpenGps = true
        // The listener forwards fixes to onLocationList on this activity.
        myListener.setOnKeyValueListener(this)
        mLocationClient!!.setLocOption(option)
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.start()
    }

    //根据输入信息查询城市
    private fun search(et: String) {
        HttpUtils.sendOkHttpRequest(
            "https://geoapi.qweather.com/v2/city/lookup?location=${URLEncoder.encode(et, "UTF-8")}&key=YOUR_QWEATHER_KEY",
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseText = response.body?.string().toString()
                    val jsonObject: JSONObject
                    try {
                        jsonObject = JSONObject(responseText)
                        // A code other than 200, or a body that is not JSON, leaves the current
                        // results shown.
                        if (jsonObject.getInt("code") != 200) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    val jsonArray = jsonObject.getJSONArray("location")
                    // Filled here and handed to searchList on the UI thread, which the list reads.
                    val results = ArrayList<SearchDataBean>()
                    for (i in 0 until jsonArray.length()) {
                        val jaObject = jsonArray[i] as JSONObject
                        val name = jaObject.getString("name")
                        val id = jaObject.getString("id")
                        val lat = jaObject.getString("lat")
                        val lon = jaObject.getString("lon")
                        val adm2 = jaObject.getString("adm2")
                        val adm1 = jaObject.getString("adm1")
                        val country = jaObject.getString("country")
                        val type = jaObject.getString("type")
                        results.add(
                            SearchDataBean(
                                name,
                                id,
                                lat,
                                lon,
                                adm2,
                                adm1,
                                country,
                                type
                            )
                        )
                    }
                    runOnUiThread {
                        searchList.clear()
                        searchList.addAll(results)
                        findViewById<RecyclerView>(R.id.rv_search_content).apply {
                            // Results use one column, while the hot list uses three. The layout
                            // manager is replaced on each switch.
                            layoutManager = StaggeredGridLayoutManager(
                                1,
                                StaggeredGridLayoutManager.VERTICAL
                            )
                            adapter = searchAdapter
                        }
                    }
                }
            })

    }

    // Leaving before the accepted fix stops the periodic updates, as that fix would have.
    override fun onDestroy() {
        super.onDestroy()
        // The listener is detached before stopping, so a callback already queued does not reach
        // this activity.
        myListener.setOnKeyValueListener(null)
        mLocationClient?.stop()
    }

    //返回动画
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    //百度地图定位回调
    override fun onLocationList(
        address: String,
        latitude: Double,
        longitude: Double,
        city: String,
        district: String,
        altitude: Double,
        poiList: List<Poi>
    ) {
        if (localNumber == 0) {
            // The first callback after each start is ignored. Only the second is written into slot
            // 0.
            localNumber++  //首次定位回调，略过
            return
        }
        // Slot 0 takes the coordinates, and the district becomes its name. This relies on the hot
        // list having been built with the location entry first.
        hotSearchList[0].lat = latitude.toString()
        hotSearchList[0].lon = longitude.toString()
        hotSearchList[0].name = district
        hotSearchList[0].type = "mLocationO"
        // The grid is redrawn only when the hot adapter is on screen. If search results are
        // showing, the data is updated silently.
        if (hotSearchAdapter == findViewById<RecyclerView>(R.id.rv_search_content).adapter) hotSearchAdapter?.notifyDataSetChanged()

        // The counter is reset, so a later cutLocation again skips its own first callback.
        localNumber = 0
        // One used fix is enough, so updates stop here.
        myListener.setOnKeyValueListener(null)
        mLocationClient?.stop()
        if(isTouch){
            isTouch = false
            var isAdd = false
            for (cityDataBean in Utils().getShareCityList(this)) {
                // Duplicates are matched by exact name against the district, e.g. a saved "A"
                // blocks district "A".
                if(cityDataBean.name == district) isAdd = true
            }
            // When type is 1, a duplicate district is still returned. For any other type, only a
            // toast is shown and the activity stays open.
            if(isAdd && type != 1){
                Toast.makeText(applicationContext,"您已添加过该城市",Toast.LENGTH_SHORT).show()
            }else{
                val intent = Intent()
                intent.putExtra("isRefresh", true)
                intent.putExtra("bean", "$district@$longitude,$latitude")
                setResult(RESULT_OK,intent)
                finish()
            }

        }

    }
}
