/*
 * Shows each life-index entry as a title made of its name and category joined by a full-width
 * colon, with the entry's text on the line below. Rows are read by position straight from the list
 * passed in.
 */
package cn.norrotro.ruletemp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.databean.WeatherIndicesDataBean

/**
 * @description : 生活指数列表适配器
 */

class IndicesAdapter(
    private val dataList: ArrayList<WeatherIndicesDataBean>
) : RecyclerView.Adapter<IndicesAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapterTitle: TextView = view.findViewById(R.id.tv_item_indices_title)
        val adapterDesc: TextView = view.findViewById(R.id.tv_item_indices_desc)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_indices, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        // For example, name "A" and category "B" produce the title "A：B".
        holder.adapterTitle.text = bean.name + "：" + bean.category
        holder.adapterDesc.text = bean.text
    }

    /**
     * The count follows the backing list directly, so whoever changes that list must also notify
     * the adapter.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }
}
