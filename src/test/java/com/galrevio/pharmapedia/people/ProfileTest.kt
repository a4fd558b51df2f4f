/*
 * Checks the screen that shows another user's profile, opened with that user's id in the
 * visitUserId extra. Each test seeds a Users record, plus optional Country and Profession records,
 * then compares view texts and visibilities with the seeded values. This includes which about-rows
 * hide when a value is missing or a placeholder. Two tests shut the screen early to check that
 * later or late-arriving database values are no longer applied.
 */
package com.galrevio.pharmapedia.people

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.chat.ProfileActivity
import com.galrevio.pharmapedia.chatmessage.MessageActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class ProfileTest : PeopleTestBase() {
    /**
     * A null country or profession seeds no record at all, which is a different case from seeding
     * a placeholder value.
     */
    private fun profile(uid: String, record: Map<String, Any>, country: String?, profession: String?): ProfileActivity {
        seed("Users/$uid", record)
        country?.let { seed("Country/$uid", mapOf("country" to it)) }
        profession?.let { seed("Profession/$uid", mapOf("profession" to it)) }
        return open(ProfileActivity::class.java, Intent().putExtra("visitUserId", uid))
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private fun ProfileActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun ProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun profileShowsTheRecordAndOpensMessagesAndTheVerifiedSheet() {
        val p = profile("ada", mapOf("name" to "Ada", "status" to "Studying", "initial" to 1L, "birthday" to "Jan 15, 2000",
            "linkedin" to "linkedin.com/in/ada", "verifiednew" to "verified", "lastseenstate" to "1",
            "statuspresencetime" to 1_000_000L, "directmessagestate" to "1"), "Kenya", "Pharmacist")

        assertEquals("Ada", p.findViewById<CollapsingToolbarLayout>(R.id.profilecollapsinglayout).title)
        assertEquals("Ada", p.text(R.id.visit_user_name))
        assertEquals("Studying", p.text(R.id.visit_profile_status))
        // initial 1 gives this label; the next test covers 0 and 2.
        assertEquals("He / Him", p.text(R.id.userinitialtext))
        assertEquals("Jan 15, 2000", p.text(R.id.set_birthdayp))
        assertEquals("linkedin.com/in/ada", p.text(R.id.visit_profile_linkedin))
        assertEquals("Kenya", p.text(R.id.visit_profile_country))
        assertEquals("Pharmacist", p.text(R.id.visit_profile_profession))
        // Only the prefix is compared; the time part is not checked.
        assertTrue(p.text(R.id.lastseentextview).startsWith("Last seen : "))
        // With every value present and both choices set to 1, all these rows, the badge and the
        // message button must be visible. The resource entry name in the message tells which id
        // failed.
        for (id in listOf(R.id.userinitiallayout, R.id.secondcardview, R.id.relativeLayout8, R.id.relativeLayout11,
                R.id.relativeLayout9, R.id.relativeLayout10, R.id.lastseencardview, R.id.verifiedbadgelogoprofile, R.id.messagebutton))
            assertTrue(p.resources.getResourceEntryName(id), p.shown(id))

        // This card opens a dialog sheet that its own close card dismisses.
        p.findViewById<CardView>(R.id.relativeLayout7).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<CardView>(R.id.dialogclosebutton).performClick()
        assertTrue(!sheet.isShowing)

        // The message button passes the visited uid on under the key userid, not visitUserId.
        val message = tapOpens(p, p.findViewById(R.id.messagebutton), MessageActivity::class.java)
        assertEquals("ada", message.getStringExtra("userid"))
    }

    @Test
    fun aboutRowsHideForMissingOrEmptyValuesAndFollowTheUsersChoices() {
        // A single-space status, an empty linkedin, a verifiednew other than verified, choices of
        // 0, and the strings N/A and null for country and profession must all count as absent.
        val p = profile("bo", mapOf("name" to "Bo", "status" to " ", "initial" to 0L, "linkedin" to "", "verifiednew" to "no",
            "lastseenstate" to "0", "statuspresencetime" to 1_000_000L, "directmessagestate" to "0"), "N/A", "null")
        assertEquals("She / Her", p.text(R.id.userinitialtext))
        for (id in listOf(R.id.secondcardview, R.id.relativeLayout8, R.id.relativeLayout11, R.id.relativeLayout9,
                R.id.relativeLayout10, R.id.lastseencardview, R.id.verifiedbadgelogoprofile, R.id.messagebutton))
            assertTrue(p.resources.getResourceEntryName(id), !p.shown(id))

        // No last-seen choice but no time yet, no direct-message choice, no status, no country or profession record.
        val q = profile("cy", mapOf("name" to "Cy", "initial" to 2L), null, null)
        // initial 2 gives this label, and 0 gave the one above.
        assertEquals("It / Company", q.text(R.id.userinitialtext))
        assertTrue(!q.shown(R.id.secondcardview))
        assertTrue(!q.shown(R.id.lastseencardview) && !q.shown(R.id.relativeLayout9) && !q.shown(R.id.relativeLayout10))
        // A missing directmessagestate still shows the message button, unlike the value 0.
        assertTrue(q.shown(R.id.messagebutton))
    }

    @Test
    fun aProfileClosedBeforeTheImageValueArrivesLoadsNothing() {
        seed("Users/ada", mapOf("name" to "Ada"))
        // Created then destroyed without starting; the test passes as long as idling after the
        // screen is gone raises no error.
        Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("visitUserId", "ada")).create().destroy()
        idle()
    }

    @Test
    fun aClosedProfileNoLongerFollowsTheRecord() {
        seed("Users/ada", mapOf("name" to "Ada", "birthday" to "Jan 15, 2000", "linkedin" to "in/ada",
            "lastseenstate" to "1", "statuspresencetime" to 1_000_000L))
        // Keeping the controller lets the test destroy this screen later.
        val c = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("visitUserId", "ada")).setup()
        idle()
        val views = listOf(R.id.set_birthdayp, R.id.visit_profile_linkedin, R.id.lastseentextview).map { c.get().findViewById<TextView>(it) }
        // A lambda, so the texts and the toolbar title are read afresh after the change.
        val shown = { views.map { it.text.toString() } + c.get().findViewById<CollapsingToolbarLayout>(R.id.profilecollapsinglayout).title.toString() }
        val before = shown()
        assertEquals(listOf("Jan 15, 2000", "in/ada"), before.take(2))
        c.destroy()
        // Every shown field is rewritten after destroy. The views must keep their old texts, which
        // holds only if the screen stopped following the record when destroyed.
        seed("Users/ada", mapOf("name" to "Bea", "birthday" to "Feb 1, 2001", "linkedin" to "in/bea",
            "lastseenstate" to "1", "statuspresencetime" to 2_000_000_000L))
        assertEquals(before, shown())
    }
}
