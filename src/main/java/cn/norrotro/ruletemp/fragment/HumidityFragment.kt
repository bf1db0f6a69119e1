/*
 * Shows relative humidity as a wave gauge with a percent label and asks the ad SDK to fill the
 * FL_huty container once the view exists. Readings arrive from the host through setProgress.
 */
package cn.norrotro.ruletemp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.views.BubbleWaveLoadingView

class HumidityFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fm_humidity, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DaStar.get().getDaBlsAd(requireActivity(), "hight", 90, "containerid", "FL_huty")
    }

    /**
     * 接收湿度
     * @param percent Int 相对湿度，0-100
     */
    fun setProgress(percent: Int) {
        // Both views are looked up on each call, and requireView throws when the fragment has no
        // view, so readings must come between onViewCreated and onDestroyView.
        requireView().findViewById<BubbleWaveLoadingView>(R.id.blv_humidity).progress = percent
        requireView().findViewById<TextView>(R.id.tv_humidity_humidity).text = "$percent%"
    }
}
