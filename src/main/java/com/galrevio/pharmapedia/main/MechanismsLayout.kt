/*
 * Shows eight drug classes in a list and explains the mechanism of the tapped class in a dialog.
 * onCreate sets the layout, makes the toolbar the support action bar, gives data to the list
 * adapter and registers a click listener with one branch per position. Each branch builds, creates
 * and shows an AlertDialog with a hard-coded title and message. The options menu adds a feedback
 * item that opens FeedbackActivity, and back navigation from the toolbar arrow or the system key
 * goes through onBackPressed so both play the same exit animation.
 */
package com.galrevio.pharmapedia.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.adapters.customAdapterThemeClassifications

open class MechanismsLayout : AppCompatActivity() {

    /**
     * The click listener tests positions 0 to 7 against this order, and the dialog text is not
     * read from here. Reordering or inserting entries without moving the branches therefore shows
     * the wrong text; for example, adding an entry at index 0 would move the Alpha Blockers row to
     * position 1, where it would open the Anti Emetics dialog.
     */
    var data: Array<String> = arrayOf("Alpha Blockers", "Anti Emetics","Anti Fungal","Anti Histamines" ,"Beta Blockers","Cephalosporins", "Penicillin's", "Proton Pump Inhibitor's")

    /**
     * The steps run in a fixed order. The enter animation is set right after super.onCreate, the
     * layout is inflated before any findViewById, and the toolbar becomes the support action bar
     * before its navigation icon is set, so the arrow is reported as android.R.id.home.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // animation
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)

        setContentView(R.layout.mechanismslayout)
        setSupportActionBar(findViewById(R.id.toolbar))
        val bar = findViewById<Toolbar>(R.id.toolbar)
        // When the layout lacks the toolbar id, findViewById returns null and the icon step is
        // skipped; setSupportActionBar above is then handed that same null.
        if (bar != null) {
            bar.setNavigationIcon(R.drawable.backarrowblack)
        }
        val adapter = customAdapterThemeClassifications(this, data)
        // Because of the non-null ListView type, a missing list view id throws here at startup
        // rather than later in the listener.
        val pharmlistview: ListView = findViewById<ListView>(R.id.mechanismslistview)
        pharmlistview.adapter = adapter

        // show the mechanism of the tapped class in a dialog

        pharmlistview.setOnItemClickListener { parent, viewClicked, position, id ->
            if (position == 0) {

                // Each branch is a separate if rather than else-if, but the positions are
                // exclusive, so exactly one runs for positions 0 to 7 and none runs for any other.
                // Each tap builds a new builder with the AlertDialogCustom theme, and nothing is
                // held in a field between taps.
                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Alpha Blockers")
//set message for alert dialog
                builder.setMessage("Alpha blockers reduce the blood pressure by keeping the hormone norepinephrine from tightening the muscles in the walls of smaller arteries and veins. As a result, the vessels remain open and relaxed. This improves blood flow and lowers blood pressure.\n\nBecause they relax muscles in the body, these are used in older men with prostate problems(to improve urine flow).")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                // create turns the builder into a dialog without showing it, so
                // setCanceledOnTouchOutside can be applied before show.
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                // The empty Close listener relies on AlertDialog dismissing itself after a button
                // click, and because of the setting above a tap outside also closes it.
                alertDialog.show()

            }
            // The message is built by concatenation, and its "\n" breaks and "-- " prefixes lay
            // out the three antiemetic groups on screen.
            if (position == 1) {

                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Anti Emetics")
//set message for alert dialog
                builder.setMessage("An antiemetic is a drug that is effective against vomiting and nausea.\nAntiemetics are typically used to treat motion sickness and the side effects of opioid analgesics, general anaesthetics and chemotherapy directed against cancer.\n" +
                        "\n" +
                        "-- 5-HT3 receptor antagonists block serotonin receptors in the central nervous system and gastrointestinal tract.\n" +
                        "-- Dopamine antagonists act on the brainstem and are used to treat nausea and vomiting associated with cancer, radiation sickness, opioids, cytotoxic drugs and general anaesthetics.\n" +
                        "-- Cannabinoids are used in patients with cachexia, cytotoxic nausea & vomiting or who are unresponsive to other agents. These may cause changes in perception, dizziness, and loss of coordination.\n")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }

            // The message holds non-ASCII characters such as α directly in the literal; Kotlin
            // strings are Unicode, so they need no escaping.
            if (position == 2) {

                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Anti Fungal")
//set message for alert dialog
                builder.setMessage("The antifungal (azole) drugs act by inhibiting the synthesis of the sterol components of the fungal membrane and they are predominantly fungistatic. \n" +
                        " They inhibit C-14 α-demethylase (a cytochrome P450 [CYP450] enzyme) thereby blocking the demethylation of lanosterol to ergosterol (the principal sterol of fungal membranes.) \n")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }


            // The dialog title here is "Anti-Histamines" while the list row reads "Anti
            // Histamines". Titles are separate literals, so editing data never changes a dialog
            // title.
            if (position == 3) {

                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Anti-Histamines")
//set message for alert dialog
                builder.setMessage("Antihistamines suppress the histamine-induced wheal response (swelling) and flare response (vasodilation) by blocking the binding of histamine to its receptors or reducing histamine receptor activity on nerves, vascular smooth muscle, glandular cells, endothelium & mast cells.\n\nH1-antihistamines work by binding to histamine H1 receptors in mast cells, smooth muscle, and endothelium in the body as well as in the tuberomammillary nucleus in the brain. Antihistamines that target the histamine H1-receptor are used to treat allergic reactions in the nose (Eg: itching, runny nose, and sneezing). In addition, they may be used to treat insomnia, motion sickness or vertigo caused by problems with the inner ear. \n" +
                        "\n" +
                        "H2-antihistamines bind to histamine H2 receptors in the upper gastrointestinal tract, primarily in the stomach. Antihistamines that target the histamine H2-receptor are used to treat gastric acid conditions (Eg: peptic ulcers and acid reflux).\n" +
                        "\n" +
                        "Histamine receptors exhibit constitutive activity, so antihistamines can function as either a neutral receptor antagonist or an inverse agonist at histamine receptors.")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }

            // It uses the same build, create and show sequence as position 0, and only the title
            // and message literals differ.
            if (position == 4) {

                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Beta Blockers")
//set message for alert dialog
                builder.setMessage("Beta blockers (also known as beta-adrenergic blocking agents) are medications that reduce the blood pressure by blocking the effects of the hormone epinephrine (also known as adrenaline).\n\nThey reduce the blood pressure by opening up your veins & arteries to improve blood flow and makes the heart to beat more slowly with less force.")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }

            // Index 5 of data is "Cephalosporins", and this branch's title repeats that text by
            // hand.
            if (position == 5) {

                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Cephalosporins")
//set message for alert dialog
                builder.setMessage("Cephalosporins are a type of β-lactam antibiotics closely related to the penicillins and they show similar MOA as other beta-lactams. \n" +
                        "\n" +
                        "They work by disrupting the synthesis of peptidoglycan layer in bacterial cell walls. (Peptidoglycan is a strong structural molecule specific to the cells walls of bacteria) and when the cell wall structure is compromised it results in lysis and death of the bacterial cell (shows bactericidal effects).")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }

            // The title copies the spelling used in data by hand rather than reading it from the
            // array.
            if (position == 6) {

                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Penicillin's")
//set message for alert dialog
                builder.setMessage("Penicillin and other antibiotics in the beta-lactam family contain a characteristic four-membered beta-lactam ring. \n" +
                        "\n" +
                        "They kill the bacteria by binding to the beta-lactam ring of DD-transpeptidase and inhibiting its cross-linking activity thus preventing new cell wall formation. \n" +
                        "\n" +
                        "Without a cell wall, a bacterial cell is vulnerable to outside water and molecular pressures, which causes the cell to quickly die. \n" +
                        "\n" +
                        "(Since human cells do not contain a cell wall, penicillin's can only act on bacterial cells without affecting human cells)")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }

            // This is the last branch, so a ninth entry added to data would show a row whose taps
            // reach no branch and open nothing.
            if (position == 7) {

                val builder = AlertDialog.Builder(this,R.style.AlertDialogCustom)
//set title for alert dialog
                builder.setTitle("Proton Pump Inhibitor's")
//set message for alert dialog
                builder.setMessage("Proton pump inhibitors (PPIs) effectively block gastric acid secretion by irreversibly binding to and inhibiting the hydrogen-potassium ATPase pump that resides on the luminal surface of the parietal cell membrane.\n\nThis effect enables healing of Peptic ulcers, Gastroesophageal reflux disease (GERD), Barrett's esophagus, & Zollinger-Ellison syndrome, as well as the eradication of Helicobacter pylori as part of combination regimens.")
//performing positive action
                builder.setPositiveButton("Close"){dialogInterface, which ->

                }
                val alertDialog: AlertDialog = builder.create()
// Set other dialog properties
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
            }
        }

    }

    /**
     * Returning true makes the inflated feedback menu show in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.feedback, menu)
        return true
    }

    // Handle item selection
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's navigation arrow, and it goes to onBackPressed so the
        // exit animation matches the back key. Both handled items still fall through to super,
        // whose result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        if (item.itemId == R.id.feedback_menu) {
            var feedbackIntent = Intent(this, FeedbackActivity::class.java)
            startActivity(feedbackIntent)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * super leaves the screen through the default back handling. overridePendingTransition has to
     * follow it because it applies to the transition just started by finish or startActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
