/*
 * Static helpers that wrap a CharSequence in a new SpannableString or builder and attach styling,
 * image or clickable spans to it. The apply methods share one range check: begin must lie inside
 * the text and begin+size must not pass its end, or the text comes back with no span, so an empty
 * input is never styled. The linkify methods find URLs with Patterns.WEB_URL and phone numbers
 * with Patterns.PHONE, filtered by isPhoneNumber. Each match gets a RendaVelSpan plus a colour
 * span, so taps reach the caller's listener with the matched text.
 */
package com.obvalia.talk.baseservice.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.util.ContextUtil;
import cn.cydevex.util.RendaVelClickableSpan;

import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    public enum SpanContentType {
        URL, PHONE
    }

    /**
     * For c = "abcdef", begin 2 and size 3 give nEnd 5, so "cde" turns bold. Begin 6 fails the
     * begin < length test and the text returns unstyled.
     */
    public static SpannableString applyBold(int begin, int size, CharSequence c) {
        SpannableString span = new SpannableString(c);
        int nEnd = begin + size;
        if (begin >= 0 && size >= 0 && begin < c.length() && nEnd <= c.length()) {
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), begin, nEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * replace and clickListener go straight to RendaVelClickableSpan together with a fixed 0. A
     * colour span over the same range gives the clickable text its colour.
     */
    public static SpannableString applyClickable(int begin, int size, CharSequence c, int color,
                                                 boolean replace, View.OnClickListener clickListener) {
        SpannableString span = new SpannableString(c);
        int nEnd = begin + size;
        if (begin >= 0 && size >= 0 && begin < c.length() && nEnd <= c.length()) {
            span.setSpan(new RendaVelClickableSpan(clickListener, replace, 0),
                    begin, nEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(color), begin, nEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString applyColorSizeBold(int begin, int size, CharSequence c, int color,
                                                     int sizeInPx, int style) {
        SpannableString span = new SpannableString(c);
        int nEnd = begin + size;
        if (begin >= 0 && size >= 0 && begin < c.length() && nEnd <= c.length()) {
            span.setSpan(new ForegroundColorSpan(color), begin, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A sizeInPx of 0 means the current text size is kept.
            if (sizeInPx != 0) {
                span.setSpan(new AbsoluteSizeSpan(sizeInPx), begin, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Any nonzero style applies bold; the value itself does not pick a typeface.
            if(style != 0){
                span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), begin, nEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * Passes a sizeInPx of 0, so only the colour span is added under the same range rules.
     */
    public static SpannableString applyColor(int begin, int size, CharSequence c, int color) {
        return applyColorAndSize(begin, size, c, color, 0);
    }

    public static SpannableString applyColorAndSize(int begin, int size, CharSequence c, int color,
            int sizeInPx) {
        SpannableString span = new SpannableString(c);
        int nEnd = begin + size;
        if (begin >= 0 && size >= 0 && begin < c.length() && nEnd <= c.length()) {
            span.setSpan(new ForegroundColorSpan(color), begin, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sizeInPx != 0) {
                span.setSpan(new AbsoluteSizeSpan(sizeInPx), begin, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * 将字符串中指定区间替换为垂直居中的图片
     *
     * @param ctx         当前环境
     * @param inputString 原始字符串
     * @param begin       开始位置
     * @param end         结束位置
     * @param resId       资源id
     * @return 结果字符串
     */
    public static SpannableStringBuilder insertCenteredImage(Context ctx, String inputString,
                                                             int begin, int end, int resId) {
        // Empty or null input yields an empty builder before the drawable is looked up.
        if (TextUtils.isEmpty(inputString)) {
            return new SpannableStringBuilder("");
        }
        Drawable d = ResourcesUtils.getDrawable(ctx, resId);
        // Here end is an exclusive index, not a length: to cover "[x]" in "ab[x]cd", pass begin 2
        // and end 5. An out-of-range pair or a missing drawable returns the plain text.
        if (begin < 0 || begin >= inputString.length() || end > inputString.length() || end < begin || d == null) {
            return new SpannableStringBuilder(inputString);
        }
        // An ImageSpan draws the drawable at its bounds, so these are set to its intrinsic size
        // first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan imgSpan = new CenterVerticalImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
        SpannableStringBuilder spanString = new SpannableStringBuilder(inputString);
        spanString.setSpan(imgSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 解析html成spannable，并且支持ImageSpan，支持居中
     *
     * @param ctx   当前环境
     * @param html  包含img标签的文本
     * @param resId 资源id
     * @return 结果字符串
     */
    public static Spanned fromHtmlWithImages(
            Context ctx, String html, int resId) {
        // Every img tag, whatever its src, resolves to the drawable resId at its intrinsic size;
        // no tag handler is given.
        Spanned text = Html.fromHtml(html, source -> {
            Drawable d = ResourcesUtils.getDrawable(ctx, resId);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }, null);

        // Only a SpannableStringBuilder result can take new spans, so other Spanned types come
        // back without centred images. Each ImageSpan keeps its drawable and range, and a
        // CenterVerticalImageSpan is added over it; the first span stays in place.
        if (text instanceof SpannableStringBuilder) {
            int len = text.length();
            ImageSpan[] spans = text.getSpans(0, len, ImageSpan.class);
            for (ImageSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                Drawable d = span.getDrawable();
                ImageSpan imgSpan = new CenterVerticalImageSpan(d,
                        DynamicDrawableSpan.ALIGN_BASELINE);
                ((SpannableStringBuilder) text).setSpan(imgSpan,
                        start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return text;
    }

    /**
     * Each Patterns.PHONE match is kept only if isPhoneNumber accepts it. The list holds the
     * matched text with its separators, in order of appearance.
     */
    private static ArrayList extractPhoneNumbers(String str) {
        ArrayList phoneNumbers = new ArrayList();
        Pattern p = Patterns.PHONE;
        Matcher m = p.matcher(str);
        while (m.find()) {
            String phoneNumber = m.group();
            if (isPhoneNumber(phoneNumber)) {
                phoneNumbers.add(phoneNumber);
            }
        }
        return phoneNumbers;
    }

    /**
     * Unlike the other apply methods, a sizeInPx of 0 is part of the range check, so no span is
     * added at all.
     */
    public static SpannableString applyAbsoluteSize(int begin, int size, CharSequence c, int sizeInPx) {
        SpannableString span = new SpannableString(c);
        int nEnd = begin + size;
        if (begin >= 0 && size >= 0 && begin < c.length() && nEnd <= c.length() && sizeInPx != 0) {
            span.setSpan(new AbsoluteSizeSpan(sizeInPx), begin, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Collects every Patterns.WEB_URL match in order; a URL repeated in the text is listed once
     * per occurrence.
     */
    private static ArrayList extractUrls(String str) {
        ArrayList urls = new ArrayList();
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(str);
        while (m.find()) {
            urls.add(m.group());
        }
        return urls;
    }

    private static Boolean isPhoneNumber(String phoneNumber) {
        boolean isPhone = false;
        // Only the digits count: "(010) 1234-5678" leaves "01012345678", which has 11 digits and
        // so passes the 7 to 14 check.
        phoneNumber = Pattern.compile("[^0-9]").matcher(phoneNumber).replaceAll("").trim();
        if (phoneNumber.length() >= 7 && phoneNumber.length() <= 14) {
            isPhone = true;
        }
        return isPhone;
    }

    public static SpannableString linkifyPhonesAndUrls(Context ctx, String string, RendaVelSpan.RendaVelSpanClickListener
            listener) {
        // URLs are spanned first and phones second, so a range matched by both patterns gets spans
        // from both loops.
        ArrayList<String> urls = extractUrls(string);
        ArrayList<String> phones = extractPhoneNumbers(string);
        SpannableString span = new SpannableString(string);
        // With no matches, the string returns with no spans.
        if (urls.size() > 0 || phones.size() > 0) {
            for (String url : urls) {
                int index = string.indexOf(url);
                span.setSpan(new RendaVelSpan(url, SpanContentType.URL, listener),
                        index,
                        index + url.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The colour comes from resource R.color.q and is looked up again for each match.
                span.setSpan(new ForegroundColorSpan(ResourcesUtils.getColor(ctx, R.color.q)), index,
                        index + url.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            for (String phone : phones) {
                int index = string.indexOf(phone);
                span.setSpan(new RendaVelSpan(phone, SpanContentType.PHONE, listener),
                        index,
                        index + phone.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ResourcesUtils.getColor(ctx, R.color.q)), index,
                        index + phone.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * Clicking a URL opens it through RouterConstants.openWebUrl, with the Activity resolved from
     * ctx and a new Param. The span type is not checked.
     */
    public static SpannableString linkifyUrlsWithRouter(Context ctx, String string) {
        return linkifyUrls(ctx, string, (widget, type, content) -> RouterConstants.INSTANCE.openWebUrl(
                ContextUtil.getActivity(ctx), content, new Param()));
    }

    public static SpannableString linkifyUrls(Context ctx, String string,
                                              RendaVelSpan.RendaVelSpanClickListener listener) {
        ArrayList<String> urls = extractUrls(string);
        SpannableString span = new SpannableString(string);
        if (urls.size() > 0) {
            for (String url : urls) {
                int index = string.indexOf(url);
                span.setSpan(new RendaVelSpan(url, SpanContentType.URL, listener),
                        index,
                        index + url.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ResourcesUtils.getColor(ctx, R.color.q)), index,
                        index + url.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
