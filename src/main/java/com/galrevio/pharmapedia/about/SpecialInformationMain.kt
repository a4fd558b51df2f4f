/*
 * Shows one announcement from the Firebase Realtime Database on a screen with a collapsing
 * toolbar. onCreate sets up the toolbar, attaches a value listener to "dchub" through
 * retrieveUserInfo, and links a blur overlay's opacity to how far the app bar has collapsed. If
 * the node exists, the listener fills the image, body, title and posted date from its
 * "specialinfo" child and then detaches itself; otherwise onDestroy detaches it. The menu opens
 * the feedback screen, and both back paths run onBackPressed, which plays the exit animation.
 */
package com.galrevio.pharmapedia.about

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.R
import kotlinx.android.synthetic.main.activity_special_info_main.*
import java.util.Calendar
import java.util.Locale

class SpecialInformationMain : AppCompatActivity() {

    private lateinit var mAuth: FirebaseAuth
    private lateinit var rootRef: DatabaseReference
    /**
     * Kept so onDestroy can detach this same listener if it never removed itself after a load.
     */
    private var infoListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enter animation for this screen; onBackPressed applies the reverse pair.
        overridePendingTransition(R.anim.slide_in,R.anim.fade_out_n)

        setContentView(R.layout.activity_special_info_main)

        setSupportActionBar(toolbarspecialinfomain)

        toolbarspecialinfomain.setNavigationIcon(R.drawable.backarrowblack)

        mAuth = FirebaseAuth.getInstance()

        // Must be assigned before retrieveUserInfo, which reads this lateinit field.
        rootRef = FirebaseDatabase.getInstance().reference

        retrieveUserInfo()

        val appBarLayout: AppBarLayout = findViewById(R.id.appbarspecialinfomain)
        val blurView: RealtimeBlurView = findViewById(R.id.specialinfomainblur)
        // Fully opaque until the first offset callback sets alpha to -y / totalScrollRange:
        // expanded y is 0 (alpha 0), collapsed y is -range (alpha 1), so a range of 400 with y at
        // -200 gives 0.5.
        blurView.alpha = 1F

        // Fade the blur in as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(OnOffsetChangedListener { AppBarLayout, i ->

            blurView.alpha = (AppBarLayout.y / appBarLayout.getTotalScrollRange() * -1)
        })

    }

    private fun retrieveUserInfo() {

        infoListener = rootRef.child("dchub").addValueEventListener(object :
            ValueEventListener{
            override fun onCancelled(error: DatabaseError) {

            }

            override fun onDataChange(snapshot: DataSnapshot) {
                // The listener is removed inside this branch or at onDestroy. If "dchub" does not
                // exist, it stays attached until then and runs again when the node appears.
                if (snapshot.exists()){

                    // A missing image value becomes an empty string, which hides the image view
                    // instead of loading.
                    var imagelink : String = snapshot.child("specialinfo").child("image").value?.toString() ?: ""

                    if (imagelink.isEmpty()){
                        imageViewspecialmain?.visibility = View.GONE
                    }else {
                        // The placeholder drawable shows until Glide finishes loading the link.
                        Glide
                            .with(this@SpecialInformationMain)
                            .load(imagelink)
                            .placeholder(R.drawable.gradient_scheme)
                            .into(imageViewspecialmain)
                    }


                    // Body and title get no default: toString on a null value yields the text
                    // "null".
                    var infos : String = snapshot.child("specialinfo").child("body").value.toString()
                    specialinfobodytextmain?.text = infos


                    val specialtitlemainload : String  = snapshot.child("specialinfo").child("title").value.toString()
                    specialinfomaincoolapsinglayout.title = specialtitlemainload



                    // getValue gives null for an absent timestamp, and the date line is then
                    // blanked; a present value is read as epoch milliseconds.
                    var datemain : Long? = snapshot.child("specialinfo").child("timestamp").getValue(Long::class.java)
                    specialinfolastupdatedmain?.text = datemain?.let { "Posted on : " + getDate(it) } ?: ""

                    // Load once only
                    rootRef.child("dchub").removeEventListener(this)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        infoListener?.let { rootRef.child("dchub").removeEventListener(it) }
    }

    /**
     * Day, abbreviated month and four-digit year, computed in the device's default time zone.
     */
    private fun getDate(milisecond: Long): String {
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = milisecond
        return DateFormat.format("dd MMM yyyy", calendar).toString()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.feedback, menu)
        // Returning true lets the inflated feedback menu show.
        return true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed() // close this activity and return to previous activity (if there is any)
        }

        if (item.itemId==R.id.feedback_menu){
            startActivity(Intent(this, FeedbackActivity::class.java))
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after super.onBackPressed so this pair replaces the default exit animation of the
        // finishing activity.
        overridePendingTransition(R.anim.fade_in_n,R.anim.slide_out)

    }
}
