/*
 * Registers the initializer's routes on the application, then opens the same link twice from a
 * plain activity. The first time no app can view the page, and the second time a viewer has been
 * registered for it. The result of open and the activity that was started are compared across the
 * two cases.
 */
package com.obvalia.web.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obvalia.router.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "/web/explorer" link that the web initializer registers hands a page to the system's
 * viewer, and only when an app there can take it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRouteInitializerTest {

    @Test
    public void explorerLinkOpensThePageInTheSystemViewerWhenOneCanTakeIt() {
        new WebRouteInitializer().preInitialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "http://127.0.0.1:8080/report/lesson.html?id=7";
        // The page is encoded twice, yet the started intent must carry the plain page, so both
        // layers have to come off before the viewer is asked.
        String link = "/web/explorer?url=" + Uri.encode(Uri.encode(page));

        // No app resolves the VIEW intent yet, so the route reports that it did not handle the
        // link and starts nothing.
        assertFalse(Route.instance().open(activity, link));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer.example";
        viewer.activityInfo.name = "viewer.example.View";
        // The match key includes CATEGORY_DEFAULT because implicit activity starts resolve only to
        // activities that accept it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)).addCategory(Intent.CATEGORY_DEFAULT), viewer);

        assertTrue(Route.instance().open(activity, link));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(page, started.getDataString());
        // There is no component, so the intent stays implicit and the system picks the viewer
        // rather than the test naming it.
        assertNull(started.getComponent());
    }
}
