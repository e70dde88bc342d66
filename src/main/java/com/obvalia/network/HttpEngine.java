/*
 * Wraps one process-wide OkHttpClient behind a lazily created singleton and uses it for
 * synchronous and asynchronous GET and POST requests, multipart uploads, file downloads and raw
 * response streams. Relative paths are joined to baseUrl, and paths ending in an upload suffix can
 * have their host swapped for uploadHost. Each request carries its timeout in seconds as its
 * OkHttp tag, which DynamicConnectTimeout reads. The network interceptor records the server IP of
 * each Call in callHosts; the logging helpers and the timeout handling in Result read it, and each
 * request path removes the entry when it finishes. Responses and exceptions are turned into a
 * Result, which reads the server's JSON envelope ("ret", "code", "msg", "data") or the HTTP status
 * into success, errorCode and errorMessage. init must run before getInstanceOrThrow, and
 * setBaseUrl must run before relative paths resolve to a full URL.
 */
package com.obvalia.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.obvalia.network.cookie.CookieHandler;
import com.obvalia.network.dns.CustomizeDns;
import com.obvalia.network.hostswitcher.DispatchCenter;
import com.obvalia.network.logger.NetworkLogManager;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.util.Hex;
import com.obvalia.network.util.NetworkUtil;
import com.obvalia.network.util.PostDataSign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对OKhttp的封装
 */
@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue", "UseSparseArrays",
        "FieldCanBeLocal", "SimplifiableIfStatement", "BooleanMethodIsAlwaysInverted", "CharsetObjectCanBeUsed", "IfStatementWithIdenticalBranches", "deprecation"})
public class HttpEngine {

    //----------------------------------- 常用Mime类型
    private static final MediaType jsonType = MediaType.parse("application/json");
    private static final MediaType octetType = MediaType.parse("application/octet-stream");
    private static final MediaType jpegType = MediaType.parse("image/jpeg");
    private static final MediaType amrType = MediaType.parse("audio/amr");

    // A single interceptor instance shared by every client this class builds. Clients made with
    // newBuilder in rebuildClientDns and addNetworkInterceptor2 copy the interceptor lists, so
    // replacing the client never drops it.
    private static final LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
    // Added as an application interceptor in initClient, so it runs before any connection is
    // opened and can set the per-request connect, read and write timeouts.
    private static final DynamicConnectTimeout dynamicTimeout = new DynamicConnectTimeout();
    /**
     * 自定义DNS
     */
    private static volatile CustomizeDns customDns = null;
    // Kept so that setCustomDnsEnabled can create the custom resolver later, after the constructor
    // has finished, without a Context being passed in again.
    private static volatile Context appContext = null;
    // Read by initClient to decide whether customDns is installed when the client is first built.
    // configure and setCustomDnsEnabled change it, and the constructor copies it into
    // customDnsActive.
    private static volatile boolean dnsEnabledDefault = true;
    /**
     * 请求对应的服务器ip
     */
    public static Map callHosts = new ConcurrentHashMap();
    // 连接超时的ip及超时时间
    public static Map hostTimeouts = new ConcurrentHashMap();
    // Replaced as a whole by rebuildClientDns and addNetworkInterceptor2. Calls already created on
    // the previous instance keep using it. volatile makes each new client visible to threads that
    // read it later.
    private static volatile OkHttpClient client;
    private static volatile HttpEngine instance = null;
    // Timeout used for requests whose tag is not an Integer. enqueueRequest and executeRequest
    // overwrite it with each request's own timeout, so it always holds the last timeout that was
    // sent.
    private static int timeoutSeconds = 15;
    // When false, attachHeaders returns null and enqueueRequest returns before creating a Call, so
    // the callback of an async request is never invoked.
    private static volatile boolean engineEnabled = true;
    // Filled by the event listener built in initClient with the wall-clock start time of each
    // Call, keyed by the Call object.
    public static Map callStartTimes = new ConcurrentHashMap();
    private static FileCheckFailureCallback fileCheckCallback;
    // Prefix joined to relative paths by resolveUrl and rewriteHost. LoggingInterceptor also
    // strips it from URLs to form the "apiname" statistics key.
    private String baseUrl = "";
    // This field and the two below hold the resolver settings so that configureDns can apply them
    // to a CustomizeDns created after the setters ran.
    private static volatile boolean preferHttpDns = true;
    private static volatile boolean dnsSecondFlag = false;
    private static volatile String dnsHost = "";
    // Host that rewriteHost puts in place of baseUrl's host for upload paths, unless
    // skipHostRewrite is set.
    private String uploadHost = "upload.weldalor.com";
    // Per-instance switch checked by setCustomDnsEnabled to skip rework when the custom resolver
    // is already active and created.
    private boolean customDnsActive;
    // Copied into a new list each time configureDns passes it to setPreResolveHosts, together with
    // dnsListFlag.
    private static volatile ArrayList dnsHostList = null;
    private static volatile boolean dnsListFlag = false;
    // Set only by setExtraHosts, and only with a non-empty list, so an empty or null list leaves
    // the previous value in place.
    public static ArrayList extraHosts = null;

    /***
     * 以这些路径结尾的相对地址，拼接绝对地址时会把域名替换为上传域名
     */
    public static final String[]uploadPaths = new String[]{
            "/base/storage/upload/video/once",
            "/upload/picturebook/audio",
            "/upload/onceaudio",
            "/upload/oncepic",
            "/upload/once",
            "/upload/photo",
            "/upload/blockdata",
            "/upload/liveaudio",
            "/upload/file",
            "/upload/curriculum/cover",
            "/upload/avatar",
            "/upload/multiroom/audio",
            "/upload/base/report/crashfile",
            "/account/set_avatar",
    };

    // When true, rewriteHost joins upload paths to baseUrl like any other path and keeps its host.
    private static Boolean skipHostRewrite = false;
    // Initial value of closeConnection. addHeaders reads closeConnection for every request that
    // passes through it.
    private static Boolean closeConnectionDefault = false;
    // 为true时给请求添加 connection: close 头
    private static Boolean closeConnection = closeConnectionDefault;

    // Order matters: initDns runs before initClient because initClient installs customDns only if
    // it already exists when the client is built. NetworkMonitor is registered first so that
    // Result can ask it for connectivity on the first failure.
    private HttpEngine(Context context) {
        appContext = context.getApplicationContext();
        customDnsActive = dnsEnabledDefault;
        NetworkMonitor.register(context);
        if (engineEnabled) {
            initDns(context, customDnsActive);
        }
        initClient();
    }

    // Double-checked locking on the class, with a volatile instance, creates exactly one
    // HttpEngine. Later calls, even with a different Context, return without doing anything.
    public static void init(Context context) {
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine(context.getApplicationContext());
                }
            }
        }
    }

    // Creates at most one CustomizeDns per process and applies the stored settings to it.
    // appContext is updated even when the method returns early, for example when custom DNS is
    // disabled.
    private static void initDns(Context context, boolean customDnsEnabled) {
        appContext = context.getApplicationContext();
        if (!customDnsEnabled || customDns != null) {
            return;
        }
        synchronized (HttpEngine.class) {
            if (customDns == null) {
                customDns = new CustomizeDns(context, true);
                configureDns(customDns);
            }
        }
    }

    // Builds the shared client once under the class lock. The second null check stops two threads
    // that passed the first check from both building a client.
    private void initClient() {
        if (client != null) {
            return;
        }
        synchronized (HttpEngine.class) {
            if (client != null) {
                return;
            }
            // The 15-second defaults apply only to requests without an Integer tag.
            // DynamicConnectTimeout overrides all three timeouts per request.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(dynamicTimeout);
            builder.connectTimeout(15L, TimeUnit.SECONDS);
            builder.readTimeout(15L, TimeUnit.SECONDS);
            builder.writeTimeout(15L, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            // Installs the custom resolver only when it is enabled and already exists. Otherwise
            // OkHttp uses the system resolver until rebuildClientDns swaps in another one.
            if (dnsEnabledDefault && customDns != null) {
                builder.dns(customDns);
            }
            // Host name verification and the socket factory come from SSLSocketClient. If building
            // the SSL context throws, the error is printed and the client keeps OkHttp's default
            // TLS setup.
            builder.hostnameVerifier(SSLSocketClient.createHostnameVerifier());
            SSLContext sslContext = null;
            try {
                sslContext = SSLSocketClient.getSslContext();
                if (sslContext != null) {
                    builder.sslSocketFactory(sslContext.getSocketFactory(), SSLSocketClient.getTrustManager());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Added as a network interceptor so that it runs after a connection is chosen, when
            // chain.connection() can report the server socket's address.
            builder.addNetworkInterceptor(loggingInterceptor);
            builder.cookieJar(new CookieHandler());
            // A new listener is made for each Call. It overrides only callStart and records the
            // start time in callStartTimes.
            builder.eventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return new EventListener() {
                        @Override
                        public void callStart(Call call) {
                            callStartTimes.put(call, System.currentTimeMillis());
                        }
                    };
                }
            });
            client = builder.build();
            // OkHttp's dispatcher applies this per-host limit to enqueued calls only; synchronous
            // execute calls are not counted.
            client.dispatcher().setMaxRequestsPerHost(10);
        }
    }

    /**
     * 是否为内部接口
     *
     * @param url 原始Url
     * @return true 返回该原始Url是否为内部接口
     */
    private boolean isInternalUrl(String url) {
        // Decides whether getAsync parses the JSON envelope. Any path that does not start with
        // http: or https:, such as "/user/info", counts as internal. Absolute URLs count only when
        // DispatchCenter knows the host or when the URL contains the internal domain suffix.
        if (url == null) {
            return false;
        }
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            return true;
        }
        if (DispatchCenter.isDispatchHost(url)) {
            return true;
        }
        return url.contains(".weldalor.com");
    }

    private boolean isServerError(Response response) {
        if (response == null) {
            return false;
        }
        // Only 5xx codes count. The async and sync paths use this to report a response as a
        // failure even though it arrived.
        int code = response.code();
        return (code >= 500 && code <= 599);
    }

    private boolean isUploadPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Matches by suffix only. For example, "/v2/upload/photo" matches "/upload/photo", but
        // "/upload/photo?x=1" does not, because the query string breaks endsWith.
        for (String path:uploadPaths) {
            if (!TextUtils.isEmpty(url) && url.endsWith(path)){
                return true;
            }
        }
        return false;
    }

    /**
     * 根据传入的JSONObject构建KV格式字符串。
     */
    private static String buildQueryString(JSONObject params) {
        // Keys are written as they are; values are URL-encoded as UTF-8. For example, {"a":"x
        // y","b":1} gives "a=x+y&b=1". If encoding throws partway, the pairs built so far are
        // returned.
        if (params == null) {
            return "";
        }
        Iterator<String> it = params.keys();
        StringBuilder sb = new StringBuilder();
        try {
            for (; it.hasNext(); ) {
                String key = it.next();
                Object object = params.opt(key);
                sb.append(key).append('=').append(URLEncoder.encode(object.toString(), "utf-8"));
                if (it.hasNext()) {
                    sb.append('&');
                }
            }
        } catch (Exception ignore) {
        }
        return sb.toString();
    }

    /***
     * 请求错误的打点
     */
    private void logCallError(Call call) {
        // Reports protocol, host and the recorded server IP. The IP is empty when no connection
        // was made for the Call, for example when DNS lookup failed.
        if (call == null) {
            return;
        }
        String protocol = getProtocolOf(call.request().url().toString());
        String host = getHostOf(call.request().url().toString());
        String ip = callHosts.containsKey(call)?(String)callHosts.get(call):"";
        NetworkLogManager.INSTANCE.reportFailure(protocol, host, ip);
    }

    /***
     * 请求正常的打点
     */
    private void logCallNormal(Call call) {
        if (call == null) {
            return;
        }
        // Same data as logCallError, sent to the success counter. Both read callHosts before the
        // request path removes the Call's entry.
        String protocol = getProtocolOf(call.request().url().toString());
        String host = getHostOf(call.request().url().toString());
        String ip = callHosts.containsKey(call)?(String)callHosts.get(call):"";
        NetworkLogManager.INSTANCE.reportSuccess(protocol, host, ip);
    }

    // A fixed name ("<path>.tmp") so that a resumed download finds the partial file left by an
    // earlier attempt.
    private static File tempFileFor(String path) {
        return new File(path + ".tmp");
    }

    /**
     * 通知文件校验失败接口
     */
    private void notifyFileCheckFailure(String errMsg) {
        // Copies the static field to a local so that a change between the null check and the call
        // cannot cause a null dereference.
        FileCheckFailureCallback callback = fileCheckCallback;
        if (callback != null) {
            callback.onFileCheckFailure(errMsg);
        }
    }

    // Reads the whole body into memory, decodes it with the charset from Content-Type (UTF-8 when
    // none is given), then closes it. With parseRet, a body that is not JSON sets errorMessage, so
    // parse returns at once and success stays false.
    private static Result parseResult(Call call, Response response, boolean parseRet, JSONObject json) throws IOException {
        Result result = new Result();
        result.statusCode = response.code();
        result.headers = response.headers();
        int bodySize = -1;
        ResponseBody body = response.body();
        if (body != null) {
            byte[] raw = body.bytes();
            result.rawBody = raw;
            bodySize = raw.length;
            MediaType contentType = body.contentType();
            Charset charSet = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            if (charSet == null) {
                charSet = StandardCharsets.UTF_8;
            }
            result.body = new String(raw, charSet.name());
            body.close();
        }
        // An empty body leaves json as the empty object created by Result. With parseRet, "ret"
        // then reads as 0 and the result is a failure.
        if (!TextUtils.isEmpty(result.body)) {
            if (parseRet) {
                try {
                    result.json = new JSONObject(result.body);
                } catch (JSONException e) {
                    result.json = new JSONObject();
                    result.setErrorMessage("响应解析失败: " + (json == null ? "没有内容" : result.body));
                }
            }
        }
        result.parse(parseRet);
        // Only failures are logged. bodySize stays -1 when the response had no body.
        if (!result.success) {
            NetworkLogManager.INSTANCE.logResponse(call, response, bodySize, result.errorMessage);
        }
        return result;
    }

    /**
     * 用来设置http引擎
     *
     * @param skip skipHostRewrite
     */
    public static void setSkipHostRewrite(boolean skip) {
        skipHostRewrite = skip;
    }

    // Acts only on the change from disabled to enabled: it creates the resolver if needed and
    // swaps the client's DNS. Calling it while already enabled only updates dnsEnabledDefault. For
    // example, configure(ctx, false, true) then configure(ctx, true, true) rebuilds the client
    // with customDns.
    public static void configure(Context context, boolean enable, boolean customDnsEnabled) {
        dnsEnabledDefault = customDnsEnabled;
        boolean was = engineEnabled;
        if (!was && enable) {
            initDns(context.getApplicationContext(), customDnsEnabled);
            Dns next = customDnsEnabled && customDns != null ? customDns : Dns.SYSTEM;
            rebuildClientDns(next);
        }
        engineEnabled = enable;
    }

    // Copies the current client with a new resolver. Before the client exists this does nothing,
    // and initClient makes the choice from dnsEnabledDefault instead.
    private static void rebuildClientDns(Dns dns) {
        if (client == null || dns == null) {
            return;
        }
        synchronized (HttpEngine.class) {
            if (client == null) {
                return;
            }
            client = client.newBuilder().dns(dns).build();
        }
    }

    // Pushes the stored preferHttpDns, region and pre-resolve list into a resolver. The region and
    // the list are skipped when empty, so the resolver keeps its own defaults for them.
    private static void configureDns(CustomizeDns dns) {
        dns.setCachedIpEnabled(preferHttpDns, dnsSecondFlag);
        if (!TextUtils.isEmpty(dnsHost)) {
            dns.setRegion(dnsHost);
        }
        if (dnsHostList != null && !dnsHostList.isEmpty()) {
            dns.setPreResolveHosts(new ArrayList<>(dnsHostList), dnsListFlag);
        }
    }

    // Marker subtype of OkHttp's Interceptor with no members of its own.
    public interface NetworkInterceptor extends Interceptor {
    }

    /**
     * 日志拦截器，记录请求对应的服务器ip、请求耗时，并交给日志统计
     */
    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            try{

                // Records which IP served the Call and expires stale timeout marks. An entry in
                // hostTimeouts is removed once a new call connects to that IP 30 minutes
                // (1,800,000 ms) or more after the timeout was recorded. For example, a timeout at
                // 10:00 is cleared by a connection at 10:31.
                Connection connection = chain.connection();
                if (connection != null){
                    String ip = connection.socket().getInetAddress().getHostAddress();
                    if (!TextUtils.isEmpty(ip)){
                        callHosts.put(chain.call(),ip);
                        if (hostTimeouts.containsKey(ip)){
                            long timestamp = (Long) hostTimeouts.get(ip);
                            if (System.currentTimeMillis()-timestamp >= 30*60*1000){
                                hostTimeouts.remove(ip);
                            }
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            Request request = chain.request();
            String apiName = request.url().toString();
            if (!TextUtils.isEmpty(apiName)) {
                if (instance != null && apiName.contains(instance.baseUrl)) {
                    apiName = apiName.replace(instance.baseUrl, "");
                    if (apiName.contains("?")) { //去掉查询参数
                        apiName = apiName.substring(0, apiName.indexOf("?"));
                    }
                } else {
                    apiName = "";
                }
            }
            long startMillis = System.currentTimeMillis();
            try {
                Response response = chain.proceed(request);
                NetworkLogManager.INSTANCE.logConnection(chain.call(), response, chain.connection(), 0);
                if (!TextUtils.isEmpty(apiName)) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("apiname", apiName);
                        // The duration uses OkHttp's own send and receive timestamps, so it covers
                        // the wait for the response headers but not the reading of the body.
                        NetworkLogManager.INSTANCE.logStatistics(true,
                                (int) (response.receivedResponseAtMillis() - response.sentRequestAtMillis()), jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            } catch (IOException exception) {
                // No response exists here, so the time is measured from startMillis. The exception
                // is rethrown after logging, so the caller's failure handling still runs.
                int costMillis = (int) (System.currentTimeMillis() - startMillis);
                NetworkLogManager.INSTANCE.logConnectionFailure(startMillis, chain.call(), request, chain.connection(), costMillis, exception);
                if (!TextUtils.isEmpty(apiName)) {
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("apiname", apiName);
                        NetworkLogManager.INSTANCE.logStatistics(false, costMillis, jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                throw exception;
            }

        }
    }

    // Reads an Integer tag from the request as a number of seconds and applies it to connect, read
    // and write. Without such a tag it uses timeoutSeconds. For example, tag 30 gives 30 seconds
    // for each of the three.
    public static class DynamicConnectTimeout implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            Object tag = request.tag();
            int seconds = tag instanceof Integer ? (Integer) tag : timeoutSeconds;
            return chain.withConnectTimeout(seconds, TimeUnit.SECONDS)
                    .withReadTimeout(seconds, TimeUnit.SECONDS)
                    .withWriteTimeout(seconds, TimeUnit.SECONDS)
                    .proceed(request);
        }
    }

    /**
     * 网络请求结果封装类
     */
    public static class Result {

        /**
         * Tells a transport or HTTP error (default) apart from a server envelope whose "ret" is
         * not 1; getRetryCode depends on this split.
         */
        public enum ErrorCate {
            kErrorCateDefault,
            kErrorCateServerRet,
        }

        /**
         * error Category
         */
        public ErrorCate errorCate = ErrorCate.kErrorCateDefault;

        /**
         * Holds 1000, 1001 or 1002 for transport errors set by handleError or parse, the HTTP
         * status, the body's "code" field, or the envelope's "ret" value, depending on which
         * branch of parse ran.
         */
        public int errorCode = 0;
        /**
         * Once it is non-null, parse returns at once and keeps this message. parseResult and
         * download set it before calling parse.
         */
        private String errorMessage;
        private Throwable throwable;
        private String msg;
        /**
         * Starts as an empty object so that the optX reads in parse never meet null when the body
         * was empty or parsing was skipped.
         */
        public JSONObject json = new JSONObject();

        /**
         * May still be null after parse if errorMessage was already set, or if success came from
         * the HTTP status alone without JSON parsing.
         */
        public JSONObject data;
        public boolean success;
        public Headers headers;
        public byte[] rawBody;
        public String body;
        public int statusCode;

        public String details;
        public String requestUrl;
        public String filePath;
        public String contentType;

        /**
         * 获取http status信息
         */
        private String buildErrorMessage(boolean apiname) {
            // Maps the status to a localized message. For 404, the flag chooses between the
            // service wording (JSON API calls) and the document wording (downloads and other
            // non-JSON calls). Any other code becomes a generic message with the code appended,
            // such as 503.
            if (401 == statusCode) {
                return NetworkUtil.isChineseLocale() ? "服务器认证失败" : " Server authorization failure";
            }
            if (400 == statusCode) {
                return NetworkUtil.isChineseLocale() ? "请求参数错误" : "Requested parameters error";
            }
            if (404 == statusCode) {
                if (apiname) {
                    return NetworkUtil.isChineseLocale() ? "请求服务不存在" : "non-existent requested service";
                }
                return NetworkUtil.isChineseLocale() ? "请求文件不存在" : "non-existent requested doc";
            }
            return (NetworkUtil.isChineseLocale() ? "服务器处理失败，错误码: " : "Server process error, msg: ") +
                    statusCode;
        }

        /**
         * 获取服务器返回的err msg
         */
        private String getJsonMsg() {
            return json.optString("msg");
        }

        /**
         * 获取服务器返回的ret码
         */
        private int parseRet() {
            // A missing or non-numeric "ret" reads as 0. Only ret == 1 sets success.
            int ret = 0;
            if (json != null) {
                ret = json.optInt("ret");
            }
            if (ret == 1) {
                success = true;
            }
            return ret;
        }

        /**
         * Being offline wins over the exception type and gives 1001. Otherwise a timeout records
         * the Call's IP in hostTimeouts, UnknownHostException gives 1002, and everything else
         * gives 1000. Exceptions outside the listed types keep their simple class name as the
         * message, for example "ProtocolException".
         */
        private void handleError(Call call, Throwable t) {
            throwable = t;
            if (!NetworkMonitor.isConnected()) {
                errorCode = 1001;
                errorMessage = NetworkUtil.isChineseLocale() ? "您的网络状况较差，请检查网络连接~" : "Your network connection is poor, please check it.";
                return;
            }
            String msg = t.getClass().getSimpleName();
            if (t instanceof SocketTimeoutException ||t instanceof org.apache.http.conn.ConnectTimeoutException) {
                msg = NetworkUtil.isChineseLocale() ? "网络连接超时" : "Connection timeout";
                if (callHosts.containsKey(call)){
                    String ip = (String) callHosts.get(call);
                    if (!TextUtils.isEmpty(ip)){
                        hostTimeouts.put(ip,System.currentTimeMillis());
                    }
                }
            } else if (t instanceof SocketException || t instanceof InterruptedException || t instanceof SSLException || t instanceof UnknownHostException) {
                msg = (NetworkUtil.isChineseLocale() ? "网络连接异常，请检查网络后重试: " : "Network exception, please check it: ") + msg;
            }
            if (t instanceof UnknownHostException){
                errorCode = 1002;
            }else {
                errorCode = 1000;
            }
            // getSimpleName is empty for anonymous classes; in that case the generic localized
            // text is used instead.
            if (TextUtils.isEmpty(msg)) {
                msg = NetworkUtil.isChineseLocale() ? "网络连接异常，请检查网络后重试" : "Network exception, please check it.";
            }

            errorMessage = msg;
        }

        /**
         * Example: with hasJsonRet, HTTP 200 and {"ret":0,"msg":"bad"} give category ServerRet,
         * errorCode 0 and message "bad". HTTP 500 with an empty body gives errorCode 500 and a
         * status message. HTTP 403 with a JSON body gives the body's "code" and "msg".
         */
        public void parse(boolean hasJsonRet) {
            if (errorMessage != null) {
                return;
            }
            if (hasJsonRet) {
                parseRet();
            } else {
                // Without the JSON envelope, success depends only on a 2xx status.
                success = isHttpSuccess();
            }
            if (success) {
                if (hasJsonRet) {
                    data = json.optJSONObject("data");
                    msg = json.optString("msg");
                    if (data == null) {
                        data = new JSONObject();
                    }
                }
                return;
            }
            // Checked only after success fails, so a successful response is never reported as
            // offline.
            if (!NetworkMonitor.isConnected()) {
                errorCode = 1001;
                errorMessage = NetworkUtil.isChineseLocale() ? "您的网络状况较差，请检查网络连接~" : "Your network connection is poor, please check it.";
                data = new JSONObject();
                return;
            }
            if (!isHttpSuccess()) {
                // With no body, the status code itself becomes errorCode and the message comes
                // from buildErrorMessage.
                if (TextUtils.isEmpty(body)) {
                    errorCode = statusCode;
                    errorMessage = buildErrorMessage(hasJsonRet);
                    data = new JSONObject();
                    return;
                }
                data = json.optJSONObject("data");
                details = json.optString("details");
                errorCode = json.optInt("code");
                errorMessage = getJsonMsg();
                if (data == null) {
                    data = new JSONObject();
                    return;
                }
            } else {
                errorCate = ErrorCate.kErrorCateServerRet;
                errorCode = json.optInt("ret");
                errorMessage = getJsonMsg();
                data = json.optJSONObject("data");
                details = json.optString("details");
                if (data == null) {
                    data = new JSONObject();
                    return;
                }
            }
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        /**
         * 根据errorCategory具体错误，获取重试CODE
         */
        public int getRetryCode() {
            // Example: a transport or HTTP 401 returns -11, a server ret of -11 returns -11, and a
            // server ret of -12 returns -12. An HTTP 401 is never grouped with a server ret of
            // 401, because the categories differ.
            boolean retryCode401 = ErrorCate.kErrorCateDefault == errorCate && 401 == errorCode;
            boolean retryRemoteCode = ErrorCate.kErrorCateServerRet == errorCate && -11 == errorCode;
            boolean retryRemoteCode2 = ErrorCate.kErrorCateServerRet == errorCate && -12 == errorCode;
            if (retryRemoteCode2) {
                return -12;
            }
            if (retryCode401 || retryRemoteCode) {
                return -11;
            }
            return -1;
        }

        public boolean isHttpSuccess() {
            // Integer division groups the codes by hundreds: 204 / 100 is 2, so it counts. A
            // Result that never got a response has statusCode 0 and fails.
            return (2 == (statusCode / 100));
        }

        public void setErrorMessage(String errMsg) {
            errorMessage = errMsg;
        }
    }

    // Holds the OkHttp Request, which the send methods replace with a timeout-tagged copy, along
    // with the Call created for it and the optional callback. startTime is set only by the
    // constructor that takes a callback, and cancelled is checked in the async failure path before
    // the callback runs.
    public static class HttpRequest {
        public Result.ErrorCate errorCate = Result.ErrorCate.kErrorCateDefault;
        private Request request;
        private Call call;
        private Callback callback;
        private long startTime;
        private volatile boolean cancelled = false;

        public interface Callback {
            void onResult(Result result);
        }

        public HttpRequest(Request request) {
            this.request = request;
        }

        public HttpRequest(Request request, Callback callback) {
            this.request = request;
            this.callback = callback;
            startTime = System.currentTimeMillis();
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    // Callback that attachHeaders runs on the request JSON so that common parameters are written
    // into it in place.
    public interface HeaderWriter {

        /**
         * 写入公共参数
         *
         * @param reqJson http请求中body以内json格式的数据
         */
        void writeHeaders(JSONObject reqJson);
    }

    // One file part for a multipart upload: the file, its form field name and its media type,
    // which defaults to application/octet-stream.
    public static class UploadFile {
        public final File file;
        public final String fieldName;
        public final String mediaType;

        public UploadFile(File file, String fieldName) {
            this(file, fieldName, "application/octet-stream");
        }

        public UploadFile(File file, String fieldName, String mediaType) {
            this.file = file;
            this.fieldName = fieldName;
            this.mediaType = mediaType;
        }
    }


    // Receives a description from download when a saved file fails its MD5 or size check, after
    // the file has been deleted.
    public interface FileCheckFailureCallback {
        /**
         * 文件校验失败
         *
         * @param errMsg 失败信息描述
         */
        void onFileCheckFailure(String errMsg);
    }

    // Creates the singleton on first use, so this never returns null for a non-null Context.
    public static HttpEngine getInstance(Context context) {
        init(context);
        return instance;
    }

    // Returns the singleton without creating it; throws when init has not run yet.
    public static HttpEngine getInstanceOrThrow() {
        if (instance == null) {
            throw new RuntimeException("Should call init before call getInstance");
        }
        return instance;
    }

    public static boolean isEngineEnabled() {
        return engineEnabled;
    }

    /**
     * 发送同步get请求，相对地址会拼接baseUrl
     *
     * @param urlPath      地址
     * @param follow       是否解析json返回
     * @param map          请求头
     * @param withResponse 是否在url后拼接公共参数
     */
    public Result getRequest(String urlPath, boolean follow, LinkedHashMap map, boolean withResponse) {
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        try {
            String requestUrl = buildUrl(urlPath);
            // 构建httpRequest
            Request.Builder reqBuild = new Request.Builder();
            if (withResponse) {
                StringBuilder secSb = new StringBuilder(requestUrl);
                if (!secSb.toString().contains("?")) {
                    secSb.append("?");
                } else if (!secSb.toString().endsWith("&")) {
                    secSb.append("&");
                }
                // When the engine is disabled, attachHeaders returns null and buildQueryString
                // adds nothing, leaving the "?" or "&" that was just appended.
                JSONObject headerJson = attachHeaders(null);
                secSb.append(buildQueryString(headerJson));
                requestUrl = secSb.toString();
            }
            reqBuild.url(requestUrl);
            reqBuild.get();
            // addHeaders also adds a trace id and, if configured, connection: close. The request
            // then runs with a fixed 15-second timeout.
            addHeaders(reqBuild, map);
            // 发送同步get请求
            return executeRequest(new HttpRequest(reqBuild.build()), follow, 15, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 拼接绝对地址数据
     */
    public String buildUrl(String path) {
        // Joins relative paths without the upload host rewrite; only the upload methods call
        // resolveUrl with rewriting enabled.
        return resolveUrl(path, false);
    }

    /**
     * 处理url方法
     *
     * @param path         相对地址
     * @param enableDomain 是否允许替换为上传域名
     * @return resolveUrl
     */
    private String resolveUrl(String path, boolean enableDomain) {
        if (baseUrl == null) {
            return path;
        }
        if (path == null || path.length() == 0) {
            return baseUrl;
        }
        if (!path.startsWith("http:") && !path.startsWith("https:")) {
            if (enableDomain) {
                return rewriteHost(path);
            }
            if (baseUrl.endsWith("/") && path.startsWith("/")) {
                return baseUrl + path.substring(1);
            }
            path = baseUrl + path;
        }
        return path;
    }

    /**
     * 发送同步get请求，并在url后拼接公共参数
     *
     * @param urlPath get地址参数
     * @return get结果
     */
    public Result get(String urlPath, boolean follow, LinkedHashMap map) {
        // Same as getRequest with the common parameters always added to the query string.
        return getRequest(urlPath, follow, map, true);
    }

    /**
     * 发送异步get请求，相对地址会拼接baseUrl
     *
     * @param urlPath 地址
     * @param map     请求头
     * @param callback 回调
     */
    public HttpRequest getAsync(String urlPath, LinkedHashMap map, HttpRequest.Callback callback) {
        // Common parameters are not added here. The parse mode comes from isInternalUrl, so
        // external URLs are judged by HTTP status only, while internal ones must return "ret":1.
        // Returns null for an empty path or when building fails.
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        String requestUrl;
        try {
            // 解析url
            requestUrl = buildUrl(urlPath);
            // 构建httpRequest
            Request.Builder builder = new Request.Builder();
            builder.url(requestUrl);
            builder.get();
            addHeaders(builder, map);
            // 异步发送请求
            HttpRequest request = new HttpRequest(builder.build(), callback);
            enqueueRequest(request, isInternalUrl(requestUrl), 15, null);
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加请求头，没有trace id时补上
     */
    private static void addHeaders(Request.Builder builder, LinkedHashMap map) {
        // The caller's map is changed in place and keeps the added trace id ("<random
        // UUID>-<millis>"). Keys and values are cast to String, and addHeader keeps duplicate
        // names instead of replacing them.
        if (map == null) {
            map = new LinkedHashMap<>();
            map.put("pfl-trace-id", UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
        } else if (!map.containsKey("pfl-trace-id")) {
            map.put("pfl-trace-id", UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
        }
        if (closeConnection) {
            map.put("connection", "close");
        }
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * 异步发送请求
     */
    private void enqueueRequest(HttpRequest httpRequest, boolean type, int timeout, JSONObject json) {
        // type chooses JSON envelope parsing, and json is passed to parseResult. When the engine
        // is disabled, the method returns before creating a Call.
        if (httpRequest.request == null) {
            throw new InvalidParameterException("should set mRawRequest for req parameter");
        }
        if (!engineEnabled) {
            logCallError(null);
            return;
        }
        // The timeout travels with the request as its tag, which DynamicConnectTimeout reads.
        // timeoutSeconds remains the value used for requests that carry no tag.
        timeoutSeconds = timeout;
        // The tag carries the timeout to DynamicConnectTimeout on the OkHttp thread, which runs
        // after timeoutSeconds may already have been changed by another request.
        httpRequest.request = httpRequest.request.newBuilder().tag(timeout).build();
        httpRequest.call = client.newCall(httpRequest.request);
        // Taken before enqueueing, so the 3-second slow threshold in onResponse includes any time
        // spent waiting in the dispatcher queue.
        final long startTime = System.currentTimeMillis();
        httpRequest.call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException exception) {
                // A cancelled request is dropped without a callback or logging.
                if (httpRequest.isCancelled()) {
                    return;
                }
                if (exception != null) {
                    String urlPath = call.request().url().toString();
                    // A failure moves the URL's host down in DispatchCenter and counts it as an
                    // error.
                    DispatchCenter.promoteHost(urlPath);
                    logCallError(call);
                } else {
                    logCallNormal(call);
                }
                final HttpEngine.Result result = new HttpEngine.Result();
                // No response exists here, so statusCode stays 0. The IOException sets the error
                // code and message, so parse returns early.
                if (exception != null) {
                    result.handleError(call, exception);
                }
                // handleError has already set errorMessage, so parse returns at once and only
                // requestUrl is added afterwards.
                result.parse(type);
                result.requestUrl = httpRequest.request.url().toString();
                if (httpRequest.callback != null) {
                    // Callbacks always run on the main thread: directly when already there,
                    // otherwise posted to a main-looper Handler.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        httpRequest.callback.onResult(result);
                    } else {
                        Handler hander = new Handler(Looper.getMainLooper());
                        hander.post(new Runnable() {
                            public void run() {
                                httpRequest.callback.onResult(result);
                            }
                        });
                    }
                }
                // A timeout marks the server IP in hostTimeouts with the current time;
                // LoggingInterceptor clears the mark 30 minutes later.
                if(exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException){
                    if (callHosts.containsKey(call)){
                        String ip = (String) callHosts.get(call);
                        if(!TextUtils.isEmpty(ip)){
                            hostTimeouts.put(ip,System.currentTimeMillis());
                        }
                    }
                }
                // Removed after the callback is scheduled, because logCallError and handleError
                // above read the IP from this map.
                if (callHosts.containsKey(call)){
                    callHosts.remove(call);
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                // A response that took more than 3000 ms, or returned 5xx, is logged as a failure
                // and the host is moved down. For example, a 200 after 3.5 s counts as an error
                // here, but the Result still reports success.
                if (System.currentTimeMillis() - startTime <= 3000 && !isServerError(response)) {
                    logCallNormal(call);
                } else {
                    String urlPath = call.request().url().toString();
                    DispatchCenter.promoteHost(urlPath);
                    logCallError(call);
                }
                // Reads and closes the body on the OkHttp thread before the result is handed to
                // the main thread.
                HttpEngine.Result result = parseResult(call, response, type, json);
                if (httpRequest.callback != null) {
                    result.requestUrl = httpRequest.request.url().toString();
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        httpRequest.callback.onResult(result);
                    } else {
                        Handler hander = new Handler(Looper.getMainLooper());
                        hander.post(new Runnable() {
                            public void run() {
                                httpRequest.callback.onResult(result);
                            }
                        });
                    }
                }
                // The Call's IP entry is removed once logging and parsing no longer need it.
                if (callHosts.containsKey(call)){
                    callHosts.remove(call);
                }
            }
        });
    }

    /**
     * 同步发送请求
     *
     * @param httpRequest 网络请求
     * @param type        是否解析json返回
     * @param timeout     超时
     * @param json        json数据
     * @return Result
     */
    private Result executeRequest(HttpRequest httpRequest, boolean type, int timeout, JSONObject json) {
        // Blocks the calling thread. The Call is passed through HttpTaskCancellation.track before
        // it runs. An SSL handshake failure and other IOExceptions produce the same error Result.
        // Other exceptions propagate to the calling method, whose catch returns null.
        if (httpRequest.request == null) {
            throw new InvalidParameterException("should set mRawRequest for req parameter");
        }
        // The timeout travels with the request as its tag, the same as on the async path.
        timeoutSeconds = timeout;
        httpRequest.request = httpRequest.request.newBuilder().tag(timeout).build();
        HttpEngine.Result httpResult;
        httpRequest.call = HttpTaskCancellation.track(client.newCall(httpRequest.request));
        try {
            long startTime = System.currentTimeMillis();
            Response resp = httpRequest.call.execute();
            // Same rule as the async path: more than 3000 ms or a 5xx counts as a failure for
            // logging and host ordering.
            if (System.currentTimeMillis() - startTime <= 3000 && !isServerError(resp)) {
                logCallNormal(httpRequest.call);
            } else {
                String urlPath = httpRequest.call.request().url().toString();
                DispatchCenter.promoteHost(urlPath);
                logCallError(httpRequest.call);
            }
            HttpEngine.Result result = parseResult(httpRequest.call, resp, type, json);
            result.requestUrl = httpRequest.request.url().toString();
            httpResult = result;
        } catch (SSLHandshakeException e) {
            HttpEngine.Result result = new HttpEngine.Result();
            result.handleError(httpRequest.call, e);
            result.requestUrl = httpRequest.request.url().toString();
            httpResult = result;
            String urlPath = httpRequest.call.request().url().toString();
            DispatchCenter.promoteHost(urlPath);
            logCallError(httpRequest.call);
        } catch (IOException e) {
            HttpEngine.Result result = new HttpEngine.Result();
            result.handleError(httpRequest.call, e);
            result.requestUrl = httpRequest.request.url().toString();
            httpResult = result;
            String urlPath = httpRequest.call.request().url().toString();
            DispatchCenter.promoteHost(urlPath);
            logCallError(httpRequest.call);
        }
        // Removed on success and on failure alike, after logging has read the IP.
        if (callHosts.containsKey(httpRequest.call)){
            callHosts.remove(httpRequest.call);
        }
        return httpResult;
    }

    /**
     * 重写url
     *
     * @param path 相对地址
     * @return 绝对地址
     */
    private String rewriteHost(String path) {
        if (!path.startsWith("/")) { //补全相对地址需要的”/“
            path = "/" + path;
        }
        String uri = path;
        if (isUploadPath(path) && !skipHostRewrite) {
            String urlStr;
            //拼接绝对地址时，避免出现两个"/"
            if (baseUrl.endsWith("/")) {
                String short_url = baseUrl.substring(0, baseUrl.length() - 1);
                urlStr = short_url + path;
            } else {
                urlStr = baseUrl + path;
            }
            //把URL里的Host替换为上传域名
            uri = urlStr.replace(Uri.parse(baseUrl).getHost(), uploadHost);
        } else {
            // Non-upload paths are joined directly, dropping one "/" when baseUrl ends in "/".
            uri = baseUrl.endsWith("/") ? baseUrl + uri.substring(1) : baseUrl + uri;
        }
        return uri;
    }

    /**
     * 获取主机
     */
    private String getHostOf(String path) {
        // Returns "" for an empty or malformed URL, so logging still receives a host value.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            URL url = new URL(path);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 计算文件md5，以Base64形式返回
     */
    private String md5Base64(File file) {
        // The hex MD5 from NetworkUtil is turned back into raw bytes and Base64-encoded, the form
        // a Content-MD5 header uses. Base64.DEFAULT adds a trailing newline, which download
        // removes with trim before comparing.
        String value = null;
        if (file != null) {
            try {
                value = Base64.encodeToString(Hex.decode(NetworkUtil.md5OfFile(file)), Base64.DEFAULT);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return value == null ? "" : value;
    }

    /**
     * 获取协议类型
     */
    private String getProtocolOf(String path) {
        // Falls back to "https" for an empty or malformed URL.
        if (TextUtils.isEmpty(path)) {
            return "https";
        }
        try {
            URL url = new URL(path);
            return url.getProtocol();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "https";
    }

    /***
     * 发送同步post请求，相对地址会拼接baseUrl
     *
     * @param urlPath    地址
     * @param json       请求参数
     * @param timeout    超时时间
     * @param requestHeader http header
     * @param type       是否解析json返回
     */
    public Result postRequest(String urlPath, JSONObject json, int timeout, LinkedHashMap requestHeader, boolean type) {
        // Flow: resolve the URL, add the common parameters to the body, sign the exact JSON
        // string, put sign and v=1 in the query, and post the same string. The body is not changed
        // after signing, so the signature matches what is sent. When the engine is disabled, the
        // body is "{}".
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        try {
            String requestUrl = buildUrl(urlPath);
            json = attachHeaders(json);
            String jsonStr = json == null ? "{}" : json.toString();

            // 构建Request
            Request.Builder builder = new Request.Builder();
            builder.url(appendSign(requestUrl, signPostData(jsonStr)));
            builder.post(RequestBody.create(jsonType, jsonStr));
            addHeaders(builder, requestHeader);

            // 同步发送请求
            return executeRequest(new HttpRequest(builder.build()), type, timeout, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 生成签名sign
     */
    public String signPostData(String json) {
        String sign;
        try {
            PostDataSign dataSign = new PostDataSign();
            // String.getBytes uses the platform default charset, which is UTF-8 on Android, so the
            // signed bytes equal those that RequestBody.create writes for a JSON type without a
            // charset.
            sign = PostDataSign.postDataSign(json.getBytes());
        } catch (LinkageError e) {
            // The native signing library is not in the tree: the body's MD5 stands in for it.
            sign = okio.ByteString.of(json.getBytes()).md5().hex();
        }
        return sign;
    }

    /***
     * 拼接sign和v
     */
    public String appendSign(String requestUrl, String sign) {
        StringBuilder secSb = new StringBuilder(requestUrl);
        if (requestUrl.contains("?")) {
            secSb = secSb.append("&sign=");
        } else {
            secSb = secSb.append("?sign=");
        }
        secSb = secSb.append(sign).append("&v=1");
        requestUrl = secSb.toString();
        return requestUrl;
    }

    /**
     * 以默认超时15秒发送同步post请求
     *
     * @param urlPath 相对地址
     * @param json    请求参数
     * @return 请求结果
     */
    public Result postSync(String urlPath, JSONObject json) {
        // Uses the JSON envelope, a 15-second timeout and no extra headers.
        return postWithTimeout(urlPath, json, 15, null);
    }

    /**
     * 指定超时发送同步post请求，并解析json返回
     *
     * @param urlPath    相对地址
     * @param json       请求参数
     * @param timeout    超时时间
     * @param requestHeader 头部信息
     * @return 请求结果
     */
    public Result postWithTimeout(String urlPath, JSONObject json, int timeout, LinkedHashMap requestHeader) {
        // Always parses the JSON envelope; "ret" must be 1 for success.
        return postRequest(urlPath, json, timeout, requestHeader, true);
    }

    /**
     * 带请求头发送同步post请求
     *
     * @param urlPath    发送地址
     * @param json       请求参数
     * @param requestHeader 头部信息
     * @return post结果
     */
    public Result postWithHeaders(String urlPath, JSONObject json, LinkedHashMap requestHeader) {
        // Same as postWithTimeout with the default 15-second timeout.
        return postWithTimeout(urlPath, json, 15, requestHeader);
    }

    /**
     * 发送异步请求
     *
     * @param urlPath  地址
     * @param json     请求参数
     * @param callback 回调
     * @return 异步请求
     */
    public HttpRequest postAsync(String urlPath, JSONObject json, HttpRequest.Callback callback) {
        // Same signed JSON body as postRequest, but sent through enqueueRequest with JSON parsing
        // and a 15-second timeout. The callback runs on the main thread. Returns null for an empty
        // path or when building fails.
        try {
            if (TextUtils.isEmpty(urlPath)) {
                return null;
            }
            String requestUrl = buildUrl(urlPath);
            json = attachHeaders(json);
            // 构建post请求
            Request.Builder builder = new Request.Builder();
            String jsonStr = json == null ? "{}" : json.toString();
            builder.url(appendSign(requestUrl, signPostData(jsonStr)));
            builder.post(RequestBody.create(jsonType, jsonStr));

            HttpRequest request = new HttpRequest(builder.build(), callback);
            enqueueRequest(request, true, 15, json);
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 以指定超时时间异步post二进制数据
     */
    public void postBytesAsync(String urlPath, byte[] bytes, HttpEngine.HttpRequest.Callback callback, int connectTimeout) {
        // No extra headers are passed, so addHeaders is not called for this request.
        postBytesWithHeaders(urlPath, bytes, callback, connectTimeout, null);
    }

    // Sends the bytes as application/octet-stream without a signature or common parameters. The
    // response is still parsed as a JSON envelope. The trace id and connection: close are added
    // only when a header map is supplied.
    public void postBytesWithHeaders(String urlPath, byte[] bytes, HttpRequest.Callback callback, int connectTimeout, LinkedHashMap requestHeader) {
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        try {
            String requestUrl = buildUrl(urlPath);
            // 构建Post请求
            Request.Builder builder = new Request.Builder();
            builder.url(requestUrl);
            builder.post(RequestBody.create(octetType, bytes));
            if (requestHeader != null) { // 添加请求头
                addHeaders(builder, requestHeader);
            }

            // 异步发送请求
            HttpRequest request = new HttpRequest(builder.build(), callback);
            enqueueRequest(request, true, connectTimeout, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------URL拼接，跟请求没关系

    public void setBaseUrl(String baseUrl) { //设置基础url,用来拼接绝对地址
        // Used by every later relative-path request and by the statistics key in
        // LoggingInterceptor.
        this.baseUrl = baseUrl;
    }

    /**
     * 判断并修改dns规则
     *
     * @param dnsSwitch dns开关
     */
    public void setDnsOptions(boolean dnsSwitch, boolean buttonDownload) {
        // Stored statically as well, so a resolver created later by initDns gets the same settings
        // through configureDns.
        preferHttpDns = dnsSwitch;
        dnsSecondFlag = buttonDownload;
        if (customDns != null) {
            customDns.setCachedIpEnabled(dnsSwitch, buttonDownload);
        }
    }

    /**
     * 设置地区
     *
     * @param area 地区参数
     */
    public void setDnsHost(String area) {
        // An empty area is stored but not pushed to an existing resolver, and configureDns also
        // skips it.
        dnsHost = area;
        if (customDns != null && !TextUtils.isEmpty(area)) {
            customDns.setRegion(area);
        }
    }

    //公共参数填写器
    private HeaderWriter headerWriter;

    /**
     * 设置公共参数填写器
     */
    public void setHeaderWriter(HeaderWriter headerWriter) {
        // Runs for every attachHeaders call after it is set; null disables writing common
        // parameters.
        this.headerWriter = headerWriter;
    }

    /**
     * 给网络客户端添加网络拦截器
     */
    public void addNetworkInterceptor2(Interceptor interceptor) {
        // Each call builds a new client from the current one, so interceptors pile up when this is
        // called more than once. Calls created earlier keep the previous client.
        if (interceptor == null) {
            return;
        }
        if (client == null) {
            initClient();
        }
        client = client.newBuilder().addNetworkInterceptor(interceptor).build();
    }

    /**
     * 设置额外的host
     *
     * @param hosts 额外的host
     */
    public void setExtraHosts(ArrayList hosts) {
        // A null or empty list leaves the previous hosts unchanged.
        if (hosts != null && hosts.size() > 0) {
            extraHosts = hosts;
        }
    }

    /**
     * http dns开关
     *
     * @param enabled 是否启用自定义DNS
     */
    public void setCustomDnsEnabled(boolean enabled) {
        // Enabling when the resolver is already active and created only sets the flag. Otherwise
        // it creates the resolver if a Context is known, turns HTTP DNS on, reapplies the stored
        // settings and rebuilds the client, falling back to the system resolver if none exists.
        // Disabling switches the client to the system resolver.
        boolean prev = customDnsActive;
        if (enabled) {
            if (prev && customDns != null) {
                dnsEnabledDefault = true;
                return;
            }
            customDnsActive = true;
            dnsEnabledDefault = true;
            if (appContext != null) {
                initDns(appContext, true);
            }
            if (customDns != null) {
                customDns.setHttpDnsEnabled(true);
                configureDns(customDns);
            }
            Dns next = customDns == null ? Dns.SYSTEM : customDns;
            rebuildClientDns(next);
        } else {
            customDnsActive = false;
            dnsEnabledDefault = false;
            if (customDns != null) {
                customDns.setHttpDnsEnabled(false);
            }
            rebuildClientDns(Dns.SYSTEM);
        }
    }

    /**
     * 该方法是阻塞方法，请不要在主线程调用该方法
     *
     * @param urlPath    请求地址
     * @param uploadFile 上传的文件
     * @param json       请求参数
     * @return Result
     */
    public Result uploadSingleFile(String urlPath, UploadFile uploadFile, JSONObject json) {
        // Wraps the single file in a list and adds the common parameters, with a 15-second
        // timeout.
        List<UploadFile> files = new ArrayList(1);
        files.add(uploadFile);
        return uploadFiles(urlPath, files, json, 15);
    }

    /**
     * 该方法是阻塞方法，请不要在主线程调用该方法，以字节数组上传一个文件
     *
     * @param urlPath    请求地址
     * @param fileName   文件对应的表单字段名
     * @param b_on_wifi  文件内容
     * @param requestHeader 请求参数
     * @return Result
     */
    public Result uploadFile(String urlPath, String fileName, byte[] b_on_wifi, JSONObject requestHeader) {
        // Uses resolveUrl with upload host rewriting. The form carries the "json" part first, then
        // the bytes under the given field name with the file name "file". Returns null for an
        // empty path or any exception.
        try {
            if (TextUtils.isEmpty(urlPath)) {
                return null;
            }
            String requestUrl = resolveUrl(urlPath, true);
            JSONObject json = attachHeaders(requestHeader);

            // 构建MultipartBody
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            if (json != null) {
                multipartBuilder.addFormDataPart("json", json.toString());
            }

            multipartBuilder.addFormDataPart(fileName, "file", RequestBody.create(octetType, b_on_wifi));

            // 构建请求
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestUrl);
            requestBuilder.post(multipartBuilder.build());

            // 发送同步请求
            HttpRequest request = new HttpRequest(requestBuilder.build());
            return executeRequest(request, true, 15, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传多个文件，并添加公共参数
     *
     * @param urlPath      请求地址
     * @param uploadFiles  上传的文件集合
     * @param requestHeader   请求参数
     * @param timeoutSecond 超时时间
     * @return 结果
     */
    public Result uploadFiles(String urlPath, Collection<UploadFile> uploadFiles, JSONObject requestHeader, int timeoutSecond) {
        // Adds the common parameters before uploading; uploadFilesDefault passes the JSON through
        // unchanged.
        return uploadFilesWithTimeout(urlPath, uploadFiles, attachHeaders(requestHeader), timeoutSecond);
    }

    /**
     * 默认超时时间为15s
     *
     * @param urlPath      地址
     * @param uploadFiles  文件集合
     * @param requestHeader   请求参数
     * @return Result
     */
    public Result uploadFilesDefault(String urlPath, Collection<UploadFile> uploadFiles, JSONObject requestHeader) {
        // Does not call attachHeaders, so only the caller's JSON is sent.
        return uploadFilesWithTimeout(urlPath, uploadFiles, requestHeader, 15);
    }

    /**
     * 上传多个文件
     *
     * @param urlPath         请求地址
     * @param uploadFiles     上传的文件集合
     * @param json            请求参数
     * @param timeoutSecond   超时时间
     * @return the HttpEngine.Result of uploading
     */
    public Result uploadFilesWithTimeout(String urlPath, Collection<UploadFile> uploadFiles, JSONObject json, int timeoutSecond) {
        // File parts are added before the "json" part, and each file is read from disk while the
        // body is being sent. The response is parsed as a JSON envelope. Any exception, including
        // a null entry in the collection, makes the method return null.
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        try {
            String requestUrl = resolveUrl(urlPath, true);

            // 构建multipart
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            if (uploadFiles != null) {
                for (UploadFile file : uploadFiles) {
                    multipartBuilder.addFormDataPart(file.fieldName, file.file.getName(),
                            RequestBody.create(MediaType.parse(file.mediaType), file.file));
                }
            }
            if (json != null) {
                multipartBuilder.addFormDataPart("json", json.toString());
            }
            // 构建上传的网络请求
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(requestUrl);
            requestBuilder.post(multipartBuilder.build());

            // 发送同步请求
            HttpRequest request = new HttpRequest(requestBuilder.build());
            return executeRequest(request, true, timeoutSecond, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 请求参数添加
     *
     * @param json 请求参数
     */
    public JSONObject attachHeaders(JSONObject json) {
        // Returns null while the engine is disabled, even when a JSON object was passed in.
        // Otherwise the writer fills the same object in place, so the caller's object gains the
        // common fields.
        if (!engineEnabled) {
            return null;
        }
        if (json == null) {
            json = new JSONObject();
        }
        if (headerWriter != null) {
            headerWriter.writeHeaders(json);
        }

        return json;
    }

    /**
     * 网络请求下载文件
     *
     * @param urlPath          下载地址
     * @param savedPath        存储文件地址
     * @param postBody         不为空时以post方式发送的json数据
     * @param isContinue       是否断点续传
     * @param checkFileHeader  是否校验响应头sdserververify
     * @param appendExtension  是否根据Content-Type补全文件后缀
     * @param emitter          进度回调
     * @param downloadProgress 进度回调的最小间隔(毫秒)
     * @return Result
     */
    public Result download(String urlPath, String savedPath, JSONObject postBody, boolean isContinue,
                           boolean checkFileHeader, boolean appendExtension,
                           DownloadTask.ProgressListener emitter, int downloadProgress) {
        // Downloads into a temp file, then renames it to savedPath and checks it against
        // Content-MD5 or Content-Length. Resume mode keeps the fixed "<path>.tmp" between
        // attempts. Fresh mode uses a random suffix and deletes the temp file at the end. Blocks
        // the calling thread.
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        // 解析url
        String requestUrl = buildUrl(urlPath);
        File tmpFile;
        if (isContinue) {
            tmpFile = tempFileFor(savedPath);
        } else {
            // The suffix is an integer from 0 to 999, for example "a.zip.tmp.417". Any leftover
            // file with that name is deleted so that it is not mistaken for partial data.
            tmpFile = new File(savedPath + ".tmp." + (int) (Math.random() * 1000));
            tmpFile.delete();
        }
        File dir = tmpFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Request.Builder builder = new Request.Builder();
        builder.url(requestUrl);
        if (postBody == null) {
            builder.get();
        } else {
            builder.post(RequestBody.create(jsonType, postBody.toString()));
        }
        if (isContinue) {
            // 断点续传：从本地临时文件的末尾继续下载
            long localFileLength = tmpFile.length();
            // Asks for the rest of the file. For example, 1000 bytes already on disk gives "Range:
            // bytes=1000-".
            if (localFileLength > 0) {
                builder.header("Range", "bytes=" + localFileLength + "-");
            }
        }
        HttpEngine.Result result = new HttpEngine.Result();
        Call call = HttpTaskCancellation.track(client.newCall(builder.build()));
        InputStream input = null;
        FileOutputStream fileOut = null;
        try {
            Response response = call.execute();
            result.statusCode = response.code();
            result.headers = response.headers();
            boolean success = result.isHttpSuccess();
            // Only checks that the sdserververify header is present; its value is not read.
            if (success && checkFileHeader) {
                List<String> names = response.headers("sdserververify");
                if (names == null || names.size() == 0) {
                    result.setErrorMessage("响应头校验失败");
                    success = false;
                }
            }
            String md5 = null;
            String contentLength = null;
            String contentType = null;
            boolean isGzipFile = false;
            Headers headers = result.headers;
            // Header names are compared in lower case. Any Content-Encoding header, whatever its
            // value, turns off the later Content-Length comparison.
            if (headers != null) {
                Set<String> set = headers.names();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    String t = (String) iterator.next();
                    if (t != null) {
                        if (TextUtils.equals(t.toLowerCase(), "content-md5")) {
                            md5 = result.headers.get(t);
                        }
                        if (TextUtils.equals(t.toLowerCase(), "content-length")) {
                            contentLength = result.headers.get(t);
                        }
                        if (TextUtils.equals(t.toLowerCase(), "content-encoding")) {
                            isGzipFile = true;
                        }

                        if (TextUtils.equals(t.toLowerCase(), "content-type")) {
                            contentType = result.headers.get(t);
                        }
                    }
                }
            }
            // A failed status or header check closes the response without writing anything; parse
            // later turns the status into the error.
            if (!success) {
                response.close();
            } else {
                List<String> names = response.headers("Content-Range");
                long localFileLength = tmpFile.length();
                // A server that ignores Range sends no Content-Range. The partial file is then
                // deleted, so the full body is written from the start instead of being appended.
                if (localFileLength > 0 && (names == null || names.size() == 0)) {
                    tmpFile.delete();
                }
                ResponseBody body = response.body();
                if (body != null) {
                    long fileLength = tmpFile.length();
                    // Total size is the remaining length plus the bytes already on disk. For
                    // example, 1000 local bytes plus 4000 remaining gives a first progress call of
                    // (5000, 1000). contentLength is -1 when the size is unknown.
                    long contentLengthLength = body.contentLength() + fileLength;
                    if (emitter != null) {
                        emitter.onProgress((int) contentLengthLength, (int) fileLength);
                    }
                    input = body.byteStream();
                    // Appends in resume mode, so new bytes follow the existing partial data. In
                    // fresh mode it writes from the start.
                    fileOut = new FileOutputStream(tmpFile, isContinue);
                    byte[] buffer = new byte[4096 * 4];
                    int len = 0;
                    long time = 0;
                    for (; -1 != (len = input.read(buffer)); ) {
                        fileOut.write(buffer, 0, len);
                        if (emitter != null) {
                            fileLength += len;
                            long current = System.currentTimeMillis();
                            // Progress is reported at most once per downloadProgress milliseconds.
                            // time starts at 0, so the first chunk is always reported.
                            if (current > time + downloadProgress) {
                                emitter.onProgress((int) contentLengthLength, (int) fileLength);
                                time = current;
                            }
                        }
                    }
                }
                // An empty file is treated as status 404, so parse(false) reports failure with the
                // "document does not exist" message.
                if (0 == tmpFile.length()) {
                    result.statusCode = 404;
                } else {
                    File saveFile = null;
                    // Example: Content-Type "image/png" with savedPath "/d/img" saves to
                    // "/d/img.png" and sets filePath and contentType. filePath stays null when no
                    // extension is appended.
                    if (!TextUtils.isEmpty(contentType) && appendExtension) {
                        String[] contentTypes = contentType.split("/");
                        if (contentTypes.length == 2 && !savedPath.endsWith("." + contentTypes[1])) {//含有.
                            saveFile = new File(savedPath + "." + contentTypes[1]);
                            result.filePath = savedPath + "." + contentTypes[1];
                            result.contentType = contentType;
                        } else {
                            saveFile = new File(savedPath);
                        }
                    } else {
                        saveFile = new File(savedPath);
                    }
                    // Removes an older file at the target so that renameTo is not blocked by it.
                    saveFile.delete();
                    if (!tmpFile.renameTo(saveFile)) {
                        result.setErrorMessage("重命名文件失败");
                    } else {
                        if (!TextUtils.isEmpty(md5)) {
                            String resultMD5 = md5Base64(saveFile);
                            if (!TextUtils.isEmpty(resultMD5)) {
                                // Both values are trimmed, which drops the newline that
                                // Base64.DEFAULT adds. On a mismatch the file is deleted and the
                                // failure callback is notified.
                                if (!TextUtils.equals(md5.trim(), resultMD5.trim())) {
                                    result.setErrorMessage("文件MD5校验失败");
                                    if (!saveFile.delete()) {
                                        Log.e("download", "delete file failure: " + saveFile.getAbsolutePath());
                                    }
                                    Log.i("download", "check failure");
                                    notifyFileCheckFailure("getFile response data MD5 error, fileUrl: " + requestUrl +
                                            ", data length: " + saveFile.length() + ", responseMD5: " + md5 + ", fileMD5:" + resultMD5.trim());
                                } else {
                                    Log.i("download", "check success");
                                }
                            } else if (!isGzipFile && !TextUtils.isEmpty(contentLength)
                                    && TextUtils.isDigitsOnly(contentLength)
                                    && !TextUtils.equals(contentLength, String.valueOf(saveFile.length()))) {
                                // Reached when Content-MD5 exists but the local MD5 could not be
                                // computed: falls back to comparing Content-Length with the file
                                // size as decimal strings.
                                saveFile.delete();
                                result.setErrorMessage("文件大小不匹配");
                                notifyFileCheckFailure("getFile response data error, fileUrl: " + requestUrl +
                                        ", download length: " + saveFile.length() + ", Content-Length: " + contentLength);
                            }
                        } else if (!isGzipFile && !TextUtils.isEmpty(contentLength)
                                && TextUtils.isDigitsOnly(contentLength)
                                && !TextUtils.equals(contentLength, String.valueOf(saveFile.length()))) {
                            // Without Content-MD5, only a plain digit Content-Length is compared,
                            // and only for responses without Content-Encoding.
                            saveFile.delete();
                            result.setErrorMessage("文件大小不匹配");
                            notifyFileCheckFailure("getFile response data error, fileUrl: " + requestUrl +
                                    ", download length: " + saveFile.length() + ", Content-Length: " + contentLength);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // handleError runs after setErrorMessage and replaces that message with its own, and
            // also sets errorCode 1000, 1001 or 1002.
            String errMsg = e.getMessage();
            Log.e(getClass().getSimpleName(), errMsg);
            result.setErrorMessage(errMsg);
            result.handleError(call, e);
        } finally {
            // Closing the body stream also releases the response's connection. The file stream is
            // closed before the temp file is deleted below.
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Cleans up the IP entry for this Call whether the download succeeded or failed.
        callHosts.remove(call);
        // In resume mode the temp file is kept so that a later call can continue from it. After a
        // successful rename it no longer exists under that name.
        if (!isContinue) {
            tmpFile.delete();
        }
        // Returns at once if an error message was already set. Otherwise success comes from the
        // status code, and both 200 and 206 count.
        result.parse(false);
        return result;
    }

    /**
     * 直接打开服务器上文件的输入流
     */
    public InputStream openStream(String urlPath) {
        // Returns the open body stream of a 2xx response. The caller owns it and must close it to
        // release the connection. Returns null for an empty path, a non-2xx status, a 2xx without
        // a body, or an IOException, which is only printed.
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        // 解析url;
        String requestUrl = buildUrl(urlPath);

        Response response = null;
        InputStream input = null;

        Request.Builder builder = new Request.Builder();
        builder.url(requestUrl);
        builder.get();
        HttpEngine.Result result = new HttpEngine.Result();
        Call call = HttpTaskCancellation.track(client.newCall(builder.build()));
        try {
            response = call.execute();
            result.statusCode = response.code();
            result.headers = response.headers();
            if (result.isHttpSuccess()) {
                ResponseBody body = response.body();
                if (body != null) {
                    input = body.byteStream();
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the Call's IP entry is cleaned up here; the response stays open through the
        // returned stream.
        callHosts.remove(call);
        return input;
    }

}
