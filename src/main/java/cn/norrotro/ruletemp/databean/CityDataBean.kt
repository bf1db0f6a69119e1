package cn.norrotro.ruletemp.databean

/**
 * A saved city: its name and the location the weather API is asked for. temp and icon hold its
 * current weather once loaded; empty and -1 mean not loaded yet.
 */
class CityDataBean(val name: String, val location: String) {
    var temp: String = ""
    var icon: Int = -1
}
