package com.galrevio.pharmapedia.ui

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.apple.itunes.ItunesStandInServer
import com.galrevio.pharmapedia.db.PodPlayDatabase
import com.galrevio.pharmapedia.db.PodcastDao
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/** One iTunes/RSS stand-in for the whole test JVM; the app's base URL points at it before ItunesService's first use. */
object PodcastStandIn {
    /**
     * Started on first access, which also sets the base URL property. Later accesses reuse the
     * same server.
     */
    val server: ItunesStandInServer by lazy {
        ItunesStandInServer.start().also { System.setProperty("itunes.base.url", it.baseUrl) }
    }
    val baseUrl get() = server.baseUrl
}

/** Runs posted main-thread work until the condition holds (network and database answers come from other threads). */
fun waitFor(condition: () -> Boolean) {
    // At most 400 rounds of 10 ms looper time plus 10 ms sleep, so about 4 seconds of each pass
    // before the test fails.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        // Real sleep gives network and database threads time to post their answers.
        Thread.sleep(10)
    }
    fail("Timed out waiting")
}

/** Room refuses main-thread queries: run DAO calls on another thread. */
fun <T> withDao(block: (PodcastDao) -> T): T {
    var result: Result<T>? = null
    val dao = PodPlayDatabase.getInstance(ApplicationProvider.getApplicationContext<Context>()).podcastDao()
    // join waits for the worker. runCatching carries any exception back to this thread, and
    // getOrThrow rethrows it.
    thread { result = runCatching { block(dao) } }.join()
    return result!!.getOrThrow()
}
