/*
 * Runs the push connection as a long-lived thread. Each pass of run gets an install id and a
 * route, opens a plain or TLS socket through a PushSocketTask, sends a SYN frame and schedules a
 * heartbeat broadcast. It then blocks in readLoop, which splits the byte stream with
 * PushFrameParser and passes each decoded Talk to handleTalk for acknowledgement, deduplication
 * and local rebroadcast. wakeUp, pause and shutdown change the shared PushThreadGate from other
 * threads, then close the socket and interrupt the thread so a blocked read or backoff sleep
 * returns. retryCount sets the delay before the next attempt.
 */
package cn.weldalor.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.weldalor.im.R;
import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.service.L;
import cn.weldalor.push.service.Util;

import com.obvalia.log.LogManager;
import com.obvalia.log.net.SockerConnectListener;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.data.Route;
import com.obvalia.network.hostswitcher.DispatchCenter;
import com.obvalia.network.util.ThreadPool;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import jalsalix.Push;

public class MessageThread extends Thread {

    /**
     * Single zero byte appended after every outgoing frame; PushFrameParser requires the same byte
     * at the end of each inbound frame.
     */
    final static byte[] terminator = new byte[]{0};
    /**
     * Static, so each new instance replaces the listener; run reports each connect success or
     * failure to it.
     */
    private static SockerConnectListener connectListener;
    private final PushThreadGate threadGate = new PushThreadGate();
    /**
     * Set by a SYNACK reply and reset after every connection attempt; checkHeartbeat sends only
     * while it is true.
     */
    public boolean connected;
    /**
     * Holds one empty marker file per delivered message id, named by the id, so repeated
     * deliveries are not rebroadcast.
     */
    File msgIdDir;
    /**
     * 客户端onSyn后，服务端回复的
     */
    String clientId;
    public Socket socket;
    // Pointer to context
    Context context;
    /**
     * Null means the next pass of run must fetch a route; it is cleared on REROUTE, on connect
     * failure and when a connection ends before SYNACK.
     */
    Route route = null;
    InputStream inputStream;
    OutputStream outputStream;

    /**
     * Counts attempts since the last HEART or BUSSINESS frame or wakeUp; run sleeps
     * PushRetryPolicy.backoffDelay(retryCount) before each retry.
     */
    private int retryCount;
    /**
     * SystemClock.elapsedRealtime of the last heartbeat sent and the last frame received, compared
     * in checkHeartbeat to detect an unanswered heartbeat.
     */
    private long lastSendTime;
    private long lastRecvTime;
    /**
     * Main-looper handler created lazily by scheduleHeartbeat; cancelHeartbeat clears every
     * callback on it.
     */
    public Handler heartbeatHandler;

    /**
     * When true, TLS sockets trust only the configured certificate; otherwise the platform trust
     * store is tried first.
     */
    private boolean useLocalCert = false;
    /**
     * Kept after loadInstallId so that storage and network are not consulted again once a
     * non-empty id is known.
     */
    private String installId;
    /**
     * Volatile because readLoop reads it on this thread while pause, shutdown and write failures
     * close or replace it from other threads.
     */
    private volatile PushSocketTask socketTask;

    public MessageThread(Context c, boolean useNewCert) {
        super();
        context = c;
        // mkdir creates only the final directory level, so the cache root itself must already
        // exist for this to succeed.
        msgIdDir = new File(AppStoragePaths.getCacheRootDir() + "msg_id");
        if (!msgIdDir.exists()) {
            msgIdDir.mkdir();
        }

        connectListener = LogManager.getNetStatsLogger();
        useLocalCert = useNewCert;
    }


    /**
     * Removing all callbacks stops the self-reposting runnable started by scheduleHeartbeat.
     */
    private void cancelHeartbeat() {
        if (null != heartbeatHandler) {
            heartbeatHandler.removeCallbacksAndMessages(null);
        }
    }

    static Handler getHeartbeatHandler(MessageThread thread) {
        return thread.heartbeatHandler;
    }

    /**
     * Synchronized with bindSocketTask; closing through the bound task also sets its closed flag,
     * which blocks a later connect, and the raw socket is closed directly only when no task
     * exists.
     */
    private synchronized void closeSocket() {
        PushSocketTask currentTask = socketTask;
        if (currentTask != null) {
            currentTask.close();
        } else {
            Util.closeQuietly(socket);
        }
    }

    /**
     * Reads the certificate source line by line and restores the newlines, so createCertSocket can
     * parse the text from memory; returns an empty string if reading fails.
     */
    private String readCertificateText() {
        try (InputStream inputStream = openCertStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            reader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            L.i(PushLogSanitizer.failureLog("certificate_read", e));
        }
        return "";
    }

    /**
     * Builds an unconnected TLS socket whose server check accepts a chain the platform trust store
     * accepts and otherwise requires each certificate in the chain to verify against the public
     * key of the certificate from openCertStream.
     */
    private Socket createTrustAllSocket() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        try {
            TrustManager[] trustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        public void checkClientTrusted(
                                X509Certificate[] chain,
                                String authType) {
                        }
                        public void checkServerTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                            // An empty chain is rejected before either check runs.
                            if(chain==null||chain.length == 0){
                                throw new CertificateException("No Certificate Is Provided");
                            }
                            CertificateException platformFailure;
                            try {
                                platformTrustManager().checkServerTrusted(chain, authType);
                                return;
                            } catch (CertificateException e) {
                                platformFailure = e;
                            }
                            try (InputStream inputStream = openCertStream()) {
                                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                                X509Certificate caCert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
                                for (X509Certificate checkedCert : chain) {
                                    checkedCert.verify(caCert.getPublicKey());
                                }
                            } catch (Exception e) {
                                // The platform rejection is attached as a suppressed exception, so
                                // both reasons appear in the one failure.
                                CertificateException failure = new CertificateException("Server certificate is not trusted", e);
                                failure.addSuppressed(platformFailure);
                                throw failure;
                            }
                        }
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);

            SocketFactory socketFactory = sslContext.getSocketFactory();
            return socketFactory.createSocket();
        }catch (Throwable e) {
           throw  e;
        }
    }

    /**
     * Initialising with a null KeyStore makes the factory use the system default trust store; the
     * first X509 trust manager it offers is returned.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * Builds an in-memory key store holding only the configured certificate, under an alias read
     * from storage, so handshakes succeed only for servers chaining to it. The socket is returned
     * unconnected and is connected later through PushSocketTask.
     */
    private Socket createCertSocket() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        String alias = AppKeyValueStore.getStringWithDefault("tls_cert_file_alias", "push_tls_ca");

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);

        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        String certificateText = readCertificateText();
        Certificate certificate = certificateFactory.generateCertificate(
                new ByteArrayInputStream(certificateText.getBytes()));
        keyStore.setCertificateEntry(alias, certificate);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

        SocketFactory socketFactory = sslContext.getSocketFactory();
        return socketFactory.createSocket();
    }

    /**
     * Bare routes get a plain Socket; otherwise TLS, pinned to the configured certificate when
     * useLocalCert is set, or checked against the platform store with the certificate as fallback.
     */
    private Socket createSocket2() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        L.i("useTLS: " + route.isNotBare());
        if (route.isNotBare()) {
            if (useLocalCert) {
                return createCertSocket();
            } else {
                return createTrustAllSocket();
            }
        } else {
            return new Socket();
        }
    }

    /**
     * saveInstallId writes this signature and verifyInstallId recomputes it, so both depend on
     * this one method.
     */
    private String signInstallId(String installid) {
        return Util.sign("SALT_PLACEHOLDER" + installid);
    }

    /**
     * An empty tls_cert_file_url setting falls back to the bundled raw resource; otherwise the
     * certificate is fetched through HttpEngine.
     */
    private InputStream openCertStream() {
        String path = AppKeyValueStore.getStringWithDefault("tls_cert_file_url", "");
        if (TextUtils.isEmpty(path)) {
            return ContextUtil.getAppContext().getResources().openRawResource(R.raw.a);
        }

        return HttpEngine.getInstance(ContextUtil.getAppContext()).openStream(path);
    }

    /**
     * Looks in the field, then the stored files, then the network, and saves only a non-empty
     * network result. An empty result is stored in the field but fails the emptiness test, so the
     * next call looks again; run skips the attempt when the result is empty.
     */
    private String loadInstallId() throws JSONException {
        if (!TextUtils.isEmpty(installId)) {
            return installId;
        }
        String installId = loadStoredInstallId(context);
        if (TextUtils.isEmpty(installId)) {
            installId = requestInstallId();
            if (!TextUtils.isEmpty(installId)) {
                saveInstallId(installId);
                L.i(PushLogSanitizer.installIdLoadedLog(installId, "network"));
            }
        }
        this.installId = installId;
        return installId;
    }

    /**
     * The file holds a JSON object with the signature under key "0" and the id under key "1"; the
     * id is returned only when the signature matches, else null.
     */
    private String readInstallIdFile(File file) {
        JSONObject info = Util.readJsonFile(file);
        if (info != null) {
            String signature = info.optString("0");
            String installId = info.optString("1");
            if (verifyInstallId(signature, installId)) {
                return installId;
            }
        }
        return null;
    }

    /**
     * Posts to the install-id path for this package and returns the installid field of the JSON
     * body, or an empty string when there is no result or the body fails to parse.
     */
    private String requestInstallId() {
        HttpEngine.Result result = HttpEngine.getInstance(ContextUtil.getAppContext())
                .postSync("/route/installid/:" + ContextUtil.getAppContext().getPackageName(), null);
        if (null != result) {
            try {
                return new JSONObject(result.body)
                        .optString("installid");
            } catch (Exception e) {
                L.i(PushLogSanitizer.failureLog("install_id_response", e));
            }
        }
        return "";
    }

    /**
     * Polls DispatchCenter every 200 ms until a route appears; recursion stops after the call with
     * attempt 51, so the longest wait is 52 sleeps, about 10.4 seconds. An interrupt ends the wait
     * early.
     */
    private void waitForRoute(int attempt) {
        if (null == DispatchCenter.getBestRoute()) {
            try {
                Thread.sleep(200);
                if (null == DispatchCenter.getBestRoute() && attempt <= 50) { //最多50次，超过退出
                    waitForRoute(attempt + 1);
                }

            } catch (InterruptedException e) {
                L.i(PushLogSanitizer.failureLog("route_wait", e));
            }

        }
    }

    /**
     * The cache copy is checked first, and the log-directory copy only with storage permission;
     * returns null when neither verifies.
     */
    private String loadStoredInstallId(Context context) {
        File dataPath = new File(AppStoragePaths.getCacheRootDir() + "" +
                PushManager.appId + ".install_id_new");
        String installId = readInstallIdFile(dataPath);
        if (!TextUtils.isEmpty(installId)) {
            L.i(logInstallIdLoaded(installId));
            return installId;
        }

        if (PermissionHelper.getInstance().hasStoragePermission(
                context)) {
            dataPath = new File(AppStoragePaths.getLogDir() + "" +
                    PushManager.appId + ".install_id_new");
            installId = readInstallIdFile(dataPath);
            if (!TextUtils.isEmpty(installId)) {
                L.i(logInstallIdLoaded(installId));
                return installId;
            }
        }

        return null;
    }

    /**
     * An empty signature or id fails, as does any mismatch with signInstallId.
     */
    private boolean verifyInstallId(String signature, String installId) {
        boolean verified = !TextUtils.isEmpty(signature) &&
                !TextUtils.isEmpty(installId) &&
                signature.equals(signInstallId(installId));
        if (!verified) {
            L.i("install_id_invalid,source=storage");
        }

        return verified;
    }

    /**
     * Copies the stream to memory in 1 KB chunks; a read error is rethrown as
     * UncheckedIOException, which readLoop catches as a Throwable around handleTalk.
     */
    public static byte[] readAll(InputStream input) {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            for (int n = 0; (n = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            L.i(PushLogSanitizer.failureLog("compressed_payload_read", e));
            throw new UncheckedIOException(e);
        }
        return output.toByteArray();
    }

    /**
     * The socket is wrapped before the gate check, so a paused or stopped thread closes it at once
     * and returns null; otherwise the new task replaces the old one, which is then closed.
     */
    private synchronized PushSocketTask bindSocketTask(Socket socket) {
        PushSocketTask task = new PushSocketTask(socket);
        if (!threadGate.isRunning() || threadGate.isStopped()) {
            task.close();
            return null;
        }
        PushSocketTask oldTask = socketTask;
        this.socket = socket;
        this.socketTask = task;
        if (oldTask != null) {
            oldTask.close();
        }
        return task;
    }

    /**
     * Writes the signed id to the cache directory and, with storage permission, to the log
     * directory as well, the two places loadStoredInstallId reads.
     */
    private void saveInstallId(String installId) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("0", signInstallId(installId));
        object.put("1", installId);

        File file = new File(AppStoragePaths.getCacheRootDir() + "" +
                PushManager.appId + ".install_id_new");
        Util.writeJsonFile(object, file);

        if (PermissionHelper.getInstance().hasStoragePermission(context)) {
            file = new File(AppStoragePaths.getLogDir() + "" +
                    PushManager.appId + ".install_id_new");
            Util.writeJsonFile(object, file);
        }
    }


    /**
     * Tells local listeners that a HEART reply arrived, with a new sequence number under "aid".
     */
    private void broadcastHeartbeat() {
        LocalBroadcastManager.getInstance(PushManager.app)
                .sendBroadcast(new Intent(PushManager.getHeartbeatAction())
                        .putExtra("aid", PushManager.nextSeq()));
    }


    /**
     * sendTalk writes to the socket, and Android forbids network I/O on the main thread, so calls
     * made from the main looper go to the shared executor.
     */
    private void sendHeartbeat() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    sendTalk(Push.Talk.newBuilder().setType(Push.Talk.ProType.HEART).build());
                }
            });
        } else {
            sendTalk(Push.Talk.newBuilder().setType(Push.Talk.ProType.HEART).build());
        }
    }

    /**
     * The runnable broadcasts the heartbeat intent every ms milliseconds and re-posts itself; it
     * clears the handler before re-posting, so only one chain survives even if two were queued.
     */
    private void  scheduleHeartbeat(long ms) {
        if (null == heartbeatHandler) {
            heartbeatHandler = new Handler(Looper.getMainLooper());
        }
        heartbeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("MessageThread.heartbeat" , "heartbeat running");
                getHeartbeatHandler(MessageThread.this).removeCallbacksAndMessages(null);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("cn.xc_common.push.heartbeat"));
                getHeartbeatHandler(MessageThread.this).postDelayed(this, ms);
            }
        }, ms);
    }

    /**
     * Wake up MessageThread after the thread is already
     * started.
     */
    public void wakeUp() {
        // Resetting retryCount skips the backoff sleep on the next pass, and the interrupt breaks
        // a sleep already in progress; resume fails once stopped, so a shut-down thread is not
        // woken.
        retryCount = 0;
        if (threadGate.resume()) {
            interrupt();
        }
    }


    /**
     * The gate is paused first so run and bindSocketTask see it. Closing the socket then ends a
     * blocking read, and the interrupt ends any backoff sleep.
     */
    public void pause() {
        threadGate.pause();
        cancelHeartbeat();
        closeSocket();
        interrupt();
    }

    /**
     * Synchronized so heartbeat frames from the executor and ACK frames from the reader never
     * interleave. A frame is the length header, the serialized Talk and the zero terminator, the
     * layout PushFrameParser reads. Returns false before the first connection or on a write error,
     * which also closes the socket.
     */
    public synchronized boolean sendTalk(Push.Talk talk) {
        if (null == talk || null == outputStream) {
            return false;
        }
        L.i(PushLogSanitizer.talkLog("outbound", talk));
        try {
            byte[] data = talk.toByteArray();
            data = Util.concat(Util.encodeLength(data.length), data);
            data = Util.concat(data, terminator);
            outputStream.write(data);
            outputStream.flush();
            L.i(PushLogSanitizer.frameLog("outbound", data));
            return true;
        } catch (IOException e) {
            L.i(PushLogSanitizer.failureLog("push_write", e));
            closeSocket();
        }
        return false;
    }

    public void checkHeartbeat(boolean force) {
        long curRealtime = SystemClock.elapsedRealtime();
        L.i("MessageThread.checkHeartbeat, sendRealtime: " + lastSendTime + ", recvRealtime: " +
                lastRecvTime + ", curRealtime: " + curRealtime);
        // A heartbeat sent after the last received frame and left unanswered for more than 60 s
        // closes the socket, which ends readLoop.
        if (lastSendTime > lastRecvTime) {
            long timeDiffSend = curRealtime - lastSendTime;
            if (timeDiffSend > 60000L) {
                L.i( "MessageThread.checkHeartbeat, time=%d, kHeartbeatRespTimeout=%d", timeDiffSend, 60000L);
                closeSocket();
                return;
            }
        }

        // Once connected, sends when forced or when 60% of the route's heartbeat interval has
        // passed since the last send, e.g. 180000 ms for an interval of 300000; lastSendTime is
        // updated before the send.
        if (connected && (force || lastSendTime + route.heartbeatInterval * 0.6 <= curRealtime)) {
            L.i("MessageThread.checkHeartbeat, send heartbeat");
            lastSendTime = curRealtime;
            sendHeartbeat();
        }
    }

    /**
     * Unlike pause, stop is permanent; run leaves its loop at its next gate check and closes the
     * socket once more on exit.
     */
    public void shutdown() {
        threadGate.stop();
        cancelHeartbeat();
        closeSocket();
        interrupt();
    }

    /**
     * Called from readLoop on this thread; readLoop logs any exception thrown here, so one bad
     * message does not end the connection.
     */
    void handleTalk(Push.Talk talk) throws IOException {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(PushManager.app);
        switch (talk.getType()) {
            case SYNACK:
                // SYNACK completes the handshake begun by the SYN frame sent in run.
                connected = true;
                clientId = talk.getClientId();
                L.i(PushLogSanitizer.clientIdAssignedLog(clientId));
                manager.sendBroadcast(new Intent(PushManager.getClientIdAction())
                        .putExtra("aid", PushManager.nextSeq())
                        .putExtra("client_id", clientId));
                break;
            case ERR:
                L.i("push_response_error,type=ERR");
                // Closing ends the blocking read in readLoop; run then starts another attempt
                // after the backoff delay.
                closeSocket();
                break;
            case REROUTE:
                // Clear route so that a new one is requested
                route = null;
                L.i("MessageThread send begin. GOT RE_ROUTE");
                closeSocket();
                break;
            case HEART:
                // A HEART reply shows the link works, so the backoff counter starts over.
                retryCount = 0;
                broadcastHeartbeat();
                break;
            case BUSSINESS:
                retryCount = 0;
                long msgId = talk.getMsgId();
                // The ACK goes out before the duplicate check, so a redelivered message is
                // acknowledged again but not rebroadcast.
                sendTalk(Push.Talk.newBuilder()
                        .setType(Push.Talk.ProType.ACK)
                        .setMsgId(msgId).setDataType(talk.getDataType())
                        .build());

                File file = new File(msgIdDir, Long.toString(msgId));
                boolean isFirstDelivery = PushDuplicatePolicy.isFirstSeen(file.exists());
                if (isFirstDelivery) {
                    byte[] data = talk.getBussData().toByteArray();

                    //如果服务启用压缩
                    //去压缩数据
                    if (talk.getZipType() == 1) {
                        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
                        data = MessageThread.readAll(gis);
                    }
                    manager.sendBroadcast(new Intent(PushManager.getPushAction())
                            .putExtra("aid", PushManager.nextSeq())
                            .putExtra("data", data)
                            .putExtra("dt", talk.getDataType())
                            .putExtra("msg_id", talk.getMsgId()));
                    // The marker is created only after the broadcast; if decompression or the
                    // broadcast throws, or createNewFile fails, no marker exists and a later
                    // delivery is broadcast again.
                    try {
                        file.createNewFile();
                    } catch (IOException ignored) {
                    }
                    Util.pruneOldFiles(msgIdDir, 50);
                }
                break;
        }
    }

    String logInstallIdLoaded(String installId) {
        return PushLogSanitizer.installIdLoadedLog(installId, "storage");
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Blocks while paused; returns false once stopped, which ends the loop.
                if (!threadGate.awaitRunnable()) {
                    break;
                }
            } catch (InterruptedException ignored) {
                if (threadGate.isStopped()) {
                    break;
                }
                continue;
            }

            // After one failed pass retryCount is 1 and the sleep is 2000 ms, then 4000, 8000 and
            // so on, capped at 120000; an interrupt during the sleep falls through to the gate
            // check.
            if (retryCount > 0) {
                long ms = PushRetryPolicy.backoffDelay(retryCount);
                L.i( "MessageThread sleep begin:%s", ms);
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException ignored) {
                    L.i( "MessageThread sleep interrupted");
                    if (threadGate.isStopped()) {
                        break;
                    }
                }
            }

            // A pause during the sleep sends the loop back to awaitRunnable instead of connecting.
            if (!isRunning()) {
                continue;
            }

            try {
                // Incremented before connecting, so any failure below raises the next backoff;
                // only HEART or BUSSINESS frames or wakeUp reset it.
                retryCount++;
                // Clears the previous connection's heartbeat chain before a new one is scheduled.
                cancelHeartbeat();
                if (null == route) {
                    String installId = loadInstallId();
                    if (TextUtils.isEmpty(installId)) {
                        continue;
                    }

                    L.i("MessageThread begin get route");
                    // The query is used only by the Util.requestRoute fallback when DispatchCenter
                    // has no best route; the log records only whether it is non-empty.
                    String query = PushManager.channel + "?";
                    query += "installid=" + installId;
                    query += "&tls=true";
                    query += "&bare=true";
                    query += "&app=" + PushManager.appId;
                    query += "&ts=" + System.currentTimeMillis();
                    L.i(PushLogSanitizer.routeRequestLog(query));
                    waitForRoute(0);
                    route = DispatchCenter.getBestRoute();

                    if (null == route) {
                        try {
                            String host = Util.requestRoute(context, query);
                            route = new Route(host);
                        } catch (Exception e) {
                            L.i(PushLogSanitizer.failureLog("route_parse", e));
                         }
                        // Without a route the pass is abandoned and retried after the backoff
                        // delay.
                        if (null == route) {
                            continue;
                        }
                    }
                }
                L.i("route_ready,tls=%s", route.isNotBare());

                // A socket still connected from an earlier pass is closed before a new one
                // replaces it.
                if (null != socket && socket.isConnected()) {
                    L.i("MessageThread origin mSocket connected,force close");
                    closeSocket();
                }

                // A null task means the thread was paused or stopped in the meantime, and the new
                // socket is already closed.
                PushSocketTask socketTask = bindSocketTask(createSocket2());
                if (null == socketTask) {
                    continue;
                }
                // The read timeout is twice the heartbeat interval, so a silent server makes the
                // blocking read in readLoop throw and the pass end.
                socketTask.setTimeout((int) route.heartbeatInterval * 2);
                try {
                    socketTask.connect(
                            new InetSocketAddress(route.hostIp, route.hostPort), 20000);
                    if (null != connectListener) {
                        connectListener.onConnected(route.connect, route.hostIp, "", "");
                    }
                } catch (Exception e) {
                    // connection failed
                    DispatchCenter.promoteRoute(route);
                    if (null != connectListener) {
                        connectListener.onConnectFailed(route.connect, route.hostIp, "");
                    }
                    L.i(PushLogSanitizer.failureLog("socket_connect", e));
                    route = null;
                    continue;
                }

                inputStream = socketTask.getInputStream();
                outputStream = socketTask.getOutputStream();
                // Normally returns the id kept in the field by the earlier call.
                String installId = loadInstallId();
                if (TextUtils.isEmpty(installId)) {
                    continue;
                }
                // SYN identifies this install, app and client version; the SYNACK reply handled in
                // handleTalk sets connected and the client id.
                sendTalk(Push.Talk.newBuilder()
                        .setType(Push.Talk.ProType.SYN)
                        .setAuth(Util.buildAuth(context))
                        .setInstallId(installId)
                        .setAppId(PushManager.appId)
                        .setClientVer(PushManager.appVersion)
                        .setClientType("android")
                        .build());

                // Heartbeat broadcasts run at half the route's heartbeat interval; readLoop then
                // blocks until the connection ends.
                scheduleHeartbeat((long) (route.heartbeatInterval * 0.5));
                readLoop();
            } catch (Exception e) {
                L.i(PushLogSanitizer.failureLog("push_loop", e));
            }

            // Not connected for current instance
            if (!connected) {
                route = null;
            }
            // Reset so checkHeartbeat sends nothing until the next SYNACK.
            connected = false;

            // Stop, no need to send broadcast.
            if (threadGate.isStopped()) {
                break;
            }

            try {
                // Every ended connection is announced to local listeners unless the thread is
                // stopped; a failed broadcast is only logged, so the loop keeps running.
                LocalBroadcastManager.getInstance(PushManager.app).sendBroadcast(new Intent(PushManager.getBrokenAction())
                        .putExtra("aid", PushManager.nextSeq()));
                L.i("MessageThread end read data");
            } catch (RuntimeException e) {
                L.i(PushLogSanitizer.failureLog("broken_broadcast", e));
            }
        }
        // The heartbeat chain and any bound socket are released on every exit from the loop.
        cancelHeartbeat();
        closeSocket();
    }

    public boolean isRunning() {
        return threadGate.isRunning();
    }

    /**
     * Bytes build up in pending across reads because one frame may span several reads or one read
     * may hold several frames; each handled frame is removed from the front.
     */
    void readLoop() throws IOException {
        byte[] pending = new byte[0];
        byte[] buffer = new byte[1024];

        while (isRunning()) {
            // A local copy makes the null check and the read refer to the same task even if
            // another thread replaces it.
            PushSocketTask currentTask = socketTask;
            if (currentTask == null) {
                break;
            }
            int count = currentTask.read2(buffer);
            L.i("MessageThread.readData read:%s", count);
            // A negative count means the peer closed the stream.
            if (count < 0) {
                L.i("MessageThread.readData very break,count < 0");
                break;
            }
            pending = Util.appendBytes(pending, buffer, count);
            L.i("push_read_buffered,length=%d,chunk_capacity=%d", pending.length, buffer.length);
            while (pending.length > 0) {
                PushFrameParser.Result frame = PushFrameParser.parse(pending);
                // An incomplete frame stays in pending until more bytes arrive.
                if (frame.status == PushFrameParser.Status.NEED_MORE) {
                    L.i("MessageThread.readData frame_status=need_more,buffer_length=%d",
                            pending.length);
                    break;
                }
                // A bad header, an oversized length or a missing terminator leaves no way to find
                // the next frame, so the connection is dropped.
                if (frame.status == PushFrameParser.Status.INVALID) {
                    L.i("MessageThread.readData frame_status=invalid");
                    closeSocket();
                    return;
                }
                // Only the payload between header and terminator is parsed; a protobuf parse error
                // propagates out of readLoop and ends the pass.
                Push.Talk talk = Push.Talk.parseFrom(Arrays.copyOfRange(pending, frame.payloadOffset,
                        frame.payloadOffset + frame.payloadLength));
                L.i(PushLogSanitizer.talkLog("inbound", talk));
                if (talk != null) {
                    // Any parsed frame counts as a reply for the timeout test in checkHeartbeat.
                    lastRecvTime = SystemClock.elapsedRealtime();
                    try {
                        handleTalk(talk);
                    } catch (Throwable e) {
                        L.i(PushLogSanitizer.failureLog("push_handle", e));
                    }
                }

                pending = Arrays.copyOfRange(pending, frame.consumed, pending.length);
                L.i("push_frame_consumed,total_length=%d,remaining_length=%d",
                        frame.consumed, pending.length);
            }
        }
        // Reached when the gate stops running, no task remains or the stream ends; closes whatever
        // socket is bound.
        closeSocket();
    }
}
