/*
 * Shows one online-status icon inside a FrameLayout, in one of three size variants read from the
 * x2_y2 XML attribute. The constructor reads the variant first, then adds an ImageView showing the
 * same icon that setData uses for kOffline, and adds 1dp of top padding. setData picks among three
 * icons for the current variant by the status's toString value.
 */
package com.obvalia.baselogic.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 在线状态（在线/忙碌/离线）图标
 */
public class StatusView extends FrameLayout {
    /**
     * Fixed once the constructor has read it; every icon choice branches on it.
     */
    private StatusViewType statusType;
    private ImageView statusImage;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the icon is chosen below, since that branch reads statusType.
        initAttributes(context, attrs);
        statusImage = new ImageView(context);
        if (statusType.equals(StatusViewType.kNormal)) {
            statusImage.setBackgroundResource(R.mipmap.g);
        } else if (statusType.equals(StatusViewType.kSmall)) {
            statusImage.setBackgroundResource(R.mipmap.i);
        } else if (statusType.equals(StatusViewType.kProfile)) {
            statusImage.setBackgroundResource(R.mipmap.h);
        }
        statusImage.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));
        addView(statusImage);
        setPadding(0, AndroidPlatformUtil.dpToPx(1f, context), 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // A missing attribute falls back to kNormal's value 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.x2);
        if (typedArray != null) {
            statusType = StatusViewType.fromValue(typedArray.getInt(
                    R.styleable.x2_y2, StatusViewType.kNormal.getValue()
            ));
        }
        typedArray.recycle();
    }

    /**
     * Matching is on toString, so both a String and an enum constant named kOffline, kOnline or
     * kBusy work; for example kBusy with the kSmall variant sets R.mipmap.f. A null status returns
     * without touching the icon.
     */
    public void setData(Object status) {
        if (status != null) {
            switch (status.toString()) {
                case "kOffline":
                    if (statusType.equals(StatusViewType.kNormal)) {
                        statusImage.setBackgroundResource(R.mipmap.g);
                    } else if (statusType.equals(StatusViewType.kSmall)) {
                        statusImage.setBackgroundResource(R.mipmap.i);
                    } else if (statusType.equals(StatusViewType.kProfile)) {
                        statusImage.setBackgroundResource(R.mipmap.h);
                    }
                    break;
                case "kOnline":
                    if (statusType.equals(StatusViewType.kNormal)) {
                        statusImage.setBackgroundResource(R.mipmap.j);
                    } else if (statusType.equals(StatusViewType.kSmall)) {
                        statusImage.setBackgroundResource(R.mipmap.l);
                    } else if (statusType.equals(StatusViewType.kProfile)) {
                        statusImage.setBackgroundResource(R.mipmap.k);
                    }
                    break;
                case "kBusy":
                    if (statusType.equals(StatusViewType.kNormal)) {
                        statusImage.setBackgroundResource(R.mipmap.d);
                    } else if (statusType.equals(StatusViewType.kSmall)) {
                        statusImage.setBackgroundResource(R.mipmap.f);
                    } else if (statusType.equals(StatusViewType.kProfile)) {
                        statusImage.setBackgroundResource(R.mipmap.e);
                    }
                    break;
                // Any other status text keeps the icon currently shown.
                default:
                    break;
            }
        }
    }

    /**
     * Each constant carries the integer the XML attribute uses for it.
     */
    private enum StatusViewType {
        kNormal(1),
        kSmall(2),
        kProfile(3);

        private int value;

        StatusViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the three constants; for example 2 gives kSmall, while an unknown
         * value such as 7 gives kNormal, so fromValue never returns null.
         */
        public static StatusViewType fromValue(int value) {
            for (StatusViewType type : StatusViewType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return kNormal;
        }
    }
}
