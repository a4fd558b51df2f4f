/*
 * Opens one of four information screens for slider positions 0 to 3; any other position does
 * nothing.
 */
package com.galrevio.pharmapedia.ui.Home

import android.content.Intent

import com.galrevio.pharmapedia.about.SpecialInformation
import com.galrevio.pharmapedia.about.SpecialInformationMain
import com.galrevio.pharmapedia.about.SpecialInformationthree
import com.galrevio.pharmapedia.about.SpecialInformationtwo
import com.galrevio.pharmapedia.interfaces.ItemClickListener

class SliderItemClickListener(private val fragment: HomeFragment) : ItemClickListener {
    override fun onItemSelected(position: Int) {
        // The checks are separate ifs, but only one of them can match a given position.
        if (position == 0){
            // A tap must come while the fragment is attached, because activity is read with !!
            // here.
            val alert = Intent(fragment.activity!!,SpecialInformation::class.java)
            fragment.activity!!.startActivity(alert)
        }
        if (position == 1){
            val alert2 = Intent(fragment.activity!!,SpecialInformationtwo::class.java)
            fragment.activity!!.startActivity(alert2)
        }
        if (position == 2){
            val alert3 = Intent(fragment.activity!!,SpecialInformationthree::class.java)
            fragment.activity!!.startActivity(alert3)
        }
        if (position == 3){
            val alert3 = Intent(fragment.activity!!,SpecialInformationMain::class.java)
            fragment.activity!!.startActivity(alert3)
        }
    }
}
