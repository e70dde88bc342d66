/*
 * Collects the settings for opening a web page (URL, title, source type, POST parameters, a
 * ChatEntry card, right-top-corner click data and orientation) and turns them into a launch in one
 * of two ways. getIntent packs the fields under string keys into an Intent for
 * WebViewLandscapeActivity or WebViewActivity. startNewWebViewActivity instead copies the same
 * fields into a WebViewParam and opens the library WebViewActivity with a request code. Setters
 * must be called before either launch method, because both read the fields only at that moment.
 */
package cn.obvalia.talk.module.web;

import android.content.Context;
import android.content.Intent;

import cn.cydevex.common.KeyValue;
import cn.cydevex.webview.WebViewParam;
import cn.cydevex.webview.WebViewTypes;
import cn.obvalia.talk.module.message.model.ChatEntry;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;

/**
 * webview配置
 */
public class WebViewOption implements Serializable {
    /**
     * Stored as given; nothing here checks it for null or empty before it is sent.
     */
    private String url;
    private String title;
    /**
     * Holds one of the WEB_VIEW_SOURCE_TYPE_* values; both constructors start it at the GET value
     * and setCourseType can replace it.
     */
    private int type;


    /**
     * Only getIntent reads this, to pick the activity class; startNewWebViewActivity does not use
     * it.
     */
    private boolean landscape;
    private boolean markRendaVel;
    private ChatEntry rendaVelCard;
    /**
     * Kept as a list for startNewWebViewActivity, and flattened into a single string by
     * getPostUrlParams for getIntent.
     */
    private ArrayList<KeyValue> postUrlParams;

    final static int WEB_VIEW_SOURCE_TYPE_URL_GET = 1001;
    final static int WEB_VIEW_SOURCE_TYPE_URL_POST = 1002;
    final static int WEB_VIEW_SOURCE_TYPE_HTML_TEXT = 1003;

    /**
     * Source-retained marker for ints that should hold one of the three source-type constants; it
     * adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @interface SourceType {
    }

    /**
     * Defaults are a GET source, an empty title and markRendaVel on. landscape stays false, so
     * getIntent targets the portrait activity.
     */
    public WebViewOption(String url) {
        this.url = url;
        markRendaVel = true;
        type = WEB_VIEW_SOURCE_TYPE_URL_GET;
        title = "";
    }

    /**
     * Same defaults as the single-argument constructor, but with the caller's orientation.
     */
    public WebViewOption(String url, boolean landscape) {
        this.url = url;
        this.landscape = landscape;
        markRendaVel = true;
        type = WEB_VIEW_SOURCE_TYPE_URL_GET;
        title = "";
    }

    public void setMarkRendaVel(boolean markRendaVel) {
        this.markRendaVel = markRendaVel;
    }

    private String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * getIntent sends this as-is, while startNewWebViewActivity turns it into a RightCornerButton
     * only when it is non-null.
     */
    private WebViewActivity.RightTopCornerClickData rightTopCornerClickData;

    void setRightTopCornerClickData(WebViewActivity.RightTopCornerClickData data) {
        rightTopCornerClickData = data;
    }

    void setRendaVelCard(ChatEntry entry) {
        rendaVelCard = entry;
    }

    private boolean isMarkRendaVel() {
        return markRendaVel;
    }

    private String getTitle() {
        return title;
    }

    /**
     * Accepts any int; the SourceType annotation documents the expected constants without
     * enforcing them.
     */
    public void setCourseType(@SourceType int courseType) {
        this.type = courseType;
    }

    private int getType() {
        return this.type;
    }

    public void setPostUrlParams(ArrayList<KeyValue> params) {
        postUrlParams = params;
    }

    private WebViewActivity.RightTopCornerClickData getRightTopCornerClickData() {
        return rightTopCornerClickData;
    }

    private ChatEntry getRendaVelCard() {
        return rendaVelCard;
    }

    /**
     * Joins entries as key=value pairs separated by '&', with no encoding. For example,
     * [(a,1),(b,2)] gives "a=1&b=2", and a null or empty list gives "".
     */
    private String getPostUrlParams() {
        String params;
        if (postUrlParams == null || postUrlParams.isEmpty()) {
            return "";
        }
        StringBuilder paramBuilder = new StringBuilder();
        // The loop stops one entry short, so the last pair is appended below without a trailing
        // '&'.
        for (int i = 0; i < postUrlParams.size() - 1; i++) {
            KeyValue paramItem = postUrlParams.get(i);
            paramBuilder.append(paramItem.getKey()).append("=").append(paramItem.getValue()).append("&");
        }
        KeyValue lastParamItem = postUrlParams.get(postUrlParams.size() - 1);
        paramBuilder.append(lastParamItem.getKey()).append("=").append(lastParamItem.getValue());
        params = paramBuilder.toString();

        return params;
    }

    public Intent getIntent(Context context) {
        Class<?> activityClass = this.landscape ? WebViewLandscapeActivity.class : WebViewActivity.class;
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("title", getTitle());
        intent.putExtra("url", getUrl());
        intent.putExtra("in_rendavel", isMarkRendaVel());
        intent.putExtra("source_type", getType());
        // Sent as the pre-joined string, whereas startNewWebViewActivity passes the raw list.
        intent.putExtra("post_param", getPostUrlParams());
        intent.putExtra("card", getRendaVelCard());
        intent.putExtra("right_data", getRightTopCornerClickData());
        return intent;
    }

    public void startNewWebViewActivity(Context context, int requestCode) {
        WebViewParam params = new WebViewParam();
        // Stays null when no click data was set, so the opened page gets no corner button.
        WebViewTypes.RightCornerButton rightCornerButton = null;
        if (rightTopCornerClickData != null) {
            rightCornerButton = new WebViewTypes.RightCornerButton(rightTopCornerClickData.getResId(),
                    rightTopCornerClickData.getUrl());
        }

        params.setUrl(getUrl());
        params.setTitle(getTitle());
        params.setInRendaVel(isMarkRendaVel());
        params.setPostParams(postUrlParams);
        params.setSourceType(getType());
        params.setRightCornerButton(rightCornerButton);
        params.setCard(rendaVelCard);

        // The given context is resolved to an Activity through ContextUtil, and requestCode is
        // passed straight through to open.
        cn.cydevex.webview.WebViewActivity.open(cn.cydevex.utils.ContextUtil.getActivity(context), params, requestCode);
    }
}
