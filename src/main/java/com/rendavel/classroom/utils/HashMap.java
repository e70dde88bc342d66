/*
 * Map whose put releases a replaced View value through ViewUtils when the new value is a different
 * object.
 */
package com.rendavel.classroom.utils;

import android.view.View;

import com.rendavel.classroom.base.utils.ViewUtils;

public class HashMap<K, V> extends java.util.HashMap<K, V> {
    @Override
    public V put(K key, V value) {
        V out = super.put(key, value);
        if (out instanceof View && out != value) {
            ViewUtils.releaseView((View) out);
        }
        return out;
    }
}
