package cn.obvalia.common.ad.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class AdItem implements Serializable {
    /** 不跳转，在app内打开落地页 */
    public final static int AD_ACTION_OPNE_PAGE = 1;
    /** 落地到某个App应用商城中的应用 */
    public final static int AD_ACTION_DOWNLOAD_APP = 2;

    @SerializedName("ad_id")
    private long adId;
    @SerializedName("creative_id")
    private long creativeId;
    /**
     * 1 - Banner 2 - 插屏 3 - 开屏 4 - 信息流 5 - 文字链 6 - 视频贴片 7 - 激励视频
     */
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_DIALOG = 2;
    public static final int AD_TYPE_SPLASH = 3;
    public static final int AD_TYPE_ICON = 4;
    public static final int AD_TYPE_TEXT = 5;
    public static final int AD_TYPE_VODEO = 6;
    public static final int AD_TYPE_VIDEO_REWARD = 7;

    @SerializedName("ad_type")
    private int adType;

    @SerializedName("ad_action")
    private int adAction;
    @SerializedName("response_id")
    private String responseId;
    @SerializedName("request_id")
    private String requestId;


    /**
     * A standalone URL that is separate from materialList. getMaterialUrl() returns this field,
     * while the overload with a style argument searches the list.
     */
    @SerializedName("material_url")
    private String materialUrl;
    @SerializedName("material_list")
    private List<AdMaterial> materialList;

    public String getMaterialUrl() {
        return materialUrl;
    }

    /**
     * 获取对应类型的url，单张图、视频等获取一个
     * @param styleType 位置类型,后台声明的
     * @return 该尺寸和位置的广告数据
     */
    public String getMaterialUrl(int styleType)
    {
        int count = (null != materialList) ? materialList.size() : 0;
        for (int index = 0; index < count; ++index) {
            AdMaterial material = materialList.get(index);
            if (material.getStyleType() == styleType) {
                return material.getUrl();
            }
        }
        return "";
    }

    @SerializedName("click_url")
    private String clickUrl;

    /**
     * Gson fills this field and the unannotated ones below from JSON keys named exactly like the
     * fields.
     */
    private String extend;

    /**
     * Each tracker list stays null when its key is absent from the JSON, and the getters return
     * these lists as stored.
     */
    @SerializedName("impression_trackers")
    private List<String> impressionTrackers;

    @SerializedName("click_trackers")
    private List<String> clickTrackers;

    @SerializedName("convert_trackers")
    private List<String> convertTrackers;

    private String desc;

    private String title;

    private long expire;

    public int getAdAction() {
        return adAction;
    }

    public long getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getConvertTrackers() {
        return convertTrackers;
    }

    public long getCreativeId() {
        return creativeId;
    }

    public String getDesc() {
        return desc;
    }

    public long getExpire() {
        return expire;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * 获取第一个url不为空的material，没有则返回null
     * @return material
     */
    public AdMaterial getFirstMaterialNotNull(){
        int count = (null != materialList) ? materialList.size() : 0;
        for (int index = 0; index < count; ++index) {
            AdMaterial material = materialList.get(index);
            if (!TextUtils.isEmpty(material.getUrl())) {
                return material;
            }
        }
        return null;
    }


    /**
     * Always takes element 0 without checking its URL. For URLs ["", "a"] it returns "", and it
     * returns null when that first URL is null.
     */
    public String getFirstMaterialUrl(){
        if (null == materialList || materialList.isEmpty()){
            return "";
        }
        return materialList.get(0).getUrl();
    }

    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<AdMaterial> getMaterialList() {
        return materialList;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getTitle() {
        return title;
    }

    public void setAdAction(int adAction) {
        this.adAction = adAction;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setConvertTrackers(List<String> convertTrackers) {
        this.convertTrackers = convertTrackers;
    }

    public void setCreativeId(long creativeId) {
        this.creativeId = creativeId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setImpressionTrackers(List<String> impressionTrackers) {
        this.impressionTrackers = impressionTrackers;
    }

    /**
     * The list is stored as passed, so the material helpers see later changes made to it by the
     * caller.
     */
    public void setMaterialList(List<AdMaterial> materialList) {
        this.materialList = materialList;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
