/*
 * Supplies device details as a JSON object to callers holding an implementation.
 */
package com.obvalia.utils;

import org.json.JSONObject;

public interface IGetDevice {
    JSONObject getDeviceInfo();
}
