/*
 * Loads yuvbitmap-lib when the class initialises and exposes its yuv420p2rgba routine.
 */
package com.rendavel.classroom.utils;

public class NativeLibrary {

  static {
    System.loadLibrary("yuvbitmap-lib");
  }

  public static native void yuv420p2rgba(byte[] source, int width, int height, byte[] args);
}
