/*
 * Shows a certificate image loaded from a URL as an overlay on an activity's decor view, with
 * buttons to share it to a WeChat friend or to the friend circle. The static show method reuses or
 * inflates the overlay and starts loading the image; on a successful load the image view is
 * resized to a fixed width keeping the aspect ratio, and the bitmap is handed to the share helper.
 * Each share button logs a click event, checks that WeChat is installed, and then asks the share
 * helper for its item. The share result logs success and always removes the overlay, as do an
 * outside touch and the static dismiss.
 */
package cn.obvalia.talk.module.badge.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareUtils;
import cn.obvalia.talk.utils.widgets.CornerImageView;

import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.image.glide.ImageLoaderImpl;
import com.rendavel.web.callback.OnShareReturnListener;
import com.obvalia.utils.toast.ToastUtil;

public class CertificationDetailDialog extends FrameLayout implements View.OnClickListener,
        OnShareReturnListener {

    private ImageView certificationImage;
    private CornerImageView bottomBarImage;
    private ImageView shareFriendImage;
    private ImageView shareCircleImage;
    private View alertDialogFrame;
    /**
     * Created in onFinishInflate with the view's context cast to Activity, so the dialog must be
     * inflated with an activity context.
     */
    private ViewModuleShare shareHelper;
    private String imageUrl;

    public CertificationDetailDialog(Context context) {
        super(context);
    }

    public CertificationDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificationDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public CertificationDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Calling again on a showing dialog keeps the same view and loads the new URL into it.
     */
    public static CertificationDetailDialog show(@NonNull Activity activity, @NonNull String url) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout rootView = (FrameLayout)activity.getWindow().getDecorView();

        CertificationDetailDialog dialog = (CertificationDetailDialog)rootView.findViewById(R.id.view_certification_detail_dialog);
        if (null == dialog) {
            dialog = (CertificationDetailDialog) inflater.inflate(R.layout.view_certification_detail_dialog, rootView, false);
            rootView.addView(dialog);
        }

        dialog.setImageUrl(url);

        return dialog;
    }

    public static boolean dismiss(Activity activity) {
        return dismissIfShowing(activity);
    }

    private static boolean dismissIfShowing(Activity activity) {
        FrameLayout rootView = (FrameLayout)activity.getWindow().getDecorView();
        CertificationDetailDialog dialog = (CertificationDetailDialog)rootView.findViewById(R.id.view_certification_detail_dialog);
        boolean shown = dialog != null;
        if (shown) {
            dialog.removeSelf();
        }
        return shown;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        alertDialogFrame = findViewById(R.id.alertDlgFrame);
        shareCircleImage = (ImageView)findViewById(R.id.img_share_friend_circle);
        shareFriendImage = (ImageView)findViewById(R.id.img_share_friend);
        certificationImage = (ImageView) findViewById(R.id.img_certification);
        bottomBarImage = (CornerImageView) findViewById(R.id.img_bottom_bar);
        shareFriendImage.setOnClickListener(this);
        shareCircleImage.setOnClickListener(this);
        // Passes zero for the first two radii and the space_9 size for the last two.
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.space_9);
        bottomBarImage.setCornerRadii(0, 0, cornerRadius, cornerRadius);
        shareHelper = new ViewModuleShare((Activity)getContext(), ViewModuleShare.WXMediaType.kImage);
        shareHelper.setShareReturnListener(this);
    }

    public void removeSelf() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (null != viewGroup) {
            viewGroup.removeView(this);
        }
    }

    @Override
    public void onShareReturn(boolean succcess, int target) {
        if (succcess) {
            EventTracker.onEvent(getContext(), "My_Achivments", "证书分享成功");
        }

        removeSelf();
    }

    @Override
    public void onShareClick(int target) {

    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);

        // Logged for both buttons before the install check, so a click with WeChat missing still
        // counts.
        EventTracker.onEvent(getContext(), "My_Achivments", "证书分享点击");
        if (v.getId() == R.id.img_share_friend) {
            if (!WeiXinHelper.isWeChatInstalled(getContext())) {
                ToastUtil.show(R.string.no_weixin_available_share);
            } else {
                // The friend button passes item 1 and the circle button item 2 to the share
                // helper.
                shareHelper.onEditItemSelected(1);
            }
        } else if (v.getId() == R.id.img_share_friend_circle) {
            if (!WeiXinHelper.isWeChatInstalled(getContext())) {
                ToastUtil.show(R.string.no_weixin_available_share);
            } else {
                shareHelper.onEditItemSelected(2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch outside the dialog frame closes the dialog
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            alertDialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                removeSelf();
            }
        }

        // Consumes all touches so nothing beneath the overlay reacts while it is shown.
        return true;
    }

    private void setImageUrl(@NonNull final String imageUrl) {
        this.imageUrl = imageUrl;

        // Nothing happens on a failed load or a null bitmap: the image stays empty and no share
        // content is prepared.
        ImageLoaderImpl.Companion.getInstance().loadImage(this.imageUrl, (success, bitmap, filePath) -> {
            if (success && null != bitmap) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int maxW = getResources().getDimensionPixelSize(R.dimen.space_190);

                // Scale the height to keep the bitmap's aspect ratio at the fixed width
                int newH = h * maxW / w;

                ViewGroup.LayoutParams lp = certificationImage.getLayoutParams();
                // Without layout params the bitmap is still shown, just at the view's existing
                // size.
                if (null != lp) {
                    lp.height = newH;
                    lp.width = maxW;
                }
                certificationImage.setImageBitmap(bitmap);

                // The share helper receives the bitmap only here, after a successful load,
                // together with the URL it came from.
                ShareUtils.shareImage(shareHelper, bitmap, imageUrl);
            }
        });
    }
}
