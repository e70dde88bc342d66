/*
 * Shows a service's online status as a single flag image inside a frame. The flag comes in one of
 * three sizes, chosen by the 'type' styled attribute: 1 is normal, 2 is small and 3 is profile.
 * The constructor reads that attribute before creating the image, because the size picks which
 * offline flag is shown first. setData later swaps in the online, busy or offline flag for the
 * same size. The size is fixed at construction, and fromValue never returns null, so every
 * drawable choice can key off viewType.
 */
package com.belrano.baselogic.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.profile.profile.ServicerStatus;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 服务在线状态View
 */

public class StatusView extends FrameLayout {

    /**
     * This constructor takes an attribute set, so the view is meant for XML inflation. It starts
     * with the offline flag until setData is called.
     */
    public StatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
        statusImage = new ImageView(context);
        if (viewType.equals(StatusViewType.kNormal)) {
            statusImage.setBackgroundResource(R.mipmap.flag_status_offline);
        }
        else if (viewType.equals(StatusViewType.kSmall)) {
            statusImage.setBackgroundResource(R.mipmap.flag_status_offline_small);
        } else if (viewType.equals(StatusViewType.kProfile)) {
            statusImage.setBackgroundResource(R.mipmap.flag_status_offline_profile);
        }
        // A value of -2 is WRAP_CONTENT, so the image wraps its flag drawable instead of filling
        // the frame.
        statusImage.setLayoutParams(new LayoutParams(-2, -2));
        addView(statusImage);
        // One dp of top padding shifts the flag slightly downward inside the frame.
        setPadding(0, AndroidPlatformUtil.dpToPx(1.0f, context), 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // When the attribute is absent, getInt returns kNormal's value 1, so the default size is
        // normal.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.StatusViewType);
        if (obtainStyledAttributes != null) {
            this.viewType = StatusViewType.fromValue(obtainStyledAttributes.getInt(R.styleable.StatusViewType_type, StatusViewType.kNormal.getValue()));
        }
        obtainStyledAttributes.recycle();
    }

    /**
     * A null status keeps the current flag. Each known status maps to exactly one drawable per
     * size, so a new size or status needs a matching branch here and in the constructor.
     */
    public void setData(ServicerStatus serviceStatus) {
        if (serviceStatus == null) {
            return;
        }
        switch (serviceStatus) {
            case kOnline:
                if (viewType.equals(StatusViewType.kNormal)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_online);
                    break;
                } else if (viewType.equals(StatusViewType.kSmall)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_online_small);
                    break;
                } else if (viewType.equals(StatusViewType.kProfile)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_online_profile);
                    break;
                } else {
                    break;
                }
            case kBusy:
                if (viewType.equals(StatusViewType.kNormal)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_busy);
                    break;
                } else if (viewType.equals(StatusViewType.kSmall)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_busy_small);
                    break;
                } else if (viewType.equals(StatusViewType.kProfile)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_busy_profile);
                    break;
                } else {
                    break;
                }
            case kOffline:
                if (viewType.equals(StatusViewType.kNormal)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_offline);
                    break;
                } else if (viewType.equals(StatusViewType.kSmall)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_offline_small);
                    break;
                } else if (viewType.equals(StatusViewType.kProfile)) {
                    statusImage.setBackgroundResource(R.mipmap.flag_status_offline_profile);
                    break;
                } else {
                    break;
                }
            // Any other status keeps the flag that is already shown.
            default:
                break;
        }
    }

    /**
     * The integer values are the ones the 'type' attribute supplies, and fromValue maps them back
     * to constants.
     */
    private enum StatusViewType {
        kNormal(1),
        kSmall(2),
        kProfile(3);
        
        private int value;
        
        private StatusViewType(int i) {
            this.value = i;
        }
        
        /**
         * A linear search over the constants: 2 returns kSmall, and an unknown value such as 7
         * falls back to kNormal.
         */
        public static StatusViewType fromValue(int value) {
            for (StatusViewType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return kNormal;
        }
        
        public int getValue() {
            return this.value;
        }
    }

    private StatusViewType viewType;
    private ImageView statusImage;
}
