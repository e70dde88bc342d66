/*
 * Exposes resource ids of the module's R under nested holders, one per resource kind, so code
 * reads AppResources.Layout.x where it would read R.layout.x. Because each value is read from R
 * rather than written as a number, it follows the resource's id in every build, and deleting or
 * renaming a resource in the XML without changing this class stops the build. If R's fields are
 * compile-time constants the values are inlined where used; if not, as in a library module, they
 * are set when the holder class initialises and cannot label a switch case or fill an annotation.
 */
package cn.obvalia.talk;

/**
 * The older module's names for its resources: each member is the R value of the same name.
 * Only the members that the module's built files read are written.
 */
public final class AppResources {
    /**
     * Private, so no code outside the class can make an instance; every holder below does the
     * same.
     */
    private AppResources() {
    }

    /**
     * View ids from R.id. An id need only be unique within the view tree it is searched in, so the
     * same id can sit in several layouts, and a lookup returns the first matching view the
     * inflated tree holds.
     */
    public static final class Id {
        public static final int qvServicerRecommend = R.id.qvServicerRecommend;
        public static final int vgSearch = R.id.vgSearch;
        public static final int cbFilterForeigner = R.id.cbFilterForeigner;
        public static final int tvRange = R.id.tvRange;
        public static final int tvFilter = R.id.tvFilter;
        public static final int tvHeaderRange = R.id.tvHeaderRange;
        public static final int tvHeaderFilter = R.id.tvHeaderFilter;
        public static final int ivHeaderAvatar = R.id.ivHeaderAvatar;
        public static final int tvHeaderNickname = R.id.tvHeaderNickname;
        public static final int cbHeaderForeigner = R.id.cbHeaderForeigner;
        public static final int vgHeaderFilter = R.id.vgHeaderFilter;
        /**
         * Member names copy the resource names exactly, in the XML's own case, so snake-case ids
         * such as this one sit beside camel-case ones such as tvTitle.
         */
        public static final int alert_dialog_frame = R.id.alert_dialog_frame;
        public static final int text_title = R.id.text_title;
        public static final int text_message = R.id.text_message;
        public static final int text_cancel = R.id.text_cancel;
        public static final int text_confirm = R.id.text_confirm;
        public static final int btnCommit = R.id.btnCommit;
        public static final int etPrice = R.id.etPrice;
        /**
         * view_free_trial_dlg is also a member of Layout: an id and a layout with the same name
         * are separate resources with separate values. The Id member finds the view, and only the
         * Layout member can be inflated.
         */
        public static final int view_free_trial_dlg = R.id.view_free_trial_dlg;
        public static final int alertDlgFrame = R.id.alertDlgFrame;
        public static final int btnConfirm = R.id.btnConfirm;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tvMessage = R.id.tvMessage;
        public static final int rootView = R.id.rootView;
        public static final int img_background = R.id.img_background;
        public static final int img_logo = R.id.img_logo;
        public static final int img_slogan = R.id.img_slogan;
        public static final int img_center_image = R.id.img_center_image;
        public static final int btn_login = R.id.btn_login;
        public static final int btn_register = R.id.btn_register;
        public static final int fl_button_container = R.id.fl_button_container;
        public static final int text_skip = R.id.text_skip;
        public static final int img_splash_background = R.id.img_splash_background;
        public static final int img_bottom_bar = R.id.img_bottom_bar;
        public static final int ll_logo_container = R.id.ll_logo_container;
        public static final int view_user_privacy_junior_dlg = R.id.view_user_privacy_junior_dlg;
        public static final int text_user_privacy = R.id.text_user_privacy;
        public static final int text_tail_2 = R.id.text_tail_2;
        public static final int tvVideo = R.id.tvVideo;
        public static final int tvAudio = R.id.tvAudio;
        public static final int viewPager = R.id.viewPager;
        public static final int svpiTitle = R.id.svpiTitle;
        public static final int etSign = R.id.etSign;
        public static final int textCount = R.id.textCount;
        public static final int qvLiveCast = R.id.qvLiveCast;
        public static final int qvDirectBroadcasting = R.id.qvDirectBroadcasting;
        public static final int qvMembers = R.id.qvMembers;
        public static final int qlProgram = R.id.qlProgram;
        /**
         * Like view_free_trial_dlg, this name also exists in Layout with a different value.
         */
        public static final int view_ask_question_dlg = R.id.view_ask_question_dlg;
        public static final int title = R.id.title;
        public static final int textMessage = R.id.textMessage;
        public static final int bnConfirm = R.id.bnConfirm;
        public static final int bnCancel = R.id.bnCancel;
        public static final int alertDlgRoot = R.id.alertDlgRoot;
        public static final int vgFilter = R.id.vgFilter;
        /**
         * This is the module's own R.id.content, not the platform's android.R.id.content. The two
         * have different values, so a lookup with this one finds only a view that the module's XML
         * declares with that id.
         */
        public static final int content = R.id.content;
        public static final int tvClear = R.id.tvClear;
        public static final int tvStartTime = R.id.tvStartTime;
        public static final int tvEndTime = R.id.tvEndTime;

        private Id() {
        }
    }

    /**
     * Layout resources from R.layout, for setContentView or an inflater. Each name is the layout
     * file's name without its extension, so renaming a file means renaming its member here.
     */
    public static final class Layout {
        public static final int activity_customer_home_page = R.layout.activity_customer_home_page;
        public static final int view_customer_home_header = R.layout.view_customer_home_header;
        public static final int activity_input_question_price = R.layout.activity_input_question_price;
        public static final int view_free_trial_dlg = R.layout.view_free_trial_dlg;
        public static final int activity_guide_page = R.layout.activity_guide_page;
        public static final int activity_splash = R.layout.activity_splash;
        public static final int dlg_user_pricacy_junior = R.layout.dlg_user_pricacy_junior;
        public static final int activity_modify_receive_mode = R.layout.activity_modify_receive_mode;
        public static final int activity_abnormal_records = R.layout.activity_abnormal_records;
        public static final int activity_ac_modify_sign = R.layout.activity_ac_modify_sign;
        public static final int activity_un_finished_live_cast = R.layout.activity_un_finished_live_cast;
        public static final int activity_rendavel_direct_broadcasting_junior = R.layout.activity_rendavel_direct_broadcasting_junior;
        public static final int activity_course_time_lenght = R.layout.activity_course_time_lenght;
        public static final int activity_member_list = R.layout.activity_member_list;
        public static final int activity_album_detail = R.layout.activity_album_detail;
        public static final int view_ask_question_dlg = R.layout.view_ask_question_dlg;
        public static final int base_dlg_experience_get = R.layout.base_dlg_experience_get;
        public static final int activity_servicer_filter = R.layout.activity_servicer_filter;

        private Layout() {
        }
    }

    /**
     * String resources from R.string, under the name StringRes where R's class is string. The
     * values are ids, not text: getString or getText turns one into text for the current locale,
     * and a TextView's setText(int) overload takes the id directly.
     */
    public static final class StringRes {
        public static final int device_check_title_student = R.string.device_check_title_student;
        public static final int device_check_title_student_confirm = R.string.device_check_title_student_confirm;
        public static final int love_rendavel = R.string.love_rendavel;
        public static final int love_rendavel_later = R.string.love_rendavel_later;
        public static final int love_rendavel_complain = R.string.love_rendavel_complain;
        public static final int love_rendavel_comment = R.string.love_rendavel_comment;
        public static final int direct_broadcasting_input_price_toast = R.string.direct_broadcasting_input_price_toast;
        public static final int user_privacy = R.string.user_privacy;
        public static final int user_agreement = R.string.user_agreement;
        public static final int user_privacy_child = R.string.user_privacy_child;
        public static final int rendavel_junior_user_policy_dialog_content = R.string.rendavel_junior_user_policy_dialog_content;
        public static final int rendavel_junior_user_policy_dialog_content_teacher = R.string.rendavel_junior_user_policy_dialog_content_teacher;
        public static final int rendavel_junior_user_policy_dialog_content2 = R.string.rendavel_junior_user_policy_dialog_content2;
        public static final int rendavel_junior_user_policy_dialog_content2_teacher = R.string.rendavel_junior_user_policy_dialog_content2_teacher;
        public static final int tips_change_nick_name = R.string.tips_change_nick_name;
        public static final int commit = R.string.commit;
        public static final int tips_input_nickname = R.string.tips_input_nickname;
        public static final int tips_nickname_not_null = R.string.tips_nickname_not_null;
        public static final int tips_change_nickname_success = R.string.tips_change_nickname_success;
        public static final int order_abnormal_title = R.string.order_abnormal_title;
        public static final int appointment_record_title = R.string.appointment_record_title;
        public static final int my_sign_hint = R.string.my_sign_hint;
        public static final int hint_input_something = R.string.hint_input_something;
        public static final int prompt = R.string.prompt;
        public static final int recording_save_prompt = R.string.recording_save_prompt;
        public static final int account_info_change_password = R.string.account_info_change_password;
        public static final int tips_input_new_password = R.string.tips_input_new_password;
        public static final int tips_password_length_limit_prompt = R.string.tips_password_length_limit_prompt;
        public static final int tips_password_invalid = R.string.tips_password_invalid;
        public static final int tips_set_password_success = R.string.tips_set_password_success;
        public static final int direct_broadcasting_stop_prompt = R.string.direct_broadcasting_stop_prompt;
        public static final int click_avatar_set_assistant = R.string.click_avatar_set_assistant;
        public static final int my_news_share = R.string.my_news_share;
        public static final int alert_dlg_default_title = R.string.alert_dlg_default_title;
        public static final int direct_broadcasting_ask_question_confirm_text = R.string.direct_broadcasting_ask_question_confirm_text;
        public static final int direct_broadcasting_ask_question_confirm_text2 = R.string.direct_broadcasting_ask_question_confirm_text2;
        public static final int direct_broadcasting_ask_question_confirm_text3 = R.string.direct_broadcasting_ask_question_confirm_text3;
        public static final int top_up = R.string.top_up;
        public static final int direct_broadcasting_buy_confirm_btn = R.string.direct_broadcasting_buy_confirm_btn;
        public static final int experience_star_count = R.string.experience_star_count;
        public static final int time_filter_input_tip1 = R.string.time_filter_input_tip1;
        public static final int time_filter_input_tip2 = R.string.time_filter_input_tip2;
        public static final int dialog_button_i_see = R.string.dialog_button_i_see;

        private StringRes() {
        }
    }

    /**
     * Colour resources from R.color, under the name Color2. A value is a resource id, not a
     * colour: passed straight to setTextColor or setBackgroundColor it paints whatever colour its
     * bits happen to encode. It first goes through Context.getColor or Resources.getColor to get
     * the ARGB int.
     */
    public static final class Color2 {
        public static final int text_color_50 = R.color.text_color_50;
        public static final int c_5a73ff = R.color.c_5a73ff;
        public static final int main_yellow = R.color.main_yellow;
        public static final int main_red = R.color.main_red;
        public static final int text_color_92 = R.color.text_color_92;
        public static final int white = R.color.white;
        public static final int main_green = R.color.main_green;

        private Color2() {
        }
    }

    /**
     * Dimension resources from R.dimen. getDimensionPixelSize resolves an id to whole pixels for
     * the current display's density, and getDimension gives the unrounded float, so the same id
     * yields different numbers on different screens.
     */
    public static final class Dimen {
        public static final int text_size_14 = R.dimen.text_size_14;
        public static final int space_20 = R.dimen.space_20;

        private Dimen() {
        }
    }

    /**
     * Animation resources from R.anim, loadable with AnimationUtils.loadAnimation or given by id
     * to overridePendingTransition.
     */
    public static final class Anim {
        public static final int fame_out = R.anim.fame_out;

        private Anim() {
        }
    }

    /**
     * Raw resources from R.raw: files kept byte for byte, opened as a stream with
     * Resources.openRawResource or passed by id to an API that reads one.
     */
    public static final class Raw {
        public static final int achievement_get = R.raw.achievement_get;

        private Raw() {
        }
    }

    /**
     * Array resources from R.array. getStringArray reads a string array, and obtainTypedArray
     * reads any typed array, which must be recycled after use.
     */
    public static final class ArrayRes {
        public static final int teacher_order_methods = R.array.teacher_order_methods;

        private ArrayRes() {
        }
    }

    /**
     * Drawable resources from R.drawable, under the name ImageRes. The values are ids for
     * setImageResource, setBackgroundResource or getDrawable. The black and green filter members
     * are separate drawables, so switching between them means setting the other member's id.
     */
    public static final class ImageRes {
        public static final int filter_teacher = R.drawable.filter_teacher;
        public static final int filter_teacher_green = R.drawable.filter_teacher_green;
        public static final int filter_up_black = R.drawable.filter_up_black;
        public static final int filter_up_green = R.drawable.filter_up_green;
        public static final int filter_down_black = R.drawable.filter_down_black;
        public static final int filter_down_green = R.drawable.filter_down_green;
        public static final int default_avatar = R.drawable.default_avatar;
        public static final int star_coin_small = R.drawable.star_coin_small;
        public static final int market_leshi = R.drawable.market_leshi;
        public static final int img_box_get_popup = R.drawable.img_box_get_popup;
        public static final int img_star_get_package_popup = R.drawable.img_star_get_package_popup;
        public static final int img_star_get_popup = R.drawable.img_star_get_popup;

        private ImageRes() {
        }
    }
}
