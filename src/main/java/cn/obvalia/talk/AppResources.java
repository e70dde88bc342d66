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

        private Id() {
        }
    }
}
