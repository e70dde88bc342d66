/*
 * Holds views of the settings fragment's layout as public final fields. Some are taken from the
 * constructor's arguments, and the rest are looked up by id under the root within the same
 * constructor. The fragment reaches the binding through setClickListener, which casts the listener
 * to SettingFragment and passes it to the subclass's setSettingFragment. getSettingFragment
 * returns whatever mSettingFragment holds. The lookups run once, at construction, so a view added
 * under the root later is never picked up.
 */
package com.obvalia.settings.databinding;

import android.view.View;

import com.obvalia.settings.R;

/**
 * The binding of layout fragment_setting (written: the data-binding compiler makes it, and the tree
 * lacks it). Its constructor takes the views in the order that FragmentSettingBindingImpl hands them:
 * the seventeen tagged views that forward their taps to the fragment's onClick (the logout button,
 * the rows and texts the Impl names), and the views the Impl looks up under hidden ids. No line states
 * which of the fragment's views each hidden id is, so those slots stay unpaired (the layout holds no
 * view under them) and the views the fragment reads by name are found under their own ids.
 */
public abstract class FragmentSettingBinding extends androidx.databinding.ViewDataBinding {
    /**
     * itemFirst to itemThirteenth, the three text fields and button are stored exactly as passed.
     * Their arguments sit in a scattered order (itemTenth is the 20th view argument and itemFirst
     * the 50th), and because they share types, a swapped argument still compiles and binds the
     * wrong row.
     */
    public final android.widget.RelativeLayout itemFirst;
    public final android.widget.RelativeLayout itemSecond;
    public final android.widget.RelativeLayout itemThird;
    public final android.widget.RelativeLayout itemFourth;
    public final android.widget.RelativeLayout itemFifth;
    public final android.widget.RelativeLayout itemSixth;
    public final android.widget.RelativeLayout itemSeventh;
    public final android.widget.RelativeLayout itemEighth;
    public final android.widget.RelativeLayout itemNinth;
    public final android.widget.RelativeLayout itemTenth;
    public final android.widget.RelativeLayout itemEleventh;
    public final android.widget.RelativeLayout itemTwelfth;
    public final android.widget.RelativeLayout itemThirteenth;
    /**
     * The three text fields arrive as the 22nd, 28th and 30th view arguments.
     */
    public final android.widget.TextView textFirst;
    public final android.widget.TextView textSecond;
    /**
     * The button is the first view argument after the field count.
     */
    public final com.obvalia.talk.baseui.widgets.NoShadowButton button;
    public final android.widget.TextView textThird;
    /**
     * From here down, each field comes from findViewById on the root, which searches the whole
     * subtree and yields null when no view has the id, so code that reads these fields must allow
     * for null.
     */
    public final com.obvalia.talk.baseui.widgets.NavigationBarNew navBar;
    /**
     * The generic findViewById result is cast to RadioButton on assignment, so a view of another
     * type under one of these ids throws ClassCastException while the binding is built.
     */
    public final android.widget.RadioButton switchClassRoomOrientation;
    public final android.widget.RadioButton switchClassRoomVideo;
    public final android.widget.RadioButton switchEyeProtection;
    public final android.widget.RadioButton switchFirebase;
    public final android.widget.RadioButton switchLocalPicture;
    public final android.widget.RadioButton switchPadMode;
    public final android.widget.RadioButton switchParentCheck;
    public final android.widget.RadioButton switchVibrate;
    /**
     * These eight text fields likewise come from id lookups and may be null.
     */
    public final android.widget.TextView tvDebugInfo;
    public final android.widget.TextView tvEmail;
    public final android.widget.TextView tvInviter;
    public final android.widget.TextView tvLanguage;
    public final android.widget.TextView tvPhoneNumber;
    public final android.widget.TextView tvStatus;
    public final android.widget.TextView tvTabletItemTitle;
    public final android.widget.TextView tvVersion;
    /**
     * Twenty-five RelativeLayout rows are each looked up by their own id; as with the switches, a
     * different view type under the id fails the cast.
     */
    public final android.widget.RelativeLayout vgAdvanced;
    public final android.widget.RelativeLayout vgApi33Tablet;
    public final android.widget.RelativeLayout vgClassRoomOrientation;
    public final android.widget.RelativeLayout vgClassRoomVideo;
    public final android.widget.RelativeLayout vgCnTabletItem;
    public final android.widget.RelativeLayout vgCustomerService;
    /**
     * vgEmail and tvEmail, like the phone-number and status pairs, are looked up independently, so
     * one can be found while the other is null, and each field must be checked on its own.
     */
    public final android.widget.RelativeLayout vgEmail;
    public final android.widget.RelativeLayout vgGooglePlayOnly;
    public final android.widget.RelativeLayout vgInstanceFlagOff;
    public final android.widget.RelativeLayout vgInstanceFlagOn;
    public final android.widget.RelativeLayout vgPersonalAccountEntry;
    public final android.widget.RelativeLayout vgPersonalAccountFooter;
    public final android.widget.RelativeLayout vgPersonalAccountItem;
    public final android.widget.RelativeLayout vgPersonalAccountOnly;
    public final android.widget.RelativeLayout vgPersonalAccountRow;
    public final android.widget.RelativeLayout vgPhoneNumber;
    public final android.widget.RelativeLayout vgRefund;
    public final android.widget.RelativeLayout vgRegularChannelEntry;
    public final android.widget.RelativeLayout vgRegularChannelExtra;
    public final android.widget.RelativeLayout vgRegularChannelOnly;
    public final android.widget.RelativeLayout vgRegularChannelRow;
    public final android.widget.RelativeLayout vgStatus;
    public final android.widget.RelativeLayout vgTabletDebug;
    public final android.widget.RelativeLayout vgTabletOnly;
    public final android.widget.RelativeLayout vgTabletProfileItem;

    /**
     * getSettingFragment returns this field as is, so it reads null until a subclass assigns it.
     */
    protected com.obvalia.settings.SettingFragment mSettingFragment;

    /**
     * Each view parameter is matched to its field by name, so the caller must pass the fifty-seven
     * views in this exact parameter order, because a mix-up between two views of the same type
     * compiles.
     */
    protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.obvalia.talk.baseui.widgets.NoShadowButton button
        , com.obvalia.talk.baseui.widgets.NavigationBarNew unpaired57
        , android.widget.ImageView unpaired47
        , android.widget.RadioButton unpaired30
        , android.widget.RadioButton unpaired28
        , android.widget.RadioButton unpaired39
        , android.widget.RadioButton unpaired32
        , android.widget.RadioButton unpaired41
        , android.widget.RadioButton unpaired35
        , android.widget.RadioButton unpaired37
        , android.widget.RadioButton unpaired33
        , android.widget.RelativeLayout unpaired29
        , android.widget.RelativeLayout unpaired27
        , android.widget.RelativeLayout unpaired20
        , android.widget.RelativeLayout unpaired38
        , android.widget.RelativeLayout unpaired34
        , android.widget.RelativeLayout unpaired31
        , android.widget.RelativeLayout unpaired40
        , android.widget.RelativeLayout unpaired18
        , android.widget.RelativeLayout itemTenth
        , android.widget.RelativeLayout unpaired51
        , android.widget.TextView textFirst
        , android.widget.TextView unpaired21
        , android.widget.RelativeLayout itemThirteenth
        , android.widget.TextView unpaired19
        , android.widget.RelativeLayout itemEleventh
        , android.widget.RelativeLayout unpaired49
        , android.widget.TextView textSecond
        , android.widget.RelativeLayout itemTwelfth
        , android.widget.TextView textThird
        , android.widget.TextView unpaired43
        , android.widget.TextView unpaired46
        , android.widget.TextView unpaired56
        , android.widget.TextView unpaired24
        , android.widget.TextView unpaired23
        , android.widget.RelativeLayout itemEighth
        , android.widget.TextView unpaired26
        , android.widget.TextView unpaired45
        , android.widget.RelativeLayout itemThird
        , android.widget.TextView unpaired42
        , android.widget.TextView unpaired44
        , android.widget.TextView unpaired22
        , android.widget.TextView unpaired48
        , android.widget.RelativeLayout itemFifth
        , android.widget.RelativeLayout itemSecond
        , android.widget.RelativeLayout unpaired25
        , android.widget.RelativeLayout itemSeventh
        , android.widget.RelativeLayout unpaired36
        , android.widget.RelativeLayout itemSixth
        , android.widget.RelativeLayout itemFirst
        , android.widget.RelativeLayout itemFourth
        , android.widget.RelativeLayout itemNinth
        , android.view.View unpaired53
        , android.view.View unpaired52
        , android.view.View unpaired54
        , android.view.View unpaired50
        , android.view.View unpaired55) {
        // The parent call comes first, as Java requires, so the root and field count are set
        // before any view is stored or looked up.
        super(_bindingComponent, _root, _localFieldCount);
        // These assignments go through parameter names, so the order of the fields here is
        // independent of the argument order above.
        this.itemFirst = itemFirst;
        this.itemSecond = itemSecond;
        this.itemThird = itemThird;
        this.itemFourth = itemFourth;
        this.itemFifth = itemFifth;
        this.itemSixth = itemSixth;
        this.itemSeventh = itemSeventh;
        this.itemEighth = itemEighth;
        this.itemNinth = itemNinth;
        this.itemTenth = itemTenth;
        this.itemEleventh = itemEleventh;
        this.itemTwelfth = itemTwelfth;
        this.itemThirteenth = itemThirteenth;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.button = button;
        this.textThird = textThird;
        // Lookups use _root, the root also passed to the parent, and the tree is already inflated
        // at this point; each result stays fixed for the binding's life because the fields are
        // final.
        this.navBar = _root.findViewById(R.id.nav_bar);
        this.switchClassRoomOrientation = _root.findViewById(R.id.switch_class_room_orientation);
        this.switchClassRoomVideo = _root.findViewById(R.id.switch_class_room_video);
        this.switchEyeProtection = _root.findViewById(R.id.switch_eye_protection);
        this.switchFirebase = _root.findViewById(R.id.switch_firebase);
        this.switchLocalPicture = _root.findViewById(R.id.switch_local_picture);
        this.switchPadMode = _root.findViewById(R.id.switch_pad_mode);
        this.switchParentCheck = _root.findViewById(R.id.switch_parent_check);
        this.switchVibrate = _root.findViewById(R.id.switch_vibrate);
        // Each lookup is independent of the others, so their order here has no effect on the
        // result.
        this.tvDebugInfo = _root.findViewById(R.id.tv_debug_info);
        this.tvEmail = _root.findViewById(R.id.tv_email);
        this.tvInviter = _root.findViewById(R.id.tv_inviter);
        this.tvLanguage = _root.findViewById(R.id.tv_language);
        this.tvPhoneNumber = _root.findViewById(R.id.tv_phone_number);
        this.tvStatus = _root.findViewById(R.id.tv_status);
        this.tvTabletItemTitle = _root.findViewById(R.id.tv_tablet_item_title);
        this.tvVersion = _root.findViewById(R.id.tv_version);
        this.vgAdvanced = _root.findViewById(R.id.vg_advanced);
        this.vgApi33Tablet = _root.findViewById(R.id.vg_api33tablet);
        this.vgClassRoomOrientation = _root.findViewById(R.id.vg_class_room_orientation);
        this.vgClassRoomVideo = _root.findViewById(R.id.vg_class_room_video);
        this.vgCnTabletItem = _root.findViewById(R.id.vg_cn_tablet_item);
        this.vgCustomerService = _root.findViewById(R.id.vg_customer_service);
        this.vgEmail = _root.findViewById(R.id.vg_email);
        this.vgGooglePlayOnly = _root.findViewById(R.id.vg_google_play_only);
        this.vgInstanceFlagOff = _root.findViewById(R.id.vg_instance_flag_off);
        this.vgInstanceFlagOn = _root.findViewById(R.id.vg_instance_flag_on);
        this.vgPersonalAccountEntry = _root.findViewById(R.id.vg_personal_account_entry);
        this.vgPersonalAccountFooter = _root.findViewById(R.id.vg_personal_account_footer);
        this.vgPersonalAccountItem = _root.findViewById(R.id.vg_personal_account_item);
        this.vgPersonalAccountOnly = _root.findViewById(R.id.vg_personal_account_only);
        this.vgPersonalAccountRow = _root.findViewById(R.id.vg_personal_account_row);
        this.vgPhoneNumber = _root.findViewById(R.id.vg_phone_number);
        this.vgRefund = _root.findViewById(R.id.vg_refund);
        this.vgRegularChannelEntry = _root.findViewById(R.id.vg_regular_channel_entry);
        this.vgRegularChannelExtra = _root.findViewById(R.id.vg_regular_channel_extra);
        this.vgRegularChannelOnly = _root.findViewById(R.id.vg_regular_channel_only);
        this.vgRegularChannelRow = _root.findViewById(R.id.vg_regular_channel_row);
        this.vgStatus = _root.findViewById(R.id.vg_status);
        this.vgTabletDebug = _root.findViewById(R.id.vg_tablet_debug);
        this.vgTabletOnly = _root.findViewById(R.id.vg_tablet_only);
        // A view in the layout that has no field and lookup here cannot be reached through this
        // binding.
        this.vgTabletProfileItem = _root.findViewById(R.id.vg_tablet_profile_item);
    }

    /**
     * The subclass decides how the fragment is kept; getSettingFragment sees it only if the
     * subclass writes mSettingFragment.
     */
    public abstract void setSettingFragment(com.obvalia.settings.SettingFragment settingFragment);

    /** The fragment hands itself as the click listener of the tagged views. */
    public void setClickListener(View.OnClickListener listener) {
        // A listener that is not a SettingFragment throws ClassCastException here, while null
        // passes the cast and is handed on as null.
        setSettingFragment((com.obvalia.settings.SettingFragment) listener);
    }

    /**
     * Returns the stored fragment, or null if none has been set.
     */
    public com.obvalia.settings.SettingFragment getSettingFragment() {
        return mSettingFragment;
    }
}
