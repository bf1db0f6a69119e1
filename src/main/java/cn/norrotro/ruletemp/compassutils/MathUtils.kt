package cn.norrotro.ruletemp.compassutils

import android.hardware.SensorManager

object MathUtils {

    /**
     * The azimuth of the device's heading: the rotation matrix of the vector, remapped so that
     * the axes follow the screen in its current rotation, then the orientation's first angle.
     */
    fun calculateAzimuth(rotationVector: RotationVector, displayRotation: DisplayRotation): Azimuth {
        val rotationMatrix = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(
            rotationMatrix,
            floatArrayOf(rotationVector.x, rotationVector.y, rotationVector.z)
        )
        val (axisX, axisY) = when (displayRotation) {
            DisplayRotation.ROTATION_0 -> SensorManager.AXIS_X to SensorManager.AXIS_Y
            DisplayRotation.ROTATION_90 -> SensorManager.AXIS_Y to SensorManager.AXIS_MINUS_X
            DisplayRotation.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_MINUS_Y
            DisplayRotation.ROTATION_270 -> SensorManager.AXIS_MINUS_Y to SensorManager.AXIS_X
        }
        val remapped = FloatArray(9)
        SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, remapped)
        val orientation = SensorManager.getOrientation(remapped, FloatArray(3))
        return Azimuth(Math.toDegrees(orientation[0].toDouble()).toFloat())
    }
}
