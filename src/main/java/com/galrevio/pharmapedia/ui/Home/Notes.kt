/*
 * Shows the signed-in user's notes from Users/<uid>/notes in the Realtime Database as a list, and
 * lets the user open, delete or add notes. onCreate builds rootref, which is read by two things. A
 * value listener switches between the list and an empty-notes card. A FirebaseRecyclerAdapter
 * binds each child as a Notesmodel into a card. Tapping a card opens SingleNotesPostActivity with
 * that child's key, and the floating button opens NotesPostActivity; both adding and deleting
 * first check isNetworkAvailable.
 */
package com.galrevio.pharmapedia.ui.Home

import android.app.ActivityOptions
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.R

class Notes : AppCompatActivity() {
    /**
     * Intent extra name under which a note's database key is passed to SingleNotesPostActivity.
     */
    val EXTRA_POST_KEY = "POST_ID"
    /**
     * Points at Users/<uid>/notes; set in onCreate and used by the listener, the adapter query,
     * deletes and onDestroy.
     */
    var rootref: DatabaseReference? = null
    private var currentUserId: String? = null
    private var mAuth: FirebaseAuth? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Kept so onDestroy can remove the same listener instance that onCreate registered.
     */
    private var notesListener: ValueEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enter animation for this screen; onBackPressed plays the reverse pair when leaving.
        this.overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_notes)
        this.setSupportActionBar(findViewById<Toolbar?>(R.id.toolbarnotes))


        val toolbarnotes = findViewById<Toolbar?>(R.id.toolbarnotes)
        toolbarnotes?.setNavigationIcon(R.drawable.backarrowblack)

        mRecyclerView = findViewById(R.id.recyclerview_mainnotes)
        val layoutManager = LinearLayoutManager(this)
        mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth!!.currentUser
        // Both !! throw if no user is signed in, so this screen can only be started after sign-in.
        currentUserId = currentUser!!.uid
        rootref =
            FirebaseDatabase.getInstance().reference.child("Users").child(currentUserId!!)
                .child("notes")

        // Reverse layout with stack-from-end puts the last child of the query at the top; since
        // NotesPostActivity creates keys with push(), which sort by creation time, the newest note
        // is shown first.
        layoutManager.setReverseLayout(true)
        layoutManager.setStackFromEnd(true)
        layoutManager.onSaveInstanceState()
        mRecyclerView?.layoutManager = layoutManager

        // Fires once with the current data and again on every change, so the empty card also comes
        // back after the last note is deleted.
        notesListener = rootref!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.hasChildren()) {
                    findViewById<RecyclerView?>(R.id.recyclerview_mainnotes)?.visibility = View.VISIBLE;
                    findViewById<CardView?>(R.id.emptynotesbanner)?.visibility = View.GONE;
                } else {
                    findViewById<RecyclerView?>(R.id.recyclerview_mainnotes)?.visibility = View.GONE;
                    findViewById<CardView?>(R.id.emptynotesbanner)?.visibility = View.VISIBLE;
                }
            }

            // A cancelled read, for example one denied by database rules, leaves both views as
            // they were.
            override fun onCancelled(databaseError: DatabaseError) {}
        })



        val notescreateicon:FloatingActionButton? = findViewById<FloatingActionButton?>(R.id.notescreateicon)
        // When offline, no editor is opened and a snackbar is shown instead.
        notescreateicon?.setOnClickListener {
            if (isNetworkAvailable()) {
            val post = Intent(this, NotesPostActivity::class.java)
            startActivity(post)
        } else {

                val snack = Snackbar.make(findViewById<CoordinatorLayout>(R.id.blogfragment), "No Internet Connection!", Snackbar.LENGTH_SHORT)
                snack.show()
            }
    }
        // The query is the whole notes node with no ordering or limit, so every note becomes a
        // row, in key order.
        val query: Query = rootref!!


        // Each child snapshot is mapped to Notesmodel by field name, which is why Notesmodel has a
        // no-argument constructor and properties named descnotes and timestampnotes.
        val options = FirebaseRecyclerOptions.Builder<Notesmodel>().setQuery(query, Notesmodel::class.java)
            .build()

        val firebaseRecyclerAdapter: FirebaseRecyclerAdapter<Notesmodel, NotesViewHolder> =
            object : FirebaseRecyclerAdapter<Notesmodel, NotesViewHolder>(options) {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotesViewHolder {
                    val view: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.notes_items, parent, false)
                    return NotesViewHolder(view)
                }

                override fun onBindViewHolder(viewHolder: NotesViewHolder, position: Int, model: Notesmodel) {
                    // The key is read at bind time and captured by both click listeners below, so
                    // open and delete act on the note this row currently shows.
                    val postkey: String? = getRef(position).key
                    viewHolder.setDesc(model.descnotes)
                    viewHolder.setTime(model.timestampnotes)
                    viewHolder.mView.setOnClickListener {
                        // this is for transition animation between activities
                        val options: ActivityOptions =
                        ActivityOptions.makeSceneTransitionAnimation(this@Notes,viewHolder.mView.findViewById<CardView>(R.id.notesitemscard), "Notes")
                        val intent = Intent(this@Notes, SingleNotesPostActivity::class.java)
                        // Only the key is passed, not the note's text or date.
                        intent.putExtra(EXTRA_POST_KEY, postkey)
                        this@Notes.startActivity(intent,options.toBundle())
                    }
                    val more: ImageView = viewHolder.mView.findViewById(R.id.menumorenotes)
                    more.setOnClickListener(View.OnClickListener { v ->
                        val popupMenu = PopupMenu(this@Notes, v)
                        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                            override fun onMenuItemClick(menuItem: MenuItem): Boolean {

                                // Only the delete item is handled; returning false for any other
                                // item, or when offline, leaves the click unconsumed.
                                if (menuItem.getItemId()== R.id.deletenote_menuitem) {
                                    if (isNetworkAvailable()) {
                                        // No completion listener is attached, so the toast appears
                                        // as soon as the remove is issued; the row and the empty
                                        // card update through the adapter and the value listener
                                        // when the removal event arrives.
                                        rootref!!.child(postkey!!).removeValue()
                                        Toast.makeText(this@Notes, "Deleted!", Toast.LENGTH_SHORT).show()
                                        return true
                                    } else {
                                        val snack = Snackbar.make(findViewById<CoordinatorLayout>(R.id.blogfragment),
                                            "No Internet Connection!",
                                            Snackbar.LENGTH_SHORT
                                        )
                                        snack.show()
                                    }
                                }
                                return false

                            }

                        })
                        // The menu items are inflated before show(), so they exist when the popup
                        // appears.
                        val inflater = popupMenu.getMenuInflater()
                        inflater.inflate(R.menu.notecardview_menu, popupMenu.getMenu())
                        popupMenu.show()
                    })

                }
            }
        // Rows only start loading after startListening; until then the adapter has no items.
        mRecyclerView!!.adapter = firebaseRecyclerAdapter
        firebaseRecyclerAdapter.notifyDataSetChanged()
        firebaseRecyclerAdapter.startListening()
    }

    // The banner listener and the adapter stop listening with the screen.
    override fun onDestroy() {
        super.onDestroy()
        // rootref is always set whenever notesListener is, because onCreate assigns rootref first.
        notesListener?.let { rootref!!.removeEventListener(it) }
        (mRecyclerView?.adapter as? FirebaseRecyclerAdapter<*, *>)?.stopListening()
    }

    /**
     * Wraps one inflated notes_items view; the setters fill its description and date text views,
     * and a missing view is skipped by the safe call.
     */
    class NotesViewHolder(var mView: View) : RecyclerView.ViewHolder(
        mView
    ) {

        fun setDesc(desc: String?) {
            val postDesc = mView.findViewById<TextView>(R.id.tv_post_descnotes)
            postDesc?.text = desc
        }

        fun setTime(time: String?) {
            val timeWritten = mView.findViewById<TextView>(R.id.textviewdatenotes)
            timeWritten?.text = time
        }

    }

    /**
     * Adds the feedback action to the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.feedback, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar back arrow arrives as android.R.id.home and is routed through onBackPressed,
        // so the exit animation runs as well.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        if (menuItem.itemId == R.id.feedback_menu) {
            val startIntent = Intent(this, FeedbackActivity::class.java)
            startActivity(startIntent)
        }
        return super.onOptionsItemSelected(menuItem)
    }
    // this is for checking network availability
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Checking internet connection availability
        if (connectivityManager.activeNetworkInfo != null) {
            val netInfo = connectivityManager.activeNetworkInfo
            // Returns true only when an active network exists and reports itself connected; with
            // no active network the result is false.
            return netInfo!!.isConnected
        }
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
