package cn.norrotro.ruletemp

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The start, as the README runs it: the manifest's launcher activity in Robolectric, with the
 * replacement server of stubs/ running and HttpUtils pointed at it. Once the first screen's data has
 * arrived, it prints the texts of the views that show on a phone's screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    private fun shownTexts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = TestServer.whileHeld { Robolectric.buildActivity(launcher, launch).setup().get() }
        waitUntil("the first screen's data") {
            listOf(R.id.tv_temp_switch_temp, R.id.tv_humidity_humidity).all {
                activity.findViewById<TextView>(it).text.isNotEmpty()
            }
        }
        println("${launcher.simpleName}, data from ${TestServer.url}:")
        shownTexts(activity.window.decorView).forEach { println("  $it") }
    }
}
