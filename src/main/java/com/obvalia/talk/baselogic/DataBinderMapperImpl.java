/*
 * Maps layout resource ids and layout tag strings to the generated data-binding classes for
 * eighteen layouts. getDataBinder turns a layout id into a dense local id through
 * INTERNAL_LAYOUT_ID_LOOKUP, then picks the binding class by the root view's tag, which names the
 * layout folder variant, and throws when the tag is missing or unexpected. getLayoutId goes the
 * other way, from a tag string to a layout id, through the lazily built InnerLayoutIdLookup map.
 * convertBrIdToString reads InnerBrLookup, and collectDependencies hands back the base-adapters
 * mapper as the only dependency.
 */
package com.obvalia.talk.baselogic;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baselogic.databinding.AdapterAutoAppointmentBindingImpl;
import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBindingImpl;
import com.obvalia.talk.baselogic.databinding.BaseActivityCountryBindingImpl;
import com.obvalia.talk.baselogic.databinding.BaseActivityEditTextBindingImpl;
import com.obvalia.talk.baselogic.databinding.BaseActivityScreenShotBindingImpl;
import com.obvalia.talk.baselogic.databinding.BaseActivityScreenShotBindingLandImpl;
import com.obvalia.talk.baselogic.databinding.BaseActivityScreenShotBindingPortImpl;
import com.obvalia.talk.baselogic.databinding.BaseFragmentVideoPlayerBindingImpl;
import com.obvalia.talk.baselogic.databinding.DialogNormDialogueBindingImpl;
import com.obvalia.talk.baselogic.databinding.DialogNormDialogueBindingLandImpl;
import com.obvalia.talk.baselogic.databinding.DialogNormTeletextBindingImpl;
import com.obvalia.talk.baselogic.databinding.DialogNormTeletextBindingLandImpl;
import com.obvalia.talk.baselogic.databinding.DialogNormTeletextSemiarcBindingImpl;
import com.obvalia.talk.baselogic.databinding.DialogNormTeletextSemiarcBindingLandImpl;
import com.obvalia.talk.baselogic.databinding.DlgAutoAppointmentBindingImpl;
import com.obvalia.talk.baselogic.databinding.DlgAutoMoreAppointmentBindingImpl;
import com.obvalia.talk.baselogic.databinding.ItemShareBindingImpl;
import com.obvalia.talk.baselogic.databinding.JuniorActivityCountryPadBindingImpl;
import com.obvalia.talk.baselogic.databinding.ViewImportantNoticeBindingImpl;
import com.obvalia.talk.baselogic.databinding.ViewListEmptyBindingImpl;
import com.obvalia.talk.baselogic.databinding.ViewListFooterBindingImpl;
import com.obvalia.talk.baselogic.databinding.ViewListHeaderBindingImpl;
import com.obvalia.talk.baselogic.databinding.ViewShareItemsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run densely from 1 to 18. 0 stays free because SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder reads that as "layout not handled here".
   */
  private static final int LAYOUT_ADAPTERAUTOAPPOINTMENT = 1;

  private static final int LAYOUT_BASEACTIVITYBASEBINDING = 2;

  private static final int LAYOUT_BASEACTIVITYCOUNTRY = 3;

  private static final int LAYOUT_BASEACTIVITYEDITTEXT = 4;

  private static final int LAYOUT_BASEACTIVITYSCREENSHOT = 5;

  private static final int LAYOUT_BASEFRAGMENTVIDEOPLAYER = 6;

  private static final int LAYOUT_DIALOGNORMDIALOGUE = 7;

  private static final int LAYOUT_DIALOGNORMTELETEXT = 8;

  private static final int LAYOUT_DIALOGNORMTELETEXTSEMIARC = 9;

  private static final int LAYOUT_DLGAUTOAPPOINTMENT = 10;

  private static final int LAYOUT_DLGAUTOMOREAPPOINTMENT = 11;

  private static final int LAYOUT_ITEMSHARE = 12;

  private static final int LAYOUT_JUNIORACTIVITYCOUNTRYPAD = 13;

  private static final int LAYOUT_VIEWIMPORTANTNOTICE = 14;

  private static final int LAYOUT_VIEWLISTEMPTY = 15;

  private static final int LAYOUT_VIEWLISTFOOTER = 16;

  private static final int LAYOUT_VIEWLISTHEADER = 17;

  private static final int LAYOUT_VIEWSHAREITEMS = 18;

  /**
   * The initial capacity of 18 matches the number of entries put below. Each key must be a
   * distinct resource id, because a repeated put would overwrite the earlier mapping and leave one
   * layout unreachable.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_auto_appointment, LAYOUT_ADAPTERAUTOAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_base_binding, LAYOUT_BASEACTIVITYBASEBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_country, LAYOUT_BASEACTIVITYCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_edit_text, LAYOUT_BASEACTIVITYEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_screen_shot, LAYOUT_BASEACTIVITYSCREENSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_fragment_video_player, LAYOUT_BASEFRAGMENTVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_norm_dialogue, LAYOUT_DIALOGNORMDIALOGUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_norm_teletext, LAYOUT_DIALOGNORMTELETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_norm_teletext_semiarc, LAYOUT_DIALOGNORMTELETEXTSEMIARC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_appointment, LAYOUT_DLGAUTOAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dlg_auto_more_appointment, LAYOUT_DLGAUTOMOREAPPOINTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share, LAYOUT_ITEMSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.junior_activity_country_pad, LAYOUT_JUNIORACTIVITYCOUNTRYPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_important_notice, LAYOUT_VIEWIMPORTANTNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list_empty, LAYOUT_VIEWLISTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list_footer, LAYOUT_VIEWLISTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_list_header, LAYOUT_VIEWLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_share_items, LAYOUT_VIEWSHAREITEMS);
  }

  /**
   * Handles a binding with a single root view. A known layout builds a new binding instance on
   * every call, and nothing is cached here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_share yields 12, while an id from another module yields 0, skips
    // the whole block and ends at the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the only way to tell qualifier variants apart. base_activity_screen_shot,
      // dialog_norm_dialogue, dialog_norm_teletext and dialog_norm_teletext_semiarc each accept
      // several tags, from layout, layout-land and, for the screen shot, layout-port, under one
      // layout id.
      final Object tag = view.getTag();
      // A known layout id with an untagged root fails at once instead of returning null, so it
      // cannot be mistaken for a layout this mapper does not handle.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with exact strings, so the order of checks inside a case only
      // changes how many comparisons run. A tag for the right layout with the wrong folder or
      // index falls through to an IllegalArgumentException that quotes the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ADAPTERAUTOAPPOINTMENT: {
          if ("layout/adapter_auto_appointment_0".equals(tag)) {
            return new AdapterAutoAppointmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_auto_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEACTIVITYBASEBINDING: {
          if ("layout/base_activity_base_binding_0".equals(tag)) {
            return new BaseActivityBaseBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_activity_base_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEACTIVITYCOUNTRY: {
          if ("layout/base_activity_country_0".equals(tag)) {
            return new BaseActivityCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_activity_country is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEACTIVITYEDITTEXT: {
          if ("layout/base_activity_edit_text_0".equals(tag)) {
            return new BaseActivityEditTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_activity_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEACTIVITYSCREENSHOT: {
          // Trace: "layout-land/base_activity_screen_shot_0" misses the port and default strings
          // and returns BaseActivityScreenShotBindingLandImpl, while
          // "layout/base_activity_screen_shot_1" matches none and throws.
          if ("layout-port/base_activity_screen_shot_0".equals(tag)) {
            return new BaseActivityScreenShotBindingPortImpl(component, view);
          }
          if ("layout/base_activity_screen_shot_0".equals(tag)) {
            return new BaseActivityScreenShotBindingImpl(component, view);
          }
          if ("layout-land/base_activity_screen_shot_0".equals(tag)) {
            return new BaseActivityScreenShotBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_activity_screen_shot is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEFRAGMENTVIDEOPLAYER: {
          if ("layout/base_fragment_video_player_0".equals(tag)) {
            return new BaseFragmentVideoPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for base_fragment_video_player is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNORMDIALOGUE: {
          // Only the land and default tags are accepted for this layout, so any other folder,
          // including layout-port, throws.
          if ("layout-land/dialog_norm_dialogue_0".equals(tag)) {
            return new DialogNormDialogueBindingLandImpl(component, view);
          }
          if ("layout/dialog_norm_dialogue_0".equals(tag)) {
            return new DialogNormDialogueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_norm_dialogue is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNORMTELETEXT: {
          // The default tag is tested before the land tag here, the reverse of the
          // dialog_norm_dialogue case. Because matches are exact, the result is the same either
          // way.
          if ("layout/dialog_norm_teletext_0".equals(tag)) {
            return new DialogNormTeletextBindingImpl(component, view);
          }
          if ("layout-land/dialog_norm_teletext_0".equals(tag)) {
            return new DialogNormTeletextBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_norm_teletext is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNORMTELETEXTSEMIARC: {
          if ("layout-land/dialog_norm_teletext_semiarc_0".equals(tag)) {
            return new DialogNormTeletextSemiarcBindingLandImpl(component, view);
          }
          if ("layout/dialog_norm_teletext_semiarc_0".equals(tag)) {
            return new DialogNormTeletextSemiarcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_norm_teletext_semiarc is invalid. Received: " + tag);
        }
        case  LAYOUT_DLGAUTOAPPOINTMENT: {
          if ("layout/dlg_auto_appointment_0".equals(tag)) {
            return new DlgAutoAppointmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dlg_auto_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_DLGAUTOMOREAPPOINTMENT: {
          if ("layout/dlg_auto_more_appointment_0".equals(tag)) {
            return new DlgAutoMoreAppointmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dlg_auto_more_appointment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHARE: {
          if ("layout/item_share_0".equals(tag)) {
            return new ItemShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_share is invalid. Received: " + tag);
        }
        case  LAYOUT_JUNIORACTIVITYCOUNTRYPAD: {
          if ("layout/junior_activity_country_pad_0".equals(tag)) {
            return new JuniorActivityCountryPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for junior_activity_country_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIMPORTANTNOTICE: {
          if ("layout/view_important_notice_0".equals(tag)) {
            return new ViewImportantNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_important_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLISTEMPTY: {
          if ("layout/view_list_empty_0".equals(tag)) {
            return new ViewListEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_list_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLISTFOOTER: {
          if ("layout/view_list_footer_0".equals(tag)) {
            return new ViewListFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_list_footer is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLISTHEADER: {
          if ("layout/view_list_header_0".equals(tag)) {
            return new ViewListHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSHAREITEMS: {
          if ("layout/view_share_items_0".equals(tag)) {
            return new ViewShareItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_share_items is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is absent from INTERNAL_LAYOUT_ID_LOOKUP, because every one
    // of the eighteen known ids either returns a binding or throws above.
    return null;
  }

  /**
   * Handles a binding built from several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No case here builds a multi-root binding, so a known id whose first view is tagged still
    // reaches the null return. Only a missing tag on views[0] throws, and the tags of later views
    // are never read.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, so InnerLayoutIdLookup is not even
    // initialised for it.
    if (tag == null) {
      return 0;
    }
    // HashMap.get gives null for an unknown tag, and the null test below turns that into 0 instead
    // of an unboxing NullPointerException. Example: the layout-port and layout-land screen_shot
    // tags both return the same base_activity_screen_shot id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is present, so convertBrIdToString(0) gives "_all" and every other id gives null
    // from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list holding just the base-adapters mapper is built on each call, so a caller may
    // change it without affecting later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because this class is also named DataBinderMapperImpl.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its static block runs on the first access to sKeys, not when the outer class is
   * loaded.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // "_all" sits at id 0, and no other binding variable names are listed.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Same lazy holder pattern as InnerBrLookup, so this map is built on the first getLayoutId call
   * with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Every tag string, with one entry per qualifier variant, maps to the com.obvalia.shanyan R
     * layout id. For example, three screen_shot tags share one id, which gives 23 entries for 18
     * layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // Keys must match the tag strings tested in getDataBinder exactly, or a tag that binds there
      // would get 0 from getLayoutId.
      sKeys.put("layout/adapter_auto_appointment_0", com.obvalia.shanyan.R.layout.adapter_auto_appointment);
      sKeys.put("layout/base_activity_base_binding_0", com.obvalia.shanyan.R.layout.base_activity_base_binding);
      sKeys.put("layout/base_activity_country_0", com.obvalia.shanyan.R.layout.base_activity_country);
      sKeys.put("layout/base_activity_edit_text_0", com.obvalia.shanyan.R.layout.base_activity_edit_text);
      sKeys.put("layout-port/base_activity_screen_shot_0", com.obvalia.shanyan.R.layout.base_activity_screen_shot);
      sKeys.put("layout/base_activity_screen_shot_0", com.obvalia.shanyan.R.layout.base_activity_screen_shot);
      sKeys.put("layout-land/base_activity_screen_shot_0", com.obvalia.shanyan.R.layout.base_activity_screen_shot);
      sKeys.put("layout/base_fragment_video_player_0", com.obvalia.shanyan.R.layout.base_fragment_video_player);
      sKeys.put("layout-land/dialog_norm_dialogue_0", com.obvalia.shanyan.R.layout.dialog_norm_dialogue);
      sKeys.put("layout/dialog_norm_dialogue_0", com.obvalia.shanyan.R.layout.dialog_norm_dialogue);
      sKeys.put("layout/dialog_norm_teletext_0", com.obvalia.shanyan.R.layout.dialog_norm_teletext);
      sKeys.put("layout-land/dialog_norm_teletext_0", com.obvalia.shanyan.R.layout.dialog_norm_teletext);
      sKeys.put("layout-land/dialog_norm_teletext_semiarc_0", com.obvalia.shanyan.R.layout.dialog_norm_teletext_semiarc);
      sKeys.put("layout/dialog_norm_teletext_semiarc_0", com.obvalia.shanyan.R.layout.dialog_norm_teletext_semiarc);
      sKeys.put("layout/dlg_auto_appointment_0", com.obvalia.shanyan.R.layout.dlg_auto_appointment);
      sKeys.put("layout/dlg_auto_more_appointment_0", com.obvalia.shanyan.R.layout.dlg_auto_more_appointment);
      sKeys.put("layout/item_share_0", com.obvalia.shanyan.R.layout.item_share);
      sKeys.put("layout/junior_activity_country_pad_0", com.obvalia.shanyan.R.layout.junior_activity_country_pad);
      sKeys.put("layout/view_important_notice_0", com.obvalia.shanyan.R.layout.view_important_notice);
      sKeys.put("layout/view_list_empty_0", com.obvalia.shanyan.R.layout.view_list_empty);
      sKeys.put("layout/view_list_footer_0", com.obvalia.shanyan.R.layout.view_list_footer);
      sKeys.put("layout/view_list_header_0", com.obvalia.shanyan.R.layout.view_list_header);
      sKeys.put("layout/view_share_items_0", com.obvalia.shanyan.R.layout.view_share_items);
    }
  }
}
