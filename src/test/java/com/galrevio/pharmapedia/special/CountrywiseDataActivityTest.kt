/*
 * Checks that the country screen counts users by the country value under the Country node, lists
 * the most common first, and shows an empty-state text when there is no data. The test writes the
 * node, idles the main looper so the database callbacks run, and then opens a fresh screen through
 * rows(). That helper returns the adapter's row strings and the empty view's visibility as one
 * pair, so a single assertEquals covers both.
 */
package com.galrevio.pharmapedia.special

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.galrevio.pharmapedia.R
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountrywiseDataActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A new activity is built on each call, so the rows reflect whatever the database holds at
     * that moment.
     */
    private fun rows(): Pair<List<String>, Int> {
        val activity = Robolectric.buildActivity(CountrywiseDataActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<ListView>(R.id.countrywiselistview)
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() } to
            activity.findViewById<TextView>(R.id.countrywiseempty).visibility
    }

    @Test
    fun countsUsersPerCountryMostFirstOrSaysThereAreNone() {
        val country = FirebaseDatabase.getInstance().getReference("Country")
        country.removeValue()
        // There are five users: Ghana once, Kenya twice, and one each of "N/A" and an empty
        // string. The expected rows leave out those last two values, and Kenya comes first because
        // it has the higher count.
        country.setValue(mapOf("u1" to mapOf("country" to "Ghana"), "u2" to mapOf("country" to "Kenya"),
            "u3" to mapOf("country" to "Kenya"), "u4" to mapOf("country" to "N/A"), "u5" to mapOf("country" to "")))
        idle()
        assertEquals(listOf("Kenya: 2", "Ghana: 1") to View.GONE, rows())

        // Once the node is cleared there are no rows, and the empty text must then be visible.
        country.removeValue()
        idle()
        assertEquals(emptyList<String>() to View.VISIBLE, rows())
    }
}
