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
        public static final int viewPager = R.id.viewPager;
        public static final int svpiTitle = R.id.svpiTitle;

        private Id() {
        }
    }

    public static final class Layout {
        public static final int activity_abnormal_records = R.layout.activity_abnormal_records;

        private Layout() {
        }
    }

    public static final class StringRes {
        public static final int order_abnormal_title = R.string.order_abnormal_title;
        public static final int appointment_record_title = R.string.appointment_record_title;

        private StringRes() {
        }
    }

    public static final class Color2 {
        public static final int main_yellow = R.color.main_yellow;

        private Color2() {
        }
    }
}
