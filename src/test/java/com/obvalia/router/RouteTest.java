/*
 * Registers handlers on the Route singleton with paths that use :name segments, then checks
 * matching. A link's path segments and query pairs, together with extras passed in a Param, reach
 * the handler as one Param. Paths that are unknown, or that have too few segments, are refused.
 */
package com.obvalia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvalia.log.Param;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Test
    public void linkReachesItsHandlerWithPathAndQueryValues() {
        List<Param> received = new ArrayList<>();
        // The handler registered through instance() is reached through getInstance() below, so the
        // test requires both to return the same registry.
        Route.instance().register("/course/:type/:id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                received.add(param);
                return true;
            }
        });
        Param extra = new Param();
        extra.put("requestcode", 7);

        // A null activity is passed, and the handler ignores it; open returns what the handler
        // returned, true here.
        assertTrue(Route.getInstance().open(null, "/course/official/42?from=home", extra));

        Param param = received.get(0);
        assertEquals("official", param.getString("type"));
        // The segment text "42" comes back as a long through getLong.
        assertEquals(42L, param.getLong("id"));
        assertEquals("home", param.getString("from"));
        assertEquals(7, param.getInt("requestcode"));
    }

    @Test
    public void unknownOrShorterPathsAreNotRouted() {
        Route.instance().register("/reserve/list/:tableindex", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                return true;
            }
        });

        assertTrue(Route.instance().canRoute("/reserve/list/2"));
        // One segment short of the pattern does not match, so :tableindex is required.
        assertFalse(Route.instance().canRoute("/reserve/list"));
        assertFalse(Route.instance().openUrl(null, "/reserve/unknown/2"));
    }
}
