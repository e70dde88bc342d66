/*
 * Checks OpenRouteMapping.mapRoute on three kinds of input: open routes mapped to module routes;
 * routes whose query is dropped before lookup; and offline-package links, mapped by their scheme
 * whatever their host, path and query.
 */
package com.obvalia.talk.baseservice.route;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OpenRouteMappingTest {

    @Test
    public void openRoutesLeadToTheCurrentModuleRoutes() {
        assertEquals("/moments/podcast/detail", OpenRouteMapping.INSTANCE.mapRoute("/open/podcast/detail"));
        assertEquals("/webview/service/open/web/page", OpenRouteMapping.INSTANCE.mapRoute("/web"));
    }

    @Test
    public void queryIsDroppedAndUnknownRoutesPassThrough() {
        assertEquals("/rendavel_settings/set/activity", OpenRouteMapping.INSTANCE.mapRoute("/settings?tab=2"));
        // An unmapped route comes back unchanged apart from its query, which is still removed.
        assertEquals("/main/junior/activity", OpenRouteMapping.INSTANCE.mapRoute("/main/junior/activity?uri=x"));
    }

    @Test
    public void offlinePackageLinksGoToTheOfflinePackageService() {
        assertEquals("/classroom/service/open/offline/package",
                OpenRouteMapping.INSTANCE.mapRoute("palfishoffline://course/12?page=3"));
    }
}
