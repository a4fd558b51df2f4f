package com.galrevio.pharmapedia

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.apple.itunes.ItunesStandInServer
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The start command of the README. Robolectric is the host: it starts the launcher that the
 * manifest names, and this class plays the host's remaining part, the account picker, with the
 * email given as -Dstart.email. The database stand-in is seeded by -Dfirebase.database.seed, and the
 * iTunes stand-in server is started here with the base-URL setting pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        // Started, and its URL set, before any activity runs, so screens that read the setting
        // find the server.
        val itunes = ItunesStandInServer.start()
        System.setProperty("itunes.base.url", itunes.baseUrl)
        val email = System.getProperty("start.email", "student@example.com")

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With a user already signed in, the launcher hands on without the picker.
        if (FirebaseAuth.getInstance().currentUser == null) {
            login.findViewById<Button>(R.id.sign_in_button).performClick()
            val picker = shadowOf(login).nextStartedActivityForResult
            // Drains the picker's plain start, so the next one read is the dashboard.
            shadowOf(login).nextStartedActivity
            shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email))
        }
        // Each step of the sign-in posts the next one: run them until the launcher hands on.
        for (step in 1..20) if (!login.isFinishing) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The dashboard's progress bar animates forever: frames then come only as the clock advances.
        ShadowChoreographer.setPaused(true)
        // With frames paused, each 50 ms of clock gives one frame, so the 30 × 100 ms below give
        // 60.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        println("Signed in as $email (uid ${FirebaseAuth.getInstance().currentUser!!.uid})")
        println("Main screen shows:")
        printTexts(main.window.decorView)
        val root = main.window.decorView
        // Needs a laid-out window, since a zero width or height makes createBitmap throw. The
        // native graphics mode makes draw paint real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target if it is
        // absent.
        val out = File("target/start-screen.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
        itunes.stop()
    }

    /**
     * Walks depth first. A view that isn't visible is skipped together with all its children.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
