/*
 * Utility helpers for the UI. They convert between dp and pixels and build centred full-width
 * dialogs. They also run the city-setting flow, which either requests location permission and then
 * calls HomeFragment.cutLocation, or opens SearchActivity through the fragment's addResult
 * launcher. They persist the city list as one delimited string and map numeric weather codes to
 * drawables and text. getShareCityList and setShareCityList share the "data" preferences file, the
 * "cityList" key and the "name@location#..." format, so a change to one must be mirrored in the
 * other.
 */
package cn.norrotro.ruletemp.utils

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.activity.SearchActivity
import cn.norrotro.ruletemp.databean.CityDataBean
import cn.norrotro.ruletemp.fragment.HomeFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.PopNotification
import java.util.ArrayList
import java.util.Calendar

/**
 * 工具类
 *
 */
class Utils {

    /**
     * dp -> 像素
     */
    fun dp2px(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Adding 0.5f before toInt truncation rounds positive values to the nearest pixel, e.g. dp
        // 10 at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (dp*displayMetrics.density+0.5f).toInt()
    }

    /**
     * 像素 -> dp
     */
    fun px2dp(context: Context, px:Float):Float{
        val displayMetrics = context.resources.displayMetrics
        // No rounding here, so the result is fractional, e.g. 28 px at density 2.75 gives about
        // 10.18 dp; a round trip through dp2px may not return the exact starting value.
        return px/displayMetrics.density
    }

    /**
     * 展示提示对话框
     * @param title 标题
     * @param content 内容
     * @param func 点击确定后执行
     */
    fun showPromptDialog(context: Context, title:String, content:String, func: () -> Unit): Dialog {
        //初始化对话框
        val dialog = Dialog(context,R.style.DialogTheme)
        //设置布局试图
        dialog.setContentView(View.inflate(context,R.layout.dialog_prompt,null))
        //重新设置样式
        val window = dialog.window
        // The window can be null, hence the safe calls; the layout is set after setContentView so
        // the dialog spans the full width with its content's height.
        window?.setGravity(Gravity.CENTER)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        //编辑对话框提示
        dialog.findViewById<TextView>(R.id.tv_dialog_prompt_title).text = title
        // These lookups only succeed because setContentView ran first; findViewById on a view id
        // missing from dialog_prompt would fail.
        dialog.findViewById<TextView>(R.id.tv_dialog_prompt_content).text = content
        //展示对话框
        dialog.show()
        //添加监听器
        //取消
        dialog.findViewById<TextView>(R.id.tv_dialog_prompt_dismiss).setOnClickListener{
            //关闭对话框
            dialog.dismiss()
        }
        //确定
        dialog.findViewById<TextView>(R.id.tv_dialog_prompt_affirm).setOnClickListener {
            // The callback runs before dismissal, so if func throws, the dismiss below is not
            // reached and the dialog stays open. The dialog is also returned so callers can close
            // it themselves.
            func()
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 展示设置城市的对话框
     */
    fun showLocationDialog(homeFragment: HomeFragment) {
        //定义Dialog
        val dialog = Dialog(homeFragment.requireContext(), R.style.DialogTheme)
        //设置布局
        dialog.setContentView(View.inflate(homeFragment.requireContext(),R.layout.dialog_setting_city,null))
        //点击外圈不会消失
        dialog.setCancelable(false)
        //设置样式
        val window = dialog.window
        //拉伸对话框
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        //对话框位于中间
        window?.setGravity(Gravity.CENTER)
        //展示Dialog
        dialog.show()
        //添加监听器
        //取消按钮被点击，Dialog消失
        dialog.findViewById<ImageView>(R.id.iv_dialog_setting_city_dismiss).setOnClickListener {
            // The close icon is the only way out besides the two cards, because
            // setCancelable(false) stops back presses and outside taps from dismissing the dialog.
            dialog.dismiss()
        }
        //自动定位按钮被点击
        dialog.findViewById<CardView>(R.id.cv_dialog_setting_city_auto).setOnClickListener {
            //直接将Dialog消失
            dialog.dismiss()
            //真正的执行定位
            //如果没有权限就先申请定位权限
            if(!XXPermissions.isGranted(homeFragment.requireContext(),Manifest.permission.ACCESS_FINE_LOCATION)){
                //提示申请权限的用途
                val popNotification = PopNotification.show("申请定位权限", "申请定位权限用于获取您当前的位置天气信息").noAutoDismiss()
                // Only fine location is checked above, but both fine and coarse are requested
                // together. The notification uses noAutoDismiss, so it stays visible until one of
                // the two callbacks below dismisses it.
                XXPermissions.with(homeFragment)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .request(object : OnPermissionCallback{
                        // allGranted is false when only part of the request was granted, for
                        // example coarse without fine. In that case no location is attempted and
                        // the user is only asked to allow precise location.
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            //关闭弹窗
                            popNotification.dismiss()
                            //判断是否授予全部定位权限，没有授予就提示
                            if(!allGranted){
                                Toast.makeText(homeFragment.requireContext().applicationContext,
                                    "请允许精确定位权限",
                                    Toast.LENGTH_SHORT).show()
                            }else{
                                //进行定位操作
                               homeFragment.cutLocation()
                            }
                        }
                        // Every denial path ends the same way: the explanation notification closes
                        // and a toast points the user to the app details page. No location attempt
                        // is made.
                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            //关闭弹窗
                            popNotification.dismiss()
                            Toast.makeText(homeFragment.requireContext().applicationContext,
                                "请手动至应用详情页打开定位权限",
                                Toast.LENGTH_SHORT).show()
                        }
                    })
            }else
                //定位
              homeFragment.cutLocation()
        }

        //手动添加城市按钮被点击
        dialog.findViewById<CardView>(R.id.cv_dialog_setting_city_manual).setOnClickListener {
            // The dialog is closed before launching. Any chosen city comes back through the
            // fragment's own addResult callback rather than through this method.
            dialog.dismiss()
            //跳转到search页面
            homeFragment.addResult.launch(Intent(homeFragment.requireContext(),SearchActivity::class.java))
        }
    }

    /**
     * 提示对话框
     * @param title 标题
     * @param desc 描述内容
     */
    private fun showApplyPermissionDesc(title:String,desc:String,context: Context): Dialog {
        //初始化对话框
        val dialog = Dialog(context,R.style.DialogPermissionTheme)
        //布局
        dialog.setContentView(View.inflate(context,R.layout.dialog_apply_permission_desc,null))
        //样式
        val window = dialog.window
        // Unlike the other dialogs this one is pinned to the top with DialogPermissionTheme, so it
        // can sit above a system permission prompt while text is filled in after show().
        window?.setGravity(Gravity.TOP)
        //拉伸
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT)
        //展示
        dialog.show()
        //设置内容
        dialog.findViewById<TextView>(R.id.tv_dialog_apply_permission_desc_title).text = title
        dialog.findViewById<TextView>(R.id.tv_dialog_apply_permission_desc_desc).text = desc
        return dialog
    }

    /**
     * 获取存储的城市列表
     */
    fun getShareCityList(context: Context): ArrayList<CityDataBean> {
        // Stored format is entries joined by "#", each entry "name@location"; e.g. "A@1#B@2"
        // yields two beans (A,1) and (B,2).
        val cityList = ArrayList<CityDataBean>()
        val sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE)
        val str = sharedPreferences.getString("cityList", "")
        // A missing key returns the "" default, which yields an empty list rather than one blank
        // entry.
        if(!TextUtils.isEmpty(str)){
            val cityArr = str!!.split("#")
            for (i in cityArr){
                // Names and locations must not contain "#" or "@", or the split misaligns fields.
                // An entry with no "@" makes cityItem[1] throw IndexOutOfBoundsException.
                val cityItem = i.split("@")
                cityList.add(CityDataBean(cityItem[0],cityItem[1]))
            }
        }
        return cityList
    }

    /**
     * 存储城市到列表
     */
    fun setShareCityList(list: ArrayList<CityDataBean>,context: Context){
        val editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
        val cityStr = StringBuffer()
        for (i in list.indices){
            // "#" is appended after every item except the last, so a two-item list becomes
            // "A@1#B@2". An empty list writes "", which getShareCityList reads back as an empty
            // list.
            cityStr.append("${list[i].name}@${list[i].location}${if(i==list.size-1) "" else "#"}")
        }
        // apply() commits to memory immediately and writes to disk asynchronously, so a
        // getShareCityList call right after sees the new value.
        editor.putString("cityList",cityStr.toString()).apply()
    }


    /**
     * 获取返回的天气情况
     */
    fun getWeatherStatusImg(code:Int):Int {
        // Codes are grouped onto a shared icon. Groups with day and night art choose between them
        // through isDayTime at call time, e.g. 101 at 20:00 gives cloudy_night. 900, 901 and the
        // 302–304 and 309 groups have a single icon, and any unlisted code falls to
        // status_big_normal.
        return when(code){
            900 ->R.drawable.hot
            901 -> R.drawable.cold
            100, 150 -> if(isDayTime()) R.drawable.sunny_day else R.drawable.sunny_night
            101,102,103 ,151,152,153-> if(isDayTime()) R.drawable.cloudy_day else R.drawable.cloudy_night
            104 -> if(isDayTime()) R.drawable.overcast_day else R.drawable.overcast_night
            302,303,304 -> R.drawable.thundershower
            309 -> R.drawable.spit
            500,501,502 -> if(isDayTime()) R.drawable.fog_day else R.drawable.fog_night
            503,504,507,508 -> if(isDayTime()) R.drawable.wind_day else R.drawable.wind_night
            509,510,511,512,513,514,515 -> if(isDayTime()) R.drawable.fog_day else R.drawable.fog_night
            300,301, 305,306,307,308,310,311,312,313,314,315,316,317,318,399 -> if(isDayTime()) R.drawable.rain_day else R.drawable.rain_night
            350,351 -> if(isDayTime()) R.drawable.rain_day else R.drawable.rain_night
            400,401,402,403,404,405,406,407,408,409,410,499 -> if(isDayTime()) R.drawable.snow_day else R.drawable.snow_night
            456,457 -> if(isDayTime()) R.drawable.snow_day else R.drawable.snow_night

            else -> R.drawable.status_big_normal
        }
    }

    /**
     * 白天还是夜晚
     */
    private fun isDayTime():Boolean{
        // Uses the device's current local hour, 0–23, from the default calendar and time zone.
        val hours = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // The range is inclusive, so 06:00 through 17:59 counts as day and 18:00 onward is night.
        // The icon can therefore change for the same code depending only on when it is called.
        return hours in 6..17
    }

    /**
     * 获取显示天气信息的文字
     */
    fun getWeatherStatusIconCode(i: Int, context: Context): String {
        // Each listed code maps to its own string resource named after it. Codes not listed fall
        // to s_999, so 502 and 507 get a fog or wind icon from getWeatherStatusImg but the s_999
        // text here.
        return when(i){
            100 -> context.getString(R.string.s_100)
            101 -> context.getString(R.string.s_101)
            102 -> context.getString(R.string.s_102)
            103 -> context.getString(R.string.s_103)
            104 -> context.getString(R.string.s_104)
            150 -> context.getString(R.string.s_150)
            151 -> context.getString(R.string.s_151)
            152 -> context.getString(R.string.s_152)
            153 -> context.getString(R.string.s_153)
            300 -> context.getString(R.string.s_300)
            301 -> context.getString(R.string.s_301)
            302 -> context.getString(R.string.s_302)
            303 -> context.getString(R.string.s_303)
            304 -> context.getString(R.string.s_304)
            305 -> context.getString(R.string.s_305)
            306 -> context.getString(R.string.s_306)
            307 -> context.getString(R.string.s_307)
            308 -> context.getString(R.string.s_308)
            309 -> context.getString(R.string.s_309)
            310 -> context.getString(R.string.s_310)
            311 -> context.getString(R.string.s_311)
            312 -> context.getString(R.string.s_312)
            313 -> context.getString(R.string.s_313)
            314 -> context.getString(R.string.s_314)
            315 -> context.getString(R.string.s_315)
            316 -> context.getString(R.string.s_316)
            317 -> context.getString(R.string.s_317)
            318 -> context.getString(R.string.s_318)
            399 -> context.getString(R.string.s_399)
            400 -> context.getString(R.string.s_400)
            401 -> context.getString(R.string.s_401)
            402 -> context.getString(R.string.s_402)
            403 -> context.getString(R.string.s_403)
            404 -> context.getString(R.string.s_404)
            405 -> context.getString(R.string.s_405)
            406 -> context.getString(R.string.s_406)
            407 -> context.getString(R.string.s_407)
            408 -> context.getString(R.string.s_408)
            409 -> context.getString(R.string.s_409)
            410 -> context.getString(R.string.s_410)
            499 -> context.getString(R.string.s_499)
            500 -> context.getString(R.string.s_500)
            501 -> context.getString(R.string.s_501)
            503 -> context.getString(R.string.s_503)
            504 -> context.getString(R.string.s_504)
            508 -> context.getString(R.string.s_508)
            509 -> context.getString(R.string.s_509)
            510 -> context.getString(R.string.s_510)
            511 -> context.getString(R.string.s_511)
            512 -> context.getString(R.string.s_512)
            513 -> context.getString(R.string.s_513)
            514 -> context.getString(R.string.s_514)
            515 -> context.getString(R.string.s_515)
            350 -> context.getString(R.string.s_350)
            351 -> context.getString(R.string.s_351)
            456 -> context.getString(R.string.s_456)
            457 -> context.getString(R.string.s_457)
            900 -> context.getString(R.string.s_900)
            901 -> context.getString(R.string.s_901)
            else-> context.getString(R.string.s_999)
        }
    }

}
