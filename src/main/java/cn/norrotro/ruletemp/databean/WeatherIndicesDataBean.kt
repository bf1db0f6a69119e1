/*
 * One weather index entry: type, name, numeric level, category and text.
 */
package cn.norrotro.ruletemp.databean

class WeatherIndicesDataBean(
    val type: Int,
    val name: String,
    val level: Int,
    val category: String,
    val text: String
)
