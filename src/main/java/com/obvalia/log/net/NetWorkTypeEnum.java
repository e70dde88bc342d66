/*
 * Network type constants, each with a fixed integer code from getCode; codes run 1 to 5, then 7
 * and 8.
 */
package com.obvalia.log.net;

public enum NetWorkTypeEnum {
  NETWORK_WIFI(1),
  NETWORK_2G(2),
  NETWORK_3G(3),
  NETWORK_4G(4),
  NETWORK_5G(5),
  NETWORK_NOT_CONNECTED(7),
  NETWORK_UNKNOWN(8);

  private final int code;

  NetWorkTypeEnum(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
