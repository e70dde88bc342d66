/*
 * Holds one ping outcome as public fields, with times in milliseconds. toString serialises every
 * field into a JSON string. A failure while building the JSON is swallowed, so whatever keys were
 * already added are still returned.
 */
package cn.cydevex.diagnostics.ping;

import org.json.JSONObject;

/**
 * ping 返回结果实体类
 */
public class PingResult {

    //在ping native 方式的时候才会用到 时间单位是毫秒
    public Float min = 0f;
    public Float avg = 0f;
    public Float max = 0f;
    public Float ddev = 0f; //平均偏差
    public Float lostRate = 0f; //丢包率
    public String errorMessage;
    public String fullString;
    public boolean reachable; // 是否连接
    public String address;  // ping 的地址
    public int errorCode; // 错误代码

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("min", min);
            json.put("avg", avg);
            json.put("max", max);
            json.put("ddev", ddev);
            json.put("lostRate", lostRate);
            // The JSON key is "isReachable", not the field name "reachable".
            json.put("isReachable", reachable);
            json.put("errorCode", errorCode);
            json.put("errorMessage", errorMessage);
            json.put("fullString", fullString);
            json.put("address", address);
        } catch (Throwable t) {
            // ignore
        }
        return json.toString();
    }
}
