/*
 * Shows a test dialog that stores three integer options in AppKeyValueStore and highlights the
 * chosen value of each. Each option button writes its value under one of three keys, and the
 * matching update method then reads that key back with a default of 0 and paints the selected
 * button red and its siblings black. The update methods also run once before the dialog is shown,
 * so a key that was never set shows option 0 as selected. A separate button opens a classroom test
 * route.
 */
package com.obvalia.settings.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obvalia.log.Param;
import com.obvalia.settings.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClassRoomResourceTester {

  /**
   * The context must be an Activity, because the route button casts it and any other context fails
   * with a ClassCastException when that button is tapped.
   */
  public void showTesterDialog(Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_class_room_resource_tester, null);
    view.findViewById(R.id.btn_classroom_test)
        .setOnClickListener(v ->
            RouterConstants.INSTANCE.openRoute(
                (Activity) context, "/online_class/classroom/test", new Param()));
    view.findViewById(R.id.btn_test_sdk_option2).setOnClickListener(v -> selectTestSdkOption2(view, v));
    view.findViewById(R.id.btn_test_sdk_option3).setOnClickListener(v -> selectTestSdkOption3(view, v));
    view.findViewById(R.id.btn_test_sdk_option0).setOnClickListener(v -> selectTestSdkOption0(view, v));
    view.findViewById(R.id.btn_camera_system_option0).setOnClickListener(v -> selectCameraSystemOption0(view, v));
    view.findViewById(R.id.btn_camera_system_option1).setOnClickListener(v -> selectCameraSystemOption1(view, v));
    view.findViewById(R.id.btn_camera_system_option2).setOnClickListener(v -> selectCameraSystemOption2(view, v));
    view.findViewById(R.id.btn_video_system_option0).setOnClickListener(v -> selectVideoSystemOption0(view, v));
    view.findViewById(R.id.btn_video_system_option1).setOnClickListener(v -> selectVideoSystemOption1(view, v));

    // These calls paint the stored selection before the dialog appears. Without them, every button
    // keeps its layout color until the first tap.
    updateTestSdkButtons(view, "use_test_sdk");
    updateCameraSystemButtons(view, "use_new_camera_system");
    updateVideoSystemButtons(view, "use_new_video_system");

    // The view is wired before it is attached, so the listeners hold this same view and repaint
    // the open dialog in place.
    builder.setView(view);
    builder.show();
  }

  private void selectTestSdkOption2(View view, View v) {
    // The value is written before repainting, so the update method reads the new value back from
    // the store.
    AppKeyValueStore.putInt("use_test_sdk", 2, true);
    updateTestSdkButtons(view, "use_test_sdk");
  }

  private void selectTestSdkOption3(View view, View v) {
    // Example: storing 3 makes updateTestSdkButtons read 3, paint option 3 red and paint options 0
    // and 2 black.
    AppKeyValueStore.putInt("use_test_sdk", 3, true);
    updateTestSdkButtons(view, "use_test_sdk");
  }

  private void selectTestSdkOption0(View view, View v) {
    AppKeyValueStore.putInt("use_test_sdk", 0, true);
    updateTestSdkButtons(view, "use_test_sdk");
  }

  private void selectCameraSystemOption0(View view, View v) {
    AppKeyValueStore.putInt("use_new_camera_system", 0, true);
    updateCameraSystemButtons(view, "use_new_camera_system");
  }

  private void selectCameraSystemOption1(View view, View v) {
    AppKeyValueStore.putInt("use_new_camera_system", 1, true);
    updateCameraSystemButtons(view, "use_new_camera_system");
  }

  private void selectCameraSystemOption2(View view, View v) {
    // Camera value 2 is the one that also makes the update method show the hint.
    AppKeyValueStore.putInt("use_new_camera_system", 2, true);
    updateCameraSystemButtons(view, "use_new_camera_system");
  }

  private void selectVideoSystemOption0(View view, View v) {
    // Storing 0 makes option 0 red. Storing 1, or reading back any other nonzero value, makes
    // option 1 red.
    AppKeyValueStore.putInt("use_new_video_system", 0, true);
    updateVideoSystemButtons(view, "use_new_video_system");
  }

  private void selectVideoSystemOption1(View view, View v) {
    AppKeyValueStore.putInt("use_new_video_system", 1, true);
    updateVideoSystemButtons(view, "use_new_video_system");
  }

  @Retention(RetentionPolicy.SOURCE)
  private @interface EngineType {
  }

  /**
   * Uses GONE rather than INVISIBLE, so the hidden hint takes no space in the dialog.
   */
  private void setHintVisible(View view, boolean visible) {
    if (visible) {
      view.findViewById(R.id.camera_system_hint).setVisibility(View.VISIBLE);
    } else {
      view.findViewById(R.id.camera_system_hint).setVisibility(View.GONE);
    }
  }

  private void updateTestSdkButtons(View view, String key) {
    // The default of 0 makes an unset key look the same as an explicit 0.
    int type = AppKeyValueStore.getIntWithDefault(key, 0);
    // Only 0, 2, 3 and 4 are handled. Value 4 has no button of its own and turns all three black,
    // and any other stored value leaves the colors as they were.
    if (type == 0) {
      ((Button) view.findViewById(R.id.btn_test_sdk_option0)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_test_sdk_option3)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_test_sdk_option2)).setTextColor(Color.BLACK);
    } else if (2 == type) {
      ((Button) view.findViewById(R.id.btn_test_sdk_option2)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_test_sdk_option3)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_test_sdk_option0)).setTextColor(Color.BLACK);
    } else if (3 == type) {
      ((Button) view.findViewById(R.id.btn_test_sdk_option3)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_test_sdk_option0)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_test_sdk_option2)).setTextColor(Color.BLACK);
    } else if (4 == type) {
      ((Button) view.findViewById(R.id.btn_test_sdk_option0)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_test_sdk_option3)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_test_sdk_option2)).setTextColor(Color.BLACK);
    }
  }

  private void updateCameraSystemButtons(View view, String key) {
    int type = AppKeyValueStore.getIntWithDefault(key, 0);
    // Option 2 is the only camera value that shows the hint, while 0 and 1 hide it. A value
    // outside 0 to 2 changes neither the colors nor the hint.
    if (type == 0) {
      ((Button) view.findViewById(R.id.btn_camera_system_option0)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_camera_system_option2)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_camera_system_option1)).setTextColor(Color.BLACK);
      setHintVisible(view, false);
    } else if (1 == type) {
      ((Button) view.findViewById(R.id.btn_camera_system_option1)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_camera_system_option0)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_camera_system_option2)).setTextColor(Color.BLACK);
      setHintVisible(view, false);
    } else if (2 == type) {
      ((Button) view.findViewById(R.id.btn_camera_system_option2)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_camera_system_option0)).setTextColor(Color.BLACK);
      ((Button) view.findViewById(R.id.btn_camera_system_option1)).setTextColor(Color.BLACK);
      setHintVisible(view, true);
    }
  }

  private void updateVideoSystemButtons(View view, String key) {
    int type = AppKeyValueStore.getIntWithDefault(key, 0);
    // Any nonzero value, not only 1, selects option 1 here.
    if (type == 0) {
      ((Button) view.findViewById(R.id.btn_video_system_option0)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_video_system_option1)).setTextColor(Color.BLACK);
    } else {
      ((Button) view.findViewById(R.id.btn_video_system_option1)).setTextColor(Color.RED);
      ((Button) view.findViewById(R.id.btn_video_system_option0)).setTextColor(Color.BLACK);
    }
  }
}
