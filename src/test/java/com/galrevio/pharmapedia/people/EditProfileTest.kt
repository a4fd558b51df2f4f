/*
 * Drives the profile editing screen under Robolectric, using the database, storage and signed-in
 * user set up by PeopleTestBase. Each test seeds the user's records and reaches the edit screen by
 * tapping the first card on the account settings screen. It then works the screen's fields, menu
 * and result callbacks and reads back what was written. The save test follows values into the
 * Users, Country and Profession nodes, and the blank-name test checks that nothing is written. The
 * picture test chains the chooser, crop and upload results, and the last test runs the account
 * deletion screen and its sign-out.
 */
package com.galrevio.pharmapedia.people

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import com.galrevio.pharmapedia.LoginActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.about.DeleteAccount
import com.galrevio.pharmapedia.chat.EditProfileActivity
import com.galrevio.pharmapedia.ui.account.AccountSettingsActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class EditProfileTest : PeopleTestBase() {
    /**
     * Seeds a record with initial 0 and a country so the fields have values to show. It then opens
     * the edit screen with the exact Intent the settings card started, so any extras that tap adds
     * arrive as they would in the app.
     */
    private fun editProfile(): EditProfileActivity {
        seed("Users/$me", mapOf("name" to "Ada", "status" to "Studying", "initial" to 0L, "birthday" to "Jan 15, 2000", "linkedin" to ""))
        seed("Country/$me", mapOf("country" to "Kenya"))
        val settings = open(AccountSettingsActivity::class.java)
        return open(EditProfileActivity::class.java, tapOpens(settings, settings.findViewById(R.id.cardview00), EditProfileActivity::class.java))
    }

    private fun EditProfileActivity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun editProfileFillsTheFieldsAndSavesThem() {
        val e = editProfile()
        assertEquals("Ada", e.field(R.id.set_user_name).text.toString())
        assertEquals("Kenya", e.field(R.id.set_country).text.toString())
        // The seeded initial of 0 shows as radioButton2 being checked.
        assertTrue(e.findViewById<RadioButton>(R.id.radioButton2).isChecked)

        // Mixed-case input: the save must title-case the name and the country, and store a
        // lower-cased copy of the name as the search key.
        e.field(R.id.set_user_name).setText("grace HOPPER")
        e.field(R.id.set_country).setText("united states")
        e.field(R.id.set_profession).setText("Pharmacist")
        // Choosing radioButton3 must uncheck radioButton2, and the save then stores initial 2.
        e.findViewById<RadioButton>(R.id.radioButton3).performClick()
        assertTrue(!e.findViewById<RadioButton>(R.id.radioButton2).isChecked)
        // Saving goes through the menu handler with a fake item. The writes finish on the main
        // looper, so idle() has to run before the finishing state and the stored values are
        // checked.
        e.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        idle()
        assertTrue(e.isFinishing)
        assertEquals("Grace Hopper", read("Users/$me/name"))
        assertEquals("grace hopper", read("Users/$me/search"))
        assertEquals(2L, read("Users/$me/initial"))
        // The status field was left alone, so the seeded value must survive the save.
        assertEquals("Studying", read("Users/$me/status"))
        assertEquals("United States", read("Country/$me/country"))
        // The profession gets its own node even though none was seeded.
        assertEquals("Pharmacist", read("Profession/$me/profession"))

        // From the same screen, the second card leads to the deletion screen.
        tapOpens(e, e.findViewById<CardView>(R.id.cardview1), DeleteAccount::class.java)
    }

    @Test
    fun aBlankNameSavesNothingAndTheBirthdayComesFromThePicker() {
        val e = editProfile()
        // A whitespace-only name counts as blank. The save must set the field error, keep the
        // screen open and write nothing, not even the changed status.
        e.field(R.id.set_user_name).setText("  ")
        e.field(R.id.set_status).setText("Changed")
        e.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        idle()
        assertEquals("Please set your Profile Name!", e.field(R.id.set_user_name).error)
        assertTrue(!e.isFinishing)
        assertEquals("Ada", read("Users/$me/name"))
        assertEquals("Studying", read("Users/$me/status"))

        // Tapping the birthday field opens a DatePickerDialog. updateDate takes a zero-based
        // month, so 11 is December, and the positive button writes it back as short month name,
        // day and year.
        e.field(R.id.set_birthday).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(1999, 11, 31)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Dec 31, 1999", e.field(R.id.set_birthday).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedPictureIsCroppedSquareUploadedAndSetAsTheProfileImage() {
        val e = editProfile()
        val picked = File(e.cacheDir, "picked.png")
        // A 60 by 40 picture: a square crop can be at most 40 on a side, which is what the cropped
        // file is checked for.
        picked.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The add card starts a chooser for result. Answering it with the file's Uri makes the
        // screen start the crop request next.
        e.findViewById<CardView>(R.id.addcardview).performClick()
        val chooser = shadowOf(e).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        shadowOf(e).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val cropRequest = shadowOf(e).nextStartedActivityForResult
        assertEquals(203, cropRequest.requestCode)
        // The crop screen is run for real from the request Intent. Its result Uri points to the
        // cropped file, decoded here to read its size.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        val cropped = shadowOf(crop).resultIntent.data!!
        val size = File(cropped.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(40, size.width)
        assertEquals(40, size.height)

        // The crop result is fed back to the edit screen, which uploads under the user's uid. The
        // second idle lets the download URL lookup finish, and the stored image value must equal
        // that URL.
        shadowOf(e).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idle()
        val url = FirebaseStorage.getInstance().reference.child("Profile Images/$me.jpg").downloadUrl
        idle()
        assertEquals(url.result.toString(), read("Users/$me/image"))
        assertEquals("Profile picture changed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteAccountRemovesTheUsersDataAndSignsOut() {
        val picture = File.createTempFile("picture", ".jpg").apply { writeText("picture") }
        // A stored picture gives deletion a file to remove; the failed download lookup afterwards
        // shows it is gone.
        FirebaseStorage.getInstance().reference.child("Profile Images/$me.jpg").putFile(Uri.fromFile(picture))
        for (node in listOf("Users", "Country", "Profession", "Backgroundimage", "Tokens")) seed("$node/$me", mapOf("x" to "y"))
        // Each of five nodes gets a dummy child for this user. Another user's record is also
        // seeded so the test can show deletion touches only the signed-in user's entries.
        seed("Users/other", mapOf("name" to "Other"))

        val d = open(DeleteAccount::class.java)
        // The delete card only opens a confirmation AlertDialog; the deletion runs from its
        // positive button.
        d.findViewById<CardView>(R.id.delete_acoount_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        for (node in listOf("Users", "Country", "Profession", "Backgroundimage", "Tokens")) assertNull(node, read("$node/$me"))
        assertEquals("Other", read("Users/other/name"))
        val url = FirebaseStorage.getInstance().reference.child("Profile Images/$me.jpg").downloadUrl
        idle()
        assertTrue(!url.isSuccessful)
        assertNull(FirebaseAuth.getInstance().currentUser)
        // After sign-out the login screen must start as a new task that clears the old one, so
        // back cannot return to the signed-in screens.
        val login = shadowOf(d).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
    }
}
