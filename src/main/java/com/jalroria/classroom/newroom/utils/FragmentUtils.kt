/*
 * Holds classroom overlay fragments in static fields so each can be shown, hidden and shown again
 * without being rebuilt. Each show method creates its fragment on first use, through an ARouter
 * route or a factory, and passes it to the same fragment manager call chain. The remove methods
 * and clearFragments decide when a fresh fragment is built. The photo list set by showBigPictures
 * is what findPhotoPosition searches later, so lookups reflect the last set shown.
 */
package com.jalroria.classroom.newroom.utils

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.weldalor.im.base.Group
import cn.weldalor.im.chat.ChatManager
import cn.obvalia.picture.callback.BigPictureContainer
import cn.obvalia.picture.callback.OnBigPictureSelected
import cn.obvalia.picture.callback.OnCoursePhotoSelected
import cn.obvalia.picture.local.SelectLocalCallback
import cn.obvalia.picture.local.SelectLocalCallbackContainer
import cn.obvalia.picture.model.SelectLocalPictureOption
import com.alibaba.android.arouter.launcher.ARouter
import com.jalroria.classroom.R
import com.jalroria.classroom.newroom.ClassroomSelectPictureFragment
import com.jalroria.classroom.newroom.interfaces.SelectLocalImageCallback
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.obvalia.account.image.InnerPhoto
import com.obvalia.baselogic.utils.LocalPictureSelectUtils
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.utils.AndroidPlatformUtil
import org.json.JSONArray

/**
 * Fragments are held in static fields of this object, and the annotation silences the lint warning
 * about that.
 */
@SuppressLint("StaticFieldLeak")
object  FragmentUtils {

    private var courseSelectFragment : ClassroomSelectPictureFragment? = null

    private var selectPictureFragment: Fragment? = null

    private var chatFragment: Fragment? = null

    private var bigPictureFragment: Fragment? = null

    private var photos = ArrayList<InnerPhoto>()

    fun removeBigPictureFragment(fragmentManager: FragmentManager) {
        bigPictureFragment?.let {
            fragmentManager.p().q(it).k()
            bigPictureFragment = null
        }
    }

    /**
     * Returns true whenever a chat fragment is held, and keeps the reference so showClassroomChat
     * reuses the same fragment.
     */
    fun removeChatFragment(fragmentManager: FragmentManager): Boolean {
        return chatFragment?.let {
            fragmentManager.p().q(it).k()
            true
        } ?: false
    }

    fun removeSelectPictureFragment(fragmentManager: FragmentManager) {
        selectPictureFragment?.let {
            fragmentManager.p().q(it).k()
            selectPictureFragment = null
        }
    }

    /**
     * The reference is kept, so showCoursePhotoSelect reuses this fragment with its first urls and
     * callbacks.
     */
    fun removeCourseSelectFragment(fragmentManager: FragmentManager) {
        courseSelectFragment?.let {
            fragmentManager.p().q(it).k()
        }
    }

    fun getChatFragment() : Fragment? {
        return chatFragment
    }

    /**
     * Returns the index and photo of the first entry whose origin string equals url, or null when
     * none matches or showBigPictures has not filled the list.
     */
    fun findPhotoPosition(url: String?): Pair<Int, InnerPhoto>? {
        photos.forEachIndexed { index, photo ->
            if (photo.getOriginStr() == url) {
                return Pair(index, photo)
            }
        }
        return null
    }

    fun showBigPictures(fragmentManager: FragmentManager, urls: JSONArray, position: Int, onBigPictureSelected: OnBigPictureSelected) {
        val pictures = ArrayList<Picture>()
        photos = NewClassRoomHelper.generatePhoto(urls.toString())
        photos.forEach {
            pictures.add(Picture(it.getOriginStr(), false))
        }
        // The options, including pictures and position, are fixed when the fragment is built; a
        // later call reuses them unless removeBigPictureFragment cleared the reference first.
        if (bigPictureFragment == null) {
            bigPictureFragment = ARouter.getInstance().build("/image_select/fragment/show/big")
                .withSerializable("options", ShowBigPictureOption().setPosition(position).setMaxSelectCount(1).setSelectable(true).setDeletable(false).setSavable(false).setPictures(pictures))
                .navigation() as? Fragment
        }
        // The selection listener is set again on every call, so the newest caller receives the
        // result; if the route gives no Fragment, nothing is shown.
        if (bigPictureFragment is BigPictureContainer) {
            (bigPictureFragment as BigPictureContainer).setOnBigPictureSelected(onBigPictureSelected)
        }
        if (bigPictureFragment != null) {
            fragmentManager.p().r(R.id.s, bigPictureFragment!!).k()
        }
    }

    fun showClassroomChat(fragmentManager: FragmentManager, lessonId: Long, lessonTitle: String) {
        // Built once for the first lessonId and title; later calls show that same chat until
        // clearFragments drops it.
        if (chatFragment == null) {
            val group = Group(lessonId)
            val chatInfo = ChatManager.Companion.getInstance().getChatInfo(
                group
            )
            chatFragment = (ARouter.getInstance().build("/message/fragment/classroom/chat")
                .withSerializable("chatInfo", chatInfo)
                .withString("chat_title", lessonTitle)
                .navigation()) as Fragment
        }
        fragmentManager.p().r(R.id.s, chatFragment!!).k()
    }

    fun selectLocalPictures(activity: Activity, fragmentManager: FragmentManager, count: Int, needSelect: Boolean, selectLocalCallback: SelectLocalCallback) {
        // On SDK 33 or higher an activity-based picker runs with request code 3002 and the
        // fragment path is skipped. Below that level, a picker fragment is built only while none
        // is held, so repeat calls do nothing until it is removed or cleared.
        if (AndroidPlatformUtil.isSdkAtLeast(33)) {
            var builder = LocalPictureSelectUtils.Builder()
            builder.setSelectCount(count)
            builder.setRequestCode(3002)
            LocalPictureSelectUtils.selectPicture(activity, builder)
        } else if (selectPictureFragment == null) {
            val option = SelectLocalPictureOption()
            option.mSelectCount = count
            option.bShowCamera = false
            option.bNeedBlankWhiteBoard = false
            option.bNeedConfirmSelect = needSelect
            selectPictureFragment = ARouter.getInstance().build("/image_select/fragment/select/picture")
                .withSerializable("option", option).navigation() as? Fragment
            selectPictureFragment?.let {
                if (it is SelectLocalCallbackContainer) {
                    it.setSelectLocalCallback(selectLocalCallback)
                }
                fragmentManager.p().r(R.id.s, it).k()
            }
        }
    }

    fun showCoursePhotoSelect(fragmentManager: FragmentManager, urls: JSONArray, isClassroomH5: Boolean, onPhotoSelected: OnCoursePhotoSelected, callback: SelectLocalImageCallback) {
        // urls and both callbacks are used only when the fragment is built; later calls change
        // just the isClassroomH5 flag.
        if (courseSelectFragment == null) {
            courseSelectFragment = ClassroomSelectPictureFragment
                .newInstance(urls.toString())
            courseSelectFragment?.setOnPhotoSelected(onPhotoSelected)
            courseSelectFragment?.setSelectLocalImageCallback(callback)
        }

        courseSelectFragment?.setClassroomH5(isClassroomH5)
        fragmentManager.p().r(R.id.s, courseSelectFragment!!).k()
    }

    /**
     * bigPictureFragment and the photo list are left as they are.
     */
    fun clearFragments() {
        courseSelectFragment = null
        selectPictureFragment = null
        chatFragment = null
    }
}
