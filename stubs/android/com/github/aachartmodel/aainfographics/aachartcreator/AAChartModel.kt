/*
 * Stand-in for the AAChartCore chart library (a WebView chart renderer that no registry serves):
 * the chart model, keeping what AAChartView draws (categories, series, background).
 */
package com.github.aachartmodel.aainfographics.aachartcreator

enum class AAChartType { Areaspline }

class AAChartModel {
    var categories: Array<String> = emptyArray()
        private set
    var series: Array<AASeriesElement> = emptyArray()
        private set
    var backgroundColor: Int = 0
        private set

    fun chartType(type: AAChartType) = this
    fun title(title: String) = this
    fun subtitle(subtitle: String) = this
    fun yAxisTitle(title: String) = this
    fun xAxisGridLineWidth(width: Number) = this
    fun xAxisTickInterval(interval: Number) = this
    fun yAxisGridLineWidth(width: Number) = this
    fun yAxisLineWidth(width: Number) = this
    fun backgroundColor(color: Int) = apply { backgroundColor = color }
    fun markerRadius(radius: Number) = this
    fun gradientColorEnable(enable: Boolean) = this
    fun categories(categories: Array<String>) = apply { this.categories = categories }
    fun legendEnabled(enabled: Boolean) = this
    fun series(series: Array<AASeriesElement>) = apply { this.series = series }
}
