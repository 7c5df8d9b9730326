/*
 * Supplies ViewPager pages from a fixed fragment list by position, and only the current page's
 * fragment is moved to the resumed state.
 */
package com.bratalia.idphoto.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

/**
 * @Package: com.bratalia.idphoto.adapter
 */
class MyPagerAdapter(fm: FragmentManager,val fragments: ArrayList<Fragment>) : FragmentPagerAdapter(fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Position must be a valid index into fragments, since getCount reports that same list's size.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
