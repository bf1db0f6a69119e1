/*
 * The screen's four quarter-turn rotations, by which calculateAzimuth remaps the sensor axes.
 */
package cn.norrotro.ruletemp.compassutils

enum class DisplayRotation {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
