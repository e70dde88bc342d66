/*
 * Shows a screenshot composed with a QR code and lets the user share the result to WeChat friends
 * or moments. ARouter injects the file path, suffix and QR code URL, and initData checks them and
 * decodes the screenshot. initViews then renders a portrait or landscape share image and prepares
 * the share module, and the click handlers send that image and close the screen. initData must
 * succeed before initViews, because the renderers dereference the decoded screenshot.
 */
package com.rendavel.app.common.screen

import android.content.res.Configuration
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baselogic.databinding.BaseActivityScreenShotBinding
import com.obvalia.talk.baseservice.util.ViewBitmapRenderer
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.bitmap.BitmapUtil
import java.io.File
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CustomAdapt
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/app_common/activity/screen/shot", name = "截屏分享操作")
class ScreenShotShareActivity :
    BaseBindingActivity<RendaVelViewModel, BaseActivityScreenShotBinding>(), CustomAdapt {

    @JvmField
    @Autowired(name = "filepath", desc = "截屏文件存储路径，必填")
    var screenShotFilePath: String = ""

    @JvmField
    @Autowired(name = "generate_suffix", desc = "保存图片在文件名结尾加标记，默认值为空，不保存图片")
    var generateSuffix: String = ""

    @JvmField
    @Autowired(desc = "小程序二维码图片url")
    var qrCodeUrl: String = ""

    /**
     * Decoded screenshot, set only by initData; both share renderers require it to be non-null.
     */
    private var screenBitmap: Bitmap? = null

    /**
     * Created in initViews; share clicks made before that do nothing.
     */
    private var shareModule: ViewModuleShare? = null

    override fun onScreenShot(filePath: String, generateSuffix: String, qrCodeUrl: String) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.base_activity_screen_shot
    }

    override fun initData(): Boolean {
        // Injection must come first, because all three fields start empty and the checks below
        // would otherwise always fail.
        ARouter.getInstance().inject(this)
        if (TextUtils.isEmpty(screenShotFilePath) || TextUtils.isEmpty(qrCodeUrl)) {
            return false

        }
        // A path that names no existing file ends setup before any decoding is tried.
        if (!File(screenShotFilePath).exists()) {
            return false
        }
        screenBitmap = BitmapUtil.decodeFileRotated(screenShotFilePath, 0)
        // Decoding can still fail, for example on a file that is not an image, so the result
        // reports whether a bitmap was produced.
        return screenBitmap != null
    }

    override fun initViews() {
        // The layout follows the orientation at the time the view is created.
        val shareBitmap = if ( isDeviceLandscape() ) {
            createLandscapeShareBitmap()
        } else {
            createPortraitShareBitmap()
        }

        mBindingView.shotImage.setImageBitmap(shareBitmap)

        // The share module gets the composed bitmap, not the raw screenshot.
        shareModule = ViewModuleShare(this, ViewModuleShare.WXMediaType.kImage).also {
            it.setWebShareContent("", "", "", shareBitmap, "")
        }

        // insert the suffix in front of the file extension
        val generateSuffixIndex = screenShotFilePath.lastIndexOf(".", ignoreCase = false)
        // For "/sdcard/shot.png" with suffix "share", the local image path becomes
        // "/sdcard/shot_share.png", because the suffix is inserted at the last dot.
        val ss =
            StringBuilder(screenShotFilePath).insert(generateSuffixIndex, "_$generateSuffix")
                .toString()

        shareModule?.setLocalImagePath(ss)
    }

    override fun registerListeners() {
        // Both share buttons send the composed image and then close the screen, while the close
        // button only closes it.
        mBindingView.weChatShare.setOnClickListener { onWeChatShareClickA() }
        mBindingView.weChatShare.setOnClickListener { onWeChatShareClickB() }
        mBindingView.momentsShare.setOnClickListener { onMomentsShareClickA() }
        mBindingView.momentsShare.setOnClickListener { onMomentsShareClickB() }
        mBindingView.closeView.setOnClickListener { onCloseClickA() }
        mBindingView.closeView.setOnClickListener { onCloseClickB() }
    }

    private fun createPortraitShareBitmap(): Bitmap {
        // Inflated without a parent and never attached; it exists only to be drawn into a bitmap.
        val shareBg = LayoutInflater.from(this).inflate(R.layout.screen_shot_share_portrait, null, false)
        val qrCode: ImageView = shareBg.findViewById<ImageView>(R.id.qr_code)!!
        // The QR code is decoded from the image loader's cache file for the URL, not fetched here.
        qrCode.setImageBitmap(
            BitmapUtil.decodeFileRotated(
                ImageLoadUtil.imageLoader.getCachePath(qrCodeUrl),
                0
            )
        )

        val screenImageHeight = screenBitmap!!.height
        val screenImageWidth = screenBitmap!!.width

        val width = AutoSizeUtils.dp2px(this, 375f)
        // Height keeps the screenshot's aspect ratio at a fixed width of 375 dp. At density 3, a
        // 1080 by 2340 screenshot gives a width of 1125 and a height of 2340 * 1125 / 1080 = 2437
        // after integer division.
        val height = screenImageHeight * width / screenImageWidth
        val screenImage = shareBg.findViewById<ImageView>(R.id.screen_image)!!
        screenImage.layoutParams?.width = width
        screenImage.layoutParams?.height = height
        screenImage.setImageBitmap(screenBitmap)

        val containerView = shareBg.findViewById<View>(R.id.share_container)!!
        // The container is rendered at the same size computed for the screenshot image.
        return ViewBitmapRenderer.render(containerView, width, height, 0)
    }

    private fun createLandscapeShareBitmap(): Bitmap {
        // Same steps as the portrait version; only the inflated layout differs.
        val shareBg = LayoutInflater.from(this).inflate(R.layout.screen_shot_share_landscape, null, false)
        val qrCode: ImageView = shareBg.findViewById<ImageView>(R.id.qr_code)!!
        qrCode.setImageBitmap(
            BitmapUtil.decodeFileRotated(
                ImageLoadUtil.imageLoader.getCachePath(qrCodeUrl),
                0
            )
        )

        val screenImageHeight = screenBitmap!!.height
        val screenImageWidth = screenBitmap!!.width

        val width = AutoSizeUtils.dp2px(this, 375f)
        val height = screenImageHeight * width / screenImageWidth
        val screenImage = shareBg.findViewById<ImageView>(R.id.screen_image)!!
        screenImage.layoutParams?.width = width
        screenImage.layoutParams?.height = height
        screenImage.setImageBitmap(screenBitmap)

        val containerView = shareBg.findViewById<View>(R.id.share_container)!!
        return ViewBitmapRenderer.render(containerView, width, height, 0)
    }

    private fun isDeviceLandscape(): Boolean{
        return this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun onWeChatShareClickA() {
        shareModule?.shareTo(SocialType.kWeiXin)
        this.finish()
    }

    private fun onWeChatShareClickB() {
        shareModule?.shareTo(SocialType.kWeiXin)
        this.finish()
    }

    private fun onMomentsShareClickA() {
        shareModule?.shareTo(SocialType.kWeiXinCircle)
        this.finish()
    }

    private fun onMomentsShareClickB() {
        shareModule?.shareTo(SocialType.kWeiXinCircle)
        this.finish()
    }

    private fun onCloseClickA() {
        this.finish()
    }

    private fun onCloseClickB() {
        this.finish()
    }

    /**
     * Screen adaptation follows width in portrait and height otherwise, against a 375 dp base.
     */
    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth()
    }

    override val baseSizeInDP: Float
        get() = getSizeInDp()

    override fun isBaseOnWidth(): Boolean {
        return !isScreenLandscape
    }

    override fun getSizeInDp(): Float {
        return 375f
    }
}
