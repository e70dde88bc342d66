/*
 * Reports Facebook and Twitter sharing as off, since both checks return false, and hands out the
 * helper for each network.
 */
package com.belrano.baselogic.share;

public class ShareConfig {
    public boolean isFacebookShareEnabled() {
        return false;
    }

    public boolean isTwitterShareEnabled() {
        return false;
    }

    public FacebookHelper getFacebookHelper() {
        return FacebookHelper.getInstance();
    }

    public TwitterHelper getTwitterHelper() {
        return TwitterHelper.create();
    }
}
