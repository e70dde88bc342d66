package cn.obvalia.talk_junior.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonParser;
import com.obvalia.junior_login.R;
import com.obvalia.junior_login.ui.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

import standin.apiserver.SignInApi;

/**
 * The start driver (README, "Start"): does what Android does when the user taps the app's icon,
 * under Robolectric. It keeps a device (the app's data folder) between starts, points the app's
 * server at the stand-in API server that the start command runs, creates the app's real
 * Application, launches the launcher activity, lets the screens go on, and
 * prints which screen it reached, with a picture of it.
 * System properties: start.server (127.0.0.1:port), start.truststore, start.device (the kept
 * data folder), start.privacy (agree or decline: what the user taps if the privacy dialog
 * shows), start.signin (area:phone:password: the user signs in with the app's password login
 * before the app's launcher activity is started, as after an earlier start), start.codesignin
 * (area:phone[:code]) or start.passwordsignin (area:phone:password): the user signs in on the
 * login screen that the start reached (start.serverstate: the stand-in's state file, where the
 * code it sent is read), start.picture (the
 * PNG), start.seconds (how long the app runs, default 8), start.push (true: a message waits at the
 * push server, and the app runs on until it shows as a notification), start.tap (true: the user
 * then taps the app's notification; a web page that opens is fetched, and the bridge calls its
 * script makes are handed to the app's JavaScript interfaces on the web view).
 * start.taps (STEP;STEP;...): then the user goes on, step by step: TEXT taps what shows TEXT on the
 * screen on top (a popup window over it included; the windows are drawn first, and a scrolling
 * view or list is scrolled until it shows), type:TEXT types into the focused text field (else the
 * first one), replacing its text, back presses back; after each the app runs (its frames come as
 * the clock runs), and the screen reached is printed. start.tapsfile: then the steps appended to
 * that file while the app runs, one a line (see {@link #steps}); after each, the picture is saved and
 * a dialog's texts printed. A step at which the app stops (an exception) ends the steps, printing
 * the routes it asked for, the activity it started and the exception.
 * start.qualifiers: the device's screen as Robolectric qualifiers (a pad: "xlarge-land").
 * Not a test: surefire runs it only when named (-Dtest=StartDriver).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
// Android's own graphics draw the screen's picture (ScreenPicture)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
// The app's Application (cn.obvalia.talk_junior.Application, which hands on to ApplicationLike) is
// named here rather than in the manifest, so that the other parts' Robolectric tests keep their
// plain Application.
@Config(application = cn.obvalia.talk_junior.Application.class,
        shadows = ShadowLogisticsCenter.class, instrumentedPackages = "com.alibaba.android.arouter.core")
public class StartDriver {

    @Test
    public void start() throws Exception {
        File device = new File(System.getProperty("start.device", "target/start/device"));
        File picture = new File(System.getProperty("start.picture", "target/start/screen.png"));
        String privacy = System.getProperty("start.privacy", "");
        long millis = Long.parseLong(System.getProperty("start.seconds", "8")) * 1000;

        StartHost.restoreDevice(device);
        StartHost.createBoundServices();
        StartHost.pointServerAt(System.getProperty("start.server"),
                new File(System.getProperty("start.truststore")), System.getProperty("start.truststore.password", "standin"));

        // the device's screen (start.qualifiers, e.g. a pad's "xlarge-land"), before the app is created
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // Android creates the Application named in the manifest, then resolves the launcher.
        RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(StartHost.PACKAGE);
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String launcherName = launchers.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcherName);
            launcher = cls;
        } catch (ClassNotFoundException e) {
            System.out.println("start: the launcher activity " + launcherName + " is not in this build (see includes/start.txt)");
            throw e;
        }

        StartHost host = new StartHost();
        String signin = System.getProperty("start.signin", "");
        if (!signin.isEmpty()) {
            String[] a = signin.split(":", 3);
            System.out.println("start: the user signs in as " + a[1] + ": " + host.signIn(a[0], a[1], a[2], millis));
        }
        // Robolectric's MediaPlayer plays no file: as the device's player, each source the app plays
        // (a page's background music, a sound) plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Android's provider (Conscrypt) gives the RSA cipher, as on a phone
        Security.insertProviderAt(StartHost.ANDROID_RSA, 1);
        host.launch(launcher);
        host.run(millis);
        report(host, "start");

        Dialog dialog = StartHost.showingDialog();
        if (dialog != null && !privacy.isEmpty()) {
            View button = dialog.findViewById(StartHost.privacyButton(privacy));
            System.out.println("start: the user taps " + privacy);
            button.performClick();
            host.run(millis);
            report(host, "after " + privacy);
        }

        String codeSignIn = System.getProperty("start.codesignin", "");
        String passwordSignIn = System.getProperty("start.passwordsignin", "");
        if (!codeSignIn.isEmpty() || !passwordSignIn.isEmpty()) {
            signInOnScreen(host, codeSignIn.isEmpty() ? passwordSignIn : codeSignIn, !codeSignIn.isEmpty(), millis);
        }

        if (Boolean.getBoolean("start.push")) {
            // A message waits at the push server: the app runs on (the push client's connection
            // and retries keep real time) until its notification shows, or the message opens a
            // screen, for a minute at most.
            long end = System.currentTimeMillis() + 60000;
            String before = host.screen();
            while (StartHost.notifications().isEmpty() && host.screen().equals(before)
                    && System.currentTimeMillis() < end) {
                host.run(500);
            }
        }

        if (Boolean.getBoolean("start.tap") && !StartHost.notifications().isEmpty()) {
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            System.out.println("start: the user taps the app's notification");
            shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
            host.run(millis);
        }

        String taps = System.getProperty("start.taps", "");
        String tapsFile = System.getProperty("start.tapsfile", "");
        if (!taps.isEmpty() || !tapsFile.isEmpty()) {
            // Frames come as the clock runs from here on. Robolectric's default choreographer runs a
            // frame at once whenever one is asked for, so a screen that asks for every frame (a
            // Compose popup, the star menu's, checks its place on the screen each frame) would keep
            // the main looper from ever going idle, and the run would never end.
            ShadowChoreographer.setPaused(true);
            ScreenUser user = new ScreenUser(host);
            for (String step : steps(taps, tapsFile.isEmpty() ? null : new File(tapsFile), host)) {
                int before = ShadowToast.shownToastCount();
                int asked = ShadowLogisticsCenter.asked.size();
                int started = host.started().size();
                boolean typing = step.startsWith("type:");
                String did = typing ? "type " + step.substring(5) : step.equals("back") ? "back" : "tap " + step;
                try {
                    if (step.equals("back")) {
                        user.back();
                    } else if (!(typing ? user.typeShown(step.substring(5)) : user.tapShown(step))) {
                        System.out.println("start: " + did + (typing ? ": no text field on the screen" : ": nothing on the screen shows it"));
                        continue;
                    }
                    host.run(millis);
                    allowPermissions(host, millis);
                } catch (RuntimeException e) {
                    // the app stops, as on a phone: what the step asked for, and what failed
                    e.printStackTrace();
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    List<String> starts = host.started().subList(started, host.started().size());
                    System.out.println("start: " + did + " -> the app asks for " + new java.util.LinkedHashSet<>(ShadowLogisticsCenter.asked.subList(asked, ShadowLogisticsCenter.asked.size()))
                            + (starts.isEmpty() ? "" : ", starts " + starts.get(starts.size() - 1)) + " and stops: " + e
                            + (cause == e ? "" : " (cause: " + cause + ")"));
                    break;
                }
                Activity top = host.topActivity();
                Fragment fragment = top instanceof FragmentActivity ? topFragment(((FragmentActivity) top).getSupportFragmentManager()) : null;
                System.out.println("start: " + did + " -> " + host.screen() + (fragment == null ? "" : " (fragment " + fragment.getClass().getName() + ")"));
                toast(user, before);
                if (!tapsFile.isEmpty() && top != null) {
                    // the user reads the screen before the next step: its picture, and the dialog's texts
                    Dialog shown = StartHost.showingDialog();
                    ScreenPicture.save(top, shown, picture);
                    System.out.println("start: picture " + picture + (shown == null ? ""
                            : "; the dialog shows " + StartHost.shownTexts(shown.getWindow().getDecorView())));
                }
            }
        }

        String screen = host.screen();
        Activity top = host.topActivity();
        if (top != null) {
            ScreenPicture.save(top, StartHost.showingDialog(), picture);
        }
        Files.write(new File(picture.getParentFile(), "screen.txt").toPath(),
                (screen + "\n").getBytes(StandardCharsets.UTF_8));
        for (String notification : StartHost.notifications()) {
            System.out.println("start: the app's notification: " + notification);
        }
        WebView web = top == null ? null : webView(top.getWindow().getDecorView());
        if (web != null && shadowOf(web).getLastLoadedUrl() != null) {
            // Robolectric's WebView fetches nothing: the driver fetches the page as the web view would
            String url = shadowOf(web).getLastLoadedUrl();
            String[] page = fetch(url);
            System.out.println("start: the web view loads " + url + ": " + page[0]);
            if (page[1] != null) {
                runBridgeCalls(host, web, page[1]);
            }
        }
        System.out.println("start: routes the app asked for: " + ShadowLogisticsCenter.asked);
        System.out.println("start: reached " + screen + (top != null ? "; picture " + picture : ""));
        if (!StartHost.refusedCalls.isEmpty()) {
            System.out.println("start: refused calls to other hosts: " + StartHost.refusedCalls);
        }
        StartHost.keepDevice(device);
    }

    /**
     * The user signs in on the login screen that the start reached, as a new user does: picks the
     * area code in the country picker, types the phone, then either taps send-code and types the
     * code (the given one, else the one the stand-in server handed out, as read from the SMS) or
     * switches to the password and types it, taps sign in, and agrees in the agreement dialog.
     * {@code account} is AREA:PHONE[:CODE] or AREA:PHONE:PASSWORD.
     */
    private static void signInOnScreen(StartHost host, String account, boolean byCode, long millis) throws Exception {
        String[] a = account.split(":", 3);
        Activity login = host.topActivity();
        if (!(login instanceof PhoneLoginActivity)) {
            System.out.println("start: no sign-in, the login screen does not show (" + host.screen() + ")");
            return;
        }
        ScreenUser user = new ScreenUser(host);
        int before = ShadowToast.shownToastCount();
        if (!byCode) {
            user.click(login, login.getString(R.string.password_login));
            host.run(500);
        }
        System.out.println("start: the user taps the area code and picks +" + a[0] + " in the country picker");
        user.chooseArea(login, a[0]);
        user.type(login, 0, a[1]);
        String secret = a.length > 2 ? a[2] : null;
        if (byCode) {
            System.out.println("start: the user taps send-code for +" + a[0] + " " + a[1]);
            user.click(login, login.getString(R.string.stringResH));
            host.run(3000);
            before = toast(user, before);
            if (secret == null) {
                File state = new File(System.getProperty("start.serverstate", "target/start/server/state.json"));
                secret = SignInApi.codeFor(JsonParser.parseString(
                        new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)).getAsJsonObject(), a[0] + ":" + a[1]);
                if (secret == null) {
                    System.out.println("start: no code was handed out; the screen stays: " + host.screen());
                    return;
                }
                System.out.println("start: the code the stand-in server sent: " + secret);
            }
        }
        user.type(login, 1, secret);
        System.out.println("start: the user taps sign in");
        user.click(login, login.getString(byCode ? R.string.login : R.string.login_button));
        if (user.dialogShows()) {
            System.out.println("start: the user agrees in the agreement dialog");
            user.clickInDialog(R.id.idResE);
        }
        host.run(millis);
        toast(user, before);
        report(host, "after the sign-in");
    }

    /**
     * Android's permission dialog: when the top screen has asked for permissions that it was not
     * answered yet, the user allows them (printed), and the screen gets the answer.
     */
    private static void allowPermissions(StartHost host, long millis) {
        Activity top = host.topActivity();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("start: the user allows " + String.join(", ", request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        host.run(millis);
    }

    /**
     * The steps: those of start.taps, then (start.tapsfile) the lines appended to the file while the
     * app runs, one step a line, as the user writes them after seeing the screen, until a line "end"
     * or no new line for {@link #QUIET_MILLIS}.
     */
    private static Iterable<String> steps(String taps, File file, StartHost host) {
        List<String> given = taps.isEmpty() ? List.of() : List.of(taps.split(";"));
        return () -> new java.util.Iterator<String>() {
            private int at;
            private int read;
            private String next;

            @Override
            public boolean hasNext() {
                if (next == null && at < given.size()) {
                    next = given.get(at++);
                }
                long quiet = System.currentTimeMillis() + QUIET_MILLIS;
                while (next == null && file != null && System.currentTimeMillis() < quiet) {
                    try {
                        String[] lines = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", -1) : new String[0];
                        // a line counts once it ends (the last part is the line being written)
                        if (read < lines.length - 1) {
                            String line = lines[read++].trim();
                            if (line.equals("end")) {
                                return false;
                            }
                            next = line.isEmpty() ? null : line;
                            continue;
                        }
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                    // the app goes on while the user reads the screen, about as fast as the clock
                    long t = System.currentTimeMillis();
                    host.run(200);
                    try {
                        Thread.sleep(Math.max(0, 200 - (System.currentTimeMillis() - t)));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
                return next != null;
            }

            @Override
            public String next() {
                String step = next;
                next = null;
                return step;
            }
        };
    }

    /** How long the start waits for a new line of start.tapsfile before it ends. */
    private static final long QUIET_MILLIS = 300000;

    /** The last permission request the user answered (the screen keeps its last request). */
    private static ShadowActivity.PermissionsRequest answered;

    /** Prints the last toast if one has shown since {@code before} toasts; returns the toasts shown. */
    private static int toast(ScreenUser user, int before) {
        if (ShadowToast.shownToastCount() > before) {
            System.out.println("start: the toast shown: " + user.lastToast());
        }
        return ShadowToast.shownToastCount();
    }

    /**
     * The fragment on top: of those with a view that are resumed and not hidden (a pager's page that
     * is not the current one is neither resumed nor has its menu showing), the last, or the
     * fragment on top inside it.
     */
    private static Fragment topFragment(FragmentManager manager) {
        Fragment top = null;
        for (Fragment f : manager.getFragments()) {
            if (f.isResumed() && f.isMenuVisible() && !f.isHidden() && f.getView() != null) {
                Fragment child = topFragment(f.getChildFragmentManager());
                top = child != null ? child : f;
            }
        }
        return top;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The page's HTTP status (or "a file on the device" for a page that the app keeps, such as an
     * offline package's) and title, or why it could not be fetched; and the page (or null).
     */
    private static String[] fetch(String url) {
        try {
            URLConnection c = new URL(url).openConnection();
            int status = c instanceof HttpURLConnection ? ((HttpURLConnection) c).getResponseCode() : 200;
            if (status != 200) {
                return new String[]{"HTTP " + status, null};
            }
            try (InputStream in = c.getInputStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
                return new String[]{(c instanceof HttpURLConnection ? "HTTP 200" : "a file on the device")
                        + (m.find() ? ", title \"" + m.group(1) + "\"" : ""), html};
            }
        } catch (Exception e) {
            return new String[]{"not fetched (" + e + ")", null};
        }
    }

    /**
     * Robolectric's WebView runs no page script. As the browser engine would, the driver hands each
     * call that the page's script makes on a JavaScript interface ({@code name.method('text')}) to
     * the object that the app's code added to the web view under that name (a method marked
     * {@code @JavascriptInterface}), lets the app run, and prints the script that the app ran back
     * in the page (its answer), or that none came.
     */
    private static void runBridgeCalls(StartHost host, WebView web, String html) throws Exception {
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\('([^']*)'\\)").matcher(html);
        while (m.find()) {
            Object target = shadowOf(web).getJavascriptInterface(m.group(1));
            Method method = null;
            try {
                method = target == null ? null : target.getClass().getMethod(m.group(2), String.class);
            } catch (NoSuchMethodException e) {
                // not a method the page can reach
            }
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            String before = shadowOf(web).getLastEvaluatedJavascript();
            System.out.println("start: the page calls " + m.group(1) + "." + m.group(2) + "('" + m.group(3) + "')");
            method.invoke(target, m.group(3));
            host.run(500);
            String answer = shadowOf(web).getLastEvaluatedJavascript();
            System.out.println("start: the app answers in the page: "
                    + (answer == null || answer.equals(before) ? "nothing" : answer));
        }
    }

    private static void report(StartHost host, String when) {
        System.out.println("start: " + when + ": " + host.screen());
    }
}
