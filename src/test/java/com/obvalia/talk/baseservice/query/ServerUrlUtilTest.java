/*
 * Checks that ServerUrlUtil's single instance switches host, backup hosts and built URLs when
 * setEnvironment changes between production (1) and test (2). Absolute addresses pass through
 * buildUrl unchanged.
 */
package com.obvalia.talk.baseservice.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server address follows the app's environment setting (1 production, 2 test). */
@RunWith(RobolectricTestRunner.class)
public class ServerUrlUtilTest {

    @After
    public void tearDown() {
        // The instance outlives the test, so it is put back to production here for the tests that
        // follow.
        ServerUrlUtil.INSTANCE.setEnvironment(1, "");
    }

    @Test
    public void environmentSettingPicksTheServer() {
        ServerUrlUtil util = ServerUrlUtil.INSTANCE;

        util.setEnvironment(2, "lane-a");
        assertTrue(util.isTestEnv());
        assertFalse(util.isProduction());
        assertEquals("test.service.example", util.getRemoteHost());
        assertArrayEquals(new String[]{"test.service.example"}, util.getBackupHosts());
        // buildUrl joins https, the current host, the "/klian" prefix and the given path.
        assertEquals("https://test.service.example/klian/ugc/list", util.buildUrl("/ugc/list"));

        util.setEnvironment(1, "");
        assertTrue(util.isProduction());
        assertEquals("m.service.example", util.getRemoteHost());
        // Production has two backup hosts where the test setting has only one.
        assertEquals(2, util.getBackupHosts().length);
        assertEquals("https://m.service.example/klian/ugc/list", util.buildUrl("/ugc/list"));
        // Report URLs use the host with a "report." prefix, plus the same "/klian" prefix.
        assertEquals("https://report.m.service.example/klian/log", util.buildReportUrl("/log"));
        // a full address is kept as it is
        assertEquals("https://cdn.example/a.png", util.buildUrl("https://cdn.example/a.png"));
    }
}
