/*
 * Builds and posts one system notification under a fixed id, with an optional large icon
 * downloaded from a URL. The setters store values on the instance and return it for chaining;
 * buildNotification reads them all at once. showWithIcon downloads the icon, if one is set, before
 * posting. The two channel ids live in the companion and are shared by every instance. On Android
 * O and later, createChannels has to run before building, or the builder gets an empty channel id.
 */
package cn.weldalor.im.util

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import com.rendavel.web.resource.ResourceManager
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.storage.AppKeyValueStore
import java.text.SimpleDateFormat

/**
 * notificationId is the key for both notify and cancel, so posting again with the same id replaces
 * the earlier notification. highImportance picks the high channel on O and later, and sets high
 * priority before O.
 */
class NotificationBuilder(
		private val context: Context,
		private val notificationId: Int,
		private val highImportance: Boolean,
) {

	//通知栏配置
	private var smallIcon = 0
	/**
	 * Set only by a successful icon download in showWithIcon, and then kept for any later build
	 * from this instance.
	 */
	private var largeIcon: Bitmap? = null
	private var customContentView: RemoteViews? = null
	private var contentIntent: PendingIntent? = null
	private var title = ""
	private var content = ""
	private var playSound = false
	private var bypassQuietHours = false
	private var ticker: CharSequence = ""
	private var whenMillis: Long = 0
	private var showWhen = false
	/**
	 * Zero or negative means "use defaults" in buildNotification; any positive value replaces the
	 * default flags entirely.
	 */
	private var flags: Int = 0

	/**
	 * A null URL is stored as empty, which showWithIcon reads as "no icon".
	 */
	private var iconUrl: String = ""

	fun setContent(content: String): NotificationBuilder {
		this.content = content
		return this
	}

	fun setContentIntent(contentIntent: PendingIntent?): NotificationBuilder {
		this.contentIntent = contentIntent
		return this
	}

	fun setFlags(flags: Int): NotificationBuilder {
		this.flags = flags;
		return this;
	}

	fun setIconUrl(url: String?): NotificationBuilder {
		this.iconUrl = url ?: ""
		return this
	}

	fun setCustomContentView(remoteViews: RemoteViews): NotificationBuilder {
		this.customContentView = remoteViews
		return this
	}

	fun setSmallIcon(smallIcon: Int): NotificationBuilder {
		this.smallIcon = smallIcon
		return this
	}

	fun setSoundOptions(
		playSound: Boolean,
		bypassQuietHours: Boolean
	): NotificationBuilder {
		this.playSound = playSound
		this.bypassQuietHours = bypassQuietHours
		return this
	}

	fun setWhen(time: Long, show: Boolean): NotificationBuilder {
		whenMillis = time
		showWhen = show
		return this
	}

	fun setTicker(ticker: CharSequence): NotificationBuilder {
		this.ticker = ticker
		return this
	}

	fun setTitle(title: String): NotificationBuilder {
		this.title = title
		return this
	}

	private fun isQuietHour(): Boolean {
		//免打扰结束时间： 08:00
		val startQuietTime = "08"
		//免打扰开始时间： 23:00
		val endQuietTime = "23"
		val currentMillis = System.currentTimeMillis()
		val timeStr = SimpleDateFormat("HH")
		val current = timeStr.format(currentMillis)
		// "HH" always gives two digits, so comparing strings orders hours like numbers: "07" is
		// quiet, "08" through "22" are not, and "23" is quiet. The hour comes from the device's
		// default time zone.
		return current < startQuietTime || current >= endQuietTime
	}

	//设置免打扰时间，免打扰时间不震动
	fun buildNotification(): Notification {
		val useChannelId = if (highImportance) {
			getHighChannelId()
		} else {
			getLowChannelId()
		}

		val builder = (if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.O)) {
			Notification.Builder(context, useChannelId)
		} else {
			Notification.Builder(context)
		})
			.setSmallIcon(smallIcon)
			.setTicker(ticker)
			.setWhen(whenMillis)
			.setShowWhen(showWhen)
		// setCustomContentView exists from API 24; older versions take the view through setContent.
		if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.N)) {
			builder.setCustomContentView(customContentView)
		} else {
			builder.setContent(customContentView)
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setContentTitle(title)
		}
		if (!TextUtils.isEmpty(content)) {
			builder.setContentText(content)
		}
		contentIntent?.let { intent ->
			builder.setContentIntent(intent)
		}
		largeIcon?.let { icon ->
			builder.setLargeIcon(icon)
		}
		val notification = builder.notification
		// Inside quiet hours, with no bypass, defaults are cleared to 0, so the notification
		// neither vibrates nor plays sound. Otherwise vibration follows the stored
		// "vibrate_settings" value, which defaults to on, and sound is added only when playSound
		// is set.
		notification.defaults = if (bypassQuietHours || !isQuietHour()) {
			val vibrateEnabled = AppKeyValueStore.getBooleanWithDefault(
				"vibrate_settings",
				true
			)
			var defaults =
				if (vibrateEnabled) {
					notification.defaults or Notification.DEFAULT_VIBRATE
				} else {
					notification.defaults and Notification.DEFAULT_VIBRATE.inv();
				}
			defaults or if (playSound) {
				Notification.DEFAULT_SOUND
			} else 0
		} else {
			0
		}
		// Default flags make the notification close when tapped and allow the green LED configured
		// below, blinking 500 ms on and 1000 ms off.
		notification.flags = if (flags <= 0) Notification.FLAG_AUTO_CANCEL or Notification.FLAG_SHOW_LIGHTS else flags;
        notification.ledARGB = Color.GREEN
        notification.ledOnMS = 500
        notification.ledOffMS = 1000
		// From O on, importance comes from the channel, so priority is set only on older versions.
		// NoSuchFieldError is caught and ignored, which leaves the priority unchanged.
		if (!AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.O) && highImportance) {
			try {
				notification.priority = Notification.PRIORITY_HIGH
			} catch (e: NoSuchFieldError) {
			}
		}
		return notification
	}

	fun showWithIcon() {
		if (TextUtils.isEmpty(iconUrl)) {
			postNotification();
		} else {
			ResourceManager.getInstance().download(
				iconUrl,
				object : ResourceManager.OnDownloadResourceCallback {
					// A failed download still posts the notification, just without a large icon.
					override fun onFail(url: String?, code: Int, message: String?) {
						postNotification();
					}

					override fun onSuccess(cached: Boolean, url: String?, path: String?) {
						if (!TextUtils.isEmpty(path)) {
							path?.let {
								var realPath = it
								if (realPath.startsWith("file://")) {
									realPath = realPath.substring(7)
								}
								val options = BitmapFactory.Options()
								largeIcon = BitmapUtil.decodeFileSafely(realPath, options)
							}
						}
						postNotification()
					}
				}
			)
		}
	}

	//显示通知栏栏
	private fun postNotification() {
		val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
		notificationManager?.notify(
			notificationId,
			buildNotification()
		)
	}

	fun cancel() {
		val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
		notificationManager?.cancel(notificationId)
	}

	companion object {
		//注册通道属性
		@TargetApi(Build.VERSION_CODES.O)
		fun createChannels(context: Context, channelIdSuffix: String) {
			// A suffix of "im", for example, gives the ids "d.im.d" and "h.im.h". Both channels
			// have lights and badges turned off, and differ only in importance.
			setLowChannelId("d.$channelIdSuffix.d")
			setHighChannelId("h.$channelIdSuffix.h")
			val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
			notificationManager?.createNotificationChannels(
				listOf(
					NotificationChannel(
						lowChannelId,
						"${channelIdSuffix}_low_important",
						NotificationManager.IMPORTANCE_LOW
					).apply {
						enableLights(false);
						setShowBadge(false);
					},
					NotificationChannel(
						highChannelId,
						"${channelIdSuffix}_high_important",
						NotificationManager.IMPORTANCE_HIGH
					).apply {
						enableLights(false);
						setShowBadge(false);
					}
				)
			)
		}

		private var highChannelId = ""

		fun getHighChannelId(): String {
			return highChannelId
		}

		private fun setHighChannelId(channelId: String) {
			highChannelId = channelId;
		}

		private var lowChannelId = ""

		fun getLowChannelId(): String {
			return lowChannelId
		}

		private fun setLowChannelId(channelId: String) {
			lowChannelId = channelId;
		}

		fun cancel(context: Context, notificationId: Int) {
			val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
			notificationManager?.cancel(notificationId)
		}
	}
}
