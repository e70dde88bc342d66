/*
 * Resolves colours, dimensions, drawables and string resource ids through a Context. Every public
 * lookup that takes a context returns a neutral value, 0 or null, when the context is null instead
 * of failing. getDrawableUri only formats an id into a string and never touches resources.
 */
package cn.cydevex;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourcesUtils {

  public static int getColor(Context context, int resourceId) {
    if (context == null) {
      return 0;
    }
    // The null theme resolves the colour without theme attributes. This two-argument Resources
    // overload exists from API level 23 onward.
    return context.getResources().getColor(resourceId, null);
  }

  public static float getDimension(Context context, int resourceId) {
    if (context == null) {
      return 0f;
    }
    // The value is already scaled to pixels for the current display metrics and is returned as an
    // unrounded float.
    return context.getResources().getDimension(resourceId);
  }

  /**
   * The colour through ContextCompat, so it also resolves on older platforms; 0 without a context.
   */
  public static int getColor2(Context context, int resourceId) {
    if (context == null) {
      return 0;
    }
    return ContextCompat.getColor(context, resourceId);
  }

  /**
   * Same as getDimension: the dimension in pixels, 0 without a context.
   */
  public static float getDimension2(Context context, int resourceId) {
    return getDimension(context, resourceId);
  }

  public static Drawable getDrawable(Context context, int resourceId) {
    if (context == null) {
      return null;
    }
    try {
      return ContextCompat.getDrawable(context, resourceId);
    } catch (Throwable throwable) {
      return null;
    }
  }

  public static String getDrawableUri(int resourceId) {
    return "drawable://" + resourceId;
  }

  private static int getResourceId(Context context, String resourceName, String resourceType) {
    if (context == null || resourceName == null || resourceType == null) {
      return 0;
    }
    try {
      // getIdentifier returns 0 when no resource of that name and type exists in the app's own
      // package. Callers therefore see the same 0 as for null input or an exception.
      return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * 通过字符串查找
   * @param context
   * @param name: string name
   * @return  : resource id
   */
  public static int getStringResId(Context context, String name) {
    return getResourceId(context, name, "string");
  }


}
