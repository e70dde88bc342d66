package cn.obvalia.talk;

/**
 * The older module's names for its resources: each member is the R value of the same name.
 * Only the members that the module's built files read are written.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class Id {
        public static final int alert_dialog_frame = R.id.alert_dialog_frame;
        public static final int text_title = R.id.text_title;
        public static final int text_message = R.id.text_message;
        public static final int text_cancel = R.id.text_cancel;
        public static final int text_confirm = R.id.text_confirm;
        public static final int btnCommit = R.id.btnCommit;
        public static final int etPrice = R.id.etPrice;
        public static final int view_free_trial_dlg = R.id.view_free_trial_dlg;
        public static final int alertDlgFrame = R.id.alertDlgFrame;
        public static final int btnConfirm = R.id.btnConfirm;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tvMessage = R.id.tvMessage;
        public static final int rootView = R.id.rootView;

        private Id() {
        }
    }

    public static final class Layout {
        public static final int activity_input_question_price = R.layout.activity_input_question_price;
        public static final int view_free_trial_dlg = R.layout.view_free_trial_dlg;

        private Layout() {
        }
    }

    public static final class StringRes {
        public static final int direct_broadcasting_input_price_toast = R.string.direct_broadcasting_input_price_toast;

        private StringRes() {
        }
    }
}
