/*
 * Shows an overlay asking for an English name, with an icon, a text field, and confirm and cancel
 * buttons. Confirm trims the text and, if anything is left, shows a progress HUD and sends the
 * name through AppInstances with this view as the TeacherAdapterListener. onNameUpdated then hides
 * the HUD and either closes the overlay and reports true, or shows the returned message and stays
 * open. Cancel and a tap outside the frame close the overlay and report false.
 */
package cn.obvalia.talk.module.homepage.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;

import com.obvalia.account.TeacherAdapter;
import com.obvalia.utils.toast.ToastUtil;

public class EnglishNameInputDlg extends FrameLayout implements View.OnClickListener, TeacherAdapter.TeacherAdapterListener {

    public EnglishNameInputDlg(Context context) {
        super(context);
    }

    public EnglishNameInputDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EnglishNameInputDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnglishNameInputDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private NameInputListener listener;
    private EditText nameInput;
    private ImageView iconView;

    /**
     * Its on-screen bounds decide whether a touch counts as outside the dialog.
     */
    private View frameView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameView = findViewById(R.id.alertDlgFrame);
        nameInput = findViewById(R.id.etInput);
        iconView = findViewById(R.id.imvIcon);

        findViewById(R.id.bnConfirm).setOnClickListener(this);
        findViewById(R.id.bnCancel).setOnClickListener(this);

        // The field starts empty and the icon is set each time the layout is inflated.
        nameInput.setText("");
        iconView.setImageDrawable(ResourcesUtils.getDrawable(getContext(), R.drawable.vertical_fish));
    }

    private void setEnglishNameInputListener(NameInputListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect r = new Rect();

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            frameView.getGlobalVisibleRect(r);

            // There is no list to collapse here, so any outside tap closes the overlay at once and
            // reports false.
            if (!r.contains(x, y)) {
                dismiss();
                if (listener != null) {
                    listener.onNameInput(false);
                }
            }
        }
        // Every event is consumed, so touches never reach views beneath the overlay.
        return true;
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        // Confirm keeps the dialog open until the name is saved, so a blank name can be corrected
        // after the toast.
        if (v.getId() == R.id.bnConfirm) {
            submitName(nameInput.getText().toString());
        } else {
            // Reached for the cancel button, the only other button given this listener.
            dismiss();
            if (listener != null) {
                listener.onNameInput(v.getId() == R.id.bnConfirm);
            }
        }
    }

    protected void submitName(String name) {
        // Trimming first means a name of only spaces, such as "   ", becomes "" and gets the
        // empty-name toast instead of being sent.
        name = name.trim();
        if (!TextUtils.isEmpty(name)) {
            // The context is cast to Activity here and in onNameUpdated, so the dialog must be
            // inflated with an Activity context.
            XCProgressHUD.show((Activity) getContext());
            // This view is passed as the listener, so the outcome arrives in onNameUpdated.
            AppInstances.getInstance().updateEnglishName(name, this);
        } else {
            ToastUtil.showToast(getContext().getString(R.string.tips_english_name_not_null));
        }
    }

    @Override
    public void onNameUpdated(boolean isSuccess, String msg) {
        // The HUD is hidden for both success and failure.
        XCProgressHUD.dismiss((Activity) getContext());

        if (isSuccess) {
            ToastUtil.showToast(getContext().getString(R.string.tips_change_english_name_success));
            dismiss();
            if (listener != null) {
                listener.onNameInput(true);
            }
        } else {
            // On failure the message is shown as given and the dialog stays open for another try.
            ToastUtil.showToast(msg);
        }
    }

    public interface NameInputListener {
        void onNameInput(boolean confirm);
    }
}
