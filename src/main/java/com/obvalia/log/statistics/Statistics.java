/*
 * Histogram for one stat type and extra-data combination: config boundaries become half-open
 * buckets, each recorded value is counted in the bucket it falls into, and toJson emits the
 * buckets with the type and the extra data.
 */
package com.obvalia.log.statistics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {

  private final ArrayList statuses = new ArrayList();
  private int statType = 0;
  private final JSONObject extraData;

  public Statistics(@StatisticsType int statType, JSONObject extraData, ArrayList sections) {
    this.statType = statType;
    this.extraData = extraData;

    // An empty section list yields no buckets, so every recorded value is dropped; a null list
    // would throw here.
    if (!sections.isEmpty()) {
      ArrayList sectionsCopy = new ArrayList(sections);
      // The sentinel closes the last bucket. For sections [0, 100, 500] the buckets are [0,100),
      // [100,500) and [500, MAX_VALUE); a value below 0 is counted nowhere.
      sectionsCopy.add(Integer.MAX_VALUE);
      int lastSection = -1;
      Iterator iterator = sectionsCopy.iterator();

      while (iterator.hasNext()) {
        Integer sec = (Integer) iterator.next();
        // Skips the first entry, which has no previous boundary to pair with.
        if (lastSection >= 0) {
          this.statuses.add(new StatisticsStatus(sec, lastSection));
        }

        lastSection = sec;
      }
    }

  }

  public void recordValue(int value) {
    Iterator iterator = this.statuses.iterator();

    while (iterator.hasNext()) {
      StatisticsStatus statistice = (StatisticsStatus) iterator.next();
      statistice.record(value);
    }

  }

  public JSONObject toJson() {
    JSONObject ret = new JSONObject();
    JsonUtils.copyJson(extraData, ret);
    try {
      JSONArray statusArray = new JSONArray();

      StatisticsStatus status;
      for (Iterator iterator = this.statuses.iterator(); iterator.hasNext(); statusArray.put(status.toJson())) {
        status = (StatisticsStatus) iterator.next();
      }

      // Written after the copied extra data, so these two keys win if extraData holds the same
      // names.
      ret.put("stype", this.statType);
      ret.put("stat", statusArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return ret;
  }
}
