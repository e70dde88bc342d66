/*
 * Picks server hosts and builds request URLs from a process-wide server mode, and starts JSON,
 * string-body and stream requests through the network library. All state is static: serverMode (1
 * is online, 2 is test, 5 selects the verify host), a custom test host and a host fetched from the
 * server. init configures HttpEngine and HostManager from the mode once, so setServerMode only
 * reaches them if called before init. init also asks the server for a dynamic config that switches
 * HTTP DNS and for a replacement host that getHost returns outside test and verify modes.
 */
package com.obvalia.talk.baseui.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.cydevex.util.LogUtils;

import com.obvalia.network.HostManager;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.JsonPostTask;
import com.obvalia.network.NetworkResponse;
import com.obvalia.network.StreamTask;
import com.obvalia.network.StringBodyTask;
import com.obvalia.talk.baseui.base.BaseApp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONObject;

public class BaseServerHelper {

    /**
     * Appended after the primary online host when the online host list is built.
     */
    private static final String[] backupHosts = {
            "m-bak.service.example",
            "m-sg.service.example"
    };
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BaseServerHelper instance = null;
    /**
     * Placed between the host and the path in every URL built here.
     */
    private static String apiPrefix = "/klian";
    /**
     * Starts at 1, so the helper is in online mode until setServerMode changes it.
     */
    private static int serverMode = 1;
    private static String customHost = "";
    private static String fallbackHost = null;
    /**
     * Set only by fetchRemoteHost; until that response arrives getHost falls back to the fixed
     * online host.
     */
    private static String remoteHost = null;

    private BaseServerHelper() {

    }

    public static BaseServerHelper getInstance() {
        if (instance == null) {
            synchronized (BaseServerHelper.class) {
                if (instance == null) {
                    instance = new BaseServerHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        HttpEngine engine = HttpEngine.init(context);
        // Uses the value saved by fetchDynamicConfig on an earlier run, with true as the fallback
        // when none was saved.
        engine.setUseHttpDns(ActivityFlagHelper.getBoolean("use_http_dns", true));
        engine.setResponseListener(this::logResponse);

        // test mode may point requests at a custom host
        if (serverMode == 2 && !TextUtils.isEmpty(customHost)) {
            engine.setHostOverride(new HostOverride(customHost));
        }

        // Host and DNS lists depend on the mode; in online mode the hosts are m.service.example
        // followed by the two backup hosts.
        HostManager.init(
                BaseApp.instance(),
                this.getHosts(),
                this.getDnsHosts(),
                this.isOnline()
        );

        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one; posting delays the config request until after init returns.
        new Handler().post(this::fetchDynamicConfig);

        fetchRemoteHost();
    }

    /**
     * Assigns the static fields, so the change affects every caller of this singleton.
     */
    public void setServerMode(int serverMode, String customHost) {
        this.serverMode = serverMode;
        this.customHost = customHost;
    }

    public boolean isOnline() {
        return serverMode == 1;
    }

    public boolean isTest() {
        return serverMode == 2;
    }

    /**
     * Unlike getApiHost this ignores HostManager's current host; e.g. mode 1 with no remote host
     * yet gives m.service.example.
     */
    public String getHost() {
        String host = "";
        if (serverMode == 2) {
            host = "test.service.example";
        } else if (serverMode == 5) {
            host = "services-verify.service.example";
        } else {
            if (remoteHost != null && remoteHost.length() > 0) {
                host = remoteHost;
            } else {
                host = "m.service.example";
            }
        }
        return host;
    }

    private void fetchRemoteHost() {
        // remoteHost changes only when the response carries ent.host; otherwise the previous value
        // stays.
        sendRequest("/ugc/curriculum/kid/host/get", null, hr -> {
            if (hr.result.success) {
                JSONObject ent = hr.result.data.optJSONObject("ent");
                if (ent != null) {
                    if (ent.has("host")) {
                        remoteHost = ent.optString("host");
                    }
                }
            }
        });
    }

    public void logResponse(JSONObject response) {
        LogUtils.logJson(response, true);
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface DebugHelperMode {

    }

    private String[] getDnsHosts() {
        // Mode 5 gets an empty DNS list, and every mode other than 2 and 5 gets the online DNS
        // hosts.
        return serverMode == 2 ? HostManager.testDnsHosts :
                (serverMode == 5 ? new String[]{} :
                        HostManager.onlineDnsHosts);
    }

    private String[] getHosts() {
        String[] hosts;
        if (serverMode == 2) {
            hosts = new String[]{"test.service.example"};
        } else if (serverMode == 5) {
            hosts = new String[]{"services-verify.service.example"};
        } else {
            // With two backup hosts the array has length 3: index 0 holds the primary host and
            // indexes 1 and 2 take backupHosts[0] and backupHosts[1].
            hosts = new String[1 + backupHosts.length];

            for (int i = 0; i < hosts.length; i++) {
                if (i == 0) {
                    hosts[i] = "m.service.example";
                } else {
                    hosts[i] = backupHosts[i - 1];
                }
            }
        }

        return hosts;
    }

    public String buildReportUrl(String path) {
        return "https://" + getReportHost() + apiPrefix + path;
    }

    private String getReportHost() {
        String host;
        if (serverMode == 1) {
            host = "report.m.service.example";
        } else {
            // Outside online mode the report host follows HostManager's current host, falling back
            // to the test host even in mode 5.
            host = HostManager.getCurrentHost();
            if (TextUtils.isEmpty(host)) {
                if (fallbackHost != null && fallbackHost.length() > 0) {
                    host = fallbackHost;
                } else {
                    host = "test.service.example";
                }
            }
        }

        return host;
    }

    public String buildUrl(String path) {
        return buildApiUrl(path);
    }

    public String buildApiUrl(String path) {
        return "https://" + getApiHost() + apiPrefix + path;
    }

    public String buildUrlWithHost(String path, String host) {
        return "https://" + host + apiPrefix + path;
    }

    private String getApiHost() {
        // The host HostManager currently uses wins; the mode-based defaults apply only when it is
        // empty.
        String host = HostManager.getCurrentHost();
        if (TextUtils.isEmpty(host)) {
            if (serverMode == 2) {
                host = "test.service.example";
            } else if (serverMode == 5) {
                host = "services-verify.service.example";
            } else {
                if (fallbackHost != null && fallbackHost.length() > 0) {
                    host = fallbackHost;
                } else {
                    host = "m.service.example";
                }
            }
        }

        return host;
    }

    private void fetchDynamicConfig() {
        sendRequest("/appconfig/dynamic/get", null, hr -> {
            if (hr.result.success) {
                JSONObject result = hr.result.data;
                if (result != null) {
                    JSONObject ent = result.optJSONObject("ent");
                    if (ent != null) {
                        JSONObject config = ent.optJSONObject("config");
                        if (config != null) {
                            // A missing enable_httpdns counts as true; the value is saved for the
                            // next init and applied to the running engine at once.
                            boolean useHttpDns = config.optBoolean("enable_httpdns", true);
                            ActivityFlagHelper.putBoolean("use_http_dns", useHttpDns);
                            HttpEngine.getInstance().setUseHttpDns(useHttpDns);
                        }
                    }
                }
            }
        });
    }

    public String[] getBackupHosts() {
        return backupHosts;
    }

    public JsonPostTask sendRequest(String path,
                                    JSONObject jsonObject,
                                    NetworkResponse.TaskCallback callback) {
        return sendRequestWithTag(null, path, jsonObject, callback);
    }

    public JsonPostTask sendRequestWithTag(Object tag,
                                           String path,
                                           JSONObject jsonObject,
                                           NetworkResponse.TaskCallback callback) {
        // The task starts right away and is returned so the caller can keep it; the tag may be
        // null, as sendRequest passes.
        JsonPostTask task = new JsonPostTask(path, null, jsonObject, callback);
        task.setTag(tag);
        task.execute();
        return task;
    }

    public NetworkResponse startRequest(String path, String body, NetworkResponse.TaskCallback callback) {
        // Sends body as a raw string instead of a JSON object, starting the task immediately.
        StringBodyTask task = new StringBodyTask(path, null, body, callback);
        task.execute();
        return task;
    }

    public NetworkResponse startStreamRequest(String url, boolean bGET, boolean useApiHost, NetworkResponse.TaskCallback callback) {
        // Unlike the other senders, this only builds the task and returns it without calling
        // execute.
        StreamTask task = new StreamTask(url, bGET, null, useApiHost, callback);
        return task;
    }
}
