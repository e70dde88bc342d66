package cn.cydevex.offlinepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obvalia.log.TKLog;
import com.rendavel.classroom.base.helper.OfflinePackageHelper;
import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.network.HttpEngine;
import com.obvalia.utils.ContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * getProject for a package the device does not hold: the package list comes from the app's
 * server, the zip is downloaded, its checksum checked, and only a matching one is unpacked.
 * The server runs on 127.0.0.1 inside the test.
 */
@RunWith(RobolectricTestRunner.class)
// The package reports to analytics; the umeng AAR's MobclickAgent has no stack map frames and fails
// the JVM's verifier unless Robolectric rewrites (instruments) it.
@Config(instrumentedPackages = "com.umeng.analytics")
public class OfflinePkgManagerTest {

    private static final String PAGE = "<html>lesson</html>";

    private MockWebServer server;
    private Context context;
    private byte[] zip;

    /** What the listener heard: the directory on success, or the failure code. */
    private String readyDir;
    private Integer failedCode;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(context);
        zip = packageZip();
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        HttpEngine.getInstance(context).setBaseUrl(server.url("/").toString());
        // the app starts its log the same way before anything reports
        TKLog.init(context, server.url("/").toString(),
                new AppConfig(0, 0, 0, 0, "test", context.getCacheDir().getPath()),
                new DeviceConfig("", "", "", "", ""));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A package: the page and the appinfo.json that lists it with its md5 and size. */
    private static byte[] packageZip() throws Exception {
        byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
        JSONObject resource = new JSONObject()
                .put("name", "index.html").put("md5", md5(page)).put("size", page.length);
        JSONObject appInfo = new JSONObject().put("resources", new JSONArray().put(resource));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("appinfo.json"));
            out.write(appInfo.toString().getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(page);
        }
        return bytes.toByteArray();
    }

    /** The list answer names version 3 of the project, with a blocking upgrade (type 2). */
    private void serve(String project, String fullMd5) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().startsWith("/base/app/h5/package/list")) {
                        JSONObject item = new JSONObject().put("projectid", "p-" + project)
                                .put("name", project).put("latestversion", 3).put("upgradetype", 2)
                                .put("fullurl", server.url("/pkg/" + project + "_3.zip").toString())
                                .put("fullmd5", fullMd5);
                        JSONObject info = new JSONObject().put("projectid", "p-" + project)
                                .put("name", project).put("root", "/").put("downloadpolicy", 1)
                                .put("downgradepolicy", "");
                        JSONObject data = new JSONObject()
                                .put("ent", new JSONObject().put("items", new JSONArray().put(item)))
                                .put("ext", new JSONObject().put("projectinfos", new JSONArray().put(info)));
                        return new MockResponse().setBody(new JSONObject().put("ret", 1).put("data", data).toString());
                    }
                    if (request.getPath().startsWith("/pkg/")) {
                        return new MockResponse().setBody(new Buffer().write(zip));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    private void getProject(String project) throws Exception {
        OfflinePkgManager.init(false, "");
        OfflinePkgManager.getProject("palfishoffline://" + project + "/index.html", "", new OPListener() {
            @Override public void onProgress(String projId, int progress, int total) {}
            @Override public void onDownloadSuccess(String projId, String path) { readyDir = path; }
            @Override public void onDownloadFailed(String projId, int errCode) { failedCode = errCode; }
            @Override public void onUnzipSuccess(String projId, String localPath) {}
            @Override public void onUnzipFailed(String projId, int errCode) { failedCode = errCode; }
        });
        // the list request, the download and the unpacking run on other threads and answer on the
        // main thread
        for (int i = 0; i < 400 && readyDir == null && failedCode == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void packageWithWrongChecksumIsRefused() throws Exception {
        serve("course", md5("something else".getBytes(StandardCharsets.UTF_8)));

        getProject("course");

        // a refused checksum leaves the package's status at 0 (a failed download would say -11)
        assertEquals(Integer.valueOf(0), failedCode);
        assertNull(readyDir);
        assertFalse(new File(context.getFilesDir(), "ops/course/3").exists());
    }

    @Test
    public void packageWithMatchingChecksumIsUnpacked() throws Exception {
        serve("story", md5(zip));

        getProject("story");

        assertNull(failedCode);
        File versionDir = new File(context.getFilesDir(), "ops/story/3");
        assertEquals(new File(versionDir, "index.html").getPath(), readyDir);
        assertTrue(new File(versionDir, "appinfo.json").exists());
        assertEquals(PAGE, new String(java.nio.file.Files.readAllBytes(new File(readyDir).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theClassroomPackageIsAnsweredOnlyWithItsOutcome() throws Exception {
        serve("class", md5("something else".getBytes(StandardCharsets.UTF_8)));
        OfflinePkgManager.init(false, "");
        List<String> errors = new ArrayList<>();

        // the classroom page asks for its package (scene 0); the download is refused
        OfflinePackageHelper.fetchOfflinePackage(0, new OfflinePackageHelper.OfflinePkgCallback() {
            @Override public void onAvailable2(String url, String origin) {}
            @Override public void onError(String error) { errors.add(error); }
        });
        for (int i = 0; i < 400 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // the first answer is the refused download, not a failure while it still loads
        assertEquals(Collections.singletonList("OfflinePkg download failed, errCode: 0"), errors);
    }
}
