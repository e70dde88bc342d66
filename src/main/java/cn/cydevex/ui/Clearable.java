/*
 * Contract for objects that drop what they hold when clear() is called.
 */
package cn.cydevex.ui;

public interface Clearable {
    void clear();
}
