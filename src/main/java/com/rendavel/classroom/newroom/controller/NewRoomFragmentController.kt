/*
 * Keeps at most one classroom overlay in the container R.id.E, switching between a chat, a remote
 * picture picker, a local picture picker, a big picture viewer and a courseware panel. Each open
 * method reuses a fragment found by tag or builds one through ARouter or a factory, wires its
 * callbacks, caches it in a field and replaces the container content. Close methods remove the
 * fragment by tag and clear its field, and handleBackPress picks the close that matches the tag
 * now in the container. roomId and webBridge are shared between openCourseware or bindCallbacks
 * and the courseware callback, and are cleared whenever the courseware closes.
 */
package com.rendavel.classroom.newroom.controller

import android.app.Activity
import android.content.Intent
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
import com.rendavel.classroom.R
import com.rendavel.classroom.base.bridge.WebBridgeRegister
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.classroom.newroom.ClassroomSelectPictureFragment
import com.rendavel.classroom.newroom.courseware.CoursewareMaterial
import com.rendavel.classroom.newroom.courseware.CoursewareRequestScope
import com.rendavel.classroom.newroom.courseware.MyCoursewareFragment
import com.rendavel.classroom.newroom.courseware.emptySelectionJson
import com.rendavel.classroom.newroom.courseware.selectionJson
import com.rendavel.classroom.newroom.interfaces.SelectLocalImageCallback
import com.obvalia.account.image.InnerPhoto
import com.obvalia.baselogic.utils.LocalPictureSelectUtils
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.PictureDataCacheManager
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.utils.AndroidPlatformUtil
import org.json.JSONArray

class NewRoomFragmentController(
    private val activity: Activity,
    private val fragmentManager: FragmentManager
) {
    /**
     * Cached fragment fields serve as a fallback in findFragmentByTag, because a commit() is run
     * later and the manager may not yet know a fragment that was just shown.
     */
    private var chatFragment: Fragment? = null
    /**
     * Group of the last opened chat; openChat reuses the existing chat fragment only when the same
     * group is asked for again.
     */
    private var chatGroupId: Long = 0L
    private var localPictureFragment: Fragment? = null
    private var remotePictureFragment: ClassroomSelectPictureFragment? = null
    private var bigPictureFragment: Fragment? = null
    private var coursewareFragment: MyCoursewareFragment? = null
    private var roomId: Long = 0L
    private var webBridge: WebBridgeRegister? = null
    /**
     * Photos behind the big picture viewer, filled by showBigPictures or rebuilt from the picture
     * cache, and searched by findPhotoPosition.
     */
    private var photoList: ArrayList<InnerPhoto> = arrayListOf()

    fun bindCallbacks(
        photoListener: OnCoursePhotoSelected,
        localImageCallback: SelectLocalImageCallback,
        selectLocalCallback: SelectLocalCallback,
        bigPictureCallback: OnBigPictureSelected,
        roomId: Long,
        webBridge: WebBridgeRegister?
    ) {
        // Stored before binding so the courseware callback reads this room and bridge when it
        // fires.
        this.roomId = roomId
        this.webBridge = webBridge

        // Rebinds listeners only on fragments that already exist in the manager or in the fields;
        // nothing is created here.
        getCoursewareFragment()?.let { bindCoursewareCallback(it) }
        getRemotePictureFragment()?.let {
            it.setPhotoListener(photoListener)
            it.setLocalImageCallback(localImageCallback)
        }
        (findFragmentByTag(TAG_LOCAL_PICTURE) as? SelectLocalCallbackContainer)?.setSelectLocalCallback(selectLocalCallback)
        (findFragmentByTag(TAG_BIG_PICTURE) as? BigPictureContainer)?.setOnBigPictureSelected(bigPictureCallback)
        // Refills photoList from the viewer's cached pictures only if the list is empty.
        loadBigPictureList(findFragmentByTag(TAG_BIG_PICTURE))
    }

    fun closeBigPicture() {
        hideFragment(TAG_BIG_PICTURE)
        bigPictureFragment = null
    }

    fun handleBackPress(): Boolean {
        // Whatever fragment sits in the overlay container decides which close runs; no overlay
        // means false, so the caller handles back itself.
        val fragment = fragmentManager.findFragmentById(R.id.E)
        return when (fragment?.tag) {
            TAG_CHAT -> closeChat()
            TAG_BIG_PICTURE -> {
                closeBigPicture()
                true
            }

            TAG_REMOTE_PICTURE -> {
                closeRemotePicture()
                true
            }

            TAG_COURSEWARE -> {
                // Back press passes true so the panel's own cancel() runs, while the callback
                // paths pass false because the panel already reported its result.
                closeCourseware(cancelSelection = true)
                true
            }

            TAG_LOCAL_PICTURE -> {
                closeLocalPicture()
                true
            }

            else -> false
        }
    }

    fun closeChat(): Boolean {
        // Chat not on screen: the stale reference is dropped and false tells the caller nothing
        // was closed.
        if (!isChatShowing()) {
            chatFragment = null
            return false
        }

        // True whenever a chat fragment was found by tag, even if it was not added and so nothing
        // was removed.
        return hideFragment(TAG_CHAT).also {
            chatFragment = null
        }
    }

    fun closeLocalPicture() {
        hideFragment(TAG_LOCAL_PICTURE)
        localPictureFragment = null
    }

    fun closeCourseware(cancelSelection: Boolean) {
        if (cancelSelection) {
            getCoursewareFragment()?.cancel()
        }
        hideFragment(TAG_COURSEWARE)
        coursewareFragment = null
        // After this the courseware callback notifies no bridge until openCourseware or
        // bindCallbacks stores new values.
        roomId = 0L
        webBridge = null
    }

    fun closeRemotePicture() {
        hideFragment(TAG_REMOTE_PICTURE)
        remotePictureFragment = null
    }

    fun onChatActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val fragment = findFragmentByTag(TAG_CHAT)
        // Results are forwarded only while the chat is the displayed overlay; false lets the
        // caller route them elsewhere.
        if (!isCurrentFragment(fragment)) return false
        fragment?.onActivityResult(requestCode, resultCode, data)
        return true
    }

    fun onLocalPictureActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val fragment = findFragmentByTag(TAG_LOCAL_PICTURE)
        if (!isCurrentFragment(fragment)) return false
        fragment?.onActivityResult(requestCode, resultCode, data)
        return true
    }

    fun findPhotoPosition(url: String): Pair<Int, InnerPhoto>? {
        // Ensures the list is filled from the cache before searching. Example: list [a, b, c] and
        // url b returns (1, b); a url that is absent returns null.
        loadBigPictureList(findFragmentByTag(TAG_BIG_PICTURE))
        var index = 0
        for (item in photoList) {
            if (item.origin == url) {
                return index to item
            }
            index += 1
        }
        return null
    }

    fun isChatShowing(): Boolean {
        return isCurrentFragment(findFragmentByTag(TAG_CHAT))
    }

    fun showBigPictures(photos: JSONArray, index: Int, callback: OnBigPictureSelected) {
        // Replaces the list on each call, so later position lookups search this set.
        photoList = NewClassRoomHelper.parsePhotoList(photos.toString()) as ArrayList<InnerPhoto>
        val pictures = ArrayList<Picture>().apply {
            for (item in photoList) {
                add(Picture(item.origin, false))
            }
        }

        // An existing viewer is reused with its original options, so index and pictures apply only
        // when a new viewer is built.
        val fragment = findFragmentByTag(TAG_BIG_PICTURE)
            ?: run {
                ARouter.getInstance().build("/image_select/fragment/show/big")
                    .withSerializable(
                        "options",
                        ShowBigPictureOption().setStartIndex(index).setMaxCount(1)
                            .setShowBottomBar(true).setAllowDelete(false).setAllowSave(false)
                            .setPictures(pictures)
                    )
                    .navigation() as Fragment
            }

        (fragment as? BigPictureContainer)?.setOnBigPictureSelected(callback)
        bigPictureFragment = fragment
        showFragment(fragment, TAG_BIG_PICTURE)
    }

    fun openChat(groupCustomId: Long, title: String): Long {
        // A zero group or a chat already on screen leaves everything unchanged; the id is returned
        // either way.
        if (groupCustomId == 0L || isChatShowing()) return groupCustomId

        // A different group builds a new chat fragment instead of showing the previous group's
        // one.
        val fragment = (if (chatGroupId == groupCustomId) findFragmentByTag(TAG_CHAT) else null)
            ?: run {
                ARouter.getInstance().build("/message/fragment/classroom/chat")
                    .withSerializable(
                        "chatInfo",
                        ChatManager.getInstance().getChatInfoForGroup(Group(groupCustomId))
                    )
                    .withString("chat_title", title)
                    .navigation() as Fragment
            }

        chatFragment = fragment
        chatGroupId = groupCustomId
        showFragment(fragment, TAG_CHAT)
        return groupCustomId
    }

    fun openLocalPicker(
        count: Int,
        needConfirmSelect: Boolean,
        selectLocalCallback: SelectLocalCallback
    ) {
        // From API 33 a picker is started with request code 3002 and no fragment is shown; the
        // result comes back through the activity's result handling.
        if (AndroidPlatformUtil.isSdkAtLeast(33)) {
            LocalPictureSelectUtils.startPicker(
                activity,
                LocalPictureSelectUtils.Builder()
                    .setSelectCount(count)
                    .setRequestCode(3002)
            )
            return
        }

        // Below API 33 the picker fragment is reused if present, else built from these options.
        val fragment = findFragmentByTag(TAG_LOCAL_PICTURE)
            ?: run {
                val option = SelectLocalPictureOption()
                option.mSelectCount = count
                option.bShowCamera = false
                option.bNeedBlankWhiteBoard = false
                option.bNeedConfirmSelect = needConfirmSelect
                option.needImmersivePadding = false

                ARouter.getInstance().build("/image_select/fragment/select/picture")
                    .withSerializable("option", option)
                    .navigation() as Fragment
            }

        (fragment as? SelectLocalCallbackContainer)?.setSelectLocalCallback(selectLocalCallback)
        localPictureFragment = fragment
        showFragment(fragment, TAG_LOCAL_PICTURE)
    }

    fun openCourseware(type: Int, roomId: Long, webBridge: WebBridgeRegister?) {
        this.roomId = roomId
        this.webBridge = webBridge

        // The callback is bound again on every open, including on a reused panel.
        val fragment = getCoursewareFragment()
            ?: MyCoursewareFragment.newInstance(type)
        bindCoursewareCallback(fragment)
        coursewareFragment = fragment
        showFragment(fragment, TAG_COURSEWARE)
    }

    fun openRemotePicker(
        photos: JSONArray,
        selectLocalPic: Boolean,
        photoListener: OnCoursePhotoSelected,
        localImageCallback: SelectLocalImageCallback
    ) {
        // A reused picker keeps the photos it was created with; only the listeners and the
        // selectLocalPic flag are updated.
        val fragment = getRemotePictureFragment()
            ?: ClassroomSelectPictureFragment.newInstance(photos.toString())
        fragment.setPhotoListener(photoListener)
        fragment.setLocalImageCallback(localImageCallback)
        fragment.setSelectLocalPic(selectLocalPic)
        remotePictureFragment = fragment
        showFragment(fragment, TAG_REMOTE_PICTURE)
    }

    /**
     * Drops references and clears photoList, but does not remove fragments from the manager or
     * reset chatGroupId.
     */
    fun reset() {
        chatFragment = null
        localPictureFragment = null
        remotePictureFragment = null
        bigPictureFragment = null
        coursewareFragment = null
        roomId = 0L
        webBridge = null
        photoList.clear()
    }

    // Rebuilds the photo list from the pictures cached for an existing big picture fragment.
    private fun loadBigPictureList(fragment: Fragment?) {
        // An already filled list wins, so photos parsed by showBigPictures are not overwritten.
        if (fragment == null || photoList.isNotEmpty()) return
        // A missing options argument, cache entry or picture list leaves photoList unchanged.
        val options = fragment.arguments?.getSerializable("options") as? ShowBigPictureOption ?: return
        val pictureDataCache = PictureDataCacheManager.getPictureDataCache(options.getCacheKey()) ?: return
        val photos = arrayListOf<InnerPhoto>()
        pictureDataCache.pictures?.filterIsInstance<Picture>()?.forEach { picture ->
            photos.add(InnerPhoto(picture.path, picture.path))
        }
        // Each cached picture path is used for both InnerPhoto arguments.
        photoList = photos
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        // replace removes whatever overlay was in the container, which keeps one overlay at a
        // time.
        fragmentManager.beginTransaction()
            .replace(R.id.E, fragment, tag)
            .commit()
    }

    private fun bindCoursewareCallback(fragment: MyCoursewareFragment) {
        fragment.setCallback(object : MyCoursewareFragment.Callback {
            override fun onCancel() {
                // Cancel reports an empty images array to the bridge before closing.
                webBridge?.notifySelectedImages(emptySelectionJson().optJSONArray("images"))
                closeCourseware(cancelSelection = false)
            }

            override fun onConfirm(selectedMaterials: List<CoursewareMaterial>) {
                // Captured first because closeCourseware resets roomId to 0 before the usage
                // report runs.
                val currentRoomId = roomId
                webBridge?.notifySelectedImages(
                    selectionJson(selectedMaterials).optJSONArray("images")
                )
                closeCourseware(cancelSelection = false)
                CoursewareRequestScope.reportMaterialUse(activity, selectedMaterials, currentRoomId)
            }
        })
    }

    private fun isCurrentFragment(fragment: Fragment?): Boolean {
        // Identity check: the overlay counts as current only if it is this exact instance in the
        // container.
        return fragment != null && fragmentManager.findFragmentById(R.id.E) === fragment
    }

    private fun hideFragment(tag: String): Boolean {
        val fragment = findFragmentByTag(tag) ?: return false
        // Removal runs only for an added fragment, but the result is true whenever one was found.
        if (fragment.isAdded) {
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commit()
        }
        return true
    }

    private fun findFragmentByTag(tag: String): Fragment? {
        // Asks the manager first, then falls back to the cached field for that tag.
        return fragmentManager.findFragmentByTag(tag) ?: when (tag) {
            TAG_CHAT -> chatFragment
            TAG_LOCAL_PICTURE -> localPictureFragment
            TAG_REMOTE_PICTURE -> remotePictureFragment
            TAG_BIG_PICTURE -> bigPictureFragment
            TAG_COURSEWARE -> coursewareFragment
            else -> null
        }
    }

    private fun getCoursewareFragment(): MyCoursewareFragment? {
        // The lookup result is stored in the field, which stays null if nothing is found.
        return coursewareFragment ?: (findFragmentByTag(TAG_COURSEWARE) as? MyCoursewareFragment)
            .also { coursewareFragment = it }
    }

    private fun getRemotePictureFragment(): ClassroomSelectPictureFragment? {
        // Same lookup and caching as getCoursewareFragment, for the remote picture picker.
        return remotePictureFragment
            ?: (findFragmentByTag(TAG_REMOTE_PICTURE) as? ClassroomSelectPictureFragment)
                .also { remotePictureFragment = it }
    }

    /**
     * Tags name each overlay in the manager, and handleBackPress compares against them to choose a
     * close.
     */
    companion object {
        private const val TAG_CHAT = "classroom_new_chat"
        private const val TAG_REMOTE_PICTURE = "classroom_new_remote_picture"
        private const val TAG_BIG_PICTURE = "classroom_new_big_picture"
        private const val TAG_COURSEWARE = "classroom_new_my_courseware"
        private const val TAG_LOCAL_PICTURE = "classroom_new_local_picture"
    }
}
