/*
 * Describes the selectable virtual backgrounds and loads the bitmap for the one chosen by name.
 * The companion builds a fixed list of four entries and finds one by name. It decodes that entry's
 * drawable and keeps the bitmap in shared state, so the next load, or a call to recycleCurrent,
 * frees it first. The saved name is read from AppKeyValueStore under SAVED_KEY. The entry flagged
 * isEmpty stands for no background and yields no bitmap.
 */
package com.rendavel.classroom.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.rendavel.classroom.R
import com.obvalia.utils.storage.AppKeyValueStore

data class VirtualBackground(
    val resourceID: Int,
    val iconResourceId: Int,
    val name: String,
    val isEmpty: Boolean = false
) {
    companion object {
        const val SAVED_KEY = "classroom_selected_virtual_background"

        /**
         * Holds the last bitmap returned by getVirtualBackgroundBitmap so that it can be recycled
         * before the next decode.
         */
        private var currentBitmap: Bitmap? = null

        /**
         * 获取保存的虚拟背景的名字。
         */
        fun getSavedVirtualBackgroundName(): String {
            // Returns an empty string when nothing is stored or the store yields null.
            return AppKeyValueStore.getStringWithDefault(SAVED_KEY, "") ?: ""
        }

        /**
         * 根据用户选择的虚拟背景的名字，获取相应的虚拟背景Bitmap。
         */
        fun getVirtualBackgroundBitmap(context: Context, name: String?): Bitmap? {
            // Recycles the previously returned bitmap before decoding, so callers must stop using
            // an earlier result once this runs.
            recycleCurrent()

            val backgroundList = getVirtualBackgroundList(context)
            // findLast returns the last entry whose name matches, so the later entry wins if two
            // names collide. A null or unknown name matches nothing, and the method returns null.
            val background = backgroundList.findLast {
                it.name == name
            }

            var bitmap: Bitmap? = null
            // The isEmpty entry means no background, so null is returned instead of decoding its
            // drawable.
            if (background != null && !background.isEmpty) {
                bitmap = BitmapFactory.decodeResource(context.resources, background.resourceID)
            }

            currentBitmap = bitmap
            return bitmap
        }

        fun getVirtualBackgroundList(context: Context): List<VirtualBackground> {
            return listOf(
                VirtualBackground(
                    R.drawable.C0,
                    R.drawable.D0,
                    context.getString(R.string.S0)
                ),
                VirtualBackground(
                    R.drawable.A0,
                    R.drawable.B0,
                    context.getString(R.string.T0)
                ),
                VirtualBackground(
                    R.drawable.v0,
                    R.drawable.w0,
                    context.getString(R.string.V0)
                ),
                VirtualBackground(
                    R.drawable.x0,
                    R.drawable.x0,
                    context.getString(R.string.U0),
                    true
                )
            )
        }

        /**
         * Skips recycle() if the bitmap is already recycled or absent, and always clears the
         * field.
         */
        fun recycleCurrent() {
            currentBitmap?.apply {
                if (!this.isRecycled) {
                    this.recycle()
                }
            }
            currentBitmap = null
        }
    }
}
