/*
 * Gives four generated user-view layout bindings one shared type, so callers can handle any layout
 * the same way. Each from factory copies the views its layout has into matching fields and leaves
 * the rest null.
 */
package com.rendavel.onlineclass.userview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewSSBinding
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewSTBinding
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewTSBinding
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassRoomUserViewTTBinding

/**
 * Every field is nullable and defaults to null. Only nameView and badgeIcon are set by all four
 * factories, so each other field needs a null check before use.
 */
class ClassRoomUserViewBinding(
    val nameView: TextView? = null,
    val borderView: View? = null,
    val highlightView: View? = null,
    val container: ViewGroup? = null,
    val avatarView: ImageView? = null,
    val levelText: TextView? = null,
    val idText: TextView? = null,
    val titleText: TextView? = null,
    val subtitleText: TextView? = null,
    val micIcon: ImageView? = null,
    val cameraIcon: ImageView? = null,
    val handIcon: ImageView? = null,
    val speakerIcon: ImageView? = null,
    val starIcon: ImageView? = null,
    val crownIcon: ImageView? = null,
    val badgeIcon: ImageView? = null,
    val flagIcon: ImageView? = null,
    val giftIcon: ImageView? = null,
    val bottomView: View? = null,
    val overlayView: View? = null
) {

    companion object {
        /**
         * Fills name, border, title, crown, badge, gift, bottom and overlay views. All the others
         * stay null.
         */
        fun fromSS(viewBinding: OnlineClassRoomUserViewSSBinding) = ClassRoomUserViewBinding(
            nameView = viewBinding.nameView,
            borderView = viewBinding.borderView,
            titleText = viewBinding.titleText,
            crownIcon = viewBinding.crownIcon,
            badgeIcon = viewBinding.badgeIcon,
            giftIcon = viewBinding.giftIcon,
            bottomView = viewBinding.bottomView,
            overlayView = viewBinding.overlayView
        )

        /**
         * Fills highlightView instead of borderView, and is the only factory that sets
         * subtitleText and handIcon.
         */
        fun fromTT(viewBinding: OnlineClassRoomUserViewTTBinding) = ClassRoomUserViewBinding(
            nameView = viewBinding.nameView,
            highlightView = viewBinding.highlightView,
            idText = viewBinding.idText,
            subtitleText = viewBinding.subtitleText,
            handIcon = viewBinding.handIcon,
            badgeIcon = viewBinding.badgeIcon,
            crownIcon = viewBinding.crownIcon,
            giftIcon = viewBinding.giftIcon,
            bottomView = viewBinding.bottomView,
            overlayView = viewBinding.overlayView
        )

        /**
         * Only factory that fills container, avatar, level, mic, camera, speaker and star views.
         * It sets no bottom or overlay view.
         */
        fun fromTS(viewBinding: OnlineClassRoomUserViewTSBinding) = ClassRoomUserViewBinding(
            nameView = viewBinding.nameView,
            borderView = viewBinding.borderView,
            container = viewBinding.container,
            avatarView = viewBinding.avatarView,
            levelText = viewBinding.levelText,
            micIcon = viewBinding.micIcon,
            cameraIcon = viewBinding.cameraIcon,
            speakerIcon = viewBinding.speakerIcon,
            starIcon = viewBinding.starIcon,
            badgeIcon = viewBinding.badgeIcon,
            flagIcon = viewBinding.flagIcon
        )

        /**
         * Layout names differ from the field names: thirdName goes to nameView, firstName to
         * idText, secondName to titleText, divider to highlightView, firstImage to flagIcon and
         * secondImage to badgeIcon.
         */
        fun fromST(viewBinding: OnlineClassRoomUserViewSTBinding) = ClassRoomUserViewBinding(
            nameView = viewBinding.thirdName,
            highlightView = viewBinding.divider,
            titleText = viewBinding.secondName,
            idText = viewBinding.firstName,
            badgeIcon = viewBinding.secondImage,
            flagIcon = viewBinding.firstImage
        )
    }
}
