/*
 * Produces alternate URLs for one request by swapping the host of the initial URL for hosts that a
 * HostSwitcherInterface picks from that host's backup list. Callers check hasBackupHost, take
 * nextBackupUrl, and report each outcome through onRequestSucceeded or onRequestFailed. The
 * switcher records the result for each host, and a failure that is not a network error sets a flag
 * that ends further retries.
 */
package com.obvalia.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.network.interfaces.HostSwitcherInterface;
import com.obvalia.utils.LogEx;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class BackupUrlListImpl implements BackupUrlList {
    private HostSwitcherInterface switcher;
    private String initialHost;
    private String initialUrl;
    private int retryCount = 0;
    private boolean failed = false;

    /**
     * A null or empty URL leaves both initialUrl and initialHost as empty strings, which
     * updateInitialUrl can fill in later.
     */
    public BackupUrlListImpl(HostSwitcherInterface switcher, String url) {
        this.initialUrl = url;
        this.switcher = switcher;
        if (url != null && url.length() != 0) {
            this.initialHost = Uri.parse(url).getHost();
        } else {
            this.initialUrl = "";
            this.initialHost = "";
        }
        LogEx.debug(" mInitialHost " + this.initialHost);

    }

    private boolean shouldSwitchHost(Throwable e) {
        Context ctx = switcher.getContext();
        if (ctx == null) {
            return false;
        } else {
            boolean hasNetwork = Util.isNetworkAvailable(ctx) || Util.isAnyNetworkConnecting(ctx);
            // Every listed type except InterruptedException is an IOException, so while a network
            // is up this is true for any IOException or InterruptedException.
            return hasNetwork && (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException || e instanceof SocketException || e instanceof InterruptedException || e instanceof SSLHandshakeException || e instanceof SSLException || e instanceof UnknownHostException || e instanceof IOException);
        }
    }

    @Override
    public boolean hasBackupHost() {
        // Before the first nextBackupUrl call this is true even with no backup hosts. After that,
        // retries are allowed while retryCount + 1 stays within both the switcher's maximum and
        // the host count. With a maximum of 3 and 2 hosts, retryCount 1 passes (2 <= 2) and
        // retryCount 2 fails (3 <= 2).
        if (this.retryCount == 0) {
            return true;
        }
        if (this.failed) {
            return false;
        }
        BackupHostList hostList = this.switcher.getBackupHosts(this.initialHost);
        if (hostList != null && hostList.getHostCount() != 0 && this.retryCount + 1 <= Math.min(this.switcher.getMaxRetryCount(), hostList.getHostCount())) {
            ArrayList<String> hosts = hostList.getHosts();
            String nextHost = this.switcher.pickHost(hosts);
            return nextHost != null && nextHost.length() != 0;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestFailed(String url, Throwable tr) {
        // A null throwable also counts as a host failure; only then, or on a network-type error,
        // is the host reported bad to the switcher.
        if (shouldSwitchHost(tr) || tr == null) {
            if (url == null) {
                return;
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return;
            }
            String host = uri.getHost();
            this.switcher.reportHostResult(host, false);
        } else {
            this.failed = true;
        }
    }

    @Override
    public void updateInitialUrl(String initialUrl) {
        // Only fills in a missing initial host; once a host is set, later URLs are ignored.
        if (TextUtils.isEmpty(this.initialHost) && !TextUtils.isEmpty(initialUrl)) {
            this.initialUrl = initialUrl;
            this.initialHost = Uri.parse(initialUrl).getHost();
        }
    }

    @Override
    public void onRequestSucceeded(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        this.switcher.reportHostResult(host, true);
    }

    @Override
    public ArrayList<String> getBackupUrls() {
        if (!this.hasBackupHost()) {
            return null;
        }
        BackupHostList hostList = this.switcher.getBackupHosts(this.initialHost);
        if (hostList == null || hostList.getHostCount() == 0) {
            return null;
        }
        ArrayList<String> urls = null;
        ArrayList<String> hosts = this.switcher.getAvailableHosts(hostList.getHosts());
        if (hosts != null && hosts.size() > 0) {
            urls = new ArrayList();

            for (String host : hosts) {
                // replaceFirst treats initialHost as a regular expression and replaces its first
                // match in the URL.
                String backupUrl = this.initialUrl.replaceFirst(this.initialHost, host);
                urls.add(backupUrl);
            }
        }

        return urls;
    }

    @Override
    public String nextBackupUrl() {
        if (!this.hasBackupHost()) {
            return null;
        }
        // The counter rises before the pick, so the first call already moves retryCount from 0 to
        // 1 and returns a URL on a picked host rather than the initial one.
        ++this.retryCount;
        BackupHostList hostList = this.switcher.getBackupHosts(this.initialHost);
        if (hostList != null && hostList.getHostCount() != 0) {
            ArrayList<String> hosts = hostList.getHosts();
            String nextHost = this.switcher.pickHost(hosts);
            // When the URL had no host, getHost returned null and the initial URL is returned
            // unchanged.
            return this.initialHost == null ? this.initialUrl : this.initialUrl.replaceFirst(this.initialHost, nextHost);
        } else {
            return this.initialUrl;
        }
    }
}
