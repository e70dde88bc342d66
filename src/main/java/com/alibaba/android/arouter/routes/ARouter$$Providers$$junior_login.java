package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

/**
 * Empty provider group: loadInto leaves the map it is given unchanged, so no type lookup resolves
 * here.
 */
public class ARouter$$Providers$$junior_login implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
  }
}
