/*
 * Shows one weather page per saved city in a ViewPager2 and fills the list by locating the device
 * when it is empty. adjustCityList copies a city list into cityList, and adjustVp rebuilds
 * fragmentList, the adapter and the indicator from it. If the list is empty and fine location is
 * granted, cutLocation starts the location client instead of building pages. onLocationList then
 * adds the located district as a city and rebuilds. The two result launchers reload or extend the
 * saved list when another screen returns with isRefresh set.
 */
package cn.norrotro.ruletemp.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.activity.MoreCityActivity
import cn.norrotro.ruletemp.adapter.ViewPagerAdapter
import cn.norrotro.ruletemp.databean.CityDataBean
import cn.norrotro.ruletemp.utils.LocationInterface
import cn.norrotro.ruletemp.utils.MyLocationListener
import cn.norrotro.ruletemp.utils.Utils
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.location.Poi
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.XXPermissions
import com.zhpan.indicator.IndicatorView

class HomeFragment : Fragment(), LocationInterface {

    /**
     * Counts location callbacks in one run: at 0 the next fix is dropped and the count is raised,
     * and it is reset to 0 once a fix has been used.
     */
    private var localNumber = 0
    private var mLocationClient: LocationClient? = null
    private var vpAdapter: ViewPagerAdapter? = null
    private val myListener = MyLocationListener()
    /**
     * Reloads the whole saved list only for RESULT_OK with isRefresh true; any other result keeps
     * the current pages.
     */
    private val moreResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data = it.data
            if (data != null) {
                if (data.getBooleanExtra("isRefresh", false)) {
                    adjustCityList(Utils().getShareCityList(requireContext()))
                }
            }
        }
    }

    val addResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            val data = it.data
            if (data != null) {
                if (data.getBooleanExtra("isRefresh", false)) {
                    val cityBean = data.getStringExtra("bean")
                    if (!TextUtils.isEmpty(cityBean)) {
                        val cityList = Utils().getShareCityList(requireContext())
                        if (cityBean != null) {
                            val split = cityBean.split("@")
                            cityList.add(CityDataBean(split[0],split[1]))
                            Utils().setShareCityList(cityList,requireContext())
                            adjustCityList(cityList)
                        }
                    }
                }
            }
        }
    }

    /**
     * In-memory copy of the saved cities; page i shows cityList[i] whenever the list is not empty.
     */
    private val cityList = ArrayList<CityDataBean>()



    /**
     * Holds one page fragment per city, or a single placeholder page when there are no cities;
     * only adjustVp refills it.
     */
    val fragmentList= ArrayList<VPWeatherFragment>()
    /**
     * Lazy, so the ViewPager2 always gets the same adapter, which reads fragmentList live and
     * hands back the stored instances instead of creating new ones.
     */
    private val fragmentAdapter:FragmentStateAdapter by lazy {
        object :FragmentStateAdapter(this){
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList.get(position)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fm_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        onClick()
    }

    /**
     * Coming back into view with no cities and the permission granted starts locating again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            val isGranted = XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_FINE_LOCATION")
            if (cityList.size == 0 && isGranted) {
                cutLocation()
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarView(requireView().findViewById(R.id.v_home_bar)).statusBarColor(R.color.trans).statusBarDarkFont(true).init()
        // The list is applied before the page callback is registered, so pages exist when the
        // first selection is reported.
        adjustCityList(Utils().getShareCityList(requireContext()))
        // The first child of a ViewPager2 is its inner RecyclerView; turning its overscroll effect
        // off removes the edge glow.
        requireView().findViewById<ViewPager2>(R.id.vp_home_weather).getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        requireView().findViewById<ViewPager2>(R.id.vp_home_weather).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // On a city page the weather is loaded from that city's location string and any
                // running location request is ended, because a city is already shown. The
                // placeholder page gets null and a fixed label.
                if (position < cityList.size && cityList.size != 0) {
                    fragmentList[position].setCityWeather(cityList[position].location)
                    requireView().findViewById<TextView>(R.id.tv_home_city_name).setText(cityList[position].name)
                    myListener.setOnKeyValueListener(null)
                    mLocationClient?.stop()
                } else {
                    fragmentList[position].setCityWeather(null)
                    requireView().findViewById<TextView>(R.id.tv_home_city_name).setText("未定位")
                }
            }
        })
    }

    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.iv_home_more).setOnClickListener {
            moreResult.launch(Intent(requireContext(), MoreCityActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tv_home_city_name).setOnClickListener {
        }


    }

    fun cutLocation() {
        // The existing comment covers the client's lifetime; the options ask for high accuracy,
        // "bd09ll" coordinates, an address, a POI list and GPS.
        LocationClient.setAgreePrivacy(true)
        Toast.makeText(requireContext().applicationContext, "正在定位", Toast.LENGTH_SHORT).show()
        // A new client is created on every call, and the one of an earlier call is stopped.
        // Updates repeat every 10000 ms until they are stopped in onLocationList, on page
        // selection or when the view is destroyed.
        mLocationClient?.stop()
        mLocationClient = LocationClient(requireContext().applicationContext)
        val locationClientOption = LocationClientOption()
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        locationClientOption.setCoorType("bd09ll")
        locationClientOption.setIsNeedAddress(true)
        locationClientOption.setIsNeedLocationPoiList(true)
        locationClientOption.setScanSpan(10000) //多久刷新位置的时间
        locationClientOption.setOpenGps(true)
        // The listener gets this fragment as its target before start, so the fixes reach
        // onLocationList.
        myListener.setOnKeyValueListener(this)
        mLocationClient!!.setLocOption(locationClientOption)
        mLocationClient!!.registerLocationListener(myListener)
        mLocationClient!!.start()
    }




    /**
     * The contents are replaced, not the reference, because the page callback and adapter read
     * this same cityList. The more button is hidden while the list is empty.
     */
    private fun adjustCityList(list:ArrayList<CityDataBean>){
        cityList.clear()
        cityList.addAll(list)
        requireView().findViewById<ImageView>(R.id.iv_home_more).setVisibility(if (cityList.size == 0) View.GONE else View.VISIBLE)
        adjustVp()
    }

    private fun adjustVp() {
        // Each old page is removed with commitNow, so it is out of childFragmentManager before the
        // new pages are added.
        if (fragmentList.size!=0) {
            for (fragment in fragmentList) {
                val ft = childFragmentManager.beginTransaction()
                ft.remove(fragment)
                ft.commitNow()
            }
        }

        fragmentList.clear()
        val isGranted = XXPermissions.isGranted(requireContext(), "android.permission.ACCESS_FINE_LOCATION")
        // No pages are built here; onLocationList adds the located city later and calls adjustVp
        // again.
        if (cityList.size == 0 && isGranted) {
            cutLocation()
            return
        }
        // pageCount is always at least 1. With no cities and no permission, one
        // placeholder page is used.
        val pageCount=if (cityList.size == 0){
            fragmentList.add(VPWeatherFragment())
            1
        }else{
            for (city in cityList) {
                fragmentList.add(VPWeatherFragment())
            }
            cityList.size
        }

        requireView().findViewById<ViewPager2>(R.id.vp_home_weather).adapter=fragmentAdapter
        // The offscreen limit equals the page count so every page stays loaded, e.g. 3 cities keep
        // 3 offscreen pages.
        requireView().findViewById<ViewPager2>(R.id.vp_home_weather).setOffscreenPageLimit(pageCount)//可预加载多少页
        val indicator = requireView().findViewById<IndicatorView>(R.id.vpi_second)
        // The slider widths are 5 dp and 13 dp, converted to pixels for this screen.
        indicator.setSliderWidth(Utils().dp2px(requireContext(),5f), Utils().dp2px(requireContext(),13f))
        indicator.setSliderColor(ContextCompat.getColor(requireContext(), R.color.theme_txt_sub), Color.BLACK)
        indicator.setupWithViewPager(requireView().findViewById<ViewPager2>(R.id.vp_home_weather));
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.commit();


    }


    // Locating ends with the view, so no fix arrives for a page that is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        myListener.setOnKeyValueListener(null)
        mLocationClient?.stop()
    }

    /**
     * A used fix adds a city named by the district, with location "longitude,latitude", e.g.
     * longitude 120.1 and latitude 30.2 give "120.1,30.2". It is saved and the pages are rebuilt.
     * The listener is then detached and the client stopped, so each run adds only one city.
     */
    override fun onLocationList(address: String, latitude: Double, longitude: Double, city: String, district: String, altitude: Double, poiList: MutableList<Poi>) {
        // The first location callback is skipped
        if (localNumber == 0) {
            localNumber++
            return
        }

        cityList.add(CityDataBean(district,"$longitude,$latitude"))
        Utils().setShareCityList(cityList,requireContext())
        // The list has just grown, so the more button is always made visible here.
        requireView().findViewById<ImageView>(R.id.iv_home_more).setVisibility(if (cityList.size == 0) View.GONE else View.VISIBLE)
        adjustVp()
        localNumber = 0
        myListener.setOnKeyValueListener(null)
        mLocationClient?.stop()
    }


}
