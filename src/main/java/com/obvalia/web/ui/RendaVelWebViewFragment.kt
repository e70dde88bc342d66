/*
 * Hosts a web page as a routed fragment. ARouter fills the autowired fields, and initData then
 * rewrites mUrl and reads display flags from its query. initViews sets up the nav bar, progress
 * bar, close button, keyboard insets and landscape sizing. initWebPage builds the RendaVelWebView
 * and loads it, either at once or on the first onResume when lazy loading is on. The fragment also
 * serves as the web view's share, nav-click and page-load listener, so the page drives the title,
 * progress, share sheets and nav bar. Flags such as bIsFullScreen and bIsHideCloseButton are the
 * state that invalidNavBar turns into visibility and padding.
 */
package com.obvalia.web.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import cn.cydevex.ResourcesUtils
import cn.weldalor.im.chat.data.ChatMessageType

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.web.IWebBridge
import com.rendavel.web.callback.Callback
import com.rendavel.web.callback.OnNaClickListener
import com.rendavel.web.callback.OnShareReturnListener
import com.rendavel.web.callback.OnWebPageLoadListener
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.baselogic.constants.OrderEventType
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.model.Action
import com.obvalia.baselogic.popup.dialog.BindWXServiceDlg
import com.obvalia.baselogic.popup.dialog.WeChatShareSelectDlg
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.baselogic.share.ViewModuleShare.WXMediaType
import com.obvalia.baselogic.social.WXEventType
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.coupon.CouponEventType
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.CouponSelectService
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.web.RendaVelCard
import com.obvalia.web.RendaVelWebView
import com.obvalia.web.R
import com.obvalia.web.ShareCardData
import com.obvalia.web.WebViewShareParams
import com.obvalia.web.callbacks.OnJsShareListener
import com.obvalia.web.callbacks.OnNavBarAction
import com.obvalia.web.databinding.WebviewFragmentWebview2Binding
import com.obvalia.web.utils.UrlUtil

import de.greenrobot.event.EventBus

import java.nio.charset.StandardCharsets

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts a web view inside fragment-managed navigation.
 */
@Route(path = "/webview/web/fragment/palfishwebview")
class RendaVelWebViewFragment :
    BaseFragment<WebviewFragmentWebview2Binding>(),
    OnJsShareListener,
    OnNaClickListener,
    OnWebPageLoadListener {

    /**
     * When true, initViews skips initWebPage, and the first onResume creates and loads the page
     * instead.
     */
    @JvmField
    @Autowired(name = "lazyinit", desc = "延迟加载页面，在首次onResume调用时再load url")
    var mLazyInflate: Boolean = false

    /**
     * When true, onPause removes and clears the web view, and every later onResume builds a new
     * one and loads mUrl from scratch, so page history and state are not kept across a pause.
     */
    @JvmField
    @Autowired(desc = "页面不可见时，销毁页面元素释放空间", name = "destroyOnPause")
    var mDestroyOnPause: Boolean = false

    /**
     * Initial nav bar title. onReceivedTitle replaces it with the page title, and onShare also
     * uses it as the share sheet heading.
     */
    @JvmField
    @Autowired(desc = "页面标题，显示在导航栏上", name = "title")
    var mTitle: String? = null

    /**
     * Page address, or the HTML markup itself when sourceType is WEB_VIEW_SOURCE_TYPE_HTML_TEXT.
     * initData may rewrite it (test host swap, in-app tag) before it is loaded.
     */
    @JvmField
    @Autowired(desc = "当前页面地址", name = "url")
    var mUrl: String? = null

    /**
     * When true, landscape keeps the full-width web container instead of the compact, centered
     * one.
     */
    @JvmField
    @Autowired(name = "full_width")
    var fullWidth: Boolean = false

    /**
     * When non-empty, the nav bar gets a right image that opens this URL through the
     * /webview/web/webview route.
     */
    @JvmField
    @Autowired(name = "right_data_url")
    var rightViewDataUrl: String? = null

    /**
     * Drawable id for the image tied to rightViewDataUrl.
     */
    @JvmField
    @Autowired(name = "right_data_res")
    var rightViewDataRes: Int = 0

    /**
     * These share fields form a ShareCardData only when both share_url and share_image are
     * non-empty. Title, content and message may stay null.
     */
    @JvmField
    @Autowired(name = "share_title")
    var mShareTitle: String? = null

    @JvmField
    @Autowired(name = "share_content")
    var mShareContent: String? = null

    @JvmField
    @Autowired(name = "share_url")
    var mShareUrl: String? = null

    @JvmField
    @Autowired(name = "share_image")
    var mShareImage: String? = null

    @JvmField
    @Autowired(name = "share_message")
    var mShareMessage: String? = null

    /**
     * Chooses how mUrl is loaded. WEB_VIEW_SOURCE_TYPE_HTML_TEXT loads it as inline HTML and skips
     * all URL rewriting. Any other value, including the default 0, loads it as a URL.
     */
    @JvmField
    @Autowired(name = "source_type")
    var sourceType: Int = 0

    /**
     * When true, and the page is neither inline HTML nor a local file, initData adds
     * RENDAVEL_LINK_TAG_IN to the URL query.
     */
    @JvmField
    @Autowired(name = "in_rendavel")
    var booleanExtra: Boolean = false

    /**
     * Share helper created in initViews. Every share path calls it through ?., so a share request
     * before initViews does nothing.
     */
    private var mViewShare: ViewModuleShare? = null
    /**
     * Web view background. It stays white unless bg_color parses as a color.
     */
    private var mBackGroundColor: Int = 0
    private var imvClose: ImageView? = null
    private var pBar: ProgressBar? = null
    private var wvWebPage: RendaVelWebView? = null
    /**
     * Static share card built from the share_* arguments. When present, it puts the share icon in
     * the nav bar and lets doShare act.
     */
    private var shareCard: ShareCardData? = null
    /**
     * Set by a WXEventType.NOTIFYYUSER event. The next initWebPage with an activity attached shows
     * BindWXServiceDlg and clears the flag.
     */
    private var showWXServiceDlg = false
    /**
     * Callback of the latest coupon/select bridge call, answered and cleared by the next
     * kEventSelectCoupon event. A newer bridge call replaces an unanswered one.
     */
    private var mCouponCallback: Callback? = null
    /**
     * Tells the first onResume, which follows initViews, apart from resumes after a pause.
     */
    private var isFirstResume = true
    /**
     * In full screen the nav bar is hidden and the floating close button may show instead. The
     * flag comes from rendavel_fullscreen or from the page's setNavBarVisible.
     */
    private var bIsFullScreen = false
    private var bIsImmersiveMode = false
    private var bIsStatusBarWhite = false
    /**
     * Query flags are OR-ed into this flag, so they can only set it. Only the page's
     * setNavBarCloseButtonVisible can clear it again.
     */
    private var bIsHideCloseButton = false

    override fun getLayoutResId(): Int {
        return R.layout.webview_fragment_webview2
    }

    override fun getNavBar(): View {
        return dataBindingView.navBar
    }

    /**
     * Builds the share card, then rewrites and parses mUrl. Returns false when mUrl is empty, or
     * when a route-only URL was opened as a native route instead, and true otherwise.
     */
    override fun initData(): Boolean {
        if (!TextUtils.isEmpty(mShareUrl) && !TextUtils.isEmpty(mShareImage)) {
            shareCard = ShareCardData(
                mShareTitle,
                mShareContent,
                mShareUrl,
                mShareImage,
                mShareMessage
            )
        }

        // White is the default; a parsable bg_color below replaces it.
        mBackGroundColor = Color.WHITE
        if (TextUtils.isEmpty(mUrl)) {
            return false
        }
        if (sourceType != WEB_VIEW_SOURCE_TYPE_HTML_TEXT && ServerUrlUtil.isTestEnv()) {
            if (mUrl.orEmpty().contains(DOMAIN_RELEASE)) {
                mUrl = mUrl.orEmpty().replace(DOMAIN_RELEASE, DOMAIN_TEST)
            } else if (mUrl.orEmpty().contains(DOMAIN_W_RELEASE)) {
                mUrl = mUrl.orEmpty().replace(DOMAIN_W_RELEASE, DOMAIN_TEST)
            }
        }

        // Query parameters by name. All flag parsing below runs only when the URL has at least one
        // parameter.
        val urlQuery = UrlUtil.splitQueryParams(mUrl)
        if (urlQuery.isNotEmpty()) {
            if (urlQuery.size == 1 && urlQuery.containsKey("route")) {
                val uzUrl = Uri.parse(mUrl!!)
                val route = urlQuery["route"] ?: ""
                val isInnerLink = uzUrl.host == DOMAIN_RELEASE || uzUrl.host == DOMAIN_TEST
                if (isInnerLink &&
                    RouterConstants.openRoute(mActivity, route, Param()).isSuccess
                ) {
                    return false
                }
            }

            // Only the exact value "1" turns a flag on, so "true" or "yes" leave it off. Here a
            // later value of 0 can also switch full screen off.
            if (urlQuery.containsKey(RENDAVEL_FULLSCREEN)) {
                bIsFullScreen = PARAM_DEFAULT_TRUE_VALUE == urlQuery[RENDAVEL_FULLSCREEN]
            }

            // Either disable_back_icon=1 or hide_close_button=1 hides the close button.
            if (urlQuery.containsKey(DISABLE_BACK_ICON)) {
                bIsHideCloseButton =
                    bIsHideCloseButton || PARAM_DEFAULT_TRUE_VALUE == urlQuery[DISABLE_BACK_ICON]
            }

            if (urlQuery.containsKey(HIDE_CLOSE_BUTTON)) {
                bIsHideCloseButton =
                    bIsHideCloseButton || PARAM_DEFAULT_TRUE_VALUE == urlQuery[HIDE_CLOSE_BUTTON]
            }

            if (urlQuery.containsKey(WEB_VIEW_BACK_GROUND)) {
                // An unparsable value such as "red1" keeps the white background.
                try {
                    mBackGroundColor = Color.parseColor(urlQuery[WEB_VIEW_BACK_GROUND]!!)
                } catch (e: Exception) {
                }
            }

            // Runs after rendavel_fullscreen is parsed, because invalidImmersive reads
            // bIsFullScreen.
            initStatusBar(urlQuery)
        }

        if (sourceType != WEB_VIEW_SOURCE_TYPE_HTML_TEXT && booleanExtra && !IWebBridge.isLocalFileUrl(mUrl)) {
            // With no '#', substringBefore returns the whole URL and fragment is empty.
            val base = mUrl.orEmpty().substringBefore('#')
            val fragment = mUrl.orEmpty().substring(base.length)
            mUrl = if (base.contains(PARAM_START)) {
                "$base$PARAM_DIVIDER$RENDAVEL_LINK_TAG_IN$fragment"
            } else {
                "$base$PARAM_START$RENDAVEL_LINK_TAG_IN$fragment"
            }
        }
        return true
    }

    /**
     * Reads the statusbar and rendavel_immersive flags. A null map is ignored.
     */
    private fun initStatusBar(urlQuery: Map<String, String>?) {
        if (urlQuery == null) {
            return
        }

        // statusbar=1 applies a style at once through setStatusBarStyle with both flags false. It
        // also stores bIsStatusBarWhite for later immersive calls, including the page's
        // setImmersiveMode.
        if (urlQuery.containsKey(RENDAVEL_IMMERSIVE_STATUS_BAR_COLOR)) {
            bIsStatusBarWhite = TextUtils.equals(
                PARAM_DEFAULT_TRUE_VALUE,
                urlQuery[RENDAVEL_IMMERSIVE_STATUS_BAR_COLOR]
            )
            if (bIsStatusBarWhite && mActivity != null) {
                ImmersionUtil.setStatusBarStyle(mActivity!!, false, false)
            }
        }

        if (urlQuery.containsKey(RENDAVEL_IMMERSIVE)) {
            bIsImmersiveMode = TextUtils.equals(
                PARAM_DEFAULT_TRUE_VALUE,
                urlQuery[RENDAVEL_IMMERSIVE]
            )
            // bIsFullScreen is already set by this point because initData parses
            // rendavel_fullscreen before calling here, so immersive mode can hide the system bars
            // right away.
            invalidImmersive(bIsImmersiveMode, bIsStatusBarWhite)
        }
    }

    /**
     * Sets up the nav bar, progress bar, close button, insets and landscape sizing. It loads the
     * page now unless lazy init defers that to onResume.
     */
    override fun initViews() {
        mViewShare = ViewModuleShare(mActivity)

        dataBindingView.navBar.setTitle(mTitle)

        // The back arrow leaves the fragment through the transactor directly. Unlike onNavBack, it
        // does not first step back in page history.
        dataBindingView.navBar.setBackViewClickListener {
            mFragmentTransactor?.transactBack(
                -1,
                Param()
            )
        }

        pBar = dataBindingView.pBar
        // The channel picks the progress drawable: the junior bar for the regular channel, the
        // service bar otherwise. The service bar also comes with the alternate close icon below.
        val resId = if (BaseApp.isRegularChannel()) {
            R.drawable.webview_pbar_junior
        } else {
            R.drawable.webview_pbar_service
        }
        val progressDrawable = ResourcesUtils.getDrawable(mActivity, resId)
        pBar?.progressDrawable = progressDrawable

        imvClose = dataBindingView.imvClose
        if (!BaseApp.isRegularChannel() && mActivity != null) {
            imvClose?.setImageDrawable(
                ContextCompat.getDrawable(
                    mActivity!!,
                    R.drawable.direct_broadcasting_close2
                )
            )
        }

        // This sets only the initial icon, with no click handler. setupNavigationBar replaces it
        // and adds click handlers once the web view exists.
        if (shareCard != null) {
            dataBindingView.navBar.setRightImageResource(R.mipmap.img_navbar_share)
        } else if (!TextUtils.isEmpty(rightViewDataUrl)) {
            dataBindingView.navBar.setRightImageResource(rightViewDataRes)
        }

        imvClose?.setOnClickListener {
            onNavClose()
        }

        // With lazy init, wvWebPage stays null until the first onResume, so until then hasShare
        // can only see shareCard.
        if (!mLazyInflate) {
            initWebPage()
        }
        // These act on the container, not the web view, so they run even when the page load is
        // deferred.
        setupImeInsets()
        adjustWebContainerForLandscape()
    }

    /**
     * Shrinks the embedded WebView width and centers it when landscape should stay compact.
     */
    private fun adjustWebContainerForLandscape() {
        val orientation = resources.configuration.orientation
        // Compact layout applies only in landscape, when neither full_width nor
        // rendavel_orientation=h is set.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE || fullWidth || isUrlForceLandscape()) {
            return
        }

        // Takes the shorter screen side, e.g. a 2400x1080 landscape screen gets a 1080-px-wide
        // centered container, with the white root showing at both sides.
        val minWidth = min(
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.heightPixels
        )
        // The cast requires the container's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        val layoutParams = dataBindingView.flWebContainer.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = minWidth
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        dataBindingView.flWebContainer.layoutParams = layoutParams
        dataBindingView.rootView.setBackgroundColor(Color.WHITE)
    }

    /**
     * Pads the web container for the keyboard while preserving any existing bottom spacing.
     */
    private fun setupImeInsets() {
        val container = dataBindingView.flWebContainer
        // Read on every inset pass, so bottom padding that the activity content gains later is
        // still taken into account.
        val contentView = activity?.findViewById<View>(android.R.id.content)
        // The original side and bottom paddings are captured once, so each inset pass computes from
        // the same base instead of adding to the previous result. The top padding is kept as
        // invalidNavBar set it.
        val initialLeft = container.paddingLeft
        val initialRight = container.paddingRight
        val initialBottom = container.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(
            container
        ) { view, insets ->
            val keyboardBottom = if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            } else {
                0
            }

            // ImeInsetPaddingResolver combines the captured bottom, the keyboard height (0 when
            // hidden) and the content's bottom padding. Its rule alone decides the final bottom
            // padding.
            val contentPaddingBottom = contentView?.paddingBottom ?: 0
            view.setPadding(
                initialLeft,
                view.paddingTop,
                initialRight,
                ImeInsetPaddingResolver.resolveBottomPadding(
                    initialBottom,
                    keyboardBottom,
                    contentPaddingBottom
                )
            )
            // Insets are returned unconsumed, so child views such as the web view still receive
            // them.
            insets
        }
        // Triggers a first pass so the bottom padding is right before any keyboard change.
        ViewCompat.requestApplyInsets(container)
    }

    /**
     * Returns whether the web URL explicitly requests landscape orientation.
     */
    private fun isUrlForceLandscape(): Boolean {
        // Only the exact value "h" counts. The query is parsed again on each call.
        val params = UrlUtil.splitQueryParams(mUrl)
        return "h" == params["rendavel_orientation"]
    }

    /**
     * Creates a new RendaVelWebView, wires it to this fragment and the coupon bridge, swaps it
     * into the container and loads mUrl. It runs from initViews, from the first onResume under
     * lazy init, and from every later onResume when mDestroyOnPause rebuilt it.
     */
    private fun initWebPage() {
        val context: Context? = context
        wvWebPage = RendaVelWebView(context)
        wvWebPage?.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

        wvWebPage?.setOnNavCloseListener(this)
        wvWebPage?.setOnJsShare(this)
        wvWebPage?.setWebPageLoadingListener(this)
        wvWebPage?.setBackgroundColor(mBackGroundColor)
        // Bridge handler for coupon/select. It keeps the JS callback and asks the
        // /pay/service/coupon/select route for data. On success it opens the coupon picker with
        // trade type, availability, price, coupon JSON and course owner. The answer to the page
        // comes later, through onEventMainThread.
        wvWebPage?.webBridge?.registerHandler(
            "coupon",
            "select"
        ) { param, callback ->
            try {
                // Stored before the route call, so a later selection event can still answer it
                // even if opening the picker throws.
                mCouponCallback = callback
                val result = RouterConstants.openRoute(
                    null,
                    "/pay/service/coupon/select",
                    param
                )
                if (result.isSuccess) {
                    ARouter.getInstance()
                        .build("/pay/coupon/select")
                        .withInt("trade_type", param.getInt("tradeType"))
                        .withInt("available", param.getInt("availableType"))
                        .withFloat("price", result.data.optDouble("price").toFloat())
                        .withString("coupon", result.data.toString())
                        .withLong("course_owner", param.getLong("courseOwnerId"))
                        .navigation()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The handler returns true in every case, including after a JSONException.
            true
        }

        // Page-driven changes overwrite the same flags the URL query set, then redraw through
        // invalidNavBar.
        wvWebPage?.setOnNavBarAction(
            object : OnNavBarAction {
                override fun setImmersiveMode() {
                    // Forces immersive mode with the status bar style from the URL. System bars
                    // are hidden only when full screen is already on.
                    invalidImmersive(true, bIsStatusBarWhite)
                }

                override fun setNavBarCloseButtonVisible(visible: Boolean) {
                    bIsHideCloseButton = !visible
                    invalidNavBar()
                }

                override fun setNavBarVisible(visible: Boolean) {
                    bIsFullScreen = !visible
                    invalidNavBar()
                }
            }
        )

        // Clears any earlier web view, so a rebuild after onPause doesn't stack two.
        dataBindingView.flWebContainer.removeAllViews()
        dataBindingView.flWebContainer.addView(wvWebPage)

        // Must follow the wvWebPage assignment, because hasShare asks the web view whether the
        // page set up JS sharing.
        setupNavigationBar()

        invalidNavBar()

        if (showWXServiceDlg) {
            if (mActivity != null) {
                BindWXServiceDlg(mActivity!!).show()
                showWXServiceDlg = false
            }
        }

        // Only WEB_VIEW_SOURCE_TYPE_HTML_TEXT treats mUrl as UTF-8 markup.
        // WEB_VIEW_SOURCE_TYPE_URL_GET and every other value load it as a URL.
        when (sourceType) {
            WEB_VIEW_SOURCE_TYPE_URL_GET -> {
                wvWebPage?.loadUrl(mUrl!!)
            }

            WEB_VIEW_SOURCE_TYPE_HTML_TEXT -> {
                wvWebPage?.loadData(
                    mUrl!!,
                    "text/html",
                    StandardCharsets.UTF_8.name()
                )
            }

            else -> {
                wvWebPage?.loadUrl(mUrl!!)
            }
        }
    }

    /**
     * Returns early when immersive is false, so it never undoes an earlier immersive style. It
     * hides the system bars only if bIsFullScreen is already set.
     */
    private fun invalidImmersive(immersive: Boolean, statusBarWhite: Boolean) {
        if (!immersive) {
            return
        }

        if (mActivity != null) {
            ImmersionUtil.setStatusBarStyle(mActivity!!, !statusBarWhite, true)

            if (bIsFullScreen) {
                ImmersionUtil.hideSystemBars(mActivity!!)
            }
        }
    }

    /**
     * Maps the flags to one of three layouts. Full screen hides the nav bar, shows the close
     * button unless it is hidden or the URL is a local file, and pads the top by the status bar
     * height. Otherwise the padding is reset to 0 and the nav bar shows only when
     * showNavigationBarNew is true.
     */
    private fun invalidNavBar() {
        if (bIsFullScreen) {
            dataBindingView.navBar.visibility = View.GONE
            if (!IWebBridge.isLocalFileUrl(mUrl) && !bIsHideCloseButton) {
                imvClose?.visibility = View.VISIBLE
            } else {
                imvClose?.visibility = View.GONE
            }
            val context = context
            if (context != null) {
                dataBindingView.flWebContainer
                    .setPadding(0, AndroidPlatformUtil.getStatusBarHeight(context), 0, 0)
            }
        } else if (showNavigationBarNew) {
            dataBindingView.navBar.visibility = View.VISIBLE
            imvClose?.visibility = View.GONE
            dataBindingView.flWebContainer.setPadding(0, 0, 0, 0)
        } else {
            dataBindingView.navBar.visibility = View.GONE
            imvClose?.visibility = View.GONE
            dataBindingView.flWebContainer.setPadding(0, 0, 0, 0)
        }
        // setPadding above also set the bottom to 0, so the inset listener must run again to
        // restore the keyboard padding.
        ViewCompat.requestApplyInsets(dataBindingView.flWebContainer)
    }

    /**
     * Picks the right-side buttons from share availability and rightViewDataUrl. With both, a
     * share icon plus a second icon that opens the URL. With only the URL, one icon that opens it.
     * With only share, just the share icon. With neither, nothing changes, so the icon set in
     * initViews stays.
     */
    private fun setupNavigationBar() {
        if (hasShare() && !TextUtils.isEmpty(rightViewDataUrl)) {
            dataBindingView.navBar.setOnRightTextClick { }
            dataBindingView.navBar.setRightImageResource(R.mipmap.img_navbar_share)
            dataBindingView.navBar
                .setRightLeftImageResource(rightViewDataRes)
            dataBindingView.navBar.setOnRightImageClick {
                // Share taps are ignored until the web view reports canShare.
                if (wvWebPage?.canShare() == true) {
                    doShare()
                }
            }
            dataBindingView.navBar
                .setOnRightLeftImageClick {
                    ARouter.getInstance()
                        .build("/webview/web/webview")
                        .withString("url", rightViewDataUrl)
                        .navigation()
                }
        } else if (!hasShare() && !TextUtils.isEmpty(rightViewDataUrl)) {
            dataBindingView.navBar
                .setRightImageResource(rightViewDataRes)
            dataBindingView.navBar.setRightLeftImageResource(0)
            dataBindingView.navBar.setOnRightImageClick {
                ARouter.getInstance()
                    .build("/webview/web/webview")
                    .withString("url", rightViewDataUrl)
                    .navigation()
            }
        } else if (hasShare()) {
            dataBindingView.navBar.setRightImageResource(R.mipmap.img_navbar_share)
            dataBindingView.navBar.setRightLeftImageResource(0)
            dataBindingView.navBar.setOnRightImageClick {
                if (wvWebPage?.canShare() == true) {
                    doShare()
                }
            }
        }
    }

    /**
     * && binds tighter than ||, so a static shareCard alone makes this true even while wvWebPage
     * is null.
     */
    private fun hasShare(): Boolean {
        return wvWebPage != null && (wvWebPage?.hasJsSetShare() ?: false) ||
            shareCard != null
    }

    /**
     * Forwards the chosen item to the share helper. Analytics events are logged only on the
     * invite-friend page, and ids not listed below log nothing.
     */
    private fun onShareItemSelected(id: Int) {
        mViewShare?.onEditItemSelected(id)

        if (mUrl != null && mUrl.orEmpty().contains("/teacher/mobile/invite/invite_friend.html")) {
            when (id) {
                1 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "微信邀请老师"
                    )
                }

                2 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "微信邀请老师"
                    )
                }

                3 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "微博邀请老师"
                    )
                }

                4 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "QQ邀请老师"
                    )
                }

                5 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "QQ邀请老师"
                    )
                }

                6 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "复制邀请链接"
                    )
                }

                8 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "Twitter邀请老师"
                    )
                }

                9 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "Facebook邀请老师"
                    )
                }

                10 -> {
                    UMAnalyticsHelper.onEvent(
                        mActivity,
                        UM_KEY_INVITE_TEACHER,
                        "Facebook邀请老师"
                    )
                }
            }
        }
    }

    /**
     * Acts only when shareCard is set. It fills the share helper with the card's fields, passes
     * the card's message as RendaVelCard content, and opens the sheet, whose picks go to
     * onShareItemSelected.
     */
    private fun doShare() {
        if (shareCard != null) {
            if (mViewShare != null) {
                mViewShare?.setShareContentFields(
                    shareCard?.title,
                    shareCard?.content,
                    shareCard?.url,
                    null,
                    shareCard?.imageUrl,
                    true
                )
            }
            mViewShare?.setShareContent(
                RendaVelShareContent(
                    ChatMessageType.kRendaVelCard,
                    shareCard?.message
                )
            )
            mViewShare?.showShareSheetWithListener(
                getString(
                    R.string.share
                ),
                true
            ) { id -> onShareItemSelected(id) }
        }
    }

    /**
     * The page has just set up JS sharing, so the buttons are rebuilt now that hasShare reports
     * it.
     */
    override fun onJsShareConfigured() {
        setupNavigationBar()
    }

    /**
     * Shares what the page asks for. It builds a RendaVelCard, waits for the main image, then
     * fills the share helper. Then it either opens the share sheet (SocialType.kAll) or shares
     * straight to the given target. With a thumbUrl, the mini-program thumbnail is loaded first
     * and that load's callback does the showing.
     */
    override fun onShare(
        webViewShareParams: WebViewShareParams,
        bitmap: Bitmap?,
        miniProgramObject: WXMiniProgramObject?,
        thumbUrl: String?,
        listener: OnShareReturnListener?,
        type: WXMediaType?
    ) {
        // First fill without a bitmap. The image callback sets the content again with the loaded
        // bitmap and local cache path.
        mViewShare?.setWebShareContent(
            webViewShareParams.title,
            webViewShareParams.description,
            webViewShareParams.url,
            null,
            webViewShareParams.avatar
        )

        val card = RendaVelCard(
            webViewShareParams.title,
            webViewShareParams.title,
            webViewShareParams.imageUrl,
            webViewShareParams.url,
            webViewShareParams.title,
            webViewShareParams.route,
            webViewShareParams.description,
            webViewShareParams.avatar
        )
        // An action that is not valid JSON is logged, and the card is shared without an action.
        if (!TextUtils.isEmpty(webViewShareParams.action)) {
            try {
                card.setAction(Action().parse(JSONObject(webViewShareParams.action)))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        card.setShowType(RendaVelCard.ShowType.fromValue(
            webViewShareParams.showType
        ))

        // Kept as locals for use in the asynchronous image callbacks.
        val title = webViewShareParams.title
        val description = webViewShareParams.description
        val cardUrl = webViewShareParams.url
        ImageLoadUtil.getImageLoader()
            .loadImage(webViewShareParams.imageUrl) { _, bitmap, _ ->
                mViewShare?.setMediaType(type)
                mViewShare?.setLocalImagePath(
                    ImageLoadUtil.getImageLoader().getCachePath(webViewShareParams.imageUrl)
                )
                mViewShare?.setWebShareContent(
                    title,
                    description,
                    cardUrl,
                    bitmap,
                    webViewShareParams.imageUrl
                )
                mViewShare?.setShareContent(
                    RendaVelShareContent(
                        ChatMessageType.kRendaVelCard,
                        card.toJsonShare().toString()
                    )
                )
                mViewShare?.setShareReturnListener(listener)

                // Without a thumbnail URL, no mini-program object is set and sharing proceeds at
                // once.
                if (!TextUtils.isEmpty(thumbUrl)) {
                    ImageLoadUtil.getImageLoader()
                        .loadImage(thumbUrl) { _, mpBmp, _ ->
                            mViewShare?.setMiniProgram(miniProgramObject, mpBmp)
                            if (webViewShareParams.socialType == SocialType.kAll) {
                                mViewShare?.showShareSheetWithListener(
                                    mTitle,
                                    webViewShareParams.showRendaVel
                                ) { id -> onShareItemSelected(id) }
                            } else {
                                mViewShare?.shareTo(webViewShareParams.socialType)
                            }
                        }
                } else {
                    if (webViewShareParams.socialType == SocialType.kAll) {
                        mViewShare?.showShareSheetWithListener(
                            mTitle,
                            webViewShareParams.showRendaVel
                        ) { id -> onShareItemSelected(id) }
                    } else {
                        mViewShare?.shareTo(webViewShareParams.socialType)
                    }
                }
            }
    }

    /**
     * Sets WeChat share content from the page, with msg passed where the shared URL goes. It then
     * starts the image load and opens the chat-or-moments dialog.
     */
    override fun onShareToWeChat(
        title: String?,
        description: String?,
        imageUrl: String?,
        url: String?,
        msg: String?,
        type: WXMediaType?,
        listener: OnShareReturnListener?
    ) {
        mViewShare?.setMediaType(type)
        mViewShare?.setShareReturnListener(listener)
        mViewShare?.setWebShareContent(title, description, msg, null, imageUrl)
        ImageLoadUtil.getImageLoader()
            .loadImage(imageUrl) { _, bitmap, _ ->
                mViewShare?.setLocalImagePath(
                    ImageLoadUtil.getImageLoader().getCachePath(imageUrl)
                )
                mViewShare?.setWebShareContent(title, description, msg, bitmap, imageUrl)
            }

        // The dialog opens without waiting for the image load; the content is set before it, so a
        // quick choice shares it without the image.
        if (mActivity == null) {
            return
        }

        // Choice 1 shares to kWeiXinCircle and 0 to kWeiXin; any other value shares nothing.
        WeChatShareSelectDlg(
            mActivity!!
        ) { shareTo ->
            if (shareTo == 1) {
                mViewShare?.shareTo(SocialType.kWeiXinCircle)
            } else if (shareTo == 0) {
                mViewShare?.shareTo(SocialType.kWeiXin)
            }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so a page waiting on a result that the web view started receives it.
        wvWebPage?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()

        wvWebPage?.onPause()
        // The web view is removed and cleared here, and the next onResume builds a new one.
        if (mDestroyOnPause) {
            dataBindingView.flWebContainer.removeAllViews()
            wvWebPage?.clear()
            wvWebPage = null
        }
    }

    /**
     * The first resume creates the page only if lazy init deferred it. Later resumes either
     * rebuild the page (destroy-on-pause) or resume the existing one. Lazy init plus
     * destroy-on-pause therefore loads on the first resume and reloads on every later one.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            if (mLazyInflate) {
                initWebPage()
            }
            isFirstResume = false
        } else {
            if (mDestroyOnPause) {
                initWebPage()
            } else {
                wvWebPage?.onResume()
            }
        }
    }

    override fun onDestroyView() {
        // The listener is removed and the web view cleared before super tears down the view, while
        // the binding is still reachable.
        ViewCompat.setOnApplyWindowInsetsListener(dataBindingView.flWebContainer, null)
        wvWebPage?.clear()
        wvWebPage = null
        super.onDestroyView()
    }

    /**
     * A star-share event reloads the page. A WeChat notify event flags the bind dialog for the
     * next initWebPage. A coupon event answers the pending bridge callback.
     */
    override fun onEventMainThread(event: Event) {
        if (OrderEventType.kShareStar == event.type) {
            wvWebPage?.reload()
        } else if (WXEventType.NOTIFYYUSER == event.type) {
            showWXServiceDlg = true
        } else if (CouponEventType.kEventSelectCoupon == event.type) {
            // A coupon pick answers the pending callback once; "no coupon" (nothing parsed) sends
            // an empty "coupon" array.
            val couponService = ARouter.getInstance()
                .build("/pay/service/coupon/parse")
                .navigation() as? CouponSelectService<*>
            // A missing service, or one of another type, leaves couponResult null.
            val couponResult = couponService?.onCouponSelected(event)

            val param = Param()
            val array = JSONArray()
            // The array stays empty when there is no result, no pending callback or a failed put.
            if (couponResult != null && mCouponCallback != null) {
                try {
                    array.put(couponResult)
                } catch (e: Exception) {
                }
            }
            param.put("coupon", array)
            mCouponCallback?.succeed(param)
            mCouponCallback = null
        }
    }

    /**
     * A non-empty url param is loaded and returns false. Otherwise the call acts as a back press:
     * false after each handled step, and true once DESTROY_WEB_ACTIVITY is posted. With no
     * activity, it returns true without posting.
     */
    override fun runFragmentMethod(param: Param): Boolean {
        if (!TextUtils.isEmpty(param.getString("url"))) {
            wvWebPage?.loadUrl(param.getString("url"))
            return false
        }

        if (mActivity == null) {
            return true
        }

        // Each is tried in turn before leaving: an open share sheet, the page's own back handler,
        // then web history.
        if (mViewShare != null && mViewShare?.canShowEditSheet(mActivity!!) ?: false) {
            return false
        }

        if (wvWebPage?.onBackPressed() ?: false) {
            return false
        }

        if (wvWebPage?.canGoBack() ?: false) {
            wvWebPage?.goBack()
            return false
        }

        val event = Event(BaseEventType.DESTROY_WEB_ACTIVITY)
        event.data = mUrl
        EventBus.getDefault().post(event)

        return true
    }

    override fun onProgressChanged(progress: Int) {
        // The bar hides only at exactly 100 and reappears with any lower value, so a new
        // navigation shows it again.
        if (100 == progress) {
            pBar?.visibility = View.GONE
        } else {
            pBar?.visibility = View.VISIBLE
            pBar?.progress = progress
        }
    }

    override fun onReceivedTitle(title: String?) {
        dataBindingView.navBar.setTitle(title)
    }

    /**
     * Steps back in page history first, and leaves the fragment only when there is none.
     */
    override fun onNavBack() {
        if (wvWebPage?.canGoBack() ?: false) {
            wvWebPage?.goBack()
        } else {
            mFragmentTransactor?.transactBack(
                -1,
                Param()
            )
        }
    }

    /**
     * Closes regardless of history. It posts DESTROY_WEB_ACTIVITY with the URL, then goes back
     * with FINISH_WEBVIEWACTIVITY set to true.
     */
    override fun onNavClose() {
        val event = Event(BaseEventType.DESTROY_WEB_ACTIVITY)
        event.data = mUrl
        EventBus.getDefault().post(event)

        val param = Param()
        param.put(FINISH_WEBVIEWACTIVITY, true)
        mFragmentTransactor?.transactBack(
            -1,
            param
        )
    }

    companion object {

        /**
         * Release hosts are swapped for DOMAIN_TEST in the test environment. Only DOMAIN_RELEASE
         * and DOMAIN_TEST count as inner hosts for route-only URLs.
         */
        private const val DOMAIN_RELEASE = "m.app.example"
        private const val DOMAIN_W_RELEASE = "www.app.example"
        private const val DOMAIN_TEST = "test.app.example"

        private const val URL = "url"
        private const val COUPON = "coupon"

        const val FINISH_WEBVIEWACTIVITY = "finish_webviewactivity"
        /**
         * Values of sourceType. Only HTML_TEXT changes the load path.
         */
        const val WEB_VIEW_SOURCE_TYPE_URL_GET = 1001
        const val WEB_VIEW_SOURCE_TYPE_HTML_TEXT = 1003

        /**
         * Query parameter names read by initData and initStatusBar.
         */
        const val RENDAVEL_FULLSCREEN = "rendavel_fullscreen"
        const val HIDE_CLOSE_BUTTON = "hide_close_button"
        const val DISABLE_BACK_ICON = "disable_back_icon"
        const val WEB_VIEW_BACK_GROUND = "bg_color"

        const val RENDAVEL_IMMERSIVE = "rendavel_immersive"
        const val RENDAVEL_IMMERSIVE_STATUS_BAR_COLOR = "statusbar"

        // value of a URL flag parameter that turns it on
        private const val PARAM_DEFAULT_TRUE_VALUE = "1"

        private const val PARAM_DIVIDER = "&"
        private const val PARAM_START = "?"

        // marks the link as opened inside the app
        private const val RENDAVEL_LINK_TAG_IN = "inpalfish=1"

        private const val UM_KEY_INVITE_TEACHER = "Invite_Teacher"
    }
}
