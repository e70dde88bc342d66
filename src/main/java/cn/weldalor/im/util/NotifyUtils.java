/*
 * Builds, shows and cancels status-bar notifications through the platform NotificationManager.
 * createNotificationChannels fills two static channel IDs, a quiet one and an audible one, and on
 * Android O and later createBuilder picks between them by the objectOverrideJ flag, so channels
 * must be created before any notification is built. The show methods form a chain: the simple,
 * without-bitmap and image-URL variants fill in defaults and end in showNotificationWithBitmap,
 * which calls buildNotification and posts the result under the caller's id.
 * showNotificationWithRemoteImage first downloads an optional large icon, and
 * showCustomViewNotification builds a RemoteViews notification on the quiet channel.
 */
package cn.weldalor.im.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.obvalia.web.ResourceManager;
import cn.weldalor.im.R;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppHelper;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 通知栏展示工具包
 */
public class NotifyUtils {

    // 静默通知消息
    private static String lowPriorityChannelId = "";
    // 有声通知消息
    private static String highPriorityChannelId = "";

    /**
     * 取消通知
     *
     * @param notifyId 所要取消的通知的Id
     */
    public static void cancelNotification(Context context, int notifyId) {
        // Same as cancelNotificationById; passing the id used in a show call removes that
        // notification.
        cancelNotificationById(context, notifyId);
    }

    /**
     * 取消通知
     *
     * @param notifyId 所要取消的通知的Id
     */
    public static void cancelNotificationById(Context context, int notifyId) {
        // The service is looked up from the application context rather than from the given context
        // itself.
        NotificationManager notifyManager = (NotificationManager)context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(notifyId);
    }

    /**
     * Treats the device as that vendor's ROM if the vendor ROM version property reads non-empty.
     * Otherwise it compares the upper-cased manufacturer name, and a null property from a failed
     * read also falls through to that manufacturer check.
     */
    static private boolean isOppoRom() {
        String brand = Build.MANUFACTURER.toUpperCase();
        String romVersion = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) {
            return true;
        } else {
            return brand.equals("OPPO");
        }
    }

    /**
     * Does nothing below Android O, where channels do not exist. On O and later it sets both
     * channel ID fields before creating channels; for example, channelTag "im" gives "d.im.d" for
     * the quiet channel and "h.im.h" for the audible one.
     */
    public static void createNotificationChannels(Context context, String channelTag, String channelPre) {
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.O)) {
            // 两个channelId用作区分消息的优先级
            // 静默通知消息
            lowPriorityChannelId = "d." + channelTag + ".d";
            // 有声通知消息
            highPriorityChannelId = "h." + channelTag + ".h";

            // On that ROM and for one hard-coded package name, the tag-based IDs are replaced by
            // fixed IDs, so the quiet path posts to the chat channel and the audible path posts to
            // the app notice channel.
            if (isOppoRom() && context.getPackageName().equals("com.alvevel.reading")) {
                lowPriorityChannelId = "chat_msg_chan";
                highPriorityChannelId = "pmsg_app_notice";

                // Four channels are registered in this branch, but only two of their IDs are
                // stored in the channel ID fields that createBuilder reads.
                NotificationChannel chatMsgChannel = new NotificationChannel("chat_msg_chan",
                        context.getString(R.string.notify_channel_chat_msg_chan),
                        NotificationManager.IMPORTANCE_LOW);
                NotificationChannel interactNoticeChannel = new NotificationChannel("pmsg_interact",
                        context.getString(R.string.notify_channel_pmsg_interact),
                        NotificationManager.IMPORTANCE_LOW);
                // The app notice channel uses default importance, which ranks below the
                // IMPORTANCE_HIGH audible channel created in the other branch.
                NotificationChannel appNoticeChannel = new NotificationChannel("pmsg_app_notice",
                        context.getString(R.string.notify_channel_pmsg_app_notice),
                        NotificationManager.IMPORTANCE_DEFAULT);
                NotificationChannel operateChannel = new NotificationChannel("pmsg_operate",
                        context.getString(R.string.notify_channel_pmsg_operate),
                        NotificationManager.IMPORTANCE_MIN);
                // Each channel gets lights and the launcher badge turned off, plus a localized
                // description. These are set before registration because a channel that is already
                // registered keeps its existing behaviour settings.
                chatMsgChannel.enableLights(false);
                chatMsgChannel.setShowBadge(false);
                chatMsgChannel.setDescription(context.getString(R.string.notify_channel_chat_msg_chan_desc));

                appNoticeChannel.enableLights(false);
                appNoticeChannel.setShowBadge(false);
                appNoticeChannel.setDescription(context.getString(R.string.notify_channel_pmsg_app_notice_desc));
                operateChannel.enableLights(false);
                operateChannel.setShowBadge(false);
                operateChannel.setDescription(context.getString(R.string.notify_channel_pmsg_operate_notice_desc));
                interactNoticeChannel.enableLights(false);
                interactNoticeChannel.setShowBadge(false);
                interactNoticeChannel.setDescription(context.getString(R.string.notify_channel_pmsg_interact_desc));
                NotificationManager notifyManager = (NotificationManager)context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // 创建Notification Channels
                notifyManager.createNotificationChannel(chatMsgChannel);
                // Registering an existing channel ID again is allowed, so a repeated call to this
                // method does not fail.
                notifyManager.createNotificationChannel(appNoticeChannel);
                notifyManager.createNotificationChannel(operateChannel);
                notifyManager.createNotificationChannel(interactNoticeChannel);
            } else {
                // The user-visible names append fixed low and high labels to channelPre; the quiet
                // channel uses IMPORTANCE_LOW and the audible one IMPORTANCE_HIGH.
                NotificationChannel lowPriorityChannel = new NotificationChannel(lowPriorityChannelId,
                        channelPre + "低级", NotificationManager.IMPORTANCE_LOW);
                NotificationChannel highPriorityChannel = new NotificationChannel(highPriorityChannelId,
                        channelPre + "高级", NotificationManager.IMPORTANCE_HIGH);
                // 设置是否在桌面呼吸灯闪烁
                lowPriorityChannel.enableLights(false);
                lowPriorityChannel.setShowBadge(false);

                highPriorityChannel.enableLights(false);
                highPriorityChannel.setShowBadge(false);
                NotificationManager notifyManager = (NotificationManager)context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // 创建Notification Channels
                notifyManager.createNotificationChannel(lowPriorityChannel);
                notifyManager.createNotificationChannel(highPriorityChannel);
            }

        }
    }

    /**
     * 构建一个通知
     *
     * @param context         上下文
     * @param smallIconResId  通知小图标资源ID
     * @param largeIcon       大图标
     * @param title           通知标题
     * @param content         通知正文
     * @param intent          点击通知操作
     * @param forceName       展示文案，不传则默认使用title
     * @param ticker          当前显示的文本
     * @param enableVoice     是否包含声音
     * @param continueSilent  是否忽略静音，true：忽略；false：不忽略
     * @param objectOverrideJ 高优先级通知
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Notification buildNotification(Context context, int smallIconResId, Bitmap largeIcon,
                                                 String title, String content, PendingIntent intent, String forceName, String ticker,
                                                 boolean enableVoice, boolean continueSilent, boolean objectOverrideJ) {

        // A non-empty forceName replaces the title: title "A" with forceName "B" shows "B", while
        // a null or empty forceName keeps "A".
        if (!TextUtils.isEmpty(forceName)) {
            title = forceName;
        }
        // An empty or null ticker falls back to the content text.
        if (TextUtils.isEmpty(ticker)) {
            ticker = content;
        }

        // On O and later the builder is bound to the audible channel when objectOverrideJ is true
        // and to the quiet channel otherwise.
        Notification.Builder builder = createBuilder(context, objectOverrideJ);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(intent);
        builder.setSmallIcon(smallIconResId);
        // A null large icon is skipped, which is how the without-bitmap variants and failed
        // downloads end up with only the small icon.
        if (null != largeIcon) {
            builder.setLargeIcon(largeIcon);
        }
        builder.setTicker(ticker);
        builder.setWhen(System.currentTimeMillis());
        // setShowWhen needs API 17, hence this separate check even though setWhen is called on
        // every version.
        if (AndroidPlatformUtil.isSdkAtLeast(17)) {
            builder.setShowWhen(true);
        }
        // The defaults, flags and LED fields below are written directly onto the built
        // Notification after the builder is done.
        final Notification notification = builder.getNotification();

        // Vibration and sound are applied when the caller ignores silent mode or the device is not
        // in silent mode; otherwise every default is cleared.
        if (continueSilent || !Util.isSilentMode()) {

            // Vibration follows the stored vibrate_settings preference, which counts as on when it
            // was never set.
            if (new AppHelper(context).getPreferences().getBoolean("vibrate_settings", true)) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                // Clearing only this bit leaves any other default bits as they are.
                notification.defaults &= ~Notification.DEFAULT_VIBRATE;
            }

            // Sound is only ever added here; without enableVoice the sound bit is left as the
            // builder produced it.
            if (enableVoice) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

        } else {
            // Zero clears the vibration, sound and light defaults together.
            notification.defaults = 0;
        }
        // Plain assignment replaces every flag the builder set with just two: lights shown and
        // auto-cancel on tap.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        notification.ledARGB = 0xFF00FF00;//设置指示灯颜色
        notification.ledOnMS = 500;//设置指示灯亮的时间
        notification.ledOffMS = 1000;//设置指示灯熄灭的时间

        // Before O, importance comes from the notification's own priority field rather than from a
        // channel, and only objectOverrideJ notifications change it. NoSuchFieldError is caught in
        // case the platform class lacks that field.
        if (!AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.O)) {
            try {
                if (objectOverrideJ) {
                    notification.priority = 4;
                }
            } catch (NoSuchFieldError e) {
                // ignore
            }
        }

        return notification;
    }

    /**
     * 构建一个通知
     *
     * @param context         上下文
     * @param smallIconResId  通知小图标资源ID
     * @param title           通知标题
     * @param content         通知正文
     * @param intent          点击通知操作
     * @param forceName       展示文案，不传则默认使用title
     * @param ticker          当前显示的文本
     * @param enableVoice     是否包含声音
     * @param continueSilent  是否忽略静音，true：忽略；false：不忽略
     * @param objectOverrideJ 高优先级通知
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Notification buildNotificationWithoutBitmap(Context context, int smallIconResId,
                                                              String title, String content, PendingIntent intent, String forceName, String ticker,
                                                              boolean enableVoice, boolean continueSilent, boolean objectOverrideJ) {
        // Delegates with a null large icon, so buildNotification skips setLargeIcon.
        return buildNotification(context, smallIconResId, null, title, content, intent, forceName, ticker,
                enableVoice, continueSilent, objectOverrideJ);
    }

    // 根据优先级创建通知栏builder
    public static Notification.Builder createBuilder(Context context, boolean objectOverrideJ) {

        // The channel ID fields must already be set by createNotificationChannels, because on O
        // and later this constructor ties the notification to the named channel.
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.O)) {
            if (objectOverrideJ) {
                return new Notification.Builder(context, highPriorityChannelId);
            } else {
                return new Notification.Builder(context, lowPriorityChannelId);
            }
        } else {
            // Below O there are no channels, so buildNotification sets priority later on the
            // Notification itself.
            return new Notification.Builder(context);
        }

    }

    /**
     * Reads one system property by running getprop and returning the first output line. An
     * IOException is logged and gives null, and no output at all also gives null because readLine
     * returns null at end of stream.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogEx.error("Unable to read sysprop " + propName);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogEx.error("Exception while closing InputStream");
                }
            }
            if (p != null) {
                // Once the process has started, it is destroyed on every path, including after an
                // exception.
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 展示一个通知
     *
     * @param context         上下文
     * @param smallIconResId  通知小图标资源ID
     * @param largeIcon       大图标
     * @param title           通知标题
     * @param id              通知的唯一标识
     * @param content         通知正文
     * @param intent          点击通知操作
     * @param forceName       展示文案，不传则默认使用title
     * @param ticker          当前显示的文本
     * @param enableVoice     是否包含声音
     * @param continueSilent  是否忽略静音，true：忽略；false：不忽略
     * @param objectOverrideJ 高优先级通知
     */
    public static void showNotificationWithBitmap(Context context, int smallIconResId,
                                                  Bitmap largeIcon, String title, int id, String content, PendingIntent intent,
                                                  String forceName, String ticker, boolean enableVoice, boolean continueSilent,
                                                  boolean objectOverrideJ) {

        // Building and posting are separate steps; posting with an id already in use replaces that
        // earlier notification rather than adding a second one.
        Notification notification = buildNotification(context, smallIconResId, largeIcon, title,
                content, intent, forceName, ticker, enableVoice, continueSilent, objectOverrideJ);

        NotificationManager notifyManager = (NotificationManager)context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(id, notification);
    }

    /**
     * 展示一个自定义View的通知
     *
     * @param context   上下文
     * @param resId     通知小图标资源ID
     * @param ticker    当前显示的文本
     * @param id        通知的唯一标识
     * @param extraFlag 通知的flags
     * @param layout    通知正文
     */
    public static void showCustomViewNotification(Context context, int resId, String ticker, int id,
                                                  int extraFlag, final RemoteViews layout) {

        // On O and later, custom-view notifications always go through the quiet channel.
        Notification.Builder builder = createBuilder(context, false);

        builder.setSmallIcon(resId);
        builder.setTicker(ticker);
        // Android N added setCustomContentView; older versions use setContent for the same
        // RemoteViews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(layout);
        } else {
            builder.setContent(layout);
        }
        builder.setWhen(System.currentTimeMillis());

        Notification nf = builder.getNotification();

        // A positive extraFlag replaces all flags; for example, passing FLAG_ONGOING_EVENT alone
        // leaves only that flag set. Zero or a negative value keeps whatever flags the builder
        // produced.
        if (extraFlag > 0) {
            nf.flags = extraFlag;
        }

        NotificationManager notifyManager = (NotificationManager)context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notifyManager.notify(id, nf);
    }

    /**
     * 展示一个普通通知
     *
     * @param context         上下文
     * @param smallIconResId  通知小图标资源ID
     * @param title           通知标题
     * @param id              通知的唯一标识
     * @param content         通知正文
     * @param intent          点击通知操作
     * @param forceName       展示文案，不传则默认使用title
     * @param ticker          当前显示的文本
     * @param enableVoice     是否包含声音
     * @param objectOverrideJ 高优先级通知
     */
    public static void showSimpleNotification(Context context, int smallIconResId, String title, int id,
                                              String content, PendingIntent intent, String forceName, String ticker, boolean enableVoice,
                                              boolean objectOverrideJ) {

        // The simple variant never ignores silent mode and never has a large icon.
        showNotificationWithoutBitmap(context, smallIconResId, title, id, content, intent,
                forceName, ticker, enableVoice, false, objectOverrideJ);
    }

    /**
     * 展示一个不带大图标的通知
     *
     * @param context         上下文
     * @param smallIconResId  通知小图标资源ID
     * @param title           通知标题
     * @param id              通知的唯一标识
     * @param content         通知正文
     * @param intent          点击通知操作
     * @param forceName       展示文案，不传则默认使用title
     * @param ticker          当前显示的文本
     * @param enableVoice     是否包含声音
     * @param continueSilent  是否忽略静音，true：忽略；false：不忽略
     * @param objectOverrideJ 高优先级通知
     */
    public static void showNotificationWithoutBitmap(Context context, int smallIconResId, String title,
                                                     int id, String content, PendingIntent intent, String forceName, String ticker,
                                                     boolean enableVoice, boolean continueSilent, boolean objectOverrideJ) {

        // Fills in a null large icon and continues in showNotificationWithBitmap.
        showNotificationWithBitmap(context, smallIconResId, null, title, id, content, intent,
                forceName, ticker, enableVoice, continueSilent, objectOverrideJ);
    }

    /**
     * 展示一个带图片url的通知
     *
     * @param context         上下文
     * @param imageUrl        大图标网络地址
     * @param smallIconResId  通知小图标资源ID
     * @param title           通知标题
     * @param id              通知的唯一标识
     * @param content         通知正文
     * @param intent          点击通知操作
     * @param forceName       展示文案，不传则默认使用title
     * @param ticker          当前显示的文本
     * @param enableVoice     是否包含声音
     * @param objectOverrideJ 高优先级通知
     */
    public static void showNotificationWithImageUrl(Context context, String imageUrl, int smallIconResId,
                                                    String title, int id, String content, PendingIntent intent, String forceName, String ticker,
                                                    final boolean enableVoice, final boolean objectOverrideJ) {

        // Same as showNotificationWithRemoteImage with continueSilent false, so silent mode
        // suppresses vibration and sound.
        showNotificationWithRemoteImage(context, imageUrl, smallIconResId, title, id, content, intent,
                forceName, ticker, enableVoice, false, objectOverrideJ);
    }

    /**
     * 展示一个带图片url的通知
     *
     * @param context         上下文
     * @param imageUrl        大图标网络地址
     * @param smallIconResId  通知小图标资源ID
     * @param title           通知标题
     * @param id              通知的唯一标识
     * @param content         通知正文
     * @param intent          点击通知操作
     * @param forceName       展示文案，不传则默认使用title
     * @param ticker          当前显示的文本
     * @param enableVoice     是否包含声音
     * @param continueSilent  是否忽略静音，true：忽略；false：不忽略
     * @param objectOverrideJ 高优先级通知
     */
    public static void showNotificationWithRemoteImage(final Context context, String imageUrl,
                                                       final int smallIconResId, final String title, final int id, final String content,
                                                       final PendingIntent intent, final String forceName, final String ticker, final boolean enableVoice,
                                                       final boolean continueSilent, final boolean objectOverrideJ) {

        // With no URL the notification is shown at once without a large icon. Otherwise it is
        // shown only after the download callback reports, and each callback branch ends in exactly
        // one show call.
        if (!TextUtils.isEmpty(imageUrl)) {
            ResourceManager.instance().downloadResource(imageUrl, new
                    ResourceManager.OnDownloadResourceCallback() {

                        @Override
                        public void onFail(String url, int errorCode, String errMsg) {
                            // A failed download still shows the notification, just without the
                            // large icon.
                            showNotificationWithBitmap(context, smallIconResId, null, title,
                                    id, content, intent, forceName, ticker, enableVoice, continueSilent, objectOverrideJ);
                        }

                        @Override
                        public void onSuccess(boolean fromCache, String url, String filePath) {
                            // A success that carries no file path is treated like a failure.
                            if (TextUtils.isEmpty(filePath)) {
                                showNotificationWithBitmap(context, smallIconResId, null, title,
                                        id, content, intent, forceName, ticker, enableVoice, continueSilent, objectOverrideJ);
                                return;
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            String bitmapPath = filePath;
                            if (filePath.startsWith("file://")) {
                                bitmapPath = filePath.substring(7);
                            }
                            // If decodeFileSafely returns null, the else branch below shows the
                            // notification without the icon.
                            Bitmap bitmap = com.obvalia.utils.bitmap.BitmapUtil.decodeFileSafely(bitmapPath, options);
                            if (null != bitmap) {
                                LogEx.info("load bitmap success");

                                showNotificationWithBitmap(context, smallIconResId, bitmap, title,
                                        id, content, intent, forceName, ticker, enableVoice, continueSilent, objectOverrideJ);
                            } else {
                                LogEx.info("load bitmap error");
                                showNotificationWithBitmap(context, smallIconResId, null, title,
                                        id, content, intent, forceName, ticker, enableVoice, continueSilent, objectOverrideJ);
                            }
                        }

                    });

        } else {
            showNotificationWithBitmap(context, smallIconResId, null, title,
                    id, content, intent, forceName, ticker, enableVoice, continueSilent, objectOverrideJ);
        }
    }

}
