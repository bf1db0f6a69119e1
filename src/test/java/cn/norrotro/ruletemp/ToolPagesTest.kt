/*
 * Exercises the flashlight, level and ruler pages using Robolectric shadows for the camera, the
 * sensors and touch input. The flashlight tests set the package manager's flash feature and the
 * camera list, then read the torch mode and the status drawable after each switch click. The level
 * test feeds accelerometer events through the shadow sensor manager, reads the bubble's private
 * coordinates by reflection and uses RateSensorManager to see the rate requested at registration.
 * The ruler test touches the view, then recreates the activity to check that the line and the
 * reading come back.
 */
package cn.norrotro.ruletemp

import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import cn.norrotro.ruletemp.activity.FlashlightActivity
import cn.norrotro.ruletemp.activity.LevelActivity
import cn.norrotro.ruletemp.activity.RulerActivity
import cn.norrotro.ruletemp.views.LevelView
import cn.norrotro.ruletemp.views.RulerView
import cn.norrotro.ruletemp.views.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class ToolPagesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theSwitchTurnsTheTorchOnAndOffAndLeavingTurnsItOff() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val cameras = app.getSystemService(CameraManager::class.java)
        // The page is expected to drive camera "0", so that id is the one registered here and
        // queried below.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val controller = Robolectric.buildActivity(FlashlightActivity::class.java).setup()
        val page = controller.get()
        val switch = page.findViewById<SwitchButton>(R.id.sb_flashlight)
        val status = page.findViewById<ImageView>(R.id.iv_flashlight_status)

        switch.performClick()
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        // The status image is identified by the resource id its drawable was created from.
        assertEquals(R.drawable.flashlight_on, shadowOf(status.drawable).createdFromResId)
        switch.performClick()
        assertFalse(shadowOf(cameras).getTorchMode("0"))
        assertEquals(R.drawable.flashlight_off, shadowOf(status.drawable).createdFromResId)

        switch.performClick()
        // The torch is left on when the activity is destroyed, so the destroy path must be the one
        // that turns it off.
        controller.pause().stop().destroy()
        assertFalse(shadowOf(cameras).getTorchMode("0"))
    }

    @Test
    fun withoutAFlashOrWhenCameraZeroRefusesTheSwitchIsForcedOff() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false)
        val page = Robolectric.buildActivity(FlashlightActivity::class.java).setup().get()
        val switch = page.findViewById<SwitchButton>(R.id.sb_flashlight)
        switch.performClick()
        assertEquals("该设备没有闪光灯", ShadowToast.getTextOfLatestToast())
        // isOn false shows the switch was pushed back off after the click, not just left to show
        // the toast.
        assertFalse(switch.isOn)

        // A flash on the device, but camera "0" refuses the torch: no crash, on the switch or on leaving.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        // This test registers no camera, so the torch request for camera "0" cannot succeed even
        // though the flash feature is now reported.
        val controller = Robolectric.buildActivity(FlashlightActivity::class.java).setup()
        val refused = controller.get().findViewById<SwitchButton>(R.id.sb_flashlight)
        refused.performClick()
        assertEquals("无法打开闪光灯", ShadowToast.getTextOfLatestToast())
        assertFalse(refused.isOn)
        // Destroying the activity after the refusal must not throw either.
        controller.pause().stop().destroy()
    }

    @Test
    fun aTiltMovesTheBubbleToTheRaisedEdgesWhileThePageIsShown() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(sensor)
        // rate is a static field with no resetter, so it is cleared here. Only a registration
        // during this setup can then set it.
        RateSensorManager.rate = -1
        val controller = Robolectric.buildActivity(LevelActivity::class.java).setup()
        // The filter moves 1% a reading: only the fastest rate settles it within about a second.
        assertEquals(SensorManager.SENSOR_DELAY_FASTEST, RateSensorManager.rate)
        val level = controller.get().findViewById<LevelView>(R.id.lv_level)
        // The bubble's position is private to LevelView, so it is read by reflection.
        val bubbleX = LevelView::class.java.getDeclaredField("bubbleX").apply { isAccessible = true }
        val bubbleY = LevelView::class.java.getDeclaredField("bubbleY").apply { isAccessible = true }
        // Right edge and top edge raised: gravity's reaction shows on +x and +y.
        val event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(3f, 3f, 8.8f)).build()

        // One hundred identical readings give the filter time to approach its target, as the
        // comment below works out.
        repeat(100) { shadowOf(sensors).sendSensorEventToListeners(event) }
        // Width 320 px, bubble 30 px: the filtered values near 3 * 0.63, a third of it times a
        // quarter of the width moves the bubble about 50 px from its centred place (145).
        assertTrue(bubbleX.getInt(level) > 145 + 40)
        // The two axes move opposite ways for the same positive reading: a raised top edge means a
        // smaller y, because view y grows downward.
        assertTrue(bubbleY.getInt(level) < 145 - 40)

        controller.pause()
        // The activity itself is the listener, so after pause it must no longer be registered.
        assertFalse(shadowOf(sensors).hasListener(controller.get()))
    }

    @Test
    fun theLineFollowsATouchAndSurvivesRecreation() {
        val controller = Robolectric.buildActivity(RulerActivity::class.java).setup()
        // Recreation replaces the activity and its views, so the ruler is looked up again on each
        // call. A kept reference would point at the old view.
        fun ruler() = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RulerView
        val now = SystemClock.uptimeMillis()
        ruler().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
        // Pixels per millimetre is xdpi / 25.4. For example, with an xdpi of 160 that is about
        // 6.3, so 100 px is about 15.9, which rounds to 16.
        val mm = (100f / (app.resources.displayMetrics.xdpi / 25.4f)).roundToInt()
        assertEquals(100f, ruler().lineX)
        assertEquals(mm, ruler().measureScale)

        // recreate goes through saving and restoring instance state, so the line must survive that
        // round trip.
        controller.recreate()
        assertEquals(100f, ruler().lineX)
        assertEquals(mm, ruler().measureScale)
    }
}
