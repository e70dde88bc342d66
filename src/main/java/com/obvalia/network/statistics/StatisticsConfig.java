/*
 * Parses bucket configurations from a JSON array whose entries hold a type code under stype and
 * integer bounds under sections. parseList walks the array and parse builds one config per object;
 * StatisticsManager later reads getType and getSections, and Statistics copies the sections before
 * adding to them.
 */
package com.obvalia.network.statistics;

import android.annotation.SuppressLint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsConfig {

    private @StatisticsType
    int type = 0;
    private ArrayList<Integer> sections = new ArrayList<>();

    public StatisticsConfig(@StatisticsType int type, ArrayList<Integer> sections) {
        this.type = type;
        this.sections = sections;
    }

    public static ArrayList<StatisticsConfig> parseList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }

        ArrayList<StatisticsConfig> list = new ArrayList<>();
        // A null array gives an empty list, and entries that are not JSON objects are skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            StatisticsConfig config = parse(jsonObject);
            if (config != null) {
                list.add(config);
            }
        }
        return list;
    }

    private static StatisticsConfig parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        // A missing stype reads as 0, a missing sections array leaves the list empty, and
        // non-numeric entries read as 0.
        @StatisticsType int type = jsonObject.optInt("stype");
        JSONArray sections = jsonObject.optJSONArray("sections");
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; sections != null && i < sections.length(); i++) {
            list.add(sections.optInt(i));
        }
        return new StatisticsConfig(type, list);
    }

    public ArrayList<Integer> getSections() {
        return sections;
    }

    @SuppressLint("WrongConstant")
    public @StatisticsType
    int getType() {
        return type;
    }
}
