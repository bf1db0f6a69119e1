/*
 * Shows one set of current weather values in two views that the user switches between: a
 * TemperatureView gauge and a card of plain figures. onViewCreated wires the two switch cards, and
 * each click recolours the two switch labels and shows one view while hiding the other. setTemp is
 * called from outside with the values and fills the gauge, the figure card and the switch labels
 * at once.
 */
package cn.norrotro.ruletemp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.views.TemperatureView

class TempFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fm_temp, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onClick()

        DaStar.get().getDaBlsAd(requireActivity(), "hight", 90, "containerid", "FL_tmte")
    }

    /**
     * The two handlers mirror each other and neither runs at start, so the first visible view and
     * label colours come from the layout.
     */
    private fun onClick() {
        //切换-常规
        requireView().findViewById<CardView>(R.id.cv_temp_switch_routine).setOnClickListener {
            // The label of the tab being left turns to the sub-text colour, and the chosen one
            // turns to the theme colour.
            requireView().findViewById<TextView>(R.id.tv_temp_switch_figure).setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_txt_sub))
            requireView().findViewById<TextView>(R.id.tv_temp_switch_routine).setTextColor(ContextCompat.getColor(requireContext(), R.color.theme))

            requireView().findViewById<TemperatureView>(R.id.tv_temp_thermometer).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cv_temp_thermometer_figure).visibility = View.GONE

        }
        //切换-图表
        requireView().findViewById<CardView>(R.id.cv_temp_switch_figure).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_temp_switch_routine).setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_txt_sub))
            requireView().findViewById<TextView>(R.id.tv_temp_switch_figure).setTextColor(ContextCompat.getColor(requireContext(), R.color.theme))

            requireView().findViewById<TemperatureView>(R.id.tv_temp_thermometer).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cv_temp_thermometer_figure).visibility = View.VISIBLE
        }
    }

    /**
     * 初始化温度
     */
    fun setTemp(temp: Int, feelsLike: Int, humidity: String) {
        // Must be called only while this fragment's view exists, since requireView throws
        // otherwise. The gauge receives the temperature plus 20 as a float, so a temperature of 25
        // starts it at 45f.
        requireView().findViewById<TemperatureView>(R.id.tv_temp_thermometer).start(temp * 1f + 20)
        requireView().findViewById<TextView>(R.id.tv_temp_figure_temp).text = temp.toString() + "°C"
        // Humidity is inserted as the raw string it arrived as, so "60" shows as 湿度60%.
        requireView().findViewById<TextView>(R.id.tv_temp_figure_humidity).text = "湿度" + humidity + "%"
        requireView().findViewById<TextView>(R.id.tv_temp_figure_feels_like).text = feelsLike.toString() + "°C"

        requireView().findViewById<TextView>(R.id.tv_temp_switch_feels_like).text = "体感温度：" + feelsLike + "°C"
        requireView().findViewById<TextView>(R.id.tv_temp_switch_temp).text = "气温：" + temp + "°C"
    }
}
