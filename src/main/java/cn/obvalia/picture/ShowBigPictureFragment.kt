/*
 * Shows a swipeable full-screen pager over a list of pictures taken from PictureDataCacheManager,
 * letting the user pick pictures with a check box and hand the picks to an OnBigPictureSelected
 * listener. initData must run before initViews: it reads a serialized ShowBigPictureOption from
 * the arguments, copies the cached lists, and returns false when options are absent or no pictures
 * were found. Page scrolls move currentPosition and sync the check box, whose listener edits
 * selectedPictures, with pageChanging keeping the two from acting on each other. Clicks and
 * confirmSelection pass selectedPictures to the listener, and onShare opens a share panel once an
 * image has loaded.
 */
package cn.obvalia.picture

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.picture.PictureMessageContent
import cn.obvalia.picture.callback.BigPictureContainer
import cn.obvalia.picture.callback.OnBigPictureSelected
import cn.obvalia.picture.databinding.FragmentShowBigPictureBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.service.ShareService
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.PictureDataCacheManager
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import java.util.ArrayList
import java.util.Locale

/**
 * The route path lets ARouter create this fragment by path instead of by class reference.
 */
@Route(path = "/image_select/fragment/show/big")
@StabilityInferred(parameters = 0)
class ShowBigPictureFragment : BaseFragment<FragmentShowBigPictureBinding>(), ViewPager.OnPageChangeListener,
    View.OnClickListener, ViewZoomAndCover.OnShareButtonClick, BigPictureContainer {

    /**
     * Filled only from the picture cache in initData; its size drives the pager count and the
     * indicator.
     */
    private var pictures: ArrayList<Picture> = arrayListOf()
    /**
     * Stays null until initData finds a cache entry, and later code dereferences it with !!, so
     * that code depends on initData having succeeded.
     */
    private var selectedPictures: ArrayList<Picture>? = null
    private var option: ShowBigPictureOption? = null
    private var currentPosition = 0
    /**
     * Zero or less means no limit in canSelectMore; above 1 turns on multi-select and the visible
     * check box.
     */
    private var maxSelectCount = 0

    // Set while a page change updates the check box, so its listener skips that change
    private var pageChanging = false
    private var listener: OnBigPictureSelected? = null

    override fun getLayoutResId(): Int {
        return R.layout.e
    }

    override fun initData(): Boolean {
        // Android 13 added the typed getSerializable overload, so older versions use the
        // deprecated one with a safe cast; a missing or wrong-typed argument ends initData with
        // false.
        val options = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("options", ShowBigPictureOption::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("options") as? ShowBigPictureOption
        }).also { option = it } ?: return false

        currentPosition = options.startIndex
        maxSelectCount = options.maxCount
        val cacheKey = options.cacheKey
        // Both lists are copied into new ArrayLists so that selection edits here do not alter the
        // cached lists; a cache with a null selection becomes an empty list.
        val cache = if (cacheKey != null) PictureDataCacheManager.getPictureDataCache(cacheKey) else null
        if (cache != null) {
            @Suppress("UNCHECKED_CAST")
            pictures = ArrayList(cache.pictures as List<Picture>)
            @Suppress("UNCHECKED_CAST")
            selectedPictures = (cache.selectedPictures as List<Picture>?)?.let { ArrayList(it) } ?: arrayListOf()
        }
        // Without the bottom bar there is no way to confirm, so the limit drops to 0, which also
        // turns off multi-select.
        if (!options.isShowBottomBar) {
            maxSelectCount = 0
        }
        // An empty or missing cache leaves pictures empty, so false is returned and
        // selectedPictures stays null.
        return pictures.isNotEmpty()
    }

    override fun initViews() {
        updatePageIndicator()
        dataBindingView.pager.adapter = MyAdapter()
        // Set after the adapter is attached so that the pager can move to the start index.
        dataBindingView.pager.currentItem = currentPosition
        dataBindingView.pager.addOnPageChangeListener(this)
        dataBindingView.pager.isEnabled = false

        if (!option!!.isShowBottomBar) {
            dataBindingView.relativeTop.visibility = View.GONE
            dataBindingView.indicatorLayout.visibility = View.GONE
        } else {
            dataBindingView.relativeTop.visibility = View.VISIBLE
            dataBindingView.indicatorLayout.visibility = View.VISIBLE
            dataBindingView.checkBox.visibility =
                if (isMultiSelect) View.VISIBLE else View.GONE
        }
        if (option!!.isShowSelectBox) {
            dataBindingView.imvClose.visibility = View.GONE
        } else {
            dataBindingView.imvClose.visibility = View.VISIBLE
            if (option!!.isAllowDelete) {
                ImmersionUtil.applyStatusBarHeight(requireContext(), dataBindingView.imvClose)
            }
            dataBindingView.imvClose.visibility = View.VISIBLE
        }
        // Pushes the top bar below the status bar when deletion is allowed.
        if (option!!.isAllowDelete) {
            ImmersionUtil.applyStatusBarHeight(requireContext(), dataBindingView.relativeTop)
        }
        updateSelectText()
        bindListeners()
    }

    private fun bindListeners() {
        dataBindingView.previewImage.setOnClickListener(this)
        dataBindingView.actionButton.setOnClickListener(this)
        dataBindingView.imvClose.setOnClickListener(this)
        // Selection changes come only from this listener, which compares pictures by path, never
        // by identity.
        dataBindingView.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            if (pageChanging) {
                pageChanging = false
                return@setOnCheckedChangeListener
            }
            if (pictures.isNotEmpty() && currentPosition < pictures.size) {
                if (isChecked) {
                    // In single-select mode, checking a new picture replaces the old selection
                    // instead of hitting the limit toast.
                    if (maxSelectCount == 1 && selectedPictures!!.isNotEmpty() && !isSelected(pictures[currentPosition])) {
                        selectedPictures!!.clear()
                        selectedPictures!!.add(pictures[currentPosition])
                        updateSelectText()
                        return@setOnCheckedChangeListener
                    }
                    if (canSelectMore() && !isSelected(pictures[currentPosition])) {
                        selectedPictures!!.add(pictures[currentPosition])
                    } else if (!isSelected(pictures[currentPosition])) {
                        // Unchecking the box here calls this listener again with isChecked false;
                        // since the picture is not selected, that call only refreshes the text.
                        buttonView.isChecked = false
                    }
                } else {
                    if (isSelected(pictures[currentPosition])) {
                        removeSelected(pictures[currentPosition])
                    }
                }
                updateSelectText()
            }
        }
    }

    private fun canSelectMore(): Boolean {
        // For example, with a limit of 9 and 9 picked, this shows the limit toast and returns
        // false; with a limit of 0 it always returns true.
        if (maxSelectCount <= 0) {
            return true
        }
        if (selectedPictures!!.size >= maxSelectCount) {
            RendavelToastUtils.showShortToast(getString(R.string.k, maxSelectCount))
            return false
        }
        return true
    }

    private fun isSelected(picture: Picture): Boolean {
        for (p in selectedPictures!!) {
            if (p.path == picture.path) {
                return true
            }
        }
        return false
    }

    private fun updatePageIndicator() {
        // Position is zero-based, so the first of five pictures shows as "1/5".
        dataBindingView.titleText.text = String.format(
            Locale.getDefault(),
            "%d/%d",
            currentPosition + 1,
            pictures.size
        )
    }

    private val isMultiSelect: Boolean
        get() = maxSelectCount > 1

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // The flag is raised before any checked-state change so the listener ignores it; when the
        // box already matches, no listener call follows and the flag is lowered here.
        pageChanging = true
        currentPosition = position
        if (isMultiSelect) {
            if (selectedPictures != null && isSelected(pictures[position])) {
                if (!dataBindingView.checkBox.isChecked) {
                    dataBindingView.checkBox.isChecked = true
                } else {
                    pageChanging = false
                }
            } else {
                if (!dataBindingView.checkBox.isChecked) {
                    pageChanging = false
                } else {
                    dataBindingView.checkBox.isChecked = false
                }
            }
        } else {
            selectedPictures?.clear()
            selectedPictures?.add(pictures[position])
        }
        updatePageIndicator()
    }

    override fun onPageScrollStateChanged(value: Int) {}
    override fun onPageSelected(value: Int) {}

    inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return pictures.size
        }

        /**
         * instantiateItem returns the page view itself, so identity is the match test.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val picture = pictures[position]
            // Each page gets its own ViewZoomAndCover, with this fragment as its share callback.
            val viewHolder = ViewZoomAndCover(
                activity,
                option!!.isShowSelectBox,
                this@ShowBigPictureFragment
            )
            viewHolder.setPicture(picture.path)
            // The loading indicator is shown only when saving is allowed.
            if (option!!.isAllowSave) {
                viewHolder.showLoading()
            }
            container.addView(viewHolder)
            return viewHolder
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    private fun removeSelected(picture: Picture) {
        // The break right after removal stops the loop before it iterates a modified list, so only
        // the first matching path is removed.
        for (p in selectedPictures!!) {
            if (p.path == picture.path) {
                selectedPictures!!.remove(p)
                break
            }
        }
    }

    override fun onClick(v: View) {
        // The second argument tells the listener which path sent the list: true for this view,
        // false through confirmSelection.
        if (R.id.a == v.id) {
            if (listener != null) {
                listener!!.onPicturesSelected(selectedPictures, true)
            }
        } else if (R.id.k == v.id) {
            confirmSelection()
        } else if (R.id.i == v.id) {
            listener?.onSelectionCancelled()
        }
    }

    /**
     * Public so that a host can confirm without a click; nothing happens while no listener is set.
     */
    fun confirmSelection() {
        if (listener != null) {
            listener!!.onPicturesSelected(selectedPictures, false)
        }
    }

    /**
     * The listener is never cleared here, so it stays set for the life of the fragment.
     */
    override fun setOnBigPictureSelected(onBigPictureSelected: OnBigPictureSelected) {
        listener = onBigPictureSelected
    }

    private fun updateSelectText() {
        // The label is refreshed only while the bottom bar is showing.
        if (option!!.isShowBottomBar) {
            // For example, a limit of 9 with 3 picked gives the label followed by "(3/9)", and a
            // limit of 1 gives the label alone.
            if (maxSelectCount > 0) {
                dataBindingView.actionButton.text = StringBuilder(getString(R.string.f)).apply {
                    if (isMultiSelect) {
                        append(
                            String.format(
                                Locale.getDefault(),
                                "(%d/%d)",
                                selectedPictures!!.size,
                                maxSelectCount
                            )
                        )
                    }
                }.toString()
            } else {
                // With no limit, the count appears only once something is picked, for example the
                // label followed by "(2)".
                if (selectedPictures!!.isEmpty()) {
                    dataBindingView.actionButton.text = getString(R.string.f)
                } else {
                    dataBindingView.actionButton.text = String.format(
                        Locale.getDefault(),
                        "%s(%d)",
                        getString(R.string.f),
                        selectedPictures!!.size
                    )
                }
            }
        }
    }

    override fun onShare(photoUrl: String) {
        // The image is loaded first because the message content needs its bitmap; a failed load
        // opens no share panel.
        ImageLoadUtil.getImageLoader().loadImage(photoUrl) { success, bitmap, msg ->
            if (success) {
                val service =
                    ARouter.getInstance().build("/app_common/service/share").navigation() as ShareService
                val messageContent = PictureMessageContent(photoUrl, bitmap)
                val shareContent =
                    RendaVelShareContent(ChatMessageType.kPicture, messageContent.toJson().toString())
                // The content is marked as shared before the panel opens, and the photo URL is
                // given both as the image and as the link.
                shareContent.setShared(true)
                service.openSharePanel(
                    activity,
                    ViewModuleShare.WXMediaType.kImage,
                    getString(R.string.m),
                    null,
                    null,
                    photoUrl,
                    photoUrl,
                    shareContent,
                    null,
                    null,
                    null,
                    true
                )
            }
        }
    }
}
