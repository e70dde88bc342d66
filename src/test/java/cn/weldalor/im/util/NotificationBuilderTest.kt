/*
 * Creates the app's notification channels through NotificationBuilder.createChannels, checks them
 * in the system NotificationManager, then posts one notification and reads it back from
 * Robolectric's record. The class has no @Before, so the app-level setup runs at the start of the
 * test itself. Both channel ids are built around the package name passed in: "d.<package>.d" for
 * the low channel and "h.<package>.h" for the high one.
 */
package cn.weldalor.im.util

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.datastore.IDataStoreOwner
import com.obvalia.utils.storage.AppStoragePaths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app creates its two notification channels at start, then IM messages are posted on the
 * high or the low one.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationBuilderTest {

    @Test
    fun channelsAreCreatedAndNotificationUsesHighChannel() {
        // What the application sets up at start: context, key-value store and storage paths.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication())
        IDataStoreOwner.init(RuntimeEnvironment.getApplication())
        AppStoragePaths.initPaths(RuntimeEnvironment.getApplication(), true)
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The package name is passed explicitly, and the channel ids checked below are derived
        // from it.
        NotificationBuilder.createChannels(context, "cn.obvalia.talk_junior")

        val low = manager.getNotificationChannel("d.cn.obvalia.talk_junior.d")
        val high = manager.getNotificationChannel("h.cn.obvalia.talk_junior.h")
        assertNotNull(low)
        assertNotNull(high)
        assertEquals(NotificationManager.IMPORTANCE_LOW, low.importance)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, high.importance)

        // 7 is the notification id used to fetch the posted notification below; the assertions
        // expect it on the high channel.
        NotificationBuilder(context, 7, true)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setTitle("Teacher")
            .setContent("See you in class")
            .setTicker("See you in class")
            .showWithIcon()

        // Robolectric's shadow keeps what was posted, keyed by notification id; null here would
        // mean showWithIcon posted nothing under 7.
        val posted = shadowOf(manager).getNotification(7)
        assertNotNull(posted)
        assertEquals("h.cn.obvalia.talk_junior.h", posted.channelId)
        assertEquals("Teacher", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("See you in class", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // No flags given: the notification cancels itself when tapped.
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags and Notification.FLAG_AUTO_CANCEL)
    }
}
