/*
 * Shows current temperature, humidity and air quality for one place across three child pages in a
 * ViewPager2, with a row of three tab cards kept in step with the page. Setup runs initView, which
 * ends in getTemp: a place saved in SharedPreferences as "name@location" is fetched directly; with
 * none saved and fine location granted, a location client is started instead; otherwise a fixed
 * default is used. get sends two HTTP requests whose callbacks parse JSON off the main thread,
 * then post the values to the child fragments on the UI thread. A location fix or a result from
 * SearchActivity saves a new place and fetches again.
 */
package cn.norrotro.ruletemp.fragment

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.activity.SearchActivity
import cn.norrotro.ruletemp.databean.CityDataBean
import cn.norrotro.ruletemp.utils.HttpUtils
import cn.norrotro.ruletemp.utils.LocationInterface
import cn.norrotro.ruletemp.utils.MyLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.location.Poi
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class ThermometerFragment : Fragment(), LocationInterface {

    /**
     * The children are kept as fields so that get can call setters on the same instances the
     * adapter shows.
     */
    private val tempFragment = TempFragment()
    private val airFragment = AirFragment()
    private val humidityFragment = HumidityFragment()

    /**
     * List order fixes page positions: 0 temperature, 1 air, 2 humidity, matching the t, k and s
     * tabs and the indices used in onClick and onPageSelected.
     */
    val fragmentList = arrayListOf<Fragment>(tempFragment, airFragment, humidityFragment)

    private var mLocationClient: LocationClient? = null
    private val myListener = MyLocationListener()

    /**
     * At 0 the next location callback is dropped and the count rises to 1. The accepted callback
     * resets it to 0, so every new round of locating again skips its first callback.
     */
    private var localNumber = 0 //记录定位次数

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fm_thermometer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        onClick()
    }

    /**
     * Only reacts when the fragment becomes visible again. It starts locating when nothing is
     * saved and permission is granted. With a saved place nothing is refetched here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {//切换到页面时
            val bean = getLocation()
            val isGranted = XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION)
            if (bean == null && isGranted) cutLocation()
        }
    }

    private fun initView() {
        //状态栏设置
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarView(requireView().findViewById(R.id.v_thermometer_bar))
        immersionBar.statusBarColor(R.color.trans)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()


        // The ViewPager2's first child is its internal RecyclerView, and overscroll is turned off
        // on that view.
        val child = requireView().findViewById<ViewPager2>(R.id.vp_thermometer).getChildAt(0)
        child.overScrollMode = View.OVER_SCROLL_NEVER

        //监听页面选中
        requireView().findViewById<ViewPager2>(R.id.vp_thermometer).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Both lists use the same tab order, so index i in each refers to the same tab.
                val listCardView = arrayListOf(requireView().findViewById<CardView>(R.id.cv_thermometer_t), requireView().findViewById(R.id.cv_thermometer_k), requireView().findViewById(R.id.cv_thermometer_s))
                val listTv = arrayListOf(requireView().findViewById<TextView>(R.id.tv_thermometer_t), requireView().findViewById(R.id.tv_thermometer_k), requireView().findViewById(R.id.tv_thermometer_s))

                // Every tab is first reset to a white card with normal text, then only the
                // selected position is highlighted. A position outside 0 to 2 leaves all three
                // reset.
                for (i in listCardView.indices) {
                    listCardView[i].setCardBackgroundColor(Color.WHITE)
                    listTv[i].setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_txt))
                }
                when (position) {
                    0 -> {
                        requireView().findViewById<CardView>(R.id.cv_thermometer_t).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme))
                        requireView().findViewById<TextView>(R.id.tv_thermometer_t).setTextColor(Color.WHITE)
                    }
                    1 -> {
                        requireView().findViewById<CardView>(R.id.cv_thermometer_k).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme))
                        requireView().findViewById<TextView>(R.id.tv_thermometer_k).setTextColor(Color.WHITE)
                    }
                    2 -> {
                        requireView().findViewById<CardView>(R.id.cv_thermometer_s).setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme))
                        requireView().findViewById<TextView>(R.id.tv_thermometer_s).setTextColor(Color.WHITE)
                    }
                }
            }
        })

        //ViewPager适配器
        requireView().findViewById<ViewPager2>(R.id.vp_thermometer).adapter = viewPagerAdapter
        // With three pages, a limit of 3 keeps each of them attached once laid out.
        requireView().findViewById<ViewPager2>(R.id.vp_thermometer).offscreenPageLimit = 3

        //获取数据
        getTemp()
    }

    private fun onClick() {
        //选择tab
        requireView().findViewById<CardView>(R.id.cv_thermometer_t).setOnClickListener { requireView().findViewById<ViewPager2>(R.id.vp_thermometer).currentItem = 0 }
        requireView().findViewById<CardView>(R.id.cv_thermometer_k).setOnClickListener { requireView().findViewById<ViewPager2>(R.id.vp_thermometer).currentItem = 1 }
        requireView().findViewById<CardView>(R.id.cv_thermometer_s).setOnClickListener { requireView().findViewById<ViewPager2>(R.id.vp_thermometer).currentItem = 2 }

        //换地址
        requireView().findViewById<ImageView>(R.id.iv_thermometer_toggle).setOnClickListener {
            // The outcome of the search screen comes back through addResult.
            val mIntent = Intent(requireContext(), SearchActivity::class.java)
            mIntent.putExtra("type", 1)
            addResult.launch(mIntent)
        }
    }

    /**
     * 获取温度&湿度
     */
    private fun getTemp() {
        // Three outcomes: a saved place updates the title and fetches; no saved place with
        // permission starts locating and returns without fetching, so data arrives later through
        // onLocationList; no permission uses a fixed title and location id.
        var location: String //地址
        val bean = getLocation()
        if (bean != null) {
            requireView().findViewById<TextView>(R.id.tv_thermometer_title).text = bean.name
            location = bean.location
        } else {
            if (XXPermissions.isGranted(requireContext(), Permission.ACCESS_FINE_LOCATION)) {
                cutLocation()
                return
            } else {
                requireView().findViewById<TextView>(R.id.tv_thermometer_title).text = "北京市"
                location = "101010100"
            }
        }

        get(location)
    }

    /**
     * location is either a city id or a "longitude,latitude" pair. The two requests are
     * independent and may complete in either order. Each one updates only its own page.
     */
    private fun get(location: String) {
        //获取气温&湿度
        HttpUtils.sendOkHttpRequest("https://api.qweather.com/v7/weather/now?location=$location&key=YOUR_QWEATHER_KEY", object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // A null body becomes the string "null", which JSONObject rejects, so the catch
                // below drops it.
                val str = response.body?.string().toString()
                val jsonObject: JSONObject
                try {
                    // A body that is not JSON, a missing code or any code other than 200 drops the
                    // response, and the pages keep their previous values.
                    jsonObject = JSONObject(str)
                    if (jsonObject.getInt("code") != 200) return
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                val jsonObjectData = jsonObject.getJSONObject("now")
                val temp = jsonObjectData.getInt("temp")
                val feelsLike = jsonObjectData.getInt("feelsLike")
                val humidity = jsonObjectData.getString("humidity")

                // Views may only be touched on the UI thread. When the fragment is detached,
                // activity is null and nothing runs. After onDestroyView the view check drops the
                // update.
                activity?.runOnUiThread {
                    if (view == null) return@runOnUiThread
                    tempFragment.setTemp(temp, feelsLike, humidity)
                    // The humidity page needs an Int, while the temperature page keeps the string.
                    humidityFragment.setProgress(humidity.toInt())
                }
            }
        })

        //获取aqi
        HttpUtils.sendOkHttpRequest("https://api.qweather.com/v7/air/now?key=YOUR_QWEATHER_KEY&location=$location", object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                val str = response.body?.string().toString()
                val jsonObject: JSONObject
                try {
                    jsonObject = JSONObject(str)
                    if (jsonObject.getInt("code") != 200) return
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                val jsonObjectData = jsonObject.getJSONObject("now")
                val aqi = jsonObjectData.getInt("aqi")
                val level = jsonObjectData.getInt("level")
                val category = jsonObjectData.getString("category")

                activity?.runOnUiThread {
                    if (view == null) return@runOnUiThread
                    airFragment.setAqi(level, category, aqi)
                }
            }
        })
    }

    /**
     * 定位
     */
    private fun cutLocation() {
        LocationClient.setAgreePrivacy(true)
        // A client of an earlier call stops, so only the new one reports.
        mLocationClient?.stop()
        // Built on the application context, so the client does not hold this fragment's context.
        mLocationClient = LocationClient(requireContext().applicationContext)//声明LocationClient类
        val option = LocationClientOption()
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        option.setCoorType("bd09ll")
        option.setIsNeedAddress(true)//可选，设置是否需要地址信息
        option.setIsNeedLocationPoiList(true) //可选，设置是否需要周边poi信息
        // With a 10000 ms span the client keeps reporting every 10 seconds until it is stopped.
        // onLocationList stops it after the first fix it accepts.
        option.setScanSpan(10000) //可选，设置发起定位请求的间隔，int类型，单位ms
        option.isOpenGps = true //可选，设置是否使用gps
        // The shared listener forwards fixes to this fragment. It is cleared again in
        // onLocationList and in onDestroyView.
        myListener.setOnKeyValueListener(this)
        mLocationClient!!.locOption = option

        //注册监听函数
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.start()
    }

    // Locating ends with the view, so no fix arrives for a page that is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        myListener.setOnKeyValueListener(null)
        mLocationClient?.stop()
    }

    /**
     * 获取bean
     */
    private fun getLocation(): CityDataBean? {
        val location = requireContext().getSharedPreferences("data", Context.MODE_PRIVATE).getString("TempAc", "")
        return if (TextUtils.isEmpty(location)) null else {
            val split = location!!.split("@")
            CityDataBean(split[0], split[1])
        }
    }

    /**
     * 储存bean
     */
    private fun setLocation(location: String) {
        // apply writes in the background, but a following getLocation already reads the new value
        // from memory.
        requireActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("TempAc", location).apply()
    }

    /**
     * Lazy, so the adapter is first built when initView assigns it. createFragment hands out the
     * pre-built instances from fragmentList rather than new ones.
     */
    private val viewPagerAdapter: FragmentStateAdapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }

        }
    }


    /**
     * 监听回调&定位回调
     */
    override fun onLocationList(address: String, latitude: Double, longitude: Double, city: String, district: String, altitude: Double, poiList: MutableList<Poi>) {
        // The first callback of each locating round is discarded, and the second is used.
        if (localNumber == 0) {//首次回调过滤
            localNumber++
            return
        }
        requireView().findViewById<TextView>(R.id.tv_thermometer_title).text = district
        get("$longitude,$latitude")
        // Saved with "@" between district and coordinates, so getLocation can split it back into
        // name and location.
        setLocation("$district@$longitude,$latitude")

        // After one accepted fix the client stops and the listener is detached, so no further
        // fixes update the page.
        localNumber = 0
        myListener.setOnKeyValueListener(null)
        mLocationClient?.stop()
    }

    /**
     * Registered when the fragment is constructed, before it is created. A new place is saved and
     * fetched only when the result is RESULT_OK, "isRefresh" is true and "bean" is non-empty. That
     * string must follow the "name@location" form that getLocation splits.
     */
    private val addResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val data = it.data
            data?.let {
                if (data.getBooleanExtra("isRefresh", false)) {
                    val bean = data.getStringExtra("bean")
                    if (!TextUtils.isEmpty(bean)) {
                        setLocation(bean!!)
                        getTemp()
                    }
                }
            }
        }
    }
}
