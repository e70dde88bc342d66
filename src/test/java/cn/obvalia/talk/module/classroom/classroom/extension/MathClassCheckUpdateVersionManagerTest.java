package cn.obvalia.talk.module.classroom.classroom.extension;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.account.Account;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppStoragePaths;

import java.net.InetAddress;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The math classroom's version check: an upgrade that the server offers is shown in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class MathClassCheckUpdateVersionManagerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, which getPort then reports for the base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // What the application sets up at start: context, key-value store, storage paths, the
        // account, and BaseApp over the Application.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        IDataStoreOwner.init(RuntimeEnvironment.getApplication());
        AppStoragePaths.initPaths(RuntimeEnvironment.getApplication(), false);
        // Called only to create the account instance; the result is not kept.
        Account.getInstance();
        new BaseApp(RuntimeEnvironment.getApplication(), () -> android.R.drawable.sym_def_app_icon, null, null);
        // Requests built on this base URL go to the mock server, so the check receives the queued
        // answer below.
        HttpEngine.getInstance(RuntimeEnvironment.getApplication())
                .setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstOfferedUpgradeShowsItsVersion() throws Exception {
        // setup() moves the activity through create, start and resume, so it can host a dialog.
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // MockWebServer serves queued answers in order whatever the path, so the first request the
        // check sends gets this body: update true, version 99.0, a detail text and action force.
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"msg\":\"\",\"data\":{\"update\":true,"
                + "\"ver\":\"99.0\",\"detail\":\"A newer version\",\"link\":\"http://127.0.0.1/app.apk\","
                + "\"action\":\"force\"}}"));

        MathClassCheckUpdateVersionManager.getInstance().checkVersion(room);
        long deadline = System.currentTimeMillis() + 10000;
        // Idling the main looper runs what the network callback posted, and the 10 ms sleep gives
        // the background call time; after 10 s the loop stops and the assertion below fails.
        while (!SDAlertDlg.isDialogShowing(room) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // no version was stored before this check: the dialog shows the one just offered
        assertTrue(SDAlertDlg.isDialogShowing(room));
        List<String> texts = StartHost.shownTexts(room.getWindow().getDecorView());
        // The dialog must show the offered version as "Version 99.0" and the detail string as
        // sent; the list is printed if either is missing.
        assertTrue(texts.toString(), texts.contains("Version 99.0"));
        assertTrue(texts.toString(), texts.contains("A newer version"));
    }
}
