/*
 * Tests the user list screen and the one-to-one messages screen. The list tests seed Users records
 * and compare rows that rows() flattens to short strings by binding each position through the
 * adapter. Taps go instead to the laid-out children returned by shown(). Searching swaps the
 * list's content, and the checks show the message card follows different rules in the full list
 * and in search results. The messages test seeds Chats entries, opens one conversation and checks
 * both what is listed and what a send writes.
 */
package com.galrevio.pharmapedia.people

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.chat.ProfileActivity
import com.galrevio.pharmapedia.chatmessage.MessageActivity
import com.galrevio.pharmapedia.ui.users.UsersFragmentChat
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UsersAndMessagesTest : PeopleTestBase() {
    /**
     * Every record gets a lower-cased search key from its name and empty status and image. Entries
     * in extra override these, because the right-hand map wins.
     */
    private fun user(name: String, extra: Map<String, Any> = emptyMap()) =
        mapOf("name" to name, "search" to name.lowercase(), "status" to "", "image" to "") + extra

    /** Row i of the list as the adapter binds it. */
    private fun row(u: UsersFragmentChat, i: Int): View {
        val list = u.findViewById<RecyclerView>(R.id.find_friends_recycler_view_chat)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A fresh holder is created and bound for the position, so the result does not depend on
        // which children the RecyclerView has laid out.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        return holder.itemView
    }

    /** The rows: name, status or "-" when hidden, "V" when the badge shows, "M" when the message card shows. */
    private fun rows(u: UsersFragmentChat): List<String> {
        // idle() first, so pending database callbacks reach the adapter before its count is read.
        idle()
        return (0 until u.findViewById<RecyclerView>(R.id.find_friends_recycler_view_chat).adapter!!.itemCount).map { i ->
            val v = row(u, i)
            fun shown(id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE
            // For example, a user named Bob with status Revising and the message card shown reads
            // "Bob Revising M".
            v.findViewById<TextView>(R.id.user_profile_name).text.toString() +
                (if (shown(R.id.user_profile_status)) " " + v.findViewById<TextView>(R.id.user_profile_status).text else " -") +
                (if (shown(R.id.verifiedlogouser)) " V" else "") + (if (shown(R.id.cardViewmess)) " M" else "")
        }
    }

    private fun search(u: UsersFragmentChat, text: String) {
        // Typing alone drives the search; idle() lets its results arrive.
        u.findViewById<TextInputEditText>(R.id.search_editText).setText(text)
        idle()
    }

    /** Row i as the list lays it out. */
    private fun shown(u: UsersFragmentChat, i: Int): View = u.findViewById<RecyclerView>(R.id.find_friends_recycler_view_chat).getChildAt(i)

    /** Writes [value] at [path], taps [view] after the list has the change but before it lays its rows out again; the user opened. */
    private fun tapAsListChanges(u: UsersFragmentChat, path: String, value: Any?, view: View): String? {
        db.getReference(path).setValue(value)
        // Posting the click instead of calling it directly puts it behind the work the write
        // queued on the main looper.
        Handler(Looper.getMainLooper()).post { view.performClick() }
        idle()
        // Reads whichever id extra the started screen uses, or gives null when the tap started
        // nothing.
        return shadowOf(u).nextStartedActivity?.run { getStringExtra("visitUserId") ?: getStringExtra("userid") }
    }

    @Test
    fun usersListShowsEveryoneByNameSearchesAndOpensProfilesAndMessages() {
        seed("Users/u1", user("Bob", mapOf("status" to "Revising", "directmessagestate" to "1")))
        seed("Users/u2", user("Alice"))
        val u = open(UsersFragmentChat::class.java)
        // The title counts every listed user, two here.
        assertEquals("Pharmapedian's (2)", u.findViewById<CollapsingToolbarLayout>(R.id.pharmapedianstitle).title)
        // Rows sort by name, not key, so u2 comes first. In the full list both rows show the
        // message card, including the one with no directmessagestate.
        assertEquals(listOf("Alice - M", "Bob Revising M"), rows(u))

        val first = shown(u, 0)
        // The row opens the profile and its message card opens messages, each with the row's own
        // uid.
        assertEquals("u2", tapOpens(u, first, ProfileActivity::class.java).getStringExtra("visitUserId"))
        assertEquals("u2", tapOpens(u, first.findViewById(R.id.cardViewmess), MessageActivity::class.java).getStringExtra("userid"))

        // Upper-case input still matches the lower-cased key, and only the second user matches.
        search(u, "BO")
        assertEquals(listOf("Bob Revising M"), rows(u))
        // The clear button shows while there is text. Clearing brings back both rows and hides the
        // button.
        assertEquals(View.VISIBLE, u.findViewById<View>(R.id.clearbuttonsearchbox).visibility)
        u.findViewById<View>(R.id.clearbuttonsearchbox).performClick()
        assertEquals(2, rows(u).size)
        assertEquals(View.GONE, u.findViewById<View>(R.id.clearbuttonsearchbox).visibility)
    }

    @Test
    fun theBadgeShowsOnlyForVerifiedAndTheMessageCardFollowsEachListsRule() {
        seed("Users/u1", user("Ann", mapOf("directmessagestate" to "1")))
        seed("Users/u2", user("Abe", mapOf("directmessagestate" to "0", "verifiednew" to "pending")))
        seed("Users/u3", user("Amy", mapOf("verifiednew" to "verified")))
        val u = open(UsersFragmentChat::class.java)
        // The badge shows only for verifiednew equal to verified, so pending does not count. In
        // the full list the card hides only for directmessagestate 0.
        assertEquals(listOf("Abe -", "Amy - V M", "Ann - M"), rows(u))
        search(u, "a")
        // In search results the card needs directmessagestate 1, so the user with no value loses
        // it.
        assertEquals(listOf("Abe -", "Amy - V", "Ann - M"), rows(u))
    }

    @Test
    fun usersWithNoStatusAreListedAndFound() {
        // With the status key removed entirely, the user still lists and matches, shown with "-",
        // under the same card rules.
        seed("Users/u1", user("Dee") - "status")
        val u = open(UsersFragmentChat::class.java)
        assertEquals(listOf("Dee - M"), rows(u))
        search(u, "d")
        assertEquals(listOf("Dee -"), rows(u))
    }

    @Test
    fun aRowTappedAsTheListChangesOpensNoOtherUser() {
        seed("Users/u1", user("Bob", mapOf("directmessagestate" to "1")))
        seed("Users/u2", user("Bud", mapOf("directmessagestate" to "1")))
        val u = open(UsersFragmentChat::class.java)
        // Ben comes first, so the tapped Bob row's old position is Ben's; then a tapped row's user leaves.
        val opened = mutableListOf(tapAsListChanges(u, "Users/u0", user("Ben"), shown(u, 0)))
        // Index 2 is u2's row now that Ben sorts first; u2 is deleted as its message card is
        // tapped.
        opened += tapAsListChanges(u, "Users/u2", null, shown(u, 2).findViewById(R.id.cardViewmess))
        search(u, "b")
        // Under the search "b", Bab is added ahead of the tapped first row.
        opened += tapAsListChanges(u, "Users/u3", user("Bab"), shown(u, 0))
        // Index 2 is now u1's row, deleted as its card is tapped.
        opened += tapAsListChanges(u, "Users/u1", null, shown(u, 2).findViewById(R.id.cardViewmess))
        // None of the four taps made during a change may start a screen.
        assertEquals(listOf<String?>(null, null, null, null), opened)
        // Once the list settles, the first row is u3, whose name sorts first.
        assertEquals("u3", tapOpens(u, shown(u, 0), ProfileActivity::class.java).getStringExtra("visitUserId"))
    }

    @Test
    fun listsLeftBehindStopFollowingTheUsers() {
        seed("Users/u1", user("Bob"))
        val c = Robolectric.buildActivity(UsersFragmentChat::class.java).setup()
        idle()
        val list = c.get().findViewById<RecyclerView>(R.id.find_friends_recycler_view_chat)
        // Each search installs a new adapter, so the adapter is captured before the searches and
        // after each one.
        val adapters = mutableListOf(list.adapter!!)
        for (typed in listOf("b", "bo")) {
            search(c.get(), typed)
            adapters += list.adapter!!
        }
        // A user added after destroy must leave all three adapters at one item, which holds only
        // if none still follows the Users node.
        c.pause().stop().destroy()
        seed("Users/u2", user("Boz"))
        assertEquals(listOf(1, 1, 1), adapters.map { it.itemCount })
    }

    @Test
    fun messagesShowTheConversationAndSendWhatIsTyped() {
        // Only the partner's name is seeded; the action bar title comes from it.
        seed("Users/u2/name", "Bob")
        db.getReference("Chats").push().setValue(mapOf("sender" to "u2", "receiver" to me, "message" to "Hi there"))
        // A chat to another receiver, which must not be listed.
        db.getReference("Chats").push().setValue(mapOf("sender" to "u2", "receiver" to "u3", "message" to "Not for me"))
        idle()
        val m = open(MessageActivity::class.java, Intent().putExtra("userid", "u2"))
        assertEquals("Bob", m.supportActionBar!!.title)
        val list = m.findViewById<ListView>(R.id.messageslistview)
        // Rows aligned to the end get a " >" marker, so sent messages read as "Hello Bob >".
        fun shown() = (0 until list.adapter.count).map { i ->
            (list.adapter.getView(i, null, list) as TextView).let { "${it.text}" + if ((it.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END) " >" else "" }
        }
        assertEquals(listOf("Hi there"), shown())

        val field = m.findViewById<EditText>(R.id.text_send)
        // A whitespace-only send after a real one must add nothing, leaving one new row and an
        // empty field.
        for (typed in listOf("Hello Bob", "   ")) {
            field.setText(typed)
            m.findViewById<Button>(R.id.btn_send).performClick()
            idle()
        }
        assertEquals(listOf("Hi there", "Hello Bob >"), shown())
        assertEquals("", field.text.toString())
        @Suppress("UNCHECKED_CAST")
        val sent = (read("Chats") as Map<String, Map<String, Any>>).values.single { it["message"] == "Hello Bob" }
        assertEquals(me, sent["sender"])
        assertEquals("u2", sent["receiver"])
        assertEquals(true, sent["timestamp"] is Long)
    }
}
