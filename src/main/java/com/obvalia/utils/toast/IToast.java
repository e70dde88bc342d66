/*
 * Common toast contract: chainable gravity and duration setters, then show.
 */
package com.obvalia.utils.toast;

public interface IToast {

    void show();

    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setDuration(long duration);

}
