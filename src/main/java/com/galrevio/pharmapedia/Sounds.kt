/*
 * Hosts three sound pages in a ViewPager2 with a matching TabLayout and keeps the two in step
 * through a pair of listeners. onCreate builds the tabs first, then sizes MyAdapterSounds from the
 * tab count, so page positions line up with tab positions. The toolbar's up button and system back
 * both leave with a slide-out animation, and the options menu opens FeedbackActivity.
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

open class Sounds : AppCompatActivity() {
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager2? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(
            R.anim.slide_in,
            R.anim.fade_out_n
        )
        setContentView(R.layout.activity_sounds)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarsounds))
        findViewById<Toolbar>(R.id.toolbarsounds).setNavigationIcon(R.drawable.backarrowblack)
        tabLayout = findViewById(R.id.tabLayoutmainsounds)
        viewPager = findViewById(R.id.viewPagermainsounds)
        // Tab order must match the positions MyAdapterSounds maps to fragments: Heart 0, Lungs 1,
        // Hospital Sounds 2.
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Heart"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Lungs"))
        tabLayout!!.addTab(tabLayout!!.newTab().setText("Hospital Sounds"))
        tabLayout!!.tabGravity = TabLayout.GRAVITY_FILL
        // Three tabs give a count of 3, so the adapter reports three pages.
        val tabscount = tabLayout!!.tabCount
        val adapter = MyAdapterSounds(this, tabscount)
        viewPager!!.adapter = adapter
        // Swipes update the selected tab; selecting the tab that is already selected only fires a
        // reselect, so the two listeners do not loop.
        viewPager!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout!!.selectTab(tabLayout!!.getTabAt(position))
            }
        })
        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.feedback, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
        }
        if (item.getItemId() == R.id.feedback_menu) {
            val intent = Intent(this@Sounds, FeedbackActivity::class.java)
            startActivity(intent)
        }
        // Both handled items still fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.fade_in_n,
            R.anim.slide_out
        )
    }
}
