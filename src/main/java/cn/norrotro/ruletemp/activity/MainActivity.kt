/*
 * Hosts five tab fragments in one container and switches between them with a bottom bar. onCreate
 * sets the global DialogX style and theme and adds all five fragments once. It then shows the
 * thermometer tab, wires the five tab buttons and calls AppUtil.getTodayAd. Each tab switch resets
 * every tab icon to unchecked, hides all fragments, then shows one and marks its icon in a single
 * transaction. The back key opens a sized exit dialog instead of leaving at once.
 */
package cn.norrotro.ruletemp.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.fragment.CalendarFragment
import cn.norrotro.ruletemp.fragment.HomeFragment
import cn.norrotro.ruletemp.fragment.MeFragment
import cn.norrotro.ruletemp.fragment.ThermometerFragment
import cn.norrotro.ruletemp.fragment.ToolFragment
import cn.norrotro.ruletemp.privacyview.AppUtil
import cn.norrotro.ruletemp.privacyview.ExitDialog

import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.style.IOSStyle

class MainActivity : AppCompatActivity() {

    /**
     * The same five instances are added once and then only hidden or shown, so each keeps its
     * state across tab switches.
     */
    private val thermometerFragment = ThermometerFragment()
    private val homeFragment = HomeFragment()
    private val calendarFragment = CalendarFragment()
    private val toolFragment = ToolFragment()
    private val meFragment = MeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Set before any DialogX dialog is shown; the style and theme apply to every later DialogX
        // dialog.
        DialogX.init(this)
        DialogX.globalStyle = IOSStyle()
        DialogX.globalTheme = DialogX.THEME.DARK
        initFragment()
        // Tab indices are 0 home (weather icon), 1 calendar, 2 tool, 3 me and 4 thermometer; 4
        // opens first.
        setFragment(4)
        onClick()
        AppUtil.getTodayAd(this)
    }

    private fun onClick(){
        findViewById<FrameLayout>(R.id.fl_main_weather_page).setOnClickListener {
            setFragment(0)
        }
        findViewById<FrameLayout>(R.id.fl_main_calendar_page).setOnClickListener {
            setFragment(1)
        }
        findViewById<FrameLayout>(R.id.fl_main_tool_page).setOnClickListener {
            setFragment(2)
        }
        findViewById<FrameLayout>(R.id.fl_main_me_page).setOnClickListener {
            setFragment(3)
        }
        findViewById<FrameLayout>(R.id.fl_main_temp_page).setOnClickListener {
            setFragment(4)
        }
    }

    private fun initFragment(){
        // When the activity is recreated, the FragmentManager restores the old fragments.
        // removeFragment drops them, so the new instances do not pile up in fl_main with the old
        // ones.
        val tr = supportFragmentManager.beginTransaction()
        removeFragment()
        tr.add(R.id.fl_main,homeFragment)
        tr.add(R.id.fl_main,calendarFragment)
        tr.add(R.id.fl_main,toolFragment)
        tr.add(R.id.fl_main,meFragment)
        // All five are added visible; setFragment, called right after, hides all but one.
        tr.add(R.id.fl_main,thermometerFragment)
        tr.commit()
    }

    private fun removeFragment(){
        val fragments = supportFragmentManager.fragments
        // On first launch the list is empty, so nothing is removed.
        if (fragments.size != 0){
            fragments.forEach {
                // commitNowAllowingStateLoss runs each removal at once, before the add transaction
                // begun above is committed.
                supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
        }
    }

    private fun hideFragment(tr:FragmentTransaction){
        tr.hide(homeFragment)
        tr.hide(calendarFragment)
        tr.hide(toolFragment)
        tr.hide(meFragment)
        tr.hide(thermometerFragment)
    }

    private fun defBut(){

        val ivList = arrayListOf(
            findViewById<ImageView>(R.id.iv_main_weather_page),
            findViewById<ImageView>(R.id.iv_main_calendar_page),
            findViewById<ImageView>(R.id.iv_main_tool_page),
            findViewById<ImageView>(R.id.iv_main_me_page),
            findViewById(R.id.iv_main_temp_page)
        )

        val drList = arrayListOf(
            R.drawable.weather_uncheck_page,
            R.drawable.calendar_uncheck_page,
            R.drawable.tool_uncheck_page,
            R.drawable.me_uncheck_page,
            R.drawable.temp_uncheck_page
        )

        // Both lists are in the same tab order, so index i pairs each icon with its unchecked
        // drawable.
        for (i in ivList.indices){
            ivList[i].setImageResource(drList[i])
        }

    }

    /**
     * An index outside 0 to 4 commits with every fragment hidden and every icon unchecked.
     */
    private fun setFragment(i:Int){
        val tr = supportFragmentManager.beginTransaction()
        // Resets all icons before the chosen tab's icon is set, so exactly one tab shows as
        // checked.
        defBut()
        hideFragment(tr)
        when(i){
            0 -> {
                tr.show(homeFragment)
                findViewById<ImageView>(R.id.iv_main_weather_page).setImageResource(R.drawable.weather_check_page)
            }
            1 -> {
                tr.show(calendarFragment)
                findViewById<ImageView>(R.id.iv_main_calendar_page).setImageResource(R.drawable.calendar_check_page)
            }
            2 -> {
                tr.show(toolFragment)
                findViewById<ImageView>(R.id.iv_main_tool_page).setImageResource(R.drawable.tool_check_page)
            }
            3 -> {
                tr.show(meFragment)
                findViewById<ImageView>(R.id.iv_main_me_page).setImageResource(R.drawable.me_check_page)
            }
            4 -> {
                tr.show(thermometerFragment)
                findViewById<ImageView>(R.id.iv_main_temp_page).setImageResource(R.drawable.temp_check_page)
            }
        }
        // Hides and shows land in one commit, which runs later on the main thread rather than at
        // once.
        tr.commit()
    }

    private fun showExitDialog(){
        val dialogExit = ExitDialog(this)
        val exit = dialogExit.findViewById<TextView>(R.id.btn_exit)
        val enter = dialogExit.findViewById<TextView>(R.id.btn_enter)
        dialogExit.show()

        //获取屏幕宽高
        val display = this.windowManager.defaultDisplay

        val window = dialogExit.window
        val wlp:WindowManager.LayoutParams? = window?.attributes
        // On a 1080 by 2400 screen, for example, the dialog becomes 972 wide and 1200 high.
        wlp?.width = (display.width * 0.9).toInt()
        wlp?.height = (display.height * 0.5).toInt()
        // Applied after show(), so the new size replaces the one the dialog opened with.
        dialogExit.window?.attributes = wlp

        //1秒后启用退出按钮
        Handler(Looper.getMainLooper()).postDelayed({
            exit.isEnabled = true
        },1000)

        exit.setOnClickListener { 
            dialogExit.dismiss()
            // Closes the dialog first, then finishes the activity.
            finish()
        }
        enter.setOnClickListener {
            dialogExit.dismiss()
        }
    }

    /**
     * Returns true for the back key, so its default handling never runs. Leaving goes through the
     * exit dialog. Other keys, such as volume, get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount 0 limits this to the first key-down, so holding back opens one dialog, not a
        // stream of them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0){
            DaStar.get().getDaCpAd(this)
            showExitDialog()
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }


}
