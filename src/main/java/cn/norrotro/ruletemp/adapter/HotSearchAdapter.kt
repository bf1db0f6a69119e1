/*
 * Shows search-result cities as cards and turns a tap into either a location-permission request or
 * a city handed back to SearchActivity. Rows whose type contains "mLocation" show a location icon.
 * A tap on the first row with type "mLocationS" shows a prompt. If the user confirms, the adapter
 * asks for coarse and fine location and calls cutLocation only when both are granted. Any other
 * tap is rejected while the row still reads 定位中, or when the city is already saved and type is not
 * 1. Otherwise the activity finishes with RESULT_OK and the chosen city.
 */
package cn.norrotro.ruletemp.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.activity.SearchActivity
import cn.norrotro.ruletemp.databean.SearchDataBean
import cn.norrotro.ruletemp.utils.Utils

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.PopNotification

/**
 * @description : 搜索框热门城市列表适配器
 */
class HotSearchAdapter(
    private val dataList: ArrayList<SearchDataBean>,
    val searchActivity: SearchActivity,
    private val type: Int
) :
    RecyclerView.Adapter<HotSearchAdapter.ViewHolder>() {

    /**
     * Caches the three views of item_hot_search so that binding and the click handler can reach
     * them without looking them up again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapterBg: CardView = view.findViewById(R.id.cv_item_hot_search_bg)
        val adapterTv: TextView = view.findViewById(R.id.tv_item_hot_search_content)
        val adapterIv: ImageView = view.findViewById(R.id.iv_item_hot_search_location)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hot_search, parent, false)
        val holder = ViewHolder(view)
        // The listener is attached once per holder when it is created, so it reads the holder's
        // current position at tap time rather than a position captured during binding.
        holder.adapterBg.setOnClickListener{
            val position = holder.adapterPosition
            val bean = dataList[position]
            // Only the first row can start the permission flow, and only when its type is exactly
            // "mLocationS". Other location-typed rows go on to the checks below.
            if (position == 0 && bean.type == "mLocationS") {
                Utils().showPromptDialog(searchActivity, "提示", "定位当前地区需要申请定位权限") {
                    searchActivity.isTouch = true
                    // noAutoDismiss keeps the explanation on screen for the whole request, and
                    // each callback below closes it.
                    val notification = PopNotification.show("申请定位权限", "申请定位权限用于获取您当前的位置天气信息")
                        .noAutoDismiss()
                    XXPermissions.with(searchActivity).permission("android.permission.ACCESS_COARSE_LOCATION")
                        .permission("android.permission.ACCESS_FINE_LOCATION")
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                                notification.dismiss()
                                // On a partial grant, such as coarse without fine, the
                                // notification closes and nothing else happens.
                                if (!allGranted) return
                                searchActivity.cutLocation()
                            }

                            override fun onDenied(permissions: List<String>,  doNotAskAgain: Boolean) {
                                notification.dismiss()
                                Toast.makeText(searchActivity.applicationContext ,"请到应用权限页手动开启定位权限", Toast.LENGTH_SHORT).show()
                            }
                        })

                }
                // The location row never returns a city, whether or not the user confirms the
                // prompt.
                return@setOnClickListener
            }
            // A row still named 定位中 has no resolved city yet, so it cannot be returned.
            if (bean.name == "定位中") {
                Toast.makeText(searchActivity.applicationContext, "等待定位完成", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            var flag = false
            // Matches the saved cities by name only, so two places with the same name count as a
            // duplicate.
            for (bean2 in Utils().getShareCityList(searchActivity)) {
                if (bean2.name == bean.name) { flag = true }
            }
            // With type 1 the duplicate check is skipped, so a city that is already saved can
            // still be returned.
            if (flag && type != 1) {
                Toast.makeText(searchActivity.applicationContext, "您已添加过该城市", Toast.LENGTH_SHORT).show()
            }else{
                val intent = Intent()
                intent.putExtra("isRefresh", true)
                intent.putExtra("bean", bean.name + "@" + bean.lon + "," + bean.lat) //设置返回数据
                searchActivity.setResult(AppCompatActivity.RESULT_OK, intent) //设置返回数据
                searchActivity.finish()
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        holder.adapterTv.text = bean.name
        holder.adapterIv.visibility =
            if (!bean.type.contains("mLocation")) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
