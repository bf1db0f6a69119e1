/*
 * Toggles the camera torch from a SwitchButton. The switch's callback first checks that the device
 * reports a flash. It creates the CameraManager on first use, then sets torch mode on camera "0".
 * Only after that succeeds does it swap the status image. On any failure it shows a toast and
 * forces the switch off. onDestroy turns the torch off if the manager was ever created.
 * set22Light, a separate path through the old Camera API, is not wired to the switch here.
 */
package cn.norrotro.ruletemp.activity

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.hhw.da.core.DaStar
import cn.norrotro.ruletemp.R
import cn.norrotro.ruletemp.views.SwitchButton

import com.gyf.immersionbar.ImmersionBar

class FlashlightActivity : AppCompatActivity() {

    /**
     * Holds the camera that set22Light opened, until set22Light(false) releases it and sets this
     * back to null.
     */
    private var mCamera:Camera? = null
    /**
     * Created on the first toggle that passes the flash check; it stays null otherwise, which
     * onDestroy relies on.
     */
    private var manager:CameraManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flashlight)
        initView()
        onClick()
        DaStar.get().getDaBlsAd(
            this,
            "hight",
            90,
            "containerid",
            "FL_flsh"
        )
    }

    private fun initView(){
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.v_flashlight_bar))
            .statusBarColor(R.color.trans)
            .statusBarDarkFont(true)
            .init()
    }

    private fun onClick(){
        findViewById<ImageView>(R.id.iv_flashlight_back)
            .setOnClickListener {
                finish()
            }

        val checkBoxCall = object : SwitchButton.CheckBoxCall{
            override fun check(isOn: Boolean) {
                // Checked on every toggle before the camera service is touched. On a device
                // without a flash, the status image stays as it was.
                if(!hasFlashlight()){
                    Toast.makeText(applicationContext,"该设备没有闪光灯",Toast.LENGTH_SHORT).show()
                    findViewById<SwitchButton>(R.id.sb_flashlight).setDefOn(false)
                    return
                }
                if (manager == null){
                    manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
                }

                // Camera id "0" is used as the torch target. When it has no flash or another app
                // holds it, the switch is forced back to off as well.
                try {
                    manager!!.setTorchMode("0",isOn)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext,"无法打开闪光灯",Toast.LENGTH_SHORT).show()
                    findViewById<SwitchButton>(R.id.sb_flashlight).setDefOn(false)
                    return
                }
                // Reached only when setTorchMode did not throw, so the image changes only after
                // the torch call went through.
                findViewById<ImageView>(R.id.iv_flashlight_status).setImageResource(
                    if (isOn) R.drawable.flashlight_on else R.drawable.flashlight_off
                )
            }
        }

        // Toggles do nothing until this callback is attached.
        findViewById<SwitchButton>(R.id.sb_flashlight).setCheckBoxCall(checkBoxCall)

    }

    //判断手机是否支持闪光灯
    private fun hasFlashlight(): Boolean {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Turning on opens the default camera, sets torch flash mode and keeps the camera in mCamera.
     * Turning off dereferences mCamera, so it must follow a call with true.
     */
    private fun set22Light(isOn:Boolean){
        if (isOn){
            mCamera = Camera.open()
            val param = mCamera!!.parameters
            param.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            mCamera!!.parameters = param
        }else{
            val param = mCamera!!.parameters
            param.flashMode = Camera.Parameters.FLASH_MODE_OFF
            mCamera!!.parameters = param
            mCamera!!.release()
            mCamera = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns the torch off on exit, but only if it was ever toggled, because manager stays null
        // until then. A camera that refused the switch refuses this too, and that is ignored.
        runCatching { manager?.setTorchMode("0",false) }
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including the back arrow, so leaving always uses the
        // right_in/right_out transition.
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

}
