/*
 * Home-screen widget. onUpdate attaches a click broadcast with a custom action to each widget's
 * root view. A click sends that action back to this provider. onReceive then shows a toast and
 * writes the current formatted time into the time text of every instance. onEnabled shows a toast,
 * and the remaining overrides only call the framework.
 */
package cn.obvalia.talk_junior.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.obvalia.talk_junior.R;

import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.TimeUtil;

public class SimpleWidgetProvider  extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // The framework calls onEnabled when the first instance of this provider is placed.
        RendavelToastUtils.INSTANCE.showLongToast("创建成功");

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The framework's onReceive dispatches the standard widget broadcasts to onUpdate and the
        // other callbacks. The custom click action is not one of them, so it is handled only
        // below.
        super.onReceive(context, intent);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // This action string must match the one set in onUpdate exactly, or clicks are ignored.
        if ("cn.junior.widgetapp.plus.CLICK".equals(intent.getAction())) {
            RendavelToastUtils.INSTANCE.showLongToast("click");

            RemoteViews widgetLayout = new RemoteViews(context.getPackageName(),
                    R.layout.simple_widget);

            widgetLayout.setTextViewText(R.id.widget_time, TimeUtil.formatDateTime(System.currentTimeMillis()));
            ComponentName componentName = new ComponentName(context, SimpleWidgetProvider.class);
            // A partial update merges only the new text into the existing views, so the click
            // intent set in onUpdate stays attached. Every instance of this provider is updated,
            // not just the one that was clicked.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), widgetLayout);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
             RemoteViews widgetLayout = new RemoteViews(context.getPackageName(),
                    R.layout.simple_widget);

            Intent ttes = new Intent();
            // The explicit class makes the click broadcast reach this provider.
            ttes.setClass(context, SimpleWidgetProvider.class);
            ttes.setAction("cn.junior.widgetapp.plus.CLICK");

            // Request code 0 and an identical intent give every widget the same PendingIntent.
            // FLAG_UPDATE_CURRENT reuses an existing one rather than creating another.
            PendingIntent tt = PendingIntent.getBroadcast(context, 0, ttes, PendingIntent.FLAG_UPDATE_CURRENT);
            widgetLayout.setOnClickPendingIntent(R.id.widget_root, tt);

            appWidgetManager.updateAppWidget(appWidgetId, widgetLayout);
        }
    }
}
