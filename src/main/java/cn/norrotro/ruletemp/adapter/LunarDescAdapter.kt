/*
 * Lists calendar details, putting each item's name and description in two text views of
 * item_lunar_desc. The list passed in is used as is, with no copying or filtering.
 */
package cn.norrotro.ruletemp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.databean.LunarDestBean

/**
 * @description : 日历信息列表适配器
 */

class LunarDescAdapter(
    private val dataList: ArrayList<LunarDestBean>
) : RecyclerView.Adapter<LunarDescAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val adapterName: TextView = view.findViewById(R.id.tv_item_lunar_name)
        val adapterDesc: TextView = view.findViewById(R.id.tv_item_lunar_desc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lunar_desc, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding only copies the two strings, so a recycled row shows exactly the item at its new
     * position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        holder.adapterName.text = bean.itemName
        holder.adapterDesc.text = bean.itemDesc
    }

    /**
     * The count comes straight from the shared list, so changes to that list need a notify call
     * from the caller to show up.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }
}
