/*
 * Shallow-copies every top-level key of one JSON object into another, overwriting keys the target
 * already has; nothing happens if either is null.
 */
package com.obvalia.log.statistics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

  public static void copyJson(JSONObject src, JSONObject dst) {
    if (src == null || dst == null) {
      return;
    }
    Iterator<String> keys = src.keys();
    String key;
    while (keys.hasNext()) {
      key = keys.next();
      try {
        dst.put(key, src.opt(key));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
