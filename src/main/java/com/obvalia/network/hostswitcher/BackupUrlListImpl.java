/*
 * Tracks retries of one request URL against backup hosts supplied by a HostSwitcherInterface. The
 * URL's host selects a BackupHostList through the switcher. Each getCurrentUrl call counts one
 * attempt and swaps in the host the switcher chooses. reportError either marks the failed host
 * unavailable in the switcher or, for an error not judged retryable, abandons the list for good.
 * isAvailable gates both URL getters.
 */
package com.obvalia.network.hostswitcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.network.interfaces.HostSwitcherInterface;
import com.obvalia.network.util.NetworkUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class BackupUrlListImpl implements BackupUrlList {
    private final HostSwitcherInterface switcher;
    private int retryCount = 0;
    private boolean abandoned = false;
    private String host;
    private String url;

    /**
     * A null or empty URL leaves url and host empty, which lets markFailed fill them later.
     * Otherwise host is whatever Uri.getHost returns, which can be null for a URL without an
     * authority.
     */
    public BackupUrlListImpl(HostSwitcherInterface switcher, String url) {
        this.url = url;
        this.switcher = switcher;
        if (url == null || url.isEmpty()) {
            this.url = "";
            this.host = "";
            return;
        }

        this.host = Uri.parse(url).getHost();

    }

    /**
     * An error counts as retryable only when the switcher has a context and the device reports a
     * network that is available or connecting. Without a context, every error is treated as final.
     */
    private boolean isRetryableError(Throwable e) {
        Context context = this.switcher.getContext();
        if (context == null) {
            return false;
        } else if (!NetworkUtil.isNetworkAvailable(context) && !NetworkUtil.isNetworkConnecting(context)) {
            return false;
        } else {
            return e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException || e instanceof SocketException || e instanceof InterruptedException || e instanceof SSLHandshakeException || e instanceof SSLException || e instanceof UnknownHostException || e instanceof IOException;
        }
    }

    @Override
    public boolean isAvailable() {
        // The first attempt is always allowed, even when there is no backup list.
        if (this.retryCount == 0) {
            return true;
        } else if (this.abandoned) {
            return false;
        } else {
            BackupHostList hostList = this.switcher.getBackupHostList(this.host);
            if (hostList != null && hostList.getHostCount() != 0) {
                // Example: a switcher count of 3 and five backup hosts give a counter of 3.
                // Attempts are allowed while retryCount is 0, 1 or 2 and refused once it reaches
                // 3.
                int counter = Math.min(this.switcher.getHostCount(), hostList.getHostCount());
                if (this.retryCount + 1 > counter) {
                    return false;
                } else {
                    String availableHost = this.switcher.chooseHost(hostList.getHosts());
                    return availableHost != null && !availableHost.isEmpty();
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public void reportError(String reportUrl, Throwable error) {
        // A null error fails isRetryableError but skips this branch, so it is handled like a
        // retryable one and disables the reported host.
        if (!this.isRetryableError(error) && error != null) {
            this.abandoned = true;
        } else if (reportUrl != null) {
            Uri uri = Uri.parse(reportUrl);
            if (uri != null) {
                String endpoint = uri.getHost();
                this.switcher.setHostEnabled(endpoint, false);
            }
        }

    }

    @Override
    public void markFailed(String url) {
        // Fills in a URL only when no host is known yet; an existing host is not replaced.
        if (TextUtils.isEmpty(this.host) && !TextUtils.isEmpty(url)) {
            this.url = url;
            Uri uri = Uri.parse(url);
            this.host = uri.getHost();
        }

    }

    @Override
    public void addUrl(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String endpoint = uri.getHost();
                this.switcher.setHostEnabled(endpoint, true);
            }
        }

    }

    @Override
    public ArrayList getUrls() {
        if (!this.isAvailable()) {
            return null;
        } else {
            BackupHostList hostList = this.switcher.getBackupHostList(this.host);
            if (hostList != null && hostList.getHostCount() != 0) {
                // Each remaining host is substituted for the original host in the stored URL. A
                // null or empty filter result yields null.
                ArrayList filtered = this.switcher.filterHosts(hostList.getHosts());
                if (filtered != null && !filtered.isEmpty()) {
                    ArrayList urls = new ArrayList();
                    Iterator<String> iterator = filtered.iterator();

                    while(iterator.hasNext()) {
                        String h = (String) iterator.next();
                        urls.add(this.url.replaceFirst(this.host, h));
                    }

                    return urls;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    @Override
    public String getCurrentUrl() {
        if (!this.isAvailable()) {
            return null;
        } else {
            // The count goes up before a host is chosen, so this call counts toward the limit that
            // isAvailable checks next time.
            ++this.retryCount;
            BackupHostList hostList = this.switcher.getBackupHostList(this.host);
            if (hostList != null && hostList.getHostCount() != 0) {
                String availableHost = this.switcher.chooseHost(hostList.getHosts());
                // Without a backup list or a chosen host, the original URL is returned unchanged.
                return availableHost != null && this.host != null ? this.url.replaceFirst(this.host, availableHost) : this.url;
            } else {
                return this.url;
            }
        }
    }
}
