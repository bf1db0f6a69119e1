/*
 * Robolectric tests of the compass. A synthetic rotation-vector event must turn the rose and
 * update the degree and cardinal-direction labels, and the sensor listener must be registered only
 * while the activity is resumed. Without the sensor a toast appears, and with the
 * INSTRUMENTED_TEST extra no listener is registered. The pure tests check how MathUtils offsets
 * the azimuth for each display rotation and how Azimuth normalises degrees into 45° sectors.
 */
package cn.norrotro.ruletemp

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import cn.norrotro.ruletemp.activity.CompassActivity
import cn.norrotro.ruletemp.compassutils.Azimuth
import cn.norrotro.ruletemp.compassutils.CardinalDirection
import cn.norrotro.ruletemp.compassutils.DisplayRotation
import cn.norrotro.ruletemp.compassutils.MathUtils
import cn.norrotro.ruletemp.compassutils.RotationVector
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
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class CompassTest {

    /** The rotation vector of a device lying flat, turned counter-clockwise by the angle. */
    private fun turned(degrees: Double): RotationVector {
        // This is a unit quaternion about the z axis with vector part (0, 0, sin(θ/2)); the event
        // passes 0 as its fourth value. For 90° this gives z = sin 45°, about 0.7071.
        val half = Math.toRadians(degrees) / 2
        return RotationVector(0f, 0f, sin(half).toFloat())
    }

    @Test
    fun aRotationVectorEventTurnsTheRoseAndShowsDegreesAndDirection() {
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(sensors).addSensor(sensor)
        val controller = Robolectric.buildActivity(CompassActivity::class.java).setup()
        val compass = controller.get()
        // The activity itself is the registered listener.
        assertTrue(shadowOf(sensors).hasListener(compass))

        // Both headings show in full on the screen, the second as it follows the first.
        for ((turn, degrees, direction) in listOf(Triple(90.0, "270°", "西"), Triple(-45.0, "45°", "东北"))) {
            val vector = turned(turn)
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(vector.x, vector.y, vector.z, 0f)).build()
            )
            shadowOf(Looper.getMainLooper()).idle()
            for ((id, text) in listOf(R.id.status_degrees_text to degrees, R.id.status_cardinal_direction_text to direction)) {
                val label = compass.findViewById<TextView>(id)
                assertEquals(text, label.text)
                // Each label must be shown and at least as wide as its measured text, so that
                // nothing is clipped.
                assertTrue("$text shows", label.isShown && label.width >= label.paint.measureText(text).toInt())
            }
        }
        // After the second event the rose is rotated by the negative azimuth, within half a
        // degree.
        assertEquals(-45f, compass.findViewById<ImageView>(R.id.compass_rose_image).rotation, 0.5f)

        // The sensor stops while the compass is paused and runs again when it resumes.
        controller.pause()
        assertFalse(shadowOf(sensors).hasListener(compass))
        controller.resume()
        assertTrue(shadowOf(sensors).hasListener(compass))
    }

    @Test
    fun withoutTheSensorAToastAndForInstrumentedTestsNoListener() {
        Robolectric.buildActivity(CompassActivity::class.java).setup()
        assertEquals("旋转矢量传感器不可用", ShadowToast.getTextOfLatestToast())

        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        val intent = Intent(RuntimeEnvironment.getApplication(), CompassActivity::class.java).putExtra("INSTRUMENTED_TEST", true)
        val compass = Robolectric.buildActivity(CompassActivity::class.java, intent).setup().get()
        assertFalse(shadowOf(sensors).hasListener(compass))
    }

    @Test
    fun theAzimuthFollowsTheDisplayRotation() {
        // The same 90° turn under each display rotation adds 90° per quarter-turn, modulo 360.
        val expected = mapOf(
            DisplayRotation.ROTATION_0 to 270f,
            DisplayRotation.ROTATION_90 to 0f,
            DisplayRotation.ROTATION_180 to 90f,
            DisplayRotation.ROTATION_270 to 180f
        )
        for ((rotation, degrees) in expected) {
            val azimuth = MathUtils.calculateAzimuth(turned(90.0), rotation).degrees
            // A result just under 360 is shifted down by 360, so that 359.9 compares with 0 within
            // the tolerance.
            assertEquals(rotation.name, degrees, if (azimuth > 359.5f) azimuth - 360f else azimuth, 0.5f)
        }
    }

    @Test
    fun degreesAreNormalisedAndEachDirectionCoversFortyFiveDegrees() {
        // Degrees wrap into the range 0 to 360: -90 becomes 270, and 370 becomes 10.
        assertEquals(270f, Azimuth(-90f).degrees)
        assertEquals(10f, Azimuth(370f).degrees)
        // Each direction covers 45° centred on itself, with north wrapping from 337.5 to 22.5. The
        // lower edge belongs to the sector, so 22.5 is northeast and 337.5 is north.
        val cases = mapOf(
            0f to CardinalDirection.NORTH, 22.4f to CardinalDirection.NORTH, 22.5f to CardinalDirection.NORTHEAST,
            135f to CardinalDirection.SOUTHEAST, 202.5f to CardinalDirection.SOUTHWEST, 337.4f to CardinalDirection.NORTHWEST,
            337.5f to CardinalDirection.NORTH
        )
        for ((degrees, direction) in cases) assertEquals("$degrees", direction, Azimuth(degrees).cardinalDirection)
    }
}
