/*
 * Checks three reference lists without any sign-in step. Each lab values row opens a page headed
 * with its label. Each mechanisms row and each first aid row shows a dialog with the expected
 * title, in list order.
 */
package com.galrevio.pharmapedia.reference

import android.widget.ListView
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.firstaid.FirstaidActivity
import com.galrevio.pharmapedia.labvalues.labvalues
import com.galrevio.pharmapedia.main.MechanismsLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LabMechanismsFirstAidTest {

    @Test
    fun labRowsOpenTheirPages() {
        val activity = Robolectric.buildActivity(labvalues::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.labvalueslistview)
        assertEquals(9, list.count)
        // Nine rows, whose labels in order must match the headings of the pages they start.
        assertEquals(list.labels(), (0 until 9).map { pageOf(list.tap(activity, it)) })
    }

    @Test
    fun mechanismAndFirstAidRowsShowTheirDialogs() {
        val mechanisms = Robolectric.buildActivity(MechanismsLayout::class.java).setup().get()
            .findViewById<ListView>(R.id.mechanismslistview)
        // One dialog per mechanism row, with titles exactly as listed, apostrophes included.
        assertEquals(
            listOf("Alpha Blockers", "Anti Emetics", "Anti Fungal", "Anti-Histamines", "Beta Blockers",
                "Cephalosporins", "Penicillin's", "Proton Pump Inhibitor's"),
            (0 until mechanisms.count).map { mechanisms.dialogTitle(it).toString() })
        val firstaid = Robolectric.buildActivity(FirstaidActivity::class.java).setup().get()
            .findViewById<ListView>(R.id.firstaidlistview)
        // The first aid list has just two rows, each with its own dialog title.
        assertEquals(listOf("Asthma", "Heat Stroke"), (0 until firstaid.count).map { firstaid.dialogTitle(it).toString() })
    }
}
