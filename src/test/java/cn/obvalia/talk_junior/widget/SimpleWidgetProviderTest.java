package cn.obvalia.talk_junior.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.R;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import standin.apiserver.ApiServer;

/**
 * The home-screen widget on a started app: the widget manager asks the provider to update a new
 * widget, and a tap on it has the provider set the time on every widget of its kind.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class,
        shadows = {ShadowLogisticsCenter.class, SimpleWidgetProviderTest.HomeScreenWidgets.class},
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class SimpleWidgetProviderTest {
    /**
     * The home screen's part that Robolectric's widget manager leaves out: an update for a
     * provider goes to each of that provider's widgets, and a partial update is applied on each
     * widget's view as it stands, as Android's widget service does.
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreenWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTapOnTheWidgetSetsTheTimeOnIt() {
        StartHost host = new StartHost();
        host.startAgreed();

        android.app.Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SimpleWidgetProvider.class, R.layout.simple_widget);
        View widget = widgets.getViewFor(id);
        assertEquals("", ((TextView) widget.findViewById(R.id.widget_time)).getText().toString());

        long before = System.currentTimeMillis();
        widget.findViewById(R.id.widget_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long after = System.currentTimeMillis();

        String shown = ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_time)).getText().toString();
        assertTrue(shown, List.of(TimeUtil.formatDateTime(before), TimeUtil.formatDateTime(after)).contains(shown));

        // the home screen draws the widget anew (the phone turns): a tap on it still sets the time
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertTrue(widgets.getViewFor(id).findViewById(R.id.widget_root).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) widgets.getViewFor(id).findViewById(R.id.widget_time)).getText().length() > 0);
    }
}
