/*
 * Shows the share panel as a bottom dialog built from dialog_share. Three view holders wire up the
 * item list, the cancel bar and the root view. Selecting an item reports its id to the listener
 * but does not dismiss the dialog. The cancel bar, clicks on the root and outside touches close
 * it.
 */
package com.belrano.baselogic.share

import android.app.Activity
import android.view.Gravity
import android.view.View

import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.util.AndroidPlatformUtil

import com.belrano.baselogic.share.ViewModuleShare.Item
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ShareDialog {
    companion object {
        fun showDilaog(activity: Activity, list: ObservableArrayList<Item>, listener: OnShareItemClickListener?) {
            object : RendaVelDialog(activity, R.layout.dialog_share) {

            }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<RecyclerView>(R.id.rvShare) {

                override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                    // Layout depends on device and orientation: tablet portrait uses 5 columns,
                    // tablet landscape a horizontal row that ShareAdapter sizes to fill the long
                    // side, and phones 4 columns.
                    view.setLayoutManager(if (AndroidPlatformUtil.isTablet(activity)) {
                        if (AndroidPlatformUtil.isPortrait(activity)) {
                            GridLayoutManager(activity, 5)
                        } else {
                            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                        }
                    } else {
                        GridLayoutManager(activity, 4) }
                    )

                    val adapter = ShareAdapter(activity, list)
                    adapter.setItemPresenter(object : ItemClickPresenter<Item> {
                        override fun onItemClicked(v: View, item: Item) {
                            // Passes item.id rather than the adapter position, although the
                            // listener calls it index; with a null listener the click is dropped.
                            listener?.onShareItemSelected(item.id)
                        }
                    })
                    view.adapter = adapter
                }

            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.tvCancel) {

                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    // The cancel bar height is set in code: 80dp on tablets and 70dp on phones.
                    view.layoutParams.height = AndroidPlatformUtil.dpToPx(if (AndroidPlatformUtil.isTablet(activity)) 80f else 70f, activity)
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                    }
                }

            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.alertDlgRoot){
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    // Clicks that land on the root view itself dismiss the dialog the same way as
                    // cancel.
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                    }
                }

            })
                    .setGravity(Gravity.BOTTOM).setCancelable(true).setCanceledOnTouchOutside(true).show()
        }
    }

    /**
     * Implemented by callers of showDilaog to learn which item id was chosen.
     */
    interface OnShareItemClickListener {
        fun onShareItemSelected(index: Int)
    }

}
