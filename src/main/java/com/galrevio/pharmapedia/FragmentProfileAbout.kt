/*
 * Shows the read-only "about" details of another user's profile and lets the viewer open a chat
 * with that user. onCreateView reads the profile owner's id from the hosting activity's intent,
 * binds the views and wires the message button, then calls retrieveUserInfo. That method attaches
 * several Firebase Realtime Database value listeners: some to the owner's node under "Users", and
 * some to the same id under "Country" and "Profession". Each listener fills text and toggles card
 * visibility from one snapshot. Most of them detach themselves inside their callback, some only
 * once the node exists, while the last-seen listener stays live until onDestroyView.
 */
package com.galrevio.pharmapedia

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.chatmessage.MessageActivity
import java.util.Calendar
import java.util.Locale

class FragmentProfileAbout : Fragment() {

    /**
     * View references bound in onCreateView; the listener callbacks write to several of them with
     * !!, so they must be assigned before retrieveUserInfo runs.
     */
    private var userProfileImage: ImageView? = null
    private var userProfileBadgelogo: ImageView? = null
    private var userProfileName: TextView? = null
    private var userProfileStatus: TextView? = null
    private var userProfileCountry: TextView? = null
    private var userProfileProfession: TextView? = null
    private var userProfileBirthday: TextView? = null
    private var userlinkedin: TextView? = null
    private var userLastseenview: TextView? = null
    /**
     * userRef, statusRef and profileimageRef all point at "Users"; countryRef and professionRef
     * point at separate top-level nodes that are also keyed by user id.
     */
    private var countryRef: DatabaseReference? = null
    private var professionRef: DatabaseReference? = null
    private var rootRef: DatabaseReference? = null
    private var userRef: DatabaseReference? = null
    private var profileimageRef: DatabaseReference? = null
    private var statusRef: DatabaseReference? = null
    /**
     * Kept only for the last-seen listener, because it is the one listener that never removes
     * itself.
     */
    private var lastSeenListener: ValueEventListener? = null
    val user = FirebaseAuth.getInstance().currentUser
    private var receiverUserId: String? = null
    private var currentUserId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val view: View = inflater.inflate(R.layout.activity_profile_about, container, false)

        val mAuth = FirebaseAuth.getInstance()

        // Requires a signed-in user; the !! throws if FirebaseAuth has no current user.
        currentUserId = mAuth.currentUser!!.uid
        rootRef = FirebaseDatabase.getInstance().reference


        rootRef!!.child("Users").child(currentUserId!!)
        userRef = FirebaseDatabase.getInstance().reference.child("Users")
        statusRef = FirebaseDatabase.getInstance().reference.child("Users")
        countryRef = FirebaseDatabase.getInstance().reference.child("Country")
        professionRef = FirebaseDatabase.getInstance().reference.child("Profession")
        profileimageRef = FirebaseDatabase.getInstance().reference.child("Users")





        // The hosting activity must carry extras, or extras!! throws; if the "visitUserId" key is
        // absent, toString() turns the null into the text "null", which then becomes the path
        // segment.
        receiverUserId = requireActivity().intent.extras!!["visitUserId"].toString()


        userProfileImage = view.findViewById(R.id.visit_profile_image)
        userProfileName = view.findViewById(R.id.visit_user_name)
        userProfileStatus = view.findViewById(R.id.visit_profile_status)
        userProfileCountry = view.findViewById(R.id.visit_profile_country)
        userProfileProfession = view.findViewById(R.id.visit_profile_profession)
        userProfileBadgelogo = view.findViewById(R.id.verifiedbadgelogoprofile)
        userProfileBirthday = view.findViewById(R.id.set_birthdayp)
        userlinkedin = view.findViewById(R.id.visit_profile_linkedin)
        userLastseenview = view.findViewById(R.id.lastseentextview)


        val sendmsgbutton = view.findViewById<CardView>(R.id.messagebutton)
        sendmsgbutton?.setOnClickListener {
            // The chat screen receives the profile owner's id under the key "userid", not
            // "visitUserId".
            val messageIntent = Intent(activity, MessageActivity::class.java)
            messageIntent.putExtra("userid", receiverUserId)
            startActivity(messageIntent)

        }


        // Called last, because every callback depends on receiverUserId and the bound views.
        retrieveUserInfo()




        return view;


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the live last-seen listener from the same Users/<id> path that it was added to;
        // the other listeners are removed in their own callbacks.
        lastSeenListener?.let { userRef!!.child(receiverUserId!!).removeEventListener(it) }
    }


    private fun retrieveUserInfo() {

        // Name, status and pronoun listener; it acts only when the user node exists.
        userRef!!.child(receiverUserId!!).addValueEventListener(object: ValueEventListener {
            override fun onDataChange(snap : DataSnapshot) {

                if ((snap.exists())){

                    view?.findViewById<CardView>(R.id.relativeLayout7)?.visibility = VISIBLE
                    // Kotlin's toString() on a null value returns the four-letter text "null", so
                    // a missing child never yields an empty string. That is why the checks below
                    // compare against "null" as well as "". The status is read as "" when missing.
                    val userName = snap.child("name").value.toString()
                    val userStatus = snap.child("status").value?.toString() ?: ""

                    // A missing "status" child reaches here as an empty string, so a missing,
                    // empty or blank value hides the card.
                    if ((userStatus.isEmpty()) or (userStatus.isBlank())){
                        view?.findViewById<CardView>(R.id.secondcardview)?.visibility = GONE
                    } else{
                        view?.findViewById<CardView>(R.id.secondcardview)?.visibility = VISIBLE
                        userProfileStatus!!.text = userStatus
                    }

                    userProfileName!!.setText(userName)


                    // Pronoun code: "1" He / Him, "0" She / Her, "2" It / Company
                    val userinitial = snap.child("initial").value.toString()

                    // Each code is tested on its own, so any other stored value leaves the pronoun
                    // card at its layout default.
                    if (userinitial == "1"){

                        view?.findViewById<CardView>(R.id.userinitiallayout)?.visibility = VISIBLE
                        view?.findViewById<TextView>(R.id.userinitialtext)?.text = "He / Him"

                    }
                    if (userinitial == "0"){

                        view?.findViewById<CardView>(R.id.userinitiallayout)?.visibility = VISIBLE
                        view?.findViewById<TextView>(R.id.userinitialtext)?.text = "She / Her"

                    }
                    if (userinitial == "2"){

                        view?.findViewById<CardView>(R.id.userinitiallayout)?.visibility = VISIBLE
                        view?.findViewById<TextView>(R.id.userinitialtext)?.text = "It / Company"

                    }
                    if ((userinitial == null) or userinitial.isEmpty()){

                        view?.findViewById<CardView>(R.id.userinitiallayout)?.visibility = GONE

                    }



                    // Removed only inside the exists branch, so for a missing user this listener
                    // keeps waiting until the node appears.
                    userRef!!.child(receiverUserId!!).removeEventListener(this)


                }





            }

            override fun onCancelled(error: DatabaseError) {

            }

        })


        // Birthday listener; snap.exists() refers to the whole user node, not to the "birthday"
        // child.
        userRef!!.child(receiverUserId!!).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {

                val userbirthday = snap.child("birthday").value.toString()

                // A user node with no "birthday" child still exists, so the row is first shown
                // with the text "null" and then hidden by the check below.
                if(snap.exists()){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout8)?.visibility = VISIBLE
                    userProfileBirthday!!.text = userbirthday
                    userRef!!.child(receiverUserId!!).removeEventListener(this)
                } else{
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout8)?.visibility = GONE
                }
                // These checks run after the exists branch, so they override it; a missing child
                // or an empty value always ends hidden.
                if (userbirthday == "null"){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout8)?.visibility = GONE
                }
                if (userbirthday == ""){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout8)?.visibility = GONE
                }

            }

            override fun onCancelled(error: DatabaseError) {

            }

        })


        // LinkedIn listener, using the same show-then-override pattern as the birthday listener
        // above.
        userRef!!.child(receiverUserId!!).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {

                val linkedin = snap.child("linkedin").value.toString()

                if(snap.exists()){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout11)?.visibility = VISIBLE
                    userlinkedin!!.text = linkedin
                    userRef!!.child(receiverUserId!!).removeEventListener(this)
                } else{
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout11)?.visibility = GONE
                }

                if (linkedin == ""){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout11)?.visibility = GONE
                }
                if (linkedin== "null"){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout11)?.visibility = GONE
                }

            }

            override fun onCancelled(error: DatabaseError) {

            }

        })



        userRef!!.child(receiverUserId!!).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {


                // The badge appears only for the exact text "verified"; any other value, or a
                // missing child, hides it.
                if (snap.child("verifiednew").value.toString() == "verified"){

                    view?.findViewById<ImageView>(R.id.verifiedbadgelogoprofile)?.visibility = VISIBLE

                    // The tap handler is attached only for verified users; this listener reads
                    // once, so it is never attached for unverified users.
                    view?.findViewById<CardView>(R.id.relativeLayout7)?.setOnClickListener {
                        showBottomSheetDialog()
                    }



                }
                else{
                    view?.findViewById<ImageView>(R.id.verifiedbadgelogoprofile)?.visibility = GONE
                }





                // Message button: "1" or a missing child shows it, "0" hides it, and any other
                // text leaves the current visibility.
                val dmstates = snap.child("directmessagestate").getValue(String::class.java)


                if ((dmstates == "1")){
                    view?.findViewById<CardView>(R.id.messagebutton)?.visibility = VISIBLE
                }
                if ((dmstates == "0")){
                    view?.findViewById<CardView>(R.id.messagebutton)?.visibility = GONE
                }
                if (!snap.child("directmessagestate").exists()){
                    view?.findViewById<CardView>(R.id.messagebutton)?.visibility = VISIBLE
                }


                // Removed unconditionally, so this listener handles exactly one snapshot, whether
                // or not the node exists.
                userRef!!.child(receiverUserId!!).removeEventListener(this)


            }

            override fun onCancelled(error: DatabaseError) {

            }

        })


        // This listener stays attached while the view exists and is removed in onDestroyView.
        lastSeenListener = userRef!!.child(receiverUserId!!).addValueEventListener(object : ValueEventListener {
            // The checks run in order, and later ones win. For example, lastseenstate "1" with
            // statuspresencetime present shows "Last seen : " plus the formatted time, but if
            // statuspresencetime is missing, the last check hides the card and clears the text.
            override fun onDataChange(snap2: DataSnapshot) {

                if (snap2.child("lastseenstate").value.toString() == "1"){

                    view?.findViewById<CardView>(R.id.lastseencardview)?.visibility = VISIBLE



                    val userState: Long? = snap2.child("statuspresencetime").getValue(Long::class.java)

                    userLastseenview?.text = "Last seen : " + userState?.let { getTime(it) }

                }
                // An absent lastseenstate is treated the same as "1", so users without the setting
                // still show their last-seen time.
                if (!snap2.child("lastseenstate").exists()){

                    view?.findViewById<CardView>(R.id.lastseencardview)?.visibility = VISIBLE



                    val userState: Long? = snap2.child("statuspresencetime").getValue(Long::class.java)

                    userLastseenview?.text = "Last seen : " + userState?.let { getTime(it) }

                }

                if (snap2.child("lastseenstate").value.toString() == "0"){
                    view?.findViewById<CardView>(R.id.lastseencardview)?.visibility = GONE
                    userLastseenview?.text = ""
                }
                // Runs last, so a missing timestamp hides the card even when lastseenstate allows
                // it, which also clears the text built from a null timestamp.
                if (!snap2.child("statuspresencetime").exists()){

                    view?.findViewById<CardView>(R.id.lastseencardview)?.visibility = GONE
                    userLastseenview?.text = ""

                }

            }

            override fun onCancelled(error: DatabaseError) {

            }

        })





        // Reads Country/<id>/country; the listener detaches only after the node exists.
        countryRef!!.child(receiverUserId!!).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {

                val usercountry = snap.child("country").value.toString()

                if(snap.exists()){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout9)?.visibility = VISIBLE
                    userProfileCountry!!.text = usercountry
                    countryRef!!.child(receiverUserId!!).removeEventListener(this)
                }else{
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout9)?.visibility = GONE
                    // The placeholder text is set while the row is hidden, so it is not visible
                    // unless another branch shows the row.
                    userProfileCountry!!.text = "Not yet updated!"
                }


                // A missing child ("null"), an empty value or the literal "N/A" all hide the row,
                // overriding the exists branch above.
                if (usercountry== "null"){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout9)?.visibility = GONE
                }
                if (usercountry== ""){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout9)?.visibility = GONE
                }
                if (usercountry.equals("N/A")){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout9)?.visibility = GONE
                }

            }

            override fun onCancelled(error: DatabaseError) {

            }

        })


        // Same flow as the country listener, reading Profession/<id>/profession.
        professionRef!!.child(receiverUserId!!).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {

                val userprofession = snap.child("profession").value.toString()

                if(snap.exists()){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout10)?.visibility = VISIBLE
                    userProfileProfession!!.text = userprofession
                    professionRef!!.child(receiverUserId!!).removeEventListener(this)
                }else{
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout10)?.visibility = GONE
                    userProfileProfession!!.text = "Not yet updated!"
                }



                if (userprofession == "null"){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout10)?.visibility = GONE
                }
                if (userprofession == ""){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout10)?.visibility = GONE
                }
                // "N/A" is compared exactly, so differently cased text still shows.
                if (userprofession.equals("N/A")){
                    view?.findViewById<RelativeLayout>(R.id.relativeLayout10)?.visibility = GONE
                }


            }

            override fun onCancelled(error: DatabaseError) {

            }

        })

    }

    /**
     * Opens the verification info sheet from the verified user's card.
     */
    private fun showBottomSheetDialog() {
        val bottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        // Inflated with no parent because setContentView supplies the dialog's container.
        val bottomSheetView = layoutInflater.inflate(R.layout.verifiedinfo, null)
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetView.findViewById<CardView>(R.id.dialogclosebutton)?.setOnClickListener{
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()

    }

    /**
     * Formats an epoch-millisecond timestamp as a 12-hour time with an AM/PM marker, followed by
     * the day and short month name in parentheses.
     */
    private fun getTime(time: Long): String {

        // Calendar.getInstance(Locale) uses the device's default time zone, so the same timestamp
        // shows different clock times on devices in different zones.
        val cal = Calendar.getInstance(Locale.ENGLISH)

        cal.timeInMillis = time

        return DateFormat.format("hh:mm aa (dd MMM)", cal).toString()
    }
}
