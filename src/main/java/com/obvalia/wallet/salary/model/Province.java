/*
 * Holds one province's name, code and cities. They are parsed from a JSON object that nests the
 * name and code under a province object and lists the cities in a city array.
 */
package com.obvalia.wallet.salary.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Province implements Serializable {

    private String mName;
    private int mCode;
    private ArrayList<City> mCityList = new ArrayList<>();

    /**
     * Builds a fresh list with one City per array element. A null array gives an empty list, and a
     * non-object element yields a City with code 0 and a null name.
     */
    private ArrayList<City> parseCity(JSONArray ja) {
        ArrayList<City> list = new ArrayList<>();
        if (ja == null) {
            return list;
        }

        for (int i = 0; i < ja.length(); i++) {
            City city = new City().parse(ja.optJSONObject(i));
            list.add(city);
        }
        return list;
    }

    public ArrayList<City> getCityList() {
        return mCityList;
    }

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public Province parse(JSONObject object) {
        if (object == null) {
            return this;
        }

        JSONObject province = object.optJSONObject("province");
        mName = province.optString("name");
        mCode = province.optInt("code");
        JSONArray ja = object.optJSONArray("city");
        mCityList = parseCity(ja);
        return this;
    }
}
