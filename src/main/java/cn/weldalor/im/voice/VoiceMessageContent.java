/*
 * Holds a voice message's state, meaning its remote and local locations, length, checksums and
 * optional translation, and converts it to and from JSON. The field duration holds the local file
 * path, and duration2 holds the length. transText is kept out of default serialization and is
 * written as a string by writeObject and readObject.
 */
package cn.weldalor.im.voice;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageContent implements Serializable {

    private String url;
    private int duration2;
    private String uri;
    private String duration;
    private String md5;
    private boolean autoTrans;
    private String languageName;
    private transient JSONObject transText;

    private String oriMd5;

    public VoiceMessageContent(){

    }

    /**
     * The translation string must be written after the default fields, because readObject reads it
     * back in that order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(transText == null ? null : transText.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String text = (String) in.readObject();
        try {
            // Unparseable text yields no translation rather than failing deserialization.
            transText = text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            transText = null;
        }
    }

    public VoiceMessageContent(String voicePath, int time) {
        duration = voicePath;
        duration2 = time;
        Uri mUri = Uri.fromFile(new File(duration));
        url = mUri.toString();
    }

    public int getDuration() {
        return duration2;
    }

    public String getLanguage() {
        // Falls back to zh-cn when no language is set, the same default that fromJson and
        // setLanguage use.
        return languageName == null ? "zh-cn" : languageName;
    }

    public String getTranslatedText() {
        // Looks up the entry for the current language in trans_text; with no language set it reads
        // the zh-cn entry, and a missing key gives an empty string.
        return transText == null ? "" : transText.optString(getLanguage());
    }

    public boolean isAutoTrans() {
        return autoTrans;
    }

    public VoiceMessageContent fromJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (content != null) {
                url = jsonObject.optString("url");
                duration2 = jsonObject.optInt("duration");
                uri = jsonObject.optString("uri");
                md5 = jsonObject.optString("md5");
                oriMd5 = jsonObject.optString("ori_md5");
                duration = url.length() < "file://".length() ? "" : url.substring("file://".length());
                autoTrans = jsonObject.optBoolean("auto_trans");
                languageName = jsonObject.optString("language-name", "zh-cn");
                transText = jsonObject.optJSONObject("trans_text");
            }
        } catch (JSONException e) {
        }
        return this;
    }

    public void setLanguage(String languageName) {
        this.languageName = TextUtils.isEmpty(languageName) ? "zh-cn" : languageName;
    }

    public void setTransText(JSONObject transText) {
        this.transText = transText;
    }

    /**
     * org.json omits keys whose value is null, so an unset uri, md5, translation or language is
     * left out. Any put exception is swallowed, and the partial object is returned.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("url", url);
            jsonObject.put("duration", duration2);
            jsonObject.put("uri", uri);
            jsonObject.put("md5", md5);
            jsonObject.put("ori_md5", oriMd5);
            jsonObject.put("auto_trans", autoTrans);
            jsonObject.put("trans_text", transText);
            jsonObject.put("language-name", languageName);
        } catch (JSONException exception) {

        }

        return jsonObject;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
