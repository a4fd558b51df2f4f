/*
 * Feeds the Sounds activity's ViewPager2 with Fragmentheart, FragmentLungs and Fragmenthospital at
 * positions 0, 1 and 2, matching the tab order, with the page count taken from the tab count
 * passed in.
 */
package com.galrevio.pharmapedia

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class MyAdapterSounds(myContext: Sounds, private var totalTabs: Int) :
    FragmentStateAdapter(myContext) {
    override fun createFragment(position: Int): Fragment {
        when(position){
            0->return Fragmentheart()

            1->return FragmentLungs()

            2->return Fragmenthospital()
        }
        return null!!
    }

    override fun getItemCount(): Int {
        return totalTabs
    }
}
