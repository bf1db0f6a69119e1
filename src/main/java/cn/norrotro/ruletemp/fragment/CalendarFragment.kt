/*
 * Shows a month calendar and, for the chosen day, its lunar date and almanac details scraped from
 * a web page. Each date change writes the year-month header and the lunar text, stores the
 * formatted day in date, and calls getLunarDesc. getLunarDesc hides the details panel and scrapes
 * two tables on a new thread. It posts the results back to the UI thread, where date is compared
 * with the fetched day so that late answers for an earlier selection are dropped.
 */
package cn.norrotro.ruletemp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.adapter.LunarDescAdapter
import cn.norrotro.ruletemp.databean.LunarDestBean
import cn.norrotro.ruletemp.utils.HttpUtils

import com.gyf.immersionbar.ImmersionBar
import com.necer.calendar.Miui10Calendar
import com.necer.utils.CalendarUtil

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class CalendarFragment: Fragment() {
    /**
     * Holds the selected day as yyyy年MM月dd日. It is written in the change listener and read only
     * inside runOnUiThread blocks, so it is always read on the UI thread.
     */
    private lateinit var date:String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  =inflater.inflate(R.layout.fm_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        onClick()
        DaStar.get().getDaBlsAd(requireActivity(),"hight",90,"containerid","FL_caara")
    }

    private fun initView(){
        ImmersionBar.with(this).statusBarView( requireView().findViewById<View>(R.id.v_calendar_bar))
            .statusBarColor(R.color.trans).statusBarDarkFont(true).init()

        requireView().findViewById<Miui10Calendar>(R.id.miui10Calendar).setOnCalendarChangedListener { _, year, month, localDate ->
            requireView().findViewById<TextView>(R.id.tv_calendar_local_date_result).text ="${year}年${month}月"
          // When localDate is null, only the header changes; the lunar fields and details keep the
          // previous day's content.
          if (localDate!=null){
              val calendar = CalendarUtil.getCalendarDate(localDate)
              val lunar = calendar.lunar
              // The same string is shown and also passed to getLunarDesc as the page name in the
              // URL, so changing its format changes which page is requested.
              date ="${localDate.toString("yyyy年MM月dd日")}"
              requireView().findViewById<TextView>(R.id.tv_calendar_data).text = "${lunar.chineseEra}${lunar.animals}年 $date"
              requireView().findViewById<TextView>(R.id.tv_calendar_lunar).text = "${lunar.lunarMonthStr}${lunar.lunarDayStr}"
              getLunarDesc(date)
          }
        }
    }

    private fun onClick(){//箭头的点击事件
        requireView().findViewById<ImageView>(R.id.iv_calendar_last).setOnClickListener {
            requireView().findViewById<Miui10Calendar>(R.id.miui10Calendar).toLastPager()
        }
        requireView().findViewById<ImageView>(R.id.iv_calendar_next).setOnClickListener {
            requireView().findViewById<Miui10Calendar>(R.id.miui10Calendar).toNextPager()
        }
    }

    private fun getLunarDesc(data:String){
        // The panel is hidden before the fetch so that the previous day's details do not stay
        // visible. It becomes visible again only if the second table yields at least one entry.
        requireView().findViewById<LinearLayout>(R.id.ly_calendar_lunar_desc).visibility= View.GONE

        Thread{
            try {
                // Jsoup's get() blocks on the network, which is why it runs on a separate Thread.
                val document: Document = Jsoup.connect(HttpUtils.serverAddress("https://www.toolfk.com/run/online-laohuangli/$data.html")).get()
               val divEl  = document.select("div.view.m20.layui-form")
                val tables  = divEl.select("table.layui-table")
                // If the page lacks the div or either table, the index access throws and the catch
                // below only prints it, so the panel stays hidden.
                val table_one = tables[0].select("tr")

                for (one  in table_one){
                    val tds = one.select("td")
                    val the_td_size = tds.size
                    for (i in 0 until the_td_size){
                        // In the first table, the cell after a "宜" or "忌" label holds its text.
                        // Like the panel, it is shown only while its day is still selected and
                        // the page still has its view.
                        if (tds[i].text()=="宜"){
                            requireActivity().runOnUiThread {
                                if (date==data) view?.findViewById<TextView>(R.id.tv_calendar_suitable)?.text = tds[i+1].text()
                            }
                        }
                        if (tds[i].text()=="忌"){
                            requireActivity().runOnUiThread {
                                if (date==data) view?.findViewById<TextView>(R.id.tv_calendar_avoid)?.text = tds[i+1].text()
                            }
                        }
                    }
                }

                // A 4-cell row adds two label/value pairs, a 2-cell row adds one, and rows of any
                // other width are skipped. For example, rows of 4, 2 and 3 cells give three
                // entries.
                val lunarDestList = ArrayList<LunarDestBean>()
                val table_two = tables[1].select("tr")
                for (two in table_two){
                    val tds = two.select("td")
                    if (tds.size==4){
                        lunarDestList.add(LunarDestBean(tds[0].text(),tds[1].text()))
                        lunarDestList.add(LunarDestBean(tds[2].text(),tds[3].text()))
                    }
                    if (tds.size==2){
                        lunarDestList.add(LunarDestBean(tds[0].text(),tds[1].text()))
                    }
                }
                if (lunarDestList.size!=0){
                    requireActivity().runOnUiThread {
                        // The fetch runs on a background thread, so the user may have picked
                        // another day, or left, before it finishes. The table and the panel are
                        // shown only if the result still belongs to the selected day.
                        if (date==data) view?.findViewById<RecyclerView>(R.id.rv_calendar_lunar)?.run {
                            // A one-column staggered grid shows the entries as a vertical list,
                            // and the new adapter replaces any list from an earlier day.
                            layoutManager =StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                            adapter = LunarDescAdapter(lunarDestList)
                            requireView().findViewById<LinearLayout>(R.id.ly_calendar_lunar_desc).visibility= View.VISIBLE
                        }
                    }
                }

            }catch (e: Exception){
                // Network or parsing failures are only printed, and any suitable or avoid text
                // from an earlier day is left as it was.
                e.printStackTrace()
            }
        }.start()
    }


}
