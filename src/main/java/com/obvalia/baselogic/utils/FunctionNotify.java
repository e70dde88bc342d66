/*
 * Manages feature notices and the badge that flags them. fetchNotifies first merges a per-account
 * cache file into the local list. It then builds an HTTP task for the notice endpoint; the task's
 * result handler merges the response's 'ent' items into the remote list and writes that list back
 * to the same file in GBK. The badge is one boolean in the key-value store: showBadge sets it
 * except on tablets, markNotifyRead clears it, and both post kUpdateNotifyStatus so listeners
 * reread it.
 */
package com.obvalia.baselogic.utils;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.constants.FunctionNotifyType;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.utils.Event;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionNotify implements Serializable {

  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static FunctionNotify instance;

  private final NotifyList localNotifies = new NotifyList();
  private final NotifyList remoteNotifies = new NotifyList();

  private String getStoragePath() {
    // The account id number is part of the file name, so each account keeps its own cache.
    return AppStoragePaths.getCacheRootDir() + "FunctionNotify"
        + AccountImpl.getImpl().getAccountIdNumber() + ".dat";
  }

  public static FunctionNotify getInstance() {
    if (instance == null) {
      instance = new FunctionNotify();
    }

    return instance;
  }

  private FunctionNotify() {
  }

  private void onNotifyFetched(HttpTask task) {
    HttpEngine.Result result = task.result;
    // A failed request leaves both lists and the cache file untouched.
    if (result.success) {
      JSONObject ent = result.data.optJSONObject("ent");
      if (ent == null) {
        return;
      }
      remoteNotifies.parseItems(ent);
      // toJson always returns an object, so this always writes the file and never reaches the
      // delete branch.
      saveLocalCache(remoteNotifies.toJson());
    }
  }

  private void loadLocalCache() {
    JSONObject jsonObject = JsonFiles.readJsonObject(new File(getStoragePath()), "GBK");
    if (jsonObject == null) {
      return;
    }
    localNotifies.parseItems(jsonObject);
  }

  private void saveLocalCache(JSONObject jsonObject) {
    if (jsonObject == null) {
      new File(getStoragePath()).delete();
    } else {
      JsonFiles.writeJsonObject(jsonObject, new File(getStoragePath()), "GBK");
    }
  }

  //标记功能提醒为已读状态
  public void markNotifyRead() {
    AppKeyValueStore.putBoolean("new_badge_notify", false);
    Event event = new Event(FunctionNotifyType.kUpdateNotifyStatus);
    EventBus.getDefault().post(event);
  }

  //更新功能通知状态
  public void fetchNotifies() {
    loadLocalCache();

    //发起网络请求获取功能通知
    new HttpTaskBuilder("/specialoffer/getnotify")
        .setListener(this::onNotifyFetched)
        .setManualStart().build();

  }

  //显示功能通知小圆点
  public void showBadge() {
    if (!BaseApp.isTablet()) {
      AppKeyValueStore.putBoolean("new_badge_notify", true);

      Event event = new Event(FunctionNotifyType.kUpdateNotifyStatus);
      EventBus.getDefault().post(event);
    }
  }

  private static class NotifyList {

    /**
     * Maps each notice key to its spec number. Parsing only adds or overwrites keys, so keys
     * absent from a later response stay.
     */
    HashMap items = new HashMap();

    NotifyList() {
    }

    void parseItems(JSONObject newNotify) {
      // A null argument throws here; callers pass the parsed object or the "ent" field, after
      // checking it for null.
      JSONArray array = newNotify.optJSONArray("items");
      if (array != null) {
        for (int i = 0; i < array.length(); ++i) {
          JSONObject item = array.optJSONObject(i);
          if (item == null) {
            continue;
          }
          // Under org.json's opt defaults, a missing key becomes the empty string and a missing
          // spec becomes 0.
          String key = item.optString("key");
          long spec = item.optLong("spec");
          items.put(key, spec);
        }
      }
    }

    public JSONObject toJson() {
      // Produces the shape parseItems reads, {"items":[{"key":...,"spec":...}]}, in the map's
      // unspecified key order.
      JSONObject object = new JSONObject();
      JSONArray jsonArray = new JSONArray();
      try {
        Set<String> keys = items.keySet();
        for (String s : keys) {
          JSONObject jObject = new JSONObject();
          jObject.put("key", s);
          jObject.put("spec", items.get(s));
          jsonArray.put(jObject);
        }
        object.put("items", jsonArray);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return object;
    }
  }
}
