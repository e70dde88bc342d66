/*
 * Collects the views of one classroom user tile into a single holder of nullable fields, so code
 * that updates a tile can work the same way whichever of four generated layout bindings inflated
 * it. Each companion factory copies the views its layout has into chosen fields and leaves the
 * rest null, so callers must null-check every field before use.
 */
package com.rendavel.classroom.userview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewSSBinding
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewSTBinding
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewTSBinding
import com.rendavel.classroom.databinding.OnlineClassRoomUserViewTTBinding

/**
 * Every field defaults to null and is set only when the factory used assigns it; the holder's
 * fields are vals, so it never changes after construction.
 */
class ClassRoomUserViewBinding(
    val titleText: TextView? = null,
    val rootView: View? = null,
    val bodyView: View? = null,
    val container: ViewGroup? = null,
    val borderIcon: ImageView? = null,
    val scoreText: TextView? = null,
    val nameText: TextView? = null,
    val statusText: TextView? = null,
    val timeText: TextView? = null,
    val avatarIcon: ImageView? = null,
    val cameraIcon: ImageView? = null,
    val starIcon: ImageView? = null,
    val micIcon: ImageView? = null,
    val badgeIcon: ImageView? = null,
    val levelIcon: ImageView? = null,
    val crownIcon: ImageView? = null,
    val handIcon: ImageView? = null,
    val signalIcon: ImageView? = null,
    val overlayView: View? = null,
    val footerView: View? = null,
) {
    companion object {
        /**
         * Takes ten views with matching names; rootView, container, scoreText, statusText and the
         * border, avatar, camera, mic, badge and hand icons stay null.
         */
        fun fromTTBinding(viewBinding: OnlineClassRoomUserViewTTBinding): ClassRoomUserViewBinding {
            return ClassRoomUserViewBinding(
                titleText = viewBinding.titleText,
                bodyView = viewBinding.bodyView,
                nameText = viewBinding.nameText,
                timeText = viewBinding.timeText,
                starIcon = viewBinding.starIcon,
                levelIcon = viewBinding.levelIcon,
                crownIcon = viewBinding.crownIcon,
                signalIcon = viewBinding.signalIcon,
                overlayView = viewBinding.overlayView,
                footerView = viewBinding.footerView
            )
        }
        /**
         * Maps views under different names: roleText becomes titleText, dividerView becomes
         * bodyView, scoreText becomes statusText, avatarImage becomes crownIcon and statusImage
         * becomes handIcon, so code reading crownIcon from this holder gets the view this layout
         * calls avatarImage.
         */
        fun fromSTBinding(viewBinding: OnlineClassRoomUserViewSTBinding): ClassRoomUserViewBinding {
            return ClassRoomUserViewBinding(
                titleText = viewBinding.roleText,
                bodyView = viewBinding.dividerView,
                nameText = viewBinding.nameText,
                statusText = viewBinding.scoreText,
                crownIcon = viewBinding.avatarImage,
                handIcon = viewBinding.statusImage,
            )
        }
        /**
         * Copies eight views by matching name; unlike the TT mapping, nameText and bodyView stay
         * null here.
         */
        fun fromSSBinding(viewBinding: OnlineClassRoomUserViewSSBinding): ClassRoomUserViewBinding {
            return ClassRoomUserViewBinding(
                titleText = viewBinding.titleText,
                rootView = viewBinding.rootView,
                statusText = viewBinding.statusText,
                levelIcon = viewBinding.levelIcon,
                crownIcon = viewBinding.crownIcon,
                signalIcon = viewBinding.signalIcon,
                overlayView = viewBinding.overlayView,
                footerView = viewBinding.footerView,
            )
        }
        /**
         * Fills the most fields, eleven, including container, scoreText and the border, avatar,
         * camera, mic and badge icons that no other factory sets; nameText, statusText and
         * footerView stay null.
         */
        fun fromTSBinding(viewBinding: OnlineClassRoomUserViewTSBinding): ClassRoomUserViewBinding {
            return ClassRoomUserViewBinding(
                titleText = viewBinding.titleText,
                rootView = viewBinding.rootView,
                container = viewBinding.container,
                borderIcon = viewBinding.borderIcon,
                scoreText = viewBinding.scoreText,
                avatarIcon = viewBinding.avatarIcon,
                cameraIcon = viewBinding.cameraIcon,
                micIcon = viewBinding.micIcon,
                badgeIcon = viewBinding.badgeIcon,
                crownIcon = viewBinding.crownIcon,
                handIcon = viewBinding.handIcon,
            )
        }
    }
}
