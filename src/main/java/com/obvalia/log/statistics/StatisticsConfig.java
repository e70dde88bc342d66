/*
 * Per-type bucket configuration: parseAll turns a JSON array of objects with "stype" and
 * "sections" into configs, which StatisticsManager indexes by type.
 */
package com.obvalia.log.statistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsConfig {
    private int statType = 0;
    private ArrayList sections = new ArrayList();

    public StatisticsConfig(int statType, ArrayList sections) {
        this.statType = statType;
        this.sections = sections;
    }

    public static ArrayList parseAll(JSONArray array) {
        if (array == null) {
            return new ArrayList();
        }
        final ArrayList configs = new ArrayList();
        // A null array gives an empty list, and entries that are not JSON objects are skipped
        // without notice.
        for (int i = 0; i < array.length(); i++) {
            StatisticsConfig config = parseOne(array.optJSONObject(i));
            if (config != null) {
                configs.add(config);
            }
        }
        return configs;
    }

    private static StatisticsConfig parseOne(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing "stype" becomes 0, non-numeric section entries become 0 through optInt, and a
        // missing "sections" array gives an empty list.
        int type = json.optInt("stype");
        JSONArray sectionJsonArray = json.optJSONArray("sections");
        final ArrayList sections = new ArrayList();
        for (int i = 0; sectionJsonArray != null && i < sectionJsonArray.length(); i++) {
            sections.add(sectionJsonArray.optInt(i));
        }
        return new StatisticsConfig(type, sections);
    }

    public ArrayList getSections() {
        // Returned without a copy; Statistics copies it before adding its sentinel.
        return this.sections;
    }

    @StatisticsType public int getStatType() {
        return this.statType;
    }

}
