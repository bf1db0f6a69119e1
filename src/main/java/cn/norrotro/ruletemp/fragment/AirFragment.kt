/*
 * Shows an air-quality reading on one dashboard view inflated from fm_air. After the view exists,
 * a DaStar call is made with the activity and fixed arguments. Later, setAqi pushes a category
 * label, a colour chosen by level and the numeric value into that dashboard. setAqi finds the view
 * through requireView, so it may only be called while the fragment has its view.
 */
package cn.norrotro.ruletemp.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.views.MyDashboardView

class AirFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?= inflater.inflate(R.layout.fm_air, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DaStar.get().getDaBlsAd(requireActivity(),"hight",90,"containerid","FL_airf")
    }

    /**
     * 接收空气质量
     * @param level Int
     * @param category String
     * @param aqi Int
     */
    fun setAqi(level:Int,category:String,aqi:Int){
        //去掉默认的刻度
        requireView().findViewById<MyDashboardView>(R.id.mdv_air_air).setCalibration(null,null,0)
        requireView().findViewById<MyDashboardView>(R.id.mdv_air_air).setDescStr(category)
        // There are six colours, indexed by level-1, so level must be 1 to 6. For example, level 2
        // picks #FED000 for both the ring and the value, while level 0 or 7 throws an index
        // exception.
        val aqiColor = intArrayOf(Color.parseColor("#ACCD02"),Color.parseColor("#FED000"),
            Color.parseColor("#EF8201"),Color.parseColor("#E50112"),Color.parseColor("#7C4598"),Color.parseColor("#867154"))
        requireView().findViewById<MyDashboardView>(R.id.mdv_air_air).setIntR(aqiColor[level-1])
        requireView().findViewById<MyDashboardView>(R.id.mdv_air_air).setValueColor(aqiColor[level-1])
        requireView().findViewById<MyDashboardView>(R.id.mdv_air_air).setValue(aqi,true,false)
    }
}
