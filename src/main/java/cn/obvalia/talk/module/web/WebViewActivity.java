/*
 * Shows a web page or inline HTML inside an activity and links the page to the app's navigation
 * bar, back handling and share flows. initData reads the intent extras, may hand a link that
 * carries only a route parameter to the page router, reads display flags from the URL query and
 * tags the URL. initViews then attaches this activity as the web view's listener and loads the
 * page according to the source type. The web view calls back here for title, progress, close, back
 * and share requests, and every share flow fills the single ShareHelper before sharing. onResume
 * applies the orientation and full-screen flags each time the activity comes to the front.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.WebUtils;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.weldalor.im.chat.MessageType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.common.dialogs.WeChatShareSelectDlg;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.chat.ChatEntry;
import cn.obvalia.talk.module.order.OrderEvent;
import cn.obvalia.talk.utils.analytics.AnalyticsHelper;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.share.ShareSocial;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.NetworkClient;
import com.obvalia.router.PageRouter;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.model.ActivityAction;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.utils.EventMessage;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套壳页面，原生WebView承载HybridApp，或者h5页面
 * 与js交互
 */
@Route(path = "/talk/web/webview")
public class WebViewActivity extends BaseActivity
        implements WebUtils.OnNavCloseListener, WebUtils.WebPageLoadingListener, RendaVelWebView.OnJsShareListener {
    /**
     * 页面是否是沉浸式
     */
    public static final String RENDAVEL_IMMERSIVE = "rendavel_immersive";

    /**
     * Intent extra key; initData defaults it to true, and only then is the tag parameter appended
     * to the loaded URL.
     */
    static final String K_MARK_IN_PALFHS = "in_rendavel";
    static final String K_OBJECT_TITLE = "title";
    static final String K_OBJECT_URL = "url";

    /**
     * Intent extra keys read in initData: a serialized card, serialized corner-button data, an int
     * source type (default 1001) and the POST body string.
     */
    static final String K_OBJECT_CARD = "card";
    static final String K_OBJECT_RIGHT_DATA = "right_data";
    static final String K_SOURCE_TYPE = "source_type";
    static final String K_POST_URL_PARAM = "post_param";
    /**
     * 带默认值1表示全屏，不带值或值不为1表示非全屏
     */
    public static final String RENDAVEL_FULLSCREEN = "rendavel_fullscreen";

    /**
     * 带默认值，h表示横屏显示
     */
    public static final String RENDAVEL_ORIENTATION = "rendavel_orientation";

    /**
     * 1 disable
     */
    public static final String DISABLE_BACK_ICON = "disable_back_icon";

    /**
     * Query pair appended to the URL when marking is on, the source type is not 1003 and WebUtils
     * does not exclude the URL.
     */
    private static final String RENDAVEL_LINK_TAG_IN = "inpalfish=1";

    private static final String PARAM_DIVIDER = "&";

    private static final String UTF8 = "UTF-8";

    private static final String PARAM_START = "?";

    /**
     * Value given to a query key that has no "="; it is also the value that switches the
     * fullscreen, back-icon and immersive flags on.
     */
    private static final String PARAM_DEFAULT_TRUE_VALUE = "1";

    /**
     * In the test environment the release hosts are rewritten to the test host. The route shortcut
     * is honoured only for the release and test hosts, not for the www host.
     */
    private static final String DOMAIN_RELEASE = "m.weldalor.com";

    private static final String DOMAIN_TEST = "test.weldalor.com";

    private static final String DOMAIN_W_RELEASE = "www.weldalor.com";

    public static final String WEB_VIEW_BACK_GROUND = "bg_color";

    private RendaVelWebView wvWebPage;
    private ProgressBar pBar;
    private ImageView imvClose;

    /**
     * The three flags stay false unless the URL query sets them. onResume applies them, not
     * initData.
     */
    private boolean bIsFullScreen = false;

    private boolean bIsHideCloseButton = false;

    private boolean bIsOrientationLandspace = false;

    /**
     * One helper serves every share flow, and each share call overwrites its content, type and
     * listener. It is created in getViews, which is why onBackPressed checks it for null.
     */
    private ShareHelper mViewShare;
    /**
     * Card from the intent; when it is non-null, hasShare is true and doShare can act.
     */
    private ChatEntry mCard;

    /**
     * Optional corner-button data: the icon resource and a URL opened in a new instance of this
     * activity.
     */
    private RightTopCornerClickData mData;

    private String mTitle;
    private String mUrl;

    /**
     * Read only by initViews: the body is used for source type 1002, and the type selects POST,
     * inline HTML or GET.
     */
    private String postUrlParams;

    private int sourceType;

    private DownloadTask mDownloadTask;

    private boolean bMarkInpalfish;

    /**
     * White unless a bg_color query value parses as a color.
     */
    private int mBackGroundColor;

    @Deprecated
    public static void open(Context context, String url) {
        // Deprecated overloads only build a WebViewOption and delegate.
        WebViewOption option = new WebViewOption(url);
        open(context, option);
    }

    @Deprecated
    public static void open(Context context, String url, RightTopCornerClickData data) {
        WebViewOption option = new WebViewOption(url);
        option.setRightTopCornerClickData(data);
        open(context, option);
    }

    @Deprecated
    public static void open(Context context, String title, String url, ChatEntry params) {
        WebViewOption option = new WebViewOption(url);
        // This overload turns marking off, so the tag parameter is not appended.
        option.setMarkRendaVel(false);
        option.setTitle(title);
        option.setRendaVelCard(params);
        open(context, option);
    }

    public static void open(@NonNull Context context, WebViewOption option) {
        open(context, option, -1);
    }

    /**
     * The result path is used only when the request code is non-negative and the context is an
     * Activity. The two-argument overload passes -1, so it always calls startActivity.
     */
    public static void open(@NonNull Context context, @NonNull WebViewOption option, int requestCode) {
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(option.getIntent(context), requestCode);
        } else {
            context.startActivity(option.getIntent(context));
        }
    }

    /**
     * Splits on "&" and URL-decodes each key and value as UTF-8. A pair without "=" maps to "1", a
     * repeated key keeps its last value, and a pair that fails to decode is skipped. Example:
     * "a=1&b&c=%20" gives {a=1, b=1, c=" "}; null gives an empty map.
     */
    private Map<String, String> splitQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null) {
            final String[] pairs = query.split(PARAM_DIVIDER);
            for (String pair : pairs) {
                try {
                    final int idx = pair.indexOf("=");
                    if (idx >= 0) {
                        final String key =
                                URLDecoder.decode(pair.substring(0, idx), UTF8);
                        final String value =
                                URLDecoder.decode(pair.substring(idx + 1), UTF8);
                        map.put(key, value);
                    } else {
                        map.put(URLDecoder.decode(pair, UTF8), PARAM_DEFAULT_TRUE_VALUE);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return map;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean initData() {
        mBackGroundColor = Color.WHITE;
        bMarkInpalfish = getIntent().getBooleanExtra(K_MARK_IN_PALFHS, true);
        mTitle = getIntent().getStringExtra(K_OBJECT_TITLE);
        mUrl = getIntent().getStringExtra(K_OBJECT_URL);
        mData = (RightTopCornerClickData) getIntent().getSerializableExtra(K_OBJECT_RIGHT_DATA);

        sourceType = getIntent().getIntExtra(K_SOURCE_TYPE, 1001);
        postUrlParams = getIntent().getStringExtra(K_POST_URL_PARAM);

        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }

        // String.replace swaps every occurrence of the first release host found; the www host is
        // checked only when the m host is absent.
        if (HttpClient.isTestEnv()) {
            if (mUrl.contains(DOMAIN_RELEASE)) {
                mUrl = mUrl.replace(DOMAIN_RELEASE, DOMAIN_TEST);
            } else if (mUrl.contains(DOMAIN_W_RELEASE)) {
                mUrl = mUrl.replace(DOMAIN_W_RELEASE, DOMAIN_TEST);
            }
        }

        // The query is everything after the first "?", so a fragment stays attached to the last
        // value.
        if (mUrl.contains(PARAM_START)) {
            Map<String, String> urlMap =
                    splitQuery(mUrl.substring(mUrl.indexOf(PARAM_START) + 1));
            if (urlMap.size() == 1 && urlMap.containsKey("route")) {
                Uri uri = Uri.parse(mUrl);
                String route = urlMap.get("route");
                if ((DOMAIN_RELEASE.equals(uri.getHost()) || DOMAIN_TEST.equals(uri.getHost()))
                        && PageRouter.getInstance().route(this, route)) {
                    return false;
                }
            }
            // A flag changes only when its key is present: "1" sets it to true and any other value
            // to false.
            if (urlMap.containsKey(RENDAVEL_FULLSCREEN)) {
                bIsFullScreen = PARAM_DEFAULT_TRUE_VALUE.equals(urlMap.get(RENDAVEL_FULLSCREEN));
            }
            if (urlMap.containsKey(DISABLE_BACK_ICON)) {
                bIsHideCloseButton = PARAM_DEFAULT_TRUE_VALUE.equals(urlMap.get(DISABLE_BACK_ICON));
            }
            if (urlMap.containsKey(RENDAVEL_ORIENTATION)) {
                bIsOrientationLandspace = "h".equals(urlMap.get(RENDAVEL_ORIENTATION));
            }
            if (urlMap.containsKey(WEB_VIEW_BACK_GROUND)) {
                // An unparsable color leaves the background white.
                try {
                    mBackGroundColor = Color.parseColor(urlMap.get(WEB_VIEW_BACK_GROUND));
                } catch (IllegalArgumentException ignored) {
                }
            }

            // Immersive mode is applied here, during initData, before any views are set up.
            if (urlMap.containsKey(RENDAVEL_IMMERSIVE)
                    && TextUtils.equals(PARAM_DEFAULT_TRUE_VALUE, urlMap.get(RENDAVEL_IMMERSIVE))) {
                StatusBarHelper.Companion.applyImmersive(this, false, true);
            }
        }

        if (bMarkInpalfish && sourceType != 1003 && !WebUtils.isExcludedUrl(mUrl)) {
            if (mUrl.contains(PARAM_START)) {
                mUrl = mUrl + PARAM_DIVIDER + RENDAVEL_LINK_TAG_IN;
            } else {
                mUrl = mUrl + PARAM_START + RENDAVEL_LINK_TAG_IN;
            }
        }

        mCard = (ChatEntry) getIntent().getSerializableExtra(K_OBJECT_CARD);

        return true;
    }

    @Override
    protected void getViews() {
        mViewShare = new ShareHelper(this);
        if (getMNavBar() != null) {
            // The title from the intent is shown at first; onReceivedTitle replaces it with the
            // page's own title.
            getMNavBar().setLeftText(mTitle);
        }
        wvWebPage = (RendaVelWebView) findViewById(R.id.wvWebPage);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        imvClose = (ImageView) findViewById(R.id.imvClose);
    }

    @Override
    protected void initViews() {
        // App type 3 keeps the close icon defined in the layout.
        if (AppController.appType() != 3) {
            imvClose.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.direct_broadcasting_close2));
        }
        if (getMNavBar() != null) {
            // A card takes precedence over corner data for the initial icon, and
            // setupNavigationBar below may replace both.
            if (mCard != null) {
                getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
            } else if (mData != null) {
                getMNavBar().setRightImageResource(mData.getResId());
            }
        }
        // The listeners are attached before loading so that early title, progress and share
        // callbacks reach this activity.
        wvWebPage.setOnNavCloseListener(this);
        wvWebPage.setOnJsShare(this);
        wvWebPage.setWebPageLoadingListener(this);
        setupNavigationBar();
        // 1002: post request, 1003: local html data, otherwise plain get
        switch (sourceType) {
            case 1002:
                // The POST body is the UTF-8 bytes of the post_param extra.
                byte[] postData = EncodingUtils.getBytes(postUrlParams, UTF8);
                wvWebPage.postUrl(mUrl, postData);
                break;
            case 1003:
                wvWebPage.loadData(mUrl, "text/html", "utf-8");
                break;
            default:
                wvWebPage.loadUrl(mUrl);
                break;
        }

        wvWebPage.setBackgroundColor(mBackGroundColor);
    }

    @Override
    public void onJsShareConfigured() {
        setupNavigationBar();
    }

    /**
     * Sets the text content at once, then builds a card from the page's parameters. Once the share
     * image loads, it fills the helper and, if a mini-program image URL is given, waits for that
     * image as well. It then shows the dialog for SocialType kAll, or shares straight to the
     * requested social type.
     */
    @Override
    public void onShare(@NonNull final WebViewShareParams param, Bitmap bitmap, final WXMiniProgramObject object,
                        String miniProgramImageUrl, final WebUtils.ShareListener shareListener,
                        final ShareHelper.ShareType shareType) {
        mViewShare.setShareContent(param.getTitle(),
                param.getDescription(),
                param.getUrl(),
                null,
                param.getAvatar());
        final ChatEntry card =
                new ChatEntry(param.getTitle(),
                        param.getTitle(),
                        param.getImageUrl(),
                        param.getUrl(),
                        param.getTitle(),
                        param.getRoute(),
                        param.getDescription(),
                        param.getAvatar());
        if (!TextUtils.isEmpty(param.getAction())) {
            try {
                // Invalid action JSON is only logged, and the card is shared without an action.
                card.setAction(new ActivityAction().parse(new JSONObject(param.getAction())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        card.setShowType(ChatEntry.ShowType.fromValue(param.getShowType()));
        final String title = param.getTitle();
        final String description = param.getDescription();
        final String url = param.getUrl();
        AppInstances.getImageLoader().loadImage(param.getImageUrl(), (success, bitmap1, fileUrl) -> {
            mViewShare.setShareType(shareType);
            mViewShare.setImageFile(AppInstances.getImageLoader().getCachedPath(param.getImageUrl()));
            mViewShare.setShareContent(title, description, url, bitmap1, param.getImageUrl());
            mViewShare.setRendaVelContent(new ShareContent(MessageType.kRendaVelCard, card.toJson().toString()));
            mViewShare.setShareListener(shareListener);
            // The mini-program bitmap must be set before sharing, so sharing waits inside the
            // second image callback.
            if (!TextUtils.isEmpty(miniProgramImageUrl)) {
                AppInstances.getImageLoader().loadImage(miniProgramImageUrl, (success1, bitmap11, s) -> {
                    mViewShare.setMiniProgram(object, bitmap11);
                    if (param.getSocialType() == ShareSocial.SocialType.kAll) {
                        // The dialog title is the title from the intent, not the page title
                        // reported later.
                        mViewShare.showShareDialog(mTitle, param.getShowRendaVel(), WebViewActivity.this::onShareItemSelected);
                    } else {
                        mViewShare.shareTo(param.getSocialType());
                    }
                });
            } else if (param.getSocialType() == ShareSocial.SocialType.kAll) {
                mViewShare.showShareDialog(mTitle, param.getShowRendaVel(), WebViewActivity.this::onShareItemSelected);
            } else {
                mViewShare.shareTo(param.getSocialType());
            }
        });
    }

    @Override
    public void onShareToWeChat(String title, String description, String imageUrl,
                                String action, String url, ShareHelper.ShareType shareType,
                                final WebUtils.ShareListener listener) {
        mViewShare.setShareType(shareType);
        mViewShare.setShareListener(listener);
        mViewShare.setShareContent(title, description, url, null, imageUrl);
        // The image loads asynchronously and only updates the helper; the selection dialog below
        // opens without waiting for it.
        AppInstances.getImageLoader().loadImage(imageUrl, (success, bitmap, fileUrl) -> {
            mViewShare.setImageFile(AppInstances.getImageLoader().getCachedPath(imageUrl));
            mViewShare
                    .setShareContent(title, description, url, bitmap, imageUrl);
        });

        cn.obvalia.talk.common.dialogs.WeChatShareSelectDlg.Companion.show(this, selectedItemIndex -> {
            // Indices 0 and 1 share to the two social types; every other index does nothing.
            switch (selectedItemIndex) {
                case 0:
                    mViewShare.shareTo(ShareSocial.SocialType.kWeiXin);
                    break;
                case 1:
                    mViewShare.shareTo(ShareSocial.SocialType.kWeiXinCircle);
                    break;
                case 2:
                case 3:
                default:
                    break;
            }
        });
    }

    @Override
    public void onReceivedTitle(String title) {
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(title);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // At 100 the bar is hidden; any other value shows it and sets that progress.
        if (100 == newProgress) {
            pBar.setVisibility(View.GONE);
        } else {
            pBar.setVisibility(View.VISIBLE);
            pBar.setProgress(newProgress);
        }
    }

    /**
     * Chooses the right-side icons from two inputs. With share and corner data, the share icon
     * goes in the first slot and the corner icon in the second. With only corner data, its icon
     * takes the first slot. With only share, the share icon takes the first slot. With neither,
     * nothing changes. It runs from initViews and again when the page configures sharing.
     */
    private void setupNavigationBar() {
        if (getMNavBar() != null) {
            ImageView leftIcon = (ImageView) findViewById(R.id.ivRight);
            ImageView rightIcon = (ImageView) findViewById(R.id.ivRight2);

            if (hasShare() && mData != null) {
                // Clears the nav bar's own right-side click listener so that the two image views
                // handle clicks themselves.
                getMNavBar().setOnRightViewClickListener(null);
                getMNavBar().setRightImages(R.mipmap.img_navbar_share, mData.getResId());
                leftIcon.setOnClickListener(v -> {
                    AutoClickHelper.trackClick(v);
                    // doShare acts only when a card was passed in the intent.
                    if (wvWebPage.canShare()) {
                        doShare();
                    }
                });
                rightIcon.setOnClickListener(v -> {
                    AutoClickHelper.trackClick(v);
                    WebViewActivity.open(this, new WebViewOption(mData.getUrl()));
                });
            } else if (!hasShare() && mData != null) {
                getMNavBar().setRightImages(mData.getResId(), 0);
                leftIcon.setOnClickListener(v -> {
                    AutoClickHelper.trackClick(v);
                    WebViewActivity.open(this, new WebViewOption(mData.getUrl()));
                });
            } else if (hasShare()) {
                getMNavBar().setRightImages(R.mipmap.img_navbar_share, 0);
                leftIcon.setOnClickListener(v -> {
                    AutoClickHelper.trackClick(v);
                    if (wvWebPage.canShare()) {
                        doShare();
                    }
                });
            }
        }
    }

    private boolean hasShare() {
        // True when the page set share data through JS or a card was passed in the intent. The
        // null check covers calls made before the web view is found.
        return (wvWebPage != null && wvWebPage.hasJsSetShare()) || mCard != null;
    }

    @Override
    protected void registerListeners() {
        // The close button finishes the activity directly and ignores the web history.
        imvClose.setOnClickListener(view -> {
            AutoClickHelper.trackClick(view);
            finish();
        });
    }

    @Override
    public void onNavClose() {
        finish();
    }

    @Override
    public void onNavBack() {
        // Goes back in the web history first. Otherwise it calls the base back handling, which
        // skips this class's share-helper and dialog checks.
        if (wvWebPage.canGoBack()) {
            wvWebPage.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Order: the share helper may consume the press, then the web view's own handler, then the
        // web history, then dismissing the share-select dialog, and only then the base class.
        if (mViewShare == null || !mViewShare.handleBackPressed(this)) {
            if (wvWebPage.onBackPressed()) {
                return;
            }
            if (wvWebPage.canGoBack()) {
                wvWebPage.goBack();
            } else {
                if (WeChatShareSelectDlg.Companion.dismissIfShowing(this)) {
                    return;
                }
                super.onBackPressed();
            }
        }
    }

    private String getSharedPictureTempPath() {
        // A fixed file name, so each download overwrites the previous picture.
        return AppInstances.getPathManager().getTempDir() + "web_shared_bitmap.png";
    }

    private void doShare() {
        // Only a card can be shared here. After the user picks a dialog item, a progress dialog is
        // shown while the card image downloads to the temp file.
        if (mCard != null) {
            mViewShare.setShareInfo(mCard.getTitle(), mCard.getDescription(), mCard.getUrl(),
                    null, mCard.getImageUrl(), true);
            mViewShare.setRendaVelContent(new ShareContent(MessageType.kRendaVelCard, mCard.toJson().toString()));

            mViewShare.showShareDialog(getString(R.string.share), true, item -> {
                NetworkClient networkClient = AppInstances.getNetworkClient();
                ProgressDialog.show(this);

                mDownloadTask = new DownloadTask(mCard.getImageUrl(), networkClient, getSharedPictureTempPath(), null, false, false, response -> {
                    ProgressDialog.dismiss(this);
                    if (response.result.success) {
                        // The bitmap is decoded only if the download succeeded, but the chosen
                        // item is forwarded either way.
                        mViewShare.setShareBitmap(BitmapFactory.decodeFile(getSharedPictureTempPath()));
                    }
                    onShareItemSelected(item);
                });
                mDownloadTask.start();
            });
        }
    }

    private void onShareItemSelected(int item) {
        // Forwards the item to the helper first. Analytics events are recorded only for the invite
        // page URL, grouped by the item numbers the share dialog produces.
        mViewShare.onEditItemSelected(item);
        if (mUrl.contains("/teacher/mobile/invite/invite_friend.html")) {
            switch (item) {
                case 1:
                case 2:
                    AnalyticsHelper.onEvent(this, "Invite_Teacher", "微信邀请老师");
                    break;
                case 3:
                    AnalyticsHelper.onEvent(this, "Invite_Teacher", "微博邀请老师");
                    break;
                case 4:
                case 5:
                    AnalyticsHelper.onEvent(this, "Invite_Teacher", "QQ邀请老师");
                    break;
                case 9:
                case 10:
                    AnalyticsHelper.onEvent(this, "Invite_Teacher", "Facebook邀请老师");
                    break;
                case 8:
                    AnalyticsHelper.onEvent(this, "Invite_Teacher", "Twitter邀请老师");
                    break;
                case 6:
                    AnalyticsHelper.onEvent(this, "Invite_Teacher", "复制邀请链接");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is cleared and released before the base teardown.
        if (wvWebPage != null) {
            wvWebPage.clear();
            wvWebPage = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.wvWebPage.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The orientation and full-screen state are reapplied on every resume.
        if (bIsOrientationLandspace) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (bIsFullScreen) {
            if (getMNavBar() != null) {
                getMNavBar().setVisibility(View.GONE);
            }
            // The close button can appear only in full-screen mode, and only when the URL is not
            // excluded and the back icon is not disabled.
            if (WebUtils.isExcludedUrl(mUrl) || bIsHideCloseButton) {
                imvClose.setVisibility(View.GONE);
            } else {
                imvClose.setVisibility(View.VISIBLE);
            }
        } else {
            if (getMNavBar() != null) {
                getMNavBar().setVisibility(View.VISIBLE);
            }
            // Without full screen, the nav bar provides navigation and the close button stays
            // hidden.
            imvClose.setVisibility(View.GONE);
        }
        this.wvWebPage.onResume();
    }

    public void reloadUrl() {
        this.wvWebPage.reload();
    }

    /**
     * Reloads only when the top activity is an instance of this class, which includes its
     * landscape subclass; otherwise it does nothing.
     */
    public static void refresh() {
        if (BaseActivity2.Companion.getTopActivity() instanceof WebViewActivity) {
            ((WebViewActivity) BaseActivity2.Companion.getTopActivity()).reloadUrl();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the web view so that requests started by the page receive their
        // answers.
        this.wvWebPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(@NotNull EventMessage event) {
        // Only the kShareStar order event reloads the page; all other events are ignored.
        if (OrderEvent.kShareStar == event.getEventType()) {
            this.wvWebPage.reload();
        }
    }

    /**
     * Serializable so that it can travel as an intent extra, which initData reads back with
     * getSerializableExtra.
     */
    public static class RightTopCornerClickData implements Serializable {
        private int resId;
        private String url;

        public RightTopCornerClickData(int resId, String url) {
            this.resId = resId;
            this.url = url;
        }

        int getResId() {
            return resId;
        }

        public String getUrl() {
            return url;
        }
    }
}
