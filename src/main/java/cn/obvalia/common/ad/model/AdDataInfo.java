/*
 * Holds the ads from one ad-list reply as a list of AdItem objects. Each JSON element is decoded
 * with Gson. parse accepts either the reply object, reading its "ent" array, or the array itself.
 * Both versions always return a non-null result. If an element fails to decode, the items decoded
 * before it are kept and the rest are dropped.
 */
package cn.obvalia.common.ad.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataInfo {


    /**
     * Filled only by the parse methods. The list instance is final, but its contents are not
     * protected from change.
     */
    private final List<AdItem> adItemList = new ArrayList<>();

    /**
     * 解析广告数据
     * @param jsonObject JSONObject
     * @return AdDataInfo
     */
    public static AdDataInfo parse(JSONObject jsonObject) {

        AdDataInfo adInfoData = new AdDataInfo();
        if (null != jsonObject) {
            try {

                // A missing or non-array "ent" gives a size of 0 and so an empty result.
                JSONArray arrayAd = jsonObject.optJSONArray("ent");

                int size = (null != arrayAd) ? arrayAd.length() : 0;
                Gson gson = new Gson();
                // Each element is turned back into JSON text and decoded as an AdItem. If element
                // 2 of 5 throws, the loop stops and only elements 0 and 1 remain.
                for (int index = 0; index < size; ++index) {
                    Object o = arrayAd.get(index);
                    AdItem adData = gson.fromJson(o.toString(), AdItem.class);
                    adInfoData.adItemList.add(adData);
                }
            } catch (Exception e) {
            }
        }
        return adInfoData;
    }

    /**
     * 解析广告数据
     * @param kEnt JSONArray
     * @return AdDataInfo
     */
    public static AdDataInfo parse(JSONArray kEnt) {

        AdDataInfo adInfoData = new AdDataInfo();
        if (null != kEnt) {
            try {
                int size = kEnt.length();

                Gson gson = new Gson();
                for (int index = 0; index < size; ++index) {
                    Object o = kEnt.get(index);
                    AdItem adData = gson.fromJson(o.toString(), AdItem.class);
                    adInfoData.adItemList.add(adData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adInfoData;
    }

    /**
     * Returns the live list, so changes made by a caller show up in this object.
     */
    public List<AdItem> getAdItemList() {
        return adItemList;
    }
}
