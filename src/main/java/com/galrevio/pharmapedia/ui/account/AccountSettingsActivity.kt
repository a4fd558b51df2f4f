/*
 * Builds the account settings screen: it shows the signed-in user's email, join and last sign-in
 * dates and profile image, and lets the user change two privacy flags, the theme, open other
 * screens, view their report count and sign out. onCreate does all the wiring and reads the
 * current user's id once, so a signed-in Firebase user is required before the screen opens. The
 * database reads and writes all go under Users/<uid> through rootRef or a reference built from the
 * same id. The theme is stored as an int in default shared preferences through MyPreferences,
 * where 0, 1 and 2 map to light, dark and follow-system in both checkTheme and chooseThemeDialog.
 */
package com.galrevio.pharmapedia.ui.account

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.galrevio.pharmapedia.AppAboutActivity
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.LoginActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.UpdateTimeline
import com.galrevio.pharmapedia.chat.EditProfileActivity

import java.util.Calendar
import java.util.Locale

class AccountSettingsActivity : AppCompatActivity() {
    /**
     * Read when the activity object is constructed, before onCreate runs, so it holds whichever
     * user was signed in at that moment.
     */
    val user = FirebaseAuth.getInstance()
            .currentUser
    //google signin and logout
    private lateinit var auth: FirebaseAuth
    /**
     * Set once in onCreate; every database path in this class is built from it.
     */
    private var currentUserId: String? = null
    private lateinit var gso: GoogleSignInOptions
    /**
     * Used only to read the uid in onCreate; dooffline calls FirebaseAuth.getInstance() directly.
     */
    private var mAuth: FirebaseAuth? = null
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Root of the default database, assigned in onCreate before any listener or click handler can
     * use it.
     */
    private var rootRef: DatabaseReference? = null

    /**
     * Points at Users/<uid>/reportschat and is reassigned each time the reports sheet opens.
     */
    private  var referencereportr: DatabaseReference?=null

    /**
     * Everything is wired here in one pass; the checkbox listeners are attached before the
     * database read that sets the boxes, which matters for what that read writes back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slide-up entry paired with the slide-down exit in onBackPressed, matching the down-arrow
        // navigation icon.
        overridePendingTransition(R.anim.slide_up, R.anim.fade_out_nn)
        setContentView(R.layout.account_settings_activity)
        setSupportActionBar(findViewById(R.id.toolbarsettingsaccount))
        findViewById<Toolbar>(R.id.toolbarsettingsaccount).setNavigationIcon(R.drawable.downarrow)

        // Applies the stored night mode before the status label is filled in from the same
        // preference.
        checkTheme()
        // Three separate checks rather than a when; a stored value outside 0..2 leaves the
        // layout's own label text.
        if (MyPreferences(this).darkMode == 0)
            findViewById<TextView>(R.id.themestatustext).text = "Enabled: Light Theme"
        if (MyPreferences(this).darkMode == 1)
            findViewById<TextView>(R.id.themestatustext).text = "Enabled: Dark Theme"
        if (MyPreferences(this).darkMode == 2)
            findViewById<TextView>(R.id.themestatustext).text = "Enabled: System Default"

        //google signin and logout
        auth = Firebase.auth
        mAuth = FirebaseAuth.getInstance()
        // The client built from these options is used only by dooffline, to sign the Google
        // account out alongside Firebase.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        // Throws if no Firebase user is signed in, since both the auth result and the user are
        // force-unwrapped.
        currentUserId = mAuth!!.currentUser!!.uid
        rootRef = FirebaseDatabase.getInstance().reference

        //cardview 0
        val cardview0theme = findViewById<CardView>(R.id.cardview0theme)
        cardview0theme?.setOnClickListener(View.OnClickListener {
            chooseThemeDialog()
        })
        //end

        if (isNetworkAvailable(this@AccountSettingsActivity)) {
            // Listeners are attached only if a network was connected when the screen was created.
            // Without one, both checkboxes stay disabled and explanatory text is shown, even if
            // the connection returns later.
            findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120l)?.setOnCheckedChangeListener { _, isChecked ->
                // Respond to switch being checked/unchecked
                if (isChecked) {
                    // Stored as the strings "1" and "0", not booleans; onDataChange compares the
                    // string form of the value.
                    rootRef!!.child("Users").child(currentUserId!!).child("lastseenstate")
                            .setValue("1")
                } else {
                    rootRef!!.child("Users").child(currentUserId!!).child("lastseenstate")
                            .setValue("0")
                }
            }
            findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120ldm)?.setOnCheckedChangeListener { _, isChecked ->
                // Respond to switch being checked/unchecked
                if (isChecked) {
                    rootRef!!.child("Users").child(currentUserId!!).child("directmessagestate")
                            .setValue("1")
                } else {
                    rootRef!!.child("Users").child(currentUserId!!).child("directmessagestate")
                            .setValue("0")
                }
            }
        }else{
            // Offline branch: no listeners are attached, so the checked state set later by
            // onDataChange is never written back.
            findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120l)?.isEnabled = false
            findViewById<TextView>(R.id.textView40la)?.visibility = View.VISIBLE
            findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120ldm)?.isEnabled = false
            findViewById<TextView>(R.id.textView40ladm)?.visibility = View.VISIBLE
        }

        // Both date lines come from the Firebase user metadata timestamps and are formatted by
        // getDate.
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (null != currentUser) {
            findViewById<TextView>(R.id.accountemail)?.text = currentUser.email
            findViewById<TextView>(R.id.datejoinedpharmapedia)?.let {
                it.text = "Joined on : " + currentUser.metadata?.let { metadata -> getDate(metadata.creationTimestamp) }
            }
            findViewById<TextView>(R.id.signedinpharmapedia)?.let {
                it.text = "Last sign-in : " + currentUser.metadata?.let { metadata -> getDate(metadata.lastSignInTimestamp) }
            }
        }
        // Registered with addValueEventListener and removed through the same user node once the
        // node has been read, so later changes to it don't reach this screen.
        rootRef!!.child("Users").child(currentUserId!!)
                .addValueEventListener(object : ValueEventListener {
                    // Sets both checkboxes from the stored flags. When online, any change this
                    // causes fires the listeners above, which write the same value back to the
                    // database.
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        if (dataSnapshot.exists()) {
                            val image = dataSnapshot.child("image").getValue(String::class.java)
                            // The catch keeps a failing Glide load from throwing out of the
                            // callback before the checkboxes are set.
                            try {
                                Glide.with(applicationContext)
                                        .load(image)
                                        .placeholder(R.drawable.user)
                                        .into(findViewById<ImageView>(R.id.whatnewlogolayout00))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Concatenating with "" turns a missing value into the text "null", so
                            // neither the "1" nor the "0" test matches. For example, a node
                            // without lastseenstate leaves the box untouched here, and the
                            // existence check below then checks it.
                            val state = "" + dataSnapshot.child("lastseenstate").value
                            if (state == "1") {
                                findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120l)?.isChecked = true
                            }
                            if (state == "0") {
                                findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120l)?.isChecked = false
                            }
                            // A missing flag is treated as on, so users who never changed it see
                            // last seen enabled.
                            if (!dataSnapshot.child("lastseenstate").exists() or equals(null)) {
                                findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120l)?.isChecked = true
                            }
                            val stateDM = "" + dataSnapshot.child("directmessagestate").value
                            if (stateDM == "1") {
                                findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120ldm)?.isChecked = true
                            }
                            if (stateDM == "0") {
                                findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120ldm)?.isChecked = false
                            }
                            if (!dataSnapshot.child("directmessagestate").exists() or equals(null)) {
                                findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.imageView120ldm)?.isChecked = true
                            }
                            // The removal sits inside the exists branch, so if the user node has
                            // no data the listener stays attached while the activity lives.
                            rootRef!!.child("Users").child(currentUserId!!).removeEventListener(this)
                        }
                    }

                    // Read errors are ignored; the image and checkboxes keep their layout
                    // defaults.
                    override fun onCancelled(databaseError: DatabaseError) {}
                })
        //end

        findViewById<CardView>(R.id.cardview00rm)?.setOnClickListener(View.OnClickListener {
            showBottomSheetDialogr()
        })//end
        findViewById<CardView>(R.id.cardview00)?.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@AccountSettingsActivity, EditProfileActivity::class.java)
            startActivity(intent)
        })
        findViewById<CardView>(R.id.cardview0)?.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@AccountSettingsActivity, UpdateTimeline::class.java)
            startActivity(intent)
        })
        // Shares a plain-text message whose subject is the app label and whose link is built from
        // the running package name.
        findViewById<CardView>(R.id.cardview2)?.setOnClickListener(View.OnClickListener {
            val what_info = applicationInfo?.labelRes
            val packageName = packageName
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(what_info!!))
            val app_link = "https://play.google.com/store/apps/details?id=$packageName"
            val to_share = "Pharmapedia--A handy resource for pharmacy students:  $app_link"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, to_share)
            startActivity(Intent.createChooser(sharingIntent, "Share link:"))
        })//end share

        findViewById<CardView>(R.id.cardview5)?.setOnClickListener(View.OnClickListener {
            // Opens a fixed store URL rather than one built from packageName, unlike the share
            // card above.
            val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galrevio.pharmapedia"))
            startActivity(linkIntent)
        })
        findViewById<CardView>(R.id.cardview6)?.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@AccountSettingsActivity, FeedbackActivity::class.java)
            startActivity(intent)
        })
        findViewById<CardView>(R.id.cardviewlast)?.setOnClickListener(View.OnClickListener {
            val intent = Intent(this@AccountSettingsActivity, AppAboutActivity::class.java)
            startActivity(intent)
        })//end about
        findViewById<CardView>(R.id.sign_out2)?.setOnClickListener(View.OnClickListener {
            logout()
        })
        //end sign out
    }//end on create

    /**
     * Routes the toolbar up arrow through onBackPressed so the same exit animation plays.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the slide-down exit replaces the default transition for this
        // finish.
        overridePendingTransition(R.anim.fade_in_nn, R.anim.slide_down)
    }

    /**
     * Asks for confirmation, then signs out only when a network is connected; offline, a toast is
     * shown and the user stays signed in.
     */
    private fun logout() {
        val builder = AlertDialog.Builder(this@AccountSettingsActivity, R.style.AlertDialogCustom)
        builder.setTitle("Signout")
        builder.setMessage("Are you sure you want to signout?")
        builder.setPositiveButton("yes") { _, _ ->
            if (isNetworkAvailable(this@AccountSettingsActivity)) {
                dooffline()
            } else {
                Toast.makeText(
                        this@AccountSettingsActivity,
                        "No Internet Connection!",
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
        builder.setNegativeButton("No") { _, id ->
        }
        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    /**
     * Turns epoch milliseconds into text like day, short month, four-digit year, then a 12-hour
     * time with an AM/PM marker in brackets, in the device time zone.
     */
    private fun getDate(time: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.timeInMillis = time
        return DateFormat.format("dd MMM yyyy (hh:mm aa)", cal).toString()
    }

    /**
     * The presence timestamp is written first, while the Firebase session still exists, and then
     * both Firebase and Google are signed out. The login screen opens only after the Google
     * sign-out task completes, and finishAffinity closes this task's activities so Back cannot
     * return to a signed-out settings screen.
     */
    private fun dooffline() {
        rootRef!!.child("Users").child(currentUserId!!).child("statuspresencetime").setValue(ServerValue.TIMESTAMP)
        FirebaseAuth.getInstance().signOut()
        googleSignInClient.signOut()?.addOnCompleteListener(this) {
            val intent = Intent(this@AccountSettingsActivity, LoginActivity::class.java)
            startActivity(intent)
            finishAffinity()
        }
    }

    /**
     * Checks only that a network is connected, not that the database can be reached.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected) {
            return true
        }
        return false
    }
    /**
     * A new listener is attached on every opening and removed in the dismiss listener, so repeated
     * openings don't stack listeners. With outside touches disabled, only Back or the close card
     * closes the sheet, and both go through dismiss.
     */
    private fun showBottomSheetDialogr() {
        val dialog = BottomSheetDialog(this@AccountSettingsActivity, R.style.AppBottomSheetDialogTheme)
        val view = layoutInflater.inflate(R.layout.chatreports, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        referencereportr = FirebaseDatabase.getInstance().getReference("Users").child(currentUserId!!).child("reportschat")
        // Kept live while the dialog is open, so the count updates if reports arrive, and removed
        // when it closes. Counts above 3 fall through every branch and show only the bare number.
        val reportsListener = referencereportr!!.addValueEventListener(object : ValueEventListener{
            override fun onDataChange(p0: DataSnapshot) {
                val count = p0.childrenCount.toInt()
                // The raw number is set first; the branches below replace it with a sentence for 0
                // to 3 reports.
                dialog.findViewById<TextView>(R.id.textViewrcount)?.text=""+count
                // A count of 0 shows green, 1 or 2 show yellow, and exactly 3 shows red with the
                // inspection notice.
                if (count==0){
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.setTextColor(ContextCompat.getColor(this@AccountSettingsActivity,R.color.green_pie))
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.text = "We've got no reports on you!"
                }
                if (count==1){
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.setTextColor(ContextCompat.getColor(this@AccountSettingsActivity,R.color.yellow))
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.text = ""+count+" User reported you!"
                }
                if (count==2){
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.setTextColor(ContextCompat.getColor(this@AccountSettingsActivity,R.color.yellow))
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.text = ""+count+" Users reported you!"
                }
                if (count==3){
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.setTextColor(ContextCompat.getColor(this@AccountSettingsActivity,R.color.red))
                    dialog.findViewById<TextView>(R.id.textViewrcount)?.text = ""+count+" Users reported you! \n(Your account is under inspection)."
                }
            }
            override fun onCancelled(p0: DatabaseError) {
            }

        })


        dialog.setOnDismissListener { referencereportr!!.removeEventListener(reportsListener) }
        view.findViewById<CardView>(R.id.dialogclosebutton)?.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }
    /**
     * A thin wrapper over default shared preferences; callers create a new instance for each read,
     * so each one sees the latest stored value.
     */
    class MyPreferences(context: Context) {

        private val preferences: SharedPreferences
        // Read once when the object is created; setDarkMode only writes to the preferences
        val darkMode: Int

        /**
         * apply updates the in-memory preferences at once and writes to disk in the background, so
         * a MyPreferences created right after this call already reads the new value.
         */
        fun setDarkMode(value: Int) {
            preferences.edit().putInt(MyPreferences.DARK_STATUS, value).apply()
        }

        companion object {

            private const val DARK_STATUS = "com.galrevio.pharmapedia.themestatus"
        }

        init {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Returns 2, follow system, when the user has never chosen a theme.
            darkMode = preferences.getInt(MyPreferences.DARK_STATUS, 2)
        }
    }

    /**
     * The stored int doubles as the checked index, so the order of the styles array must stay
     * Light, Dark, System default to match 0, 1 and 2.
     */
    private fun chooseThemeDialog() {
        val builder = AlertDialog.Builder(this@AccountSettingsActivity, R.style.AlertDialogCustom)
        builder.setTitle(getString(R.string.choose_theme_text))
        val styles = arrayOf("Light", "Dark", "System default")

        val checkedItem = MyPreferences(this).darkMode

        // Each choice sets the app-wide night mode, saves it, reapplies it to this activity and
        // closes the dialog. The status label is not refreshed here, because onCreate sets it.
        builder.setSingleChoiceItems(styles, checkedItem) { dialog, which ->
            when (which) {
                0 -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    MyPreferences(this).setDarkMode(0)
                    delegate.applyDayNight()
                    dialog.dismiss()
                }
                1 -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    MyPreferences(this).setDarkMode(1)
                    delegate.applyDayNight()
                    dialog.dismiss()
                }
                2 -> {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    MyPreferences(this).setDarkMode(2)
                    delegate.applyDayNight()
                    dialog.dismiss()
                }
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Reapplies the saved mode on each creation of this screen; a stored value other than 0, 1 or
     * 2 matches no branch and leaves the current mode.
     */
    private fun checkTheme() {
        when (MyPreferences(this).darkMode) {
            0 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                delegate.applyDayNight()
            }
            1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                delegate.applyDayNight()
            }
            2 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                delegate.applyDayNight()
            }
        }
    }
}
