/*
 * Shows a list of general classification topics and opens a detail activity for the tapped row.
 * onCreateView inflates the layout, fills the ListView from the data array through
 * customAdapterThemeClassifications, and maps each tap position to one activity. The row index is
 * the only link between a label and its screen, so data and the if chain must stay in the same
 * order.
 */
package com.galrevio.pharmapedia

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.galrevio.pharmapedia.adapters.customAdapterThemeClassifications
import com.galrevio.pharmapedia.classifications.AminoacidsActivity
import com.galrevio.pharmapedia.classifications.AntibodiesActivity
import com.galrevio.pharmapedia.classifications.BacteriaActivity
import com.galrevio.pharmapedia.classifications.CranialNervesActivity
import com.galrevio.pharmapedia.classifications.DosageformActivity
import com.galrevio.pharmapedia.classifications.FatsActivity
import com.galrevio.pharmapedia.classifications.SideeffectActivity
import com.galrevio.pharmapedia.classifications.bloodclassificationActivity

/**
 * Keeps no state besides the data array; the list and its listener are rebuilt each time the view
 * is created.
 */
class FragmentClassificationsGeneral : Fragment() {

    /**
     * Eight labels, positions 0 to 7; changing their order or count requires changing the matching
     * checks in onCreateView.
     */
    var data: Array<String> = arrayOf(
        "Amino Acids/Proteins",
        "Antibody/Immunoglobulins",
        "Bacteria",
        "Blood",
        "Cranial Nerves",
        "Dosage forms",
        "Fat",
        "Side Effects"
    )

    @Suppress("EXPERIMENTAL_API_USAGE_ERROR")
    @SuppressLint("MissingInflation")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        val view: View = inflater.inflate(R.layout.fragment_classifications_general, container, false)

        // Built from the same array the click handler indexes, so row n shows data[n].
        val customAdapterClassifications =
            customAdapterThemeClassifications(activity, data)
        val listClassifications: ListView = view.findViewById<ListView>(R.id.listviewclassificationsn)
        listClassifications.adapter = customAdapterClassifications
        // Item positions follow the order of data
        listClassifications.setOnItemClickListener { _, _, position, _ ->

            if (position == 0) {
                // Checks are independent ifs; one tap matches at most one of them, and positions
                // above 7 start nothing.
                startActivity(
                    Intent(
                        activity,
                        AminoacidsActivity::class.java
                    )
                )
            }

            if (position == 1) {
                startActivity(
                    Intent(
                        activity,
                        AntibodiesActivity::class.java
                    )
                )
            }

            if (position == 2) {
                startActivity(
                    Intent(
                        activity,
                        BacteriaActivity::class.java
                    )
                )
            }

            // Position 3 is "Blood", which opens bloodclassificationActivity.
            if (position == 3) {
                startActivity(
                    Intent(
                        activity,
                        bloodclassificationActivity::class.java
                    )
                )
            }

            if (position == 4) {
                startActivity(
                    Intent(
                        activity,
                        CranialNervesActivity::class.java
                    )
                )
            }

            if (position == 5) {
                startActivity(
                    Intent(
                        activity,
                        DosageformActivity::class.java
                    )
                )
            }

            if (position == 6) {
                startActivity(
                    Intent(
                        activity,
                        FatsActivity::class.java
                    )
                )
            }

            // Position 7 is "Side Effects", the last entry of data.
            if (position == 7) {
                startActivity(
                    Intent(
                        activity,
                        SideeffectActivity::class.java
                    )
                )
            }

        }

        return view
    }
}
