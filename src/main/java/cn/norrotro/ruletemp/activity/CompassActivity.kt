/*
 * Shows a compass heading from the device's rotation vector sensor. onCreate sets up the layout
 * and status bar, gets the SensorManager and wires the back button. onResume registers this
 * activity as the sensor listener, unless the launching intent marks an instrumented test, and
 * onPause unregisters it. Each rotation vector event is turned into an Azimuth by
 * MathUtils.calculateAzimuth, using the current screen rotation, and passed to the CompassView.
 * Accuracy changes are only logged.
 */
package cn.norrotro.ruletemp.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.Surface
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.compassutils.Azimuth
import cn.norrotro.ruletemp.compassutils.DisplayRotation
import cn.norrotro.ruletemp.compassutils.MathUtils
import cn.norrotro.ruletemp.compassutils.RotationVector
import cn.norrotro.ruletemp.views.CompassView

import com.gyf.immersionbar.ImmersionBar

class CompassActivity : AppCompatActivity(),SensorEventListener {

    /**
     * Assigned in initView, which onCreate runs, so it is ready before onResume or onPause use it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var sensorManager:SensorManager

    /**
     * Key of a Boolean intent extra; when it is true, onResume skips sensor registration.
     */
    private val optionInstrumentedTest = "INSTRUMENTED_TEST"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass)
        // Must run before the activity resumes, because it initializes sensorManager.
        initView()
        onClick()
        DaStar.get().getDaBlsAd(
            this,
            "hight",
            90,
            "containerid",
            "FL_comss"
        )
    }

    override fun onResume() {
        super.onResume()
        if (isInstrumentedTest()){
            Log.i("xwhTag","跳过传感器监听器注册")
        }else{
            registerSensorListener()
        }

    }

    // The sensor runs only while the compass shows; onResume registers the listener again.
    override fun onPause() {
        super.onPause()
        sensorManager.unregisterListener(this)
    }

    private fun initView(){
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.v_compass_bar))
            .statusBarColor(R.color.trans)
            .statusBarDarkFont(true)
            .init()

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

    }
    private fun onClick(){
        findViewById<ImageView>(R.id.iv_compass_back).setOnClickListener {
            finish()
        }
    }

    private fun isInstrumentedTest():Boolean{
        val bundle = this.intent.extras
        // Gives false both when the intent has no extras and when the key is absent.
        return bundle?.getBoolean(optionInstrumentedTest) ?: false
    }

    private fun registerSensorListener(){
        // Null when the device has no rotation vector sensor. Then no listener is registered and
        // the compass is never updated.
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (sensor == null){
            Toast.makeText(this.applicationContext,"旋转矢量传感器不可用",Toast.LENGTH_SHORT).show()
            return
        }

        // FASTEST asks for events as often as the hardware delivers them, and each event updates
        // the view. registerListener returns false when it cannot register.
        val hasSuccess = sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_FASTEST)
        if (!hasSuccess){
            Toast.makeText(this.applicationContext,"无法启用旋转矢量传感器",Toast.LENGTH_SHORT).show()
        }

    }
    private fun setAzimuth(azimuth: Azimuth?){
        findViewById<CompassView>(R.id.cp_compass).setAzimuth(azimuth)
    }
    private fun setSensorAccuracy(accuracy: Int){
        Log.v("xwhTag","传感器精度值 $accuracy")
    }
    /**
     * Activity.display exists only from API 30 (R), so older versions fall back to the deprecated
     * WindowManager.defaultDisplay. Either may give null.
     */
    private fun getDisplayCompat():Display?{
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay
        }else{
            display
        }
    }

    private fun getDisplayRotation():DisplayRotation{
        val display = getDisplayCompat()
        // A null display, or any value other than 90, 180 or 270, maps to ROTATION_0, so the
        // azimuth is computed as if the screen were upright.
        return when (display?.rotation){
            Surface.ROTATION_90 -> DisplayRotation.ROTATION_90
            Surface.ROTATION_180 -> DisplayRotation.ROTATION_180
            Surface.ROTATION_270 -> DisplayRotation.ROTATION_270
            else ->DisplayRotation.ROTATION_0
        }
    }
    private fun updateCompass(event: SensorEvent){
        // Only the x, y and z components of the rotation vector are used; any further values in
        // the event are ignored.
        val rotationVector = RotationVector(event.values[0],event.values[1],event.values[2])
        // The screen rotation is read again on every event, so turning the device to landscape
        // changes the heading from the next sample on.
        setAzimuth(
            MathUtils.calculateAzimuth(rotationVector,getDisplayRotation())
        )
    }
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type==Sensor.TYPE_ROTATION_VECTOR){
            updateCompass(event)
        }else{
            Log.w("xwhTag","意外传感器改变事件类型 ${event.sensor.type}")
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (sensor.type==Sensor.TYPE_ROTATION_VECTOR){
            setSensorAccuracy(accuracy)
        }else{
            Log.w("xwhTag","意外的准确性改变了类型事件 ${sensor.type}")
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including the back arrow, so leaving always uses the
        // right_in/right_out transition.
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }
}
