/*
 * Stand-in for AAChartCore's series: the line width, colour and values that AAChartView draws.
 */
package com.github.aachartmodel.aainfographics.aachartcreator

class AASeriesElement {
    var lineWidth = 1f
        private set
    var color = "#000000"
        private set
    var data: Array<*> = emptyArray<Any>()
        private set

    fun name(name: String) = this
    fun lineWidth(width: Float) = apply { lineWidth = width }
    fun color(color: String) = apply { this.color = color }
    fun fillColor(fill: Any) = this
    fun data(data: Array<*>) = apply { this.data = data }
}
