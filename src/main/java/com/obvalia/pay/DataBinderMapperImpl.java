/*
 * Resolves each of the pay module's twelve data-binding layouts to its concrete binding class, and
 * converts between binding tags, layout ids and variable ids. The static INTERNAL_LAYOUT_ID_LOOKUP
 * turns an app layout id into a local index from 1 to 12. getDataBinder switches on that index,
 * checks that the root view's tag is the expected "layout/..._0" string, and builds the matching
 * BindingImpl. getLayoutId works the other way, from a tag string to a layout id through
 * InnerLayoutIdLookup. convertBrIdToString names the variable ids also held in BR.
 * collectDependencies supplies the mappers of the libraries and modules this one depends on.
 */
package com.obvalia.pay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.pay.databinding.ActivityMyCouponBindingImpl;
import com.obvalia.pay.databinding.ActivityRechargeBindingImpl;
import com.obvalia.pay.databinding.ActivitySelectCouponBindingImpl;
import com.obvalia.pay.databinding.ActivityTransferBindingImpl;
import com.obvalia.pay.databinding.ActivityTransferDetailBindingImpl;
import com.obvalia.pay.databinding.FragmentCourseCouponBindingImpl;
import com.obvalia.pay.databinding.FragmentMyCouponBindingImpl;
import com.obvalia.pay.databinding.FragmentMyCouponPlusBindingImpl;
import com.obvalia.pay.databinding.FragmentRechargeBindingImpl;
import com.obvalia.pay.databinding.PayViewCouponAvailableFragmentBindingImpl;
import com.obvalia.pay.databinding.PayViewCouponOverdueFragmentBindingImpl;
import com.obvalia.pay.databinding.PayViewCouponUesdFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYMYCOUPON = 1;

  private static final int LAYOUT_ACTIVITYRECHARGE = 2;

  private static final int LAYOUT_ACTIVITYSELECTCOUPON = 3;

  private static final int LAYOUT_ACTIVITYTRANSFER = 4;

  private static final int LAYOUT_ACTIVITYTRANSFERDETAIL = 5;

  private static final int LAYOUT_FRAGMENTCOURSECOUPON = 6;

  private static final int LAYOUT_FRAGMENTMYCOUPON = 7;

  private static final int LAYOUT_FRAGMENTMYCOUPONPLUS = 8;

  private static final int LAYOUT_FRAGMENTRECHARGE = 9;

  private static final int LAYOUT_PAYVIEWCOUPONAVAILABLEFRAGMENT = 10;

  private static final int LAYOUT_PAYVIEWCOUPONOVERDUEFRAGMENT = 11;

  private static final int LAYOUT_PAYVIEWCOUPONUESDFRAGMENT = 12;

  /**
   * Sized for the twelve layouts. Adding a layout needs a new index constant, a put below, a
   * switch case in getDataBinder and an entry in InnerLayoutIdLookup, all kept in step.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a, LAYOUT_ACTIVITYMYCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.b, LAYOUT_ACTIVITYRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c, LAYOUT_ACTIVITYSELECTCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.d, LAYOUT_ACTIVITYTRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.e, LAYOUT_ACTIVITYTRANSFERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.f, LAYOUT_FRAGMENTCOURSECOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.g, LAYOUT_FRAGMENTMYCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.h, LAYOUT_FRAGMENTMYCOUPONPLUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i, LAYOUT_FRAGMENTRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.m, LAYOUT_PAYVIEWCOUPONAVAILABLEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.n, LAYOUT_PAYVIEWCOUPONOVERDUEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.o, LAYOUT_PAYVIEWCOUPONUESDFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.c yields 3, which selects LAYOUT_ACTIVITYSELECTCOUPON; an id from
    // another module yields 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout id on an untagged view throws instead of returning null, so a wrong view
      // fails immediately.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag ending in "_0". Any other tag for a known layout throws
      // IllegalArgumentException, and the message includes the tag that was received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMYCOUPON: {
          if ("layout/activity_my_coupon_0".equals(tag)) {
            return new ActivityMyCouponBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_coupon is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECHARGE: {
          if ("layout/activity_recharge_0".equals(tag)) {
            return new ActivityRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTCOUPON: {
          if ("layout/activity_select_coupon_0".equals(tag)) {
            return new ActivitySelectCouponBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_coupon is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSFER: {
          if ("layout/activity_transfer_0".equals(tag)) {
            return new ActivityTransferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSFERDETAIL: {
          if ("layout/activity_transfer_detail_0".equals(tag)) {
            return new ActivityTransferDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transfer_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSECOUPON: {
          if ("layout/fragment_course_coupon_0".equals(tag)) {
            return new FragmentCourseCouponBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_coupon is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCOUPON: {
          if ("layout/fragment_my_coupon_0".equals(tag)) {
            return new FragmentMyCouponBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_coupon is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCOUPONPLUS: {
          if ("layout/fragment_my_coupon_plus_0".equals(tag)) {
            return new FragmentMyCouponPlusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_coupon_plus is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECHARGE: {
          if ("layout/fragment_recharge_0".equals(tag)) {
            return new FragmentRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYVIEWCOUPONAVAILABLEFRAGMENT: {
          if ("layout/pay_view_coupon_available_fragment_0".equals(tag)) {
            return new PayViewCouponAvailableFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pay_view_coupon_available_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYVIEWCOUPONOVERDUEFRAGMENT: {
          if ("layout/pay_view_coupon_overdue_fragment_0".equals(tag)) {
            return new PayViewCouponOverdueFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pay_view_coupon_overdue_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYVIEWCOUPONUESDFRAGMENT: {
          if ("layout/pay_view_coupon_uesd_fragment_0".equals(tag)) {
            return new PayViewCouponUesdFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pay_view_coupon_uesd_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; a null tag still throws, as in the single-view
      // overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example, 2 gives "presenter". SparseArray.get returns null for any id other than 0, 1 or
    // 2.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so the name table is filled only when convertBrIdToString first touches sKeys.
   * The keys and names must match the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "info");
      sKeys.put(2, "presenter");
    }
  }

  /**
   * Keys must equal the tag strings tested in getDataBinder, and values must be the layout ids
   * used as keys in INTERNAL_LAYOUT_ID_LOOKUP, or getLayoutId and getDataBinder disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/activity_my_coupon_0", R.layout.a);
      sKeys.put("layout/activity_recharge_0", R.layout.b);
      sKeys.put("layout/activity_select_coupon_0", R.layout.c);
      sKeys.put("layout/activity_transfer_0", R.layout.d);
      sKeys.put("layout/activity_transfer_detail_0", R.layout.e);
      sKeys.put("layout/fragment_course_coupon_0", R.layout.f);
      sKeys.put("layout/fragment_my_coupon_0", R.layout.g);
      sKeys.put("layout/fragment_my_coupon_plus_0", R.layout.h);
      sKeys.put("layout/fragment_recharge_0", R.layout.i);
      sKeys.put("layout/pay_view_coupon_available_fragment_0", R.layout.m);
      sKeys.put("layout/pay_view_coupon_overdue_fragment_0", R.layout.n);
      sKeys.put("layout/pay_view_coupon_uesd_fragment_0", R.layout.o);
    }
  }
}
