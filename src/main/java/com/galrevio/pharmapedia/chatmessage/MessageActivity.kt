/*
 * Reads both user ids once, then keeps one live listener on the whole "Chats" node. On each change
 * the listener rebuilds the shared messages list from the chats exchanged between the two users,
 * in either direction, and tells the adapter to redraw. The receiver's name is read once for the
 * toolbar title. A sent message is pushed under "Chats" and shows up only when the same listener
 * delivers it back. onDestroy removes the listener registered in onCreate.
 */
package com.galrevio.pharmapedia.chatmessage

import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.R

/**
 * The conversation between the signed-in user and the user given by the extra "userid": that
 * user's name in the toolbar, their messages under "Chats" oldest first, and a field to send one.
 */
class MessageActivity : AppCompatActivity() {
    private lateinit var currentUserId: String
    private lateinit var receiverUserId: String
    private lateinit var chatsRef: DatabaseReference
    private lateinit var chatsListener: ValueEventListener
    /**
     * Shared with the adapter, which reads it directly. Only the Chats listener writes it,
     * clearing and refilling it on each change.
     */
    private val messages = ArrayList<DataSnapshot>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_message)
        setSupportActionBar(findViewById(R.id.toolbarmessage))
        findViewById<Toolbar>(R.id.toolbarmessage).setNavigationIcon(R.drawable.backarrowblack)

        // Throws when no user is signed in; the screen assumes a session already exists.
        currentUserId = FirebaseAuth.getInstance().currentUser!!.uid
        // Throws when the starting intent has no "userid" string extra.
        receiverUserId = intent.getStringExtra("userid")!!
        val rootRef = FirebaseDatabase.getInstance().reference
        chatsRef = rootRef.child("Chats")

        rootRef.child("Users").child(receiverUserId).child("name")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snap: DataSnapshot) {
                    // A missing name shows as "null", because the value is put into the template
                    // as is.
                    supportActionBar?.title = "${snap.value}"
                }

                override fun onCancelled(error: DatabaseError) {}
            })

        val adapter = object : ArrayAdapter<DataSnapshot>(this, R.layout.chat_item, messages) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses a recycled row when one is given. The root of chat_item must be a
                // TextView or this cast throws.
                val row = (convertView ?: layoutInflater.inflate(R.layout.chat_item, parent, false)) as TextView
                val chat = getItem(position)!!
                row.text = "${chat.child("message").value}"
                // The signed-in user's own messages stand on the right.
                row.gravity = if (chat.child("sender").value == currentUserId) Gravity.END else Gravity.START
                return row
            }
        }
        findViewById<ListView>(R.id.messageslistview).adapter = adapter

        // Push keys grow with time, so the children come oldest first.
        chatsListener = chatsRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                // Clearing first makes every snapshot a full rebuild, so deleted messages don't
                // linger in the list.
                messages.clear()
                for (chat in snap.children) {
                    val sender = chat.child("sender").value
                    val receiver = chat.child("receiver").value
                    // Example: with current user A and receiver B, chats A→B and B→A are kept,
                    // while A→C and C→A are dropped.
                    if ((sender == currentUserId && receiver == receiverUserId) ||
                        (sender == receiverUserId && receiver == currentUserId)) {
                        messages.add(chat)
                    }
                }
                adapter.notifyDataSetChanged()
            }

            override fun onCancelled(error: DatabaseError) {}
        })

        findViewById<Button>(R.id.btn_send).setOnClickListener {
            val field = findViewById<EditText>(R.id.text_send)
            val message = field.text.toString()
            if (message.isNotBlank()) {
                // push() creates a new child key, and the server fills in the timestamp when it
                // stores the message.
                chatsRef.push().setValue(hashMapOf(
                    "sender" to currentUserId,
                    "receiver" to receiverUserId,
                    "message" to message,
                    "timestamp" to ServerValue.TIMESTAMP
                ))
            }
            // The field is cleared even when the text was blank, so input made only of spaces is
            // thrown away.
            field.setText("")
        }
    }

    override fun onDestroy() {
        // Stops further snapshots from reaching this activity's adapter after it is destroyed.
        chatsRef.removeEventListener(chatsListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse of the transition pair set at the start of onCreate.
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
