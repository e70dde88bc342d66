/*
 * Holds one country entry read from a JSON object and turns its tag into a display name. country()
 * makes a resource name from the tag by removing spaces, hyphens, and ASCII and full-width commas,
 * then lowercasing it, so "Costa Rica" becomes "costarica". It returns the app string with that
 * name, or the raw tag when no such string resolves. parse() must run before country(), because
 * replaceAll on a null tag throws NullPointerException.
 */
package com.obvalia.baselogic.country.model;

import android.content.res.Resources;
import android.text.TextUtils;

import cn.cydevex.ResourcesUtils;

import com.obvalia.baselogic.base.BaseApp;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import util.ObjectUtils;

public class Country implements Serializable {
    private static final String CODE = "area";
    private static final String COUNTRY = "english";
    private String mCountryCode;
    private String mCountryStringCode;
    private String mCountryTag;
    private String mCountryFlag;
    private boolean bExcludeFromNation;

    public String code() {
        return mCountryCode;
    }

    public String country() {
        String country = mCountryTag.replaceAll(" ", "")
                .replaceAll("-", "")
                .replaceAll(",", "")
                .replaceAll("，", "").toLowerCase();
        String un = "";
        try {
            int rid = ResourcesUtils.getStringResId(BaseApp.getApplication(), country);

            un = BaseApp.getApplication().getString(rid);
        } catch (Resources.NotFoundException notFoundException) {
        }

        return TextUtils.isEmpty(un) ? mCountryTag : un;
    }

    public String countryFlagUrl() {
        return mCountryFlag;
    }

    public String countryStringCode() {
        return (String) ObjectUtils.orDefault(mCountryStringCode, "");
    }

    public boolean excludeFromNation() {
        return bExcludeFromNation;
    }

    /**
     * optString yields "" for absent keys, and "shadownation" defaults to false. The object is
     * filled in place and returned, so new Country().parse(obj) can be chained.
     */
    public Country parse(JSONObject jsonObject) {
        mCountryCode = jsonObject.optString(CODE);
        mCountryTag = jsonObject.optString(COUNTRY);
        mCountryFlag = jsonObject.optString("jack");
        mCountryStringCode = jsonObject.optString("domain");
        bExcludeFromNation = jsonObject.optBoolean("shadownation", false);

        return this;
    }

    /**
     * Writes only the code and tag, so parse(toJson()) loses the flag, string code and exclusion
     * flag.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(CODE, mCountryCode);
        jsonObject.put(COUNTRY, mCountryTag);

        return jsonObject;
    }
}
