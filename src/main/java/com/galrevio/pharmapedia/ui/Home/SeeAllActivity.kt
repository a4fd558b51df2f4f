/*
 * Fills a vertical RecyclerView with HomeFragment.topics() through HomeAdapter, with this activity
 * as the click listener. A tap starts whatever activity class HomeFragment.screenFor returns for
 * the item.
 */
package com.galrevio.pharmapedia.ui.Home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.adapters.HomeAdapter
import com.galrevio.pharmapedia.model.Item

/**
 * Lists all the topics of the home grid; a tap opens what the topic's tile opens.
 */
class SeeAllActivity : AppCompatActivity(), HomeAdapter.ItemListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_see_all)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarseeall))
        findViewById<Toolbar>(R.id.toolbarseeall).setNavigationIcon(R.drawable.backarrowblack)

        val recyclerView = findViewById<RecyclerView>(R.id.seeallrecyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The activity is passed twice: once as the context and once as the ItemListener that
        // receives taps.
        recyclerView.adapter = HomeAdapter(this, HomeFragment.topics(), this)
    }

    override fun onItemClick(item: Item) {
        // A topic for which screenFor returns null opens nothing.
        HomeFragment.screenFor(item)?.let { startActivity(Intent(this, it)) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's back arrow takes the same path as the system back button, so both play
            // the closing transition.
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
