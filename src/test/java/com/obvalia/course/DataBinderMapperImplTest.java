package com.obvalia.course;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import androidx.databinding.DataBinderMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The course and base appointment mappers key hidden layout names that other modules' layouts hold
 * in the one aapt namespace. A mapper throws for a layout id it keys whose root tag is not its own,
 * and the app's merged mapper asks them (collected by the after-class and appointment mappers) before
 * the main module's: they must pass the main screen's layouts on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBinderMapperImplTest {

  @Test
  public void mainScreenLayoutsPassThroughTheModuleMappers() {
    DataBinderMapper[] mappers = {new DataBinderMapperImpl(),
        new com.obvalia.base.appointment.DataBinderMapperImpl()};
    View root = new View(RuntimeEnvironment.getApplication());
    for (DataBinderMapper mapper : mappers) {
      // the main screen's layout and its course tab's, as the main module's mapper keys them
      root.setTag("layout/b_0");
      assertNull(mapper.getDataBinder(null, root, com.rendavel.main.junior.R.layout.b));
      root.setTag("layout/c_0");
      assertNull(mapper.getDataBinder(null, root, com.rendavel.main.junior.R.layout.c));
    }
  }
}
