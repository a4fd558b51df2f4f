/*
 * Feeds the ViewPager2 of ProfileActivity, creating FragmentProfileAbout at position 0; the page
 * count comes from the constructor's tab count, and only position 0 maps to a fragment.
 */
package com.galrevio.pharmapedia

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.galrevio.pharmapedia.chat.ProfileActivity

internal class MyAdapterProfile(fm: ProfileActivity, private var totalTabs: Int) :
    FragmentStateAdapter(fm) {
    override fun createFragment(position: Int): Fragment {
        when(position){
            0->return FragmentProfileAbout()
        }
        return null!!
    }

    override fun getItemCount(): Int {
        return totalTabs
    }
}
