/*
 * Shows two changelog entries, what is new and what is next, read from the dchub node of the
 * Firebase Realtime Database. onCreate needs a signed-in user, then attaches two value listeners
 * to the same node. Each listener fills its own changelog and "last posted" labels and detaches
 * itself once it has seen existing data. onDestroy removes both listeners again in case no data
 * ever arrived, and back navigation plays a reverse slide animation.
 */
package com.galrevio.pharmapedia

import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import java.util.Calendar
import java.util.Locale

open class UpdateTimeline : AppCompatActivity() {

    private var mAuth: FirebaseAuth? = null
    private var currentUserId: String? = null
    private var rootRef: DatabaseReference? = null
    private var whatsNewListener: ValueEventListener? = null
    private var whatsNextListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(
            R.anim.slide_in,
            R.anim.fade_out_n
        )
        mAuth = FirebaseAuth.getInstance()
        // The double !! makes a signed-in user a precondition; with none, opening this screen
        // throws.
        currentUserId = mAuth!!.currentUser!!.uid
        rootRef = FirebaseDatabase.getInstance().reference
        setContentView(R.layout.activity_whatsnew)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarupdatetimeline))
        findViewById<Toolbar>(R.id.toolbarupdatetimeline).setNavigationIcon(R.drawable.backarrowblack)
        // Each listener reads the data once and then unregisters itself, or is removed at onDestroy
        whatsNewListener = rootRef!!.child("dchub").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A snapshot for a missing node is ignored, and the listener stays attached
                // waiting for data to appear.
                if (dataSnapshot.exists()) {
                    val changelog =
                        dataSnapshot.child("whatsnew").child("changelog").value.toString()
                    findViewById<TextView>(R.id.whatsnewchangelog1)?.text = changelog
                    val timestamp =
                        dataSnapshot.child("whatsnew").child("timestamp").getValue(Long::class.java)
                    val timeagoupdated = findViewById<TextView>(R.id.whatsnewlastupdated)
                    // A missing timestamp leaves the label empty.
                    timeagoupdated?.text = timestamp?.let { "Last posted on : " + getDate(it) } ?: ""
                    // Detaching after the first real read makes this a one-time load; with disk
                    // persistence on, that read may come from the local cache rather than the
                    // server.
                    rootRef!!.child("dchub").removeEventListener(this)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })

        // Second listener on the same dchub node, reading the whatsnext branch into the second set
        // of labels; each listener detaches independently of the other.
        whatsNextListener = rootRef!!.child("dchub").addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    val changelog =
                        dataSnapshot.child("whatsnext").child("changelog").value.toString()
                    findViewById<TextView>(R.id.whatsnewchangelog1second)?.text = changelog
                    val timestamp =
                        dataSnapshot.child("whatsnext").child("timestamp").getValue(Long::class.java)
                    val timeagoupdated =
                        findViewById<TextView>(R.id.whatsnewlastupdatedsecond)
                    timeagoupdated?.text = timestamp?.let { "Last posted on : " + getDate(it) } ?: ""
                    rootRef!!.child("dchub").removeEventListener(this)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Covers listeners that never received existing data and so are still attached.
        whatsNewListener?.let { rootRef!!.child("dchub").removeEventListener(it) }
        whatsNextListener?.let { rootRef!!.child("dchub").removeEventListener(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getDate(time: Long): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        // The stored timestamp is treated as epoch milliseconds and shown in the device time zone
        // as a two-digit day, short month name and four-digit year.
        cal.timeInMillis = time * 1L
        return DateFormat.format("dd MMM yyyy", cal).toString()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.fade_in_n,
            R.anim.slide_out
        )
    }
}
