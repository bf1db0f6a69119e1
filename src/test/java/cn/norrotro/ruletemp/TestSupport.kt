package cn.norrotro.ruletemp

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.norrotro.ruletemp.activity.MainActivity
import cn.norrotro.ruletemp.server.WeatherServer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.Executor
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowSensorManager
import java.time.Duration
import java.util.Locale

/** The replacement server of stubs/, started once, with HttpUtils' setting pointed at it. */
object TestServer {
    val weather = WeatherServer()

    @Volatile
    private var held = false

    /** Each exchange waits while answers are held, as a real network's latency makes them wait. */
    private val executor = Executor { exchange ->
        thread {
            while (held) Thread.sleep(5)
            exchange.run()
        }
    }

    val url: String by lazy {
        "http://127.0.0.1:${weather.start(0, executor).address.port}".also { System.setProperty("ruletemp.server", it) }
    }

    fun start() = url

    /** Runs the block (a screen's start) with the answers held, so the screen is laid out first. */
    fun <T> whileHeld(block: () -> T): T {
        start()
        held = true
        try {
            return block()
        } finally {
            held = false
        }
    }

    /** What the server answers for an API path now, to compare with what the app shows. */
    fun api(path: String, location: String) = weather.api(path, mapOf("key" to "test", "location" to location))
}

/** Runs the block and fails with what another thread threw meanwhile: on a phone, a crash of the app. */
fun <T> withoutCrash(block: () -> T): T {
    val crashes = Collections.synchronizedList(ArrayList<Throwable>())
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
    try {
        return block().also {
            Thread.sleep(500)
            assertEquals(listOf<Throwable>(), crashes.toList())
        }
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
}

/** What a failing proxy answers in place of the API's JSON. */
const val ERROR_PAGE = "<html><body>502 Bad Gateway</body></html>"

/**
 * Points the app, while the block runs, at a server answering each request with answer(its path),
 * or where that is null with the replacement server's answer.
 */
fun <T> answeredBy(answer: (String) -> String?, block: () -> T): T {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.executor = Executors.newCachedThreadPool()
    server.createContext("/") { exchange ->
        val bytes = (answer(exchange.requestURI.path) ?: URL(TestServer.url + exchange.requestURI).readText()).toByteArray()
        exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    server.start()
    TestServer.start()
    System.setProperty("ruletemp.server", "http://127.0.0.1:${server.address.port}")
    try {
        return block()
    } finally {
        System.setProperty("ruletemp.server", TestServer.url)
        server.stop(0)
    }
}

/** Runs the main looper until the condition holds, while the app's requests are answered. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Starts the app as its launcher does, with the server's answers held until it is laid out. */
fun startMain(): MainActivity = TestServer.whileHeld {
    Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The view of the first fragment of that class that the activity holds. */
inline fun <reified T : Fragment> FragmentActivity.page(): View =
    supportFragmentManager.fragments.first { it is T }.requireView()

/** Grants location and puts the device at a place the geocoder names. */
fun locateDevice(lat: Double, lon: Double, city: String, district: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        time = System.currentTimeMillis()
    }
    shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    DeviceGeocoder.address = Address(Locale.CHINA).apply {
        locality = city
        subLocality = district
        setAddressLine(0, city + district)
    }
}

/** The device's geocoder for every Geocoder the app creates: it names the place locateDevice gave. */
@Implements(Geocoder::class)
class DeviceGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        lookups++
        return listOfNotNull(address)
    }

    companion object {
        var address: Address? = null

        /** How often a place was looked up: once for each fix that the location SDK reports. */
        var lookups = 0

        @Resetter
        @JvmStatic
        fun reset() {
            address = null
            lookups = 0
        }
    }
}

/** Runs the main looper's clock on, as time passes for the location SDK's scan span. */
fun passTime(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** The item view of an adapter position, once the list has laid it out. */
fun RecyclerView.itemAt(position: Int): View {
    waitUntil("item $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The saved city list, as Utils keeps it. */
fun saveCities(vararg cities: String) {
    RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
        .edit().putString("cityList", cities.joinToString("#")).commit()
}

/** The sensor manager of every test (robolectric.properties), noting the rate last asked for. */
@Implements(SensorManager::class)
class RateSensorManager : ShadowSensorManager() {
    @Implementation
    override fun registerListener(listener: SensorEventListener, sensor: Sensor, rate: Int): Boolean {
        RateSensorManager.rate = rate
        return super.registerListener(listener, sensor, rate)
    }

    companion object {
        var rate = -1
    }
}
