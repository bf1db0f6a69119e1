/*
 * Fills the profile screen: the app's version name, a feedback dialog, two document pages and an
 * external link. onViewCreated writes the version first and then wires the click handlers in
 * initEvent. Both document cards open TermActivity and differ only in the "type" extra. The link
 * opens only if some installed app can handle it.
 */
package cn.norrotro.ruletemp.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.privacyview.TermActivity

class MeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fm_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv_version_name = requireView().findViewById<TextView>(R.id.tv_version_name)
        // The text is whatever packageName returns, which is empty if the lookup fails.
        tv_version_name.setText(packageName(requireContext()))
        initEvent()
        DaStar.get().getDaBlsAd(requireActivity(), "hight", 90, "containerid","FL_meme")
    }

    private fun initEvent() {
        requireView().findViewById<CardView>(R.id.cd_feed).setOnClickListener {
            // The dialog cannot be cancelled by touching outside or pressing back. Both buttons
            // have empty handlers and only close it.
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("问题反馈")
            builder.setMessage("请发送邮件到 feedback@mail.example")
            builder.setCancelable(false)
            builder.setPositiveButton("确定",
                    DialogInterface.OnClickListener { dialog, which -> })
            builder.setNegativeButton("取消",
                    DialogInterface.OnClickListener { dialog, which ->
                    })
            builder.create().show()
        }


        requireView().findViewById<CardView>(R.id.cd_pri).setOnClickListener {
            // TermActivity gets "Privacy" here and "Term" below in the same "type" extra.
            startActivity(Intent(requireActivity(),TermActivity::class.java).putExtra("type","Privacy"))
        }

        requireView().findViewById<CardView>(R.id.cd_ter).setOnClickListener {
            startActivity(Intent(requireActivity(),TermActivity::class.java).putExtra("type","Term"))
        }

        requireView().findViewById<TextView>(R.id.tv_beian).setOnClickListener {

            // The action string is the same value as Intent.ACTION_VIEW.
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery")
            //验证是否有应用可以接受这个Intent, 防止找不到接收应用时程序的崩溃
            //`resolveActivity​(PackageManager pm) of Intent returns the android.content.ComponentName of the Activity that will best handle Intent.
            val componentName = intent.resolveActivity(requireActivity().packageManager)
            // When no app resolves the link, a short toast is shown instead of starting an
            // activity.
            if (componentName != null) startActivity(intent) else Toast.makeText(requireActivity(),
                    "没有找到可以打开链接的应用程序",
                    Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 通过包管理器获取版本名
     */
    private fun packageName(context: Context): String {
        // Reads this app's own PackageInfo with flags 0 and returns its versionName.
        // NameNotFoundException is printed and the initial empty name is returned.
        val manager = context.packageManager
        var name: String = ""
        try {
            val info = manager.getPackageInfo(context.packageName, 0)
            name = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return name
    }

}
