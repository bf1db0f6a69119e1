/*
 * Renders a daily forecast list with one row per Weather7dDataBean: date, day and night text, max
 * and min temperatures, and icon glyphs from Utils().getWeatherStatusIconCode. Each row's
 * RangeSlider is disabled and used as a bar. Its track spans the constructor's minTemp to maxTemp,
 * shared by all rows, and its two thumbs sit at that day's min and max, so every row is drawn on
 * one common scale. The fragment is used only to supply a Context for the icon lookup.
 */
package cn.norrotro.ruletemp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.databean.Weather7dDataBean
import cn.norrotro.ruletemp.fragment.VPWeatherFragment
import cn.norrotro.ruletemp.utils.Utils

import com.google.android.material.slider.RangeSlider

/**
 * Precondition: minTemp must be below maxTemp, and every bean's tempMin and tempMax must lie
 * within that range, because Material's RangeSlider throws when its values fall outside
 * valueFrom..valueTo.
 */
class Weather7dAdapter(
    private val dataList: ArrayList<Weather7dDataBean>,
    private val maxTemp: Int,
    private val minTemp: Int,
    private val vpWeatherFragment: VPWeatherFragment
) :
    RecyclerView.Adapter<Weather7dAdapter.ViewHolder>()
{
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view)
    {
        val adapterBg: CardView = view.findViewById(R.id.cv_item_weather_7d_bg)
        val adapterDate: TextView = view.findViewById(R.id.tv_item_weather_7d_date)
        val adapterTextDay: TextView = view.findViewById(R.id.tv_item_weather_7d_text_day)
        val adapterIconDay: TextView = view.findViewById(R.id.tv_item_weather_7d_icon_day)
        val adapterTempMax: TextView = view.findViewById(R.id.tv_item_weather_7d_temp_max)
        val adapterProgress: RangeSlider = view.findViewById(R.id.pb_item_weather_7d)
        val adapterTempMin: TextView = view.findViewById(R.id.tv_item_weather_7d_temp_min)
        val adapterIconNight: TextView = view.findViewById(R.id.tv_item_weather_7d_icon_night)
        val adapterTextNight: TextView = view.findViewById(R.id.tv_item_weather_7d_text_night)
    }
    
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder
    {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_weather_7d, parent, false)
        val viewHolder = ViewHolder(view)
        
        viewHolder.adapterBg.setOnClickListener {
            val position = viewHolder.adapterPosition
        }
        
        return viewHolder
    }
    
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    )
    {
        val bean = dataList[position]
        holder.adapterDate.text = bean.fxDate
        holder.adapterTextDay.text = bean.textDay
        holder.adapterTempMax.text = "${bean.tempMax}°"
        holder.adapterTempMin.text = "${bean.tempMin}°"
        holder.adapterTextNight.text = bean.textNight
        
        // The range is set again on every bind because holders are recycled. With minTemp 12 and
        // maxTemp 30, a day of 15 to 24 puts the thumbs at 15 and 24 on a 12–30 track.
        holder.adapterProgress.valueFrom = minTemp.toFloat()
        holder.adapterProgress.valueTo = maxTemp.toFloat()
        // Two values give the slider two thumbs, the low one first, so the filled segment between
        // them marks the day's temperature span.
        holder.adapterProgress.values = arrayListOf(
            bean.tempMin.toFloat(),
            bean.tempMax.toFloat()
        )
        // Disabling the slider stops users dragging the thumbs; it only displays data.
        holder.adapterProgress.isEnabled = false
        // requireContext() throws if the fragment is not attached when a row binds.
        holder.adapterIconDay.text = Utils().getWeatherStatusIconCode(
            bean.iconDay,
            vpWeatherFragment.requireContext()
        )
        holder.adapterIconNight.text = Utils().getWeatherStatusIconCode(
            bean.iconNight,
            vpWeatherFragment.requireContext()
        )
    }
    
    override fun getItemCount(): Int
    {
        return dataList.size
    }
}
