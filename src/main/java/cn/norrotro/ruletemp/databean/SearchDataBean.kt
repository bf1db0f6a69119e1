package cn.norrotro.ruletemp.databean

/**
 * A city of the search lists; type also marks the location entry ("mLocationS", "mLocationO").
 */
class SearchDataBean(
    var name: String,
    val id: String,
    var lat: String,
    var lon: String,
    val adm2: String,
    val adm1: String,
    val country: String,
    var type: String
)
