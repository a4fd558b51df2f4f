/*
 * Lets the signed-in user edit their profile in Firebase Realtime Database and change their
 * picture in Firebase Storage. The profile is split across three nodes keyed by the user id:
 * Users, Country and Profession. onCreate binds the views and builds the references, then attaches
 * listeners that fill the form. The save menu item goes through validateInput to updateSettings,
 * which writes every field and closes the screen. A new picture goes from chooseImage through
 * onActivityResult to the cropper, then to Storage, and its download URL is written back under
 * Users.
 */
package com.galrevio.pharmapedia.chat

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.about.DeleteAccount
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * A screen that is opened for the current user only; every path it reads or writes is built from
 * currentUserId.
 */
class EditProfileActivity : AppCompatActivity() {

    private lateinit var mAuth: FirebaseAuth
    private lateinit var userName: EditText
    private lateinit var userCountry: EditText
    private lateinit var userStatus: EditText
    private lateinit var userProfession: EditText
    private lateinit var userBirthday: EditText
    private lateinit var userProfileImageRef: StorageReference
    private lateinit var userBadgeImageRef: StorageReference
    private lateinit var rootRef: DatabaseReference
    private lateinit var countryRef: DatabaseReference
    private lateinit var professionRef: DatabaseReference
    private lateinit var currentUserId: String
    private lateinit var userlinkedin : EditText
    /**
     * These are the same views as R.id.radioButton, radioButton2 and radioButton3. Elsewhere those
     * views are looked up again by id; these references are used only when the database values are
     * loaded.
     */
    private var radioHe: RadioButton? = null
    private var radioShe: RadioButton? = null
    private var radioIt: RadioButton? = null
    /**
     * Holds only the Users listener, so that onDestroy can detach it. The Country and Profession
     * listeners remove themselves after their first read.
     */
    private var userListener: ValueEventListener? = null

    companion object {
        /**
         * The request code for the gallery picker. It keeps the picker's result apart from the
         * cropper's own request code in onActivityResult.
         */
        const val GALLERY_PIC = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_edit_profile)

        // This must run before retrieveUserInfo, because the listeners call setText on these
        // lateinit fields; without it they would throw UninitializedPropertyAccessException.
        initializeFields()

        mAuth = FirebaseAuth.getInstance()
        // The !! throws if no user is signed in, so this screen must only be opened after login.
        currentUserId = mAuth.currentUser!!.uid
        rootRef = FirebaseDatabase.getInstance().reference
        countryRef = FirebaseDatabase.getInstance().reference.child("Country")
        professionRef = FirebaseDatabase.getInstance().reference.child("Profession")
        // The badge folder is only read here, in updateSettings; this screen never uploads to it.
        userBadgeImageRef = FirebaseStorage.getInstance().reference.child("verifiedbadge")
        userProfileImageRef = FirebaseStorage.getInstance().reference.child("Profile Images")

        retrieveUserInfo()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarsettings))
        findViewById<Toolbar>(R.id.toolbarsettings).setNavigationIcon(R.drawable.backarrowblack)

        // These three listeners make the buttons mutually exclusive by hand. When one becomes
        // checked, it unchecks the other two. The listeners that fire on those two then see
        // isChecked false and do nothing, so the calls do not loop.
        findViewById<AppCompatRadioButton?>(R.id.radioButton)?.setOnCheckedChangeListener { _, _ ->
            if (findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked) {
                findViewById<AppCompatRadioButton>(R.id.radioButton2).isChecked = false
                findViewById<AppCompatRadioButton>(R.id.radioButton3).isChecked = false
            }
        }
        findViewById<AppCompatRadioButton?>(R.id.radioButton2)?.setOnCheckedChangeListener { _, _ ->
            if (findViewById<AppCompatRadioButton>(R.id.radioButton2).isChecked) {
                findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked = false
                findViewById<AppCompatRadioButton>(R.id.radioButton3).isChecked = false
            }
        }
        findViewById<AppCompatRadioButton?>(R.id.radioButton3)?.setOnCheckedChangeListener { _, _ ->
            if (findViewById<AppCompatRadioButton>(R.id.radioButton3).isChecked) {
                findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked = false
                findViewById<AppCompatRadioButton>(R.id.radioButton2).isChecked = false
            }
        }
        findViewById<CardView?>(R.id.cardview1)?.setOnClickListener {
            startActivity(Intent(this,DeleteAccount::class.java))
        }

        // Picking an image starts the pick, crop and upload chain that ends in onActivityResult.
        findViewById<CardView>(R.id.addcardview).setOnClickListener { chooseImage(GALLERY_PIC) }

        // Tapping the birthday field opens the date picker, which fills the field itself.
        findViewById<TextInputEditText?>(R.id.set_birthday)?.setOnClickListener {
            openSpinnerBirthdayDialog()
        }
    }
    /**
     * Only the name is required. Input of only spaces, for example "   ", trims to empty, so an
     * error is shown on the field, nothing is saved and the screen stays open.
     */
    private fun validateInput() {
        val username: String = userName.text.toString()
        // Trim whitespace and control characters from the input
        if (username.trim { it <= ' ' }.isEmpty()) {
            userName.error = "Please set your Profile Name!"
        }
        else
            updateSettings()
    }

    private fun chooseImage(RequestCode: Int) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(
                intent, "Select Picture"
            ), RequestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        try {
            // The image picked through chooseImage is not uploaded yet; it goes to the cropper
            // first, and the upload starts only when the cropped result comes back.
            if (requestCode == GALLERY_PIC && resultCode == RESULT_OK && data != null) {


                // Opens the cropper with guidelines on and a fixed 1:1 square aspect. Its result
                // returns to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(data.data)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(this)


            }

            // The cropper's result. The data is read before resultCode is checked, but it is used
            // only when the crop was accepted.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                val result: CropImage.ActivityResult = CropImage.getActivityResult(data)

                if (resultCode == RESULT_OK) {

                    showProgressBar()

                    val resultUri = result.uri
                    // Each upload goes to the same name, <uid>.jpg, so a new picture replaces the
                    // old object at that path. updateSettings later reads the URL from this same
                    // path.
                    val filePath: StorageReference = userProfileImageRef.child("$currentUserId.jpg")

                    // The chain runs as upload, then fetch the download URL, then write it to
                    // Users/<uid>/image. Every end of the chain, success or any of the three
                    // failures, hides the progress bar shown above and shows a toast.
                    filePath.putFile(resultUri).addOnCompleteListener(
                        OnCompleteListener<UploadTask.TaskSnapshot?> { task ->
                            if (task.isSuccessful) {
                                filePath.downloadUrl.addOnSuccessListener() {
                                    val downloadUrl = it.toString()
                                    rootRef.child("Users").child(currentUserId).child("image")
                                        .setValue(downloadUrl)
                                        .addOnCompleteListener(OnCompleteListener<Void?> { task ->
                                            if (task.isSuccessful) {
                                                hideProgressBar()
                                                Toast.makeText(
                                                    this@EditProfileActivity,
                                                    "Profile picture changed.",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            } else {
                                                val message: String? = task.exception.toString()
                                                Toast.makeText(
                                                    this@EditProfileActivity,
                                                    "Error: $message", Toast.LENGTH_SHORT
                                                ).show()
                                                hideProgressBar()
                                            }
                                        })
                                }.addOnFailureListener {
                                    Toast.makeText(
                                        this@EditProfileActivity, "Error: $it",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    hideProgressBar()
                                }
                            } else {
                                val message: String? = task.exception.toString()
                                Toast.makeText(
                                    this@EditProfileActivity, "Error: $message",
                                    Toast.LENGTH_SHORT
                                ).show()
                                hideProgressBar()
                            }
                        })
                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Reads all fields and issues the writes one after another. finish() runs right after they are
     * issued, without waiting for any of them to complete. Only the image and verified writes
     * report a failure, with a toast.
     */
    private fun updateSettings() {

        val setCountry: String = userCountry.getText().toString()
        val setProfession: String = userProfession.getText().toString()
        val setName: String = userName.getText().toString()
        val setStatus: String = userStatus.getText().toString()
        val setbirthday: String = userBirthday.getText().toString()
        val setlinkedin: String = userlinkedin.getText().toString()

        val filePath: StorageReference = userProfileImageRef.child("$currentUserId.jpg")
        val fileBadgePath: StorageReference = userBadgeImageRef.child("$currentUserId.png")

        // Re-reads the download URL of the stored profile picture and writes it to the image node.
        // If no such file exists, no failure handler is set, so the image node is left as it was.
        filePath.downloadUrl.addOnSuccessListener() {
            val downloadUrl = it.toString()
            rootRef.child("Users").child(currentUserId).child("image")
                .setValue(downloadUrl)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        val message: String? = task.exception.toString()
                        Toast.makeText(this@EditProfileActivity, "Error: $message",
                            Toast.LENGTH_SHORT).show()
                    }
                }
        }
        // If a badge file <uid>.png exists in the badge folder, its URL is stored as verified.
        // Otherwise the verified node is not touched.
        fileBadgePath.downloadUrl.addOnSuccessListener() {
            val downloadUrl = it.toString()
            rootRef.child("Users").child(currentUserId).child("verified")
                .setValue(downloadUrl)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        val message: String? = task.exception.toString()
                        Toast.makeText(this@EditProfileActivity, "Error: $message",
                            Toast.LENGTH_SHORT).show()
                    }
                }
        }
        // Gender is stored as a number: radioButton gives 1, radioButton2 gives 0 and radioButton3
        // gives 2, the same mapping that retrieveUserInfo reads back. If none is checked, initial
        // keeps its old value.
        if(findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked){
            rootRef.child("Users").child(currentUserId).child("initial").setValue(1)
        }
        if(findViewById<AppCompatRadioButton>(R.id.radioButton2).isChecked){
            rootRef.child("Users").child(currentUserId).child("initial").setValue(0)
        }
        if(findViewById<AppCompatRadioButton>(R.id.radioButton3).isChecked){
            rootRef.child("Users").child(currentUserId).child("initial").setValue(2)
        }
        rootRef.child("Users").child(currentUserId).child("linkedin").setValue(setlinkedin)
        // The shown name is capitalized, while search keeps the raw text in lower case. For
        // example, "jOHN smith" is stored as name "John Smith" and search "john smith".
        rootRef.child("Users").child(currentUserId).child("name").setValue(capitalize(setName))
        rootRef.child("Users").child(currentUserId).child("search").setValue(setName.lowercase())
        rootRef.child("Users").child(currentUserId).child("birthday").setValue(setbirthday)
        rootRef.child("Users").child(currentUserId).child("status").setValue(setStatus)
        rootRef.child("Users").child(currentUserId).child("linkedin").setValue(setlinkedin)
        // Profession and country live under their own top-level nodes, keyed by the user id, which
        // is where retrieveUserInfo reads them.
        professionRef.child(currentUserId).child("profession").setValue(setProfession)
        countryRef.child(currentUserId).child("country").setValue(capitalize(setCountry))
        finish()
    }

    /**
     * Binds the form views once. The ids come from activity_edit_profile, so this must follow
     * setContentView.
     */
    private fun initializeFields() {
        userName = findViewById<EditText>(R.id.set_user_name)
        userCountry = findViewById<EditText>(R.id.set_country)
        userStatus = findViewById<EditText>(R.id.set_status)
        userProfession = findViewById<EditText>(R.id.set_profession)
        userBirthday = findViewById<EditText>(R.id.set_birthday)
        userlinkedin = findViewById<EditText>(R.id.set_linkedin)
        radioHe = findViewById<RadioButton>(R.id.radioButton)
        radioShe = findViewById<RadioButton>(R.id.radioButton2)
        radioIt = findViewById<RadioButton>(R.id.radioButton3)
    }
    /**
     * Attaches three listeners. The Users listener fills gender, name, birthday, LinkedIn, status
     * and both images; the other two fill country and profession. Each callback fires
     * asynchronously, after this method has returned.
     */
    private fun retrieveUserInfo() {
        showProgressBar()
        // This listener stays attached until onDestroy. Any later change to the user node fills the
        // fields again and can overwrite text being edited. A missing child is read as the text
        // "null", because null.toString() gives that string.
        userListener = rootRef.child("Users").child(currentUserId).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                if (dataSnapshot.exists())
                {
                    run {
                        // The stored number is compared as text, so a stored 1 reads as "1". A
                        // missing node reads as "null", which matches no button, so all three stay
                        // as they are.
                        val gender: String = dataSnapshot. child("initial").value.toString()
                        if(gender == "1"){
                            radioHe?.isChecked = true
                        }
                        if(gender == "0"){
                            radioShe?.isChecked = true
                        }
                        if(gender == "2"){
                            radioIt?.isChecked = true
                        }
                        val retrieveName: String = dataSnapshot.child("name").value.toString()
                        userName.setText(retrieveName)
                        val retrieveBirthday: String = dataSnapshot.child("birthday").value.toString()
                        userBirthday.setText(retrieveBirthday)
                        val retrievelinkedin: String = dataSnapshot.child("linkedin").value.toString()
                        userlinkedin.setText(retrievelinkedin)
                        val retrieveStatus: String = dataSnapshot.child("status").value.toString()
                        userStatus.setText(retrieveStatus)
                        val retrieveImage: String = dataSnapshot.child("image").value.toString()

                        // The same URL is loaded into both the avatar and the background. Each
                        // load is wrapped on its own, so a failure in one still lets the other
                        // run.
                        try {
                            Glide.with(applicationContext).load(retrieveImage)
                                .placeholder(R.drawable.user)
                                .into(findViewById<ImageView>(R.id.set_profile_image))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            Glide.with(applicationContext).load(retrieveImage)
                                .placeholder(R.drawable.gradient_scheme)
                                .into(findViewById<ImageView>(R.id.profileimagebackground))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
        // A one-time read: after the first snapshot that exists, the listener removes itself, so
        // later changes to the country do not overwrite what the user types.
        countryRef.child(currentUserId).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                if (dataSnapshot.exists())
                {
                    run {
                        val retrieveCountry: String = dataSnapshot.child("country").value.toString()
                        userCountry.setText(retrieveCountry)
                        countryRef.child(currentUserId).removeEventListener(this)
                    }
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {
            }
        })

        // Same one-time pattern as the country listener, for the Profession node.
        professionRef.child(currentUserId).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                if (dataSnapshot.exists())
                {
                    run {
                        val retrieveProfession: String = dataSnapshot.child("profession").value.toString()
                        userProfession.setText(retrieveProfession)
                        professionRef.child(currentUserId).removeEventListener(this)
                    }
                }
            }
            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
        hideProgressBar()
    }

    /**
     * profile_menu supplies the action_save item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.profile_menu, menu)
        return true
    }

    /**
     * Home and save are both passed on to super afterwards; returning its value does not change
     * the handling done here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        if (item.itemId == R.id.action_save) {
            validateInput()
        }
        return super.onOptionsItemSelected(item)
    }


    private fun showProgressBar(){
        findViewById<ProgressBar>(R.id.LoadingProgressBarsettings).setVisibility(View.VISIBLE)
    }

    private fun hideProgressBar(){
        findViewById<ProgressBar>(R.id.LoadingProgressBarsettings).setVisibility(View.GONE)
    }

    /**
     * The dialog starts on today's date and uses the spinner style. The max date is the current
     * time, so a future birthday cannot be picked.
     */
    private fun openSpinnerBirthdayDialog() {
        val callCalendar: Calendar = Calendar.getInstance()
        val DOBDatePicker: DatePickerDialog = DatePickerDialog(
            this, R.style.SpinnerDatePickerDialog,
            { datePickerDialog, year, month, day ->
                val unformatedDate: String = formatDate(year, month, day);
                // The text placed in the field is the output of formatDate(year, month, day). It
                // is used as the pattern for String.format, and the extra time argument is not
                // referenced by it.
                userBirthday.setText(
                    String.format(
                        unformatedDate,
                        Calendar.getInstance().time
                    )
                )
            }
            , callCalendar.get(Calendar.YEAR)
            , callCalendar.get(Calendar.MONTH)
            , callCalendar.get(Calendar.DAY_OF_MONTH)
        )

        DOBDatePicker.getDatePicker().setMaxDate(Date().time)
        DOBDatePicker.show()
    }

    /**
     * Uses the default locale's medium date style in UTC, so the day chosen in the picker is shown
     * unchanged whatever the device time zone.
     */
    private fun formatDate(date: Date): String {
        val dateFormat: DateFormat = SimpleDateFormat.getDateInstance()
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(date)
    }
    /**
     * Overload to format the input date
     *
     * @param year  Integer form of An integer var for the year input to format in the
     * desired format
     * @param month Integer form of An integer var for the month input to format in the
     * @param day   Integer form of An integer var for the day input to format in the
     * desired format
     * @return String a formatted date in the required formatted
     */
    private fun formatDate(year: Int, month: Int, day: Int): String {
        val date = Calendar.getInstance()
        date.timeZone = TimeZone.getTimeZone("UTC")
        // Kotlin's indexed assignment calls Calendar.set(year, month, day), with the month
        // zero-based as the DatePicker supplies it. For example, year 1990, month 4 and day 12 is
        // 12 May 1990, which in US English formats as "May 12, 1990". The time of day is kept from
        // now, but only the date is printed.
        date[year, month] = day
        return formatDate(date.time)
    }

    /**
     * Each run of ASCII letters becomes title case, and everything else is copied as it is by
     * appendReplacement and appendTail. For example, "new-zEALAND" gives "New-Zealand" and
     * "o'neil" gives "O'Neil". Without UNICODE_CASE, an accented letter ends a run, so "élan"
     * gives "éLan".
     */
    fun capitalize(capString: String): String {

        val capBuffer = StringBuffer()
        val capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString)
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).uppercase() + capMatcher.group(2).lowercase())
        }

        return capMatcher.appendTail(capBuffer).toString()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detaches only the Users listener. Without this it would keep calling setText on this
        // destroyed screen whenever the user node changes.
        userListener?.let { rootRef.child("Users").child(currentUserId).removeEventListener(it) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit animation mirrors the slide_in and fade_out_n pair set in onCreate.
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
