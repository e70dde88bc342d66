/*
 * Static helpers for the HTTP code: query-string building and URL encoding, quiet closing and
 * whole-stream reading, trimming of string maps, and Android connectivity checks. buildQueryString
 * runs every key and value through urlEncode. getNetworkType turns the state reported by
 * NetworkMonitor into NetWorkTypeEnum values. The three boolean connectivity checks query
 * ConnectivityManager through a Context and return false rather than throw when the service or its
 * network list is null.
 */
package com.obvalia.network;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obvalia.utils.LogEx;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Util {
  /**
   * Joins entries as key=value pairs in the map's iteration order, with the delimiter only between
   * pairs; e.g. {a:"1", b:"x y"} with "&" gives "a=1&b=x+y", and an empty map gives "".
   */
  public static String buildQueryString(Map<String, String> params, String delimiter) {
    StringBuilder output = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (output.length() > 0) {
        output.append(delimiter);
      }
      output.append(String.format(Locale.US, "%s=%s", urlEncode(entry.getKey()), urlEncode(entry.getValue())));
    }
    return output.toString();
  }

  /**
   * Accepts null and logs, rather than throws, an IOException from close, so it can sit in a
   * finally block without replacing the exception already in flight.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (IOException e) {
      LogEx.error("Failed to close closable :" + e.getMessage());
    }

  }

  public static int getNetworkType() {
    int networkType = 0;
    if (!NetworkMonitor.isConnected()) {
      networkType = NetWorkTypeEnum.NETWORK_NOT_CONNECTED.getValue();
    } else if (ConnectivityManager.TYPE_WIFI == NetworkMonitor.getNetworkType()) {
      networkType = NetWorkTypeEnum.NETWORK_WIFI.getValue();
    } else {
      // connection is via a data plan
      networkType = NetworkMonitor.getSubtype();
      // Here networkType briefly holds the raw TelephonyManager subtype, which each branch below
      // replaces with an enum value.
      if (TelephonyManager.NETWORK_TYPE_GPRS == networkType ||
          TelephonyManager.NETWORK_TYPE_EDGE == networkType ||
          TelephonyManager.NETWORK_TYPE_CDMA == networkType) {
        networkType = NetWorkTypeEnum.NETWORK_2G.getValue();
      } else if (TelephonyManager.NETWORK_TYPE_UMTS == networkType ||
          TelephonyManager.NETWORK_TYPE_HSDPA == networkType ||
          TelephonyManager.NETWORK_TYPE_HSDPA == networkType ||
          TelephonyManager.NETWORK_TYPE_HSUPA == networkType ||
          TelephonyManager.NETWORK_TYPE_HSPA == networkType ||
          TelephonyManager.NETWORK_TYPE_HSPAP == networkType ||
          TelephonyManager.NETWORK_TYPE_EVDO_0 == networkType ||
          TelephonyManager.NETWORK_TYPE_EVDO_A == networkType ||
          TelephonyManager.NETWORK_TYPE_1xRTT == networkType ||
          TelephonyManager.NETWORK_TYPE_EVDO_B == networkType
          ) {
        networkType = NetWorkTypeEnum.NETWORK_3G.getValue();
      } else if (TelephonyManager.NETWORK_TYPE_LTE == networkType) {
        networkType = NetWorkTypeEnum.NETWORK_4G.getValue();
      } else if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
        // is 5G network or not
        networkType = NetWorkTypeEnum.NETWORK_5G.getValue();
      } else {
        // Subtypes not matched above fall back to the subtype name: "wcdma" in any case yields
        // NETWORK_3G, and an empty name yields NETWORK_UNKNOWN.
        if (!TextUtils.isEmpty(NetworkMonitor.getSubtypeName())) {
          String subTypeName = NetworkMonitor.getSubtypeName();

          if (subTypeName.equalsIgnoreCase("TD-SCDMA")
              || subTypeName.equalsIgnoreCase("WCDMA")
              || subTypeName.equalsIgnoreCase("CDMA2000")) {
            networkType = NetWorkTypeEnum.NETWORK_3G.getValue();
          } else {
            networkType = NetWorkTypeEnum.NETWORK_UNKNOWN.getValue();
          }

        } else {
          networkType = NetWorkTypeEnum.NETWORK_UNKNOWN.getValue();
        }
      }
    }
    return networkType;
  }

  /**
   * Maps the code from getSimOperator to one of three fixed provider names by exact string match;
   * a null code, or any code outside the three lists, returns "UNKNOWN".
   */
  public static String getSimOperatorName(Context context) {
    String iMsi = "";
    String providerName = "UNKNOWN";

    TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    iMsi = mTelephonyMgr.getSimOperator();

    if (iMsi == null) {
      return providerName;
    }
    LogEx.verbose(" getSimOperator:" + iMsi);

    if (iMsi.equals("46000") || iMsi.equals("46002") || iMsi.equals("46004") || iMsi.equals("46007")) {
      providerName = "中国移动";
    } else if (iMsi.equals("46001") || iMsi.equals("46006") || iMsi.equals("46009")) {
      providerName = "中国联通";
    } else if (iMsi.equals("46003") || iMsi.equals("46011") || iMsi.equals("46005")) {
      providerName = "中国电信";
    }

    return providerName;
  }

  /**
   * Network is available or not
   * @param context Context
   * @return boolean
   */
  public static boolean isNetworkAvailable(Context context) {
    // The active network counts if it is merely available, while the fallback scan needs a network
    // that is connected.
    ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (mgr == null) {
      LogEx.warn("get CONNECTIVITY_SERVICE failed");
      return false;
    }

    NetworkInfo info = mgr.getActiveNetworkInfo();
    if (info != null && info.isAvailable()) {
      LogEx.info(info.getTypeName() + " net is connected");
      return true;
    }

    NetworkInfo[] infoArray = mgr.getAllNetworkInfo();
    if (null != infoArray) {
      for (NetworkInfo aInfoArray : infoArray) {
        if (aInfoArray.isConnected()) {
          LogEx.info(aInfoArray.getTypeName() + " net is connected");
          return true;
        }
      }
    }

    LogEx.info("no net is connected");
    return false;
  }

  public static boolean isAnyNetworkConnecting(Context context) {
    // Returns true only when some network is in the CONNECTING state; a network already CONNECTED
    // does not count.
    ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (mgr == null) {
      LogEx.warn("get CONNECTIVITY_SERVICE failed");
      return false;
    }

    NetworkInfo[] info = mgr.getAllNetworkInfo();
    if (info == null) {
      LogEx.warn("getAllNetworkInfo failed");
      return false;
    }
    for (NetworkInfo nwi : info) {
      LogEx.info("type: " + nwi.getTypeName() + ", state: " + nwi.getState());
      if (NetworkInfo.State.CONNECTING == nwi.getState()) {
        LogEx.info(nwi.getTypeName() + " isConnectedOrConnecting");
        return true;
      }
    }

    LogEx.info("all net is disconnected");
    return false;
  }

  public static boolean isWifiConnected(Context context) {
    ConnectivityManager mgr = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null == mgr) {
      return false;
    }
    NetworkInfo[] arrayInfo = mgr.getAllNetworkInfo();
    if (null == arrayInfo) {
      return false;
    }

    // Only the first TYPE_WIFI entry decides the answer; later Wi-Fi entries are never checked,
    // and a list with no Wi-Fi entry gives false.
    for (NetworkInfo info : arrayInfo) {
      if (ConnectivityManager.TYPE_WIFI == info.getType()) {
        if (info.isConnected()) {
          return true;
        } else {
          return false;
        }
      }
    }

    return false;
  }

  /**
   * To open settings page of configuring wireless network. 3.0 and higher and lower than 3.0
   * @param context Context
   */
  public static void openWirelessSettings(Context context) {
    Intent intent;
    // API 11 and newer use the public settings action; older releases name the settings component
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    } else {
      intent = new Intent();
      intent.setComponent(new ComponentName("com.android.settings",
          "com.android.settings.WirelessSettings"));
      intent.setAction("android.intent.action.VIEW");
    }

    // Failures to start the activity, such as no matching activity, are printed and ignored.
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Trims keys and values, drops entries whose key or value is null or blank, and replaces the
   * contents in place so the caller's reference sees the result; e.g. {" k ":" v ", "x":"  "}
   * becomes {"k":"v"}. Keys that collide after trimming keep the later one in iteration order, and
   * the map must be mutable.
   */
  public static void trimMapEntries(Map<String, String> map) {
    if (map == null) {
      return;
    }
    final Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
    // Collecting into a separate map avoids modifying the original while iterating over it.
    final Map<String, String> safeMap = new HashMap<>();
    while (iterator.hasNext()) {
      Map.Entry<String, String> entry = iterator.next();
      String value = entry.getValue();
      String key = entry.getKey();
      if (value != null && value.trim().length() != 0
          && key != null && key.trim().length() != 0) {
        safeMap.put(key.trim(), value.trim());
      }
    }

    map.clear();
    map.putAll(safeMap);
  }

  /**
   * Reads the whole stream into a byte array.
   * @param input InputStream
   * @return byte[]
   * @throws IOException InputStream -> Byte[]
   */
  public static byte[] readBytes(InputStream input)
      throws IOException {

    // Copies 4096-byte chunks until read returns -1; the input stream is not closed here, so the
    // caller keeps ownership of it.
    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int bytesRead = -1;
    try {
      while (-1 != (bytesRead = input.read(buffer))) {
        byteBuffer.write(buffer, 0, bytesRead);
      }
    } finally {
      byteBuffer.close();
    }

    return byteBuffer.toByteArray();
  }

  /**
   * Form-style encoding, so "a b&c" becomes "a+b%26c"; an UnsupportedEncodingException yields the
   * empty string.
   */
  public static String urlEncode(String s) {
    String result = "";
    try {
      result = URLEncoder.encode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // ignore
    }

    return result;
  }

}
