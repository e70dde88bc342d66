/*
 * Describes a fixed catalogue of four virtual backgrounds, each with an image resource, an icon
 * and a localized name. One entry is flagged isEmpty. The companion looks entries up by name and
 * decodes the matching image. It keeps at most one decoded bitmap in shared state and recycles it
 * before each new lookup. The saved selection is a name stored in SharedPreferences under
 * SAVED_KEY.
 */
package com.rendavel.onlineclass.classroom.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cn.obvalia.talk.module.classroom.classroom.R
import com.obvalia.utils.SPUtil

data class VirtualBackground(
    val resourceID: Int,
    val iconResourceId: Int,
    val name: String,
    val isEmpty: Boolean = false
) {
    companion object {

        const val SAVED_KEY = "classroom_selected_virtual_background"

        fun getSavedVirtualBackgroundName(): String {
            // Yields "" both when nothing is stored and when SPUtil returns null.
            return SPUtil.getString(SAVED_KEY, "") ?: ""
        }

        private var currentBitmap: Bitmap? = null

        fun getVirtualBackgroundBitmap(context: Context, name: String?): Bitmap? {
            // Because the previous bitmap is recycled first, a bitmap returned by an earlier call
            // becomes unusable after this call, so callers must not keep it.
            recycleCurrent()
            val list = getVirtualBackgroundList(context)
            // A null or unknown name matches no entry and yields null. With duplicate names the
            // later entry wins.
            val background = list.lastOrNull {
                it.name == name
            }
            // The entry flagged isEmpty yields null without decoding anything.
            currentBitmap = if (background == null || background.isEmpty) null else BitmapFactory.decodeResource(context.resources, background.resourceID)
            return currentBitmap
        }


        /**
         * A new list is built on each call, so names follow the resources of the context passed
         * in.
         */
        fun getVirtualBackgroundList(context: Context): List<VirtualBackground> {
            val list = arrayOf(
                VirtualBackground(
                    R.drawable.L,
                    R.drawable.M,
                    context.getString(R.string.p)
                ),
                VirtualBackground(
                    R.drawable.J,
                    R.drawable.K,
                    context.getString(R.string.q)
                ),
                VirtualBackground(
                    R.drawable.E,
                    R.drawable.F,
                    context.getString(R.string.s)
                ),
                VirtualBackground(
                    R.drawable.G,
                    R.drawable.G,
                    context.getString(R.string.r), true
                )
            )
            return list.toList()
        }

        /**
         * Also clears the field when the bitmap was already recycled, so the next lookup starts
         * from null.
         */
        fun recycleCurrent() {
            currentBitmap?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
            currentBitmap = null
        }
    }


}
