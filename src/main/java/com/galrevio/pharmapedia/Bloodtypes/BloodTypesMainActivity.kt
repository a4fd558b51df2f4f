/*
 * Lets the user pick each parent's ABO group from two spinners and each parent's Rh state from two
 * checkboxes, and shows the outcome in five text views. A change to any of the four inputs builds
 * a new BloodTypesGroupViewer and calls show() on it. The viewer gets the current spinner
 * positions, both checked states and the five views. No result is kept between changes. Views are
 * looked up once in onCreate and held in nullable fields, which the callbacks unwrap with !!. Both
 * the toolbar arrow and system back leave with the reverse of the entry animation.
 */
package com.galrevio.pharmapedia.Bloodtypes

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.R

class BloodTypesMainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; every listener unwraps these fields with !!, so none may be read
     * before onCreate has run.
     */
    var fathertype: Spinner? = null
    var mothertype: Spinner? = null
    private lateinit var bloodGroups: Array<String>
    var fatherRHtype: CheckBox? = null
    var motherRHtype: CheckBox? = null
    var aValue              : TextView? = null
    var bValue              : TextView? = null
    var abValue             : TextView? = null
    var oValue              : TextView? = null
    var rhValue             : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_bloodgroup)
        overridePendingTransition(R.anim.slide_in,R.anim.fade_out_n)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarbloodcompatibility))
        findViewById<Toolbar>(R.id.toolbarbloodcompatibility)?.setNavigationIcon(R.drawable.backarrowblack)

        aValue = findViewById<TextView>(R.id.typeavalue)
        bValue = findViewById<TextView>(R.id.typebvalue)
        abValue = findViewById<TextView>(R.id.typeabvalue)
        oValue = findViewById<TextView>(R.id.typeovalue)
        rhValue = findViewById<TextView>(R.id.rhvalue)
        fatherRHtype = findViewById<CheckBox>(R.id.fatherrhtype)
        motherRHtype = findViewById<CheckBox>(R.id.motherrhtype)
        // The order fixes the index the viewer receives, because it is given selectedItemPosition
        // rather than the label: 0 is A, 1 is B, 2 is AB and 3 is O.
        bloodGroups = arrayOf("A","B","AB","O")
        // One adapter backs both spinners, so father and mother always list the same four groups
        // in the same order.
        val adapter: ArrayAdapter<String> = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,bloodGroups)
        fathertype = findViewById<Spinner>(R.id.fathertype)
        fathertype!!.adapter = adapter
        // This callback reads mothertype, which is only assigned further down in onCreate; it
        // relies on the selection event arriving after onCreate has finished.
        fathertype!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View, p2: Int, p3: Long) {
                BloodTypesGroupViewer(fathertype!!.selectedItemPosition,mothertype!!.selectedItemPosition,fatherRHtype!!.isChecked,motherRHtype!!.isChecked,aValue!!, bValue!!,abValue!!,oValue!!,rhValue!!).show()
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
        mothertype = findViewById<Spinner>(R.id.mothertype)
        mothertype!!.adapter = adapter
        mothertype!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View, p2: Int, p3: Long) {
                BloodTypesGroupViewer(fathertype!!.selectedItemPosition,mothertype!!.selectedItemPosition,fatherRHtype!!.isChecked,motherRHtype!!.isChecked,aValue!!, bValue!!,abValue!!,oValue!!,rhValue!!).show()
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
        // The listener's own arguments are ignored and both boxes are re-read, so the viewer
        // always sees both parents' current Rh state, not only the box that changed.
        fatherRHtype!!.setOnCheckedChangeListener{ _, _ -> BloodTypesGroupViewer(fathertype!!.selectedItemPosition,mothertype!!.selectedItemPosition,fatherRHtype!!.isChecked,motherRHtype!!.isChecked,aValue!!, bValue!!,abValue!!,oValue!!,rhValue!!).show() }
        motherRHtype!!.setOnCheckedChangeListener{ _, _ -> BloodTypesGroupViewer(fathertype!!.selectedItemPosition,mothertype!!.selectedItemPosition,fatherRHtype!!.isChecked,motherRHtype!!.isChecked,aValue!!, bValue!!,abValue!!,oValue!!,rhValue!!).show() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.feedback,menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow goes through onBackPressed so the exit animation runs; the
        // result of super is returned whichever item was chosen.
        if (item.itemId == android.R.id.home) onBackPressed()
        if (item.itemId == R.id.feedback_menu) startActivity(Intent(this, FeedbackActivity::class.java))
        return super.onOptionsItemSelected(item)
    }
    /**
     * Runs the reverse of the slide_in/fade_out_n transition started in onCreate.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n,R.anim.slide_out)
    }
}
