/*
 * Checks PrivacyHelper.needsPrivacyPolicy against the key-value store. setUp hands the app context
 * to the utilities and initializes the data store. Each test then sets the app identity with
 * setAppInfo, writes an accepted policy version, and asks again. Which stored key counts depends
 * on the identity set.
 */
package com.obvalia.baselogic.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.datastore.IDataStoreOwner;
import com.obvalia.utils.storage.AppKeyValueStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash shows the privacy dialog while needsPrivacyPolicy() says so, and stores the accepted
 * policy version when the user agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyHelperTest {

    /**
     * Runs before each test so the store writes and reads below have an application behind them.
     */
    @Before
    public void setUp() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        IDataStoreOwner.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void juniorAppAsksUntilThePolicyIsAccepted() {
        AppInstanceHelper.getAppHelper().setAppInfo(12, 3);

        assertTrue(PrivacyHelper.needsPrivacyPolicy());

        // what the splash stores when the user agrees
        AppKeyValueStore.putInt("junior_code_privacy_policy", 1, true);
        // Version 1 under the junior key is enough for the identity set by setAppInfo(12, 3).
        assertFalse(PrivacyHelper.needsPrivacyPolicy());
    }

    @Test
    public void teachersAppReadsItsOwnAcceptedVersion() {
        AppInstanceHelper.getAppHelper().setAppInfo(2, 0);
        AppKeyValueStore.putInt("junior_code_privacy_policy", 1, true);

        // The junior key written above does not count for this identity, so the answer stays true
        // until the teacher key is written.
        assertTrue(PrivacyHelper.needsPrivacyPolicy());

        AppKeyValueStore.putInt("teacher_code_privacy_policy", 1, true);
        assertFalse(PrivacyHelper.needsPrivacyPolicy());
    }
}
