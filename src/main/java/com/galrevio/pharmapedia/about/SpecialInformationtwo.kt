/*
 * Presents one announcement read from the Firebase Realtime Database inside a collapsing-toolbar
 * layout. onCreate configures the toolbar, starts a value listener on "dchub" through
 * retrieveUserInfo, and ties a blur overlay's opacity to the app bar's collapse. If the node
 * exists, the listener fills image, body, title and posted date from the "specialinfotwo" child
 * and then unregisters itself; otherwise onDestroy unregisters it. The menu opens the feedback
 * screen, and both back routes reach onBackPressed, which sets the exit animation.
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
import kotlinx.android.synthetic.main.activity_special_infotwo.*
import java.util.Calendar
import java.util.Locale

class SpecialInformationtwo : AppCompatActivity() {

    private lateinit var mAuth: FirebaseAuth
    private lateinit var rootRef: DatabaseReference
    /**
     * Stored so onDestroy can unregister the listener when it was not removed after a load.
     */
    private var infoListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enter animation; onBackPressed sets the reverse one.
        overridePendingTransition(R.anim.slide_in,R.anim.fade_out_n)

        setContentView(R.layout.activity_special_infotwo)

        setSupportActionBar(toolbarspecialinfotwo)

        toolbarspecialinfotwo.setNavigationIcon(R.drawable.backarrowblack)

        mAuth = FirebaseAuth.getInstance()

        // Assigned before retrieveUserInfo, since that method reads this lateinit field.
        rootRef = FirebaseDatabase.getInstance().reference

        retrieveUserInfo()

        val appBarLayout: AppBarLayout = findViewById(R.id.appbarspecialinfotwo)
        val blurView: RealtimeBlurView = findViewById(R.id.specialinfotwoblur)
        // Opaque until the first offset callback, which sets alpha to -y / totalScrollRange. For
        // example, y at -100 with a range of 400 gives 0.25.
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
                // Detaching happens inside this check or at onDestroy. If "dchub" is missing, the
                // listener keeps waiting for data until then.
                if (snapshot.exists()){

                    // A null image value becomes an empty string, which hides the image view
                    // instead of calling Glide.
                    var imagelink : String = snapshot.child("specialinfotwo").child("image").value?.toString() ?: ""

                    if (imagelink.isEmpty()){
                        imageViewspecialtwo?.visibility = View.GONE
                    }else {
                        // The placeholder stays visible until the link has loaded.
                        Glide
                            .with(this@SpecialInformationtwo)
                            .load(imagelink)
                            .placeholder(R.drawable.gradient_scheme)
                            .into(imageViewspecialtwo)
                    }


                    // Body and title are not defaulted: toString on a null value gives the text
                    // "null".
                    var infos : String = snapshot.child("specialinfotwo").child("body").value.toString()
                    specialinfobodytexttwo?.text = infos

                    val specialtitltwoload : String  = snapshot.child("specialinfotwo").child("title").value.toString()
                    specialinfocoolapsinglayouttwo.title = specialtitltwoload


                    // An absent timestamp yields null and an empty date line; a present one is
                    // treated as epoch milliseconds.
                    var datetwo : Long? = snapshot.child("specialinfotwo").child("timestamp").getValue(Long::class.java)
                    specialinfolastupdatedtwo?.text = datetwo?.let { "Posted on : " + getDate(it) } ?: ""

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
     * Day, abbreviated month and four-digit year, in the device's default time zone.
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

        // Placed after super.onBackPressed so it overrides the default animation as this activity
        // finishes.
        overridePendingTransition(R.anim.fade_in_n,R.anim.slide_out)

    }
}
