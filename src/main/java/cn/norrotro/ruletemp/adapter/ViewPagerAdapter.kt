/*
 * Feeds ViewPager2 a fixed list of already built fragments: page n returns the nth fragment, and
 * the page count is the list size.
 */
package cn.norrotro.ruletemp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(fragmentActivity: FragmentActivity, dataList: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity)
{
    private val mDataList = dataList
    override fun createFragment(position: Int): Fragment
    {
        return mDataList[position]
    }
    
    override fun getItemCount(): Int
    {
        return mDataList.size
    }
}
