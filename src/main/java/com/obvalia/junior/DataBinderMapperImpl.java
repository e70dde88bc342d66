/*
 * Maps this module's data-binding layouts to their binding classes. A static table turns Android
 * layout resource ids into local ids 1 to 12. getDataBinder looks up that local id, checks the
 * root view's tag against the expected tag string and builds the matching binding, throwing if the
 * tag is missing or differs. getLayoutId goes the other way, from a tag string to a resource id,
 * and convertBrIdToString turns variable ids into names. collectDependencies returns the mappers
 * of other modules so that layouts this one does not know can be looked up there.
 */
package com.obvalia.junior;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.junior.databinding.JuniorSettingsActivityAccountInfoBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsActivityCheckVerifycodeBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsActivityEditTextBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyAdioIntroBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyPasswordBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyPhoneBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifyPhoneInputVcodeBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsActivityModifySignBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingsFragmentAccountInfoBindingImpl;
import com.obvalia.junior.databinding.LoginViewInputPictureCodeBindingImpl;
import com.obvalia.junior.databinding.LoginViewInputVerifyCodeBindingImpl;
import com.obvalia.junior.databinding.JuniorSettingActivityStudentAccountInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
     * mean "not one of this module's layouts".
     */
    private static final int LAYOUT_JUNIORSETTINGSACTIVITYACCOUNTINFO = 1;

    private static final int LAYOUT_JUNIORSETTINGSACTIVITYCHECKVERIFYCODE = 2;

    private static final int LAYOUT_JUNIORSETTINGSACTIVITYEDITTEXT = 3;

    private static final int LAYOUT_JUNIORSETTINGSACTIVITYMODIFYADIOINTRO = 4;

    private static final int LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPASSWORD = 5;

    private static final int LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPHONE = 6;

    private static final int LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPHONEINPUTVCODE = 7;

    private static final int LAYOUT_JUNIORSETTINGSACTIVITYMODIFYSIGN = 8;

    private static final int LAYOUT_JUNIORSETTINGSFRAGMENTACCOUNTINFO = 9;

    private static final int LAYOUT_LOGINVIEWINPUTPICTURECODE = 10;

    private static final int LAYOUT_LOGINVIEWINPUTVERIFYCODE = 11;

    private static final int LAYOUT_JUNIORSETTINGACTIVITYSTUDENTACCOUNTINFO = 12;

    /**
     * Resource id to local id; the capacity of 12 matches the twelve entries put in the static
     * block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

    static {
        // Filled once when the class is initialised; each resource id maps to exactly one local
        // id.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_account_info, LAYOUT_JUNIORSETTINGSACTIVITYACCOUNTINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_check_verifycode, LAYOUT_JUNIORSETTINGSACTIVITYCHECKVERIFYCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_edit_text, LAYOUT_JUNIORSETTINGSACTIVITYEDITTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_modify_adio_intro, LAYOUT_JUNIORSETTINGSACTIVITYMODIFYADIOINTRO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_modify_password, LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_modify_phone, LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPHONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_modify_phone_input_vcode, LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPHONEINPUTVCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_activity_modify_sign, LAYOUT_JUNIORSETTINGSACTIVITYMODIFYSIGN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_settings_fragment_account_info, LAYOUT_JUNIORSETTINGSFRAGMENTACCOUNTINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_view_input_picture_code, LAYOUT_LOGINVIEWINPUTPICTURECODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_view_input_verify_code, LAYOUT_LOGINVIEWINPUTVERIFYCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_setting_activity_student_account_info, LAYOUT_JUNIORSETTINGACTIVITYSTUDENTACCOUNTINFO);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id from another module yields 0 here and skips to the final return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // A null tag means the view was not inflated from a binding layout, which is treated
            // as an error rather than a miss.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The switch matches by constant value, so the case order below does not have to
            // follow the numbering.
            switch (localizedLayoutId) {
                case LAYOUT_JUNIORSETTINGSACTIVITYACCOUNTINFO: {
                    // The tag must name this exact layout; for example, asking for the
                    // account-info layout with the edit-text tag throws IllegalArgumentException
                    // instead of returning null.
                    if ("layout/junior_settings_activity_account_info_0".equals(tag)) {
                        return new JuniorSettingsActivityAccountInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_account_info is invalid. Received: " + tag);
                }
                // Listed out of numeric order; selection still goes by the value 12.
                case LAYOUT_JUNIORSETTINGACTIVITYSTUDENTACCOUNTINFO: {
                    if ("layout/junior_setting_activity_student_account_info_0".equals(tag)) {
                        return new JuniorSettingActivityStudentAccountInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_setting_activity_student_account_info is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSACTIVITYCHECKVERIFYCODE: {
                    if ("layout/junior_settings_activity_check_verifycode_0".equals(tag)) {
                        return new JuniorSettingsActivityCheckVerifycodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_check_verifycode is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSACTIVITYEDITTEXT: {
                    if ("layout/junior_settings_activity_edit_text_0".equals(tag)) {
                        return new JuniorSettingsActivityEditTextBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_edit_text is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSACTIVITYMODIFYADIOINTRO: {
                    if ("layout/junior_settings_activity_modify_adio_intro_0".equals(tag)) {
                        return new JuniorSettingsActivityModifyAdioIntroBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_modify_adio_intro is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPASSWORD: {
                    if ("layout/junior_settings_activity_modify_password_0".equals(tag)) {
                        return new JuniorSettingsActivityModifyPasswordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_modify_password is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPHONE: {
                    if ("layout/junior_settings_activity_modify_phone_0".equals(tag)) {
                        return new JuniorSettingsActivityModifyPhoneBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_modify_phone is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSACTIVITYMODIFYPHONEINPUTVCODE: {
                    if ("layout/junior_settings_activity_modify_phone_input_vcode_0".equals(tag)) {
                        return new JuniorSettingsActivityModifyPhoneInputVcodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_modify_phone_input_vcode is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSACTIVITYMODIFYSIGN: {
                    if ("layout/junior_settings_activity_modify_sign_0".equals(tag)) {
                        return new JuniorSettingsActivityModifySignBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_activity_modify_sign is invalid. Received: " + tag);
                }
                case LAYOUT_JUNIORSETTINGSFRAGMENTACCOUNTINFO: {
                    if ("layout/junior_settings_fragment_account_info_0".equals(tag)) {
                        return new JuniorSettingsFragmentAccountInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for junior_settings_fragment_account_info is invalid. Received: " + tag);
                }
                case LAYOUT_LOGINVIEWINPUTPICTURECODE: {
                    if ("layout/login_view_input_picture_code_0".equals(tag)) {
                        return new LoginViewInputPictureCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for login_view_input_picture_code is invalid. Received: " + tag);
                }
                case LAYOUT_LOGINVIEWINPUTVERIFYCODE: {
                    if ("layout/login_view_input_verify_code_0".equals(tag)) {
                        return new LoginViewInputVerifyCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for login_view_input_verify_code is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutId is not in the table; every known id either returns a binding
        // or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        // For a known layout only views[0]'s tag is checked, and a null tag throws. None of the
        // twelve layouts has a multi-root case here, so any other path ends at return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }
        // The map returns null for a tag it lacks, for example "layout/unknown_0", and that null
        // becomes 0 so it is never unboxed.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id outside 0 to 2.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 5 matches the five mappers added below; a new instance of each is
        // created on every call.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.rendavel.profile.DataBinderMapperImpl());
        result.add(new com.obvalia.compose.DataBinderMapperImpl());
        result.add(new com.obvalia.picker.DataBinderMapperImpl());
        result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Indexed by binding variable id; these names are local to this mapper's lookup.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "info");
            sKeys.put(2, "presenter");
        }
    }


    private static class InnerLayoutIdLookup {
        /**
         * Keys are the same tag strings that getDataBinder checks, and values are resource ids, so
         * this inverts that check. Because it is a nested class, it is built only when getLayoutId
         * first touches it.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

        static {
            sKeys.put("layout/junior_settings_activity_account_info_0", R.layout.junior_settings_activity_account_info);
            sKeys.put("layout/junior_setting_activity_student_account_info_0", R.layout.junior_setting_activity_student_account_info);
            sKeys.put("layout/junior_settings_activity_check_verifycode_0", R.layout.junior_settings_activity_check_verifycode);
            sKeys.put("layout/junior_settings_activity_edit_text_0", R.layout.junior_settings_activity_edit_text);
            sKeys.put("layout/junior_settings_activity_modify_adio_intro_0", R.layout.junior_settings_activity_modify_adio_intro);
            sKeys.put("layout/junior_settings_activity_modify_password_0", R.layout.junior_settings_activity_modify_password);
            sKeys.put("layout/junior_settings_activity_modify_phone_0", R.layout.junior_settings_activity_modify_phone);
            sKeys.put("layout/junior_settings_activity_modify_phone_input_vcode_0", R.layout.junior_settings_activity_modify_phone_input_vcode);
            sKeys.put("layout/junior_settings_activity_modify_sign_0", R.layout.junior_settings_activity_modify_sign);
            sKeys.put("layout/junior_settings_fragment_account_info_0", R.layout.junior_settings_fragment_account_info);
            sKeys.put("layout/login_view_input_picture_code_0", R.layout.login_view_input_picture_code);
            sKeys.put("layout/login_view_input_verify_code_0", R.layout.login_view_input_verify_code);
        }
    }
}
