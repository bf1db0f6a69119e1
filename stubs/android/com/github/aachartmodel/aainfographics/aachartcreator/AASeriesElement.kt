/*
 * Stand-in for AAChartCore's series: its name, line width, colour and values.
 */
package com.github.aachartmodel.aainfographics.aachartcreator

class AASeriesElement {
    var name = ""
        private set
    var lineWidth = 1f
        private set
    var color = "#000000"
        private set
    var data: Array<*> = emptyArray<Any>()
        private set

    fun name(name: String) = apply { this.name = name }
    fun lineWidth(width: Float) = apply { lineWidth = width }
    fun color(color: String) = apply { this.color = color }
    fun fillColor(fill: Any) = this
    fun data(data: Array<*>) = apply { this.data = data }
}
