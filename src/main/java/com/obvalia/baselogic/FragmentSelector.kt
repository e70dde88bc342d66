/*
 * Supplies the pages, count, positions and ids that BaseBindingActivity.getFragmentAdapter
 * forwards to its pager adapter.
 */
package com.obvalia.baselogic

import androidx.fragment.app.Fragment

/**
 *  FragmentPagerAdapter 需要同时实现的四个方法
 */
interface FragmentSelector {

    fun getItem(position: Int): Fragment

    fun getCount(): Int

    /**
     * By default -1 is returned, which equals POSITION_UNCHANGED, so pages keep their place.
     */
    fun getItemPosition(`object`: Any): Int {
        return -1
    }

    fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
