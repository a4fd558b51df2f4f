/*
 * Shows a grid of the letters A to Z and opens a separate screen for the letter tapped, passing
 * that letter along as an Intent extra. onCreate does all the wiring in order: it sets the
 * slide-in transition, installs the toolbar as the action bar, sends users who are not signed in
 * to LoginActivity, then gives the letter array to GridViewCustomAdapter and maps each grid
 * position to one destination activity. The options menu adds a feedback entry. Back navigation,
 * from the toolbar arrow or the system key, plays the reverse transition.
 */
package com.galrevio.pharmapedia.MedicalAbbreviations

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.auth.FirebaseAuth
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.LoginActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.adapters.GridViewCustomAdapter

class Medicalabbreviations : AppCompatActivity() {
    /**
     * This is the grid's content, and an entry's index is the click position used below, so
     * position 0 is "A" and position 25 is "Z". Destinations are chosen by position, not by the
     * string, so reordering or removing entries would change which letter each fixed activity
     * receives.
     */
    var data: Array<String>? = arrayOf(
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the layout is set so that this launch uses slide_in for the entering
        // screen and fade_out_n for the one being covered; onBackPressed plays the mirror pair.
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n);
        setContentView(R.layout.activity_medicalabbreviations)
        // Once the toolbar is the support action bar, a tap on its navigation icon reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarabbreviations))
        findViewById<Toolbar>(R.id.toolbarabbreviations).setNavigationIcon(R.drawable.backarrowblack)
        // Signed-out users are redirected to LoginActivity, and this activity is finished so it is
        // removed from the back stack.
        if (FirebaseAuth.getInstance().currentUser == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        // The adapter receives the same array that the click handler indexes, which keeps the
        // tiles and their destinations aligned by position.
        val customAdapter = GridViewCustomAdapter(this, data)
        findViewById<GridView>(R.id.simpleGridView)!!.setAdapter(customAdapter);
        // Each branch starts the activity for one letter and attaches that letter as an extra. For
        // example, tapping position 2 starts medc with "image" = "C".
        findViewById<GridView>(R.id.simpleGridView)!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            when (position) {
                // Position 0 passes "A" under the key "text", while every other position uses the
                // key "image".
                0 -> {
                    val formPersianNumeralsIntent = Intent(this, meda::class.java)
                    formPersianNumeralsIntent.putExtra("text", data?.get(position))
                    startActivity(formPersianNumeralsIntent);
                }
                // Because data is nullable, data?.get yields null when the field has been set to
                // null, and the extra is then stored as null. With the initial array it is always
                // the tapped letter.
                1 -> {
                    val intent = Intent(this, medb::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                2 -> {
                    val intent = Intent(this, medc::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                3 -> {
                    val intent = Intent(this, medd::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                4 -> {
                    val intent = Intent(this, mede::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                5 -> {
                    val intent = Intent(this, medf::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                6 -> {
                    val intent = Intent(this, medg::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                7 -> {

                    val intent = Intent(this, medh::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                8 -> {

                    val intent = Intent(this, medi::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                9 -> {

                    val intent = Intent(this, medj::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                10 -> {

                    val intent = Intent(this, medk::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                11 -> {

                    val intent = Intent(this, medl::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                12 -> {

                    val intent = Intent(this, medm::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                13 -> {

                    val intent = Intent(this, medn::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                14 -> {

                    val intent = Intent(this, medo::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                15 -> {
                    val intent = Intent(this, medp::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                16 -> {
                    val intent = Intent(this, medq::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                17 -> {

                    val intent = Intent(this, medr::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                18 -> {
                    val intent = Intent(this, meds::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                19 -> {
                    val intent = Intent(this, medt::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                20 -> {
                    val intent = Intent(this, medu::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                21 -> {

                    val intent = Intent(this, medv::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                22 -> {
                    val intent = Intent(this, medw::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                23 -> {
                    val intent = Intent(this, medx::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                24 -> {
                    val intent = Intent(this, medy::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);
                }
                // Index 25 is the last array entry. Any other position falls through to the empty
                // else branch and opens nothing.
                25 -> {
                    val intent = Intent(this, medz::class.java)
                    intent.putExtra("image", data?.get(position))
                    startActivity(intent);

                }
                else -> {
                }
            }
        })
    }


    /**
     * Inflating R.menu.feedback and returning true makes the menu visible, including the
     * feedback_menu item that is handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.feedback, menu)
        return true
    }

    /**
     * The two ids are checked independently, and the event is then passed to the superclass, whose
     * return value becomes the result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar back arrow goes through onBackPressed so that it gets the same exit
        // animation as the system Back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        if (item.itemId == R.id.feedback_menu) {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super.onBackPressed finishes the activity first. The overridePendingTransition call right
     * after it sets fade_in_n for the screen coming back into view and slide_out for this one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }


}
