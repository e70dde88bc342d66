package cn.obvalia.talk_junior.host;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Does what ARouter's build plugin (arouter-register) does: the plugin fills
 * {@code LogisticsCenter.loadRouterMap()} with one {@code register(className)} call per generated
 * table, so that {@code ARouter.init} takes the tables from there instead of scanning the dex. On
 * a phone the tables are found in the installed dex; here they are the compiled classes of
 * {@code com.alibaba.android.arouter.routes}. The tree holds no {@code ARouter$$Root$$} tables,
 * so the group tables are given to {@code registerRouteRoot} under their group names, which is
 * what a root table does.
 */
@Implements(LogisticsCenter.class)
public class ShadowLogisticsCenter {
    static final String ROUTES = "com.alibaba.android.arouter.routes";
    /** Every route path that ARouter was asked to complete (navigations and service look-ups), in order. */
    public static final List<String> asked = new CopyOnWriteArrayList<>();

    /** Notes the path, then ARouter's own completion (which throws for a route no table holds). */
    @Implementation
    protected static synchronized void completion(Postcard postcard) {
        if (postcard != null && postcard.getPath() != null) {
            asked.add(postcard.getPath());
        }
        org.robolectric.util.reflector.Reflector.reflector(LogisticsCenterReflector.class).completion(postcard);
    }

    @ForType(LogisticsCenter.class)
    interface LogisticsCenterReflector {
        @Static
        @Direct
        void completion(Postcard postcard);
    }

    @Implementation
    protected static void loadRouterMap() {
        ReflectionHelpers.setStaticField(LogisticsCenter.class, "registerByPlugin", false);
        List<String> groups = new ArrayList<>();
        for (String name : tableNames()) {
            if (name.startsWith("ARouter$$Group$$")) {
                groups.add(name);
            } else {
                ReflectionHelpers.callStaticMethod(LogisticsCenter.class, "register",
                        ClassParameter.from(String.class, ROUTES + "." + name));
            }
        }
        IRouteRoot root = new IRouteRoot() {
            @Override
            @SuppressWarnings("unchecked")
            public void loadInto(Map<String, Class<? extends IRouteGroup>> atlas) {
                for (String name : groups) {
                    try {
                        atlas.put(name.substring("ARouter$$Group$$".length()),
                                (Class<? extends IRouteGroup>) Class.forName(ROUTES + "." + name));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
        ReflectionHelpers.callStaticMethod(LogisticsCenter.class, "registerRouteRoot",
                ClassParameter.from(IRouteRoot.class, root));
    }

    /** The compiled tables (top-level classes of the routes package). */
    static List<String> tableNames() {
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> dirs = ClassLoader.getSystemClassLoader().getResources(ROUTES.replace('.', '/'));
            for (URL url : Collections.list(dirs)) {
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                String[] files = new File(url.toURI()).list();
                for (String f : files == null ? new String[0] : files) {
                    if (f.startsWith("ARouter$$") && f.endsWith(".class") && f.indexOf('$', "ARouter$$".length()) >= 0
                            && !f.substring(f.lastIndexOf("$$") + 2).contains("$")) {
                        names.add(f.substring(0, f.length() - ".class".length()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        return names;
    }
}
