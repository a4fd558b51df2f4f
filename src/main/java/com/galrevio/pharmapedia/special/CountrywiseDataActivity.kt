/*
 * Reads the "Country" node once and counts how often each country string appears among its
 * children. It shows the counts in a plain ListView, and shows an empty-state text instead when
 * nothing is counted.
 */
package com.galrevio.pharmapedia.special

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.R

/**
 * One row per country with the number of users whose profile names it (from "Country/<uid>/country"),
 * most first. Empty and "N/A" entries are not countries, as the profile screen treats them.
 */
class CountrywiseDataActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_countrywise_data)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarcountrywise))
        findViewById<Toolbar>(R.id.toolbarcountrywise).setNavigationIcon(R.drawable.backarrowblack)

        FirebaseDatabase.getInstance().reference.child("Country")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Example: entries India, Kenya, India, "N/A" and a blank give "India: 2" then
                    // "Kenya: 1". Ties sort by name, so "Chad: 1" would come before "Kenya: 1".
                    val counts = snapshot.children
                        .mapNotNull { it.child("country").value as? String }
                        .filter { it.isNotBlank() && it != "N/A" }
                        .groupingBy { it }.eachCount()
                        .entries.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
                        .map { "${it.key}: ${it.value}" }
                    // The adapter is set only when the read returns, so the list stays empty until
                    // then.
                    findViewById<ListView>(R.id.countrywiselistview).adapter =
                        ArrayAdapter(this@CountrywiseDataActivity, android.R.layout.simple_list_item_1, counts)
                    findViewById<TextView>(R.id.countrywiseempty).visibility = if (counts.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onCancelled(error: DatabaseError) {
                }
            })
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
