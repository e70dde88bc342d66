/*
 * Reports Facebook and Twitter sharing as disabled and hands out each helper through that helper's
 * own factory method.
 */
package com.obvalia.baselogic.share;

public class ShareConfig {
    public boolean isFacebookShareEnabled() {
        return false;
    }

    public FacebookHelper getFacebookHelper() {
        return FacebookHelper.getInstance();
    }

    public TwitterHelper getTwitterHelper() {
        return TwitterHelper.create();
    }

    public boolean isTwitterShareEnabled() {
        return false;
    }
}
