/*
 * Creates a positioned slide image inside a parent view. The SliderInfo's size and left/top
 * margins become FrameLayout.LayoutParams, then ViewUtils.initView and the visibility flag are
 * applied. The view is then added to the parent, and only after that is its image loaded from the
 * info's URL.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.module.classroom.model.SliderInfo;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;

/**
 * 在线教室翻页课滑块
 */
public class ClassRoomSliderView extends ImageView {

    public ClassRoomSliderView(Context context) {
        super(context);
    }

    public static ClassRoomSliderView create(ViewGroup parent, SliderInfo slider) {
        ClassRoomSliderView sliderView = new ClassRoomSliderView(parent.getContext());
        sliderView.setupSlider(parent, slider);
        return sliderView;
    }

    /**
     * Adds this view to the parent on every call, so it suits only a view without a parent;
     * addView throws if the view is already attached.
     */
    public void setupSlider(ViewGroup parent, SliderInfo slider) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(slider.width, slider.height);
        lp.leftMargin = slider.left;
        lp.topMargin = slider.top;
        setLayoutParams(lp);

        ViewUtils.initView(this);
        ViewUtil.setVisible(slider.visible, this);
        parent.addView(this);

        ImageLoaderImpl.getInstance().displayImage(slider.imageUrl, this);
    }
}
