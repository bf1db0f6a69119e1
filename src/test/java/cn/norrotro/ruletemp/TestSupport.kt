package cn.norrotro.ruletemp

import android.os.Looper
import cn.norrotro.ruletemp.server.WeatherServer
import org.junit.Assert.fail
import java.util.concurrent.Executor
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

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
