/*
 * Holds one voice message's playback URL, server URI, local source path, checksums and duration.
 * An object is built either from a local recording path or by parsing message JSON, and optionally
 * error JSON, and toJson writes it back out. Both parse methods swallow every error and return the
 * same object, so a failed parse can leave some fields filled and others untouched.
 */
package com.rendavel.web.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * 语言消息内容类
 *
 */
public class VoiceMessageContent implements Serializable {
    private static final String KEY_URL = "url";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_URI = "uri";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_ORI_MD5 = "ori_md5";
    private String url;
    private String uri;
    private String src;
    private String md5;
    private String oriMd5;
    private int duration;

    /**
     * 解析json对象
     *
     * @param jsonContent content的json
     * @return 解析的对象，返回非空
     */
    public VoiceMessageContent parse(String jsonContent) {
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            if (null != jsonContent) {
                // optString yields an empty string for a missing key, so url is non-null once this
                // line runs.
                url = jsonObject.optString(KEY_URL);
                duration = jsonObject.optInt(KEY_DURATION);
                uri = jsonObject.optString(KEY_URI);
                md5 = jsonObject.optString(KEY_MD5);
                oriMd5 = jsonObject.optString(KEY_ORI_MD5);
                src = url.substring(7);
            }
        } catch (Throwable e) {

        }

        return this;
    }

    /**
     * 构造函数
     *
     * @param path     录音路径
     * @param duration 时长
     */
    public VoiceMessageContent(String path, int duration) {
        src = path;
        this.duration = duration;
        // The URL is built as a file URI from the path, the form whose prefix parse strips off
        // again. uri and both checksums stay null.
        url = Uri.fromFile(new File(src)).toString();
    }

    public VoiceMessageContent() {

    }

    /**
     * 解析json对象
     *
     * @param jsonContent 消息原文的json
     * @param jsonError   出错类对象的json
     * @return 解析的对象，返回非空
     */
    public VoiceMessageContent parse(String jsonContent, String jsonError) {
        // The message JSON is applied first, and the error JSON then overrides only the keys it
        // contains.
        parse(jsonContent);
        try {
            JSONObject jsonObject = new JSONObject(jsonError);
            if (null != jsonError) {
                // url and uri are replaced together only when url is present, so uri becomes empty
                // if the error JSON lacks it, and src is not recomputed from the new url.
                if (jsonObject.has(KEY_URL)) {
                    url = jsonObject.optString(KEY_URL);
                    uri = jsonObject.optString(KEY_URI);
                }
                if (jsonObject.has(KEY_DURATION)) {
                    duration = jsonObject.optInt(KEY_DURATION);
                }
                // md5 and oriMd5 are replaced only when the error JSON has them.
                if (jsonObject.has(KEY_MD5)) {
                    md5 = jsonObject.optString(KEY_MD5);
                }
                if (jsonObject.has(KEY_ORI_MD5)) {
                    oriMd5 = jsonObject.optString(KEY_ORI_MD5);
                }
            }
        } catch (Throwable e) {

        }

        return this;
    }

    public int duration() {
        return duration;
    }

    public String getMd5() {
        return md5;
    }

    public String src() {
        return src;
    }

    /**
     * 把当前对象导出为json对象
     *
     * @return 返回非空
     */
    public JSONObject toJson() {
        // src is not exported, and putting a null value removes the key, so unset fields such as
        // uri are left out of the result.
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_URL, url);
            object.put(KEY_DURATION, duration);
            object.put(KEY_URI, uri);
            object.put(KEY_MD5, md5);
            object.put(KEY_ORI_MD5, oriMd5);
        } catch (Throwable e) {

        }
        return object;
    }

    /**
     * 返回音频文件在服务器上存放的路径
     *
     * @return 返回路径URI
     */
    public String uri() {
        return uri;
    }

    /**
     * 获取音频播放网络路径
     *
     * @return 返回网络路径
     */
    public String url() {
        return url;
    }
}
