/*
 * Shows the user's cabin scene, lets them pick goods on two tab pages and then either saves the
 * pick or shares a picture of it. Picks arrive as EventBus events and are kept in selectedGoods,
 * which is drawn by cabinLiveView. The saved and unsavedChanges flags are set together; they
 * decide the button style, whether back asks for confirmation, what survives recreation and
 * whether server goods replace the local pick. restoreState must run before super.onCreate, and
 * the pager and goods load wait until the account has a gender. Saving goes through
 * GoodsOperation.buyGoods, behind a purchase dialog when selected goods are not yet bought.
 */
package com.obvalia.cabin

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ResourcesUtils
import cn.weldalor.push.distribute.PushMessageHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.account.Account
import com.obvalia.account.profile.CustomerAccountProfile
import com.obvalia.account.profile.IAccountProfile
import com.obvalia.baselogic.FragmentSelector
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.cabin.databinding.JuniorCabinActivityMyCabinBinding
import com.obvalia.cabin.dialog.GenderSetDialog
import com.obvalia.cabin.dialog.GoodsBuyDialog
import com.obvalia.cabin.model.Goods
import com.obvalia.cabin.operation.GoodsOperation
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.PlaySoundUtil
import com.obvalia.utils.file.FileIo
import com.obvalia.utils.storage.AppKeyValueStore
import com.obvalia.utils.storage.AppStoragePaths
import de.greenrobot.event.EventBus
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

/**
 * 我的小屋
 */
@Route(path = "/cottage/home")
class MyCabinActivity : BaseBindingActivity<RendaVelViewModel, JuniorCabinActivityMyCabinBinding>(),
    PushMessageHandler.MessageHandler2, IAccountProfile.OnProfileUpdateListener,
    OnShareReturnListener {

    /**
     * Tab titles; their count sets the adapter's page count and the range selectedTab is clamped
     * to.
     */
    private lateinit var svpTitles: Array<String>
    /**
     * Indicator icons used while tab 0 is selected; they are also the initial set.
     */
    private lateinit var svpDrawableListSelectTable1: Array<Int>
    /**
     * Indicator icons used once tab 1 is selected.
     */
    private lateinit var svpDrawableListSelectTable2: Array<Int>

    /**
     * Null when the profile service cannot be found or does not give a CustomerAccountProfile;
     * initData then returns false, and registerListeners and loadGoodsSettings dereference it with
     * !!.
     */
    private var profile: CustomerAccountProfile? = null
    private lateinit var account: Account
    private var viewModuleShare: ViewModuleShare? = null
    /**
     * Drives the exit confirmation, what onSaveInstanceState stores, getSelectedGoodsIds, and
     * whether a server load may overwrite selectedGoods.
     */
    private var unsavedChanges: Boolean = false
    /**
     * Set while a paid buyGoods request is in flight, so repeated dialog confirms send only one
     * request; it is reset on both success and failure.
     */
    private var buying: Boolean = false

    // 选择当前处于哪个tab
    private var selectedTab = 0

    /**
     * Push message type that onMessage treats as a new-gift notice.
     */
    private val giftMessageType = 7003

    // 已选商品
    private var selectedGoods = arrayListOf<Goods>()

    // 当前已选商品是否保存
    private var saved = true

    companion object

    /**
     * Computed once per instance when it is constructed, so every share from this screen reuses
     * the same file name under the sound directory.
     */
    private val sharePath =
        AppStoragePaths.getSoundDir() + System.currentTimeMillis() + ".jpg"

    override fun getLayoutResId(): Int {
        return R.layout.junior_cabin_activity_my_cabin
    }

    /**
     * Looks up the profile and account, and returns false before filling the tab arrays when no
     * profile is found. Otherwise it also builds the image share helper.
     */
    override fun initData(): Boolean {
        profile = getProfile()
        getAccount()

        if (null == profile) {
            return false
        }

        svpTitles = arrayOf(
            getString(R.string.cabin_decor_title),
            getString(R.string.cabin_scene_title)
        )

        svpDrawableListSelectTable1 = arrayOf(
            R.drawable.cabin_decorate_select,
            R.drawable.cabin_scene_select
        )

        svpDrawableListSelectTable2 = arrayOf(
            R.drawable.cabin_decorate_unselect,
            R.drawable.cabin_scene_unselect
        )
        viewModuleShare = ViewModuleShare(this, ViewModuleShare.WXMediaType.kImage)
        return true
    }

    /**
     * Sizes the immersive status-bar spacer, shows the gift badge and star count, and starts the
     * tab indicator on the first icon set. It then either builds the pages right away or waits for
     * the gender dialog.
     */
    override fun initViews() {
        if (ImmersionUtil.isEnabled()) {
            val alphaView = findViewById<View>(R.id.alpha_view)!!
            val statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(this)
            if (alphaView.layoutParams != null) {
                alphaView.layoutParams.height =
                    statusBarHeight + AutoSizeUtils.dp2px(this, 44f)
                alphaView.setPadding(0, statusBarHeight, 0, 0)
            }
        }
        // The default is true, so the badge shows when the flag has never been stored.
        if (AppKeyValueStore.getBooleanWithDefault("junior_star_new_gifts", true)) {
            mBindingView.newGiftNotice.visibility = View.VISIBLE
        }
        mBindingView.cabinCountView.text =
            String.format(Locale.getDefault(), "%d", profile?.liveCount)
        mBindingView.indicatorView
            .setIndicatorColor(cn.cydevex.ResourcesUtils.getColor(this, R.color.color_47C8E8))
        mBindingView.indicatorView.setTitles(svpTitles)
        mBindingView.indicatorView.setDrawableResources(svpDrawableListSelectTable1)
        updateSaveButton()
        // Gender 0 means not set. The pager and the goods load run only after the dialog reports
        // success; a failure closes the screen.
        if (account.gender == 0) {
            UMAnalyticsHelper.onEvent(this, "My_Room", "性别弹框弹出")
            val selectGenderDialog =
                GenderSetDialog(this,
                    account.gender,
                    object : GenderSetDialog.OnGenderSet {
                        override fun onGenderSet(success: Boolean) {
                            if (success) {
                                UMAnalyticsHelper.onEvent(
                                    this@MyCabinActivity,
                                    "My_Room",
                                    "性别选择成功"
                                )
                                setupViewPager()
                                loadGoodsSettings()
                            } else {
                                finish()
                            }
                        }
                    })
            selectGenderDialog.show()
        } else {
            setupViewPager()
            loadGoodsSettings()
        }
    }

    /**
     * Page pos gets a CabinGoodsFragment for category pos + 1, so tab 0 maps to 1 and tab 1 maps
     * to 2, filtered by the account gender.
     */
    private fun setupViewPager() {
        val svpFragmentAdapter =
            getFragmentAdapter(object : FragmentSelector {
                override fun getCount(): Int {
                    return svpTitles.size
                }

                override fun getItem(pos: Int): Fragment {
                    return CabinGoodsFragment.newInstance((pos + 1L), account.gender)
                }
            })
        mBindingView.titleViewPager.adapter = svpFragmentAdapter
        mBindingView.titleViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                mBindingView.indicatorView.scrollIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // Kept current so onSaveInstanceState can store the visible tab.
                selectedTab = position
                // Only positions 0 and 1 switch icon sets; any other position leaves the indicator
                // as it is.
                when (position) {
                    0 -> {
                        mBindingView.indicatorView.setDrawableResources(
                            svpDrawableListSelectTable1
                        )
                        UMAnalyticsHelper.onEvent(
                            this@MyCabinActivity,
                            "My_Room",
                            "装扮 TAB 进入"
                        )
                    }
                    1 -> {
                        mBindingView.indicatorView.setDrawableResources(
                            svpDrawableListSelectTable2
                        )
                        UMAnalyticsHelper.onEvent(
                            this@MyCabinActivity,
                            "My_Room",
                            "场景 TAB 进入"
                        )
                    }
                }
            }
        })
        // A restored index outside the tabs is clamped; for example, 5 with two titles becomes 1,
        // and -1 becomes 0.
        selectedTab = selectedTab.coerceIn(0, svpTitles.lastIndex)
        mBindingView.titleViewPager.setCurrentItem(selectedTab, false)
        // Clicks on indicator positions past the last title are ignored.
        mBindingView.indicatorView.setOnItemClick { pos ->
            if (svpTitles.size > pos)
                mBindingView.titleViewPager.setCurrentItem(pos, true)
        }
    }

    /**
     * The save/share button runs onSaveClick. The profile and push registrations here are undone
     * in onDestroy.
     */
    override fun registerListeners() {
        mBindingView.backView.setOnClickListener { onBackClick(this, it) }
        mBindingView.navBarRightView.setOnClickListener { onNavRightClick(this, it) }
        profile!!.addOnProfileUpdateListener(this)
        PushMessageHandler.register(this, this)
        mBindingView.cabinCountView.setOnClickListener { onStarRuleClick(this, it) }
        viewModuleShare?.setShareReturnListener(this)
        mBindingView.cabinShareLayout.setOnClickListener { onSaveClick(this, it) }
    }

    override fun onBackNavigationRequested(): Boolean {
        // With unsaved changes it shows the exit confirmation and returns true. Otherwise it
        // returns false.
        return if (unsavedChanges) {
            UMAnalyticsHelper.onEvent(this, "My_Room", "退出二次确认弹框弹出")
            SimpleAlert.Builder(this)
                .setMessage(getString(R.string.cabin_exit_comfirm_message))
                .setNegativeText(getString(R.string.cabin_exit_comfirm_cancel))
                .setConfirmText(getString(R.string.cabin_exit_comfirm_exit))
                .setListener { status -> handleExitConfirm(this, status) }
                .show()
            true
        } else {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the restored tab and goods are already in the fields when
        // the base class starts setting up the screen.
        restoreState(savedInstanceState)
        super.onCreate(savedInstanceState)
        UMAnalyticsHelper.onEvent(this, "My_Room", "页面进入")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors registerListeners. The profile is null-safe here because it may never have been
        // found.
        PushMessageHandler.unregister(this)
        profile?.removeOnProfileUpdateListener(this)
    }

    override fun onMessage(type: Int, data: JSONObject) {
        if (type == giftMessageType) {
            // Stores the flag as well as showing the badge, so the badge is shown again on the
            // next visit.
            AppKeyValueStore.putBoolean("junior_star_new_gifts", true)
            mBindingView.newGiftNotice.visibility = View.VISIBLE
        }
    }

    override fun onProfileUpdated() {
        // The count is only rewritten if a profile was found.
        profile?.let {
            mBindingView.cabinCountView.text =
                String.format(Locale.getDefault(), "%d", it.liveCount)
        }
    }

    override fun onShareClick(type: Int) {
    }

    override fun onShareReturn(success: Boolean, nErr: Int) {
        if (success) {
            UMAnalyticsHelper.onEvent(this, "My_Room", "点击底部分享成功")
            // On success the directory that holds sharePath is created; sharePath is also
            // set as the local image path for sharing.
            FileIo.createDirectory(AppStoragePaths.getSoundDir())
        }
    }

    /**
     * Opens the star shopping web page, then clears the stored gift flag and hides the badge.
     */
    override fun onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "My_Room", "兑换实物点击")
        ARouter.getInstance().build("/webview/web/webview")
            .withString("url", RendaVelAppUrlSuffix.kStarShoppingUrl.buildUrl())
            .navigation()
        AppKeyValueStore.putBoolean("junior_star_new_gifts", false)
        mBindingView.newGiftNotice.visibility = View.GONE
    }

    // 防止activity被回收后，数据丢失的情况下保存当前改动
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("cabin_selected_tab", selectedTab)
        // Goods are written only when there are unsaved changes. Otherwise the screen relies on
        // the server copy reloaded by loadGoodsSettings.
        outState.putBoolean("cabin_has_unsaved_changes", unsavedChanges)
        if (unsavedChanges) {
            outState.putSerializable("cabin_selected_goods", selectedGoods)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Reads the bundle given to onCreate, which is null on a fresh start. The tab is restored
     * first, so it survives even when the goods list cannot be read back and the method returns
     * early, leaving the flags clean.
     */
    private fun restoreState(outState: Bundle?) {
        selectedTab = outState?.getInt("cabin_selected_tab", 0) ?: 0
        if (outState?.getBoolean("cabin_has_unsaved_changes", false) == true) {
            // This local name hides the field, so the field is written below as this.saved.
            val saved = outState.getSerializable("cabin_selected_goods") as? ArrayList<Goods>
                ?: return
            selectedGoods = saved
            unsavedChanges = true
            this.saved = false
        }
    }

    private fun getProfile(): CustomerAccountProfile? {
        // The profile service is found by route path; any lookup or cast failure yields null
        // instead of throwing.
        val profileService =
            ARouter.getInstance().build("/app_common/service/profile").navigation() as? ProfileService
        return profileService?.getAccountProfile() as? CustomerAccountProfile
    }

    private fun getAccount() {
        account = AccountHelper.getAccount()
    }

    /**
     * 拉取用户的商品设置
     */
    private fun loadGoodsSettings() {
        // Fetches the user's goods setting for this profile and gender.
        GoodsOperation.fetchUserGoodsSetting(
            this,
            profile!!.id,
            account.gender,
            object :
                GoodsOperation.OnGetUserGoodsSetting {
                override fun onGoodsLoaded(goods: ArrayList<Goods>) {
                    // Skips work when the response arrives after the screen is gone.
                    if (isDestroy()) {
                        return
                    }
                    // The server list replaces selectedGoods only when nothing unsaved was
                    // restored; restored picks are drawn as they are.
                    if (!unsavedChanges) {
                        selectedGoods = goods
                        mBindingView.cabinLiveView.setGoods(selectedGoods)
                    } else {
                        // 已恢复改动，保留本地已选商品
                        mBindingView.cabinLiveView.setGoods(selectedGoods)
                    }
                }

                override fun onGoodsLoadFailed(error: String) {
                    RendavelToastUtils.showLongToast(error)
                }
            })
    }

    // 有未保存改动时返回已选商品的id，否则返回null
    fun getSelectedGoodsIds(): Set<Long>? {
        if (!unsavedChanges) {
            return null
        }
        // Duplicate ids collapse; for example, goods with ids 3, 3 and 8 give {3, 8}.
        return selectedGoods.map { it.goodsid }.toSet()
    }

    // 按保存状态更新分享/保存按钮样式
    fun updateSaveButton() {
        // Saved state shows a white share button; unsaved state shows the normal-style save
        // button.
        if (saved) {
            mBindingView.cabinShareLayout.setBackgroundResource(R.drawable.bg_cabin_white_corner_btn)
            mBindingView.shareViewText.text = getString(R.string.menu_share)
        } else {
            mBindingView.cabinShareLayout.setBackgroundResource(R.drawable.bg_cabin_normal_btn)
            mBindingView.shareViewText.text = getString(R.string.cabin_save_text)
        }
    }

    private fun handleExitConfirm(activity: MyCabinActivity, status: SimpleAlert.SimpleAlertStatus) {
        when (status) {
            // Confirm triggers the save button's click, which runs onSaveClick; the screen stays
            // open. Cancel closes it without saving, and any other status does nothing.
            SimpleAlert.SimpleAlertStatus.kConfirm -> {
                UMAnalyticsHelper.onEvent(activity, "My_Room", "退出二次确认确定")
                activity.mBindingView.cabinShareLayout.performClick()
            }

            SimpleAlert.SimpleAlertStatus.kCancel -> {
                activity.finish()
            }

            else -> Unit
        }
    }

    private fun onBackClick(activity: MyCabinActivity, v: View) {
        // Goes through the back dispatcher, the same path as the system back key.
        activity.onBackPressedDispatcher.onBackPressed()
    }

    private fun onNavRightClick(activity: MyCabinActivity, v: View) {
        activity.onNavBarRightViewClick()
    }

    private fun onStarRuleClick(activity: MyCabinActivity, v: View) {
        UMAnalyticsHelper.onEvent(activity, "My_Room", "点击星币问号")
        ARouter.getInstance().build("/webview/web/webview")
            .withString(
                "url",
                RendaVelAppUrlSuffix.kStarRule.buildUrl()
            ).navigation()
    }

    private fun onSaveClick(activity: MyCabinActivity, v: View) {
        // When saved, the button shares: it fetches a QR code URL, loads the image and passes it
        // to shareQrCode. When unsaved, it saves the current selection.
        if (activity.saved) {
            GoodsOperation.requestQrCode(
                activity,
                object : GoodsOperation.OnGerQrCode {
                    override fun onQrCodeLoaded(url: String) {
                        ImageLoadUtil.getImageLoader()
                            .loadImage(url) { success, icon, uri ->
                                shareQrCode(activity, success, icon, uri)
                            }
                    }

                    override fun onQrCodeFailed(error: String) {
                        RendavelToastUtils.showLongToast(error)
                    }
                })
        } else {
            // Every selected id is sent, but only goods not yet bought add to the price. For
            // example, bought A at 10 and unbought B at 5 and C at 3 give ids [A, B, C] and price
            // 8.
            val ids = arrayListOf<Long>()
            var price = 0
            for (g in activity.selectedGoods) {
                ids.add(g.goodsid)
                if (!g.isBuy) {
                    price += g.price
                }
            }
            // A positive price needs the purchase dialog with a snapshot of the scene; a price of
            // 0 saves directly.
            if (price > 0) {
                UMAnalyticsHelper.onEvent(activity, "My_Room", "保存弹框弹出")
                val buyDialog = GoodsBuyDialog(
                    activity, price, activity
                        .mBindingView.cabinLiveView.getBitmap(),
                    object : GoodsBuyDialog.OnConformBuy {
                        override fun onConform(confirm: Boolean) {
                            // Declining does nothing; a confirm while a purchase is in flight is
                            // dropped.
                            if (confirm && !activity.buying) {
                                activity.buying = true
                                GoodsOperation.buyGoods(
                                    activity,
                                    ids,
                                    object :
                                        GoodsOperation.OnSetUserGoodsSetting {
                                        override fun onSetSucceeded() {
                                            // After the screen is destroyed, success is ignored,
                                            // so the flags are not reset.
                                            if (activity.isDestroy()) {
                                                return
                                            }
                                            // On success the event is posted and a sound played,
                                            // then both flags are marked clean, the button is
                                            // switched back to share and the save animation runs.
                                            EventBus.getDefault()
                                                .post(Event(GoodsEventType.GoodsSetSuccess))
                                            PlaySoundUtil.play(
                                                activity,
                                                R.raw.junior_cabin_sound_clothes
                                            )
                                            activity.saved = true
                                            activity.unsavedChanges = false
                                            activity.updateSaveButton()
                                            activity.mBindingView.cabinSaveView.startAnimation()
                                            RendavelToastUtils.showLongRes(R.string.cabin_save_success)
                                            activity.buying = false
                                            // Refreshes the profile from the server after the paid
                                            // save.
                                            activity.profile!!.fetchFromServer()
                                            UMAnalyticsHelper.onEvent(
                                                activity,
                                                "My_Room",
                                                "保存装扮成功"
                                            )
                                        }

                                        override fun onSetFailed(error: String) {
                                            // Clears the guard so the user can confirm again.
                                            activity.buying = false
                                            RendavelToastUtils.showLongToast(error)
                                        }
                                    })
                            }
                        }
                    })
                buyDialog.show()
            } else {
                // Free path: the same success handling without the buying guard or the profile
                // refresh.
                GoodsOperation.buyGoods(
                    activity, ids,
                    object : GoodsOperation.OnSetUserGoodsSetting {
                        override fun onSetSucceeded() {
                            if (activity.isDestroy()) {
                                return
                            }
                            EventBus.getDefault().post(Event(GoodsEventType.GoodsSetSuccess))
                            PlaySoundUtil.play(
                                activity,
                                R.raw.junior_cabin_sound_clothes
                            )
                            activity.saved = true
                            activity.unsavedChanges = false
                            activity.updateSaveButton()
                            activity.mBindingView.cabinSaveView.startAnimation()
                            RendavelToastUtils.showLongRes(R.string.cabin_save_success)
                            UMAnalyticsHelper.onEvent(activity, "My_Room", "保存装扮成功")
                        }

                        override fun onSetFailed(error: String) {
                            RendavelToastUtils.showLongToast(error)
                        }
                    })
            }
        }
    }

    /**
     * Shares only when the QR image loaded and the screen is still alive. The scene bitmap is
     * combined with the QR image; if that gives null, nothing is shared.
     */
    private fun shareQrCode(
        activity: MyCabinActivity,
        success: Boolean,
        bitmap: Bitmap?,
        uri: String?
    ) {
        if (success && !activity.isDestroy()) {
            val bmp =
                activity.mBindingView.cabinLiveView.composeShareBitmap(bitmap)
            if (bmp != null) {
                // Points the share helper at the per-instance file before setting content.
                activity.viewModuleShare?.setLocalImagePath(activity.sharePath)

                // Only the bitmap is given; title, description and link fields are empty.
                activity.viewModuleShare?.setWebShareContent(
                    "",
                    "",
                    "",
                    bmp,
                    ""
                )
                // Sent to the WeiXin moments target only.
                activity.viewModuleShare?.shareTo(SocialType.kWeiXinCircle)
            }
        }
    }

    override fun onEventMainThread(event: Event) {
        // For a mutex item, the first selected item with the same classify is removed before the
        // new one is added, so picking hat B over hat A leaves only B. Non-mutex items are
        // appended even if the same goods is already in the list.
        if (event.type === GoodsEventType.GoodsSelected) {
            val g = event.data as Goods
            if (g.mutex) {
                for (item in selectedGoods) {
                    if (item.classify == g.classify) {
                        // Breaking right after remove stops the loop from iterating a list it has
                        // just changed.
                        selectedGoods.remove(item)
                        break
                    }
                }
            }
            saved = false
            unsavedChanges = true
            updateSaveButton()
            selectedGoods.add(g)
            mBindingView.cabinLiveView.setGoods(selectedGoods)
        } else if (event.type === GoodsEventType.GoodsUnSelected) {
            val g = event.data as Goods
            // Removes only the first entry with the same goods id. The state is marked dirty even
            // if no entry matched.
            for (item in selectedGoods) {
                if (item.goodsid == g.goodsid) {
                    selectedGoods.remove(item)
                    break
                }
            }
            saved = false
            unsavedChanges = true
            updateSaveButton()
            mBindingView.cabinLiveView.setGoods(selectedGoods)
        }
    }

}
