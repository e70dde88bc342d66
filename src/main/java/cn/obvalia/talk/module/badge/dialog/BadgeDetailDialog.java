/*
 * Shows a badge's picture, title and description as an overlay added to an activity's decor view,
 * together with the owner's avatar and nickname. The static show method reuses an instance already
 * in the decor view or inflates and adds one, then sets the show-off listener; callers then fill
 * it through the chainable setBadge and setUser, in either order. The badge's status picks a gray
 * or coloured look, and the show-off button appears only once both badge and user are set and the
 * user is the current account with a positive status. Clicking close or show-off, touching outside
 * the frame, or calling the static dismiss detaches the view through removeSelf.
 */
package cn.obvalia.talk.module.badge.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.util.DrawableUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;

import com.obvalia.classroom.ClassRoomUser;
import com.obvalia.talk.profile.model.Badge;
import com.obvalia.utils.BitmapUtils;
import com.obvalia.utils.DisplayUtils;

public class BadgeDetailDialog extends FrameLayout implements View.OnClickListener {

    private ImageView pictureImage;
    private TextView titleText;
    private TextView showOffText;
    private TextView descriptionText;
    private View userInfoLayout;
    private TextView headerText;
    private ImageView gloriaImage;
    private ImageView closeButton;
    private View alertDialogFrame;
    private ImageView avatarImage;
    private TextView nicknameText;
    /**
     * Called only from the show-off click, and only if non-null; show replaces it on every call.
     */
    private OnShowOffListener onShowOffListener;

    /**
     * Badge and user are both kept so that updateShowOffVisibility can decide from whichever of
     * setBadge and setUser runs second.
     */
    private Badge badge;
    private ClassRoomUser user;

    public BadgeDetailDialog(Context context) {
        super(context);
    }

    public BadgeDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeDetailDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looking the view up by id first means repeated calls reuse one overlay instead of stacking
     * copies; badge and user from an earlier showing stay until they are set again.
     */
    public static BadgeDetailDialog show(Activity activity, OnShowOffListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout rootView = (FrameLayout)activity.getWindow().getDecorView();
        BadgeDetailDialog badgeDetailDialog = (BadgeDetailDialog)rootView.findViewById(R.id.view_badge_detail_dialog);
        if (null == badgeDetailDialog) {
            // Inflating with the decor view as parent but without attaching gives the layout root
            // its parent's layout params; addView then puts it above the existing content as the
            // last child.
            badgeDetailDialog = (BadgeDetailDialog)inflater.inflate(R.layout.view_badge_detail_dialog, rootView, false);
            rootView.addView(badgeDetailDialog);
        }

        badgeDetailDialog.setOnShowOff(listener);

        return badgeDetailDialog;
    }

    public static boolean dismiss(Activity activity) {
        return dismissIfShowing(activity);
    }

    /**
     * Returns false when no instance is attached, in which case nothing is removed.
     */
    private static boolean dismissIfShowing(Activity activity) {
        FrameLayout rootView = (FrameLayout)activity.getWindow().getDecorView();
        BadgeDetailDialog badgeDetailDialog = (BadgeDetailDialog)rootView.findViewById(R.id.view_badge_detail_dialog);
        boolean shown = badgeDetailDialog != null;
        if (shown) {
            badgeDetailDialog.removeSelf();
        }
        return shown;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views are looked up only here, so the dialog must come from inflating its layout
        // before setBadge or setUser touch these fields.
        alertDialogFrame = findViewById(R.id.alertDlgFrame);
        userInfoLayout = findViewById(R.id.vgUserInfo);
        pictureImage = (ImageView)findViewById(R.id.pvImage);
        titleText = (TextView)findViewById(R.id.tvTitle);
        showOffText = (TextView)findViewById(R.id.tvShowOff);
        descriptionText = (TextView) findViewById(R.id.tvDescription);
        headerText = (TextView)findViewById(R.id.tvHeader);
        nicknameText = (TextView)findViewById(R.id.tvNickname);
        gloriaImage = (ImageView)findViewById(R.id.imvGloria);
        avatarImage = (ImageView)findViewById(R.id.imvAvatar);
        closeButton = (ImageView)findViewById(R.id.imvClose);
        closeButton.setOnClickListener(this);
        showOffText.setOnClickListener(this);
    }

    /**
     * Does nothing once the view is detached, so closing twice is harmless.
     */
    public void removeSelf() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (null != viewGroup) {
            viewGroup.removeView(this);
        }
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);

        if (v.getId() == R.id.imvClose) {
            removeSelf();
        } else if (v.getId() == R.id.tvShowOff) {
            if (null != onShowOffListener) {
                onShowOffListener.onShowOff();
            }
            removeSelf();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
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

        return true;
    }

    public void setOnShowOff(OnShowOffListener onShowOffListener) {
        this.onShowOffListener = onShowOffListener;
    }

    /**
     * A null badge leaves the earlier badge and views untouched but still re-checks the show-off
     * button.
     */
    public BadgeDetailDialog setBadge(Badge badge) {
        if (null != badge) {
            this.badge = badge;

            Drawable drawable;
            // Status 0 gives the gray picture and background, hides the user info and uses a plain
            // 15-size header; any other status, including a negative one, gives the coloured
            // picture, shows the user info and uses a bold 18-size header.
            if (badge.getStatus() == 0) {
                AppInstances.getImageLoader().load(badge.getGrayPictureUrl(), pictureImage);
                drawable = DrawableUtils.getDrawable(getContext(), R.drawable.bg_badge_dialog_gray);
                userInfoLayout.setVisibility(GONE);
                // The size is set on the paint in pixels read from the dimension resource, not
                // through setTextSize with its scaled units.
                headerText.getPaint().setTextSize(ResourceUtils.getDimenPixel(AppController.instance(), R.dimen.text_size_15));
                headerText.getPaint().setFakeBoldText(false);
                headerText.setText(getContext().getString(R.string.not_receive_badges_yet));
            } else {
                AppInstances.getImageLoader().load(badge.getPictureUrl(), pictureImage);
                drawable = DrawableUtils.getDrawable(getContext(), R.drawable.bg_badge_dialog);
                userInfoLayout.setVisibility(VISIBLE);
                headerText.getPaint().setTextSize(ResourceUtils.getDimenPixel(AppController.instance(), R.dimen.text_size_18));
                headerText.getPaint().setFakeBoldText(true);
                headerText.setText(getContext().getString(R.string.receive_badges));
            }

            if (null != drawable) {
                // The background bitmap is redrawn with rounded corners of 4dp converted to pixels
                // for this screen.
                gloriaImage.setImageBitmap(BitmapUtils.toRoundedBitmap(((BitmapDrawable)drawable).getBitmap(), DisplayUtils.dp2px(4.0F, getContext())));
            } else {
                gloriaImage.setImageBitmap(null);
            }

            descriptionText.setText(badge.getDescription());
            titleText.setText(badge.getTitle());
        }

        // Runs on every call, so a null badge with no earlier badge keeps the button hidden.
        updateShowOffVisibility();

        return this;
    }

    /**
     * A null user is ignored entirely, without refreshing the show-off button.
     */
    public BadgeDetailDialog setUser(ClassRoomUser user) {
        if (null != user) {
            this.user = user;

            AppInstances.getImageLoader().load(user.getAvatarUrl(), avatarImage, R.mipmap.default_avatar);
            nicknameText.setText(user.getNickName());
            updateShowOffVisibility();
        }

        return this;
    }

    // Showing off is only offered for an earned badge of the current account
    private void updateShowOffVisibility() {
        // Hidden until both values exist; for example, setUser alone keeps it gone even for the
        // current account.
        if (null == user || null == badge) {
            showOffText.setVisibility(GONE);
            return;
        }

        if (user.getId() == AppInstances.getAccount().getUserId()
                && badge.getStatus() > 0) {
            showOffText.setVisibility(VISIBLE);
        } else {
            showOffText.setVisibility(GONE);
        }

    }

    public interface OnShowOffListener {
        void onShowOff();
    }
}
