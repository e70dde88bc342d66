/*
 * Maps the FaceRenderProvider interface name to FURenderProvider, so a type lookup for that
 * interface yields this class, registered at /faceunity/render/provider in group faceunity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.faceunity.component.FURenderProvider;

import java.util.Map;

public class ARouter$$Providers$$faceunity implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.rendavel.face.component.FaceRenderProvider", RouteMeta.build(RouteType.PROVIDER, FURenderProvider.class, "/faceunity/render/provider", "faceunity", null, -1, Integer.MIN_VALUE));
    }
}
