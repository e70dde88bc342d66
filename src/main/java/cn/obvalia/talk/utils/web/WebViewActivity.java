/*
 * Shows a web page inside the app and ties it to sharing and navigation-bar buttons. The static
 * open overloads pack a title, a url and optionally a banner, share card or top-right button into
 * Intent extras. initData reads the extras back and takes display options from the url query, and
 * initViews wires the web view callbacks and loads the page. setupNavigationBar picks the
 * right-hand buttons from whether sharing is available, and it runs again when the page's script
 * configures sharing. Back presses close an open share panel first and then walk the web history.
 */
package cn.obvalia.talk.utils.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.cydevex.image.ImageLoader;
import cn.cydevex.net.DownloadStorage;
import cn.cydevex.net.DownloadTask;
import cn.cydevex.net.HttpTask;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.weldalor.im.share.ShareExtraKey;
import cn.obvalia.talk.R;
import cn.obvalia.talk.app.Account;
import cn.obvalia.talk.app.AppChannel;
import cn.obvalia.talk.app.LinkHandler;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.message.chat.ChatActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.banner.model.Banner;
import cn.obvalia.talk.utils.share.ShareExtra;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareListeners;
import cn.obvalia.talk.utils.share.ShareLogo;
import cn.obvalia.talk.utils.share.SharePlatform;
import cn.obvalia.talk.utils.share.card.BannerCard;
import cn.obvalia.talk.utils.share.card.ShareCard;

import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a RendaVelWebView page. Intent extras pick the title, the url, an optional banner or share
 * card, and an optional extra top-right button. Query options in the url can switch on full
 * screen, landscape orientation and the page background colour.
 */
public class WebViewActivity extends BaseActivity implements RendaVelWebView.OnJsShareListener,
        RendaVelWebView.OnNavCloseListener,  RendaVelWebView.OnWebPageLoadListener {
    /**
     * Intent extra keys shared by the open overloads and initData; the right_data extra carries a
     * Serializable RightTopCornerClickData.
     */
    private static final String kObjectBanner = "banner";
    private static final String kObjectCard = "card";
    private static final String kObjectTitle = "title";
    private static final String kObjectUrl = "url";
    private static final String kObjectRightData = "right_data";

    /**
     * The in_rendavel extra is a boolean flag; when it is true, initData appends the inpalfish=1
     * tag to the page url.
     */
    private static final String kMarkInPalfhs = "in_rendavel";
    private static final String kRendavelLinkTagIn = "inpalfish=1";
    private static final String kRendavelLinkTagOut = "inpalfish=0";

    /**
     * Query parameter names that initData looks for in the page url to set full screen, landscape
     * orientation and background colour.
     */
    private static final String kRendaVelFullScreen = "rendavel_fullscreen";
    private static final String kRendaVelOrientation = "rendavel_orientation";
    private static final String kWebViewBackGround = "bg_color";

    /**
     * Goes through the boolean overload with marking on, an empty title, no banner and request
     * code -1, so it ends in a plain startActivity.
     */
    public static void open(Context context, String url) {
        open(context, url, true);
    }

    /**
     * Always sets the in-app mark and carries no banner or card, so a share icon appears only if
     * the page script later configures sharing.
     */
    public static void open(Context context, String url, RightTopCornerClickData
            data) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(kObjectTitle, "");
        intent.putExtra(kObjectUrl, url);
        intent.putExtra(kObjectRightData, data);
        intent.putExtra(kMarkInPalfhs, true);
        context.startActivity(intent);
    }

    public static void open(Context context, String url, boolean markInPalfach) {
        // The -1 request code makes the six-argument overload use startActivity rather than
        // startActivityForResult.
        open(context, "", url, null, -1, markInPalfach);
    }

    public static void open(Context context, String title, String url, Banner banner) {
        open(context, title, url, banner, -1);
    }

    public static void open(Context context, String title, String url, ShareCard card) {
        // No in_rendavel extra is put here, so initData falls back to its default of true and the
        // url is still tagged.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(kObjectTitle, title);
        intent.putExtra(kObjectUrl, url);
        intent.putExtra(kObjectCard, card);
        context.startActivity(intent);
    }

    public static void open(Context context, String title, String url, Banner banner, int
            requestCode) {
        open(context, title, url, banner, requestCode, true);
    }

    public static void open(Context context, String title, String url, Banner banner, int
            requestCode, boolean markInPalfach) {
        // Every other banner overload ends here.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(kObjectTitle, title);
        intent.putExtra(kObjectUrl, url);
        intent.putExtra(kObjectBanner, banner);
        intent.putExtra(kMarkInPalfhs, markInPalfach);

        // a result is only requested when a request code is given and the caller is an activity
        if (requestCode < 0 || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Views and data filled by initData and getViews; mViewShare is created in getViews and used
     * by both share paths.
     */
    private RendaVelWebView wvWebPage;
    private ProgressBar pBar;
    private ShareHelper mViewShare;
    private Banner mBanner;
    private ShareCard mCard;
    private String mTitle;
    private String mUrl;
    private ImageView imvClose;
    private Button btnSystemUser;

    /**
     * Set from the url query in initData and applied on every onResume.
     */
    private boolean bIsFullScreen = false;
    private boolean bIsOrientationLandspace = false;
    private boolean bMarkInpalfish;

    private RightTopCornerClickData mData;

    /**
     * Starts as white in initData and is replaced only by a bg_color value that Color.parseColor
     * accepts.
     */
    private int mBackGroundColor;

    /**
     * Serializable so it can travel as an Intent extra. resId is the icon shown in the navigation
     * bar, and tapping that icon opens url in a new WebViewActivity.
     */
    public static class RightTopCornerClickData implements Serializable{
        private int resId;
        private String url;

        public RightTopCornerClickData(int resId, String url) {
            this.resId = resId;
            this.url = url;
        }

        public int getResId() {
            return resId;
        }

        public String getUrl() {
            return url;
        }
    }

    // decodes a url query into key/value pairs; a key without a value maps to "1"
    private Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        // Each pair is split at its first '=', so "a=b=c" gives key "a" and value "b=c". Because
        // of the LinkedHashMap a repeated key keeps its last value, and "x=1&y" yields {x: "1", y:
        // "1"}.
        Map<String, String> query_pairs = new LinkedHashMap<>();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                if (idx >= 0) {
                    query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                            URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                } else {
                    query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "1");
                }
            }
        }
        return query_pairs;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    /**
     * Local file urls are left without the in-app tag, and in full screen they also hide the close
     * button.
     */
    private boolean isAssetHtml(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("file:///");
    }

    @Override
    protected boolean initData() {
        // Returns false when the url is empty, before the banner and card extras are read.
        mBackGroundColor = Color.WHITE;
        bMarkInpalfish = getIntent().getBooleanExtra(kMarkInPalfhs, true);
        mTitle = getIntent().getStringExtra(kObjectTitle);
        mUrl = getIntent().getStringExtra(kObjectUrl);
        mData = (RightTopCornerClickData) getIntent().getSerializableExtra(kObjectRightData);
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }

        // Only the part after the first '?' is parsed, so a percent-encoded colour such as
        // "bg_color=%23ff0000" decodes to "#ff0000" before parsing.
        if (mUrl.contains("?")) {
            try {
                Map<String, String> queryMap = splitQuery(mUrl.substring(mUrl.indexOf('?') + 1));
                if (queryMap.containsKey(kRendaVelFullScreen)) {
                    // Only the exact value "1" turns full screen on, for example
                    // "rendavel_fullscreen=1". A bare "rendavel_fullscreen" with no value also
                    // counts, because splitQuery maps it to "1".
                    bIsFullScreen = queryMap.get(kRendaVelFullScreen).trim().equals("1");
                }

                if (queryMap.containsKey(kRendaVelOrientation)) {
                    // Only the value "h" selects landscape; any other value, such as "v", leaves
                    // portrait handling unchanged.
                    bIsOrientationLandspace = queryMap.get(kRendaVelOrientation).trim().equals("h");
                }

                if (queryMap.containsKey(kWebViewBackGround)) {
                    try {
                        // A bad colour string such as "red1" throws, and the catch keeps the white
                        // default.
                        mBackGroundColor = Color.parseColor(queryMap.get(kWebViewBackGround));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // tag the page url so the page knows it runs inside the app
        if (bMarkInpalfish && !isAssetHtml(mUrl)) {
            if (mUrl.contains("?")) {
                mUrl += "&";
                mUrl += kRendavelLinkTagIn;
            } else {
                mUrl += "?";
                mUrl += kRendavelLinkTagIn;
            }
        }

        // Banner and card are independent extras; when both are present, doShare uses the banner.
        mBanner = (Banner) getIntent().getSerializableExtra(kObjectBanner);
        mCard = (ShareCard) getIntent().getSerializableExtra(kObjectCard);
        return true;
    }

    @Override
    protected void getViews() {
        // The share helper must exist before initViews and the web view callbacks run, because
        // both share paths use it.
        mViewShare = new ShareHelper(this);

        getMNavBar().setLeftText(mTitle);
        wvWebPage = (RendaVelWebView) findViewById(R.id.wvWebPage);
        pBar = (ProgressBar) findViewById(R.id.pBar);
        btnSystemUser = (Button) findViewById(R.id.btnSystemUser);
        imvClose = (ImageView) findViewById(R.id.imvClose);
    }

    @Override
    protected void initViews() {
        // For channel 3 the close button keeps the drawable from the layout.
        if (AppChannel.getChannel() != 3) {
            imvClose.setImageDrawable(ContextCompat.getDrawable(this, R.drawable
                    .direct_broadcasting_close2));
        }

        // Initial right icon: the share icon when a banner or card was passed, otherwise the
        // right-data icon. setupNavigationBar may replace it shortly after.
        if (mBanner != null || mCard != null) {
            getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
        } else if (mData != null) {
            getMNavBar().setRightImageResource(mData.getResId());
        }

        if (mBanner != null) {
            // A banner of type 1 gets a sign-up button labelled with its link title, or with the
            // banner's button text when it has no link.
            if (mBanner.getType() == 1) {
                btnSystemUser.setVisibility(View.VISIBLE);
                if (mBanner.getLink() != null) {
                    btnSystemUser.setText(mBanner.getLink().getTitle());
                } else {
                    btnSystemUser.setText(mBanner.getButtonText());
                }
                btnSystemUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.track(WebViewActivity.this, "banner",
                                "点击立即报名");
                        // fall back to a chat when the banner link can't be handled
                        if (null == mBanner.getLink()) {
                            ChatActivity.start(WebViewActivity.this,
                                    Account.getCurrentUser().getUserId());
                        } else {
                            if (!LinkHandler.handleLink(WebViewActivity.this, mBanner.getLink())) {
                                ChatActivity.start(WebViewActivity.this,
                                        Account.getCurrentUser().getUserId());
                            }
                        }
                    }
                });
            }
        }

        // The listeners are attached before loadUrl so that title, progress and share callbacks
        // from the first load reach this activity.
        wvWebPage.setOnNavCloseListener(this);
        wvWebPage.setOnJsShare(this);
        wvWebPage.setWebPageLoadingListener(this);

        // Before the page loads, hasShare is normally true only through a banner or card;
        // onJsShareConfigured calls this again once the page's script sets up sharing.
        setupNavigationBar();

        wvWebPage.loadUrl(mUrl);

        // The background colour comes from the bg_color query value, or white.
        wvWebPage.setBackgroundColor(mBackGroundColor);
    }

    @Override
    public void onNavClose() {
        // The web view asks to close the page, and the activity finishes.
        finish();
    }

    @Override
    public void onJsShareConfigured() {
        // The page has configured sharing, so the buttons are rebuilt and the share icon can now
        // appear.
        setupNavigationBar();
    }

    @Override
    public void onShare(final String extra, final String imageUrl, int cardType, final String
            title, final String subTitle, final String description, final String shareUrl, Bitmap
                                defaultBitmap, final String shareKey, final boolean showRendavel,
                        final WXMiniProgramObject miniProgramObj, final String miniHumbUrl,
                        final ShareListeners.ShareListener listener, final SharePlatform
                                .ShareChannel type, final ShareHelper.MediaType mediaType) {

        // Provisional share info with no bitmap; it is replaced once the share image has loaded.
        mViewShare.setShareInfo(title, description, shareUrl, null, shareKey);

        final ShareCard card = new ShareCard(title, title, imageUrl, shareUrl, title, subTitle,
                description, shareKey);
        // A malformed extra JSON is only logged, and the card is shared without the parsed link.
        if (!TextUtils.isEmpty(extra)) {
            try {
                card.setExtra(new LinkHandler().parse(new JSONObject(extra)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        card.setCardType(ShareCard.CardType.fromValue(cardType));

        // the share panel is shown only after the share image (and mini program image) is loaded
        Account.getImageLoader().loadImage(imageUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bmp, String url) {

                mViewShare.setMediaType(mediaType);
                mViewShare.setThumbnail(Account.getImageLoader().getCachedBitmap(imageUrl));
                mViewShare.setShareInfo(title, description, shareUrl, bmp, imageUrl);
                mViewShare.addExtra(new ShareExtra(ShareExtraKey.kRendaVelCard, card.toJson()
                        .toString()));
                mViewShare.setShareListener(listener);

                if(!TextUtils.isEmpty(miniHumbUrl)) {
                    Account.getImageLoader().loadImage(miniHumbUrl, new ImageLoader
                            .ImageLoadListener() {
                        @Override
                        public void onLoadComplete(boolean success, Bitmap bmp, String url) {
                            mViewShare.setMiniProgram(miniProgramObj, bmp);
                            if (type == SharePlatform.ShareChannel.kAll) {
                                mViewShare.shareAll(mTitle, showRendavel);
                            } else {
                                mViewShare.share(type);
                            }
                        }
                    });
                } else {
                    if (type == SharePlatform.ShareChannel.kAll) {
                        mViewShare.shareAll(mTitle, showRendavel);
                    } else {
                        mViewShare.share(type);
                    }
                }
            }
        });
    }

    @Override
    public void onReceivedTitle(String title) {
        getMNavBar().setLeftText(title);
    }

    @Override
    public void onProgressChanged(int progress) {
        // At 100 the bar is hidden; any lower value shows it with that progress.
        if (100 == progress) {
            pBar.setVisibility(View.GONE);
        } else {
            pBar.setVisibility(View.VISIBLE);
            pBar.setProgress(progress);
        }
    }

    /**
     * Three layouts: share plus right data puts share on ivRight and the data icon on ivRight2;
     * right data alone puts its icon on ivRight; share alone puts the share icon on ivRight. With
     * neither, the bar is left as it is. A share tap first lets the page share, and falls back to
     * the banner or card share when the web view returns false.
     */
    private void setupNavigationBar() {
        ImageView imvRight1 = (ImageView)findViewById(R.id.ivRight);
        ImageView imvRight2 = (ImageView)findViewById(R.id.ivRight2);

        if (hasShare() && mData != null) {
            // Only this branch clears the bar's own right-click listener before setting the
            // per-image listeners.
            getMNavBar().setOnRightViewClickListener(null);
            getMNavBar().setRightImageResources(R.mipmap.img_navbar_share, mData.getResId());

            imvRight1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!wvWebPage.doShare()) {
                        doShare();
                    }
                }
            });

            imvRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.open(WebViewActivity.this,
                            mData.getUrl());
                }
            });
        } else if (!hasShare() && mData != null) {
            getMNavBar().setRightImageResources(mData.getResId(), 0);

            imvRight1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.open(WebViewActivity.this,
                            mData.getUrl());
                }
            });
        } else if (hasShare()) {
            getMNavBar().setRightImageResources(R.mipmap.img_navbar_share, 0);

            imvRight1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!wvWebPage.doShare()) {
                        doShare();
                    }
                }
            });
        }
    }

    private boolean hasShare() {
        // && binds tighter than ||, so this reads (web view present and its script configured
        // sharing) or banner or card. The null check matters once onDestroy has cleared the web
        // view.
        return wvWebPage != null && wvWebPage.hasJsSetShare() || mBanner != null || mCard != null;
    }

    @Override
    protected void registerListeners() {
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open share panel absorbs the back press. Otherwise, when the web view allows leaving
        // by back, it steps back through history and finishes only when there is none; when it
        // does not allow this, the press does nothing.
        if (mViewShare != null && mViewShare.hideIfShowing(this)) {
            return;
        }

        if (wvWebPage.canExitByGoBack()) {
            if (wvWebPage.canGoBack()) {
                wvWebPage.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same order as onBackPressed. Returning true consumes the key, and only an empty history
        // hands the key to the default handling, which closes the page.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mViewShare != null && mViewShare.hideIfShowing(WebViewActivity.this)) {
                return true;
            }

            if (wvWebPage.canExitByGoBack()) {
                if (wvWebPage.canGoBack()) {
                    wvWebPage.goBack();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Holds the card-image download started from the share sheet.
     */
    private DownloadTask mDownloadTask;

    /**
     * A fixed file name, so each card share overwrites the previous downloaded image.
     */
    private String getSharedPictureTempPath() {
        return Account.getStorage().getPath() + "web_shared_bitmap.png";
    }

    private void doShare() {
        // Banner share uses the app logo as its image and falls back to the activity title when
        // the banner has no title. If BannerCard.from returns null, no banner extra is added and
        // false is passed to shareAll.
        if (mBanner != null) {
            mViewShare.setShareInfo(TextUtils.isEmpty(mBanner.getTitle()) ? mTitle : mBanner.getTitle(),
                    mBanner.getDescription(), mUrl, BitmapFactory.decodeResource(getResources(),
                            AppChannel.getInstance().getLogoResId()), ShareLogo.kShareLogoUrl
                            .getUrl(), true);
            BannerCard card = BannerCard.from(mBanner);
            boolean bmp = true;
            if (card != null) {
                mViewShare.addExtra(new ShareExtra(ShareExtraKey.kShareBanner,
                        card.toJson().toString()));
            } else {
                bmp = false;
            }

            mViewShare.shareAll(mTitle, bmp);
            EventTracker.track(this, "banner", "点击分享所有渠道");
        } else if (mCard != null) {
            // Card share: after a channel is picked, the card image is downloaded to the temp
            // path, and the chosen tag is forwarded to the share helper only once that file can be
            // decoded.
            mViewShare.setShareInfo(mCard.getTitle(), mCard.getDescription(), mCard.getUrl(),
                    null, mCard.getImageUrl(), true);

            mViewShare.addExtra(new ShareExtra(ShareExtraKey.kRendaVelCard, mCard.toJson().toString
                    ()));
            // the card image is downloaded first, then shared to the selected channel
            mViewShare.showEditSheet(getString(R.string.share), true, new XCEditSheet
                    .OnEditItemSelectedListener() {
                @Override
                public void onEditItemSelected(final int tag) {
                    DownloadStorage storage = Account.getDownloadStorage();
                    DialogUtil.showLoading(WebViewActivity.this);
                    mDownloadTask = new DownloadTask(mCard.getImageUrl(), storage,
                            getSharedPictureTempPath(), null, false, false, new HttpTask
                            .OnTaskFinishListener() {
                        @Override
                        public void onTaskFinish(HttpTask task) {
                            // The loading dialog is always dismissed. The share is carried out
                            // only when the download succeeds.
                            DialogUtil.dismissLoading(WebViewActivity.this);
                            if (task.result.success) {
                                mViewShare.setShareBitmap(BitmapFactory.decodeFile
                                        (getSharedPictureTempPath()));
                                mViewShare.onEditItemSelected(tag);
                            }
                        }
                    });
                    mDownloadTask.start();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is cleared and nulled here, which is why hasShare checks it for null.
        if (wvWebPage != null) {
            wvWebPage.clear();
            wvWebPage = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forwards the pause to the web view, which must still exist at this point in the
        // lifecycle.
        wvWebPage.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Orientation and full screen are reapplied on every resume. Full screen hides the
        // navigation bar and shows the close button only for non-file urls; otherwise the close
        // button stays hidden.
        if (bIsOrientationLandspace) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (bIsFullScreen) {
            getMNavBar().setVisibility(View.GONE);
            if (isAssetHtml(mUrl)) {
                imvClose.setVisibility(View.GONE);
            } else {
                imvClose.setVisibility(View.VISIBLE);
            }
        } else {
            getMNavBar().setVisibility(View.VISIBLE);
            imvClose.setVisibility(View.GONE);
        }

        wvWebPage.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the web view after the base class has handled them.
        wvWebPage.onActivityResult(requestCode, resultCode, data);
    }
}
