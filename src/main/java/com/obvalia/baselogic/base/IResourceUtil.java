package com.obvalia.baselogic.base;

/**
 * Resource ids that the app module supplies to the shared code (icons, logo, splash art, ...).
 * Only the launcher icon must be given; every other getter answers 0 ("no resource") unless the app
 * overrides it, which is how BaseApp reads them.
 */
public interface IResourceUtil {

    int getIconRes();

    default int getRoundIconRes() {
        return 0;
    }

    default int getNotificationIconRes() {
        return 0;
    }

    default int getShareIconRes() {
        return 0;
    }

    default int getLogoRes() {
        return 0;
    }

    default int getPlaceholderRes() {
        return 0;
    }

    default int getSplashRes() {
        return 0;
    }

    default int getTitleRes() {
        return 0;
    }

    default int getColorRes() {
        return 0;
    }

    default int getDrawableRes() {
        return 0;
    }

    default int getStringRes() {
        return 0;
    }

    default int getLayoutRes() {
        return 0;
    }

    default int getStyleRes() {
        return 0;
    }
}
