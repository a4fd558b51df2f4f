/*
 * Shows a fixed list of first aid topics and, on a tap, a dialog with that topic's first aid text.
 * onCreate sets the layout and toolbar, gives the topic names in data to the list adapter, then
 * registers a click listener that maps the list position to a hard-coded title and message. The
 * toolbar's navigation button reaches onOptionsItemSelected as the home item, which calls
 * onBackPressed, so the toolbar arrow and the system back key play the same exit animation.
 */
package com.galrevio.pharmapedia.firstaid

import android.os.Bundle
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.adapters.customAdapterThemeClassifications

class FirstaidActivity : AppCompatActivity() {

    /**
     * The click handler below tests positions, not these strings, so entry 0 must stay "Asthma"
     * and entry 1 "Heat Stroke", or a tap opens the other topic's dialog. A third entry would add
     * a row that opens nothing until a branch for position 2 is added.
     */
    var data: Array<String> = arrayOf("Asthma", "Heat Stroke")

    /**
     * The steps run in a fixed order: the enter animation, then the layout, then the toolbar,
     * adapter and click listener. The listener needs the ListView that only exists after
     * setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // animation
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_firstaid)
        // The toolbar must become the support action bar so that its navigation button is reported
        // to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarsettingsfirstaid))
        val bar = findViewById<Toolbar>(R.id.toolbarsettingsfirstaid)
        // findViewById returns null when the layout has no view with that id, and the check then
        // skips the icon instead of throwing.
        if (bar != null) {
            bar.setNavigationIcon(R.drawable.backarrowblack)
        }
        val adapter = customAdapterThemeClassifications(this, data)
        val pharmlistview = findViewById<ListView>(R.id.firstaidlistview)
        pharmlistview.adapter = adapter
        // show first aid details for the tapped item
        // Position 0 opens the Asthma dialog and 1 the Heat Stroke dialog; any other position does
        // nothing.
        pharmlistview.setOnItemClickListener { parent, viewClicked, position, id ->

            if(position==0){
                // Each tap builds and shows a new dialog with the AlertDialogCustom theme, and no
                // dialog is kept in a field between taps.
                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
                //set title for alert dialog
                builder.setTitle("Asthma")
                //set message for alert dialog
                builder.setMessage("Asthma is a common chronic respiratory condition that is potentially life-threatening.\n" +
                        "\n" +
                        "Those with asthma experience tightness in their chests and the lining of their airways get inflamed which makes them produce phlegm. \n" +
                        "\n" +
                        "This makes it difficult to breathe and the patient could be found gasping for breath.\n" +
                        "\n" +
                        "-Symptoms:\n" +
                        " Coughing.\n" +
                        " Shortness of breath.\n" +
                        " Wheezing.\n" +
                        " Tightness in the chest.\n" +
                        " Production of mucus & phlegm.\n" +
                        "\n" +
                        "-First Aid:\n" +
                        "1. Remain calm and encourage the victim to remain calm as well.\n" +
                        "2. Get the patient to sit down and loosen their clothes and ask them to take slow and steady breaths as they settle down.\n" +
                        "3. If they still don't feeling better, grab their inhalers and ask them to inhale the medication.\n" +
                        "4. Call emergency medical services and give your exact location and In the meantime patient should keep using their inhaler.\n" +
                        "5. If the symptoms don’t improve and you suspect that the attack is as a result of an allergic reaction, then ask the person if they have an epinephrine auto-injector. (Read the instructions on how to administer the injection and if you are not sure of how to go about it and if not let emergency medical services guide you on how to do it)")
                //performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                // Create the AlertDialog
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                // The Close button has an empty listener because AlertDialog dismisses itself
                // after a button click, and setCanceledOnTouchOutside(true) also lets a tap
                // outside close it.
                alertDialog.show()
            } //alert dialogue
            // This is a separate if rather than else-if, but the positions are exclusive, so at
            // most one branch runs for any tap.
            if (position==1){
                // It uses the same build, create and show sequence as the Asthma branch, and only
                // the title and message text differ.
                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
                //set title for alert dialog
                builder.setTitle("Heat Stroke")
                //set message for alert dialog
                builder.setMessage(  "Heatstroke occurs when your body temperature rises rapidly and you're unable to cool down. \n" +
                        " \n" +
                        "It can be life-threatening by causing damage to your brain and other vital organs. \n" +
                        " \n" +
                        "It may be caused by strenuous activity in the heat or by being in a hot place for too long.\n" +
                        "\n" +
                        "-Symptoms:\n" +
                        " Fever of 104 F (40 C) or greater.\n" +
                        " Changes in mental status or behavior.\n" +
                        " Flushed skin.\n" +
                        " Rapid breathing & pulse.\n" +
                        " Headache & Fainting.\n" +
                        "\n" +
                        "-First Aid:\n" +
                        "If you suspect heatstroke, call your local emergency number and then immediately move the person out of the heat, remove excess clothing and cool them by whatever means available like:\n" +
                        "\n" +
                        "1. Place in a tub of cool water or a cool shower.\n" +
                        "2. Wipe the body surface with cool water & circulate cool air or provide cool ventilation.\n" +
                        "3. Place ice packs or cool wet towels on the neck, armpits, groin and hydrate the individual with cool water.\n" )
                //performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                // Create the AlertDialog
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            } // alert dialog

        }

    }
    /**
     * The toolbar arrow arrives here as android.R.id.home and goes to onBackPressed, so its exit
     * animation matches the back key. The result of super is returned for every item, including
     * home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }
    /**
     * super leaves the screen through the default back handling. overridePendingTransition has to
     * follow it because it applies to the transition just started by finish or startActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.fade_in_n,R.anim.slide_out)
    }
}
