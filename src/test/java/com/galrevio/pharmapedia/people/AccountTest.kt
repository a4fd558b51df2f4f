/*
 * Drives the account settings and about screens using PeopleTestBase's seed, open, read, idle and
 * tapOpens helpers. The settings tests follow the signed-in user's record: a reports count from
 * reportschat, two privacy switches stored as string flags, sign-out, and the night-mode choice
 * kept in AppCompatDelegate. One test checks that once the screen is destroyed and the reports
 * sheet closed, later writes change neither.
 */
package com.galrevio.pharmapedia.people

import android.content.DialogInterface
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import com.galrevio.pharmapedia.AppAboutActivity
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.LoginActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.UpdateTimeline
import com.galrevio.pharmapedia.chat.EditProfileActivity
import com.galrevio.pharmapedia.chat.ProfileActivity
import com.galrevio.pharmapedia.ui.account.AccountSettingsActivity
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AccountTest : PeopleTestBase() {
    private fun AccountSettingsActivity.card(id: Int) = findViewById<CardView>(id)
    private fun AccountSettingsActivity.box(id: Int) = findViewById<MaterialCheckBox>(id)
    /**
     * Reads a text view from the most recently shown dialog or sheet.
     */
    private fun latestText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun accountSettingsOpenTheirScreensAndSignOut() {
        // Two entries under reportschat should make the count read 2.
        seed("Users/$me", mapOf("name" to "Ada", "reportschat" to mapOf("r1" to "x", "r2" to "y")))
        val s = open(AccountSettingsActivity::class.java)
        assertEquals("me@example.com", s.findViewById<TextView>(R.id.accountemail).text.toString())

        s.card(R.id.cardview00rm).performClick()
        idle()
        // The count text is built from the number of reportschat children.
        assertEquals("2 Users reported you!", latestText(R.id.textViewrcount))

        s.card(R.id.cardview2).performClick()
        // The share card starts a chooser, and the shared text sits inside its EXTRA_INTENT.
        val share = shadowOf(s).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.galrevio.pharmapedia"))
        s.card(R.id.cardview5).performClick()
        assertEquals("play.google.com", shadowOf(s).nextStartedActivity.data!!.host)
        tapOpens(s, s.card(R.id.cardview00), EditProfileActivity::class.java)
        tapOpens(s, s.card(R.id.cardview6), FeedbackActivity::class.java)
        tapOpens(s, s.card(R.id.cardview0), UpdateTimeline::class.java)
        tapOpens(s, s.card(R.id.cardviewlast), AppAboutActivity::class.java)

        // Sign-out asks first, and the positive button confirms.
        s.card(R.id.sign_out2).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming writes a numeric presence time to the record, signs the user out and opens
        // the login screen.
        assertTrue(read("Users/$me/statuspresencetime") is Long)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchesShowAndWriteTheStoredChoicesAndTheThemeIsKept() {
        seed("Users/$me", mapOf("name" to "Ada", "lastseenstate" to "0"))
        val s = open(AccountSettingsActivity::class.java)
        // A stored lastseenstate of "0" leaves the first switch off. directmessagestate is absent,
        // which counts as messages allowed.
        assertTrue(!s.box(R.id.imageView120l).isChecked)
        assertTrue(s.box(R.id.imageView120ldm).isChecked)   // nothing stored yet: messages allowed
        s.box(R.id.imageView120l).performClick()
        idle()
        s.box(R.id.imageView120ldm).performClick()
        idle()
        // Each tap writes its flag as a string, so the last-seen switch now stores "1" and the
        // message switch "0".
        assertEquals("1", read("Users/$me/lastseenstate"))
        assertEquals("0", read("Users/$me/directmessagestate"))

        s.card(R.id.cardview00rm).performClick()
        idle()
        assertEquals("We've got no reports on you!", latestText(R.id.textViewrcount))

        assertEquals("Enabled: System Default", s.findViewById<TextView>(R.id.themestatustext).text.toString())
        // Picking the first item of the theme dialog sets MODE_NIGHT_NO. A newly opened screen
        // then reads it back as Light Theme.
        s.card(R.id.cardview0theme).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        val again = open(AccountSettingsActivity::class.java)
        assertEquals("Enabled: Light Theme", again.findViewById<TextView>(R.id.themestatustext).text.toString())
    }

    @Test
    fun aLeftScreenAndAClosedReportsSheetStopFollowingTheUser() {
        seed("Users/$me", mapOf("name" to "Ada", "lastseenstate" to "1"))
        val c = Robolectric.buildActivity(AccountSettingsActivity::class.java).setup()
        idle()
        val s = c.get()
        s.card(R.id.cardview00rm).performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<CardView>(R.id.dialogclosebutton).performClick()
        // Closing the sheet and destroying the screen must detach both listeners, so the writes
        // below change neither the switch nor the sheet text.
        c.pause().stop().destroy()
        seed("Users/$me/lastseenstate", "0")
        seed("Users/$me/reportschat/r1", "x")
        assertEquals(listOf(true, "We've got no reports on you!"),
            listOf(s.box(R.id.imageView120l).isChecked, sheet.findViewById<TextView>(R.id.textViewrcount).text.toString()))
    }

    @Test
    fun aboutShowsTheVersionTheSheetsAndTheDevelopersProfile() {
        val a = open(AppAboutActivity::class.java)
        assertEquals("3.2.0", a.findViewById<TextView>(R.id.textviewversionnumber2).text.toString())
        // Each card opens a sheet whose WebView loads a bundled asset page, and the asset itself
        // must contain a list.
        for ((card, web, page) in listOf(Triple(R.id.cardview2, R.id.webviewcreditssheet, "credits.html"),
                Triple(R.id.cardview3, R.id.webviewprivacypolicysheet, "privacypolicy.html"))) {
            a.findViewById<CardView>(card).performClick()
            val webView = ShadowDialog.getLatestDialog().findViewById<WebView>(web)
            assertEquals("file:///android_asset/$page", shadowOf(webView).lastLoadedUrl)
            assertTrue(a.assets.open(page).reader().readText().contains("<ul>"))
        }
        val profile = tapOpens(a, a.findViewById(R.id.clickdevlayout), ProfileActivity::class.java)
        // The developer card opens ProfileActivity with a fixed user id in the visitUserId extra.
        assertEquals("8yzNQf5948NZtYJqrWdYc0wRVjf1", profile.getStringExtra("visitUserId"))
    }
}
