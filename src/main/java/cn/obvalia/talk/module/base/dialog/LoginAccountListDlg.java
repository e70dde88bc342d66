/*
 * Shows a list of saved account strings as an overlay added to the activity's decor view. show
 * reuses an instance found by the view_login_account_list_dlg id, or inflates and attaches a new
 * one, and then replaces its listener and list adapter. Tapping a row reports that account with
 * delete false, and tapping its close icon reports it with delete true. A touch outside the alert
 * frame reports a cancel. Each of these then removes the overlay.
 */
package cn.obvalia.talk.module.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.obvalia.talk.R;

public class LoginAccountListDlg extends FrameLayout {
    private View alertFrame;
    private ListView phoneListView;

    /**
     * Replaced on every show call, so a reused instance reports to the latest caller. It may be
     * null, and every caller checks it first.
     */
    private AccountClickListener accountClickListener;

    public LoginAccountListDlg(Context context) {
        super(context);
    }

    public LoginAccountListDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginAccountListDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi
    public LoginAccountListDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static LoginAccountListDlg show(Activity activity,
                                      ArrayList<String> accounts,
                                      AccountClickListener clickListener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        FrameLayout viewGroup = (FrameLayout) activity.getWindow().getDecorView();
        // Reuse keeps a single instance in the decor view, so a second show only swaps the
        // listener and the accounts.
        LoginAccountListDlg dlg = (LoginAccountListDlg) viewGroup.findViewById(R.id.view_login_account_list_dlg);
        if (null == dlg) {
            // attachToRoot is false so the view is added explicitly, and only when no existing
            // instance was found.
            dlg = (LoginAccountListDlg) layoutInflater.inflate(R.layout.view_login_account_list_dlg, viewGroup, false);
            viewGroup.addView(dlg);
        }
        dlg.setAccountClick(clickListener);

        // A null list is accepted, because the adapter then reports zero rows.
        dlg.setPhoneNumbers(accounts);
        return dlg;
    }

    /**
     * Private, and reached only through isShowing. It returns true when an attached instance was
     * found and removed.
     */
    private static boolean dismissIfShowing(Activity activity) {
        FrameLayout viewGroup = (FrameLayout) activity.getWindow().getDecorView();
        LoginAccountListDlg dlg = (LoginAccountListDlg) viewGroup.findViewById(R.id.view_login_account_list_dlg);
        if (null != dlg) {
            dlg.dismiss();
            return true;
        }
        return false;
    }

    // Dismisses the dialog if it is showing and reports whether it was.
    public static boolean isShowing(Activity activity) {
        return LoginAccountListDlg.dismissIfShowing(activity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        alertFrame = findViewById(R.id.alertDlgFrame);
        phoneListView = (ListView) findViewById(R.id.lisPhone);
    }

    public void dismiss() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (null == viewGroup) {
            return;
        }

        viewGroup.removeView(this);
    }

    // A touch outside the dialog frame cancels and dismisses it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested. Raw event coordinates are checked against the frame's global
        // visible rect. If the frame spans x 100 to 500, a down at x 50 falls outside, so onCancel
        // fires and the overlay is removed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect frameRect = new Rect();
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            alertFrame.getGlobalVisibleRect(frameRect);
            if (!frameRect.contains(rawX, rawY)) {
                if (null != accountClickListener) {
                    accountClickListener.onCancel();
                }
                dismiss();
            }
        }
        // Every event is consumed, so touches that reach this view don't pass through to views
        // beneath the overlay.
        return true;
    }

    private void setPhoneNumbers(ArrayList<String> phoneNumbers) {
        // A new adapter is set on each call, so the list shows exactly the accounts passed to the
        // latest show.
        phoneListView.setAdapter(new PhoneNumberAdapter(getContext(), phoneNumbers));
    }

    private void setAccountClick(AccountClickListener accountClickListener) {
        this.accountClickListener = accountClickListener;
    }

    private class PhoneNumberAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> phoneNumbers;

        public PhoneNumberAdapter(Context context, ArrayList<String> phoneNumbers) {
            this.context = context;
            this.phoneNumbers = phoneNumbers;
        }

        @Override
        public int getCount() {
            if (null == phoneNumbers) {
                return 0;
            }

            return phoneNumbers.size();
        }

        @Override
        public Object getItem(int position) {
            return phoneNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and nothing here relies on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A holder is created only for freshly inflated rows, because recycled rows already
            // carry one in their tag.
            if (null == v) {
                AccountItemHolder holder = new AccountItemHolder();
                v = LayoutInflater.from(context).inflate(R.layout.view_item_login_account_list, null);
                holder.phoneText = (TextView) v.findViewById(R.id.tvPhoneNumber);
                holder.closeButton = (ImageView) v.findViewById(R.id.imvClose);
                v.setTag(holder);
            }

            AccountItemHolder holder = (AccountItemHolder) v.getTag();

            final String phoneNumber = (String) getItem(position);
            holder.phoneText.setText(phoneNumber);
            // Listeners are rebound on every bind so a recycled row reports the account at its
            // current position, captured in phoneNumber.
            holder.phoneText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != accountClickListener) {
                        accountClickListener.onAccountSelected(phoneNumber, false);
                    }
                    dismiss();
                }
            });

            // The close icon reports the same account with delete true, leaving what deletion
            // means to the listener, and then dismisses just like a row tap.
            holder.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != accountClickListener) {
                        accountClickListener.onAccountSelected(phoneNumber, true);
                    }
                    dismiss();
                }
            });

            return v;
        }

        private class AccountItemHolder {
            private TextView phoneText;
            private ImageView closeButton;
        }
    }

    /**
     * onCancel is called for touches outside the frame. onAccountSelected is called for a row tap
     * (delete false) or a close-icon tap (delete true).
     */
    public interface AccountClickListener {
        void onCancel();

        void onAccountSelected(String account, boolean delete);
    }
}
