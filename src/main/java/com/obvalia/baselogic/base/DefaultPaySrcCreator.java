package com.obvalia.baselogic.base;

import com.obvalia.utils.AppInstanceHelper;

/**
 * The pay source used when the app installs no creator of its own: the id of the running app, so
 * the order server knows which app the payment comes from.
 */
public class DefaultPaySrcCreator implements PaySrcCreator {

    @Override
    public int getPaySrc() {
        return AppInstanceHelper.getAppHelper().getAppId();
    }
}
