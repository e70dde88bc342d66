package androidx.databinding;

/**
 * The app's root mapper, which the data-binding compiler writes for each app and DataBindingUtil
 * creates: it holds the app module's mapper, which brings in the mappers of every other module.
 * The module mapper is named (by its package: MergedDataBinderMapper adds ".DataBinderMapperImpl"),
 * not referenced, so that it joins once it is built.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("cn.obvalia.talk_junior");
    // The module mappers that the app module's mapper brings in, named too: each joins as soon as
    // it is built, before the app module's mapper (which needs all of them) is.
    addMapper("androidx.databinding.library.baseAdapters");
    addMapper("cn.obvalia.badge");
    addMapper("cn.obvalia.common.advertise");
    addMapper("cn.obvalia.junior.afterclass");
    addMapper("cn.obvalia.junior.appointment");
    addMapper("cn.obvalia.moments");
    addMapper("cn.obvalia.picture");
    addMapper("com.rendavel.chat");
    addMapper("com.rendavel.classroom");
    addMapper("com.rendavel.main.junior");
    addMapper("com.rendavel.my");
    addMapper("com.rendavel.profile");
    addMapper("com.rendavel.sdkinit");
    addMapper("com.rendavel.tecnentaidialog");
    addMapper("com.rendavel.thirdpush");
    addMapper("com.rendavel.tina_parent_speaking");
    addMapper("com.obvalia.cabin");
    addMapper("com.obvalia.compose");
    addMapper("com.obvalia.course");
    addMapper("com.obvalia.intensive_reading");
    addMapper("com.obvalia.junior");
    addMapper("com.obvalia.junior.badge");
    addMapper("com.obvalia.junior.starcoin");
    addMapper("com.obvalia.junior_homework");
    addMapper("com.obvalia.junior_login");
    // The older sign-in module's mapper (its verify-code and register screens), which the tree's mappers leave out.
    addMapper("com.obvalia.login");
    addMapper("com.obvalia.learning.chart");
    addMapper("com.obvalia.pay");
    addMapper("com.obvalia.permission");
    addMapper("com.obvalia.picker");
    addMapper("com.obvalia.preview");
    addMapper("com.obvalia.report");
    addMapper("com.obvalia.search");
    addMapper("com.obvalia.settings");
    addMapper("com.obvalia.shanyan");
    addMapper("com.obvalia.talk.baselogic");
    addMapper("com.obvalia.wallet");
    addMapper("com.obvalia.web");
    addMapper("com.obvalia.padmain");
    // The notes module's mapper (the customer page's note tab, /note/fragment/profile), which the tree's mappers leave out.
    addMapper("com.obvalia.note");
    // The mapper of com.rendavel.main's splash layout, which the tree's mappers leave out.
    addMapper("com.rendavel.main");
    // The topic module's mapper (the topic pages, /topic/topic/*), which the tree's mappers leave out.
    addMapper("com.obvalia.topic");
    // The video albums' mapper (their album rows, /videoalbum/main), which the tree's mappers leave out.
    addMapper("cn.obvalia.videoalbum");
    // The teacher after-class module's mapper (the servicer's orders screen and its pages, the abnormal-reason screen),
    // which the tree's mappers leave out; it comes last, so the junior after-class mapper keeps activity_orders.
    addMapper("com.rendavel.teacher.afterclass");
    // The teacher's task center mapper (its screen and row, /servicer_profile/task/center), which the tree's mappers leave out.
    addMapper("cn.obvalia.servicer.taskcenter");
  }
}
