package cn.norrotro.ruletemp.privacyview

import android.app.Activity
import android.content.Context
import cn.hhw.da.core.DaStar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtil {

    /**
     * Asks the ad SDK for its interstitial at most once a day; the day of the last ask is kept in
     * the "data" preferences.
     */
    fun getTodayAd(activity: Activity) {
        val sp = activity.getSharedPreferences("data", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        if (sp.getString("ad_day", "") == today) return
        sp.edit().putString("ad_day", today).apply()
        DaStar.get().getDaCpAd(activity)
    }
}
