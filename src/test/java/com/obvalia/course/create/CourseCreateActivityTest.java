package com.obvalia.course.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.course.R;
import com.obvalia.course.base.Course;
import com.obvalia.course.create.model.CreateType;
import com.obvalia.talk.baseui.widgets.TextInputView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.apiserver.ApiServer;

/**
 * The course create / edit form, started as the course detail screen's edit button and the
 * created-course list's add button start it: an edited course reaches the form through its
 * snapshot file and fills the header; a new ordinary course gets the default description and the
 * add-a-package button.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class CourseCreateActivityTest {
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
    public void editAndCreateFormsShowTheirHeader() throws Exception {
        StartHost host = new StartHost();
        assertTrue(host.startSignedIn());

        Course course = new Course().parseFromJson(new JSONObject(
                "{\"kid\":501,\"title\":\"Phonics for beginners\",\"text\":\"Twelve short lessons\","
                        + "\"price\":12050,\"duration\":1500}"));
        CourseCreateActivity.start(host.topActivity(), course, CreateType.kOrdinaryCourse, 1000);
        host.run(2000);
        View header = header(host.topActivity());
        assertEquals("Phonics for beginners", ((TextInputView) header.findViewById(R.id.title)).getText());
        assertEquals("Twelve short lessons", ((TextInputView) header.findViewById(R.id.description)).getText());
        assertEquals("120.50", ((EditText) header.findViewById(R.id.editPrice)).getText().toString());
        // a typed price is kept in cents: 1.17 is 117, not 116
        ((EditText) header.findViewById(R.id.editPrice)).setText("1.17");
        ExtendPriceSetAdapter prices = ReflectionHelpers.getField(
                ReflectionHelpers.getField(host.topActivity(), "header"), "extendPriceAdapter");
        assertEquals(117, prices.getPrices().get(0).getPrice());

        // (over the edit form: closing a form releases its pictures through the picture service
        // /image_select/service/picture/operation, whose class is in no file)
        CourseCreateActivity.start(host.topActivity(), null, CreateType.kOrdinaryCourse, 0);
        host.run(2000);
        Activity form = host.topActivity();
        header = header(form);
        assertEquals("", ((TextInputView) header.findViewById(R.id.title)).getText());
        assertEquals(form.getString(R.string.course_description_default),
                ((TextInputView) header.findViewById(R.id.description)).getText());
        assertEquals(form.getString(R.string.course_create_add_package),
                ((Button) header.findViewById(R.id.btnCreate)).getText().toString());
    }

    /** The header form that the screen shows in its content layout. */
    private static View header(Activity top) {
        assertTrue(String.valueOf(top), top instanceof CourseCreateActivity);
        CourseCreateHeader header = ReflectionHelpers.getField(top, "header");
        assertTrue(header.getView().isAttachedToWindow());
        return header.getView();
    }
}
