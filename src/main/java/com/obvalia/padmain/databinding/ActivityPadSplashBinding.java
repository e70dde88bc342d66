/*
 * Abstract data-binding holder for the pad splash layout, exposing the center image and the splash
 * view stub as public fields that the generated subclass fills.
 */
package com.obvalia.padmain.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class ActivityPadSplashBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgCenterImage;
    @NonNull
    public final ViewStubProxy viewStubSplash;

    /**
     * Receives four views from the subclass but stores only the center image and the stub proxy as
     * fields.
     */
    protected ActivityPadSplashBinding(Object bindingComponent, View root, int localFieldCount, ImageView imgBottomBar, ImageView imgCenterImage, ImageView imgSplashLogo, ViewStubProxy viewStubSplash) {
        super(bindingComponent, root, localFieldCount);
        this.imgCenterImage = imgCenterImage;
        this.viewStubSplash = viewStubSplash;
    }
}
