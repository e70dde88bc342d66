/*
 * Turns an inflated view of one of this module's eighteen layouts into its matching binding
 * object, and answers the reverse lookups from layout tag to layout id and from binding variable
 * id to name. getDataBinder first maps the resource layout id to a local index from 1 to 18
 * through layoutIds, then checks the root view's tag against the expected "layout/<name>_0" string
 * before building the binding. getLayoutId uses a separate tag-to-id table. The three places that
 * list layouts (layoutIds, the switch cases and InnerLayoutIdLookup) therefore have to agree for a
 * layout to work both ways. collectDependencies names five further mappers from other modules.
 */
package cn.obvalia.moments;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.moments.databinding.MomentsActivityCreateMomentBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityCustomerProfileBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityMomentsBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityMyPodcastBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityPoadcastRecordingBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityPodcastEditBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityShareBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityStudentListBindingImpl;
import cn.obvalia.moments.databinding.MomentsActivityTopicMonmentsBindingImpl;
import cn.obvalia.moments.databinding.MomentsCustomerProfileDetailFragmentBindingImpl;
import cn.obvalia.moments.databinding.MomentsFragmentCommentForHeaderBindingImpl;
import cn.obvalia.moments.databinding.MomentsFragmentCustomerInfoBindingImpl;
import cn.obvalia.moments.databinding.MomentsFragmentCustomerProfileBindingImpl;
import cn.obvalia.moments.databinding.MomentsFragmentMomentsBindingImpl;
import cn.obvalia.moments.databinding.MomentsFragmentTopicMonmentsBindingImpl;
import cn.obvalia.moments.databinding.MomentsViewHeaderAllMomentsBindingImpl;
import cn.obvalia.moments.databinding.MomentsViewHeaderGrowupMomentsBindingImpl;
import cn.obvalia.moments.databinding.MomentsViewPodcastFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each R.layout id to a local index from 1 to 18. SparseIntArray.get returns 0 for an
   * unlisted layout, and the > 0 checks below rely on that. The capacity of 18 matches the entry
   * count.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(18);

  static {
    // Indices must match the case labels in getDataBinder: for example, moments_activity_share is
    // stored as 7, and case 7 builds MomentsActivityShareBindingImpl.
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_create_moment, 1);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_customer_profile, 2);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_moments, 3);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_my_podcast, 4);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_poadcast_recording, 5);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_podcast_edit, 6);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_share, 7);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_student_list, 8);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_activity_topic_monments, 9);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_customer_profile_detail_fragment, 10);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_fragment_comment_for_header, 11);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_fragment_customer_info, 12);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_fragment_customer_profile, 13);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_fragment_moments, 14);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_fragment_topic_monments, 15);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_view_header_all_moments, 16);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_view_header_growup_moments, 17);
    layoutIds.put(cn.obvalia.moments.R.layout.moments_view_podcast_fragment, 18);
  }

  /**
   * Builds the binding for a single root view: the layout id selects a case, and the view's tag
   * must equal that layout's "layout/<name>_0" string. Returns null for layouts not in layoutIds.
   * Throws RuntimeException when the tag is null and IllegalArgumentException when it is any other
   * value, so a view from a different layout file fails at once rather than getting the wrong
   * binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.moments_fragment_moments reads back 14, while a layout id that is not
    // in the table reads back 0.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of unlisted layouts are never
      // required to carry a tag.
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal with the tag as argument, so a tag that is
      // not a String fails the match and reaches the throw.
      switch(localizedLayoutId) {
        case  1: {
          // The _0 suffix is part of the expected tag; a view tagged
          // "layout/moments_activity_create_moment" without it would hit the throw below.
          if ("layout/moments_activity_create_moment_0".equals(tag)) {
            return new MomentsActivityCreateMomentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_create_moment is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/moments_activity_customer_profile_0".equals(tag)) {
            return new MomentsActivityCustomerProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_customer_profile is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/moments_activity_moments_0".equals(tag)) {
            return new MomentsActivityMomentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_moments is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/moments_activity_my_podcast_0".equals(tag)) {
            return new MomentsActivityMyPodcastBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_my_podcast is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/moments_activity_poadcast_recording_0".equals(tag)) {
            return new MomentsActivityPoadcastRecordingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_poadcast_recording is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/moments_activity_podcast_edit_0".equals(tag)) {
            return new MomentsActivityPodcastEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_podcast_edit is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/moments_activity_share_0".equals(tag)) {
            return new MomentsActivityShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_share is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/moments_activity_student_list_0".equals(tag)) {
            return new MomentsActivityStudentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_student_list is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/moments_activity_topic_monments_0".equals(tag)) {
            return new MomentsActivityTopicMonmentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_activity_topic_monments is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/moments_customer_profile_detail_fragment_0".equals(tag)) {
            return new MomentsCustomerProfileDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_customer_profile_detail_fragment is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/moments_fragment_comment_for_header_0".equals(tag)) {
            return new MomentsFragmentCommentForHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_fragment_comment_for_header is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/moments_fragment_customer_info_0".equals(tag)) {
            return new MomentsFragmentCustomerInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_fragment_customer_info is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/moments_fragment_customer_profile_0".equals(tag)) {
            return new MomentsFragmentCustomerProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_fragment_customer_profile is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/moments_fragment_moments_0".equals(tag)) {
            return new MomentsFragmentMomentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_fragment_moments is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/moments_fragment_topic_monments_0".equals(tag)) {
            return new MomentsFragmentTopicMonmentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_fragment_topic_monments is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/moments_view_header_all_moments_0".equals(tag)) {
            return new MomentsViewHeaderAllMomentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_view_header_all_moments is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/moments_view_header_growup_moments_0".equals(tag)) {
            return new MomentsViewHeaderGrowupMomentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_view_header_growup_moments is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/moments_view_podcast_fragment_0".equals(tag)) {
            return new MomentsViewPodcastFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moments_view_podcast_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds has no entry for layoutId, since every index from 1 to 18
    // returns or throws inside its case.
    return null;
  }

  /**
   * Variant for layouts whose binding spans several root views. Only views[0]'s tag is checked,
   * and a null tag there still throws for a known layout. The switch has no cases, so a known
   * layout with a tagged first view still returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so the index views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }

    int localizedLayoutId = layoutIds.get(layoutId);

    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Returns the mappers of five other modules, in this order. The list is built anew on each call,
   * with a capacity of 5 to match the adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  // written: the two lookups below are the generator's, and the members that read them were in no file
  @Override
  public String convertBrIdToString(int localId) {
    // Looks the id up in InnerBrLookup: ids 0 to 3 give "_all", "fragment", "info" and
    // "presenter", and SparseArray.get gives null for any other id.
    return InnerBrLookup.brNames.get(localId);
  }

  /**
   * Reverse of the tag check in getDataBinder: maps a tag such as
   * "layout/moments_activity_share_0" to R.layout.moments_activity_share, and returns 0 for a null
   * or unknown tag.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The Integer is checked before unboxing because HashMap.get returns null for an unknown key,
    // and unboxing null would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Binding variable names by id
   */
  private static class InnerBrLookup {
    /**
     * The table sits in a nested class, so by Java's class initialisation rules it is filled on
     * first use, which here is the first call to convertBrIdToString.
     */
    static final SparseArray<String> brNames = new SparseArray<>(4);

    static {
          // Id 0 pairs with BR.ALL.
          brNames.put(0, "_all");
          brNames.put(1, "fragment");
          brNames.put(2, "info");
          brNames.put(3, "presenter");
    }
  }

  /**
   * Layout tag lookups
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares against. Values are R.layout ids,
     * the keys of layoutIds, so any layout id returned from here also passes the > 0 check in
     * getDataBinder.
     */
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<>(18);

    static {
      layoutIdByTag.put("layout/moments_activity_create_moment_0", cn.obvalia.moments.R.layout.moments_activity_create_moment);
      layoutIdByTag.put("layout/moments_activity_customer_profile_0", cn.obvalia.moments.R.layout.moments_activity_customer_profile);
      layoutIdByTag.put("layout/moments_activity_moments_0", cn.obvalia.moments.R.layout.moments_activity_moments);
      layoutIdByTag.put("layout/moments_activity_my_podcast_0", cn.obvalia.moments.R.layout.moments_activity_my_podcast);
      layoutIdByTag.put("layout/moments_activity_poadcast_recording_0", cn.obvalia.moments.R.layout.moments_activity_poadcast_recording);
      layoutIdByTag.put("layout/moments_activity_podcast_edit_0", cn.obvalia.moments.R.layout.moments_activity_podcast_edit);
      layoutIdByTag.put("layout/moments_activity_share_0", cn.obvalia.moments.R.layout.moments_activity_share);
      layoutIdByTag.put("layout/moments_activity_student_list_0", cn.obvalia.moments.R.layout.moments_activity_student_list);
      layoutIdByTag.put("layout/moments_activity_topic_monments_0", cn.obvalia.moments.R.layout.moments_activity_topic_monments);
      layoutIdByTag.put("layout/moments_customer_profile_detail_fragment_0", cn.obvalia.moments.R.layout.moments_customer_profile_detail_fragment);
      layoutIdByTag.put("layout/moments_fragment_comment_for_header_0", cn.obvalia.moments.R.layout.moments_fragment_comment_for_header);
      layoutIdByTag.put("layout/moments_fragment_customer_info_0", cn.obvalia.moments.R.layout.moments_fragment_customer_info);
      layoutIdByTag.put("layout/moments_fragment_customer_profile_0", cn.obvalia.moments.R.layout.moments_fragment_customer_profile);
      layoutIdByTag.put("layout/moments_fragment_moments_0", cn.obvalia.moments.R.layout.moments_fragment_moments);
      layoutIdByTag.put("layout/moments_fragment_topic_monments_0", cn.obvalia.moments.R.layout.moments_fragment_topic_monments);
      layoutIdByTag.put("layout/moments_view_header_all_moments_0", cn.obvalia.moments.R.layout.moments_view_header_all_moments);
      layoutIdByTag.put("layout/moments_view_header_growup_moments_0", cn.obvalia.moments.R.layout.moments_view_header_growup_moments);
      layoutIdByTag.put("layout/moments_view_podcast_fragment_0", cn.obvalia.moments.R.layout.moments_view_podcast_fragment);
    }
  }
}
