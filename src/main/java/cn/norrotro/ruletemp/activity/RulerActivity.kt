/*
 * Shows a full-screen RulerView with no title bar. The ruler's line position and measure scale are
 * carried across recreation through the saved-instance Bundle.
 */
package cn.norrotro.ruletemp.activity

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import cn.norrotro.ruletemp.views.RulerView

class RulerActivity : AppCompatActivity() {
    private var rulerView: RulerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getSupportActionBar()
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The view is built in code, not inflated from a layout, so rulerView is set before either
        // state callback can run.
        rulerView = RulerView(this)
        setContentView(rulerView)
    }

    /* 实现两个回调的函数 */
    // 回调函数1：在Activity被重新初始化时被调用
    // 注：仅在返回该Activity且系统回收过时调用，并没在Activity被回收前调用
    // 参数savedInstanceState既是Activity被系统回收前传出来的Bundle类对象
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (rulerView != null) {

            // 调用RulerView的setter进行赋值
            rulerView?.lineX = savedInstanceState.getFloat("lineX")
            // These keys must match the ones written in onSaveInstanceState, or the default values
            // of 0 are read.
            rulerView?.measureScale = savedInstanceState.getInt("measureScale")
        }
    }

    // 回调函数2：在Activity被回收前被调用
    override fun onSaveInstanceState(outState: Bundle) {
        // 通过RulerView自定义的getter，获取RulerView的实时对象变量参数
        if (rulerView != null) {
            // 通过传入outState的明值对参数（键：变量名，值：变量值，key自定义），该Bundle类对象会在重新初始化Activity时被带入
            outState.putFloat("lineX", rulerView!!.lineX)
            outState.putInt("measureScale", rulerView!!.measureScale)
        }
        // The values are put first, so they are already in the Bundle when super stores it.
        super.onSaveInstanceState(outState)
    }
}
