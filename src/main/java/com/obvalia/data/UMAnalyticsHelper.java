/*
 * Wraps two reporting channels. Umeng counting goes through MobclickAgentProxy with a copy to
 * TKLog through UmengTransmit, and buried-point events go straight to TKLog.reportSpm as JSON
 * built by BaseEvent classes. Tagged calls send a map holding the tag and also reach TKLog, while
 * untagged calls send the bare event to Umeng only. The context-free forms take the application
 * context from ContextUtil.
 */
package com.obvalia.data;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Log;

import com.obvalia.data.buried.BaseEvent;
import com.obvalia.data.buried.BuriedAutoTrack;
import com.obvalia.data.buried.ClickEvent;
import com.obvalia.data.buried.CustomEvent;
import com.obvalia.data.buried.LaunchEvent;
import com.obvalia.data.buried.LeaveEvent;
import com.obvalia.data.buried.ScrollEvent;
import com.obvalia.data.buried.ShareEvent;
import com.obvalia.data.buried.ShowEvent;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.IndexParam;
import com.obvalia.log.model.SpmInfo;
import com.obvalia.log.util.ContextUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 友盟事件统计与埋点上报的封装。
 */
public class UMAnalyticsHelper {

  /**
   * Walks getBaseContext through nested ContextWrappers until it reaches an Activity; returns null
   * for a null context, for a chain ending in a non-wrapper, or when the walk throws.
   */
  private static Activity getActivity(Context context) {
    try{
      if (context == null) {
        return null;
      }

      if (context instanceof Activity) {
        return (Activity) context;
      }

      if (!(context instanceof ContextWrapper)) {
        return null;
      }

      // The loop stops either on an Activity or at the first context that is not a wrapper, so the
      // check after it decides the result.
      while ((!(context instanceof Activity))) {
        if (context instanceof ContextWrapper) {
          context = ((ContextWrapper) context).getBaseContext();
        } else {
          break;
        }
      }
      if (context instanceof Activity) {
        return (Activity) context;
      }
    }catch (Exception e){
      e.printStackTrace();
    }


    return null;
  }

  /**
   * Maps action codes to event types: 1 show, 2 click, 3 launch, 4 share, 5 scroll, 7 leave. Any
   * other code becomes a CustomEvent of the type with that code (click when no type has it).
   * pageSource stays empty when no Activity can be reached.
   */
  public static void reportBuriedEvent(Context activity, boolean debug, int action, String referId,
                                       String spm){
    String pageSource = "";
    Activity ac = getActivity(activity);
    // The page source is the Activity's class name relative to the app package.
    if(activity != null && ac != null){
      pageSource = ac.getLocalClassName();
    }
    BaseEvent baseEvent;
    switch (action){
      case 2:{
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setPageType("NATIVE");
        // Seconds since the epoch, so two events in the same second share an id.
        clickEvent.setPageSourceId(System.currentTimeMillis() / 1000);
        clickEvent.setPageSource(pageSource);
        baseEvent = clickEvent;
        break;
      }
      case 1:{
        ShowEvent showEvent = new ShowEvent();
        showEvent.setPageType("NATIVE");
        showEvent.setPageSourceId(System.currentTimeMillis() / 1000);
        showEvent.setPageSource(pageSource);
        baseEvent = showEvent;
        break;
      }
      case 3:{
        baseEvent = new LaunchEvent();
        break;
      }
      case 4:{
        baseEvent = new ShareEvent();
        break;
      }
      case 5:{
        baseEvent = new ScrollEvent();
        break;
      }
      case 7: {
        baseEvent = new LeaveEvent();
        break;
      }
      default:{
        CustomEvent customEvent = new CustomEvent();
        customEvent.setClickValue(action);
        baseEvent = customEvent;
        break;
      }
    }
    // reportSpm takes an array; here it holds only the caller's one spm.
    SpmInfo[] spmInfo = new SpmInfo[1];
    spmInfo[0] = new SpmInfo();
    spmInfo[0].setSpm(spm);
    // Sends the event type code, MANUALPOINT's code 2 as the track mode, then the event's JSON.
    TKLog.reportSpm(debug, baseEvent.getEventType().getValue(), BuriedAutoTrack.MANUALPOINT.getValue(), referId, baseEvent.toString(), spmInfo);
  }

  /**
   * Here the caller's action fills the track-mode slot that reportBuriedEvent fixes to
   * MANUALPOINT.
   */
  public static void logEventWithSpm(boolean debug, BaseEvent baseEvent, int action, String referId, SpmInfo[] spmInfos){
    TKLog.reportSpm(debug, baseEvent.getEventType().getValue(), action, referId, baseEvent.toString(), spmInfos);
  }

  /**
   * A null context drops the event. Without a tag, Umeng gets the bare event and the method
   * returns before TKLog; with one, both get it and TKLog gets no extra params.
   */
  public static void onEvent(Context context, String event, String tag) {
    if (context == null) {
      return;
    }

    if (TextUtils.isEmpty(tag)) {
      MobclickAgentProxy.onEvent(context.getApplicationContext(), event);
      return;
    } else {
      // Uses a fresh map for each event, so it always holds only this
      // call's tag.
      HashMap<String, String> map = new HashMap<>();
      map.put("tag", tag);
      MobclickAgentProxy.onEventWithMap(context.getApplicationContext(), event, map);
    }

    UmengTransmit.transmitMap(event, tag, null);
  }

  /**
   * Copies tags into string pairs, keeping entries with a non-empty key and a non-null value; keys
   * are cast to String and values turned into text, so {id: 7, "": 1, x: null} leaves only id="7".
   */
  public static void onEventWithParams(Context context, String event, String tag, Map tags) {
    if (tags == null) {
      tags = new HashMap();
    }
    Map<String, String> paramsMap = new HashMap<>();

    for (Iterator i = tags.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry m = (Map.Entry) i.next();
      if (!TextUtils.isEmpty((CharSequence) m.getKey()) && m.getValue() != null) {
        paramsMap.put((String) m.getKey(), m.getValue().toString());
      }
    }

    // The copy is made before this check, so a null context still iterates the tags and then
    // reports nothing.
    if (context == null) {
      return;
    }

    if (TextUtils.isEmpty(tag)) {
      MobclickAgentProxy.onEvent(context.getApplicationContext(), event);
      return;
    } else {
      int size = paramsMap.size();
      // The tag goes in first, so a param also keyed "tag" replaces it in the Umeng map; TKLog
      // still receives the tag separately.
      Map<String, String> map = new HashMap<>(size + 1);
      map.put("tag", tag);
      if (size > 0) {
        map.putAll(paramsMap);
      }

      MobclickAgentProxy.onEventWithMap(context.getApplicationContext(), event, map);
    }

    UmengTransmit.transmitMap(event, tag, paramsMap);
  }

  /**
   * reportEvent is the name most callers report under; each form hands on to the method above
   * that takes the same arguments.
   */
  public static void reportEvent(Context context, String event, String tag) {
    onEvent(context, event, tag);
  }

  public static void reportEvent(String event, String tag) {
    onEventGlobal(event, tag);
  }

  public static void reportEvent(String event, String tag, IndexParam param) {
    onEventWithIndex(ContextUtil.INSTANCE.getContext(), event, tag, param);
  }

  public static void reportEvent(Context context, boolean debug, int action, String referId, String spm) {
    reportBuriedEvent(context, debug, action, referId, spm);
  }

  /**
   * Reports under the context held by ContextUtil, so callers need no context of their own.
   */
  public static void onEventGlobal(String event, String tag) {
    Context context = ContextUtil.INSTANCE.getContext();
    UMAnalyticsHelper.onEvent(context, event, tag);
  }


  /**
   * A null event is ignored; the refer id sent is null.
   */
  public static void logEventNoSource(boolean debug, BaseEvent baseEvent, int action, SpmInfo[] spmInfo) {
    if (baseEvent == null) {
      return;
    }

    TKLog.reportSpm(debug, baseEvent.getEventType().getValue(), action, null, baseEvent.toString(), spmInfo);
  }

  /**
   * Same flow as onEvent, but TKLog receives the IndexParam instead of a params map, and tagged
   * events are also written to logcat.
   */
  public static void onEventWithIndex(Context context, String event, String tag, IndexParam param) {
    if (context == null) {
      return;
    }

    if (TextUtils.isEmpty(tag)) {
      MobclickAgentProxy.onEvent(context.getApplicationContext(), event);
      return;
    } else {
      Log.i("um_report", event + "--" + tag);
      HashMap<String, String> map = new HashMap<>();
      map.put("tag", tag);
      MobclickAgentProxy.onEventWithMap(context.getApplicationContext(), event, map);
    }

    UmengTransmit.transmitIndex(event, tag, param);
  }


}
