/*
 * Holds one process-wide helper that carries an image loader. Callers assemble it with the nested
 * builder, register it through setInstance, and read it back through getInstance, which returns
 * null until something is registered.
 */
package cn.cydevex.util.app;

import com.obvalia.image.imageloader.ImageLoader;

public class AppInstanceHelper {

    private static AppInstanceHelper instance;

    private ImageLoader imageLoader;

    public static AppInstanceHelper getInstance() {
        return instance;
    }

    public static void setInstance(AppInstanceHelper instance) {
        AppInstanceHelper.instance = instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static class Builder {
        /**
         * Each builder owns a single helper, so repeated build calls return the same object, and
         * setter calls made after build still change it.
         */
        private final AppInstanceHelper helper = new AppInstanceHelper();

        public AppInstanceHelper build() {
            return helper;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            helper.imageLoader = imageLoader;
            return this;
        }
    }
}
