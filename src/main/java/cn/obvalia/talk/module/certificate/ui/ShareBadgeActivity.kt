/*
 * Shows a page for sharing an achievement badge. It requests the share image, an image-with-code
 * address and a share text for the intent's kind and subkind, then displays them, and offers to
 * share the image to WeChat friends or Moments. The intent's rewardnum extra decides which
 * controls show. With a positive reward, a single share button is offered, and a successful share
 * through it calls obtainCoins, which on success swaps that button for the regular share
 * container. All share handlers read the fields that loadShareImage's response fills and the
 * shareTime stamp they set themselves.
 */
package cn.obvalia.talk.module.certificate.ui

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.View

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ActivityShareBadgeBinding
import cn.obvalia.talk.utils.analytics.EventTracker

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.baselogic.social.WeiXinHelper
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.badge.model.DataRepository
import com.obvalia.junior.badge.viewmodel.JuniorBadgeViewModel
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseui.activity.BaseActivity
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.utils.Logger
import com.obvalia.utils.activity.IActivity
import com.obvalia.utils.toast.ToastUtil

import org.json.JSONObject

/**
 * ARouter registers this activity under the path, so other modules can open it by that string
 * without a class reference.
 */
@Route(path = "/certificatebadge/share", name = "证书分享页面")
class ShareBadgeActivity : BaseActivity(), IActivity {

    private lateinit var viewModel: JuniorBadgeViewModel
    private lateinit var mBinding: ActivityShareBadgeBinding
    /**
     * kind and subkind come from the intent and are sent unchanged in both server requests;
     * rewardNum only drives visibility and the coin label.
     */
    private var kind: Int = 0
    private var subkind: Int = 0
    private var rewardNum: Int = 0
    /**
     * Set when a share starts and compared in the return callback to measure how long the user
     * spent in WeChat.
     */
    private var shareTime: Long = 0
    /**
     * These three stay empty until loadShareImage gets a successful response, so a tap before then
     * copies an empty text and shares an empty image address.
     */
    private var shareImage: String = ""
    private var shareImageWithCode: String = ""
    private var shareText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.onEvent(this, "My_Certificate", "进入分享证书页面")
        // The request uses kind and subkind as they are at this moment. Its callback writes to
        // mBinding, so mBinding must be set before the response arrives.
        loadShareImage()

        viewModel = ViewModelProvider(this).get(JuniorBadgeViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_share_badge
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {

    }

    override fun initViews() {

    }

    override fun bindDataViews() {
        // Missing extras default to 0, so rewardNum 0 means no reward mode.
        kind = intent.getIntExtra("kind", 0)
        subkind = intent.getIntExtra("subkind", 0)
        rewardNum = intent.getIntExtra("rewardnum", 0)
        // Binding is inflated here, so registerListeners and both network callbacks depend on this
        // having run first.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_share_badge)
        mBinding.loadingView.setAnimation(R.raw.junior_homepage_loading)
        // A repeat count of -1 loops the loading animation until loadShareImage's callback cancels
        // it.
        mBinding.loadingView.repeatCount = -1
        mBinding.loadingView.playAnimation()
        // With rewardnum 5 the coin label reads "+5" and the share container is hidden; with 0 the
        // reward share button is hidden instead.
        if (rewardNum > 0) {
            mBinding.clShareContainer.visibility = View.INVISIBLE
            mBinding.coinNumber.text = "+" + rewardNum
        } else {
            mBinding.llShareButton.visibility = View.INVISIBLE
        }
    }

    override fun initViewModel() {

    }

    override fun initObserver() {

    }

    override fun registerListeners() {
        mBinding.back.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onViewClick(view)
                onBackPressed()
            }
        })

        // Reward share button. It posts to Moments and is the only handler that claims coins after
        // a successful share.
        mBinding.llShareButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onViewClick(view)
                // Without WeChat installed the tap does nothing and shows no message.
                if (WeiXinHelper.isWeChatInstalled(this@ShareBadgeActivity)) {
                    shareTime = System.currentTimeMillis()
                    // The share carries only an image, so the share text is put on the clipboard
                    // for the user to paste.
                    ClipboardUtil.copyText(this@ShareBadgeActivity, shareText)

                    val shareHelper = ViewModuleShare(this@ShareBadgeActivity)
                    shareHelper.apply {
                        setShareReturnListener(object : OnShareReturnListener {
                            override fun onShareReturn(shareRslt: Boolean, type: Int) {
                                if (shareRslt) {
                                    // Example: shareTime 10000 and a return at 11500 gives 1500
                                    // ms, under 2000, so only an error is logged. A return at
                                    // 12500 records the success event.
                                    if (System.currentTimeMillis() - shareTime < 2000) {
                                        Logger.error("分享用时少于2秒，操作无效")
                                    } else {
                                        EventTracker.onEvent(BaseApp.getApplication(), "My_Certificate", "证书分享成功")
                                    }

                                    // Called on every successful return, whichever branch of the
                                    // timing check ran.
                                    obtainCoins()
                                }
                            }

                            override fun onShareClick(mType: Int) {}
                        })
                        setMediaType(ViewModuleShare.WXMediaType.kImage)
                        // Only shareImageWithCode is supplied, in two argument positions; the
                        // other arguments are empty or null.
                        setWebShareContent("", "", shareImageWithCode, null, shareImageWithCode)
                        shareTo(SocialType.kWeiXinCircle)
                    }
                }
            }
        })
        // WeChat friends button. It behaves like the reward button but targets a chat and never
        // claims coins.
        mBinding.shareWeChat.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onViewClick(view)
                if (WeiXinHelper.isWeChatInstalled(this@ShareBadgeActivity)) {
                    shareTime = System.currentTimeMillis()
                    ClipboardUtil.copyText(this@ShareBadgeActivity, shareText)

                    val shareHelper = ViewModuleShare(this@ShareBadgeActivity)
                    shareHelper.apply {
                        setShareReturnListener(object : OnShareReturnListener {
                            override fun onShareReturn(shareRslt: Boolean, type: Int) {
                                if (shareRslt) {
                                    if (System.currentTimeMillis() - shareTime < 2000) {
                                        Logger.error("分享用时少于2秒，操作无效")
                                    } else {
                                        EventTracker.onEvent(BaseApp.getApplication(), "My_Certificate", "证书分享成功")
                                    }
                                }
                            }

                            override fun onShareClick(mType: Int) {}
                        })
                        setMediaType(ViewModuleShare.WXMediaType.kImage)
                        setWebShareContent("", "", shareImageWithCode, null, shareImageWithCode)
                        shareTo(SocialType.kWeiXin)
                    }
                }
            }
        })
        // Moments button. It has the same target as the reward button but does not claim coins.
        mBinding.shareMoments.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.onViewClick(view)
                if (WeiXinHelper.isWeChatInstalled(this@ShareBadgeActivity)) {
                    shareTime = System.currentTimeMillis()
                    ClipboardUtil.copyText(this@ShareBadgeActivity, shareText)

                    val shareHelper = ViewModuleShare(this@ShareBadgeActivity)
                    shareHelper.apply {
                        setShareReturnListener(object : OnShareReturnListener {
                            override fun onShareReturn(shareRslt: Boolean, type: Int) {
                                if (shareRslt) {
                                    if (System.currentTimeMillis() - shareTime < 2000) {
                                        Logger.error("分享用时少于2秒，操作无效")
                                    } else {
                                        EventTracker.onEvent(BaseApp.getApplication(), "My_Certificate", "证书分享成功")
                                    }
                                }
                            }

                            override fun onShareClick(mType: Int) {}
                        })
                        setMediaType(ViewModuleShare.WXMediaType.kImage)
                        setWebShareContent("", "", shareImageWithCode, null, shareImageWithCode)
                        shareTo(SocialType.kWeiXinCircle)
                    }
                }
            }
        })
    }

    /**
     * Fetches the share content and fills the image view, the message text and the three share
     * fields from the response's "ent" object.
     */
    private fun loadShareImage() {
        try {
            val listener = HttpTask.Listener { task ->
                mBinding.loadingView.cancelAnimation()
                mBinding.loadingView.visibility = View.GONE
                // A null result leaves the page without an image or text and shows no message.
                task.result?.let {
                    if (it.success) {
                        // optString returns an empty string for a missing key, so an absent field
                        // leaves the matching share field empty.
                        shareImage = it.data.optJSONObject("ent").optString("image")
                        shareImageWithCode = it.data.optJSONObject("ent").optString("imagewithcode")
                        shareText = it.data.optJSONObject("ent").optString("sharetext")
                        ImageLoadUtil.getImageLoader().displayImage(shareImage, mBinding.ivBadge)
                        mBinding.tvShareMessage.text = shareText
                    } else {
                        ToastUtil.show(it.getErrorMessage())
                    }
                }
            }

            // The request body is the account's id number plus the badge kind and subkind.
            val httpRequest = JSONObject()
            val account = AccountImpl.getImpl()
            httpRequest.put("stuid", account.accountIdNumber)
            httpRequest.put("kind", kind)
            httpRequest.put("subkind", subkind)
            DataRepository.getData(null, "/kidapi/kidachievement/achievement/share/image", httpRequest, listener)

        } catch (e: Exception) {

        }
    }

    /**
     * Asks the server to grant the share reward for this kind and subkind, then updates the
     * controls on success.
     */
    fun obtainCoins() {
        try {
            val listener = HttpTask.Listener { task ->
                task.result?.let {
                    if (it.success) {
                        ToastUtil.show("获取星币成功～")
                        // After a successful claim the reward button is hidden and the regular
                        // share container is shown, so coins cannot be claimed again from this
                        // page.
                        mBinding.llShareButton.visibility = View.INVISIBLE
                        mBinding.clShareContainer.visibility = View.VISIBLE
                    } else {
                        // On failure the server's error message is shown and the controls stay as
                        // they were, so the user can try again.
                        ToastUtil.show(it.getErrorMessage())
                    }
                }
            }

            val httpRequest = JSONObject()
            val account = AccountImpl.getImpl()
            httpRequest.put("stuid", account.accountIdNumber)
            httpRequest.put("kind", kind)
            httpRequest.put("subkind", subkind)
            DataRepository.getData(null, "/kidapi/kidachievement/achievement/obtain", httpRequest, listener)

        } catch (e: Exception) {

        }
    }

    companion object
}
