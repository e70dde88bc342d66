/*
 * Small online-status flag that draws an online, busy or offline image in one of three size
 * variants. The variant comes from the layout's styleable "type" attribute, read once in the
 * constructor. The constructor adds a wrap-content ImageView showing the offline image for that
 * variant and pads the top by 1dp. setData later swaps the image by status and variant.
 */
package cn.obvalia.talk.module.profile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obvalia.talk.AppResources;
import com.obvalia.talk.profile.model.OnlineStatus;
import com.obvalia.utils.DisplayUtils;

public class StatusView extends FrameLayout {

    /**
     * Holds the size variant chosen from XML, not the online status; it is set once in
     * readAttributes.
     */
    private StatusType status;

    /**
     * Each constant's value matches an integer of the "type" attribute.
     */
    private enum StatusType {
        kNormal(1), kSmall(2), kProfile(3);
        private int value;

        StatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Unknown values fall back to kNormal, for example 5 gives kNormal.
         */
        public static StatusType fromValue(int value) {
            for (StatusType t : StatusType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return StatusType.kNormal;
        }
    }

    private ImageView statusImage;

    /**
     * Only the two-argument constructor exists, so the view is meant to be inflated from a layout
     * with its attributes.
     */
    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        statusImage = new ImageView(context);
        // The offline image for the variant is the starting state until setData is called.
        if (status.equals(StatusType.kNormal)) {
            statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_offline);
        } else if (status.equals(StatusType.kSmall)) {
            statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_offline_small);
        } else if (status.equals(StatusType.kProfile)) {
            statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_offline_profile);
        }
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        statusImage.setLayoutParams(layoutParams);
        addView(statusImage);
        // The 1dp top padding is converted to pixels for the screen density.
        setPadding(0, DisplayUtils.dpToPx(1.0f, context), 0, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.StatusViewType);
        if (null != a) {
            // When the attribute is absent, the default is kNormal's value 1, which maps back to
            // kNormal.
            int statusType = a.getInt(AppResources.StyleableRes.StatusViewType_type, StatusType.kNormal.getValue());
            status = StatusType.fromValue(statusType);
        }
        // Recycling returns the TypedArray for reuse once the value has been read.
        a.recycle();
    }

    /**
     * A null status leaves the current image unchanged. Each status case picks the image matching
     * this view's size variant.
     */
    public void setData(OnlineStatus status) {
        if (status != null) {
            switch (status) {
                case kOnline:
                    if (this.status.equals(StatusType.kNormal)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_online);
                    } else if (this.status.equals(StatusType.kSmall)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_online_small);
                    } else if (this.status.equals(StatusType.kProfile)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_online_profile);
                    }
                    break;
                case kBusy:
                    if (this.status.equals(StatusType.kNormal)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_busy);
                    } else if (this.status.equals(StatusType.kSmall)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_busy_small);
                    } else if (this.status.equals(StatusType.kProfile)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_busy_profile);
                    }
                    break;
                case kOffline:
                    if (this.status.equals(StatusType.kNormal)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_offline);
                    } else if (this.status.equals(StatusType.kSmall)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_offline_small);
                    } else if (this.status.equals(StatusType.kProfile)) {
                        statusImage.setBackgroundResource(AppResources.DrawableRes2.flag_status_offline_profile);
                    }
                    break;
                // Any other OnlineStatus value leaves the image as it was.
                default:
                    break;
            }
        }
    }
}
