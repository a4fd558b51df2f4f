/*
 * Shows one special-information notice read from the dchub/specialinfo node of the realtime
 * database: an optional image, body text, a title in the collapsing toolbar and the posting date.
 * onCreate starts the read and ties the blur overlay's opacity to how far the app bar has
 * collapsed. The value listener is stored in infoListener, so that its own first filled snapshot
 * or onDestroy can detach it. The options menu adds a feedback entry, and back navigation from the
 * toolbar or the device plays the exit animation.
 */
package com.galrevio.pharmapedia.about

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.R

import java.util.Calendar
import java.util.Locale

class SpecialInformation : AppCompatActivity() {
    private lateinit var rootRef: DatabaseReference
    private lateinit var mAuth: FirebaseAuth
    /**
     * This is set once in retrieveUserInfo and read in onDestroy to detach the listener.
     */
    private var infoListener: ValueEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_special_info)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarspecialinfo))
        findViewById<Toolbar>(R.id.toolbarspecialinfo).setNavigationIcon(R.drawable.backarrowblack)

        mAuth = FirebaseAuth.getInstance()
        rootRef = FirebaseDatabase.getInstance().reference
        retrieveUserInfo()
        val appbarspecialinfo = findViewById<AppBarLayout>(R.id.appbarspecialinfo)
        val specialinfoblur = findViewById<RealtimeBlurView>(R.id.specialinfoblur)
        // The blur stays fully opaque until the first offset callback sets it from the app bar's
        // current position.
        specialinfoblur.alpha = 1f
        // The app bar's y runs from 0 when expanded to minus the scroll range when collapsed, so
        // the alpha runs from 0 to 1. With a range of 400 and a y of -200, the blur is half
        // opaque. Because y is a Float, this is not integer division.
        appbarspecialinfo.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            specialinfoblur.alpha = appBarLayout.y / appbarspecialinfo.totalScrollRange * -1
        })
    }

    private fun retrieveUserInfo() {
        // The listener removes itself after the first snapshot that exists, so the screen is
        // filled once and later edits to dchub are not shown live; onDestroy removes it if that
        // snapshot has not come by then.
        infoListener = rootRef.child("dchub").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // When the dchub node is absent, the listener stays attached and keeps waiting for
                // the data to appear.
                if ((snapshot.exists())) {
                    // A missing image child gives an empty string, which hides the image view.
                    val imageString = snapshot.child("specialinfo").child("image").value?.toString() ?: ""
                    if (imageString.isEmpty()) {
                        findViewById<ImageView>(R.id.imageViewspecial)?.visibility = View.GONE
                    } else {
                        Glide.with(this@SpecialInformation).load(imageString)
                            .placeholder(R.drawable.gradient_scheme)
                            .into(findViewById<ImageView>(R.id.imageViewspecial)!!)
                    }

                    // Unlike the image, a missing body or title shows as the text "null", because
                    // toString on a null value gives that string.
                    val bodyString = snapshot.child("specialinfo").child("body").value.toString()
                    findViewById<TextView>(R.id.specialinfobodytext)?.text = bodyString

                    val titleString = snapshot.child("specialinfo").child("title").value.toString()
                    findViewById<CollapsingToolbarLayout>(R.id.specialinfocoolapsinglayout)!!.title = titleString

                    val timestamp =
                        snapshot.child("specialinfo").child("timestamp").getValue(Long::class.java)
                    // If timestamp is missing or not a Long, the label is left empty.
                    findViewById<TextView>(R.id.specialinfolastupdated)?.text =
                        timestamp?.let { "Posted on : " + getDate(it) } ?: ""
                    rootRef.child("dchub").removeEventListener(this)
                }
            }

            // Read errors are ignored, so the screen keeps whatever the layout shows by default.
            override fun onCancelled(error: DatabaseError) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        infoListener?.let { rootRef.child("dchub").removeEventListener(it) }
    }

    /**
     * Formats epoch milliseconds as a two-digit day, an abbreviated month name and a four-digit
     * year, using the device's default time zone.
     */
    private fun getDate(time: Long): String {
        val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
        cal.setTimeInMillis(time)
        val date: String = DateFormat.format("dd MMM yyyy", cal).toString()
        return date
    }

    /**
     * Returning true makes the inflated feedback menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.feedback, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Feedback opens on top of this screen, and the item is still passed to the superclass
        // afterward.
        if (item.itemId == R.id.feedback_menu) {
            startActivity(Intent(this@SpecialInformation, FeedbackActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This reverses the entry animation set in onCreate.
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
