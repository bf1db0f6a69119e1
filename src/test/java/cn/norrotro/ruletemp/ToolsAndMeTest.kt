/*
 * Checks that the tool tab's cards open their pages and that the me tab shows its version,
 * feedback dialog, terms pages and record link. Each test starts MainActivity, switches tabs by
 * clicking the bottom frames and finds the fragment's view with page. The activities started are
 * taken from the shadow's queue in launch order. The record link is tried first with nothing to
 * open it, then with a registered browser. Finally the project's manifest is read to confirm the
 * queries entry needed on newer Android.
 */
package cn.norrotro.ruletemp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import cn.norrotro.ruletemp.activity.CompassActivity
import cn.norrotro.ruletemp.activity.FlashlightActivity
import cn.norrotro.ruletemp.activity.LevelActivity
import cn.norrotro.ruletemp.activity.RulerActivity
import cn.norrotro.ruletemp.fragment.MeFragment
import cn.norrotro.ruletemp.fragment.ToolFragment
import cn.norrotro.ruletemp.privacyview.TermActivity
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToolsAndMeTest {

    @Test
    fun eachToolCardOpensItsPage() {
        val main = startMain()
        main.findViewById<View>(R.id.fl_main_tool_page).performClick()
        val view = main.page<ToolFragment>()
        // Each entry pairs a card with the activity it must start.
        val pages = mapOf(
            R.id.cv_tool_compass to CompassActivity::class.java,
            R.id.cv_tool_flashlight to FlashlightActivity::class.java,
            R.id.cv_tool_level to LevelActivity::class.java,
            R.id.cv_tool_ruler to RulerActivity::class.java
        )
        for ((card, page) in pages) {
            view.findViewById<CardView>(card).performClick()
            // nextStartedActivity removes the intent it returns, so each check sees only the
            // launch from the card just clicked.
            assertEquals(page.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun meShowsTheVersionFeedbackPrivacyTermsAndRecordQuery() {
        val main = startMain()
        main.findViewById<View>(R.id.fl_main_me_page).performClick()
        val view = main.page<MeFragment>()
        assertEquals("1.0", view.findViewById<TextView>(R.id.tv_version_name).text)

        view.findViewById<CardView>(R.id.cd_feed).performClick()
        val feedback = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("请发送邮件到 feedback@mail.example", feedback.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button must close the dialog. The wait allows for a dismissal that is
        // posted rather than immediate.
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the dismissal") { !feedback.isShowing }

        // Both cards open TermActivity. Only the title tells which text was chosen.
        for ((card, title) in listOf(R.id.cd_pri to "隐私政策", R.id.cd_ter to "用户协议")) {
            view.findViewById<CardView>(card).performClick()
            // Building TermActivity from the intent main started lets that intent's extras decide
            // the title and content.
            val term = Robolectric.buildActivity(TermActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            assertEquals(title, term.findViewById<TextView>(R.id.text_privacy_title).text)
            // Only a minimum length is checked, so the test does not depend on the exact wording
            // of the terms.
            assertTrue(term.findViewById<TextView>(R.id.tv_content).text.length > 20)
        }

        view.findViewById<TextView>(R.id.tv_beian).performClick()
        // When no activity resolves the view intent, the page shows a toast instead of throwing.
        assertEquals("没有找到可以打开链接的应用程序", ShadowToast.getTextOfLatestToast())
        val browse = Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery"))
        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "a.browser"
                name = "a.browser.Main"
            }
        }
        // The fake browser is registered for exactly this intent, so the next click resolves and
        // starts it.
        shadowOf(main.packageManager).addResolveInfoForIntent(browse, browser)
        view.findViewById<TextView>(R.id.tv_beian).performClick()
        assertEquals(browse.data, shadowOf(main).nextStartedActivity.data)
        // From Android 11 on, the browser resolves only for an app that declares the query.
        val manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
        // Attributes are matched by qualified name with name(), which works on this parser's
        // default, non-namespace-aware document.
        val query = "/manifest/queries/intent[action/@*[name()='android:name']='${Intent.ACTION_VIEW}'][data/@*[name()='android:scheme']='https']"
        assertTrue(XPathFactory.newInstance().newXPath().evaluate("boolean($query)", manifest, XPathConstants.BOOLEAN) as Boolean)
    }
}
