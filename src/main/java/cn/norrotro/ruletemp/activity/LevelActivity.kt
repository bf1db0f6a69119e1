package cn.norrotro.ruletemp.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.views.LevelView

import com.gyf.immersionbar.ImmersionBar

/**
 * Moves the bubble of the level view with the accelerometer's x and y, each smoothed by its own
 * low-pass filter. The listener is dropped while the page is paused.
 */
class LevelActivity : AppCompatActivity(), SensorEventListener {

    private lateinit var sensorManager: SensorManager
    private val filterX = LowPassFilter()
    private val filterY = LowPassFilter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level)
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.v_level_bar))
            .statusBarColor(R.color.trans)
            .statusBarDarkFont(true)
            .init()
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        findViewById<ImageView>(R.id.iv_level_back).setOnClickListener {
            finish()
        }
        DaStar.get().getDaBlsAd(this, "hight", 90, "containerid", "FL_level")
    }

    override fun onResume() {
        super.onResume()
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_FASTEST)
        }
    }

    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The sensor's y grows toward the top edge, the view's toward the bottom.
        findViewById<LevelView>(R.id.lv_level).updateBubbleCoordinates(
            filterX.filter(event.values[0]),
            filterY.filter(-event.values[1])
        )
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }
}
