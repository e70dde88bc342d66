package cn.weldalor.im.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureMessageContent implements Serializable {

    /**
     * Original-image record, filled either by fromJson or by the static setters that the outer
     * constructors call.
     */
    private static class Origin implements Serializable {

        private String url;
        private String md5;

        public static Origin fromJson(JSONObject jsonObject) {
            Origin origin = new Origin();

            // optString yields an empty string rather than throwing when a key is absent, so a
            // partial object still gives a usable record.
            origin.md5 = jsonObject.optString("md5");
            origin.url = jsonObject.optString("url");

            return origin;
        }

        static void setMd5(PictureMessageContent.Origin origin, String md5) {
            origin.md5 = md5;
        }

        static void setUrl(PictureMessageContent.Origin origin, String url) {
            origin.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Thumbnail record; on the wire, width and height use the short keys w and h, matching toJson.
     */
    private static class Tiny implements Serializable {

        private int width;
        private int height;
        private String url;
        private String md5;

        public static Tiny fromJson(JSONObject jsonObject) {
            Tiny tiny = new Tiny();

            tiny.height = jsonObject.optInt("h");
            tiny.width = jsonObject.optInt("w");
            tiny.md5 = jsonObject.optString("md5");
            tiny.url = jsonObject.optString("url");

            return tiny;
        }

        static void setHeight(PictureMessageContent.Tiny tiny, int height) {
            tiny.height = height;
        }

        static void setMd5(PictureMessageContent.Tiny tiny, String md5) {
            tiny.md5 = md5;
        }

        static void setUrl(PictureMessageContent.Tiny tiny, String url) {
            tiny.url = url;
        }

        static void setWidth(PictureMessageContent.Tiny tiny, int width) {
            tiny.width = width;
        }

        public int getHeight() {
            return height;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }
    }

    private PictureMessageContent.Tiny tiny;
    private PictureMessageContent.Origin origin;
    private String originPath;
    private String tinyPath;

    /**
     * Uses one local path for both thumbnail and original, and both urls hold the raw path rather
     * than a file URI. The size comes from the given bitmap, which must not be null, and md5
     * starts empty.
     */
    public PictureMessageContent(String originLocalPath, Bitmap thumbnail) {
        tinyPath = originLocalPath;
        originPath = originLocalPath;
        tiny = new PictureMessageContent.Tiny();
        PictureMessageContent.Tiny.setUrl(tiny, originPath);
        PictureMessageContent.Tiny.setMd5(tiny, "");
        PictureMessageContent.Tiny.setWidth(tiny, thumbnail.getWidth());
        PictureMessageContent.Tiny.setHeight(tiny, thumbnail.getHeight());

        origin = new PictureMessageContent.Origin();
        PictureMessageContent.Origin.setUrl(origin, originPath);
        PictureMessageContent.Origin.setMd5(origin, "");
    }

    public PictureMessageContent(String originPath, String tinyPath) {
        // Fall back to the original image when no thumbnail path is given
        if (tinyPath != null && !tinyPath.isEmpty()) {
            this.tinyPath = tinyPath;
        } else {
            this.tinyPath = originPath;
        }
        // Bounds-only decode reads width and height into options without allocating pixels; if the
        // file cannot be decoded, outWidth and outHeight are -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.tinyPath, options);

        this.originPath = originPath;
        tiny = new PictureMessageContent.Tiny();
        PictureMessageContent.Tiny.setUrl(tiny, Uri.fromFile(new File(this.tinyPath)).toString());
        PictureMessageContent.Tiny.setMd5(tiny, "");
        PictureMessageContent.Tiny.setWidth(tiny, options.outWidth);
        PictureMessageContent.Tiny.setHeight(tiny, options.outHeight);

        origin = new PictureMessageContent.Origin();
        PictureMessageContent.Origin.setUrl(origin, Uri.fromFile(new File(this.originPath)).toString());
        PictureMessageContent.Origin.setMd5(origin, "");
    }

    /**
     * Starts with empty records whose fields are null; fromJson fills them in.
     */
    public PictureMessageContent() {
        tiny = new PictureMessageContent.Tiny();
        origin = new PictureMessageContent.Origin();
    }

    public int getTinyHeight() {
        return tiny.getHeight();
    }

    public int getTinyWidth() {
        return tiny.getWidth();
    }

    /**
     * Parses content into this instance and returns this, so it chains after the no-arg
     * constructor. Invalid JSON, or a missing origin or tiny object, shows the parser message as a
     * long toast and leaves the earlier state in place. If origin parses but tiny is missing, only
     * origin is replaced. Any other Throwable is swallowed.
     */
    public PictureMessageContent fromJson(String content) {
        try {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (content != null) {
                    origin = PictureMessageContent.Origin.fromJson(jsonObject.getJSONObject("origin"));
                    tiny = PictureMessageContent.Tiny.fromJson(jsonObject.getJSONObject("tiny"));

                    tinyPath = tiny.getUrl().startsWith("file://")
                            ? tiny.getUrl().substring("file://".length()) : tiny.getUrl();
                    originPath = origin.getUrl().startsWith("file://")
                            ? origin.getUrl().substring("file://".length()) : origin.getUrl();

                } else {
                    origin = new PictureMessageContent.Origin();
                    tiny = new PictureMessageContent.Tiny();
                }
            } catch (JSONException e) {
                ToastUtil.showLong(e.getMessage());
            }
        } catch (Throwable e) {
        }
        return this;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getTinyPath() {
        return tinyPath;
    }

    public String getTinyUrl() {
        return tiny.getUrl();
    }

    /**
     * Builds {origin:{url,md5}, tiny:{md5,url,h,w}}. org.json drops any key whose value is null,
     * so an instance from the no-arg constructor yields inner objects holding only h and w of 0.
     * Returns null only if a put throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject result = new JSONObject();

            JSONObject originObj = new JSONObject();
            JSONObject tinyObj = new JSONObject();

            originObj.put("url", origin.getUrl());
            originObj.put("md5", origin.getMd5());

            result.put("origin", originObj);

            tinyObj.put("md5", tiny.getMd5());
            tinyObj.put("url", tiny.getUrl());
            tinyObj.put("h", tiny.getHeight());
            tinyObj.put("w", tiny.getWidth());

            result.put("tiny", tinyObj);

            return result;

        } catch (JSONException ex) {

        }

        return null;
    }

    public String getOriginUrl() {
        return origin.getUrl();
    }
}
