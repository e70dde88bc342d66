/*
 * Registers PictureServiceImpl as the provider for the PictureService interface name, at
 * /image_select/service/picture/operation in group image_select, which matches the path's first
 * segment.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.picture.component.PictureServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$image_select implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.obvalia.talk.baseservice.service.PictureService", RouteMeta.build(RouteType.PROVIDER, PictureServiceImpl.class, "/image_select/service/picture/operation", "image_select", null, -1, Integer.MIN_VALUE));
  }
}
