/*
 * Hosts a web page inside a fragment. initData reads the URL and options from the arguments,
 * rewrites the URL, and may hand it to the native router instead of loading it. getViews binds the
 * views, and initViews then loads the page by GET, by POST or as inline HTML, depending on
 * sourceType. The web view calls back into this fragment for closing, load progress and
 * page-driven sharing. Sharing fills the one ShareHelper and then either shows a channel chooser
 * or shares straight to one channel. Visibility and lifecycle callbacks pause and resume the web
 * view, and event-bus messages reload it.
 */
package cn.obvalia.talk.module.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.MessageType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.common.dialogs.WeChatShareSelectDlg;
import cn.obvalia.talk.module.homepage.HomePageEventType;
import cn.obvalia.talk.module.message.model.ChatEntry;
import cn.obvalia.talk.module.order.OrderEvent;
import cn.obvalia.talk.utils.AnalyticsHelper;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.router.PageRouter;
import com.obvalia.social.SocialConfig;
import com.obvalia.talk.baseui.fragment.BaseFragment;
import com.obvalia.talk.baseui.model.ActivityAction;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.utils.EventMessage;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/talk/module/web/fragment/palfishwebview")
public class RendaVelWebViewFragment extends BaseFragment implements WebBridge.OnNavCloseListener,
        WebBridge.WebPageLoadingListener, RendaVelWebView.OnJsShareListener {
    /**
     * Argument keys read by initData. When the K_MARK_IN_PALFHS key is absent it defaults to true,
     * so the marker parameter is added unless a caller turns it off.
     */
    static final String K_MARK_IN_PALFHS = "in_rendavel";
    static final String AND_MARK = "&";
    static final String QUESTION_MARK = "?";
    static final String K_OBJECT_URL = "url";
    static final String K_OBJECT_TITLE = "title";
    static final String K_OBJECT_CARD = "card";
    static final String K_OBJECT_RIGHT_DATA = "right_data";
    /**
     * These two are query parameter names in the page URL itself, not argument keys. bg_color
     * takes any string Color.parseColor accepts, and rendavel_immersive=1 turns on an immersive
     * status bar.
     */
    public static final String WEB_VIEW_BACK_GROUND = "bg_color";
    public static final String RENDAVEL_IMMERSIVE = "rendavel_immersive";
    static final String K_SOURCE_TYPE = "source_type";
    static final String K_POST_URL_PARAM = "post_param";
    /**
     * Stored as the value of a query key given without '=', and required as the exact value that
     * enables the immersive flag.
     */
    static final String NUMBER_ONE = "1";
    private RendaVelWebView wvWebPage;
    private ProgressBar pBar;
    private ChatEntry mCard;
    private ImageView imvClose;
    private String mTitle;
    private int mBackGroundColor;
    private boolean bMarkInpalfish;
    private String mUrl;
    private ShareHelper mViewShare;
    /**
     * 1001 (the default) loads mUrl with GET, 1002 POSTs postUrlParams to it, and 1003 treats mUrl
     * as HTML markup rather than an address.
     */
    private int sourceType;
    private String postUrlParams;
    private WebViewActivity.RightTopCornerClickData mData;
    private DownloadTask mDownloadTask;
    /**
     * Kept as a single key=value pair so initData can join it to the URL with either ? or &.
     */
    private static final String RENDAVEL_LINK_TAG_IN = "inpalfish=1";

    /**
     * Splits a raw query into decoded pairs and keeps their order: first on '&', then at the first
     * '='. For example "a=1&b=x=y&c" gives a→1, b→x=y and c→1. A repeated key keeps its last
     * value, and null input gives an empty map. A pair that fails URL decoding is dropped without
     * any notice.
     */
    private Map<String, String> splitQuery(String query) {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        String[] pairs = null;
        if (null != query) {
            pairs = query.split(AND_MARK);
        }
        if (null != pairs) {
            for (String pair : pairs) {
                try {
                    int idx = pair.indexOf("=");
                    if (idx >= 0) {
                        queryPairs.put(URLDecoder.decode(pair.substring(0, idx), StandardCharsets.UTF_8.toString()),
                                URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8.toString()));
                    } else {
                        queryPairs.put(URLDecoder.decode(pair, StandardCharsets.UTF_8.toString()), NUMBER_ONE);
                    }
                } catch (Exception e) {
                }
            }
        }

        return queryPairs;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_webview;
    }

    /**
     * Returns false when there is nothing to load here: either no URL, or a URL the native router
     * took over. On success mUrl holds the final address (or the markup for 1003), and the
     * background color and status-bar mode are set.
     */
    @Override
    protected boolean initData() {
        mBackGroundColor = Color.WHITE;
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Missing arguments leave mUrl null, so the empty check below returns false before
            // anything else runs.
            bMarkInpalfish = bundle.getBoolean(K_MARK_IN_PALFHS, true);
            mTitle = bundle.getString(K_OBJECT_TITLE);
            mUrl = bundle.getString(K_OBJECT_URL);
            mData = (WebViewActivity.RightTopCornerClickData) bundle.getSerializable(K_OBJECT_RIGHT_DATA);
            sourceType = bundle.getInt(K_SOURCE_TYPE, 1001);
            postUrlParams = bundle.getString(K_POST_URL_PARAM);

        }

        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }

        if (sourceType != 1003 && HttpClient.isTestEnvironment()) {
            if (mUrl.contains("m.myapp.example")) {
                mUrl = mUrl.replace("m.myapp.example", "test.myapp.example");
            } else if (mUrl.contains("www.myapp.example")) {
                mUrl = mUrl.replace("www.myapp.example", "test.myapp.example");
            }
        }

        if (mUrl.contains(QUESTION_MARK)) {
            // Everything after the first '?' is parsed, including any '#' fragment, so a fragment
            // ends up inside the value of the last pair.
            String queryString = mUrl.substring(mUrl.indexOf("?") + 1);
            Map<String, String> queries = splitQuery(queryString);
            // A URL on the m. or test host whose only parameter is route is offered to PageRouter
            // first. For example …/x?route=abc is routed and not loaded here, while
            // …/x?route=abc&bg_color=red has two pairs and is loaded as a web page.
            if (queries.size() == 1 && queries.containsKey("route")) {
                Uri url = Uri.parse(mUrl);
                String route = queries.get("route");
                if (("m.myapp.example".equals(url.getHost())
                        || "test.myapp.example".equals(url.getHost()))
                        && PageRouter.getInstance().route(getMActivity(), route)
                ) {
                    return false;
                }
            }
            if (queries.containsKey(WEB_VIEW_BACK_GROUND)) {
                try {
                    // An unparsable color leaves the white default in place.
                    mBackGroundColor = Color.parseColor(queries.get(WEB_VIEW_BACK_GROUND));
                } catch (Exception e) {
                }
            }
            //处理需要沉浸式状体栏
            if (queries.containsKey(RENDAVEL_IMMERSIVE)) {
                // Applies only when the value is exactly "1" and an activity is attached.
                if (getMActivity() != null && TextUtils.equals(NUMBER_ONE, queries.get(RENDAVEL_IMMERSIVE))) {
                    StatusBarHelper.Companion.setImmersive(getMActivity(), false, true);
                }
            }
        }

        // Inserts the inpalfish=1 marker before any '#' fragment, joining it with & when the part
        // before the fragment already has a query. For example /p#top becomes /p?inpalfish=1#top,
        // and /p?a=1 becomes /p?a=1&inpalfish=1. It is skipped for inline HTML, when the caller
        // turned the mark off, or when WebBridge excludes the URL.
        if (sourceType != 1003 && bMarkInpalfish && !WebBridge.isExcludedUrl(mUrl)) {
            int hashIdx = mUrl.indexOf('#');
            String fragment = hashIdx >= 0 ? mUrl.substring(hashIdx) : "";
            String base = hashIdx >= 0 ? mUrl.substring(0, hashIdx) : mUrl;
            if (base.contains(QUESTION_MARK)) {
                mUrl = base + "&" + RENDAVEL_LINK_TAG_IN + fragment;
            } else {
                mUrl = base + "?" + RENDAVEL_LINK_TAG_IN + fragment;
            }
        }

        // Arguments are non-null here, because without them mUrl would have stayed empty and the
        // method would already have returned false.
        mCard = (ChatEntry)getArguments().getSerializable(K_OBJECT_CARD);


        return true;
    }


    @Override
    protected void getViews() {
        mViewShare = new ShareHelper(getMActivity());
        wvWebPage = (RendaVelWebView) rootView.findViewById(R.id.wvWebPage);
        pBar = (ProgressBar) rootView.findViewById(R.id.pBar);
        imvClose = (ImageView) rootView.findViewById(R.id.imvClose);
    }


    /**
     * Depends on the URL and sourceType from initData and on the views from getViews. The three
     * listeners are set before the load starts, so callbacks from the first load reach this
     * fragment.
     */
    @Override
    protected void initViews() {
        if (getMActivity() == null) {
            return;
        }

        // App types other than 3 swap in a different close icon.
        if (AppController.appType() != 3) {
            imvClose.setImageDrawable(ContextCompat.getDrawable(getMActivity(), R.drawable.direct_broadcasting_close2));
        }

        wvWebPage.setOnNavCloseListener(this);
        wvWebPage.setOnJsShare(this);
        wvWebPage.setWebPageLoadingListener(this);
        switch (sourceType) {
            case 1002: {
                // The POST body is postUrlParams encoded as UTF-8 bytes.
                byte[] param = EncodingUtils.getBytes(postUrlParams, StandardCharsets.UTF_8.toString());
                wvWebPage.postUrl(mUrl, param);
            }
            break;
            case 1003: {
                // Here mUrl is the HTML itself, which is why the URL rewriting in initData skips
                // source type 1003.
                wvWebPage.loadData(mUrl, "text/html", StandardCharsets.UTF_8.toString());
            }
            break;
            default:
                wvWebPage.loadUrl(mUrl);
        }

        wvWebPage.setBackgroundColor(mBackGroundColor);
    }

    @Override
    public void onJsShareConfigured() {
    }

    /**
     * Builds the share from values the page supplies, in two stages. Title, text and URL are set
     * at once. Once the share image has loaded, the thumbnail, the bitmap, the chat card and the
     * callback are set. If userName is non-empty, a second image load supplies the bitmap for the
     * mini-program object first. The chooser is then shown for kAll; any other social type is
     * shared to directly. State lives in the mViewShare shared with the other share paths.
     */
    @Override
    public void onShare(@NonNull WebViewShareParams params, Bitmap bmp, WXMiniProgramObject mpObjet,
                        String userName, final WebBridge.ShareCallback callback, ShareHelper.ShareType shareType) {

        mViewShare.setShareContent(params.getTitle(), params.getDescription(), params.getUrl(), null, params.getAvatar());

        // Card for in-app chat sharing, with the title passed in three slots. Below it is
        // serialized to JSON as kRendaVelCard content.
        final ChatEntry card = new ChatEntry(params.getTitle(), params.getTitle(), params.getImageUrl(),
                params.getUrl(), params.getTitle(), params.getRoute(), params.getDescription(), params.getAvatar());
        // An action string that isn't valid JSON is logged, and the card goes out without an
        // action.
        if (!TextUtils.isEmpty(params.getAction())) {
            try {
                card.setAction(new ActivityAction().parse(new JSONObject(params.getAction())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        card.setShowType(ChatEntry.ShowType.fromValue(params.getShowType()));

        final String finalTitle = params.getTitle();
        final String finalDescription = params.getDescription();
        final String finalUrl = params.getUrl();
        AppInstances.getImageLoader().loadImage(params.getImageUrl(), (success, originBitmap, url) -> {
            mViewShare.setShareType(shareType);
            // success is not checked, so sharing goes on even after a failed image load. The
            // thumbnail comes from the loader's cache, and the full bitmap comes from the
            // callback.
            mViewShare.setThumbnail(AppInstances.getImageLoader().getCachedBitmap(params.getImageUrl()));
            mViewShare.setShareContent(finalTitle, finalDescription, finalUrl,
                    originBitmap, params.getImageUrl());
            mViewShare.setRendaVelContent(new ShareContent(MessageType.kRendaVelCard, card.toJson().toString()));
            mViewShare.setShareCallback(callback);
            if (!TextUtils.isEmpty(userName)) {
                // userName is passed to the image loader as an image address, and the resulting
                // bitmap is paired with mpObjet.
                AppInstances.getImageLoader().loadImage(userName, (imgSuccess, imgOriginBitmap, userUrl)
                        -> {
                    mViewShare.setMiniProgram(mpObjet,
                            imgOriginBitmap);
                    if (params.getSocialType() == SocialConfig.SocialType.kAll) {
                        // The chooser title is the page title from the arguments, not the shared
                        // title.
                        mViewShare.showShareDialog(mTitle, params.getShowRendaVel(), item
                                -> onShareItemSelected(item));
                    } else {
                        mViewShare.shareTo(params.getSocialType());
                    }
                });

            } else {
                if (params.getSocialType() == SocialConfig.SocialType.kAll) {
                    mViewShare.showShareDialog(mTitle, params.getShowRendaVel(), item
                            -> onShareItemSelected(item));
                } else {
                    mViewShare.shareTo(params.getSocialType());
                }
            }
        });

    }

    /**
     * Sets the text and callback at once and starts an image load that later fills in the
     * thumbnail and bitmap. The two-option dialog opens right away: option 0 shares to kWeiXin,
     * option 1 to kWeiXinCircle, and any other value does nothing. No dialog appears while
     * detached.
     */
    @Override
    public void onShareToWeChat(String title, String subTitle, String imageUrl, String appName, String shareUrl, ShareHelper.ShareType shareType, WebBridge.ShareCallback callback) {
        mViewShare.setShareType(shareType);
        mViewShare.setShareCallback(callback);
        mViewShare.setShareContent(title, subTitle, shareUrl, null, imageUrl);
        AppInstances.getImageLoader().loadImage(imageUrl, (success, originBitmap, url)
                -> {
            mViewShare.setThumbnail(AppInstances.getImageLoader().getCachedBitmap(imageUrl));
            mViewShare.setShareContent(title, subTitle, shareUrl,
                    originBitmap, imageUrl);
        });

        if (getMActivity() != null) {
            WeChatShareSelectDlg.Companion.show(getMActivity(),
                    (item) -> {
                        switch (item) {
                            case 0:
                                mViewShare.shareTo(SocialConfig.SocialType.kWeiXin);
                                break;
                            case 1:
                                mViewShare.shareTo(SocialConfig.SocialType.kWeiXinCircle);
                                break;
                        }
                    });
        }

    }

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The bar is hidden only at exactly 100. Any other value shows it with that progress.
        if (100 == newProgress) {
            pBar.setVisibility(View.GONE);
        } else {
            pBar.setVisibility(View.VISIBLE);
            pBar.setProgress(newProgress);
        }
    }

    /**
     * True when the page has set up sharing through JS or a card came with the arguments.
     */
    private boolean hasShare() {
        return (wvWebPage != null && wvWebPage.hasJsSetShare()) || mCard != null;
    }

    @Override
    protected void registerListeners() {
        imvClose.setOnClickListener(v -> {
            AutoClickHelper.trackClick(v);
            if (getMActivity() != null) {
                getMActivity().finish();
            }

        });
    }

    @Override
    public void onNavClose() {
        if (getMActivity() != null) {
            getMActivity().finish();
        }
    }

    @Override
    public void onNavBack() {
    }


    /**
     * The file name is fixed, so each download overwrites the previous shared picture.
     */
    private String getSharedPictureTempPath() {
        return AppInstances.getPathManager().tempDir() + "web_shared_bitmap.png";
    }

    /**
     * Acts only when a card came with the arguments. After a channel is picked, the choice is
     * applied at once, then the card image is downloaded behind a progress dialog. On success the
     * decoded file becomes the share bitmap and the same choice is applied again. On failure the
     * dialog just closes.
     */
    private void doShare() {
        if (mCard != null) {
            mViewShare.setShareInfo(mCard.getTitle(), mCard.getDescription(), mCard.getUrl(), null,
                    mCard.getImageUrl(), true);
            mViewShare.setRendaVelContent(new ShareContent(MessageType.kRendaVelCard, mCard.toJson().toString()));
            mViewShare.showShareDialog(getString(R.string.share), true, (item) -> {
                HttpEngine fileSource = AppInstances.getHttpEngine();
                ProgressDialog.show(getMActivity());
                onShareItemSelected(item);
                mDownloadTask = new DownloadTask(mCard.getImageUrl(), fileSource,
                        getSharedPictureTempPath(), null, false, false,
                        httpTask -> {
                            ProgressDialog.dismiss(getMActivity());
                            if (httpTask.result.success) {
                                mViewShare.setShareBitmap(BitmapFactory.decodeFile(getSharedPictureTempPath()));
                                mViewShare.onEditItemSelected(item);
                            }
                        });
                mDownloadTask.start();
            });
        }
    }

    /**
     * Applies the chosen channel. Only on the teacher invite page, detected by a path in mUrl, it
     * also logs an Invite_Teacher event whose label depends on the item. Items 1–2, 3, 4–5, 6, 8
     * and 9–10 each map to one label, and 7 or any other value logs nothing.
     */
    private void onShareItemSelected(int item) {
        mViewShare.onEditItemSelected(item);
        if (mUrl.contains("/teacher/mobile/invite/invite_friend.html")) {
            switch (item) {
                case 1:
                case 2:
                    AnalyticsHelper.EventTracker.onEvent(getMActivity(), "Invite_Teacher", "微信邀请老师");
                    break;
                case 3:
                    AnalyticsHelper.EventTracker.onEvent(getMActivity(), "Invite_Teacher", "微博邀请老师");
                    break;
                case 4:
                case 5:
                    AnalyticsHelper.EventTracker.onEvent(getMActivity(), "Invite_Teacher", "QQ邀请老师");
                    break;
                case 6:
                    AnalyticsHelper.EventTracker.onEvent(getMActivity(), "Invite_Teacher", "复制邀请链接");
                    break;
                case 8:
                    AnalyticsHelper.EventTracker.onEvent(getMActivity(), "Invite_Teacher", "Twitter邀请老师");
                    break;
                case 9:
                case 10:
                    AnalyticsHelper.EventTracker.onEvent(getMActivity(), "Invite_Teacher", "Facebook邀请老师");
                    break;
            }
        }
    }

    /**
     * The web view is cleared and the field nulled before super runs, so later visibility or event
     * callbacks see null and skip it.
     */
    @Override
    public void onDestroy() {
        if (wvWebPage != null) {
            wvWebPage.clear();
            wvWebPage = null;
        }

        super.onDestroy();
    }

    /**
     * Mirrors the fragment's visibility onto the web view's resume and pause. The activity-level
     * resume and pause are also passed on, but only while an activity is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            if (wvWebPage != null) {
                wvWebPage.onResume();
                if (getMActivity() != null) {
                    wvWebPage.onActivityResumed(getMActivity());
                }
            }

        } else {
            if (wvWebPage != null) {
                wvWebPage.onPause();
                if (getMActivity() != null) {
                    wvWebPage.onActivityPaused(getMActivity());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible fragment resumes the page. An invisible one is paused again, so the state
        // set by setUserVisibleHint still holds after an activity resume.
        if (getUserVisibleHint()) {
            if (wvWebPage != null) {
                wvWebPage.onResume();
            }
        } else {
            if (wvWebPage != null) {
                wvWebPage.onPause();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (wvWebPage != null) {
            // Forwarded so that requests started from the page receive their results.
            wvWebPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A star-share order event and a coin-mall refresh each reload the current page. Other events
     * are ignored, and so is any event after onDestroy.
     */
    @Override
    public void onEventMainThread(@NotNull EventMessage msg) {
        if (wvWebPage != null) {
            if (OrderEvent.kShareStar == msg.getEventType()) {
                wvWebPage.reload();
            } else if (HomePageEventType.RefreshCoinMall == msg.getEventType()) {
                wvWebPage.reload();
            }
        }
    }
}
