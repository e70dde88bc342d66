package androidx.databinding;

/**
 * The app's root mapper, which the data-binding compiler writes for each app and DataBindingUtil
 * creates: it holds the app module's mapper, which brings in the mappers of every other module.
 * The module mapper is named, not referenced, so that it joins once it is built.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("cn.obvalia.talk_junior.DataBinderMapperImpl");
    // The module mappers that the app module's mapper brings in, named too: each joins as soon as
    // it is built, before the app module's mapper (which needs all of them) is.
    addMapper("androidx.databinding.library.baseAdapters.DataBinderMapperImpl");
    addMapper("cn.obvalia.badge.DataBinderMapperImpl");
    addMapper("cn.obvalia.common.advertise.DataBinderMapperImpl");
    addMapper("cn.obvalia.junior.afterclass.DataBinderMapperImpl");
    addMapper("cn.obvalia.junior.appointment.DataBinderMapperImpl");
    addMapper("cn.obvalia.moments.DataBinderMapperImpl");
    addMapper("cn.obvalia.picture.DataBinderMapperImpl");
    addMapper("com.rendavel.chat.DataBinderMapperImpl");
    addMapper("com.rendavel.classroom.DataBinderMapperImpl");
    addMapper("com.rendavel.main.junior.DataBinderMapperImpl");
    addMapper("com.rendavel.my.DataBinderMapperImpl");
    addMapper("com.rendavel.profile.DataBinderMapperImpl");
    addMapper("com.rendavel.sdkinit.DataBinderMapperImpl");
    addMapper("com.rendavel.tecnentaidialog.DataBinderMapperImpl");
    addMapper("com.rendavel.thirdpush.DataBinderMapperImpl");
    addMapper("com.rendavel.tina_parent_speaking.DataBinderMapperImpl");
    addMapper("com.obvalia.cabin.DataBinderMapperImpl");
    addMapper("com.obvalia.compose.DataBinderMapperImpl");
    addMapper("com.obvalia.course.DataBinderMapperImpl");
    addMapper("com.obvalia.intensive_reading.DataBinderMapperImpl");
    addMapper("com.obvalia.junior.DataBinderMapperImpl");
    addMapper("com.obvalia.junior.badge.DataBinderMapperImpl");
    addMapper("com.obvalia.junior.starcoin.DataBinderMapperImpl");
    addMapper("com.obvalia.junior_homework.DataBinderMapperImpl");
    addMapper("com.obvalia.junior_login.DataBinderMapperImpl");
    addMapper("com.obvalia.learning.chart.DataBinderMapperImpl");
    addMapper("com.obvalia.pay.DataBinderMapperImpl");
    addMapper("com.obvalia.permission.DataBinderMapperImpl");
    addMapper("com.obvalia.picker.DataBinderMapperImpl");
    addMapper("com.obvalia.preview.DataBinderMapperImpl");
    addMapper("com.obvalia.report.DataBinderMapperImpl");
    addMapper("com.obvalia.search.DataBinderMapperImpl");
    addMapper("com.obvalia.settings.DataBinderMapperImpl");
    addMapper("com.obvalia.shanyan.DataBinderMapperImpl");
    addMapper("com.obvalia.talk.baselogic.DataBinderMapperImpl");
    addMapper("com.obvalia.wallet.DataBinderMapperImpl");
    addMapper("com.obvalia.web.DataBinderMapperImpl");
    // The mapper of com.rendavel.main's splash layout, which the tree's mappers leave out.
    addMapper("com.rendavel.main.DataBinderMapperImpl");
  }
}
