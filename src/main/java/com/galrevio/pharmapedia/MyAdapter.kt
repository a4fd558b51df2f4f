/*
 * Feeds the Classifications screen's ViewPager2, creating FragmentClassificationsDrugs at position
 * 0 and FragmentClassificationsGeneral at position 1, with the page count taken from the tab count
 * passed in.
 */
package com.galrevio.pharmapedia

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class MyAdapter(fm: Classifications, private var totalTabs: Int) :
    FragmentStateAdapter(fm) {
    override fun createFragment(position: Int): Fragment {
        when(position){
            0->return FragmentClassificationsDrugs()

            1->return FragmentClassificationsGeneral()
        }
        return null!!
    }

    override fun getItemCount(): Int {
        return totalTabs
    }
}
