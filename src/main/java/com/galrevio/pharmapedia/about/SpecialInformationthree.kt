/*
 * Loads a single announcement from the Firebase Realtime Database into a collapsing-toolbar
 * screen. onCreate prepares the toolbar, calls retrieveUserInfo to attach a value listener on
 * "dchub", and makes a blur overlay more opaque as the app bar collapses. When that node exists,
 * the listener fills image, body, title and posted date from the "specialinfothree" child and
 * removes itself; if it never does, onDestroy removes it. The menu leads to the feedback screen,
 * and toolbar or system back goes through onBackPressed for the exit animation.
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
import kotlinx.android.synthetic.main.activity_special_infothree.*
import java.util.Calendar
import java.util.Locale

class SpecialInformationthree : AppCompatActivity() {

    private lateinit var mAuth: FirebaseAuth
    private lateinit var rootRef: DatabaseReference
    /**
     * Held so onDestroy can remove the listener if the snapshot never existed.
     */
    private var infoListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enter animation; the matching exit pair is set in onBackPressed.
        overridePendingTransition(R.anim.slide_in,R.anim.fade_out_n)

        setContentView(R.layout.activity_special_infothree)

        setSupportActionBar(toolbarspecialinfothree)

        toolbarspecialinfothree.setNavigationIcon(R.drawable.backarrowblack)

        mAuth = FirebaseAuth.getInstance()

        // Needed before retrieveUserInfo, which uses this lateinit reference.
        rootRef = FirebaseDatabase.getInstance().reference

        retrieveUserInfo()

        val appBarLayout: AppBarLayout = findViewById(R.id.appbarspecialinfothree)
        val blurView: RealtimeBlurView = findViewById(R.id.specialinfothreeblur)
        // Stays opaque until the first offset callback sets alpha to -y / totalScrollRange. For
        // example, a range of 300 with y at -150 gives 0.5, and a fully collapsed bar gives 1.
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
                // Removal of the listener happens when data exists or at onDestroy. An absent node
                // leaves it attached for later updates until then.
                if (snapshot.exists()){

                    // An absent image value turns into an empty string, so the image view is
                    // hidden and Glide is skipped.
                    var imagelink : String = snapshot.child("specialinfothree").child("image").value?.toString() ?: ""

                    if (imagelink.isEmpty()){
                        imageViewspecialthree?.visibility = View.GONE
                    }else {
                        // The placeholder is shown while Glide loads the link.
                        Glide
                            .with(this@SpecialInformationthree)
                            .load(imagelink)
                            .placeholder(R.drawable.gradient_scheme)
                            .into(imageViewspecialthree)
                    }


                    // No default here or for the title: a null value's toString is the text
                    // "null".
                    var infos : String = snapshot.child("specialinfothree").child("body").value.toString()
                    specialinfobodytextthree?.text = infos


                    val specialtitlelthreeload : String  = snapshot.child("specialinfothree").child("title").value.toString()
                    specialinfocoolapsinglayoutthree.title = specialtitlelthreeload



                    // getValue returns null when the timestamp is absent, leaving an empty date
                    // line; otherwise the number is formatted as epoch milliseconds.
                    var datethree : Long? = snapshot.child("specialinfothree").child("timestamp").getValue(Long::class.java)
                    specialinfolastupdatedthree?.text = datethree?.let { "Posted on : " + getDate(it) } ?: ""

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
     * Formats as day, short month name and year in the device's default time zone.
     */
    private fun getDate(milisecond: Long): String {
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = milisecond
        return DateFormat.format("dd MMM yyyy", calendar).toString()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.feedback, menu)
        // Returning true displays the inflated feedback menu.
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

        // Must follow super.onBackPressed so this pair overrides the default animation of the
        // finishing activity.
        overridePendingTransition(R.anim.fade_in_n,R.anim.slide_out)

    }
}
