package cn.norrotro.ruletemp.compassutils

/** The first three values (x, y, z) of a rotation-vector sensor event. */
data class RotationVector(val x: Float, val y: Float, val z: Float)
