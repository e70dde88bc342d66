package cn.obvalia.talk_junior.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.junior_login.data.LoginDataStoreImpl;
import com.rendavel.main.junior.JuniorSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Provider;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The host's part of a start under Robolectric, for the start driver and the start tests: the
 * device settings that point the app's server at the stand-in on this machine, the device state
 * kept between starts, and the activity manager's part (an activity that the app starts is
 * created and resumed, one that finishes is destroyed).
 * Run it with {@code @LazyApplication(LazyLoad.ON)}, so that the settings are in place before
 * Android creates the app's Application.
 */
public final class StartHost {
    public static final String PACKAGE = "cn.obvalia.talk_junior";
    /** Calls to any host but this machine are refused, and listed here. */
    public static final List<String> refusedCalls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Conscrypt's RSA cipher alone, as Android's provider gives it: the Alipay SDK encrypts in steps
     * of the cipher's block size, which the JVM's own RSA cipher gives as 0, and then never ends.
     */
    public static final Provider ANDROID_RSA = new Provider("AndroidRsaCipher", "1.0", "Conscrypt's RSA cipher") {
        {
            put("Cipher.RSA/ECB/PKCS1Padding", "org.conscrypt.OpenSSLCipherRSA$PKCS1");
        }
    };

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final List<String> started = new ArrayList<>();
    /** An activity started for a result: the one that started it, and the request code. */
    private final Map<ActivityController<? extends Activity>, Caller> resultTo = new HashMap<>();

    private record Caller(ActivityController<? extends Activity> activity, int requestCode) {
    }
    /** The activity whose window has the input focus (the window manager's part), or null. */
    private ActivityController<? extends Activity> focused;

    /** The app's data folder, which Robolectric makes before the app is created. */
    public static File dataDir() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir").toFile();
    }

    /**
     * Points the app's API server at {@code host} ("127.0.0.1:port") with the settings that the
     * app reads: the server environment (2, whose hosts all come from the dispatch list) and the
     * cached dispatch list. They go into the app's "common" preferences, which the app's
     * key-value store takes in when it first opens. Makes the JVM, as Android does, trust the
     * stand-in's certificate (trust store) and check host names against certificates. Calls to
     * hosts other than this machine's names are refused.
     */
    public static void pointServerAt(String host, File trustStore, String trustStorePassword) throws IOException {
        File prefs = new File(dataDir(), "shared_prefs/common.xml");
        prefs.getParentFile().mkdirs();
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <int name=\"key_current_env\" value=\"2\" />\n"
                + "    <string name=\"scheduler\">[&quot;" + host + "&quot;]</string>\n"
                + "</map>\n";
        if (!prefs.exists()) {
            Files.write(prefs.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        List<String> local = localNames();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String h = uri.getHost();
                if (h != null && local.contains(h.toLowerCase(java.util.Locale.ROOT))) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                refusedCalls.add(String.valueOf(uri));
                // a proxy that is not there: the call fails as it would off-line
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /**
     * The names of this machine: 127.0.0.1, localhost, and the names that the JVM's hosts file
     * (jdk.net.hosts.file, a setting of the start) points at 127.0.0.1.
     */
    private static List<String> localNames() throws IOException {
        List<String> names = new ArrayList<>(List.of("127.0.0.1", "localhost"));
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null && new File(hosts).isFile()) {
            for (String line : Files.readAllLines(Path.of(hosts))) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                if (words.length > 1 && words[0].equals("127.0.0.1")) {
                    for (int i = 1; i < words.length; i++) {
                        names.add(words[i].toLowerCase(java.util.Locale.ROOT));
                    }
                }
            }
        }
        return names;
    }

    /**
     * As Android does when the app binds one of its own services (the push client binds
     * cn.weldalor.push.service.PushService): the service named in the manifest is created, its
     * onBind answers, and the binder goes to the app's connection. Robolectric does this when
     * robolectric.bindRealServices is set; call before the app is created.
     */
    public static void createBoundServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The notifications the app has posted and that still show: title and text of each. */
    public static List<String> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return shown;
    }

    /** Copies a kept device state (a former data folder) in, before the app is created. */
    public static void restoreDevice(File kept) throws IOException {
        if (kept != null && kept.isDirectory()) {
            copyTree(kept.toPath(), dataDir().toPath());
        }
    }

    /** Keeps the app's data folder for the next start. */
    public static void keepDevice(File kept) throws IOException {
        if (kept == null) {
            return;
        }
        deleteTree(kept.toPath());
        copyTree(dataDir().toPath(), kept.toPath());
    }

    /** Creates the Application (as Android does, from the manifest) and launches the launcher activity. */
    public Activity launch(Class<? extends Activity> launcher) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, launcher));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, intent).setup();
        running.add(c);
        return c.get();
    }

    /**
     * Lets the app run for {@code millis} of its clock, answering its requests the way the
     * activity manager does: started activities are created and resumed on top, finished ones
     * go away. Background work (network answers) gets real time to arrive.
     */
    @SuppressWarnings("unchecked")
    public void run(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName cn = next.getComponent();
                if (cn == null) {
                    continue;
                }
                started.add(cn.getClassName());
                System.out.println("start host: the app starts " + cn.getClassName());
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
                    ActivityController<? extends Activity> top = top();
                    if (top != null && !top.get().isFinishing()) {
                        top.pause();
                    }
                    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
                    if (top != null && !top.get().isFinishing()) {
                        top.stop();
                    }
                    ShadowActivity.IntentForResult forResult =
                            top == null ? null : shadowOf(top.get()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent == next) {
                        shadowOf(top.get()).getNextStartedActivityForResult();
                        if (forResult.requestCode >= 0) {
                            resultTo.put(c, new Caller(top, forResult.requestCode));
                        }
                    }
                    running.add(c);
                } catch (ClassNotFoundException e) {
                    System.out.println("start host: no activity class " + cn.getClassName());
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == top();
                    c.pause().stop().destroy();
                    running.remove(c);
                    // as Android does: an activity started for a result hands its result to the one
                    // that started it
                    Caller to = resultTo.remove(c);
                    if (to != null && running.contains(to.activity())) {
                        shadowOf(to.activity().get()).callOnActivityResult(to.requestCode(),
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    ActivityController<? extends Activity> top = top();
                    if (wasTop && top != null) {
                        top.restart().resume();
                    }
                }
            }
            focusTopWindow();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The window manager's part: the top activity's window has the focus while no dialog shows
     * over it; it gets it when it comes on top or a dialog over it closes, and loses it to a
     * dialog or to the activity that comes on top of it.
     */
    private void focusTopWindow() {
        ActivityController<? extends Activity> top = top();
        ActivityController<? extends Activity> next =
                top != null && !top.get().isFinishing() && showingDialog() == null ? top : null;
        // a window takes the focus once its first frame has attached it (with a paused choreographer
        // that frame comes as the clock runs, after the activity's setup)
        if (next != null && !next.get().getWindow().getDecorView().isAttachedToWindow()) {
            return;
        }
        if (next == focused) {
            return;
        }
        if (focused != null && running.contains(focused)) {
            focused.windowFocusChanged(false);
        }
        focused = next;
        if (next != null) {
            next.windowFocusChanged(true);
        }
    }

    /**
     * Signs in with the app's own password login (what the login screen calls for a typed
     * password: LoginDataStoreImpl.loginWithPhone, not a saved one) and lets the app run until the
     * answer has come; true when the app holds a signed-in account then.
     */
    public boolean signIn(String area, String phone, String password, long millis) {
        boolean[] result = new boolean[2];
        new LoginDataStoreImpl().loginWithPhone(area, phone, password, false, (success, code, message, data) -> {
            result[0] = true;
            result[1] = success;
        });
        for (long t = 0; t < millis && !result[0]; t += 50) {
            run(50);
        }
        return result[1] && !AccountHelper.instance.getAccount().isGuest();
    }

    /**
     * The start up to the guest's login screen: the splash, then the privacy dialog agreed. A consent
     * given by an earlier start in the same JVM is kept, and then no dialog shows.
     */
    public void startAgreed() {
        launch(JuniorSplashActivity.class);
        run(2000);
        for (int i = 0; i < 12 && showingDialog() == null; i++) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            run(250);
        }
        Dialog consent = showingDialog();
        if (consent != null) {
            consent.findViewById(privacyButton("agree")).performClick();
        }
        run(3000);
    }

    /** The start, then the stand-in's junior account signed in with its password; true when signed in. */
    public boolean startSignedIn() {
        startAgreed();
        return signIn("86", "13800000001", "junior123", 5000);
    }

    /**
     * Lets the app run until a screen of {@code type} is on top (ARouter starts screens from its own
     * thread), at most {@code millis}; fails with the screen on top when none comes.
     */
    public <T extends Activity> T waitFor(Class<T> type, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (!type.isInstance(topActivity()) && System.currentTimeMillis() < deadline) {
            run(100);
        }
        if (!type.isInstance(topActivity())) {
            throw new AssertionError(type.getName() + " not on top; on top: " + topActivity());
        }
        return type.cast(topActivity());
    }

    /** Lets the app run until {@code done} holds, at most {@code millis} of real time. */
    public void waitUntil(long millis, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            run(100);
        }
    }

    /** The next screen the app asks to start (ARouter starts it from its own thread), within 5 s. */
    public static Intent startedScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (started == null) {
            throw new AssertionError("no screen started; asked: " + ShadowLogisticsCenter.asked);
        }
        return started;
    }

    /** The activity classes that the app has asked to start, in order. */
    public List<String> started() {
        return started;
    }

    /** The activity on top, or null when none is left (the app's task has ended). */
    public Activity topActivity() {
        ActivityController<? extends Activity> c = top();
        return c == null ? null : c.get();
    }

    private ActivityController<? extends Activity> top() {
        return running.isEmpty() ? null : running.get(running.size() - 1);
    }

    /** The dialog showing over the top activity, or null. */
    public static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the shown, non-empty text views under {@code view}, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The privacy dialog's button for "agree" or (anything else) "later", by the ids that
     * UserPrivacyOperation wires them to (h1 and f1).
     */
    public static int privacyButton(String answer) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("agree".equals(answer) ? "h1" : "f1", "id", PACKAGE);
    }

    /** What the user sees: the showing dialog, else the top activity's class, else "nothing". */
    public String screen() {
        Dialog d = showingDialog();
        if (d != null) {
            return "dialog " + describe(d) + " over " + topActivity().getClass().getName();
        }
        Activity a = topActivity();
        return a == null ? "nothing (the app's task ended)" : "activity " + a.getClass().getName();
    }

    private static String describe(Dialog d) {
        View v = d.getWindow() == null ? null : d.getWindow().getDecorView();
        return d.getClass().getName() + (v == null ? "" : "");
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(p)) {
            walk.sorted(Collections.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
