package com.zenravik.car

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.server.Backend

/**
 * One stand-in backend for the whole run: Api reads its gateway setting once, so the server is
 * started and the setting pointed at it before the first App is made (call from @BeforeClass).
 */
object TestServer {
    val backend: Backend by lazy {
        Backend().also {
            it.start()
            System.setProperty("car.gateway", it.url())
        }
    }

    /** Runs the main looper until [done] holds; answers come back from the io threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
