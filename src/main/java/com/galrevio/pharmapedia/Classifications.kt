/*
 * Hosts a two-tab screen, "Drugs" and "General", whose pages come from MyAdapter inside a
 * ViewPager2, after sending signed-out users to LoginActivity. Two listeners keep the tabs and
 * pager in step in both directions. The toolbar menu adds a feedback entry, and entry and exit use
 * mirrored transitions.
 */
package com.galrevio.pharmapedia

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth

@Suppress("DEPRECATION")
class Classifications : AppCompatActivity() {
    /**
     * Nullable because they are set only in onCreate after the layout is inflated; later code
     * dereferences them with !!.
     */
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_classifications)

        setSupportActionBar(findViewById(R.id.toolbarclassifications))
        findViewById<Toolbar>(R.id.toolbarclassifications).setNavigationIcon(R.drawable.backarrowblack)

        val currentuser=FirebaseAuth.getInstance().currentUser
        // With no signed-in Firebase user the login screen is started and this activity is
        // finished.
        if (currentuser == null){
            startActivity(Intent(this,LoginActivity::class.java))
            finish()
        }
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)

        tabLayout!!.addTab(tabLayout!!.newTab().setText("Drugs"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("General"))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        // Two tabs were just added, so the adapter is built with a page count of 2, matching the
        // tab order.
        val noOfTabs = tabLayout!!.tabCount
        val adapter = MyAdapter(this, noOfTabs)
        viewPager!!.adapter = adapter
        // Swiping to a page selects its tab; e.g. swiping to page 1 selects "General", whose
        // listener then sets currentItem to 1, which is already current, so the loop ends there.
        viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout!!.selectTab(tabLayout!!.getTabAt(position))
            }
        })
        // Tapping a tab moves the pager to that index; re-tapping the selected tab calls
        // onTabReselected, which does nothing.
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.feedback, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // The feedback item opens FeedbackActivity on top of this screen, and the event is still
        // passed to super.
        if (item.itemId == R.id.feedback_menu) {
            startActivity(Intent(this, FeedbackActivity::class.java))

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)

    }
}
