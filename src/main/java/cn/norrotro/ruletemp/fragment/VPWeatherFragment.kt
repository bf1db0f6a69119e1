/*
 * Fills one weather page for a single location from five QWeather requests: current conditions,
 * hourly points, up to 15 days, current air quality and daily life indices. A location arrives
 * once through setCityWeather, which calls getWeatherData. onStart repeats that fetch when the
 * refresh time stored in the "data" preferences is at least an hour old. Each request parses its
 * JSON in its own callback and ignores the response unless the code field is 200. View updates are
 * posted to the UI thread and run only while the fragment still has a view. Tapping the status
 * image opens the location dialog while no location is set.
 */
package cn.norrotro.ruletemp.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.adapter.IndicesAdapter
import cn.norrotro.ruletemp.adapter.Weather7dAdapter
import cn.norrotro.ruletemp.databean.Weather7dDataBean
import cn.norrotro.ruletemp.databean.WeatherIndicesDataBean
import cn.norrotro.ruletemp.utils.HttpUtils
import cn.norrotro.ruletemp.utils.Utils
import cn.norrotro.ruletemp.views.HorizontalRecyclerview
import cn.norrotro.ruletemp.views.MyDashboardView
import cn.norrotro.ruletemp.views.XwhTextView

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aatools.AAGradientColor
import com.github.aachartmodel.aainfographics.aatools.AALinearGradientDirection

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

/**
 * Shows current, hourly, daily, air-quality and index data for one location. homeFragment, the
 * weather tab whose pager holds this page, is only used to open the location dialog. The
 * constructor takes nothing, so the system can create the page again after recreation.
 */
class VPWeatherFragment : Fragment() {
    /**
     * The parent fragment is looked up and cast on every access. It throws if this page has no
     * parent fragment or the parent is not a HomeFragment, so it is only read from the click
     * handler, once the page is attached.
     */
    private val homeFragment get() = requireParentFragment() as HomeFragment

    /**
     * Stays null until setCityWeather accepts a city. It is put into every request URL, and while
     * it is null a tap on the status image asks for a location.
     */
    private var location: String? = null
    /**
     * Turns true after the first accepted city. From then on setCityWeather ignores new cities,
     * and onStart is allowed to refresh the page.
     */
    private var isLoad = false

    /**
     * These three lists run in parallel: index i of each holds the "HH:mm" label, temperature and
     * text of the same hourly entry. Only the first two feed the chart.
     */
    private val time24List = ArrayList<String>()
    private val temp24List = ArrayList<Int>()
    private val text24List = ArrayList<String>()
    /**
     * This list is the same instance handed to Weather7dAdapter. Its contents are replaced in
     * place on the UI thread instead of the field being reassigned.
     */
    private val weather7dList = ArrayList<Weather7dDataBean>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fm_vp_weather, container, false)
    }

    /**
     * onClick and initView both call requireView, so they must run here or later, not in
     * onCreateView. The two DaStar calls are identical except for the last argument, "FL_vpwa" and
     * "FL_vpwb".
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClick()
        initView()
        DaStar.get().getDaBlsAd(requireActivity(), "hight", 90, "containerid", "FL_vpwa")
        DaStar.get().getDaBlsAd(requireActivity(), "hight", 90, "containerid", "FL_vpwb")
    }

    /**
     * Only logs. The second message appears only when the fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("xwhTag","onHiddenChanged1")
        if (!hidden) {
            Log.e("xwhTag","onHiddenChanged")
        }
    }
    /**
     * This runs each time the fragment starts, including the first time. On that first start
     * location is normally still null, so nothing is fetched and setCityWeather does the first
     * load instead.
     */
    override fun onStart() {
        super.onStart()
        Log.e("xwhTag","onStart")
        val spPref = requireActivity().getSharedPreferences("data", Context.MODE_PRIVATE)
        val refresh_weather_time = spPref.getLong("refresh_weather_time", 0)

        // 3600000 ms is one hour. A stored time of 0, meaning nothing was saved yet, always
        // passes. For example, a refresh made 59 minutes ago is skipped, while one made 61 minutes
        // ago is repeated.
        if (System.currentTimeMillis() - refresh_weather_time >= 3600000) {
            // Both conditions are needed. Without a location the request URLs would carry the text
            // "null", and isLoad shows that setCityWeather has already run once.
            if (location != null && isLoad)
                getWeatherData()
        }
    }

    /**
     * The factory must be set before the first setImageResource, because ImageSwitcher builds its
     * two child ImageViews from it. The animations are set after the first image, so that image
     * appears without sliding in, and later weather icons slide in from the right.
     */
    private fun initView() {
        requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status).setFactory {
            ImageView(requireContext()).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        }
        requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status).setImageResource(R.drawable.status_big_normal)
        requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status)
            .setInAnimation(requireContext(), R.anim.right_in)
        requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status)
            .setOutAnimation(requireContext(), R.anim.right_out)
    }

    /**
     * Only the first non-null city is used. A null city leaves the page unchanged and still open
     * for a later call. isLoad is set after getWeatherData, but the requests are asynchronous, so
     * the order does not affect the result.
     */
    fun setCityWeather(city: String?) {
        if (!isLoad && city != null) {
            location = city
            getWeatherData()
            isLoad = true
        }
    }

    /**
     * Five requests are sent one after another without waiting for each other, and their callbacks
     * may finish in any order. Each callback updates a separate part of the layout, so the order
     * does not matter.
     */
    private fun getWeatherData() {
        //实时天气
        HttpUtils.sendOkHttpRequest(
            "https://api.qweather.com/v7/weather/now?location=${location}&key=YOUR_QWEATHER_KEY",
            object : Callback {
                // A network failure is only logged. The fields filled by this request keep
                // whatever they showed before.
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    // A missing body becomes the text "null". JSONObject then throws on it, and
                    // the catch below returns, like it does for any other unparsable body.
                    val respondData = response.body?.string().toString()
                    val jsonObject: JSONObject
                    // A body that is not JSON, a non-200 code or a missing code field ends the
                    // callback without touching the views, so whatever was shown before stays.
                    try {
                        jsonObject = JSONObject(respondData)
                        val code = jsonObject.getInt("code")
                        if (code != 200) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    val obj = jsonObject.getJSONObject("now")
                    val nowDesc = obj.getString("text")
                    val nowTemp = obj.getString("temp")
                    val nowFeelTemp = obj.getString("feelsLike")
                    val nowWindDir = obj.getString("windDir")
                    val nowWindSpeed = obj.getString("windSpeed")
                    val nowHumidity = obj.getString("humidity")
                    // icon is read as a number. Utils().getWeatherStatusImg turns it into the
                    // drawable for the status switcher.
                    val status = obj.getInt("icon")

                    // activity is null once the fragment is detached, and then the update is
                    // dropped. Inside the block, the view check stops requireView from throwing
                    // after the view was destroyed while the request was in flight.
                    activity?.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_desc).text =
                            nowDesc
                        requireView().findViewById<XwhTextView>(R.id.tv_vp_weather_now_temp).text =
                            nowTemp
                        // The wind is shown as direction followed by speed with a km/h suffix. For
                        // example, "NE" and "12" become "NE 12km/h".
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_wind_speed).text =
                            "$nowWindDir ${nowWindSpeed}km/h"
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_humidity).text =
                            nowHumidity
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_feels_like).text =
                            nowFeelTemp
                        requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status)
                            .setImageResource(Utils().getWeatherStatusImg(status))
                    }

                }

            })
        //24h天气
        HttpUtils.sendOkHttpRequest(
            "https://api.qweather.com/v7/weather/24h?location=${location}&key=YOUR_QWEATHER_KEY",
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    val respondData = response.body?.string().toString()
                    val jsonObject: JSONObject
                    try {
                        jsonObject = JSONObject(respondData)
                        val code = jsonObject.getInt("code")
                        if (code != 200) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                    // The lists are cleared before refilling, so a repeated fetch replaces the
                    // chart data instead of adding 24 more points to it.
                    time24List.clear()
                    temp24List.clear()
                    text24List.clear()
                    val jsonArray = jsonObject.getJSONArray("hourly")
                    for (i in 0 until jsonArray.length()) {
                        val obj = jsonArray[i] as JSONObject
                        val fxTime = obj.getString("fxTime")
                        // Keeps the five characters "HH:mm" after the last 'T', whatever the sign
                        // of the offset. For example, "...T13:00+08:00" becomes "13:00".
                        val time = fxTime.substring(fxTime.lastIndexOf("T") + 1, fxTime.lastIndexOf("T") + 6)
                        val temp = obj.getInt("temp")
                        val text = obj.getString("text")
                        time24List.add(time)
                        temp24List.add(temp)
                        text24List.add(text)
                    }
                    activity?.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        // The fill fades from a faint pink at the top of the area to fully
                        // transparent at the bottom.
                        val aaGradientColor = AAGradientColor.linearGradient(
                            AALinearGradientDirection.ToBottom,
                            "rgba(248,88,141,0.1)",
                            "rgba(255,255,255,0)"
                        )
                        // The chart is rebuilt from scratch on every response. Categories give the
                        // x-axis labels in the same order as temp24List, and xAxisTickInterval(1)
                        // places a tick at every hour. Grid lines, axis line, markers, titles and
                        // legend are turned off, so only the filled curve remains.
                        val chartModel = AAChartModel()
                            .chartType(AAChartType.Areaspline)
                            .title("")
                            .subtitle("")
                            .yAxisTitle("")
                            .xAxisGridLineWidth(0)
                            .xAxisTickInterval(1)
                            .yAxisGridLineWidth(0)
                            .yAxisLineWidth(0)
                            .backgroundColor(Color.WHITE)
                            .markerRadius(0)
                            .gradientColorEnable(true)
                            .categories(time24List.toTypedArray())
                            .legendEnabled(false)
                            .series(
                                arrayOf(
                                    AASeriesElement()
                                        .name("温度")
                                        .lineWidth(4f)
                                        .color("#E25F72")
                                        .fillColor(aaGradientColor)
                                        .data(temp24List.toArray())
                                )
                            )
                        requireView().findViewById<AAChartView>(R.id.acv_vp_weather_24h)
                            .aa_drawChartWithChartModel(chartModel)
                    }
                }

            })

        //15d天气
        HttpUtils.sendOkHttpRequest(
            "https://api.qweather.com/v7/weather/15d?location=${location}&key=YOUR_QWEATHER_KEY",
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    val respondData = response.body?.string().toString()
                    val jsonObject: JSONObject
                    try {
                        jsonObject = JSONObject(respondData)
                        val code = jsonObject.getInt("code")
                        if (code != 200) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                    // "daily" holds as many days as the service returns. The adapter gets all of
                    // them, not a fixed count of seven.
                    val jsonArray = jsonObject.getJSONArray("daily")
                    // The starting values are chosen so that any real reading replaces them. If
                    // the array is empty, the adapter receives -99 and 99 unchanged.
                    var tempMaxT = -99
                    var tempMinT = 99
                    // The days are collected here and replace weather7dList on the UI thread, so a
                    // refresh does not duplicate days or change the list while it is shown. The
                    // same list instance is passed to the adapter.
                    val days = ArrayList<Weather7dDataBean>()
                    for (i in 0 until jsonArray.length()) {
                        val obj = jsonArray[i] as JSONObject
                        val fxDateT = obj.getString("fxDate")
                        // fxDate is read as year-month-day separated by hyphens. Parts 1 and 2
                        // give a "MM/DD" label, and the year is dropped.
                        val dateParts = fxDateT.split("-")
                        val fxDate = dateParts[1] + "/" + dateParts[2]
                        val tempMax = obj.getInt("tempMax")
                        val tempMin = obj.getInt("tempMin")
                        val iconDay = obj.getInt("iconDay")
                        val iconNight = obj.getInt("iconNight")
                        val textDay = obj.getString("textDay")
                        val textNight = obj.getString("textNight")
                        // This tracks the hottest maximum and the coldest minimum over all days.
                        // For example, maxima 30 and 28 with minima 20 and 18 leave 30 and 18. The
                        // adapter receives these as the range for the whole list.
                        if (tempMax > tempMaxT)
                            tempMaxT = tempMax
                        if (tempMin < tempMinT)
                            tempMinT = tempMin
                        days.add(
                            Weather7dDataBean(
                                fxDate,
                                tempMax,
                                tempMin,
                                iconDay,
                                iconNight,
                                textDay,
                                textNight
                            )
                        )
                    }

                    // The final extremes are copied into vals so that the UI-thread block captures
                    // fixed values.
                    val tempMax = tempMaxT
                    val tempMin = tempMinT
                    activity?.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        weather7dList.clear()
                        weather7dList.addAll(days)
                        val recyclerview =
                            requireView().findViewById<HorizontalRecyclerview>(R.id.rv_vp_weather_7d)
                        // The layout manager, fixed-size flag and a new adapter are set again on
                        // every response. The adapter reads weather7dList, which was filled just
                        // before, and also receives this fragment.
                        recyclerview.layoutManager = LinearLayoutManager(
                            requireContext(),
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                        recyclerview.setHasFixedSize(true)
                        recyclerview.adapter = Weather7dAdapter(
                            weather7dList,
                            tempMax,
                            tempMin,
                            this@VPWeatherFragment
                        )

                    }
                }


            })
        HttpUtils.sendOkHttpRequest(
            "https://api.qweather.com/v7/air/now?key=YOUR_QWEATHER_KEY&location=${location}",
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    val respondData = response.body?.string().toString()
                    val jsonObject: JSONObject
                    try {
                        jsonObject = JSONObject(respondData)
                        val code = jsonObject.getInt("code")
                        if (code != 200) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                    // aqi is shown on the dashboard. level picks the color, and category is the
                    // text shown in the dashboard.
                    val now = jsonObject.getJSONObject("now")
                    val aqi = now.getInt("aqi")
                    val level = now.getInt("level")
                    val category = now.getString("category")
                    val pm10 = now.getString("pm10")
                    val pm2p5 = now.getString("pm2p5")
                    val no2 = now.getString("no2")
                    val so2 = now.getString("so2")
                    val co = now.getString("co")
                    val o3 = now.getString("o3")
                    now.getString("primary")


                    activity?.runOnUiThread {
                        if (view == null) return@runOnUiThread

                        requireView().findViewById<MyDashboardView>(R.id.mdv_vp_weather_air)
                            .setCalibration(null, null, 0)
                        requireView().findViewById<MyDashboardView>(R.id.mdv_vp_weather_air)
                            .setDescStr(category)
                        // There are six colors, so level n uses the nth entry. For example, level
                        // 1 gives "#ACCD02" and level 3 gives "#EF8201". The same color is passed
                        // to both setIntR and setValueColor.
                        val colors = intArrayOf(
                            Color.parseColor("#ACCD02"),
                            Color.parseColor("#FED000"),
                            Color.parseColor("#EF8201"),
                            Color.parseColor("#E50112"),
                            Color.parseColor("#7C4598"),
                            Color.parseColor("#867154")
                        )
                        requireView().findViewById<MyDashboardView>(R.id.mdv_vp_weather_air)
                            .setIntR(colors[level - 1])
                        requireView().findViewById<MyDashboardView>(R.id.mdv_vp_weather_air)
                            .setValueColor(colors[level - 1])
                        // This is called after the description and colors are set, so the value is
                        // applied with them already in place.
                        requireView().findViewById<MyDashboardView>(R.id.mdv_vp_weather_air)
                            .setValue(aqi,true,false)
                        // The pollutant values are shown exactly as strings from the response,
                        // with no unit added.
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_pm25).text =
                            pm2p5
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_pm10).text =
                            pm10
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_o3).text = o3
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_co).text = co
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_so2).text = so2
                        requireView().findViewById<TextView>(R.id.tv_vp_weather_now_no2).text = no2

                    }
                }
            })
        HttpUtils.sendOkHttpRequest(
            "https://api.qweather.com/v7/indices/1d?type=0&location=${location}&key=YOUR_QWEATHER_KEY",
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    val respondData = response.body?.string().toString()
                    val jsonObject: JSONObject
                    try {
                        jsonObject = JSONObject(respondData)
                        val code = jsonObject.getInt("code")
                        if (code != 200) return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                    val jsonArray = jsonObject.getJSONArray("daily")
                    // A new list is built on every response and handed to a new IndicesAdapter, so
                    // results from an older request are not merged in.
                    val weatherList = ArrayList<WeatherIndicesDataBean>()
                    for (i in 0 until jsonArray.length()) {
                        val obj = jsonArray[i] as JSONObject
                        val type = obj.getInt("type")
                        val name = obj.getString("name")
                        val level = obj.getInt("level")
                        val category = obj.getString("category")
                        val text = obj.getString("text")
                        weatherList.add(WeatherIndicesDataBean(type, name, level, category, text))
                    }
                    activity?.runOnUiThread {
                        if (view == null) return@runOnUiThread
                        val recyclerview = requireView().findViewById<RecyclerView>(R.id.rv_vp_weather_indices)
                        // One span in a vertical StaggeredGridLayoutManager lays out the indices
                        // as a single column.
                        recyclerview.layoutManager= StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)
                        recyclerview.adapter = IndicesAdapter(weatherList)

                    }

                }
            }
        )
        // The refresh time is saved as soon as the five requests are sent, not when they finish,
        // so onStart waits an hour from this moment even if responses fail. There is a single key
        // in the "data" preferences, so any refresh by any instance of this fragment resets it.
        val editor = requireActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
        editor.putLong("refresh_weather_time", System.currentTimeMillis())
        editor.apply()

    }

    /**
     * The listener is set once per view. It only acts while location is null, so after a city is
     * accepted, tapping the image does nothing.
     */
    private fun onClick() {
        requireView().findViewById<ImageSwitcher>(R.id.iv_vp_weather_status).setOnClickListener {
            if (location == null) {
                Utils().showLocationDialog(homeFragment)
            }
        }
    }
}
