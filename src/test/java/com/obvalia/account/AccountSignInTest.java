package com.obvalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;

import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Encrypt;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in keeps the account on the device: a new start of the app reads it back as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        Application app = RuntimeEnvironment.getApplication();
        // what the app's start does first: its context, and the key-value store the account lives in
        ContextUtil.setAppContext(app);
        IDataStoreOwner.Companion.setApplication(app);
        // the app's server address setting, pointed at this machine
        HttpEngine.getInstance(app).setBaseUrl(server.url("/").toString());
        Account.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        Account.instance = null;
        server.shutdown();
    }

    private static boolean awaitMain(AtomicReference<?> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get() != null;
    }

    private void signIn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"data\":{\"mid\":1001,\"token\":\"tk-1001\","
                + "\"phone\":\"13800000000\",\"member_info\":{\"name\":\"Lily\",\"gender\":2}}}"));
        AtomicReference<Boolean> done = new AtomicReference<>();
        Account.getInstance().getAccountTask().loginWithFlag("86", "13800000000", "secret", false,
                (success, errorCode, msg, extraInfo) -> done.set(success));
        assertTrue("no answer to the sign-in", awaitMain(done));
        assertTrue(done.get());
        awaitStored(true);
    }

    /**
     * The key-value store writes each key from its own coroutine, on several threads, so an older
     * write (an earlier test's, in this JVM) may land after a newer one; a new start reads what has
     * landed: the account and the flag that says it is encrypted. Waits until that reads back as
     * signed in (or not).
     */
    private static void awaitStored(boolean signedIn) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (storedSignedIn() != signedIn && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static boolean storedSignedIn() throws JSONException {
        String text = AppKeyValueStore.getStringWithDefault("AccountData", null);
        return !TextUtils.isEmpty(text) && AppKeyValueStore.getBooleanWithDefault("AccountEncrypt", false)
                && !new JSONObject(Encrypt.decrypt(text)).optBoolean("guest", true);
    }

    @Test
    public void signInIsKeptAndReadBackOnTheNextStart() throws Exception {
        assertTrue(Account.getInstance().isGuest());
        signIn();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("13800000000", sent.getString("phone"));
        // the password goes out hashed, never as typed
        assertNotEquals("secret", sent.getString("pw"));

        Account.instance = null; // the next start of the app
        Account restarted = Account.getInstance();
        assertFalse(restarted.isGuest());
        assertEquals(1001L, restarted.getAccountIdNumber());
        assertEquals("tk-1001", restarted.getUserId());
        assertEquals("Lily", restarted.getNickName());
        assertEquals(2, restarted.getGender());
    }

    @Test
    public void signOutLeavesAGuestOnTheNextStart() throws Exception {
        signIn();
        // the guest registration that follows a sign-out fails here
        server.enqueue(new MockResponse().setBody("{\"ret\":0,\"msg\":\"later\"}"));
        Account.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        awaitStored(false);

        Account.instance = null;
        Account restarted = Account.getInstance();
        assertTrue(restarted.isGuest());
        assertEquals(0L, restarted.getAccountIdNumber());
    }
}
