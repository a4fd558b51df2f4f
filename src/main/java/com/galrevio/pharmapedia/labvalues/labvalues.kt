/*
 * Lists nine lab value categories and opens a separate activity for each one when its row is
 * tapped. onCreate wires the toolbar, the list adapter and a click listener that maps each
 * position to a target activity class. The options menu adds a feedback entry that opens
 * FeedbackActivity. Back navigation from the toolbar arrow or the system key runs through
 * onBackPressed, so the exit animation is the same in both cases.
 */
package com.galrevio.pharmapedia.labvalues

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.adapters.customAdapterThemeClassifications

open class labvalues : AppCompatActivity() {

    /**
     * Positions 0 to 8 in the click listener match these indices, so inserting or reordering an
     * entry without changing the branches sends taps to the wrong screen. For example, adding an
     * entry at index 0 would move the "Acid Base" row to position 1, where it would open
     * CardiacLabActivity.
     */
    var data: Array<String> = arrayOf(
        "Acid Base",
        "Cardiac Enzymes",
        "Electrolytes",
        "Gastrointestinal",
        "Hematology",
        "Hormones",
        "Lipids",
        "Tumour Markers",
        "Vitamins"

    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // animation
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)

        setContentView(R.layout.activity_labvaluesi)
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarlabvalues))
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarlabvalues).setNavigationIcon(
            R.drawable.backarrowblack
        )
        val adapter = customAdapterThemeClassifications(this, data)
        val pharmlistview: ListView = findViewById<ListView>(R.id.labvalueslistview)
        pharmlistview.adapter = adapter


        // The target classes have no import, so they live in this same package. Each branch starts
        // one activity and leaves this one on the back stack, and positions outside 0 to 8 start
        // nothing.
        pharmlistview.setOnItemClickListener { parent, viewClicked, position, id ->
            if (position == 0) {

                var intent3 = Intent(this, AcidbaseActivity::class.java)
                startActivity(intent3)
            }
            if (position == 1) {

                var intent3 = Intent(this, CardiacLabActivity::class.java)
                startActivity(intent3)

            }
            if (position == 2) {

                var intent3 = Intent(this, ElectrolytesLabActivity::class.java)
                startActivity(intent3)
            }
            if (position == 3) {
                var intent3 = Intent(this, GastrointestinalLabActivity::class.java)
                startActivity(intent3)
            }
            if (position == 4) {
                var intent3 = Intent(this, HematologyLabActivity::class.java)
                startActivity(intent3)
            }
            if (position == 5) {
                var intent3 = Intent(this, HormonesActivity::class.java)
                startActivity(intent3)
            }
            if (position == 6) {
                var intent3 = Intent(this, LipidsLabActivity::class.java)
                startActivity(intent3)

            }
            if (position == 7) {
                var intent3 = Intent(this, TumormarkersLabctivity::class.java)
                startActivity(intent3)
            }
            if (position == 8) {
                var intent3 = Intent(this, VitaminsLabActivity::class.java)
                startActivity(intent3)
            }


        }
    }

    /**
     * Returning true makes the inflated feedback menu appear in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.feedback, menu)
        return true
    }

    // Handle item selection

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home comes from the toolbar arrow, and the feedback item opens FeedbackActivity. Both
        // still fall through to super, whose result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()

        }
        if (item.itemId == R.id.feedback_menu) {
            var feedbackIntent = Intent(this, FeedbackActivity::class.java)
            startActivity(feedbackIntent)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }

}
