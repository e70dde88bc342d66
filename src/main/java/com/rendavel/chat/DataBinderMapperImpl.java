/*
 * Maps this module's data-binding layouts to their binding classes. A layout resource id is first
 * turned into a local constant through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the
 * root view's tag against the expected "layout/<name>_0" string before building the matching
 * binding class. getLayoutId goes the other way, from tag string to resource id, and
 * convertBrIdToString turns BR ids into their names. collectDependencies lists the mappers of the
 * androidx base adapters and five other modules, and both string tables sit in nested holder
 * classes that are filled the first time they are read.
 */
package com.rendavel.chat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.chat.databinding.ActivityAtMemberListBindingImpl;
import com.rendavel.chat.databinding.ActivityChatInfosBindingImpl;
import com.rendavel.chat.databinding.ActivityClassRoomChatBindingImpl;
import com.rendavel.chat.databinding.ActivityCreatedGroupBindingImpl;
import com.rendavel.chat.databinding.ActivityGroupApplyBindingImpl;
import com.rendavel.chat.databinding.ActivityGroupApplyMessageBindingImpl;
import com.rendavel.chat.databinding.ActivityGroupCreateBindingImpl;
import com.rendavel.chat.databinding.ActivityGroupDiscoverBindingImpl;
import com.rendavel.chat.databinding.ActivityGroupInfoBindingImpl;
import com.rendavel.chat.databinding.ActivityGroupModifyNameBindingImpl;
import com.rendavel.chat.databinding.ActivityGroupModifySignBindingImpl;
import com.rendavel.chat.databinding.ActivityMessageBindingImpl;
import com.rendavel.chat.databinding.ActivityMyGroupsBindingImpl;
import com.rendavel.chat.databinding.ChatActivityChatBindingImpl;
import com.rendavel.chat.databinding.ChatMessageViewItemComposeBindingImpl;
import com.rendavel.chat.databinding.FragmentGroupChatBindingImpl;
import com.rendavel.chat.databinding.FragmentMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout constants run from 1 to 17 without gaps. 0 is kept free because
   * INTERNAL_LAYOUT_ID_LOOKUP reports a missing key as 0, and that is how getDataBinder tells a
   * foreign layout from one of these.
   */
  private static final int LAYOUT_ACTIVITYATMEMBERLIST = 1;

  private static final int LAYOUT_ACTIVITYCHATINFOS = 2;

  private static final int LAYOUT_ACTIVITYCLASSROOMCHAT = 3;

  private static final int LAYOUT_ACTIVITYCREATEDGROUP = 4;

  private static final int LAYOUT_ACTIVITYGROUPAPPLY = 5;

  private static final int LAYOUT_ACTIVITYGROUPAPPLYMESSAGE = 6;

  private static final int LAYOUT_ACTIVITYGROUPCREATE = 7;

  private static final int LAYOUT_ACTIVITYGROUPDISCOVER = 8;

  private static final int LAYOUT_ACTIVITYGROUPINFO = 9;

  private static final int LAYOUT_ACTIVITYGROUPMODIFYNAME = 10;

  private static final int LAYOUT_ACTIVITYGROUPMODIFYSIGN = 11;

  private static final int LAYOUT_ACTIVITYMESSAGE = 12;

  private static final int LAYOUT_ACTIVITYMYGROUPS = 13;

  private static final int LAYOUT_CHATACTIVITYCHAT = 14;

  private static final int LAYOUT_CHATMESSAGEVIEWITEMCOMPOSE = 15;

  private static final int LAYOUT_FRAGMENTGROUPCHAT = 16;

  private static final int LAYOUT_FRAGMENTMESSAGE = 17;

  /**
   * Capacity 17, one entry per local constant, keyed by R.layout id and filled once in the static
   * block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // Each put pairs a resource id with its local constant. A layout added here also needs a case
    // in getDataBinder, or it is recognised but falls through to return null, and it needs a tag
    // entry in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_at_member_list, LAYOUT_ACTIVITYATMEMBERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_infos, LAYOUT_ACTIVITYCHATINFOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_room_chat, LAYOUT_ACTIVITYCLASSROOMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_created_group, LAYOUT_ACTIVITYCREATEDGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_apply, LAYOUT_ACTIVITYGROUPAPPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_apply_message, LAYOUT_ACTIVITYGROUPAPPLYMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_create, LAYOUT_ACTIVITYGROUPCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_discover, LAYOUT_ACTIVITYGROUPDISCOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_info, LAYOUT_ACTIVITYGROUPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_modify_name, LAYOUT_ACTIVITYGROUPMODIFYNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_group_modify_sign, LAYOUT_ACTIVITYGROUPMODIFYSIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message, LAYOUT_ACTIVITYMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_groups, LAYOUT_ACTIVITYMYGROUPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_activity_chat, LAYOUT_CHATACTIVITYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_message_view_item_compose, LAYOUT_CHATMESSAGEVIEWITEMCOMPOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_chat, LAYOUT_FRAGMENTGROUPCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message, LAYOUT_FRAGMENTMESSAGE);
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not one of this
   * module's layouts and throws RuntimeException when the view has no tag. It throws
   * IllegalArgumentException when the tag does not match the layout, so a view from another layout
   * is not bound to the wrong class.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unknown key, so a layout from another module gives 0 and
    // goes straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout it was inflated from, and each case below compares it
      // with one expected string.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYATMEMBERLIST: {
          // Example: activity_at_member_list maps to constant 1, and its tag must equal
          // "layout/activity_at_member_list_0" before ActivityAtMemberListBindingImpl is created.
          // Any other tag goes to the throw below, and every case follows this same pattern.
          if ("layout/activity_at_member_list_0".equals(tag)) {
            return new ActivityAtMemberListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_at_member_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATINFOS: {
          if ("layout/activity_chat_infos_0".equals(tag)) {
            return new ActivityChatInfosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_infos is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCLASSROOMCHAT: {
          if ("layout/activity_class_room_chat_0".equals(tag)) {
            return new ActivityClassRoomChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_class_room_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEDGROUP: {
          if ("layout/activity_created_group_0".equals(tag)) {
            return new ActivityCreatedGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_created_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPAPPLY: {
          if ("layout/activity_group_apply_0".equals(tag)) {
            return new ActivityGroupApplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_apply is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPAPPLYMESSAGE: {
          if ("layout/activity_group_apply_message_0".equals(tag)) {
            return new ActivityGroupApplyMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_apply_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPCREATE: {
          if ("layout/activity_group_create_0".equals(tag)) {
            return new ActivityGroupCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_create is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPDISCOVER: {
          if ("layout/activity_group_discover_0".equals(tag)) {
            return new ActivityGroupDiscoverBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_discover is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPINFO: {
          if ("layout/activity_group_info_0".equals(tag)) {
            return new ActivityGroupInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPMODIFYNAME: {
          if ("layout/activity_group_modify_name_0".equals(tag)) {
            return new ActivityGroupModifyNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_modify_name is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGROUPMODIFYSIGN: {
          if ("layout/activity_group_modify_sign_0".equals(tag)) {
            return new ActivityGroupModifySignBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_group_modify_sign is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGE: {
          if ("layout/activity_message_0".equals(tag)) {
            return new ActivityMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYGROUPS: {
          if ("layout/activity_my_groups_0".equals(tag)) {
            return new ActivityMyGroupsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_groups is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATACTIVITYCHAT: {
          if ("layout/chat_activity_chat_0".equals(tag)) {
            return new ChatActivityChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_activity_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATMESSAGEVIEWITEMCOMPOSE: {
          if ("layout/chat_message_view_item_compose_0".equals(tag)) {
            return new ChatMessageViewItemComposeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_message_view_item_compose is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPCHAT: {
          if ("layout/fragment_group_chat_0".equals(tag)) {
            return new FragmentGroupChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGE: {
          if ("layout/fragment_message_0".equals(tag)) {
            return new FragmentMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids unknown to this module, because each of the 17 known constants
    // either returns a binding or throws.
    return null;
  }

  /**
   * Variant for layouts whose root is several views; only the first view's tag is read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below cannot be out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout of this module has a case here. A known layout with a tagged first view
      // therefore still ends at return null, and an untagged first view still throws above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: turns a tag string into its R.layout id. For
   * example, "layout/fragment_message_0" gives R.layout.fragment_message.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag missing from the table both give 0, the same "not found" value that the
    // local lookup uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test guards the unboxing, since HashMap.get returns null for a missing key.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name of a BR id; for example, 2 gives "info". Ids outside 0 to 3 give null,
   * because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding six mappers: the androidx base adapters and five
   * other modules. Layouts and BR ids defined in those modules can then be resolved alongside this
   * module's.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.obvalia.picture.DataBinderMapperImpl());
    result.add(new com.rendavel.profile.DataBinderMapperImpl());
    result.add(new com.obvalia.compose.DataBinderMapperImpl());
    result.add(new com.obvalia.course.DataBinderMapperImpl());
    result.add(new com.obvalia.talk.baselogic.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: its table is built only when convertBrIdToString first touches it, because a
   * nested class is initialised on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // These ids must stay equal to the constants in BR, which use the numbers 0 to 3 for the
      // same names.
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "info");
      sKeys.put(3, "presenter");
    }
  }

  /**
   * Holder for the tag-to-layout table used by getLayoutId; like InnerBrLookup, it is filled on
   * first access.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      // Each key must be the exact tag string that getDataBinder checks for the same layout, or
      // getLayoutId and getDataBinder will disagree.
      sKeys.put("layout/activity_at_member_list_0", R.layout.activity_at_member_list);
      sKeys.put("layout/activity_chat_infos_0", R.layout.activity_chat_infos);
      sKeys.put("layout/activity_class_room_chat_0", R.layout.activity_class_room_chat);
      sKeys.put("layout/activity_created_group_0", R.layout.activity_created_group);
      sKeys.put("layout/activity_group_apply_0", R.layout.activity_group_apply);
      sKeys.put("layout/activity_group_apply_message_0", R.layout.activity_group_apply_message);
      sKeys.put("layout/activity_group_create_0", R.layout.activity_group_create);
      sKeys.put("layout/activity_group_discover_0", R.layout.activity_group_discover);
      sKeys.put("layout/activity_group_info_0", R.layout.activity_group_info);
      sKeys.put("layout/activity_group_modify_name_0", R.layout.activity_group_modify_name);
      sKeys.put("layout/activity_group_modify_sign_0", R.layout.activity_group_modify_sign);
      sKeys.put("layout/activity_message_0", R.layout.activity_message);
      sKeys.put("layout/activity_my_groups_0", R.layout.activity_my_groups);
      sKeys.put("layout/chat_activity_chat_0", R.layout.chat_activity_chat);
      sKeys.put("layout/chat_message_view_item_compose_0", R.layout.chat_message_view_item_compose);
      sKeys.put("layout/fragment_group_chat_0", R.layout.fragment_group_chat);
      sKeys.put("layout/fragment_message_0", R.layout.fragment_message);
    }
  }
}
