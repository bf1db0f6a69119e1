/*
 * Shows search results and, when one is tapped, returns it to the hosting SearchActivity as an
 * activity result. Each row shows name, adm2, adm1 and country joined by full-width commas. The
 * click handler checks the tapped entry against the city list from Utils().getShareCityList. If it
 * matches and type is not 1, a toast appears and the activity stays open. Otherwise the handler
 * sets RESULT_OK with an Intent and finishes the activity.
 */
package cn.norrotro.ruletemp.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.activity.SearchActivity
import cn.norrotro.ruletemp.databean.SearchDataBean
import cn.norrotro.ruletemp.utils.Utils

class SearchAdapter(private val dataList: ArrayList<SearchDataBean>, private val searchActivity: SearchActivity, private val type: Int) :
    RecyclerView.Adapter<SearchAdapter.ViewHolder>()
{
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val adapterBg: FrameLayout = view.findViewById(R.id.fl_item_search_bg)
        val adapterTv: TextView = view.findViewById(R.id.tv_item_search_content)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        val viewHolder = ViewHolder(view)
        
        // The listener is attached once per holder, not on each bind, so it reads adapterPosition
        // at click time to find whichever row the recycled holder now shows.
        viewHolder.adapterBg.setOnClickListener {
            val position = viewHolder.adapterPosition
            val searchBean = dataList[position]
            
            // A city that is already saved is rejected unless type is 1
            var save: Boolean = false
            // Matching is by name alone and the loop does not stop at the first hit, so any saved
            // city with the same name marks the entry as saved.
            Utils().getShareCityList(searchActivity).forEach {
                if (it.name == searchBean.name)
                    save = true
            }
            if (save && type != 1)
            {
                Toast.makeText(searchActivity.applicationContext, "您已添加过该城市", Toast.LENGTH_SHORT).show()
            }
            else
            {
                val data = Intent()
                data.putExtra("isRefresh", true)
                data.putExtra("bean", "${searchBean.name}@${searchBean.lon},${searchBean.lat}")
                // The result is set before finish() so that it is delivered to the caller when the
                // activity closes.
                searchActivity.setResult(Activity.RESULT_OK, data)
                searchActivity.finish()
            }
        }
        
        return viewHolder
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val searchBean = dataList[position]
        holder.adapterTv.text =
            "${searchBean.name}，${searchBean.adm2}，${searchBean.adm1}，${searchBean.country}"
    }
    
    override fun getItemCount() = dataList.size
}
