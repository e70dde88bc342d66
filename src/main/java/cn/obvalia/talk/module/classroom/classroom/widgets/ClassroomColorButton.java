/*
 * A compound button for choosing a paint colour: it inflates a layout holding a paint icon and a
 * background image. It tints the icon to a caller-given colour and shows both images only while
 * the button is selected.
 */
package cn.obvalia.talk.module.classroom.classroom.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.util.image.Util;
import cn.obvalia.talk.R;

public class ClassroomColorButton extends FrameLayout {
    private ImageView paintButton;
    private ImageView paintBackgroundButton;

    public ClassroomColorButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomColorButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this frame itself, so both image views must exist before setPaintColor or
     * setSelected is called.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_classroom_color_button, this);
        paintButton = findViewById(R.id.img_button_paint);
        paintBackgroundButton = findViewById(R.id.img_button_paint_background);
    }

    public void setPaintColor(int color) {
        Drawable d = getResources().getDrawable(R.drawable.classroom_whiteboard_control_paint);
        // mutate() gives the drawable its own state, so tinting it does not recolour other users
        // of the same resource. The OR forces full alpha: 0x3366CC becomes 0xFF3366CC, so a colour
        // passed without an alpha byte still shows.
        paintButton.setImageDrawable(Util.tintDrawable(d.mutate(), 0xff000000 | color));
    }

    /**
     * Selection only toggles the two images between VISIBLE and INVISIBLE. INVISIBLE keeps their
     * layout space, so the button does not change size.
     */
    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            paintButton.setVisibility(VISIBLE);
            paintBackgroundButton.setVisibility(VISIBLE);
        } else {
            paintButton.setVisibility(INVISIBLE);
            paintBackgroundButton.setVisibility(INVISIBLE);
        }
    }
}
