/*
 * Shows another user's profile, picked by the "visitUserId" intent extra, reading that user's node
 * under "Users" in the Firebase Realtime Database. A lasting listener keeps the collapsing
 * toolbar's title set to the user's name. A second listener loads the "image" URL with Glide into
 * both the avatar and the header background. As the app bar collapses, an offset listener scales
 * the avatar card. A one-tab TabLayout and a ViewPager2 are linked so that each follows the other.
 * Listeners attached in onCreate are detached in onDestroy, and back navigation plays a closing
 * transition.
 */
package com.galrevio.pharmapedia.chat

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.MyAdapterProfile
import com.galrevio.pharmapedia.R

class ProfileActivity : AppCompatActivity() {
    private var userProfileName: TextView? = null
    private var userProfileImage: ImageView? = null
    private var userProfileBadgelogo: ImageView? = null
    private var receiverUserId: String? = null
    private var currentUserId: String? = null
    private var userRef: DatabaseReference? = null
    private var rootRef: DatabaseReference? = null
    private var profileimageRef: DatabaseReference? = null
    private var backgroundimageRef: DatabaseReference? = null
    /**
     * Kept so that onDestroy can detach the same listener objects that onCreate attached; a new
     * listener object would not match.
     */
    private var nameListener: ValueEventListener? = null
    private var imageListener: ValueEventListener? = null
    val user = FirebaseAuth.getInstance().currentUser
    val EXTRA_POST_KEY:String = "POST_ID"
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager2? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets R.anim.slide_in for this screen entering and R.anim.fade_out_n for the screen it
        // covers.
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_profile)
        setSupportActionBar(findViewById(R.id.toolbarprofile))
        findViewById<Toolbar?>(R.id.toolbarprofile)?.setNavigationIcon(R.drawable.backarrowblack)
        // The layout must contain this AppBarLayout, or the !! throws during onCreate.
        val appBar = findViewById<AppBarLayout?>(R.id.maintoolbarrofilelayout)!!
        val activity: ProfileActivity = this
        appBar.addOnOffsetChangedListener(object :

        AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
            // Scales the profile image with the app bar's collapse position
            val factor = appBarLayout!!.y / appBar.totalScrollRange + 1

            val scaleHeight = ObjectAnimator.ofFloat(
                (activity.findViewById<CardView>(R.id.profileimagelayoutmain)), "scaleX", factor)

            val scaleWidth = ObjectAnimator.ofFloat(
                (activity.findViewById<CardView>(R.id.profileimagelayoutmain)), "scaleY", factor)

            // A zero duration applies the scale at once on every offset callback, so the card
            // follows the scroll without lagging behind.
            scaleHeight.setDuration(0).start()
            scaleWidth.setDuration(0).start()


        }
        })



        // A signed-in user is required here; with none, currentUser is null and the !! throws.
        currentUserId = FirebaseAuth.getInstance().currentUser!!.uid
        rootRef = FirebaseDatabase.getInstance().getReference()
        rootRef!!.child("Users").child(currentUserId!!)
        userRef = FirebaseDatabase.getInstance().getReference().child("Users")
        profileimageRef = FirebaseDatabase.getInstance().getReference().child("Users")
        backgroundimageRef = FirebaseDatabase.getInstance().getReference().child("Backgroundimage")
        /**EventChangeListner to read the database and find out the details of the user that the current user has choosed which is going to be visited**/
        receiverUserId = intent.extras!!["visitUserId"].toString()
        // receiverUserId above comes from the "visitUserId" extra; intent.extras!! throws when no
        // extras were passed, and a missing key turns into the string "null", which is then used
        // as a child path.
        userProfileImage = findViewById(R.id.visit_profile_image)
        userProfileName = findViewById(R.id.visit_user_name)
        userProfileBadgelogo = findViewById(R.id.visit_user_pharmapediabadgeicon)

        // This listener stays attached until onDestroy, so the toolbar title updates whenever the
        // visited user's name changes.
        nameListener = userRef!!.child(receiverUserId!!)
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // If the node has no "name" child, value is null and the template gives the
                    // literal text "null" as the title.
                    val userName = "${dataSnapshot.child("name").value}"
                    findViewById<CollapsingToolbarLayout>(R.id.profilecollapsinglayout).title = userName


                }

                // Read errors are ignored, so the title keeps whatever it last showed.
                override fun onCancelled(databaseError: DatabaseError) {}
            })


        // Tapping the avatar card does nothing but replay the shake animation on that card.
        findViewById<CardView?>(R.id.profileimagelayoutmain)?.setOnClickListener({
            activity.findViewById<CardView?>(R.id.profileimagelayoutmain)?.startAnimation(AnimationUtils
                .loadAnimation(activity,R.anim.shake))
        })




        /**Tab Layout**/
        // Find the ViewPager and TabLayout
        tabLayout = findViewById(R.id.tabLayoutprofile)
        viewPager = findViewById(R.id.viewPagerprofile)

        /** Initialize tab layout**/
        tabLayout!!.addTab(tabLayout!!.newTab().setText("About"))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL


        /** Initialize the PagerAdapter**/
        val adapter = MyAdapterProfile(this, tabLayout!!.getTabCount())
        // The adapter receives the tab count, which is 1 because only the About tab is added
        // above.
        viewPager!!.adapter = adapter

        /** Handle the page change event**/
        viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // This and the tab listener below mirror each other: a swipe selects the matching tab,
            // and a tab click moves the pager to that position.
            override fun onPageSelected(position: Int) {
                // Handle page selection
                tabLayout!!.selectTab(tabLayout!!.getTabAt(position));
            }
        })

        /** Handle the tab click events**/
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Handle tab selection
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        /**Database to find the image URL of the user and pass it to the Glide**/
        imageListener = userRef!!.child(receiverUserId!!).child("image").addValueEventListener(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing image gives the string "null", which is still handed to Glide as the
                // load source.
                val userImage = "${dataSnapshot.value}"
                /**Glide**/
                Glide.with(this@ProfileActivity).load(userImage).placeholder(R.drawable.user)
                    .into(userProfileImage!!)
                /**The same image is also loaded as the profile background**/
                Glide.with(this@ProfileActivity).load(userImage).placeholder(R.drawable.gradient_scheme)
                    .into(findViewById<ImageView?>(R.id.profileviewimagebackground)!!)
                // Removing the listener after the first delivery means the image is loaded once
                // per onCreate, not on every later change; onDestroy removes it if none came.
                userRef!!.child(receiverUserId!!).child("image").removeEventListener(this)



            }

            // On a cancelled read the listener stays attached and the placeholders remain on
            // screen.
            override fun onCancelled(databaseError: DatabaseError) {}
        })



    }


    override fun onDestroy() {
        super.onDestroy()
        // The listeners are non-null only after userRef and receiverUserId have been set in
        // onCreate, so the !! here is reached only when both exist; each removal rebuilds the same
        // path the listener was added on.
        nameListener?.let { userRef!!.child(receiverUserId!!).removeEventListener(it) }
        imageListener?.let { userRef!!.child(receiverUserId!!).child("image").removeEventListener(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // android.R.id.home is the toolbar's navigation arrow; sending it through
            // onBackPressed gives it the same closing transition as the system back action.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Returned even after home was handled, so the framework's default handling still runs
        // afterwards.
        return super.onOptionsItemSelected(item)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called right after super.onBackPressed() finishes the activity, so this pair of
        // animations replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }

}
