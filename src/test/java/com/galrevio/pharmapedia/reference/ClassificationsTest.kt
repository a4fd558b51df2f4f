/*
 * Checks the classifications screen. Signed out, it starts login and finishes. Signed in, it shows
 * Drugs and General tabs, and every row in their lists starts a page headed with that row's label.
 * A card on the screen opens a regulatory agencies sheet.
 */
package com.galrevio.pharmapedia.reference

import android.webkit.WebView
import android.widget.ListView
import androidx.cardview.widget.CardView
import com.galrevio.pharmapedia.Classifications
import com.galrevio.pharmapedia.LoginActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.classifications.bloodclassificationActivity
import com.galrevio.pharmapedia.classificationsdrugs.GitdrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.HeartFailureActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ClassificationsTest {

    @Test
    fun signedOutGoesToLogin() {
        start(signedIn = false)
        val activity = Robolectric.buildActivity(Classifications::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tabsRowsPagesAndRegulatorySheet() {
        start(signedIn = true)
        val activity = Robolectric.buildActivity(Classifications::class.java).setup().get()
        idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Drugs", "General"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        // Every drug row opens the screen whose page is about that row (17 and 18 out of alphabetical order).
        val drugs = activity.findViewById<ListView>(R.id.listviewclassificationsdrugs)
        // 22 drug rows; each is tapped and the Intent it started is kept.
        assertEquals(22, drugs.count)
        val drugIntents = (0 until 22).map { drugs.tap(activity, it) }
        assertEquals(HeartFailureActivity::class.java.name, drugIntents[17].component!!.className)
        assertEquals(GitdrugsActivity::class.java.name, drugIntents[18].component!!.className)
        // Every label must equal the heading of the page its row opened, in the same order.
        assertEquals(drugs.labels(), drugIntents.map { pageOf(it) })

        // This card shows a dialog whose web view heading is checked.
        activity.findViewById<CardView>(R.id.rabutton).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertEquals("Regulatory Agencies", heading(sheet.findViewById<WebView>(R.id.webviewregulatoryagency)))

        // The general list is only checked after selecting the second tab and idling.
        tabs.getTabAt(1)!!.select()
        idle()
        val general = activity.findViewById<ListView>(R.id.listviewclassificationsn)
        assertEquals(8, general.count)
        val generalIntents = (0 until 8).map { general.tap(activity, it) }
        // Row 3 is pinned to the blood classification screen.
        assertEquals(bloodclassificationActivity::class.java.name, generalIntents[3].component!!.className)
        assertEquals(general.labels(), generalIntents.map { pageOf(it) })
    }
}
