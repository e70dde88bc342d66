/*
 * Shows a bottom-anchored, cancellable share dialog whose RecyclerView lists the given items
 * through ShareAdapter. The layout depends on the display: a five-column grid on large portrait
 * screens, a horizontal list on large landscape screens, and a four-column grid otherwise. Tapping
 * an item passes only its itemId to the listener. Two other views close the dialog.
 */
package com.obvalia.baselogic.share

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.utils.AndroidPlatformUtil

internal class ShareDialog {

    /**
     * Receives the itemId of the tapped share item; the dialog does not dismiss itself when this
     * is called.
     */
    internal interface OnShareItemClickListener {
        fun onEditItemSelected(itemId: Int)
    }

    companion object {
        /**
         * Each call builds and shows a new dialog. ShareAdapter fixes its column width from the
         * list size at this moment.
         */
        fun showDilaog(activity: Activity, list: ObservableArrayList<ViewModuleShare.Item> , listener: OnShareItemClickListener?) {
            val dialog = object : RendaVelDialog(activity, R.layout.x) {
            }
            dialog.addViewHolder(object : ViewHolder<RecyclerView>(R.id.U0) {
                override fun onGetView(dialog: RendaVelDialog?, view: RecyclerView) {
                    if (AndroidPlatformUtil.isLargeDisplay(activity)) {
                        var layoutManager:RecyclerView.LayoutManager
                        if (AndroidPlatformUtil.isPortrait(activity)) {
                            layoutManager = GridLayoutManager(activity, 5)
                        } else {
                            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                        }
                        view.layoutManager = layoutManager
                    } else {
                        view.layoutManager = GridLayoutManager(activity, 4)
                    }

                    val adapter = ShareAdapter(activity, list)
                    adapter.setItemClickPresenter(object : ItemClickPresenter<ViewModuleShare.Item> {
                        override fun onItemClick(v: View, item: ViewModuleShare.Item?) {
                            // A null listener makes item taps do nothing.
                            listener?.onEditItemSelected(item!!.itemId)
                        }
                    })
                    view.adapter = adapter
                }
            }).addViewHolder(object : ViewHolder<View>(R.id.s1){
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    val params = view.layoutParams
                    // The s1 view's height is set to 80 dp on large displays and 70 dp otherwise.
                    params.height = if (AndroidPlatformUtil.isLargeDisplay(activity)) {
                        AndroidPlatformUtil.dpToPx(80F, activity)
                    } else {
                        AndroidPlatformUtil.dpToPx(70F, activity)
                    }
                    // Tapping this view dismisses the dialog with true; the safe call skips this
                    // when no dialog is passed in.
                    view.setOnClickListener { dialog?.dismiss(true) }
                }
            }).addViewHolder(object : ViewHolder<View>(R.id.a){
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    view.setOnClickListener { dialog?.dismiss(true) }
                }
            }).setGravity(Gravity.BOTTOM)
                .setCancelAble(true)
                .setCancelableOutSide(true)
                .show()
        }
    }
}
