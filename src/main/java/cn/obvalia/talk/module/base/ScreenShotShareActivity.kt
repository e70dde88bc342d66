/*
 * Builds a shareable image from a saved screenshot and offers it for WeChat sharing. The route
 * supplies the file path, a suffix and a QR code URL, and initData loads the screenshot bitmap
 * that initViews relies on. initViews combines the screenshot and the QR code in a portrait or
 * landscape layout, shows the result and hands it to ViewModuleShare. The share buttons then send
 * it and close the screen.
 */
package cn.obvalia.talk.module.base

import android.content.res.Configuration
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.BaseActivityScreenShotBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.activity.BaseBindingActivity
import com.belrano.baselogic.share.ViewModuleShare
import com.obvalia.data.SocialConfig
import com.obvalia.image.Util
import com.obvalia.talk.baseservice.util.BitmapUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import java.io.File
import me.jessyan.autosize.internal.CustomAdapt
import me.jessyan.autosize.utils.AutoSizeUtils

@Route(name = "截屏分享操作", path = "/talk/base/activity/screen/shot")
class ScreenShotShareActivity : BaseBindingActivity<RendaVelViewModel, BaseActivityScreenShotBinding>(), CustomAdapt {

    @Autowired(name = "filepath", desc = "截屏文件存储路径，必填")
    @JvmField
    var screenShotFilePath: String = ""

    @Autowired(name = "generate_suffix", desc = "保存图片在文件名结尾加标记，默认值为空，不保存图片")
    @JvmField
    var generateSuffix: String = ""

    @Autowired(desc = "小程序二维码图片url")
    @JvmField
    var qrCodeUrl: String = ""

    private var screenShotBitmap: Bitmap? = null
    private var shareModule: ViewModuleShare? = null
    /**
     * Inflates the portrait layout and puts the cached QR image in it. It sizes the screenshot
     * view to 375dp wide with the screenshot's aspect ratio, then renders the container to a
     * bitmap of that size.
     */
    private fun buildPortraitShareImage(): Bitmap? {
        val bitmapShare = LayoutInflater.from(this)
                .inflate(R.layout.base_view_screen_shot_bottom, null, false)
        val imgQRCode = bitmapShare.findViewById(R.id.imgQRCode) as ImageView
        // The QR bitmap is read from the file that ImageLoaderImpl reports as the cache path for
        // qrCodeUrl.
        imgQRCode.setImageBitmap(
                Util.loadBitmap(
                        ImageLoaderImpl.getInstance().getCachePath(qrCodeUrl)
                        , 0
                )
        )

        // 截图按375dp宽度等比缩放
        val height = screenShotBitmap!!.height
        // The !! relies on initData having loaded screenShotBitmap; called without it, this
        // throws.
        val width = screenShotBitmap!!.width
        val widthToFit = AutoSizeUtils.dp2px(this, 375f)
        // Integer scaling keeps the aspect ratio. A 1080x2340 screenshot with 375dp at 1125px
        // gives 2340*1125/1080 = 2437 px high, with the fraction dropped.
        val heightToFit = height * widthToFit / width


        val imgToShare = bitmapShare.findViewById(R.id.imgScreenShot) as ImageView
        val shareImageContainer = imgToShare.layoutParams
        shareImageContainer?.run {
            this.width = widthToFit
        }
        shareImageContainer?.run {
            this.height = heightToFit
        }
        imgToShare.setImageBitmap(screenShotBitmap)

        return BitmapUtils.viewToBitmap(
                bitmapShare.findViewById(R.id.flShareImageContainer), widthToFit, heightToFit, 0)
    }

    /**
     * Same composition as the portrait builder, using the horizontal bottom layout.
     */
    private fun buildLandscapeShareImage(): Bitmap? {
        val bitmapShare = LayoutInflater.from(this)
                .inflate(R.layout.base_view_screen_shot_bottom_horizontal, null, false)
        val imgQRCode = bitmapShare.findViewById(R.id.imgQRCode) as ImageView
        imgQRCode.setImageBitmap(
            Util.loadBitmap(
                ImageLoaderImpl.getInstance().getCachePath(qrCodeUrl)
                , 0
            )
        )

        // 截图按375dp宽度等比缩放
        val height = screenShotBitmap!!.height
        val width = screenShotBitmap!!.width
        val widthToFit = AutoSizeUtils.dp2px(this, 375f)
        val heightToFit = height * widthToFit / width


        val imgToShare = bitmapShare.findViewById(R.id.imgScreenShot) as ImageView
        val shareImageContainer = imgToShare.layoutParams
        shareImageContainer?.run {
            this.width = widthToFit
        }
        shareImageContainer?.run {
            this.height = heightToFit
        }
        imgToShare.setImageBitmap(screenShotBitmap)

        return BitmapUtils.viewToBitmap(
            bitmapShare.findViewById(R.id.flShareImageContainer), widthToFit, heightToFit, 0)
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Autosize adaptation is based on width unless isScreenLandscape reports landscape, with 375dp
     * from getSizeInDp as the base size.
     */
    override fun checkIsBaseOnWidth(): Boolean {
        return isBaseOnWidth()
    }

    override fun getBaseSizeInDP(): Float {
        return getSizeInDp()
    }

    override fun getLayoutResId(): Int {
        return R.layout.base_activity_screen_shot
    }

    /**
     * Injects the route parameters, then fails when the file path or QR URL is empty, the file
     * does not exist, or the bitmap cannot be loaded. On success, screenShotBitmap is set for
     * initViews.
     */
    override fun initData(): Boolean {
        ARouter.getInstance().inject(this)
        if (TextUtils.isEmpty(screenShotFilePath) || TextUtils.isEmpty(qrCodeUrl)) {
            return false
        }
        if (!File(screenShotFilePath).exists()) {
            return false
        }

        screenShotBitmap = Util.loadBitmap(screenShotFilePath, 0)
        return screenShotBitmap != null
    }

    override fun initViews() {
        // Picks the layout by the current orientation, so the orientation decides which bottom
        // strip is drawn.
        val bitmapShare = if (isLandscape()) {
            buildLandscapeShareImage()
        } else {
            buildPortraitShareImage()
        }
        mBindingView.imgToShare?.setImageBitmap(bitmapShare)
        mBindingView.imgToShare?.setImageBitmap(bitmapShare)

        // Shares the combined bitmap as an image, with the text fields left empty.
        this.shareModule = ViewModuleShare(this, ViewModuleShare.WXMediaType.kImage)
        this.shareModule!!.setShareContent(
                "",
                "",
                "",
                bitmapShare,
                "")

        // The thumbnail path inserts _ plus the suffix before the last dot. shot.png with suffix x
        // becomes shot_x.png, and an empty suffix gives shot_.png. A path without a dot makes
        // lastIndexOf return -1, and the insert throws.
        val insertIndex = screenShotFilePath.lastIndexOf(".")
        val subFile = StringBuilder(screenShotFilePath).insert(insertIndex, "_$generateSuffix").toString()
        shareModule?.setThumbnailPath(subFile)
    }

    override fun isBaseOnWidth(): Boolean {
        return !isScreenLandscape()
    }

    override fun onScreenShot(path: String?, generateSuffix: String, qrCodeUrl: String) {

    }

    /**
     * Each share button shares before finishing the activity; cancel only finishes.
     */
    override fun registerListeners() {
        mBindingView.btnShareWeiXin.setOnClickListener {
            this.shareModule?.share(SocialConfig.SocialType.kWeiXin)
            finish()
        }
        mBindingView.btnShareWeiXin?.setOnClickListener {
            this.shareModule?.share(SocialConfig.SocialType.kWeiXin)
            finish()
        }
        mBindingView.btnShareWeiXinCircle.setOnClickListener {
            this.shareModule?.share(SocialConfig.SocialType.kWeiXinCircle)
            finish()
        }
        mBindingView.btnShareWeiXinCircle?.setOnClickListener {
            this.shareModule?.share(SocialConfig.SocialType.kWeiXinCircle)
            finish()
        }
        mBindingView.tvCancel?.setOnClickListener {
            finish()
        }
        mBindingView.tvCancel?.setOnClickListener {
            finish()
        }
    }

    override fun getSizeInDp(): Float {
        return 375f
    }
}
