/*
 * Shows one slide image as an ImageView placed inside a parent group at the position and size
 * given by a SliderInfo. create builds the view and passes it to attachToGroup. attachToGroup sets
 * FrameLayout params with margins, applies the visibility, adds the view to the parent and then
 * starts loading the slide's url.
 */
package com.rendavel.classroom.base.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.ViewUtil;

import com.rendavel.classroom.base.model.SliderInfo;
import com.rendavel.classroom.base.utils.ViewUtils;
import com.obvalia.image.imageloader.ImageLoadUtil;

/**
 * 显示幻灯片图片的view
 */
public class ClassRoomSliderView extends ImageView {

    public ClassRoomSliderView(Context context) {
        super(context);
    }

    public static ClassRoomSliderView create(ViewGroup parent, SliderInfo sliderInfo) {
        ClassRoomSliderView view = new ClassRoomSliderView(parent.getContext());
        view.attachToGroup(parent, sliderInfo);
        return view;
    }

    public void attachToGroup(ViewGroup parent, SliderInfo sliderInfo) {
        // Placement comes from margins, so it takes effect only in a parent that honours
        // FrameLayout params. The params are set before addView so that the first layout uses
        // them; a second call on a view that already has a parent fails in addView.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sliderInfo.width, sliderInfo.height);
        layoutParams.leftMargin = sliderInfo.left;
        layoutParams.topMargin = sliderInfo.top;

        setLayoutParams(layoutParams);

        ViewUtils.setZ(this);

        ViewUtil.setVisible(sliderInfo.visible, this);

        parent.addView(this);

        ImageLoadUtil.instance.getImageLoader().displayImage(sliderInfo.url, this);
    }
}
