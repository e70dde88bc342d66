/*
 * Runs a dress-up screen where the user picks goods in two pager tabs, previews them in a
 * CabinGoodsContainer, and then either saves the outfit or shares an image built from it.
 * Selection events reach onEventMainThread, change the shared selectedGoods list and switch the
 * activity from show-off mode into save mode; a successful save switches it back. The one bottom
 * button therefore shares while showOffMode is true and saves otherwise, asking for a purchase
 * first when unowned goods cost stars. Back navigation closes open dialogs first and asks before
 * unsaved changes are dropped, while push messages and a preference flag drive the new-gifts
 * badge.
 */
package cn.obvalia.talk.module.cabin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.app.Fragment
import android.support.v4.app.q
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import b.a.a.c_2
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.image.ImageLoader
import cn.cydevex.share.ShareManager
import cn.weldalor.push.core.PushManager
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.cabin.data.CabinGoodsRepository
import cn.obvalia.talk.module.cabin.dialog.GenderSetDialog
import cn.obvalia.talk.module.cabin.dialog.GoodsBuyDialog
import cn.obvalia.talk.module.cabin.model.Goods
import cn.obvalia.talk.module.web.WebViewActivity
import cn.obvalia.talk.module.web.WebViewOption
import cn.obvalia.talk.utils.AnalyticsHelper
import cn.obvalia.talk.utils.dialog.NoTitleAlert
import cn.obvalia.talk.utils.share.ShareHelper
import cn.obvalia.talk.utils.widgets.SprayView

import com.alvevel.reading.audio.SoundPlayer
import com.obvalia.account.Account2
import com.obvalia.share.SocialConfig
import com.obvalia.talk.baseui.config.ContentUrl
import com.obvalia.talk.baseui.utils.wechat.WXApiDispatcher
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator
import com.obvalia.talk.profile.account.Account
import com.obvalia.talk.profile.account.AccountEvents
import com.obvalia.utils.EventMessage
import com.obvalia.utils.FileWriterUtil
import com.obvalia.utils.toast.ToastUtil

import java.io.File
import java.util.ArrayList
import java.util.Locale

import org.json.JSONObject

/**
 * Acts as its own listener for share results, push messages and profile updates; registerListeners
 * hooks up all three, and onDestroy unregisters only the push listener.
 */
class MyCabinActivity : BaseActivity(), ShareManager.ShareListener, PushManager.MessageListener, AccountEvents.ProfileUpdateListener {
    private lateinit var cbContainer: CabinGoodsContainer
    private lateinit var svpiTitle: ViewPagerIndicator
    private lateinit var vpItems: ViewPager
    private lateinit var tvStarCount: TextView
    private lateinit var tvSaveAndShare: TextView
    private lateinit var viewSave: View
    private lateinit var sprayView: SprayView
    private lateinit var imgBack: ImageView
    private lateinit var imgRightPrompt: ImageView
    private lateinit var textPageRightButton: TextView
    private lateinit var svpTitles: Array<String>
    /**
     * The two tables hold the same two tab icons with the selected state swapped, so index 0 of
     * table 1 is the selected first tab and index 1 of table 2 is the selected second tab.
     */
    private lateinit var svpDrawableListSelectTable1: Array<Int>
    private lateinit var svpDrawableListSelectTable2: Array<Int>

    private lateinit var mProfile: Account
    private lateinit var account: Account2
    private var shareHelper: ShareHelper? = null
    /**
     * Set to true only together with showOffMode = false, and cleared only together with
     * showOffMode = true, so while it is true the bottom button is in save mode.
     */
    private var hasUnsavedChanges = false
    private var photoFile: File? = null
    /**
     * Guards the paid save path so that a second confirmation cannot start another saveGoods
     * request while one is still running; it is reset on both success and failure.
     */
    private var saving = false
    /**
     * Push messages of this type turn the new-gifts badge back on; other types are ignored.
     */
    private val newGiftsMessageType = 7003

    override
    fun getLayoutResId(): Int {
        return AppResources.Layout.activity_my_cabin
    }

    override
    fun initData(): Boolean {
        // The lateinit fields are assigned only on the true branch, so every later method that
        // reads mProfile, svpTitles or the drawable tables depends on this having returned true.
        val profile: Account? = AppInstances.getCustomerAccountProfile()
        account = AppInstances.getAccount()
        if (profile != null) {
            mProfile = profile
            val item1 = getString(AppResources.StringRes.dress_up_facility_type_1)
            val item2 = getString(AppResources.StringRes.dress_up_facility_type_2)
            svpTitles = arrayOf(item1,item2)
            svpDrawableListSelectTable1 = arrayOf( AppResources.ImageRes.cabin_tab1_selected,
                    AppResources.ImageRes.cabin_tab2_unselected)
            svpDrawableListSelectTable2 = arrayOf( AppResources.ImageRes.cabin_tab1_unselected,
                    AppResources.ImageRes.cabin_tab2_selected)
            shareHelper = ShareHelper(this, ShareHelper.ShareType.kImage)
            // The file name is the cache directory string joined to the current time in
            // milliseconds. It is built once here, so every share in this activity writes to and
            // later deletes the same path.
            photoFile = File(AppInstances.getPathManager().cacheDir() + System.currentTimeMillis() + ".jpg")
            return true
        }

        return false
    }

    override
    fun getViews() {
        cbContainer = findViewById(AppResources.Id.cbContainer) as CabinGoodsContainer
        svpiTitle = findViewById(AppResources.Id.svpiTitle) as ViewPagerIndicator
        vpItems = findViewById(AppResources.Id.vpItems) as ViewPager
        tvStarCount = findViewById(AppResources.Id.tvStarCount) as TextView
        tvSaveAndShare = findViewById(AppResources.Id.tvSaveAndShare) as TextView
        viewSave = findViewById(AppResources.Id.viewSave)
        sprayView = findViewById(AppResources.Id.sprayView) as SprayView
        imgBack = findViewById(AppResources.Id.img_back) as ImageView
        imgRightPrompt = findViewById(AppResources.Id.img_right_prompt) as ImageView
        textPageRightButton = findViewById(AppResources.Id.text_page_right_button) as TextView
    }

    override
    fun initViews() {
        // The badge flag defaults to true, so the prompt shows on the first visit until
        // onNavBarRightViewClick stores false.
        if (AppInstances.getPreferences().getBoolean("junior_star_new_gifts", true)){
            imgRightPrompt.visibility = View.VISIBLE
        }
        // Formatting with "%d" in the default locale gives a plain integer, for example 120
        // becomes "120".
        tvStarCount.text = String.format(Locale.getDefault(), "%d", mProfile.starCount())
        svpiTitle.setIndicatorColor(ResourceUtils.getColor(this, AppResources.Color2.orange))
        svpiTitle.setTitles(svpTitles)
        svpiTitle.setDrawableResources(svpDrawableListSelectTable1)
        // Applies the initial showOffMode of true, so the button starts as the green show-off
        // button.
        updateSaveButton()

        // A gender of 0 means none is set. The pager and goods load wait for the dialog, because
        // both read account.gender() when they run; declining the dialog closes the screen.
        if (account.gender() == 0) {
            AnalyticsHelper.EventTracker.onEvent(this, "My_Room", "性别弹框弹出")
            GenderSetDialog.show(this, account.gender(), object : GenderSetDialog.ResultListener{
                override fun onResult(result: Boolean) {
                    if (result) {
                        AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "性别选择成功")
                        setupViewPager()
                        loadGoods()
                    }
                    else {
                        finish()
                    }
                }
            })
        }
        else {
            setupViewPager()
            loadGoods()
        }
    }

    override
    fun onBackPressed() {

        // The && short-circuits, so the first dialog that reports a dismissal consumes the back
        // press and the later checks do not run. Only when no dialog was open does the
        // unsaved-changes check apply.
        if (!GenderSetDialog.dismiss(this) && !GoodsBuyDialog.dismiss(this) && !NoTitleAlert.dismissActive(this)) {
            if (hasUnsavedChanges) {
                AnalyticsHelper.EventTracker.onEvent(this, "My_Room", "退出二次确认弹框弹出")
                NoTitleAlert.show(this, getString(AppResources.StringRes.dress_up_save_tip), object :NoTitleAlert.ResultListener {
                    override fun onButtonClick(button: NoTitleAlert.ButtonType) {
                        if (NoTitleAlert.ButtonType.kConfirm == button) {
                            AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "退出二次确认确定")
                            // Because unsaved changes imply save mode, this click runs the save
                            // branch of the viewSave listener. The activity stays open after that,
                            // and only cancel finishes it.
                            viewSave.performClick()
                        }
                        else if (NoTitleAlert.ButtonType.kCancel == button) {
                            finish()
                        }
                    }
                })
                        .setCancelText(getString(AppResources.StringRes.dress_up_btn_abandon))
                        .setConfirmText(getString(AppResources.StringRes.dress_up_btn_save))
            }
            else {
                super.onBackPressed()
            }
        }
    }

    private fun setupViewPager() {
        // Each page gets a fresh fragment whose type id is position + 1, so tab 0 asks for type 1
        // and tab 1 for type 2. Gender is read again here instead of being cached.
        vpItems.adapter = object : q(supportFragmentManager) {

            override
            fun getItem(position: Int): Fragment {
                return CabinFragmentFactory.newInstance((position+1).toLong(), account.gender()) as Fragment
            }

            override
            fun getCount(): Int {
                // The page count follows the titles array, which keeps the pager and the indicator
                // at the same length.
                return svpTitles.size
            }
        }

        vpItems.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override
            fun onPageScrollStateChanged(state: Int) {

            }

            override
            fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Passes the fractional scroll position through so the indicator tracks a swipe
                // while it is in progress, not only after a page settles.
                svpiTitle.scroll(position, positionOffset)
            }

            override
            fun onPageSelected(position: Int) {
                // Only positions 0 and 1 swap the icon table and log the tab entry; any other
                // position leaves the indicator unchanged.
                if (position == 0) {
                    svpiTitle.setDrawableResources(svpDrawableListSelectTable1)
                    AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "装扮 TAB 进入")
                }
                else if (position == 1){
                    svpiTitle.setDrawableResources(svpDrawableListSelectTable2)
                    AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "场景 TAB 进入")
                }
            }
        })
        vpItems.setCurrentItem(0, true)
        svpiTitle.setOnItemClick(object : ViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores taps on indicator positions that have no matching title, so the pager is
                // never moved past its page count.
                if (svpTitles.size > position) {
                    vpItems.setCurrentItem(position, true)
                }
            }

        })
    }

    /**
     * The list is shared by the event handler, the container preview and the save request, so
     * every change is followed by cbContainer.setGoods to keep the preview in step.
     */
    private var selectedGoods = ArrayList<Goods>()
    private var showOffMode = true

    private fun loadGoods() {
        val principalId = mProfile.id()
        CabinGoodsRepository.fetchGoods(principalId, account.gender(), object : CabinGoodsRepository.GoodsListListener{
            override fun onGoodsLoaded(list: ArrayList<Goods>) {
                // The fetch finishes asynchronously, so results that arrive after the activity is
                // destroyed are dropped; the loaded list then becomes the selection itself.
                if (!isDestroy) {
                    selectedGoods = list
                    cbContainer.setGoods(selectedGoods)
                }
            }

            override fun onLoadFailed(errorMsg: String) {
                ToastUtil.show(errorMsg)
            }
        })
    }

    override
    fun onEventMainThread(event: EventMessage) {
        if (event.type() == CabinEvent.GoodsSelected) {
            val goods = event.data() as Goods
            // an exclusive item replaces the selected item of the same category
            run {
                // Example: with [hat A in category 1, shirt B in category 2] selected, choosing
                // exclusive hat C in category 1 removes A, and the add below gives [B, C].
                // return@run stops after the first match, so at most one item is removed.
                if (goods.isExclusive()) {
                    selectedGoods.forEach {
                        if (it.category() == goods.category()) {
                            selectedGoods.remove(it)
                            return@run
                        }
                    }
                }
            }
            // Any change of selection leaves show-off mode and marks the outfit unsaved before the
            // preview is refreshed.
            showOffMode = false
            hasUnsavedChanges = true
            updateSaveButton()
            selectedGoods.add(goods)
            cbContainer.setGoods(selectedGoods)
        }
        else if (event.type() == CabinEvent.GoodsUnSelected) {
            val goods = event.data() as Goods
            run {
                // Matches by id rather than by object identity, and removes only the first entry
                // with that id.
                selectedGoods.forEach {
                    if (it.id() == goods.id()) {
                        selectedGoods.remove(it)
                        return@run
                    }
                }
            }
            showOffMode = false
            hasUnsavedChanges = true
            updateSaveButton()
            cbContainer.setGoods(selectedGoods)
        }
    }

    @SuppressLint("CommitPrefEdits")
    override
    fun onShareReturn(success: Boolean, channel: SocialConfig.SharePlatform?) {
        if (success) {
            AnalyticsHelper.EventTracker.onEvent(this, "My_Room", "点击底部分享成功")
        }
        // The composed share image is needed only for one share, so it is deleted once the share
        // returns, whether or not it succeeded.
        if (photoFile != null && photoFile!!.exists() && photoFile != null) {
            photoFile!!.delete()
        }
    }

    override
    fun onShareClick(platform: SocialConfig.SharePlatform?) {

    }

    override
    fun onProfileUpdate() {
        if (mProfile != null) {
            // Refreshes the displayed star balance from the profile whenever the profile reports
            // an update, for example after a paid save.
            tvStarCount.text = String.format(Locale.getDefault(), "%d", mProfile.starCount())
        }
    }

    override
    fun onMessage(type: Int, data: JSONObject) {
        if (type == newGiftsMessageType) {
            // Storing true keeps the badge visible on later visits until the user opens the
            // right-hand page.
            AppInstances.getPreferences().edit().putBoolean("junior_star_new_gifts", true).apply()
            imgRightPrompt.visibility = View.VISIBLE
        }
    }

    override
    fun registerListeners() {
        imgBack.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override
            fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                onBackPressed()
            }
        })
        textPageRightButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override
            fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                onNavBarRightViewClick()
            }
        })
        // Profile and push listeners are registered here, so profile updates and gift messages are
        // only handled after this method has run.
        mProfile.registerProfileUpdateListener(this)
        PushManager.register(this, this)
        tvStarCount.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override
            fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                WebViewActivity.open(this@MyCabinActivity, WebViewOption(ContentUrl.kStarRule.url()))
                AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "点击星币问号")
            }
        })
        shareHelper?.setShareListener(this)

        viewSave.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override
            fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // In show-off mode the button shares: it checks that WeChat is available, fetches
                // a share URL, loads that image, composes it with the current outfit, writes it to
                // photoFile and shares it to kWeiXinCircle.
                if(showOffMode) {//展示
                    if (WXApiDispatcher.isWeChatAvailable(this@MyCabinActivity)) {
                        CabinGoodsRepository.requestShareUrl(object : CabinGoodsRepository.ShareUrlListener {
                            override fun onShareUrl(url: String) {
                                AppInstances.getImageLoader().loadImage(url, object : ImageLoader.LoadImageListener {
                                    override fun onLoadComplete(success: Boolean, bitmap: Bitmap?, uri: String?) {
                                        // The image load is asynchronous, so a failed load or a
                                        // destroyed activity ends the chain silently. A null
                                        // composed bitmap also skips the share.
                                        if (success && !isDestroy) {
                                            val shareBitmap = cbContainer.createShareImage(bitmap)
                                            if (shareBitmap != null) {
                                                FileWriterUtil.saveBitmap(shareBitmap, photoFile)
                                                shareHelper?.setImagePath(photoFile?.absolutePath)
                                                shareHelper?.setShareContent("", "", "", shareBitmap, "")
                                                shareHelper?.share(SocialConfig.SharePlatform.kWeiXinCircle)
                                            }
                                        }
                                    }

                                })
                            }

                            override fun onShareUrlFailed(errorMsg: String) {
                                ToastUtil.show(errorMsg)
                            }
                        })
                    } else {
                        ToastUtil.showRes(AppResources.StringRes.no_weixin_available_share)
                    }
                }
                else {//保存
                    // Every selected id is sent, but only unowned goods count toward the price.
                    // Example: unowned 30, owned 50 and unowned 20 give totalPrice 50, so the
                    // purchase dialog opens; if everything is owned the total stays 0 and the save
                    // goes straight through.
                    val goodsIds = ArrayList<Long>()
                    var totalPrice = 0
                    selectedGoods.forEach {
                        goodsIds.add(it.id())
                        totalPrice = if (!it.isOwned()) {
                            totalPrice + it.price()
                        } else {
                            totalPrice
                        }
                    }

                    if (totalPrice > 0) {
                        AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "保存弹框弹出")
                        // The dialog gets the total and a bitmap of the current preview; the save
                        // runs only when the user confirms.
                        GoodsBuyDialog.show(this@MyCabinActivity, totalPrice, cbContainer.getBitmap(), object:GoodsBuyDialog.ResultListener {
                            override fun onResult(ok: Boolean) {
                                if (ok) {
                                    if (!saving) {
                                        saving = true
                                        CabinGoodsRepository.saveGoods(goodsIds, object :CabinGoodsRepository.SetGoodsListener {
                                            override fun onSetSuccess() {
                                                if (!isDestroy) {
                                                    // A successful save posts GoodsSetSuccess, returns
                                                    // to show-off mode, clears the unsaved flag and
                                                    // plays the sound, spray animation and toast. These
                                                    // steps are skipped if the activity was destroyed
                                                    // meanwhile.
                                                    c_2.a().d(EventMessage(CabinEvent.GoodsSetSuccess))
                                                    SoundPlayer.play(this@MyCabinActivity, AppResources.Raw.share_cabin_success)
                                                    showOffMode = true
                                                    hasUnsavedChanges = false
                                                    updateSaveButton()
                                                    sprayView.start()
                                                    ToastUtil.showRes(AppResources.StringRes.dress_up_saved_successfully)
                                                    saving = false
                                                    // Only the paid path asks the profile manager to
                                                    // refresh after saving.
                                                    AppInstances.getProfileManager().refresh()
                                                    AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "保存装扮成功")
                                                }
                                            }

                                            override fun onSetFailed(errorMsg: String) {
                                                saving = false
                                                ToastUtil.show(errorMsg)
                                            }
                                        })
                                    }
                                }
                            }
                        } )
                    }
                    else {
                        // The free path saves at once without the purchase dialog or the saving
                        // guard, and on success it updates the screen in the same way as the paid
                        // path.
                        CabinGoodsRepository.saveGoods(goodsIds, object : CabinGoodsRepository.SetGoodsListener {
                            override fun onSetSuccess() {
                                if (!isDestroy) {
                                    c_2.a().d(EventMessage(CabinEvent.GoodsSetSuccess))
                                    SoundPlayer.play(this@MyCabinActivity, AppResources.Raw.share_cabin_success)
                                    showOffMode = true
                                    hasUnsavedChanges = false
                                    updateSaveButton()
                                    sprayView.start()
                                    ToastUtil.showRes(AppResources.StringRes.dress_up_saved_successfully)
                                    AnalyticsHelper.EventTracker.onEvent(this@MyCabinActivity, "My_Room", "保存装扮成功")
                                }
                            }

                            override fun onSetFailed(errorMsg: String) {
                                ToastUtil.show(errorMsg)
                            }

                        })
                    }
                }
            }
        })
    }

    /**
     * Called after every change to showOffMode, so the colour and label of the button always
     * follow the current mode.
     */
    fun updateSaveButton() {
        if (showOffMode) {
            viewSave.setBackgroundResource(AppResources.ImageRes.bn_green_selector)
            tvSaveAndShare.text = getString(AppResources.StringRes.show_off)
        }
        else {
            viewSave.setBackgroundResource(AppResources.ImageRes.bn_yellow_selector)
            tvSaveAndShare.text = getString(AppResources.StringRes.dress_up_save)
        }
    }

    override
    fun onDestroy() {
        super.onDestroy()
        // Balances the PushManager.register call in registerListeners.
        PushManager.unregister(this)
    }

    override
    fun onNavBarRightViewClick() {
        AnalyticsHelper.EventTracker.onEvent(this, "My_Room", "兑换实物点击")
        WebViewActivity.open(this, WebViewOption(ContentUrl.kStarShoppingUrl.url()))
        // Visiting the right-hand page counts as seeing the new gifts, so the flag is stored as
        // false and the badge is hidden.
        AppInstances.getPreferences().edit().putBoolean("junior_star_new_gifts", false).apply()
        imgRightPrompt.visibility = View.GONE
    }

    companion object Launcher {

        fun start(context: Context) {
            // The entry event is logged before the activity starts, from whatever context launched
            // it.
            AnalyticsHelper.EventTracker.onEvent(context, "My_Room", "页面进入")
            context.startActivity(Intent(context, MyCabinActivity::class.java))
        }
    }

}
