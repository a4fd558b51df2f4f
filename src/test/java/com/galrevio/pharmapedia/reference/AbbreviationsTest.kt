/*
 * Checks the medical abbreviations index. Signed out, it starts login and finishes; signed in, it
 * shows a grid of the letters A to Z. The signed-in state is set by start() before the screen is
 * built, and each grid cell is tapped to check the page it opens.
 */
package com.galrevio.pharmapedia.reference

import android.widget.GridView
import android.widget.TextView
import com.galrevio.pharmapedia.LoginActivity
import com.galrevio.pharmapedia.MedicalAbbreviations.Medicalabbreviations
import com.galrevio.pharmapedia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbbreviationsTest {

    @Test
    fun signedOutGoesToLogin() {
        start(signedIn = false)
        val activity = Robolectric.buildActivity(Medicalabbreviations::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eachLetterOpensItsPage() {
        start(signedIn = true)
        val activity = Robolectric.buildActivity(Medicalabbreviations::class.java).setup().get()
        val grid = activity.findViewById<GridView>(R.id.simpleGridView)
        val letters = ('A'..'Z').map { it.toString() }
        // Cells are rendered through the adapter, one TextView per letter in order.
        assertEquals(letters, (0 until grid.count).map { (grid.adapter.getView(it, null, grid) as TextView).text.toString() })
        letters.forEachIndexed { i, letter ->
            val intent = grid.tap(activity, i)
            // Each page class name ends in the lower-cased letter.
            assertEquals("com.galrevio.pharmapedia.MedicalAbbreviations.med" + letter.lowercase(), intent.component!!.className)
            // The first cell passes its letter under the text extra, every other cell under image.
            assertEquals(letter, intent.getStringExtra(if (i == 0) "text" else "image"))
            assertEquals("Medical Abbreviations: $letter", pageOf(intent))
        }
    }
}
