package com.dorvitra.whatsdelete.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dorvitra.whatsdelete.fragments.ChatFragment
import com.dorvitra.whatsdelete.fragments.MediaFragment

class HomeViewPagerAdapter(private val fragmentManager: FragmentManager?, lifecycle: Lifecycle?, private val pageCount: Int) :
    FragmentStateAdapter(fragmentManager!!, lifecycle!!) {
    override fun getItemCount(): Int {
        return pageCount
    }

    override fun createFragment(position: Int): Fragment {
        // Position 0 is the chat page; every other position, including any past 1, gets a
        // MediaFragment.
        return if (position == 0) {
            ChatFragment()
        } else {
            MediaFragment()
        }
    }

    /**
     * The page's fragment once the pager has created it, else null. FragmentStateAdapter adds each
     * page's fragment under the tag "f" + its item id.
     */
    fun getFragment(position: Int): Fragment? {
        return fragmentManager?.findFragmentByTag("f" + getItemId(position))
    }
}
