/*
 * A color swatch for picking a paint color: setPaintColor tints a bundled shape with the given RGB
 * value, and setSelected shows or hides the swatch together with its selection mark. The
 * constructor inflates the children into this frame.
 */
package com.rendavel.classroom.old.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.ResourcesUtils;

import com.rendavel.classroom.R;
import com.obvalia.utils.bitmap.BitmapUtil;

public class ClassroomColorButton extends FrameLayout {

    private ImageView colorView;
    private ImageView selectedMark;

    public ClassroomColorButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.J, this);
        colorView = (ImageView) findViewById(R.id.K);
        selectedMark = (ImageView) findViewById(R.id.L);
    }

    public void setPaintColor(int colorValue) {
        Drawable drawable = ResourcesUtils.getDrawable(getContext(), R.drawable.o);
        // Forces full alpha, so 0x00FF00 becomes 0xFF00FF00; mutate limits the tint to this copy
        // of the drawable.
        int color = 0xFF000000 | colorValue;
        colorView.setImageDrawable(BitmapUtil.tintDrawable(drawable.mutate(), color));
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            colorView.setVisibility(VISIBLE);
            selectedMark.setVisibility(VISIBLE);
        } else {
            colorView.setVisibility(INVISIBLE);
            selectedMark.setVisibility(INVISIBLE);
        }
    }
}
