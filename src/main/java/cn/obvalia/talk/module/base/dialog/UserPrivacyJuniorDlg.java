/*
 * Overlays a privacy-consent panel directly on an Activity's decor view instead of a separate
 * window. show() reuses a panel already attached under view_user_privacy_junior_dlg, or inflates
 * and adds a new one, and then stores the listener. onFinishInflate wires cancel and confirm to
 * notifyResult. It also fills the policy text with clickable link spans, choosing the servicer or
 * regular wording through isServicer. notifyResult reports the choice first and then detaches the
 * panel from its parent.
 */
package cn.obvalia.talk.module.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;
import cn.obvalia.talk.AppResources;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AppInstanceHelper;

public class UserPrivacyJuniorDlg extends FrameLayout {

    /**
     * Receives true from confirm and false from cancel, and is called while the panel is still
     * attached.
     */
    public interface DismissListener {
        void onResult(boolean agree);
    }
    /**
     * Holds a single listener. show replaces it each time, so a reused panel reports to the latest
     * caller.
     */
    private DismissListener dismissListener;

    public UserPrivacyJuniorDlg(Context context) {
        super(context);
    }

    public UserPrivacyJuniorDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserPrivacyJuniorDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public UserPrivacyJuniorDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public static UserPrivacyJuniorDlg show(Activity activity, DismissListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The cast requires a FrameLayout decor view. Added last, the panel draws over the
        // activity content.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Looking up the id first keeps a second show call from stacking another panel, provided
        // the inflated root carries that id.
        UserPrivacyJuniorDlg v = (UserPrivacyJuniorDlg) decorView.findViewById(AppResources.Id.view_user_privacy_junior_dlg);
        if (v == null) {
            // Passing decorView with attachToRoot false resolves the layout params against the
            // decor view, while addView does the actual attaching.
            v = (UserPrivacyJuniorDlg) inflater.inflate(AppResources.Layout.dlg_user_pricacy_junior, decorView, false);
            decorView.addView(v);
        }
        v.setDialogDismiss(listener);
        return v;
    }

    @SuppressLint("") @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(AppResources.Id.text_cancel).setOnClickListener((v)-> {
            notifyResult(false);
        });

        findViewById(AppResources.Id.text_confirm).setOnClickListener((v)-> {
            notifyResult(true);
        });

        // LinkMovementMethod is what lets the clickable spans set below receive taps.
        TextView mTvUserPrivacy = (TextView) findViewById(AppResources.Id.text_user_privacy);
        TextView tailView = (TextView) findViewById(AppResources.Id.text_tail_2);
        mTvUserPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        // Servicer accounts get the two-link text at the default size. Everyone else gets the
        // three-link text at 14sp.
        if (AppInstanceHelper.getAppHelper().isServicer()) {
            mTvUserPrivacy.setText(getUserPrivacyTeacher());
            tailView.setText(AppResources.StringRes.rendavel_junior_user_policy_dialog_content2_teacher);
        } else {
            mTvUserPrivacy.setText(getUserPrivacy());
            mTvUserPrivacy.setTextSize(14);
            tailView.setText(AppResources.StringRes.rendavel_junior_user_policy_dialog_content2);
        }

        setOnClickListener((v) -> {
            //屏蔽touch事件，让触摸区域之外的地方不可以点击
        });
    }

    /**
     * Formats the content string with the three link labels, then applies one clickable span per
     * label. Each pass wraps the previous result. Start positions come from indexOf on the
     * formatted string, so each span covers the first occurrence of its label.
     */
    private CharSequence getUserPrivacy() {
        String userPrivacy = getContext().getString(AppResources.StringRes.user_privacy);
        String userAgreement = getContext().getString(AppResources.StringRes.user_agreement);
        String userPrivacyChild = getContext().getString(AppResources.StringRes.user_privacy_child);
        String totalString = getContext().getString(AppResources.StringRes.rendavel_junior_user_policy_dialog_content, userPrivacy, userAgreement, userPrivacyChild);

        CharSequence result = SpanUtils.applyClickable(totalString.indexOf(userPrivacy), userPrivacy.length(),
                totalString, ResourcesUtils.getColor(getContext(),
                        AppResources.Color2.c_5a73ff), false,
                (v) -> {
                    // openUserPrivacyTeacher opens the same kUserPrivacy URL that openUserPrivacy
                    // does.
                    openUserPrivacyTeacher(v);
                });

        result = SpanUtils.applyClickable(totalString.indexOf(userAgreement), userAgreement.length(), result,
                ResourcesUtils.getColor(getContext(),
                        AppResources.Color2.c_5a73ff), false,
                (v) -> {
                    openUserAgreementStudent(v);
                });

        result = SpanUtils.applyClickable(totalString.indexOf(userPrivacyChild), userPrivacyChild.length(), result,
                ResourcesUtils.getColor(getContext(),
                        AppResources.Color2.c_5a73ff), false,
                (v) -> {
                    openChildPrivacy(v);
                });
        return result;
    }

    /**
     * Each open method passes the context as an Activity only when it is one, otherwise null,
     * together with an empty Param.
     */
    final void openUserPrivacyTeacher(View v) {
        RouterConstants.INSTANCE.openWebUrl(getContext() instanceof Activity ? (Activity) getContext() : null,
                RendaVelAppUrlSuffix.kUserPrivacy.buildUrl(), new Param());
    }

    final void openUserAgreementStudent(View v) {
        RouterConstants.INSTANCE.openWebUrl(getContext() instanceof Activity ? (Activity) getContext() : null,
                RendaVelAppUrlSuffix.kUserAgreement.buildUrl(), new Param());
    }

    final void openChildPrivacy (View v) {
        RouterConstants.INSTANCE.openWebUrl(getContext() instanceof Activity ? (Activity) getContext() : null,
                RendaVelAppUrlSuffix.kChildPrivacy.buildUrl(), new Param());
    }

    /**
     * Builds the servicer wording with the same span technique as getUserPrivacy, but with only
     * the privacy and agreement links.
     */
    private CharSequence getUserPrivacyTeacher() {
        String userPrivacy = getContext().getString(AppResources.StringRes.user_privacy);
        String userAgreement = getContext().getString(AppResources.StringRes.user_agreement);
        String totalString = getContext().getString(AppResources.StringRes.rendavel_junior_user_policy_dialog_content_teacher, userPrivacy, userAgreement);

        CharSequence result = SpanUtils.applyClickable(totalString.indexOf(userPrivacy), userPrivacy.length(),
                totalString, ResourcesUtils.getColor(getContext(), AppResources.Color2.c_5a73ff), false,
                (v) -> {
                    openUserPrivacy(v);
                });

        result = SpanUtils.applyClickable(totalString.indexOf(userAgreement), userAgreement.length(), result,
                ResourcesUtils.getColor(getContext(), AppResources.Color2.c_5a73ff), false,
                (v) -> {
                    openUserAgreement(v);
                });

        return result;
    }

    final void openUserPrivacy(View v) {
        RouterConstants.INSTANCE.openWebUrl(getContext() instanceof Activity ? (Activity) getContext() : null,
                RendaVelAppUrlSuffix.kUserPrivacy.buildUrl(), new Param());
    }

    final void openUserAgreement(View v) {
        RouterConstants.INSTANCE.openWebUrl(getContext() instanceof Activity ? (Activity) getContext() : null,
                RendaVelAppUrlSuffix.kUserAgreement.buildUrl(), new Param());
    }

     /**
      * The parent is read before the callback and the view is removed after it. If the panel is
      * already detached, the parent is null and only the callback runs.
      */
     public void notifyResult(boolean agree) {
         ViewGroup parent = (ViewGroup) getParent();
         if (dismissListener != null) {
             dismissListener.onResult(agree);
         }
         if (parent != null) {
             parent.removeView(this);
         }
     }

    /**
     * Passing null clears the listener, after which notifyResult only detaches the panel.
     */
    public void setDialogDismiss(DismissListener listener) {
        dismissListener = listener;
    }
}
