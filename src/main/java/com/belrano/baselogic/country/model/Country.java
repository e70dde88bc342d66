/*
 * Holds one country record read from a JSON object and resolves its display name and picture each
 * time they are asked for, through the app singleton. fromJson fills the fields in place and
 * returns the same object, so a new Country has null fields until fromJson is called.
 * getLocalizedName looks up a string resource keyed by the English name, and getPicture asks the
 * shared picture manager for the stored URI.
 */
package com.belrano.baselogic.country.model;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.image.Picture;
import com.obvalia.image.PictureImpl;
import com.obvalia.image.PictureManagerImpl;

import java.io.Serializable;

import org.json.JSONObject;

public class Country implements Serializable {

    private String englishName;
    private String pictureUri;
    private String area;
    private String domain;
    private boolean shadowNation;

    public String getArea() {
        return area;
    }

    /**
     * 获取国家名，兼容多语言
     * 根据英文国家名查找本地资源，找不到再返回默认英文国家名
     *
     * @return 带多语言信息的本地化国家名
     */
    public String getLocalizedName() {
        String countryName = englishName;
        // The key is the English name with spaces, hyphens and commas removed and then
        // lower-cased, so "Hong Kong, China" becomes "hongkongchina". englishName must be set by
        // fromJson first, or replace throws a NullPointerException.
        String key = countryName
                .replace(" ", "")
                .replace("-", "")
                .replace(",", "")
                .toLowerCase();

        // With no matching resource, getIdentifier yields 0 and getString throws
        // NotFoundException, so the English name is returned. A resource whose value is empty also
        // falls through to the English name.
        try {
            String keyStr = BaseApp.getInstance().getString(
                    BaseApp.getInstance().getResources().getIdentifier(
                            key,
                            "string",
                            BaseApp.getInstance().getPackageName()));
            if (!TextUtils.isEmpty(keyStr)) {
                return keyStr;
            }
        } catch (Resources.NotFoundException e) {
            return englishName;
        }
        return countryName;
    }

    @Nullable
    public Picture getPicture() {
        if (TextUtils.isEmpty(pictureUri)) {
            return null;
        }
        return PictureManagerImpl.getInstance().getPicture(BaseApp.getInstance(), PictureImpl.Type.kOrdinaryUri, pictureUri);
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public String getDomain() {
        return domain == null ? "" : domain;
    }

    public boolean isShadowNation() {
        return shadowNation;
    }

    /**
     * optString stores "" for any missing key, so after this call the string getters never return
     * null; shadownation defaults to false.
     */
    public Country fromJson(JSONObject jsonObject) {
        area = jsonObject.optString("area");
        englishName = jsonObject.optString("english");
        pictureUri = jsonObject.optString("jack");
        domain = jsonObject.optString("domain");
        shadowNation = jsonObject.optBoolean("shadownation", false);
        return this;
    }

}
