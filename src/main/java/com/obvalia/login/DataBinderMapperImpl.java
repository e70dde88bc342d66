/*
 * Turns a layout resource id plus an inflated view into the matching binding object for this
 * module's eight login layouts, and resolves a root view's tag string back to its layout id. Two
 * lookups cooperate: INTERNAL_LAYOUT_ID_LOOKUP maps a layout resource id to a small local case
 * number for the switch in getDataBinder, and InnerLayoutIdLookup maps tag strings such as
 * "layout/login_activity_login_0" to layout resource ids for getLayoutId. Three layouts have both
 * a "layout/" and a "layout-land/" tag, and the tag picks between the portrait and landscape
 * binding classes. Layouts from other modules are handled by the mappers that collectDependencies
 * returns.
 */
package com.obvalia.login;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.login.databinding.LoginActivityLoginBindingImpl;
import com.obvalia.login.databinding.LoginActivityLoginBindingLandImpl;
import com.obvalia.login.databinding.LoginActivityPhoneCodeBindingImpl;
import com.obvalia.login.databinding.LoginActivityPhoneCodeBindingLandImpl;
import com.obvalia.login.databinding.LoginActivityRegisterJuniorBindingImpl;
import com.obvalia.login.databinding.LoginActivityRegisterJuniorBindingLandImpl;
import com.obvalia.login.databinding.LoginActivityEmailPasswordBindingImpl;
import com.obvalia.login.databinding.LoginActivityEmailVerifyBindingImpl;
import com.obvalia.login.databinding.LoginViewInputEmailBindingImpl;
import com.obvalia.login.databinding.LoginViewInputPictureCodeBindingImpl;
import com.obvalia.login.databinding.LoginViewInputVerifyCodeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Any layout added to this module needs entries in three places that must agree: a LAYOUT_
 * constant and its INTERNAL_LAYOUT_ID_LOOKUP entry, a switch case in getDataBinder, and one
 * InnerLayoutIdLookup entry per tag variant.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers start at 1 because SparseIntArray.get returns 0 for an unknown key, and
   * getDataBinder treats 0 as "not this module's layout".
   */
  private static final int LAYOUT_LOGINACTIVITYLOGIN = 1;

  private static final int LAYOUT_LOGINACTIVITYPHONECODE = 2;

  private static final int LAYOUT_LOGINACTIVITYREGISTERJUNIOR = 3;

  private static final int LAYOUT_LOGINACTIVITYEMAILPASSWORD = 4;

  private static final int LAYOUT_LOGINACTIVITYEMAILVERIFY = 5;

  private static final int LAYOUT_LOGINVIEWINPUTEMAIL = 6;

  private static final int LAYOUT_LOGINVIEWINPUTPICTURECODE = 7;

  private static final int LAYOUT_LOGINVIEWINPUTVERIFYCODE = 8;

  /**
   * The initial capacity of 8 matches the eight layouts put into it below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_activity_login, LAYOUT_LOGINACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_activity_phone_code, LAYOUT_LOGINACTIVITYPHONECODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_activity_register_junior, LAYOUT_LOGINACTIVITYREGISTERJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_activity_email_password, LAYOUT_LOGINACTIVITYEMAILPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_activity_email_verify, LAYOUT_LOGINACTIVITYEMAILVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_view_input_email, LAYOUT_LOGINVIEWINPUTEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_view_input_picture_code, LAYOUT_LOGINVIEWINPUTPICTURECODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obvalia.login.R.layout.login_view_input_verify_code, LAYOUT_LOGINVIEWINPUTVERIFYCODE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list on every call, holding the binding mappers of five other modules (capacity
    // 5), so layouts outside this module can still be resolved.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id from another module the lookup yields 0, the check below fails, and null is
    // returned so another mapper can try.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the resource folder variant that was inflated. A missing tag is
      // an error for every known layout, not a reason to fall through to null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // For example, the id login_activity_login maps to case 1, and a view tagged
        // "layout-land/login_activity_login_0" gets the landscape
        // LoginActivityLoginBindingLandImpl. Any tag that matches neither variant throws
        // IllegalArgumentException rather than returning null.
        case  LAYOUT_LOGINACTIVITYLOGIN: {
          if ("layout-land/login_activity_login_0".equals(tag)) {
            return new LoginActivityLoginBindingLandImpl(component, view);
          }
          if ("layout/login_activity_login_0".equals(tag)) {
            return new LoginActivityLoginBindingImpl(component, view);
          }
          else {
            throw new IllegalArgumentException("The tag for login_activity_login is invalid. Received: " + tag);
          }
        }
        case  LAYOUT_LOGINACTIVITYPHONECODE: {
          if ("layout/login_activity_phone_code_0".equals(tag)) {
            return new LoginActivityPhoneCodeBindingImpl(component, view);
          }
          if ("layout-land/login_activity_phone_code_0".equals(tag)) {
            return new LoginActivityPhoneCodeBindingLandImpl(component, view);
          }
          else {
            throw new IllegalArgumentException("The tag for login_activity_phone_code is invalid. Received: " + tag);
          }
        }
        case  LAYOUT_LOGINACTIVITYREGISTERJUNIOR: {
          if ("layout-land/login_activity_register_junior_0".equals(tag)) {
            return new LoginActivityRegisterJuniorBindingLandImpl(component, view);
          }
          if ("layout/login_activity_register_junior_0".equals(tag)) {
            return new LoginActivityRegisterJuniorBindingImpl(component, view);
          }
          else {
            throw new IllegalArgumentException("The tag for login_activity_register_junior is invalid. Received: " + tag);
          }
        }
        // Layouts with only a "layout/" variant accept a single tag, so a landscape tag would
        // throw here.
        case  LAYOUT_LOGINACTIVITYEMAILPASSWORD: {
          if ("layout/login_activity_email_password_0".equals(tag)) {
            return new LoginActivityEmailPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_activity_email_password is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINACTIVITYEMAILVERIFY: {
          if ("layout/login_activity_email_verify_0".equals(tag)) {
            return new LoginActivityEmailVerifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_activity_email_verify is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINVIEWINPUTEMAIL: {
          if ("layout/login_view_input_email_0".equals(tag)) {
            return new LoginViewInputEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_view_input_email is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINVIEWINPUTPICTURECODE: {
          if ("layout/login_view_input_picture_code_0".equals(tag)) {
            return new LoginViewInputPictureCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_view_input_picture_code is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINVIEWINPUTVERIFYCODE: {
          if ("layout/login_view_input_verify_code_0".equals(tag)) {
            return new LoginViewInputVerifyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_view_input_verify_code is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array returns null before any lookup, because views[0] is read below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only local id 0 is registered, as "_all". SparseArray.get returns null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, which is the value the switch in getDataBinder treats as
    // unknown.
    if (tag == null) {
      return 0;
    }
    // For example, "layout-land/login_activity_phone_code_0" and
    // "layout/login_activity_phone_code_0" both resolve to R.layout.login_activity_phone_code.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Capacity 11 matches the eleven tag strings: three layouts with two variants each, plus five
     * with one.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout-land/login_activity_login_0", com.obvalia.login.R.layout.login_activity_login);
      sKeys.put("layout/login_activity_login_0", com.obvalia.login.R.layout.login_activity_login);
      sKeys.put("layout/login_activity_phone_code_0", com.obvalia.login.R.layout.login_activity_phone_code);
      sKeys.put("layout-land/login_activity_phone_code_0", com.obvalia.login.R.layout.login_activity_phone_code);
      sKeys.put("layout-land/login_activity_register_junior_0", com.obvalia.login.R.layout.login_activity_register_junior);
      sKeys.put("layout/login_activity_register_junior_0", com.obvalia.login.R.layout.login_activity_register_junior);
      sKeys.put("layout/login_activity_email_password_0", com.obvalia.login.R.layout.login_activity_email_password);
      sKeys.put("layout/login_activity_email_verify_0", com.obvalia.login.R.layout.login_activity_email_verify);
      sKeys.put("layout/login_view_input_email_0", com.obvalia.login.R.layout.login_view_input_email);
      sKeys.put("layout/login_view_input_picture_code_0", com.obvalia.login.R.layout.login_view_input_picture_code);
      sKeys.put("layout/login_view_input_verify_code_0", com.obvalia.login.R.layout.login_view_input_verify_code);
    }
  }
}
