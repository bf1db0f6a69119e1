/*
 * Lists the saved cities with their name, spaced pinyin, temperature and weather icon, and lets a
 * long press delete a city. When a row has cached weather, binding shows it directly. Otherwise
 * binding fetches the current weather for bean.location, writes temp and icon into the bean, and
 * posts notifyDataSetChanged to the UI thread, so later binds use the cached values. Deleting
 * removes the item from dataList, saves the whole list through Utils.setShareCityList and then
 * calls MoreCityActivity.refresh. The list is shared with the activity and changed in place.
 */
package cn.norrotro.ruletemp.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.activity.MoreCityActivity
import cn.norrotro.ruletemp.databean.CityDataBean
import cn.norrotro.ruletemp.utils.HttpUtils
import cn.norrotro.ruletemp.utils.Utils

import com.github.promeg.pinyinhelper.Pinyin

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

/**
 * @description : 添加城市列表适配器
 */

class MoreCityAdapter(
    val dataList: ArrayList<CityDataBean>,
    val moreCityActivity: MoreCityActivity
) :
    RecyclerView.Adapter<MoreCityAdapter.ViewHolder>() {

    /**
     * Caches the five views of item_more_city so that binding and the long-press handler can reach
     * them directly.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val adapterTemp: TextView = view.findViewById(R.id.tv_item_more_city_temp)
        val adapterIcon: TextView = view.findViewById(R.id.tv_item_more_city_icon)
        val adapterName: TextView = view.findViewById(R.id.tv_item_more_city_name)
        val adapterPY: TextView = view.findViewById(R.id.tv_item_more_city_name_py)
        val adapterBg: LinearLayout = view.findViewById(R.id.ly_item_more_city_bg)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_more_city, parent, false)
        val holder = ViewHolder(view)
        // The lambda returns true in every branch, so the long press is always consumed.
        holder.adapterBg.setOnLongClickListener{
            // With one city left, the delete dialog never opens, so this handler cannot empty the
            // saved list.
            if (dataList.size <= 1) Toast.makeText(
                moreCityActivity.applicationContext,
                "最少保留一个城市",
                Toast.LENGTH_SHORT
            ).show()
            else {
                // The position is read at press time, and the same value is used for removal once
                // the dialog is confirmed.
                val position = holder.adapterPosition
                Utils().showPromptDialog( // 弹窗
                    moreCityActivity,
                    "提示",
                    "是否删除 ${dataList[position].name}？"
                ) {
                    dataList.removeAt(position)
                    // The whole remaining list is written back, so the stored order follows
                    // dataList.
                    Utils().setShareCityList(dataList, moreCityActivity)
                    moreCityActivity.refresh()
                }
            }
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        holder.adapterName.text = bean.name
        // Separates the syllables with single spaces; for example, a two-character name becomes
        // two syllables with one space between them.
        holder.adapterPY.text = Pinyin.toPinyin(bean.name, " ")
        // Cached data needs both a non-empty temp and an icon other than -1. If either is missing,
        // the row sends a network request.
        if (!TextUtils.isEmpty(bean.temp) && bean.icon != -1) {
            holder.adapterTemp.text = bean.temp
            holder.adapterIcon.text = Utils().getWeatherStatusIconCode(bean.icon, moreCityActivity)
        } else HttpUtils.sendOkHttpRequest(
            "https://api.qweather.com/v7/weather/now?location=${bean.location}&key=YOUR_QWEATHER_API_KEY",
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    // A missing body becomes the text "null", which the JSON parse below rejects,
                    // so the response is dropped.
                    val responseData = response.body?.string().toString()
                    val json: JSONObject
                    // 判断请求状态
                    val code = try {
                        // If the body is not JSON, or "code" is missing or not an integer, the
                        // response is dropped and the bean keeps its old values.
                        json = JSONObject(responseData)
                        json.getInt("code")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    // Any code other than 200 leaves the bean unchanged, so the row stays empty
                    // and asks again the next time it is bound.
                    if (code != 200) return
                    // 获取数据
                    val jsonNow = json.getJSONObject("now")
                    // The bean is written on the callback thread, while the views are touched only
                    // inside runOnUiThread.
                    bean.temp = jsonNow.getString("temp")
                    bean.icon = jsonNow.getInt("icon")
                    // 刷新适配器
                    moreCityActivity.runOnUiThread { notifyDataSetChanged() }
                }
            })
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
