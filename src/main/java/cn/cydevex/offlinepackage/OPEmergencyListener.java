/*
 * Callback that receives an emergency notice as a raw JSON string.
 */
package cn.cydevex.offlinepackage;

public interface OPEmergencyListener {
    void onEmergency(String json);
}
