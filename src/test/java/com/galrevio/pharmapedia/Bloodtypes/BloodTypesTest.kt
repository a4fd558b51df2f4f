/*
 * Checks the blood-type screens under Robolectric. The compatibility page loads a bundled HTML
 * table, and its card opens the calculator. In the calculator, two group spinners and two Rh
 * checkboxes drive five percentage views. BloodTypesGroupViewer takes group positions, Rh flags
 * and five TextViews and fills them in show(), so the last test builds it directly without an
 * activity.
 */
package com.galrevio.pharmapedia.Bloodtypes

import android.os.Looper
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.test.core.app.ApplicationProvider
import com.galrevio.pharmapedia.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BloodTypesTest {

    @Test
    fun compatibilityPageShowsTableAndOpensCalculator() {
        val activity = Robolectric.buildActivity(BloodTypesSuperMainActivity::class.java).setup().get()
        // Robolectric's WebView shadow records the URL it was asked to load, and the asset read on
        // the next line confirms that page holds the table.
        assertEquals("file:///android_asset/bloodcompatibility.html",
            shadowOf(activity.findViewById<WebView>(R.id.bloodsmainwebview)).lastLoadedUrl)
        assert(activity.assets.open("bloodcompatibility.html").reader().readText().contains("AB+"))
        activity.findViewById<CardView>(R.id.rabuttonbc).performClick()
        assertEquals(BloodTypesMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun choosingGroupsAndRhShowsChances() {
        val activity = Robolectric.buildActivity(BloodTypesMainActivity::class.java).setup().get()
        fun shown() = listOf(R.id.typeavalue, R.id.typebvalue, R.id.typeabvalue, R.id.typeovalue, R.id.rhvalue)
            .map { activity.findViewById<TextView>(it).text.toString() }
        // Positions 0 and 1 pick A for the father and B for the mother without animating. Idling
        // the main looper lets the spinner listeners recompute before the views are read.
        activity.findViewById<Spinner>(R.id.fathertype).setSelection(0, false)
        activity.findViewById<Spinner>(R.id.mothertype).setSelection(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        // Rh reads 0% while both checkboxes are unchecked, and checking only the father's gives
        // 75%.
        assertEquals(listOf("19%", "19%", "56%", "6%", "0%"), shown())
        activity.findViewById<CheckBox>(R.id.fatherrhtype).performClick()
        assertEquals("75%", shown()[4])
    }

    @Test
    fun groupViewerFollowsMendelianInheritance() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Each call makes five fresh TextViews and returns what show() wrote, in the order A, B,
        // AB, O, Rh positive.
        fun chances(father: Int, mother: Int, fatherRh: Boolean, motherRh: Boolean): List<String> {
            val views = List(5) { TextView(ctx) }
            BloodTypesGroupViewer(father, mother, fatherRh, motherRh, views[0], views[1], views[2], views[3], views[4]).show()
            return views.map { it.text.toString() }
        }
        // Positions: 0 A, 1 B, 2 AB, 3 O; results: A, B, AB, O, Rh positive.
        assertEquals(listOf("19%", "19%", "56%", "6%", "94%"), chances(0, 1, true, true))
        // The expected values fit each A or B parent passing its letter with chance 3/4 and O with
        // 1/4, and each Rh-positive parent passing negative with 1/4. For A with B, AB is 3/4·3/4
        // ≈ 56% and O is 1/16 ≈ 6%. AB with O can only give A or B, half each, and one positive
        // parent gives 75%.
        assertEquals(listOf("50%", "50%", "0%", "0%", "75%"), chances(2, 3, false, true))
        // Two A parents give O only when both pass O, 1/16 ≈ 6%, and two negative parents give 0%
        // positive.
        assertEquals(listOf("94%", "0%", "0%", "6%", "0%"), chances(0, 0, false, false))
        // Two O parents always give O.
        assertEquals(listOf("0%", "0%", "0%", "100%", "75%"), chances(3, 3, true, false))
        // Two AB parents give AB half the time, A and B a quarter each, and never O. Two positives
        // give 15/16 ≈ 94%.
        assertEquals(listOf("25%", "25%", "50%", "0%", "94%"), chances(2, 2, true, true))
    }
}
