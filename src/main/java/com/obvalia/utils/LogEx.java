/*
 * Writes to the Android log under one fixed tag, splitting long text into pieces of 3 × 0x400 =
 * 3072 characters so each piece becomes its own log line. A static flag gates debug and verbose
 * output only; info, warn and error always log. Debug and verbose lines carry a "[Class.method]"
 * prefix naming the caller, found by walking the current stack past this class's own frames, which
 * lets the short aliases at the end resolve to the real caller too.
 */
package com.obvalia.utils;

import android.util.Log;

/**
 * 记录日志.
 * 
 */
public class LogEx {
	/**
	 * 日志开关状态.
	 */
	private static boolean enabled = true;

	/**
	 * 输出调试日志.
	 * 
	 * @param text
	 *            日志内容
	 */
	public static void debug(String text) {
		// Checked first, so a disabled logger does no stack walk.
		if (!enabled) {
			return;
		}

		// Null or empty text logs nothing.
		if (text == null || text.length() == 0) {
			return;
		}

		// getCallerTag skips LogEx frames on the stack to find the calling class and
		// method.
		String prefix = getCallerTag();
		if (text.length() <= 3 * 0x400) {
			Log.d("RendaVelLog", prefix + text);
			return;
		} else {
			// Cuts 3072-character pieces with the prefix repeated on each: a 7000-character text
			// gives lines of 3072, 3072 and 856 characters, while exactly 3072 characters fits in
			// one line.
			while (text.length() > 3 * 0x400) {
				String temp = text.substring(0, 3 * 0x400);
				text = text.substring(3 * 0x400);
				Log.d("RendaVelLog", prefix + temp);
			}

			// 剩余部分
			Log.d("RendaVelLog", prefix + text);
		}
	}

	/**
	 * 打错误日志.
	 * 
	 * @param text
	 *            日志文本
	 */
	public static void error(String text) {
		if (text == null || text.length() == 0) {
			return;
		}

		// Error, info and warn carry no caller prefix.
		String prefix = "";
		if (text.length() <= 3 * 0x400) {
			Log.e("RendaVelLog", prefix + text);
			return;
		} else {
			while (text.length() > 3 * 0x400) {
				String temp = text.substring(0, 3 * 0x400);
				text = text.substring(3 * 0x400);
				Log.e("RendaVelLog", prefix + temp);
			}

			// 剩余部分
			Log.e("RendaVelLog", prefix + text);
		}
	}

	/**
	 * 获取调用日志类的代码.
	 * 
	 * @return 类名称及方法
	 */
	private static String getCallerTag() {
		// From index 2 onward, LogEx frames are skipped, so wrappers such as d and log still
		// resolve to the real caller.
		StackTraceElement[] elements = new Exception().getStackTrace();
		// Three or more frames are needed for a caller frame to exist.
		if (elements.length <= 2) {
			return "";
		}

		// [0]当前函数[1]日志函数[2]调用日志函数的外部函数
		int index = 2;
		// The scan stops at the last frame, so if every frame from index 2 belongs to this class
		// the last one is used and the index never runs past the array.
		while (index < elements.length - 1 && elements[index].getClassName().equals(LogEx.class.getName())) {
			index++;
		}
		StackTraceElement element = elements[index];

		String text = element.getClassName();
		// Keeps only the part after the last dot, so "com.example.Foo" becomes "Foo"; a name
		// without a dot is used whole, and nested classes keep their "$" suffix.
		int p = text.lastIndexOf('.');
		String cls = text;
		if (p > 0) {
			cls = text.substring(p + 1);
		}

		String method = element.getMethodName();

		// A call from Foo.bar gives "[Foo.bar]", placed directly before the text with no space.
		return "[" + cls + "." + method + "]";
	}

	/**
	 * 打信息日志.
	 * 
	 * @param text
	 *            日志文本
	 */
	public static void info(String text) {
		if (text == null || text.length() == 0) {
			return;
		}

		String prefix = "";

		if (text.length() <= 3 * 0x400) {
			Log.i("RendaVelLog", prefix + text);
			return;
		} else {
			while (text.length() > 3 * 0x400) {
				String temp = text.substring(0, 3 * 0x400);
				text = text.substring(3 * 0x400);
				Log.i("RendaVelLog", prefix + temp);
			}

			// 剩余部分
			Log.i("RendaVelLog", prefix + text);
		}
	}

	/**
	 * 设置日志开关状态.
	 * 
	 * @param enable
	 *            是否开启
	 */
	public static void setEnabled(boolean enable) {
		// Turning it off silences debug, verbose and the d and log aliases; the other levels keep
		// logging.
		enabled = enable;
	}

	/**
	 * 输出详细日志.
	 * 
	 * @param text
	 *            日志内容
	 */
	public static void verbose(String text) {
		if (!enabled) {
			return;
		}

		if (text == null || text.length() == 0) {
			return;
		}

		String prefix = getCallerTag();
		if (text.length() <= 3 * 0x400) {
			Log.v("RendaVelLog", prefix + text);
			return;
		} else {
			while (text.length() > 3 * 0x400) {
				String temp = text.substring(0, 3 * 0x400);
				text = text.substring(3 * 0x400);
				Log.v("RendaVelLog", prefix + temp);
			}

			// 剩余部分
			Log.v("RendaVelLog", prefix + text);
		}
	}

	/**
	 * 打警告日志.
	 * 
	 * @param text
	 *            日志文本
	 */
	public static void warn(String text) {
		if (text == null || text.length() == 0) {
			return;
		}

		String prefix = "";

		if (text.length() <= 3 * 0x400) {
			Log.w("RendaVelLog", prefix + text);
			return;
		} else {
			while (text.length() > 3 * 0x400) {
				String temp = text.substring(0, 3 * 0x400);
				text = text.substring(3 * 0x400);
				Log.w("RendaVelLog", prefix + temp);
			}

			// 剩余部分
			Log.w("RendaVelLog", prefix + text);
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * d and log add a LogEx frame between the caller and debug, which the caller-tag scan skips.
	 */
	public static void d(String text) {
		debug(text);
	}

	public static void log(String text) {
		debug(text);
	}

	public static void i(String text) {
		info(text);
	}

	public static void w(String text) {
		warn(text);
	}

	public static void e(String text) {
		error(text);
	}
}
