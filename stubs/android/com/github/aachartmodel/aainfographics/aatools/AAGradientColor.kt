/*
 * Stand-in for AAChartCore's gradient helpers: a gradient is kept as its direction and colours.
 */
package com.github.aachartmodel.aainfographics.aatools

enum class AALinearGradientDirection { ToBottom }

object AAGradientColor {
    fun linearGradient(direction: AALinearGradientDirection, startColor: String, endColor: String): Map<String, Any> =
        mapOf("direction" to direction, "stops" to listOf(startColor, endColor))
}
