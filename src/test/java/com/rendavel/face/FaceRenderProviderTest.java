/*
 * Checks that, after a signed-in start, building the classroom's face renderer resolves its
 * provider through ARouter, which the ShadowLogisticsCenter shadow records, and that a started
 * renderer processes an NV21 frame. Each test starts its own API server in setUp and stops it in
 * tearDown, so no server outlives a test.
 */
package com.rendavel.face;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.rendavel.face.interfaces.IFaceRender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * After a signed-in start, the classroom's helper gets the beauty filter from its provider's route
 * (/faceunity/render/provider) and a camera frame goes through the filter's renderer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class FaceRenderProviderTest {
    private ApiServer server;
    // JUnit 4 makes a new test instance for each test method, so each test gets a fresh host.
    private final StartHost host = new StartHost();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theClassroomGetsTheBeautyFilterByItsRouteAndAFrameGoesThrough() {
        assertTrue(host.startSignedIn());

        // The route check comes after this call, so the provider lookup must have happened during
        // this call or during the start before it.
        IFaceRender render = NewClassRoomHelper.createFaceRender(host.topActivity(), "classroom", true,
                null, null, null, 0.5f, 0.5f);
        assertTrue(ShadowLogisticsCenter.asked.contains("/faceunity/render/provider"));
        assertNotNull(render);

        // The test calls start3 before it checks readiness or feeds a frame.
        render.start3();
        assertTrue(render.isReady());
        // 16 * 16 * 3 / 2 = 384 bytes, which is one NV21 frame: a full-size luma plane of 256
        // bytes plus interleaved chroma at quarter size, 128 bytes.
        byte[] frame = new byte[16 * 16 * 3 / 2];
        // assertSame compares identity, so a renderer that returned a copy would fail here, even
        // if the copy held the same bytes.
        assertSame(frame, render.processNv21Frame(frame, 16, 16));
    }
}
