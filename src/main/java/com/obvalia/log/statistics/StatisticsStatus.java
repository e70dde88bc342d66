/*
 * One histogram bucket counting values from section up to, but not including, the value held in
 * the field named lowerBound.
 */
package com.obvalia.log.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsStatus {
    private int section;
    private int lowerBound;
    private int count;

    public StatisticsStatus(int lowerBound, int section) {
        this.count = 0;
        this.section = section;
        this.lowerBound = lowerBound;
    }

    public void record(int value) {
        // Bounds in reverse order count nothing, and equal bounds count only that exact value;
        // section 100 with lowerBound 500 counts 100 and 499 but not 500.
        if (this.lowerBound >= this.section) {
            if (this.lowerBound != this.section || value == this.section) {
                if (this.lowerBound == this.section || value >= this.section && value < this.lowerBound) {
                    ++this.count;
                }

            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("section", this.section);
            json.put("num", this.count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
