/*
 * Front light setting chosen by name from shared preferences, with OFF as the default when nothing
 * is stored.
 */
package com.rendavel.classroom.zxing.camera;

import android.content.SharedPreferences;

public enum FrontLightMode {

	ON,
	AUTO,
	OFF;

	private static FrontLightMode fromString(String modeString) {
		if (modeString == null) {
			return OFF;
		}

		// A stored string matching no constant makes valueOf throw IllegalArgumentException.
		return valueOf(modeString);
	}

	public static FrontLightMode fromPreferences(SharedPreferences sharedPref) {
		return fromString(sharedPref.getString(
				"preferences_front_light_mode", FrontLightMode.OFF.toString()));
	}
}
