/*
 * Callback for asynchronous switch lookups; each method receives the name of the switch it
 * answers.
 */
package cn.cydevex.gray;

public interface IGrayValueGetter {
    void onNotReady(String name);
    void onError(String name);
    void onValueChanged(String name, boolean value);
    void onValueReady(String name, boolean value);
}
