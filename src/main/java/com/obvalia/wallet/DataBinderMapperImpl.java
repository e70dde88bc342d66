/*
 * Maps this module's layouts to their data binding classes. INTERNAL_LAYOUT_ID_LOOKUP turns a
 * resource layout id into a local key from 1 to 21. getDataBinder switches on that key and on the
 * root view's tag to build the matching binding, and throws when a known layout has no tag or an
 * unexpected one. getLayoutId and convertBrIdToString answer reverse lookups from the two inner
 * tables, and collectDependencies lists mappers from other modules.
 */
package com.obvalia.wallet;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.wallet.databinding.ActivityAccountBankInfoSelectBindingImpl;
import com.obvalia.wallet.databinding.ActivityMyWalletBindingImpl;
import com.obvalia.wallet.databinding.FragmentJuniorMyWalletBindingImpl;
import com.obvalia.wallet.databinding.FragmentJuniorMyWalletBindingLandImpl;
import com.obvalia.wallet.databinding.FragmentMyWalletBindingImpl;
import com.obvalia.wallet.databinding.SettingsActivityEditSalaryAccountBindingImpl;
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountLocationBindingImpl;
import com.obvalia.wallet.databinding.SettingsActivityEditSalarySelectAccountPlatformBindingImpl;
import com.obvalia.wallet.databinding.SettingsActivityViewSalaryAccountBindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountAirwallex2BindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountBankBindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountPayonnerBindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountAirwallex2BindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountBankBindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountPayonnerBindingImpl;
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataInputBindingImpl;
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataOutputBindingImpl;
import com.obvalia.wallet.databinding.ViewHeaderStudentWalletBindingImpl;
import com.obvalia.wallet.databinding.ViewHeaderTeacherWalletBindingImpl;
import com.obvalia.wallet.databinding.ViewItemCountryBindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentEditSalaryAccountAirwallexBindingImpl;
import com.obvalia.wallet.databinding.SettingsFragmentViewSalaryAccountAirwallexBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends DataBinderMapper, whose methods are called with a layout id, a tag or a variable id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local keys start at 1 because SparseIntArray.get returns 0 for an absent id, which
   * getDataBinder reads as a layout not handled here.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTBANKINFOSELECT = 1;

  private static final int LAYOUT_ACTIVITYMYWALLET = 2;

  /**
   * fragment_junior_my_wallet has one key but two binding classes; the tag chooses between them.
   */
  private static final int LAYOUT_FRAGMENTJUNIORMYWALLET = 3;

  private static final int LAYOUT_FRAGMENTMYWALLET = 4;

  private static final int LAYOUT_SETTINGSACTIVITYEDITSALARYACCOUNT = 5;

  private static final int LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTLOCATION = 6;

  private static final int LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTPLATFORM = 7;

  private static final int LAYOUT_SETTINGSACTIVITYVIEWSALARYACCOUNT = 8;

  private static final int LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTAIRWALLEX2 = 9;

  private static final int LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTBANK = 10;

  private static final int LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTPAYONNER = 11;

  private static final int LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTAIRWALLEX2 = 12;

  private static final int LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTBANK = 13;

  private static final int LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTPAYONNER = 14;

  private static final int LAYOUT_SETTINGSVIEWAIRWALLEXDATAINPUT = 15;

  private static final int LAYOUT_SETTINGSVIEWAIRWALLEXDATAOUTPUT = 16;

  private static final int LAYOUT_VIEWHEADERSTUDENTWALLET = 17;

  private static final int LAYOUT_VIEWHEADERTEACHERWALLET = 18;

  /**
   * Keys 1 to 19 follow the alphabetical order of the layout names; 20 and 21 come after them.
   */
  private static final int LAYOUT_VIEWITEMCOUNTRY = 19;

  // part features: the older Airwallex pages' layouts, keyed as the generator keys the others
  private static final int LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTAIRWALLEX = 20;

  /**
   * Key 21 is the largest, so every local key lies in 1..21 and any other value the lookup gives
   * is 0.
   */
  private static final int LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTAIRWALLEX = 21;

  /**
   * Maps a resource layout id to its local key; 19 is only an initial capacity, and the array
   * grows to hold all 21 entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // Entries may go in any order, because SparseIntArray keeps its keys sorted by layout id. Each
    // layout here also needs a case in getDataBinder and a tag in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_bank_info_select, LAYOUT_ACTIVITYACCOUNTBANKINFOSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_wallet, LAYOUT_ACTIVITYMYWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_junior_my_wallet, LAYOUT_FRAGMENTJUNIORMYWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_wallet, LAYOUT_FRAGMENTMYWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity_edit_salary_account, LAYOUT_SETTINGSACTIVITYEDITSALARYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity_edit_salary_select_account_location, LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity_edit_salary_select_account_platform, LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTPLATFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_activity_view_salary_account, LAYOUT_SETTINGSACTIVITYVIEWSALARYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_edit_salary_account_airwallex2, LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTAIRWALLEX2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_edit_salary_account_bank, LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTBANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_edit_salary_account_payonner, LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTPAYONNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_view_salary_account_airwallex2, LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTAIRWALLEX2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_view_salary_account_bank, LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTBANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_view_salary_account_payonner, LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTPAYONNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_view_airwallex_data_input, LAYOUT_SETTINGSVIEWAIRWALLEXDATAINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_view_airwallex_data_output, LAYOUT_SETTINGSVIEWAIRWALLEXDATAOUTPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_header_student_wallet, LAYOUT_VIEWHEADERSTUDENTWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_header_teacher_wallet, LAYOUT_VIEWHEADERTEACHERWALLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_item_country, LAYOUT_VIEWITEMCOUNTRY);
    // Registered last, like their keys; a layout left out of this table makes getDataBinder return
    // null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_edit_salary_account_airwallex, LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTAIRWALLEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_fragment_view_salary_account_airwallex, LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTAIRWALLEX);
  }

  /**
   * Builds the binding for a single-root layout. Example: R.layout.activity_my_wallet gives key 2,
   * and a root tagged layout/activity_my_wallet_0 yields ActivityMyWalletBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from outside this table reads 0 and skips straight to the null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag carries the folder and file name, as in layout/view_item_country_0,
      // and selects the binding variant.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root lacks a tag cannot be matched to a variant, so this throws
        // rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case tests the tag against its literal with equals, so a tag that is not a String
      // never matches and reaches that case's throw.
      switch(localizedLayoutId) {
        // Every case block ends in a return or a throw, so none falls through into the next.
        case  LAYOUT_ACTIVITYACCOUNTBANKINFOSELECT: {
          // Each literal must equal the key for the same layout in InnerLayoutIdLookup, so
          // renaming a layout needs both changed.
          if ("layout/activity_account_bank_info_select_0".equals(tag)) {
            return new ActivityAccountBankInfoSelectBindingImpl(component, view);
          }
          // The message names the layout and the tag actually received; a root tagged
          // layout-land/activity_account_bank_info_select_0 fails here because only the portrait
          // tag is listed.
          throw new IllegalArgumentException("The tag for activity_account_bank_info_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYWALLET: {
          if ("layout/activity_my_wallet_0".equals(tag)) {
            return new ActivityMyWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_wallet is invalid. Received: " + tag);
        }
        // This is the only layout with two variants: portrait and landscape roots get different
        // binding classes.
        case  LAYOUT_FRAGMENTJUNIORMYWALLET: {
          if ("layout/fragment_junior_my_wallet_0".equals(tag)) {
            return new FragmentJuniorMyWalletBindingImpl(component, view);
          }
          // A root inflated from layout-land gets FragmentJuniorMyWalletBindingLandImpl.
          if ("layout-land/fragment_junior_my_wallet_0".equals(tag)) {
            return new FragmentJuniorMyWalletBindingLandImpl(component, view);
          }
          // Any third tag, such as one from a different layout, throws.
          throw new IllegalArgumentException("The tag for fragment_junior_my_wallet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYWALLET: {
          if ("layout/fragment_my_wallet_0".equals(tag)) {
            return new FragmentMyWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_wallet is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITYEDITSALARYACCOUNT: {
          if ("layout/settings_activity_edit_salary_account_0".equals(tag)) {
            return new SettingsActivityEditSalaryAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity_edit_salary_account is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTLOCATION: {
          if ("layout/settings_activity_edit_salary_select_account_location_0".equals(tag)) {
            return new SettingsActivityEditSalarySelectAccountLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity_edit_salary_select_account_location is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITYEDITSALARYSELECTACCOUNTPLATFORM: {
          if ("layout/settings_activity_edit_salary_select_account_platform_0".equals(tag)) {
            return new SettingsActivityEditSalarySelectAccountPlatformBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity_edit_salary_select_account_platform is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSACTIVITYVIEWSALARYACCOUNT: {
          if ("layout/settings_activity_view_salary_account_0".equals(tag)) {
            return new SettingsActivityViewSalaryAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_activity_view_salary_account is invalid. Received: " + tag);
        }
        // The cases for keys 20 and 21 sit between keys 8 and 9; case order has no effect, since
        // the switch jumps by value.
        case  LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTAIRWALLEX: {
          if ("layout/settings_fragment_edit_salary_account_airwallex_0".equals(tag)) {
            return new SettingsFragmentEditSalaryAccountAirwallexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_edit_salary_account_airwallex is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTAIRWALLEX: {
          if ("layout/settings_fragment_view_salary_account_airwallex_0".equals(tag)) {
            return new SettingsFragmentViewSalaryAccountAirwallexBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_view_salary_account_airwallex is invalid. Received: " + tag);
        }
        // Key 9 is a separate layout from the key 20 page, with its own tag and binding class.
        case  LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTAIRWALLEX2: {
          if ("layout/settings_fragment_edit_salary_account_airwallex2_0".equals(tag)) {
            return new SettingsFragmentEditSalaryAccountAirwallex2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_edit_salary_account_airwallex2 is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTBANK: {
          if ("layout/settings_fragment_edit_salary_account_bank_0".equals(tag)) {
            return new SettingsFragmentEditSalaryAccountBankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_edit_salary_account_bank is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENTEDITSALARYACCOUNTPAYONNER: {
          if ("layout/settings_fragment_edit_salary_account_payonner_0".equals(tag)) {
            return new SettingsFragmentEditSalaryAccountPayonnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_edit_salary_account_payonner is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTAIRWALLEX2: {
          if ("layout/settings_fragment_view_salary_account_airwallex2_0".equals(tag)) {
            return new SettingsFragmentViewSalaryAccountAirwallex2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_view_salary_account_airwallex2 is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTBANK: {
          if ("layout/settings_fragment_view_salary_account_bank_0".equals(tag)) {
            return new SettingsFragmentViewSalaryAccountBankBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_view_salary_account_bank is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSFRAGMENTVIEWSALARYACCOUNTPAYONNER: {
          if ("layout/settings_fragment_view_salary_account_payonner_0".equals(tag)) {
            return new SettingsFragmentViewSalaryAccountPayonnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment_view_salary_account_payonner is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSVIEWAIRWALLEXDATAINPUT: {
          if ("layout/settings_view_airwallex_data_input_0".equals(tag)) {
            return new SettingsViewAirwallexDataInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_view_airwallex_data_input is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSVIEWAIRWALLEXDATAOUTPUT: {
          if ("layout/settings_view_airwallex_data_output_0".equals(tag)) {
            return new SettingsViewAirwallexDataOutputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_view_airwallex_data_output is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERSTUDENTWALLET: {
          if ("layout/view_header_student_wallet_0".equals(tag)) {
            return new ViewHeaderStudentWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_student_wallet is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERTEACHERWALLET: {
          if ("layout/view_header_teacher_wallet_0".equals(tag)) {
            return new ViewHeaderTeacherWalletBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_teacher_wallet is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMCOUNTRY: {
          if ("layout/view_item_country_0".equals(tag)) {
            return new ViewItemCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_country is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an id that is not in INTERNAL_LAYOUT_ID_LOOKUP; null signals that the
    // layout is not handled here.
    return null;
  }

  /**
   * Variant called with several root views at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Guards views[0] below: null or empty input returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read; tags on the other roots play no part.
      final Object tag = views[0].getTag();
      // As in the single-view form, a known layout without a tag throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so no layout here has a multi-root binding: a known layout with a tag
      // also ends at null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * The layout id of a binding tag, from this mapper's own table (0 for none). Written (part pay):
   * DataBinderMapper declares it, and this mapper had no body for it.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    // Example: layout-land/fragment_junior_my_wallet_0 returns the same id as
    // layout/fragment_junior_my_wallet_0, since both keys point to one layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /** A binding variable's name, from this mapper's own table. Written as getLayoutId. */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id with no entry: 2 returns "info", 7 returns null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Lists the other modules' mappers; each call builds a fresh instance of each one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six add calls below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    // Mapper from the androidx data binding base adapters library; the others belong to other
    // modules of this program.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.web.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable names by id, read by convertBrIdToString; only ids 0 to 3 are present.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * Maps a tag string to a layout id, read by getLayoutId; it holds 22 tags for 21 layouts because
   * fragment_junior_my_wallet has two.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      sKeys.put("layout/activity_account_bank_info_select_0", com.rendavel.baselib.R.layout.activity_account_bank_info_select);
      sKeys.put("layout/activity_my_wallet_0", com.rendavel.baselib.R.layout.activity_my_wallet);
      sKeys.put("layout/fragment_junior_my_wallet_0", com.rendavel.baselib.R.layout.fragment_junior_my_wallet);
      // The landscape tag maps to the portrait layout's id, so getLayoutId cannot tell the
      // variants apart, while getDataBinder can.
      sKeys.put("layout-land/fragment_junior_my_wallet_0", com.rendavel.baselib.R.layout.fragment_junior_my_wallet);
      sKeys.put("layout/fragment_my_wallet_0", com.rendavel.baselib.R.layout.fragment_my_wallet);
      sKeys.put("layout/settings_activity_edit_salary_account_0", com.rendavel.baselib.R.layout.settings_activity_edit_salary_account);
      sKeys.put("layout/settings_activity_edit_salary_select_account_location_0", com.rendavel.baselib.R.layout.settings_activity_edit_salary_select_account_location);
      sKeys.put("layout/settings_activity_edit_salary_select_account_platform_0", com.rendavel.baselib.R.layout.settings_activity_edit_salary_select_account_platform);
      sKeys.put("layout/settings_activity_view_salary_account_0", com.rendavel.baselib.R.layout.settings_activity_view_salary_account);
      sKeys.put("layout/settings_fragment_edit_salary_account_airwallex2_0", com.rendavel.baselib.R.layout.settings_fragment_edit_salary_account_airwallex2);
      sKeys.put("layout/settings_fragment_edit_salary_account_bank_0", com.rendavel.baselib.R.layout.settings_fragment_edit_salary_account_bank);
      sKeys.put("layout/settings_fragment_edit_salary_account_payonner_0", com.rendavel.baselib.R.layout.settings_fragment_edit_salary_account_payonner);
      sKeys.put("layout/settings_fragment_view_salary_account_airwallex2_0", com.rendavel.baselib.R.layout.settings_fragment_view_salary_account_airwallex2);
      sKeys.put("layout/settings_fragment_view_salary_account_bank_0", com.rendavel.baselib.R.layout.settings_fragment_view_salary_account_bank);
      sKeys.put("layout/settings_fragment_view_salary_account_payonner_0", com.rendavel.baselib.R.layout.settings_fragment_view_salary_account_payonner);
      sKeys.put("layout/settings_view_airwallex_data_input_0", com.rendavel.baselib.R.layout.settings_view_airwallex_data_input);
      sKeys.put("layout/settings_view_airwallex_data_output_0", com.rendavel.baselib.R.layout.settings_view_airwallex_data_output);
      sKeys.put("layout/view_header_student_wallet_0", com.rendavel.baselib.R.layout.view_header_student_wallet);
      sKeys.put("layout/view_header_teacher_wallet_0", com.rendavel.baselib.R.layout.view_header_teacher_wallet);
      sKeys.put("layout/view_item_country_0", com.rendavel.baselib.R.layout.view_item_country);
      // The two keys added last complete the 22 entries; 20 is only the HashMap's initial
      // capacity.
      sKeys.put("layout/settings_fragment_edit_salary_account_airwallex_0", com.rendavel.baselib.R.layout.settings_fragment_edit_salary_account_airwallex);
      sKeys.put("layout/settings_fragment_view_salary_account_airwallex_0", com.rendavel.baselib.R.layout.settings_fragment_view_salary_account_airwallex);
    }
  }
}
