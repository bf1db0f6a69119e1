/*
 * A replacement, on this machine, for the two outside services the app reads: the QWeather web
 * API (/v2/city/..., /v7/...) and the almanac web page (/run/online-laohuangli/<date>.html).
 * It answers from the city table in stubs/server/cities.tsv: the weather of a city is worked out
 * from the city's climate figures, the date and the hour, and the almanac from the served
 * cn.6tail:lunar library. Start it alone with
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=cn.norrotro.ruletemp.server.WeatherServerKt -Dexec.args=8080
 */
package cn.norrotro.ruletemp.server

import com.nlf.calendar.Solar
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.Executor
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt

class City(val fields: List<String>) {
    val name = fields[0]
    val id = fields[1]
    val lat = fields[2].toDouble()
    val lon = fields[3].toDouble()
    val meanTemp = fields[8].toDouble()
    val swing = fields[9].toDouble()
    val humidity = fields[10].toInt()
    val aqi = fields[11].toInt()

    fun toJson() = JSONObject().apply {
        listOf("name", "id", "lat", "lon", "adm2", "adm1", "country", "type").forEachIndexed { i, key -> put(key, fields[i]) }
    }
}

class WeatherServer(cityFile: File = File("stubs/server/cities.tsv")) {
    val cities = cityFile.readLines(Charsets.UTF_8).filter { it.isNotBlank() && !it.startsWith("#") }.map { City(it.split("\t")) }

    /** Starts answering on the port (0: a free one); executor, when given, runs each exchange. */
    fun start(port: Int, executor: Executor? = null): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.executor = executor
        server.createContext("/") { exchange ->
            val (type, body) = try {
                answer(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                "application/json" to JSONObject().put("code", "500").toString()
            }
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    private fun answer(exchange: HttpExchange): Pair<String, String> {
        val path = exchange.requestURI.path
        if (path.startsWith("/run/online-laohuangli/")) {
            return "text/html" to almanacPage(path.substringAfterLast('/').removeSuffix(".html"))
        }
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        return "application/json" to api(path, query).toString()
    }

    /** The JSON answer of one API path; "code" follows the API: 200, 401 without a key, 404 unknown. */
    fun api(path: String, query: Map<String, String>, now: LocalDateTime = LocalDateTime.now()): JSONObject {
        if (query["key"].isNullOrEmpty()) return JSONObject().put("code", "401")
        if (path == "/v2/city/top") {
            val list = cities.take(query["number"]?.toIntOrNull() ?: 10).map { it.toJson() }
            return JSONObject().put("code", "200").put("topCityList", JSONArray(list))
        }
        if (path == "/v2/city/lookup") {
            val text = query["location"] ?: ""
            val found = cities.filter { text.isNotEmpty() && it.name.contains(text) }.map { it.toJson() }
            return if (found.isEmpty()) JSONObject().put("code", "404")
            else JSONObject().put("code", "200").put("location", JSONArray(found))
        }
        val city = findCity(query["location"] ?: "") ?: return JSONObject().put("code", "404")
        val ok = JSONObject().put("code", "200").put("updateTime", now.format(TIME))
        return when (path) {
            "/v7/weather/now" -> ok.put("now", now(city, now))
            "/v7/weather/24h" -> ok.put("hourly", JSONArray((0 until 24).map { hour(city, now.truncatedTo(ChronoUnit.HOURS).plusHours(it.toLong())) }))
            "/v7/weather/15d" -> ok.put("daily", JSONArray((0 until 15).map { day(city, now.toLocalDate().plusDays(it.toLong())) }))
            "/v7/air/now" -> ok.put("now", air(city, now.toLocalDate()))
            "/v7/indices/1d" -> ok.put("daily", JSONArray(indices(city, now)))
            else -> JSONObject().put("code", "404")
        }
    }

    /** A city id of the table, or "lon,lat" answered for the nearest city. */
    fun findCity(location: String): City? {
        cities.firstOrNull { it.id == location }?.let { return it }
        val parts = location.split(",").mapNotNull { it.trim().toDoubleOrNull() }
        if (parts.size != 2) return null
        return cities.minByOrNull { (it.lon - parts[0]) * (it.lon - parts[0]) + (it.lat - parts[1]) * (it.lat - parts[1]) }
    }

    /** Seasonal mean of the day (coldest in mid-January) plus the swing of the hour (warmest at 15:00). */
    fun temperature(city: City, time: LocalDateTime): Int {
        val season = -cos(2 * PI * (time.dayOfYear - 15) / 365.0) * city.swing
        val daily = cos(2 * PI * (time.hour - 15) / 24.0) * 4
        return (city.meanTemp + season + daily).roundToInt()
    }

    /** A weather code for the city and day: the same every time it is asked. */
    private fun icon(city: City, date: LocalDate, night: Boolean): Int {
        val seed = abs((city.id + date).hashCode()) % 10
        val cold = temperature(city, date.atTime(12, 0)) < 0
        val code = when (seed) {
            0, 1, 2, 3 -> 100
            4, 5 -> 101
            6 -> 104
            7 -> if (cold) 400 else 305
            8 -> if (cold) 401 else 306
            else -> 501
        }
        return if (night && code in 100..103) code + 50 else code
    }

    private fun text(code: Int) = WEATHER_TEXT[code] ?: "未知"

    private fun now(city: City, time: LocalDateTime): JSONObject {
        val code = icon(city, time.toLocalDate(), time.hour !in 6..17)
        val temp = temperature(city, time)
        val wind = 5 + abs(city.id.hashCode() + time.dayOfYear) % 20
        return JSONObject().put("obsTime", time.format(TIME)).put("temp", "$temp").put("feelsLike", "${temp - wind / 8}")
            .put("icon", "$code").put("text", text(code)).put("windDir", WIND_DIRS[time.dayOfYear % WIND_DIRS.size])
            .put("windSpeed", "$wind").put("humidity", "${city.humidity}")
    }

    private fun hour(city: City, time: LocalDateTime): JSONObject {
        val code = icon(city, time.toLocalDate(), time.hour !in 6..17)
        return JSONObject().put("fxTime", time.format(TIME)).put("temp", "${temperature(city, time)}")
            .put("icon", "$code").put("text", text(code))
    }

    private fun day(city: City, date: LocalDate): JSONObject {
        val day = icon(city, date, false)
        val night = icon(city, date, true)
        return JSONObject().put("fxDate", date.toString())
            .put("tempMax", "${temperature(city, date.atTime(15, 0))}").put("tempMin", "${temperature(city, date.atTime(3, 0))}")
            .put("iconDay", "$day").put("textDay", text(day)).put("iconNight", "$night").put("textNight", text(night))
    }

    /** The air of the city's day, with level and category by China's AQI bands. */
    fun air(city: City, date: LocalDate): JSONObject {
        val aqi = city.aqi + (abs((city.id + date).hashCode()) % 40) - 20
        val band = AQI_BANDS.indexOfFirst { aqi <= it }.let { if (it < 0) AQI_BANDS.size else it }
        return JSONObject().put("aqi", "$aqi").put("level", "${band + 1}").put("category", AQI_CATEGORIES[band])
            .put("primary", if (band == 0) "NA" else "PM2.5").put("pm2p5", "${aqi * 3 / 4}").put("pm10", "$aqi")
            .put("no2", "${aqi / 3}").put("so2", "${aqi / 12 + 2}").put("co", "%.1f".format(aqi / 100.0)).put("o3", "${aqi / 2 + 10}")
    }

    private fun indices(city: City, time: LocalDateTime): List<JSONObject> {
        val temp = temperature(city, time.withHour(15))
        val rain = icon(city, time.toLocalDate(), false) >= 300
        val dressing = when {
            temp >= 28 -> 1; temp >= 20 -> 3; temp >= 12 -> 4; temp >= 5 -> 5; else -> 7
        }
        return listOf(
            index(1, "运动指数", if (rain) 3 else 1, if (rain) "较不宜" else "适宜", if (rain) "有降水，建议在室内运动。" else "天气较好，适宜户外运动。"),
            index(2, "洗车指数", if (rain) 4 else 2, if (rain) "不宜" else "较适宜", if (rain) "有降水，不宜洗车。" else "无雨且风力较小，适宜洗车。"),
            index(3, "穿衣指数", dressing, DRESSING[dressing - 1], "白天最高气温${temp}°C，请据此增减衣物。")
        )
    }

    private fun index(type: Int, name: String, level: Int, category: String, text: String) =
        JSONObject().put("type", "$type").put("name", name).put("level", "$level").put("category", category).put("text", text)

    /** The almanac page of a day named like 2026年12月17日, as the app parses it. */
    fun almanacPage(name: String): String {
        val (y, m, d) = Regex("(\\d+)年(\\d+)月(\\d+)日").find(name)!!.destructured
        val lunar = Solar.fromYmd(y.toInt(), m.toInt(), d.toInt()).lunar
        fun row(vararg cells: String) = cells.joinToString("", "<tr>", "</tr>") { "<td>$it</td>" }
        return """<html><head><meta charset="utf-8"><title>$name</title></head><body>
            |<div class="view m20 layui-form">
            |<table class="layui-table">${row("宜", lunar.dayYi.joinToString(" "))}${row("忌", lunar.dayJi.joinToString(" "))}</table>
            |<table class="layui-table">
            |${row("农历", "${lunar.monthInChinese}月${lunar.dayInChinese}", "干支", "${lunar.yearInGanZhi}年 ${lunar.monthInGanZhi}月 ${lunar.dayInGanZhi}日")}
            |${row("冲煞", "${lunar.dayChongDesc} 煞${lunar.daySha}", "五行", lunar.dayNaYin)}
            |${row("喜神", lunar.dayPositionXiDesc, "财神", lunar.dayPositionCaiDesc)}
            |${row("彭祖百忌", "${lunar.pengZuGan} ${lunar.pengZuZhi}")}
            |${row("星宿", "${lunar.xiu}宿 ${lunar.xiuLuck}")}
            |</table></div></body></html>""".trimMargin()
    }

    companion object {
        private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'+08:00'")
        private val WEATHER_TEXT = mapOf(
            100 to "晴", 101 to "多云", 104 to "阴", 150 to "晴", 151 to "多云",
            305 to "小雨", 306 to "中雨", 400 to "小雪", 401 to "中雪", 501 to "雾"
        )
        private val WIND_DIRS = listOf("北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风")
        /** Upper bounds of China's AQI bands 1 to 5; above them is band 6. */
        private val AQI_BANDS = listOf(50, 100, 150, 200, 300)
        private val AQI_CATEGORIES = listOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")
        private val DRESSING = listOf("炎热", "热", "舒适", "较舒适", "较冷", "冷", "寒冷")
    }
}

/** Starts the server on the port given (0 or none: a free one) and prints its address. */
fun main(args: Array<String>) {
    val server = WeatherServer().start(args.firstOrNull()?.toInt() ?: 0)
    println("http://127.0.0.1:${server.address.port}")
}
