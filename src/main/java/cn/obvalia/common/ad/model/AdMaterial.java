/*
 * Describes one creative asset inside an ad: its media type, the screen form it targets, its URL
 * and its pixel size. It is decoded by Gson, with material_type and style_type mapped from
 * snake_case keys and the other fields mapped by their own names. AdItem selects among these
 * assets by style type or by whether the URL is empty.
 */
package cn.obvalia.common.ad.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AdMaterial implements Serializable {

    /**
     * 1（图片）
     *
     * 2（视频）
     *
     * 3（lottie）
     *
     * 4（gif）
     *
     */
    public final static int MATERIAL_TYPE_IMG = 0x1;
    public final static int MATERIAL_TYPE_VIDEO = 0x2;
    public final static int MATERIAL_TYPE_LOTTIE = 0x3;
    public final static int MATERIAL_TYPE_GIF = 0x4;

    /**
     * 1（普通）
     *
     * 2（竖屏手机）
     *
     * 3（横屏手机）
     *
     * 4（竖屏pad）
     *
     * 5（横屏pad）
     */
    public final static int STYLE_TYPE_NORMAL = 0x1;
    public final static int STYLE_TYPE_PORT = 0x2;
    public final static int STYLE_TYPE_LAND = 0x3;
    public final static int STYLE_TYPE_PORT_PAD = 0x4;
    public final static int STYLE_TYPE_LAND_PAD = 0x5;

    @SerializedName("material_type")
    private int materialType;

    @SerializedName("style_type")
    private int styleType;
    /**
     * May be null or empty. AdItem.getFirstMaterialNotNull skips such entries, while
     * getFirstMaterialUrl does not.
     */
    private String url;
    /**
     * Width and height stay 0 when the JSON omits them, so a size of 0 means the size is unknown.
     */
    private int width;
    private int height;

    public int getHeight() {
        return height;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
