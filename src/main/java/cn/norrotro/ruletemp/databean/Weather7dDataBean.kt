/*
 * One forecast day: date, max and min temperature, day and night icons and texts.
 */
package cn.norrotro.ruletemp.databean

class Weather7dDataBean(
    val fxDate: String,
    val tempMax: Int,
    val tempMin: Int,
    val iconDay: Int,
    val iconNight: Int,
    val textDay: String,
    val textNight: String
)
