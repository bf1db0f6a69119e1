package cn.norrotro.ruletemp.privacyview

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.norrotro.ruletemp.R

/**
 * Shows the privacy policy or the terms of use, by the "type" extra ("Privacy" or "Term").
 */
class TermActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term)
        val privacy = intent.getStringExtra("type") == "Privacy"
        findViewById<TextView>(R.id.text_privacy_title).text = if (privacy) "隐私政策" else "用户协议"
        // The texts are strings of the app that R.java does not list, so they are found by name.
        val text = resources.getIdentifier(if (privacy) "privacy_text" else "term_text", "string", packageName)
        findViewById<TextView>(R.id.tv_content).setText(text)
    }
}
