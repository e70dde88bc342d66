package androidx.databinding;

/**
 * The app's root mapper, which the data-binding compiler writes for each app and DataBindingUtil
 * creates: it holds the app module's mapper, which brings in the mappers of every other module.
 * The module mapper is named, not referenced, so that it joins once it is built.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("cn.obvalia.talk_junior.DataBinderMapperImpl");
  }
}
