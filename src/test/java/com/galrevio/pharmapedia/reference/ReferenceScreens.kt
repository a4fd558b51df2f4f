package com.galrevio.pharmapedia.reference

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.TextView
import com.galrevio.pharmapedia.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the reference-screen tests. */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Clears the whole database and signs out first, so each test starts with no data and no user. It
 * signs in only when asked, and idles so the removal and sign-in land before any screen is built.
 */
internal fun start(signedIn: Boolean) {
    FirebaseDatabase.getInstance().reference.removeValue()
    FirebaseAuth.getInstance().signOut()
    if (signedIn) FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("someone@example.com", null))
    idle()
}

/** Taps row i the way a user does and returns the intent it started. */
internal fun AdapterView<*>.tap(from: Activity, i: Int): Intent {
    // Passes the row's own view, with its position as both position and id, so the click listener
    // sees what a real tap would give it.
    performItemClick(adapter.getView(i, null, this), i, i.toLong())
    return shadowOf(from).nextStartedActivity
}

/**
 * Every adapter item must be a String, or the cast throws.
 */
internal fun AdapterView<*>.labels() = (0 until adapter.count).map { adapter.getItem(it) as String }

/** The heading of the bundled page a WebView loaded (the page must exist in assets). */
internal fun heading(web: WebView): String {
    val url = shadowOf(web).lastLoadedUrl
    // Dropping the asset URL prefix leaves the path inside assets. A URL without that prefix is
    // opened as given.
    val html = web.context.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
    // If the page has no "<h2>", substringAfter keeps the whole page, so the result is then the
    // text before the first "</h2>", or the whole page.
    return html.substringAfter("<h2>").substringBefore("</h2>")
}

/** Opens the screen an intent names and returns the heading of the page it shows. */
@Suppress("UNCHECKED_CAST")
internal fun pageOf(intent: Intent): String {
    // The intent must name an explicit component, or `!!` throws. The class is loaded by name and
    // run through the full lifecycle before its WebView is read.
    val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    return heading(screen.findViewById(R.id.webviewpage))
}

/** Taps row i and returns the title of the dialog it shows. */
internal fun AdapterView<*>.dialogTitle(i: Int): CharSequence {
    performItemClick(adapter.getView(i, null, this), i, i.toLong())
    return ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text
}
