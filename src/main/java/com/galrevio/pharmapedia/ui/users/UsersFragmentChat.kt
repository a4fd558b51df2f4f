/*
 * Shows a searchable list of the user records under "Users" in the realtime database. Tapping a
 * row opens that user's profile, and tapping its message card opens a chat with them. On creation
 * a one-shot listener on "Users" sets the toolbar title to the user count and binds an adapter
 * over every user, sorted by name. Each edit of the search box calls startsearch, whose own
 * one-shot listener binds an adapter over a prefix range of the "search" field instead. Both paths
 * stop the adapter held in shownAdapter before replacing it, so only the newest adapter observes
 * its query, and onDestroy stops that last one.
 */
package com.galrevio.pharmapedia.ui.users

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.github.mmin18.widget.RealtimeBlurView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.chat.ProfileActivity
import com.galrevio.pharmapedia.chatmessage.MessageActivity
import com.galrevio.pharmapedia.chatmessage.Model.User
import java.util.Locale

/**
 * The screen slides up on entry and slides down on exit, through the transition pairs set in
 * onCreate and onBackPressed.
 */
class UsersFragmentChat : AppCompatActivity() {

    /**
     * The database root. Both one-shot listeners attach to its "Users" child and detach from that
     * same child after their first delivery.
     */
    var rootRef: DatabaseReference? = null
    var usersRef: DatabaseReference? = null
    private var usersRefVerifiedStatus: DatabaseReference? = null
    private var mAuth: FirebaseAuth? = null
    private var currentUserId = ""
    /**
     * The adapter currently attached to the list. It is kept so it can be stopped when a newer
     * adapter replaces it or the activity is destroyed, because each adapter keeps observing its
     * query until it is stopped.
     */
    private var shownAdapter: FirebaseRecyclerAdapter<User, FindFriendViewHolder>? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, R.anim.fade_out_nn)
        setContentView(R.layout.activity_find_friends_chat)
        val toolbar = findViewById<Toolbar>(R.id.toolbarpharmapedians)
        setSupportActionBar(toolbar)
        findViewById<Toolbar>(R.id.toolbarpharmapedians)?.setNavigationIcon(R.drawable.downarrow)
        findViewById<RealtimeBlurView>(R.id.searchblurviewfriend)?.alpha=1f
        mAuth = FirebaseAuth.getInstance()
        // Both non-null assertions make this throw when no user is signed in, so the screen may
        // only be opened after sign-in.
        currentUserId = mAuth!!.currentUser!!.uid
        rootRef = FirebaseDatabase.getInstance().reference
        // Points at the same node as rootRef.child("Users"). The adapters query this reference,
        // while the one-shot listeners are added through rootRef.
        usersRef = FirebaseDatabase.getInstance().reference.child("Users")
        usersRefVerifiedStatus = FirebaseDatabase.getInstance().reference.child("getverified")
        // LinearLayoutManager lays the rows out as a single vertical list.
        findViewById<RecyclerView>(R.id.find_friends_recycler_view_chat)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<TextInputEditText>(R.id.search_editText)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke registers a new one-shot listener and builds a new adapter that
                // replaces the current one, which is then stopped.
                startsearch(s)
                if (s!!.isNotEmpty()) {
                    findViewById<ImageView>(R.id.clearbuttonsearchbox)?.visibility = View.VISIBLE
                    // The click listener is set again on each non-empty edit, replacing the
                    // previous one. Clearing the text fires onTextChanged again with an empty
                    // sequence, which calls startsearch with it and hides this button.
                    findViewById<ImageView>(R.id.clearbuttonsearchbox)?.setOnClickListener {
                         findViewById<TextInputEditText>(R.id.search_editText).text?.clear()
                        val imm: InputMethodManager =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // The keyboard is hidden and focus dropped only if some view currently has
                        // focus; the text is cleared either way.
                        currentFocus?.let {
                            imm.hideSoftInputFromWindow(it.windowToken, 0)
                            findViewById<TextInputEditText>(R.id.search_editText)?.clearFocus()
                        }
                    }
                }
                else
                {
                    findViewById<ImageView>(R.id.clearbuttonsearchbox)?.visibility= View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // This listener is registered before any typing and builds the unfiltered list. Whichever
        // one-shot listener delivers last decides which adapter ends up shown.
        rootRef!!.child("Users")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // childrenCount counts the direct children of "Users", so 42 user nodes give
                    // the title "Pharmapedian's (42)". The title is set only once, because this
                    // listener removes itself below.
                    val count = dataSnapshot.childrenCount.toString()
                    findViewById<CollapsingToolbarLayout>(R.id.pharmapedianstitle)?.title =
                        "Pharmapedian's ($count)"
                    val options = FirebaseRecyclerOptions.Builder<User>()
                        .setQuery(usersRef!!.orderByChild("name"), User::class.java)
                        .build()
                     val adapter: FirebaseRecyclerAdapter<User, FindFriendViewHolder> =
                        object : FirebaseRecyclerAdapter<User, FindFriendViewHolder>(options) {
                            override fun onBindViewHolder(
                                holder: FindFriendViewHolder,
                                position: Int,
                                model: User
                            ) {
                                holder.userName.text = model.name
                                // A user record with no status field hides the status like a
                                // blank one.
                                if (model.status.isNullOrBlank()) {
                                    holder.userStatus.visibility = View.GONE
                                } else {
                                    holder.userStatus.visibility = View.VISIBLE
                                    holder.userStatus.text = model.status
                                }
                                // Only the exact string "verified" shows the badge. Any other
                                // value, including a missing one, hides it.
                                if (model.verifiednew == "verified") {
                                    holder.itemView.findViewById<ImageView>(R.id.verifiedlogouser)?.visibility=View.VISIBLE
                                }
                                else
                                {
                                    holder.itemView.findViewById<ImageView>(R.id.verifiedlogouser)?.visibility=View.GONE
                                }
                                // "1" shows the message card, "0" hides it, and a value equal to
                                // null shows it. Any other value matches none of the three checks,
                                // so the card keeps whatever visibility the recycled holder had
                                // from its previous row.
                                if (model.directmessagestate == "1") {
                                    holder.itemView.findViewById<CardView>(R.id.cardViewmess)?.visibility=View.VISIBLE
                                }
                                if (model.directmessagestate == "0") {
                                    holder.itemView.findViewById<CardView>(R.id.cardViewmess)?.visibility=View.GONE
                                }
                                if (model.directmessagestate.equals(null) == true)
                                {
                                    holder.itemView.findViewById<CardView>(R.id.cardViewmess)?.visibility=View.VISIBLE
                                }
                                // Glide ties the load to this activity's lifecycle and shows the
                                // user drawable while the picture is loading.
                                Glide.with(this@UsersFragmentChat).load(model.image)
                                    .placeholder(R.drawable.user)
                                    .into(holder.profileImage)
                                holder.itemView.setOnClickListener {
                                    // The position is read when the row is clicked, not when it is
                                    // bound. A row whose list changed since it was bound has none
                                    // until it is bound again, and the click does nothing.
                                    val position = holder.bindingAdapterPosition
                                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                                    // getRef(position).key is the key of the user's node under
                                    // "Users", not a field read from the record.
                                    val visit_user_id = getRef(position).key
                                    val profileIntent = Intent(this@UsersFragmentChat, ProfileActivity::class.java)
                                    profileIntent.putExtra("visitUserId", visit_user_id)
                                    startActivity(profileIntent)
                                }
                                // The message card passes the same node key to the chat screen
                                // under the extra "userid", whereas the profile screen receives it
                                // as "visitUserId".
                                holder.itemView.findViewById<CardView>(R.id.cardViewmess).setOnClickListener {
                                 val position = holder.bindingAdapterPosition
                                 if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                                 val visit_user_id = getRef(position).key
                                    val messageIntent = Intent(this@UsersFragmentChat, MessageActivity::class.java)
                                    messageIntent.putExtra("userid", visit_user_id)
                                    startActivity(messageIntent)
                                }
                            }
                            override fun onCreateViewHolder(
                                parent: ViewGroup,
                                viewType: Int
                            ): FindFriendViewHolder {
                                // The row is inflated with attachToRoot false because RecyclerView
                                // attaches row views itself.
                                val view = LayoutInflater.from(parent.context)
                                    .inflate(
                                        R.layout.users_display_layout_chat,
                                        parent,
                                        false
                                    )
                                return FindFriendViewHolder(view)
                            }
                        }
                    // The old adapter stops observing its query before the new one is attached and
                    // started, so two adapters never feed the list at once.
                    shownAdapter?.stopListening()
                    shownAdapter = adapter
                    findViewById<RecyclerView>(R.id.find_friends_recycler_view_chat)?.adapter = adapter
                    adapter.notifyDataSetChanged()
                    adapter.startListening()
                    // Removing itself after the first delivery makes this listener one-shot. Later
                    // changes to the users reach the list only through the adapter's own
                    // listening.
                    rootRef!!.child("Users").removeEventListener(this)
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's navigation icon arrives as android.R.id.home. Routing it through
        // onBackPressed plays the same slide-down exit as the system back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super so the finishing screen leaves with the fade-in and slide-down
        // pair, the reverse of the slide-up entry set in onCreate.
        overridePendingTransition(R.anim.fade_in_nn, R.anim.slide_down)
    }
    override fun onDestroy() {
        // The adapter shown last stops observing its query with the screen.
        shownAdapter?.stopListening()
        super.onDestroy()
    }
    /**
     * Rebuilds the list for the search text s. The query is built only when the one-shot listener
     * on "Users" delivers, so results appear asynchronously, and the delivered snapshot itself is
     * never read.
     */
    private fun startsearch(s: CharSequence?) {
        rootRef!!.child("Users")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val searchBoxinput = s.toString()
                    // Only the input is lowercased, with Locale.ROOT so the result does not depend
                    // on the device language; the stored "search" values are compared as they are.
                    // Typing "Pa" gives the bounds "pa" and "pa" followed by one appended
                    // character. Search values that sort between these bounds, such as "paul" or
                    // "pamela", match.
                    val searchQuery = usersRef!!.orderByChild("search")
                        .startAt(searchBoxinput.lowercase(Locale.ROOT))
                        .endAt(searchBoxinput.lowercase(Locale.ROOT) + "\uf8ff")

                    val options = FirebaseRecyclerOptions.Builder<User>()
                        .setQuery(searchQuery, User::class.java)
                        .build()
                    val adapter: FirebaseRecyclerAdapter<User, FindFriendViewHolder> =
                        object : FirebaseRecyclerAdapter<User, FindFriendViewHolder>(options) {
                            override fun onBindViewHolder(
                                holder: FindFriendViewHolder,
                                position: Int,
                                model: User
                            ) {
                                holder.userName.text = model.name
                                if (model.verifiednew == "verified") {
                                    holder.itemView.findViewById<ImageView>(R.id.verifiedlogouser)?.visibility=View.VISIBLE
                                }
                                else
                                {
                                    holder.itemView.findViewById<ImageView>(R.id.verifiedlogouser)?.visibility=View.GONE
                                }
                                // Unlike the full list, only "1" shows the card here; "0", a
                                // missing value and any other value all hide it.
                                if (model.directmessagestate == "1") {
                                    holder.itemView.findViewById<CardView>(R.id.cardViewmess)?.visibility=View.VISIBLE
                                }
                                else
                                {
                                    holder.itemView.findViewById<CardView>(R.id.cardViewmess)?.visibility=View.GONE
                                }
                                // As in the full list, a missing status is hidden like a blank one.
                                if (model.status.isNullOrBlank()) {
                                    holder.userStatus.visibility = View.GONE
                                }
                                else
                                {
                                    holder.userStatus.visibility = View.VISIBLE
                                     holder.userStatus.text = model.status
                                }
                                // The picture load is bound to the activity, with the same
                                // placeholder as in the full list.
                                Glide.with(this@UsersFragmentChat).load(model.image)
                                    .placeholder(R.drawable.user)
                                    .into(holder.profileImage)
                                holder.itemView.setOnClickListener {
                                    // As in the full list, the position is read at the click.
                                    val position = holder.bindingAdapterPosition
                                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                                    val visit_user_id = getRef(position).key
                                    val profileIntent = Intent(this@UsersFragmentChat, ProfileActivity::class.java)
                                    profileIntent.putExtra("visitUserId", visit_user_id)
                                    startActivity(profileIntent)
                                }
                                // The card opens the chat with the row's node key under "userid",
                                // read at click time like the profile click above.
                                holder.itemView.findViewById<CardView>(R.id.cardViewmess).setOnClickListener {
                                    val position = holder.bindingAdapterPosition
                                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                                    val visit_user_id = getRef(position).key
                                    val messageIntent = Intent(this@UsersFragmentChat, MessageActivity::class.java)
                                    messageIntent.putExtra("userid", visit_user_id)
                                    startActivity(messageIntent)
                                }
                            }
                            override fun onCreateViewHolder(
                                parent: ViewGroup,
                                viewType: Int
                            ): FindFriendViewHolder {
                                val view = LayoutInflater.from(parent.context)
                                    .inflate(
                                        R.layout.users_display_layout_chat,
                                        parent,
                                        false
                                    )
                                return FindFriendViewHolder(view)
                            }
                        }
                    // Same replacement order as in the full list: stop the old adapter, attach the
                    // new one, then start it.
                    shownAdapter?.stopListening()
                    shownAdapter = adapter
                    findViewById<RecyclerView>(R.id.find_friends_recycler_view_chat)?.adapter = adapter
                    adapter.notifyDataSetChanged()
                    adapter.startListening()
                    // Each call of startsearch adds its own listener, and each one removes itself
                    // here after its first delivery.
                    rootRef!!.child("Users").removeEventListener(this)
                }
                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }
    /**
     * Looks up the name, status and picture views once per inflated row. The verified badge and
     * the message card are instead looked up again on every bind through itemView.
     */
    class FindFriendViewHolder
        (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userName: TextView = itemView.findViewById(R.id.user_profile_name)
        var userStatus: TextView = itemView.findViewById(R.id.user_profile_status)
        var profileImage: ImageView = itemView.findViewById(R.id.userimage)
    }
}
