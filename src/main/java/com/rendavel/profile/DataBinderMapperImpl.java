/*
 * Maps this module's twenty data binding layouts between Android layout resource ids, root-view
 * tag strings and binding classes. getDataBinder turns a resource id into a local index from 1 to
 * 20 through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and only then builds the
 * matching binding. getLayoutId goes the other way, from tag string to resource id, through
 * InnerLayoutIdLookup, and convertBrIdToString turns binding variable ids into their names. All
 * lookup tables are static, filled once when their class loads and only read afterwards.
 * collectDependencies hands back the mappers of other modules, which the data binding library also
 * consults for layouts that are not listed here.
 */
package com.rendavel.profile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.profile.databinding.ActivityCustomerProfileBindingImpl;
import com.rendavel.profile.databinding.ActivityRemarkUserBindingImpl;
import com.rendavel.profile.databinding.ActivityServicerListBindingImpl;
import com.rendavel.profile.databinding.ActivityServicerPictureBindingImpl;
import com.rendavel.profile.databinding.ActivityServicerProfileBindingImpl;
import com.rendavel.profile.databinding.ActivitySetBlackBindingImpl;
import com.rendavel.profile.databinding.ActivityTalkedStudentListBindingImpl;
import com.rendavel.profile.databinding.FollowFragmentFollowedTeacherBindingImpl;
import com.rendavel.profile.databinding.FollowItemFollowedTeacherBindingImpl;
import com.rendavel.profile.databinding.FragmentFollowingsBindingImpl;
import com.rendavel.profile.databinding.FragmentFollwersBindingImpl;
import com.rendavel.profile.databinding.FragmentServicerProfileJuniorBindingImpl;
import com.rendavel.profile.databinding.ItemFollowedTeacherEmptyBindingImpl;
import com.rendavel.profile.databinding.ItemFollowedTeacherTitleBindingImpl;
import com.rendavel.profile.databinding.ViewCustomerProfileDetailFragmentBindingImpl;
import com.rendavel.profile.databinding.ViewHeaderCustomerProfileBindingImpl;
import com.rendavel.profile.databinding.ViewHeaderServicerProfileDetailBindingImpl;
import com.rendavel.profile.databinding.ViewHeaderServicerProfileJuniorBindingImpl;
import com.rendavel.profile.databinding.ViewItemTeacherCertificationBindingImpl;
import com.rendavel.profile.databinding.ViewServicerProfileDetailFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each answer covers only the layouts registered in the tables below; any other id or tag falls
 * through to null or 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * mean "not a layout of this module"; these values are the case labels in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYCUSTOMERPROFILE = 1;

  private static final int LAYOUT_ACTIVITYREMARKUSER = 2;

  private static final int LAYOUT_ACTIVITYSERVICERLIST = 3;

  private static final int LAYOUT_ACTIVITYSERVICERPICTURE = 4;

  private static final int LAYOUT_ACTIVITYSERVICERPROFILE = 5;

  private static final int LAYOUT_ACTIVITYSETBLACK = 6;

  private static final int LAYOUT_ACTIVITYTALKEDSTUDENTLIST = 7;

  private static final int LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHER = 8;

  private static final int LAYOUT_FOLLOWITEMFOLLOWEDTEACHER = 9;

  private static final int LAYOUT_FRAGMENTFOLLOWINGS = 10;

  private static final int LAYOUT_FRAGMENTFOLLWERS = 11;

  private static final int LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR = 12;

  private static final int LAYOUT_ITEMFOLLOWEDTEACHEREMPTY = 13;

  private static final int LAYOUT_ITEMFOLLOWEDTEACHERTITLE = 14;

  private static final int LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT = 15;

  private static final int LAYOUT_VIEWHEADERCUSTOMERPROFILE = 16;

  private static final int LAYOUT_VIEWHEADERSERVICERPROFILEDETAIL = 17;

  private static final int LAYOUT_VIEWHEADERSERVICERPROFILEJUNIOR = 18;

  private static final int LAYOUT_VIEWITEMTEACHERCERTIFICATION = 19;

  private static final int LAYOUT_VIEWSERVICERPROFILEDETAILFRAGMENT = 20;

  /**
   * Sized for the twenty entries put in the static block, so no resizing happens while it is
   * filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each resource id gets a distinct local index; if two ids shared an index, both would be
    // checked against the same tag and built as the same binding class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.a, LAYOUT_ACTIVITYCUSTOMERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.d, LAYOUT_ACTIVITYREMARKUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.e, LAYOUT_ACTIVITYSERVICERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.g, LAYOUT_ACTIVITYSERVICERPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.h, LAYOUT_ACTIVITYSERVICERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i, LAYOUT_ACTIVITYSETBLACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.j, LAYOUT_ACTIVITYTALKEDSTUDENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.l, LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.m, LAYOUT_FOLLOWITEMFOLLOWEDTEACHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.n, LAYOUT_FRAGMENTFOLLOWINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.o, LAYOUT_FRAGMENTFOLLWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.p, LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.q, LAYOUT_ITEMFOLLOWEDTEACHEREMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.r, LAYOUT_ITEMFOLLOWEDTEACHERTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.u, LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v, LAYOUT_VIEWHEADERCUSTOMERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.w, LAYOUT_VIEWHEADERSERVICERPROFILEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.x, LAYOUT_VIEWHEADERSERVICERPROFILEJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.C, LAYOUT_VIEWITEMTEACHERCERTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.F, LAYOUT_VIEWSERVICERPROFILEDETAILFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.d gives 2, which selects the LAYOUT_ACTIVITYREMARKUSER case; an id that is
    // not in the table gives the default 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 skips the tag check entirely and the method returns null, leaving the layout
    // to the mappers from collectDependencies.
    if(localizedLayoutId > 0) {
      // The tag is the only check that the inflated view really belongs to this layout, so a view
      // without one fails at once instead of producing a binding for the wrong tree.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows one pattern: an exact string match of the tag builds the binding for
      // that view, and any other tag throws with the received value in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCUSTOMERPROFILE: {
          // The string comes first in equals, so the comparison is made on a non-null receiver;
          // the tag is already known to be non-null, and it could be any Object, not only a
          // String.
          if ("layout/activity_customer_profile_0".equals(tag)) {
            return new ActivityCustomerProfileBindingImpl(component, view);
          }
          // A known layout id paired with a foreign tag is treated as an error instead of
          // returning null, so mismatched views are reported rather than silently left unbound.
          throw new IllegalArgumentException("The tag for activity_customer_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREMARKUSER: {
          if ("layout/activity_remark_user_0".equals(tag)) {
            return new ActivityRemarkUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_remark_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVICERLIST: {
          if ("layout/activity_servicer_list_0".equals(tag)) {
            return new ActivityServicerListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_servicer_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVICERPICTURE: {
          if ("layout/activity_servicer_picture_0".equals(tag)) {
            return new ActivityServicerPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_servicer_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVICERPROFILE: {
          if ("layout/activity_servicer_profile_0".equals(tag)) {
            return new ActivityServicerProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_servicer_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETBLACK: {
          if ("layout/activity_set_black_0".equals(tag)) {
            return new ActivitySetBlackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_black is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTALKEDSTUDENTLIST: {
          if ("layout/activity_talked_student_list_0".equals(tag)) {
            return new ActivityTalkedStudentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_talked_student_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWFRAGMENTFOLLOWEDTEACHER: {
          if ("layout/follow_fragment_followed_teacher_0".equals(tag)) {
            return new FollowFragmentFollowedTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for follow_fragment_followed_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWITEMFOLLOWEDTEACHER: {
          if ("layout/follow_item_followed_teacher_0".equals(tag)) {
            return new FollowItemFollowedTeacherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for follow_item_followed_teacher is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWINGS: {
          if ("layout/fragment_followings_0".equals(tag)) {
            return new FragmentFollowingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLWERS: {
          if ("layout/fragment_follwers_0".equals(tag)) {
            return new FragmentFollwersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_follwers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVICERPROFILEJUNIOR: {
          if ("layout/fragment_servicer_profile_junior_0".equals(tag)) {
            return new FragmentServicerProfileJuniorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_servicer_profile_junior is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOLLOWEDTEACHEREMPTY: {
          if ("layout/item_followed_teacher_empty_0".equals(tag)) {
            return new ItemFollowedTeacherEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_followed_teacher_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOLLOWEDTEACHERTITLE: {
          if ("layout/item_followed_teacher_title_0".equals(tag)) {
            return new ItemFollowedTeacherTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_followed_teacher_title is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCUSTOMERPROFILEDETAILFRAGMENT: {
          if ("layout/view_customer_profile_detail_fragment_0".equals(tag)) {
            return new ViewCustomerProfileDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_customer_profile_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERCUSTOMERPROFILE: {
          if ("layout/view_header_customer_profile_0".equals(tag)) {
            return new ViewHeaderCustomerProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_customer_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERSERVICERPROFILEDETAIL: {
          if ("layout/view_header_servicer_profile_detail_0".equals(tag)) {
            return new ViewHeaderServicerProfileDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_servicer_profile_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHEADERSERVICERPROFILEJUNIOR: {
          if ("layout/view_header_servicer_profile_junior_0".equals(tag)) {
            return new ViewHeaderServicerProfileJuniorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_header_servicer_profile_junior is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMTEACHERCERTIFICATION: {
          if ("layout/view_item_teacher_certification_0".equals(tag)) {
            return new ViewItemTeacherCertificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_teacher_certification is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSERVICERPROFILEDETAILFRAGMENT: {
          if ("layout/view_servicer_profile_detail_fragment_0".equals(tag)) {
            return new ViewServicerProfileDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_servicer_profile_detail_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from INTERNAL_LAYOUT_ID_LOOKUP, because every matched case
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below is always a real
    // element.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view method; an id that is not in the table returns null
    // without reading any tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and required to be present.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here has a case in this switch, so after the tag check any registered id returns
      // null from this method.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag, so callers need only test for 0.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_followings_0" gives R.layout.n; an unmatched string gives null
    // from the map, which is turned into 0 instead of being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key: id 2 gives "info", while id 4 or a negative
    // id gives null, which is passed straight to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns a new list on every call, holding the four mappers added below and sized to fit them
    // exactly.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so its table is built only when convertBrIdToString first touches it,
   * not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Id 0, "_all", comes from the data binding library's convention for a change to every
      // variable; ids 1 to 3 name the variables that this module's layouts use.
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: each key here must be the exact tag string
   * accepted there, and each value the resource id mapped to the same binding, or the two
   * directions disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      // Tag strings follow the form "layout/" plus the layout name plus "_0", matching the strings
      // in getDataBinder character for character.
      sKeys.put("layout/activity_customer_profile_0", R.layout.a);
      sKeys.put("layout/activity_remark_user_0", R.layout.d);
      sKeys.put("layout/activity_servicer_list_0", R.layout.e);
      sKeys.put("layout/activity_servicer_picture_0", R.layout.g);
      sKeys.put("layout/activity_servicer_profile_0", R.layout.h);
      sKeys.put("layout/activity_set_black_0", R.layout.i);
      sKeys.put("layout/activity_talked_student_list_0", R.layout.j);
      sKeys.put("layout/follow_fragment_followed_teacher_0", R.layout.l);
      sKeys.put("layout/follow_item_followed_teacher_0", R.layout.m);
      sKeys.put("layout/fragment_followings_0", R.layout.n);
      sKeys.put("layout/fragment_follwers_0", R.layout.o);
      sKeys.put("layout/fragment_servicer_profile_junior_0", R.layout.p);
      sKeys.put("layout/item_followed_teacher_empty_0", R.layout.q);
      sKeys.put("layout/item_followed_teacher_title_0", R.layout.r);
      sKeys.put("layout/view_customer_profile_detail_fragment_0", R.layout.u);
      sKeys.put("layout/view_header_customer_profile_0", R.layout.v);
      sKeys.put("layout/view_header_servicer_profile_detail_0", R.layout.w);
      sKeys.put("layout/view_header_servicer_profile_junior_0", R.layout.x);
      sKeys.put("layout/view_item_teacher_certification_0", R.layout.C);
      sKeys.put("layout/view_servicer_profile_detail_fragment_0", R.layout.F);
    }
  }
}
