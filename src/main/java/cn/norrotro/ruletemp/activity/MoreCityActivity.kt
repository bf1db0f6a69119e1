/*
 * Lists the saved cities, newest at the bottom, and lets the user add more through SearchActivity
 * until three are saved. The list is loaded from the stored city list at start and reloaded by
 * refresh() whenever a search returns a city. The returned city is appended to the stored list
 * before the reload. On back, the activity reports whether a refresh happened, so its caller knows
 * whether to reload too.
 */
package cn.norrotro.ruletemp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.adapter.MoreCityAdapter
import cn.norrotro.ruletemp.databean.CityDataBean
import cn.norrotro.ruletemp.utils.OverlapItemDecoration
import cn.norrotro.ruletemp.utils.Utils
import com.gyf.immersionbar.ImmersionBar
import java.util.ArrayList

class MoreCityActivity : AppCompatActivity() {
    private var mAdapter: MoreCityAdapter? = null
    /**
     * Starts false and turns true on the first refresh(). It stays true for the rest of the
     * activity's life and is sent back as "isRefresh".
     */
    private var isRefresh = false
    //搜索页返回新城市时加入保存列表并刷新
    private val addResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if(it.resultCode == RESULT_OK){
            val data = it.data
            if(data != null){
                if(data.getBooleanExtra("isRefresh", false)){
                    val bean = data.getStringExtra("bean")
                    if(!TextUtils.isEmpty(bean)){
                        val cityDataBeans = Utils().getShareCityList(this)
                        val split = bean!!.split("@")
                        cityDataBeans.add(CityDataBean(split[0],split[1]))
                        Utils().setShareCityList(cityDataBeans,this)
                        refresh()
                    }
                }
            }
        }
    }
    /**
     * The adapter keeps this same list object, so refresh() clears and refills it in place rather
     * than replacing it.
     */
    private val mList = ArrayList<CityDataBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_city)
        initView()
        onClick()
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.v_more_city_bar)).statusBarColor(R.color.trans).statusBarDarkFont(true).init()
        mList.addAll(Utils().getShareCityList(this))
        mAdapter = MoreCityAdapter(mList, this)
        val linearLayoutManager = LinearLayoutManager(this)
        // With a reversed layout, item 0 is drawn at the bottom and later items stack above it.
        linearLayoutManager.reverseLayout = true
        // 50 dp is converted to pixels for the current screen density.
        val overlapItemDecoration = OverlapItemDecoration(Utils().dp2px(this, 50f))
        findViewById<RecyclerView>(R.id.rv_more_city_content).addItemDecoration(overlapItemDecoration)
        findViewById<RecyclerView>(R.id.rv_more_city_content).apply {
            layoutManager = linearLayoutManager
            adapter = mAdapter
        }
        // Three saved cities is the cap. At or above it, the add row is hidden so SearchActivity
        // cannot be opened.
        if(mList.size >= 3) findViewById<LinearLayout>(R.id.ly_more_city_add).visibility = View.GONE
    }

    private fun onClick(){
        //返回键
        findViewById<ImageView>(R.id.iv_more_city_back).setOnClickListener {
            onBackPressed()
        }
        //添加
        findViewById<LinearLayout>(R.id.ly_more_city_add).setOnClickListener{
            addResult.launch(Intent(this, SearchActivity::class.java))
        }
    }

    //刷新数据
    fun refresh(){
        mList.clear()
        mList.addAll(Utils().getShareCityList(this))
        // A full notify is needed because the whole list was replaced.
        mAdapter?.notifyDataSetChanged()
        isRefresh = true
        // Unlike initView, this also shows the row again when the count drops below three.
        if(mList.size >= 3) findViewById<LinearLayout>(R.id.ly_more_city_add).visibility = View.GONE else findViewById<LinearLayout>(R.id.ly_more_city_add).visibility = View.VISIBLE
    }

    /**
     * The system back and the back icon both leave here, returning isRefresh.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isRefresh", isRefresh)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
        // Both exits reach finish(), either directly or through super.onBackPressed(), so the
        // slide animation always plays.
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }
}
