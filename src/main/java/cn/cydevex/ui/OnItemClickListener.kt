/*
 * Tap callback for BaseListAdapter2, given the adapter, view and data index.
 */
package cn.cydevex.ui

import android.view.View

interface OnItemClickListener {
    fun onItemClick(adapter: BaseListAdapter2<*, *>, v: View?, position: Int)
}
