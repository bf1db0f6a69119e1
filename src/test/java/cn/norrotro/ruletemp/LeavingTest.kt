/*
 * Checks on the main screen's interstitial and exit flow. Opening the screen requests one
 * interstitial per day and stores today's date under ad_day in the data preferences. Back requests
 * another interstitial and opens an exit dialog whose exit button is enabled only after time
 * passes. Cancelling keeps the activity, a held key opens no second dialog, and exit finishes the
 * activity.
 */
package cn.norrotro.ruletemp

import android.content.Context
import android.view.KeyEvent
import android.widget.TextView
import cn.hhw.da.core.DaStar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LeavingTest {
    /**
     * This counter is compared with a baseline taken at the start, not with zero.
     */
    private fun asked() = DaStar.get().interstitialRequests

    @Test
    fun todaysAdIsAskedOnceAndBackOpensTheExitDialog() {
        val before = asked()
        val main = startMain()
        assertEquals(before + 1, asked())
        // The day is stored as yyyy-MM-dd in China's locale.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()),
            main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("ad_day", ""))
        // A second start on the same day makes no further request.
        startMain()
        assertEquals(before + 1, asked())

        // Back is consumed, returning true, and makes one more request.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(before + 2, asked())
        // Other keys, such as volume, are left to the system.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val exit = dialog.findViewById<TextView>(R.id.btn_exit)
        assertFalse(exit.isEnabled)
        passTime(1)
        assertTrue(exit.isEnabled)
        dialog.findViewById<TextView>(R.id.btn_enter).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        // A held key opens no second dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1))
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // A fresh press after the dialog was closed opens a new dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(dialog, second)
        passTime(1)
        second.findViewById<TextView>(R.id.btn_exit).performClick()
        assertFalse(second.isShowing)
        assertTrue(main.isFinishing)
    }
}
