/*
 * Maps this module's five binding layouts to their binding classes for the data binding library.
 * Both getDataBinder methods turn a layout resource id into a local code through
 * INTERNAL_LAYOUT_ID_LOOKUP and check the root view's tag; getLayoutId goes the other way, from
 * tag to resource id, and collectDependencies lists the mappers of the other modules this one
 * depends on.
 */
package com.obvalia.note;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.note.databinding.NoteActivityCommentForHeaderBindingImpl;
import com.obvalia.note.databinding.NoteActivityEditBindingImpl;
import com.obvalia.note.databinding.NoteActivityMyNoteListBindingImpl;
import com.obvalia.note.databinding.NoteActivityShareBindingImpl;
import com.obvalia.note.databinding.NoteCustomerProfileNoteFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not this module's.
   */
  private static final int LAYOUT_NOTEACTIVITYCOMMENTFORHEADER = 1;

  private static final int LAYOUT_NOTEACTIVITYEDIT = 2;

  private static final int LAYOUT_NOTEACTIVITYMYNOTELIST = 3;

  private static final int LAYOUT_NOTEACTIVITYSHARE = 4;

  private static final int LAYOUT_NOTECUSTOMERPROFILENOTEFRAGMENT = 5;

  /**
   * Keyed by layout resource id; each value is one of the local codes above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity_comment_for_header, LAYOUT_NOTEACTIVITYCOMMENTFORHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity_edit, LAYOUT_NOTEACTIVITYEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity_my_note_list, LAYOUT_NOTEACTIVITYMYNOTELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_activity_share, LAYOUT_NOTEACTIVITYSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.note_customer_profile_note_fragment, LAYOUT_NOTECUSTOMERPROFILENOTEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id this module does not own falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the inflated layout, such as layout/note_activity_edit_0; a view without one
      // cannot be matched.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NOTEACTIVITYCOMMENTFORHEADER: {
          // Each case accepts only its exact tag, so a view inflated from one layout but passed
          // with another layout's id throws IllegalArgumentException instead of building the wrong
          // binding.
          if ("layout/note_activity_comment_for_header_0".equals(tag)) {
            return new NoteActivityCommentForHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for note_activity_comment_for_header is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTEACTIVITYEDIT: {
          if ("layout/note_activity_edit_0".equals(tag)) {
            return new NoteActivityEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for note_activity_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTEACTIVITYMYNOTELIST: {
          if ("layout/note_activity_my_note_list_0".equals(tag)) {
            return new NoteActivityMyNoteListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for note_activity_my_note_list is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTEACTIVITYSHARE: {
          if ("layout/note_activity_share_0".equals(tag)) {
            return new NoteActivityShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for note_activity_share is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTECUSTOMERPROFILENOTEFRAGMENT: {
          if ("layout/note_customer_profile_note_fragment_0".equals(tag)) {
            return new NoteCustomerProfileNoteFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for note_customer_profile_note_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // This overload takes several root views; a null or empty array gives null.
    if(view == null || view.length == 0) {
      return null;
    }
    // For a known layout it only checks the first view's tag, then returns null for all five
    // layouts.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  // written: the two lookups below are the generator's, and the members that read them were in no file
  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name, _all; any other id gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or one not listed in InnerLayoutIdLookup, gives 0.
    if (tag == null) {
      return 0;
    }
    // For example, layout/note_activity_share_0 maps back to R.layout.note_activity_share.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Tag-to-layout table read by getLayoutId; each key is the same tag that getDataBinder checks
   * for that layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<>(5);

    static {
      sKeys.put("layout/note_activity_comment_for_header_0", R.layout.note_activity_comment_for_header);
      sKeys.put("layout/note_activity_edit_0", R.layout.note_activity_edit);
      sKeys.put("layout/note_activity_my_note_list_0", R.layout.note_activity_my_note_list);
      sKeys.put("layout/note_activity_share_0", R.layout.note_activity_share);
      sKeys.put("layout/note_customer_profile_note_fragment_0", R.layout.note_customer_profile_note_fragment);
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseservice.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baseui.DataBinderMapperImpl());
    result.add(new com.obvalia.uijunior.DataBinderMapperImpl());
    return result;
  }

  /**
   * BR id-to-name table read by convertBrIdToString; it holds only the entry for id 0.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
