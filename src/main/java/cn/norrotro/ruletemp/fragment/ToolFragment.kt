/*
 * Inflates the tools tab, makes its status bar transparent with dark text over a placeholder view,
 * hooks four cards to start their activities with a slide transition, and requests an ad into the
 * FL_tool container.
 */
package cn.norrotro.ruletemp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.activity.CompassActivity
import cn.norrotro.ruletemp.activity.FlashlightActivity
import cn.norrotro.ruletemp.activity.LevelActivity
import cn.norrotro.ruletemp.activity.RulerActivity

import com.gyf.immersionbar.ImmersionBar

/**
 * The tools tab: each card opens its tool page.
 */
class ToolFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fm_tool, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).statusBarView(requireView().findViewById<View>(R.id.v_tool_bar))
            .statusBarColor(R.color.trans).statusBarDarkFont(true).init()
        onClick()
        DaStar.get().getDaBlsAd(requireActivity(), "hight", 90, "containerid", "FL_tool")
    }

    private fun onClick() {
        // Card id to the activity it opens. A new tool needs an entry here and a card with that id
        // in fm_tool, otherwise findViewById returns null and setting the listener throws.
        val pages = mapOf(
            R.id.cv_tool_compass to CompassActivity::class.java,
            R.id.cv_tool_flashlight to FlashlightActivity::class.java,
            R.id.cv_tool_level to LevelActivity::class.java,
            R.id.cv_tool_ruler to RulerActivity::class.java
        )
        for ((id, page) in pages) {
            requireView().findViewById<CardView>(id).setOnClickListener {
                startActivity(Intent(requireContext(), page))
                // Runs right after startActivity so the new page slides in with left_in and
                // left_out; LevelActivity plays right_in and right_out when it finishes.
                requireActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out)
            }
        }
    }
}
