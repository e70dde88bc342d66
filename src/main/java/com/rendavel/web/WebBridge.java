/*
 * Connects a RendavelWebView page to native features. The page calls named handlers (audio, http,
 * download, business, social, save and others) through the "RendavelBridgeAndroid" JavaScript
 * interface. Results go back through each call's Callback, or as scripts evaluated in the view.
 * The constructor installs the interface and the utility handlers, and notifyStatus and
 * notifyProgress each register a further handler set. Asynchronous posts, downloads and resource
 * fetches are registered in taskScope so markReleased can cancel them, and their listeners check
 * isReleased before replying. Audio state is split between the shared VoicePlayer, tracked by
 * audioPlayCallback, and per-id DependentVoicePlayer entries in dependentPlayers; releaseAudio and
 * onPageReset tear both down.
 */
package com.rendavel.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.rendavel.web.bridge.Error;
import com.rendavel.web.callback.BaseWXBindOperator;
import com.rendavel.web.callback.Callback;
import com.rendavel.web.callback.Handler;
import com.rendavel.web.callback.NavigationCallback;
import com.rendavel.web.callback.OnAudioUploaded;
import com.rendavel.web.callback.OnShareReturnListener;
import com.rendavel.web.callback.OnStatusChangeListener;
import com.rendavel.web.callback.OnStatusChangedListener;
import com.rendavel.web.callback.Pay;
import com.rendavel.web.callback.PayListener;
import com.rendavel.web.callback.PfPay;
import com.rendavel.web.callback.WXBindListener;
import com.rendavel.web.callback.WebHttpInterceptor;
import com.rendavel.web.impl.CookieManagerSetting;
import com.rendavel.web.javasrcipt.JavascriptInterfaceImpl;
import com.rendavel.web.model.PayInput;
import com.rendavel.web.model.VoiceMessageContent;
import com.rendavel.web.model.VoicePlayerStatus;
import com.rendavel.web.model.VoiceRecordError;
import com.rendavel.web.player.IAudioPlayerManager;
import com.rendavel.web.resource.ResourceManager;
import com.rendavel.web.utils.DebugPanel;
import com.rendavel.web.utils.DependentVoicePlayer;
import com.rendavel.web.utils.VoicePlayer;
import com.rendavel.web.utils.WebBridgeUtils;
import com.rendavel.web.webkit.WebSettings;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.image.imageloader.ImageLoader;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.network.tasks.RetryTask;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.IGetDevice;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PlaySoundUtil;
import cn.cydevex.ui.UiUtil;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.storage.AppStoragePaths;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge extends IWebBridge {

    /**
     * Held weakly so the bridge does not keep a dead view alive. Readers must allow get() to
     * return null at any time.
     */
    final WeakReference viewRef;
    /**
     * statusCallback is returned by getCloseCallback, recordCallback by getPrimaryCallback and
     * networkErrorCallback by getRefreshCallback. onPageReset clears all of them, together with
     * recordTimeoutCallback.
     */
    public Callback statusCallback;
    public Callback recordCallback;
    /**
     * Set by the audio registerRecordTimeout handler. The upload that follows a successful
     * startRecord recording reports here.
     */
    public Callback recordTimeoutCallback;
    public Callback networkErrorCallback;
    /**
     * Returned by isReady; onPageReset sets it back to true.
     */
    public boolean ready = true;
    /**
     * Set by every social share call and passed to setupNavigationBar when no prompt is requested.
     */
    public boolean shareCalled = false;
    public JavascriptInterfaceImpl jsInterface;
    /**
     * Maps a play id (or the url when no id is given) to its DependentVoicePlayer. Every
     * WebBridgeAudioLifecycle built by createAudioLifecycle works on this one map.
     */
    public HashMap dependentPlayers = new HashMap();
    /**
     * Page callbacks from push listen, keyed by msgtype. A later listen for the same type replaces
     * the earlier callback.
     */
    public SparseArray pushCallbacks = new SparseArray();
    /**
     * busType and bussParam are captured by startRecord and sent along with the voice upload.
     */
    public String busType;
    public String bussParam;
    IGetDevice device;
    DebugPanel debugPanel;
    /**
     * Maps a url to its Timer. It is a ConcurrentHashMap so cancelAllTimers can remove entries
     * while iterating the key set without a ConcurrentModificationException.
     */
    private Map timers = new ConcurrentHashMap();
    private boolean destroyed = false;
    /**
     * Holds the pending post, download and resource tasks so cancelPendingTasks can cancel them on
     * release.
     */
    private final WebBridgeTaskScope taskScope = new WebBridgeTaskScope();
    /**
     * The wrapper for the current audio start on the shared VoicePlayer. Status listeners compare
     * against it, so an older playback never reports to a newer call.
     */
    public AudioPlayCallback audioPlayCallback;

    /**
     * Builds the bridge as the one-argument constructor does, then records the url the page is
     * showing.
     */
    public WebBridge(RendavelWebView view, String currentUrl) {
        this(view);
        this.currentUrl = currentUrl;
    }

    public WebBridge(RendavelWebView view) {
        this.viewRef = new WeakReference(view);
        // The interface object keeps this bridge and is released in markReleased.
        view.addJavascriptInterface(jsInterface = new JavascriptInterfaceImpl(this), "RendavelBridgeAndroid");
        // Utility handlers are usable from construction on; the other sets wait for notifyStatus
        // or notifyProgress.
        WebBridgeHandlerRegistry.registerUtilsHandlers(this);
    }

    /**
     * Registers the audio recording and playback handlers. messageNoPermission is a string
     * resource id shown in permission failures with code 5. While audioPlayerManager is set, the
     * playback handlers delegate to it and skip the built-in VoicePlayer paths.
     */
    private void registerAudioHandlers(final int messageRecordTimeout, final int messageNoPermission) {
        registerHandler("audio", "registerRecordTimeout", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Stores the callback for the later upload and sends no reply of its own.
                recordTimeoutCallback = callback;
                return true;
            }
        });
        registerHandler("audio", "startRecord", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Stored for uploadVoice, which sends them with the recorded file.
                busType = param.getString("busstype");
                bussParam = param.getString("bussparam");
                // Without record permission but with an Activity, the permission is requested and
                // true is returned at once; the reply comes later from onGranted. Without an
                // Activity the code falls through and tries to record anyway.
                if (!PermissionHelper.getInstance().hasRecordAudioPermission(ContextUtil.getAppContext())) {
                    final Activity activity = toActivity(navigationCallback);
                    if (activity != null) {
                        PermissionHelper.getInstance().requestRecordAudio(
                                activity, new PermissionHelper.OnSingleRequestPermisson() {
                                    @Override
                                    public void onGranted(boolean granted) {
                                        if (granted) {
                                            VoiceRecordError e = voiceRecord.getError();
                                            if (e != null) {
                                                callback.fail(new Error("audio", e.getErrorMessage(), e.getErrorCode()));
                                                return;
                                            }
                                            // A successful recording is uploaded to the
                                            // registerRecordTimeout callback, not to this call's
                                            // callback, which only confirms the start.
                                            voiceRecord.setStatusListener(new OnStatusChangeListener() {
                                                @Override
                                                public void onStatusChanged(Status status) {
                                                    if (status == Status.kRecordSucc) {
                                                        // uploadVoice returns without uploading when
                                                        // registerRecordTimeout was never called, since that
                                                        // callback is then null.
                                                        uploadVoice(recordTimeoutCallback);
                                                    }
                                                }
                                            });
                                            callback.succeed(new Param());
                                        } else {
                                            callback.fail(new Error("audio", activity.getString(messageNoPermission),
                                                    5));
                                        }
                                    }
                                });
                        return true;
                    }
                }
                // This path runs when permission is already held or there is no Activity to ask
                // with. A pending recorder error fails the call with the recorder's own message
                // and code.
                VoiceRecordError e = voiceRecord.getError();
                if (e != null) {
                    callback.fail(new Error("audio", e.getErrorMessage(), e.getErrorCode()));
                    return true;
                }
                voiceRecord.setStatusListener(new OnStatusChangeListener() {
                    @Override
                    public void onStatusChanged(Status status) {
                        if (status == Status.kRecordSucc) {
                            uploadVoice(recordTimeoutCallback);
                        }
                    }
                });
                // The empty Param confirms the start at once; the recording result arrives later
                // through the status listener.
                callback.succeed(new Param());
                return true;
            }
        });
        registerHandler("audio", "stopRecord", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Replaces startRecord's listener before stopping, so this recording's upload
                // reports to this call's callback instead of the stored timeout callback.
                voiceRecord.setStatusListener(new OnStatusChangeListener() {
                    @Override
                    public void onStatusChanged(Status status) {
                        if (status == Status.kRecordSucc) {
                            uploadVoice(callback);
                        }
                    }
                });
                // A non-null error fails the call at once; otherwise the reply waits for the
                // upload.
                VoiceRecordError error = voiceRecord.stopRecord();
                if (error != null) {
                    callback.fail(new Error("audio", error.getErrorMessage(), error.getErrorCode()));
                }
                return true;
            }
        });
        registerHandler("audio", "cancelRecord", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                voiceRecord.cancel();
                callback.succeed(null);
                return true;
            }
        });
        registerHandler("audio", "checkPermission", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Returns false without replying when no Activity can be found.
                final Activity activity = toActivity(navigationCallback);
                if (activity == null) {
                    return false;
                }
                // prompt decides the outcome when permission is missing: true asks the user, false
                // fails at once with code 5.
                boolean prompt = param.getBoolean("prompt");
                if (PermissionHelper.getInstance().hasRecordAudioPermission(activity)) {
                    callback.succeed(null);
                } else {
                    if (prompt) {
                        PermissionHelper.getInstance().requestRecordAudio(
                                activity, new PermissionHelper.OnSingleRequestPermisson() {
                                    @Override
                                    public void onGranted(boolean granted) {
                                        if (granted) {
                                            callback.succeed(null);
                                        } else {
                                            callback.fail(new Error("audio", activity.getString(messageNoPermission),
                                                    5));
                                        }
                                    }
                                });
                    } else {
                        callback.fail(new Error("audio", activity.getString(messageNoPermission), 5));
                    }

                }
                return true;
            }
        });
        registerHandler("audio", "start", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Copied to a local so the null check and the call both see the same manager.
                final IAudioPlayerManager audioPlayerManager = WebBridge.this.audioPlayerManager;
                if (audioPlayerManager != null) {
                    audioPlayerManager.playAudio(param, callback);
                    return true;
                }
                String url = param.getString("url", "");
                final Activity activity = toActivity(navigationCallback);
                if (null == activity) {
                    return false;
                }
                // Stops the shared player and drops the previous wrapper before creating a new
                // one. The earlier playback's idle status then cannot reach any page callback.
                closeAudioGlobal();
                final AudioPlayCallback playCallback = new AudioPlayCallback(callback);
                // The new wrapper becomes current; the listener below forwards status only while
                // it still is.
                audioPlayCallback = playCallback;
                VoicePlayer.getInstance().registerStatusListener(url,
                        new OnStatusChangedListener() {
                            @Override
                            public void onPlayerStatusChanged(VoicePlayerStatus status) {
                                // A later start replaces audioPlayCallback, which silences this
                                // listener even if the player still reports for the same url.
                                if (audioPlayCallback == playCallback) {
                                    playCallback.onStatusChanged(status);
                                }
                            }
                        });
                try {
                    VoicePlayer.getInstance().play(activity, url);
                    boolean repeat = param.getBoolean("loop", false);
                    VoicePlayer.getInstance().setLooping(repeat);
                    return true;
                } catch (RuntimeException e) {
                    if (WebBridge.this.audioPlayCallback == playCallback) {
                        WebBridge.this.audioPlayCallback = null;
                    }
                    try {
                        VoicePlayer.getInstance().stop();
                    } catch (RuntimeException closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
        });
        registerHandler("audio", "pause", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                final IAudioPlayerManager audioPlayerManager = WebBridge.this.audioPlayerManager;
                if (audioPlayerManager != null) {
                    audioPlayerManager.pauseAudio(param, callback);
                    return true;
                }
                String url = param.getString("url", "");
                String playId = param.getString("playId", url);
                // playId falls back to url both when it is absent and when it is empty. Example:
                // playId "" with url "a.mp3" gives "a.mp3".
                playId = TextUtils.isEmpty(playId) ? url : playId;
                // The shared VoicePlayer is paused only when it is on this exact url and is
                // currently playing.
                if (!TextUtils.isEmpty(url) && url.equals(VoicePlayer.getInstance().getCurrentUrl())) {
                    if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPlaying) {
                        VoicePlayer.getInstance().pause();
                    }
                }
                // The DependentVoicePlayer under the id is handled separately, so one call can
                // pause both players.
                DependentVoicePlayer player = (DependentVoicePlayer) dependentPlayers.get(playId);
                if (player != null && player.getStatus() == VoicePlayerStatus.kPlaying) {
                    player.pause();
                }
                return true;
            }
        });
        registerHandler("audio", "resume", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                final IAudioPlayerManager audioPlayerManager = WebBridge.this.audioPlayerManager;
                if (audioPlayerManager != null) {
                    // 恢复音频播放
                    audioPlayerManager.resumeAudio(param, callback);
                    return true;
                }
                String url = param.getString("url", "");
                String playId = param.getString("playId", url);
                playId = TextUtils.isEmpty(playId) ? url : playId;
                // Mirrors pause: only a paused shared player on the same url, and a paused
                // dependent player under the id, are resumed.
                if (!TextUtils.isEmpty(url) && url.equals(VoicePlayer.getInstance().getCurrentUrl())) {
                    if (VoicePlayer.getInstance().getStatus() == VoicePlayerStatus.kPause) {
                        VoicePlayer.getInstance().resume();
                    }
                }
                DependentVoicePlayer player = (DependentVoicePlayer) dependentPlayers.get(playId);
                if (player != null && player.getStatus() == VoicePlayerStatus.kPause) {
                    player.resume();
                }
                return true;
            }
        });
        registerHandler("audio", "stop", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                final IAudioPlayerManager audioPlayerManager = WebBridge.this.audioPlayerManager;
                if (audioPlayerManager != null) {
                    // 停止音频播放
                    audioPlayerManager.pauseAudio(param, callback);
                    return true;
                }
                // Without a manager, the shared VoicePlayer is stopped whatever url it is playing.
                VoicePlayer.getInstance().stop();
                return true;
            }
        });

        registerHandler("audio", "startv2", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                final IAudioPlayerManager audioPlayerManager = WebBridge.this.audioPlayerManager;
                if (audioPlayerManager != null) {
                    // 播放音频
                    audioPlayerManager.playAudio(param, callback);
                    return true;
                }
                String url = param.getString("url", "");
                // loopCount defaults to 0 and playId to url. playAudioInternal stores the player
                // under playId, or under url when playId is empty.
                int loopCount = param.getInt("loopCount", 0);
                String playId = param.getString("playId", url);
                playAudioInternal(url, playId, loopCount, callback);
                return true;
            }
        });

        // Behaves exactly like audio.startv2, under the localAudio namespace.
        registerHandler("localAudio", "playEffect", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                final IAudioPlayerManager audioPlayerManager = WebBridge.this.audioPlayerManager;
                if (audioPlayerManager != null) {
                    // 播放音频
                    audioPlayerManager.playAudio(param, callback);
                    return true;
                }
                String url = param.getString("url", "");
                int loopCount = param.getInt("loopCount", 0);
                String playId = param.getString("playId", url);
                playAudioInternal(url, playId, loopCount, callback);
                return true;
            }
        });


        registerHandler("audio", "stopv2", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                final IAudioPlayerManager audioPlayerManager = WebBridge.this.audioPlayerManager;
                if (audioPlayerManager != null) {
                    // 停止音频播放
                    audioPlayerManager.releaseAudio(param, callback);
                    return true;
                }
                String url = param.getString("url", "");
                param.getInt("loopCount", 0);
                String playId = param.getString("playId", url);
                // The id resolves as in pause and is handed to removePlayer on a fresh lifecycle
                // over dependentPlayers.
                playId = TextUtils.isEmpty(playId) ? url : playId;

                createAudioLifecycle().removePlayer(playId);
                return true;
            }
        });

        registerHandler("audio", "stopAll", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                if (WebBridge.this.audioPlayerManager != null) {
                    // The finally block closes the dependent players and the shared player even
                    // when the manager's stopAudio throws. No extra action is passed, because the
                    // manager has already been stopped here.
                    try {
                        WebBridge.this.audioPlayerManager.stopAudio();
                    } finally {
                        closeAudioPlayers(null);
                    }
                    return true;
                }
                // Without a manager, releaseAudio closes the dependent players and the shared
                // player and clears audioPlayCallback.
                releaseAudio();
                return true;
            }
        });

        registerHandler("audio", "appMuted", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                Param ret = new Param();
                // muted is 1 when the stream volume is zero or less and 2 otherwise, and
                // realVolume is the raw volume. Example: volume 0 gives muted 1 and realVolume 0;
                // volume 7 gives muted 2 and realVolume 7.
                int volume = PlaySoundUtil.getStreamVolume(toActivity(navigationCallback));
                boolean muted = volume <= 0;
                ret.put("muted", muted ? 1 : 2);
                ret.put("realVolume", volume);
                callback.succeed(ret);
                return true;
            }
        });

        registerHandler("audio", "appMuted2", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                Param ret = new Param();
                Activity activity = toActivity(navigationCallback);
                boolean muted = PlaySoundUtil.getStreamVolume(activity) <= 0;
                ret.put("muted", muted ? 1 : 2);
                // Uses the same muted encoding as appMuted, but realVolume carries
                // getVolumePercent instead of the raw stream volume.
                ret.put("realVolume", PlaySoundUtil.getVolumePercent(activity));
                callback.succeed(ret);
                return true;
            }
        });
    }

    /**
     * Registers business.buy, which starts a payment with an empty order id through whichever of
     * payCallback and pfPayCallback is set.
     */
    private void registerBusinessBuy() {
        registerHandler("business", "buy", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // A null or empty param, or no pay callback at all, returns false without
                // replying.
                if (param == null || param.getValues().isEmpty())
                    return false;
                if (payCallback == null && pfPayCallback == null)
                    return false;
                String stage = param.getString("hb_fq_num");
                int paytype = param.getInt("paytype");
                int saleorderId = param.getInt("amount");
                int paymethod = param.getInt("paymethod");
                int channel = param.getInt("channel");
                String paycontext = param.getString("paycontext");
                if (payCallback != null) {
                    // Arguments map by position onto setupPay's parameters: paytype becomes stage,
                    // amount becomes price, paymethod becomes appid, channel becomes commodityId
                    // and paycontext becomes desc.
                    setupPay(callback, "", paytype, saleorderId, paymethod, channel, paycontext, payCallback);
                }
                // When both pay callbacks are set, both payments start and share this page
                // callback, so it can receive two replies.
                if (pfPayCallback != null) {
                    PayInput input = new PayInput(paymethod, channel, paytype, saleorderId, paycontext, "", stage);
                    setupPfPay(callback, input, pfPayCallback);
                }
                return true;
            }

        });
    }

    /**
     * Registers business.payOrder. It reads the same fields as business.buy, and also passes
     * saleorderid as the order id on both payment paths.
     */
    private void registerPayOrder() {
        registerHandler("business", "payOrder", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                if (param == null || param.getValues().isEmpty())
                    return false;
                if (payCallback == null && pfPayCallback == null)
                    return false;
                String orderid = param.getString("saleorderid");
                String stage = param.getString("hb_fq_num");
                int paytype = param.getInt("paytype");
                int saleorderId = param.getInt("amount");
                int paymethod = param.getInt("paymethod");
                int channel = param.getInt("channel");
                String paycontext = param.getString("paycontext");
                if (payCallback != null) {
                    setupPay(callback, orderid, paytype, saleorderId, paymethod, channel, paycontext, payCallback);
                }
                if (pfPayCallback != null) {
                    PayInput input = new PayInput(paymethod, channel, paytype, saleorderId, paycontext, orderid, stage);
                    setupPfPay(callback, input, pfPayCallback);
                }
                return true;
            }

        });
    }

    /**
     * Registers the handlers shared by both handler sets; notifyStatus and notifyProgress each
     * call it first.
     */
    private void registerCommonHandlers() {
        registerShare();
        registerHttpHandlers();
        registerAnalyticsEvent();
        registerPushListen();
        WebBridgeHandlerRegistry.registerEnvHandlers(this);
        registerWeixin();
        registerSaveImage();
        WebBridgeHandlerRegistry.registerUserTrackHandlers(this);
        registerSaveMedia();
        registerVideoCast();
    }

    /**
     * Registers single and batch downloads. Both end in downloadResource and reply through the
     * page callback.
     */
    private void registerDownloadHandlers() {
        // 单个文件下载
        registerHandler("download", "downloadResource", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // A null param returns true with no reply.
                if (param == null) {
                    return true;
                }
                String url = param.getString("url");
                param.getInt("type");
                // A count of 1 with no map selects downloadResource's single-file replies: url and
                // localUrl on success, or code and msg on failure, both sent through succeed.
                downloadResource(url, callback, 1, null, null);
                return true;
            }
        });
        // 多文件下载
        registerHandler("download", "downloadResources", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                if (param == null) {
                    return true;
                }
                // A missing "urls" array fails with code 1 and returns false.
                final JSONArray urls = param.toJson().optJSONArray("urls");
                if (urls == null) {
                    LogEx.debug("get url json array is null");
                    callback.fail(new Error("download", "downloadResources", 1));
                    return false;
                }
                // Urls are de-duplicated before any download starts, so count is the number of
                // distinct urls. Example: urls a, b, a give count 2 and two downloads.
                final ConcurrentHashMap<String, String> paths = new ConcurrentHashMap<String, String>();
                int count = 0;
                try {
                    String url;
                    JSONObject jsonObject;
                    for (int i = 0; i < urls.length(); i++) {
                        // An element that can't be read as a JSONObject throws; the catch below
                        // turns that into a failure with code 1 before any download starts.
                        jsonObject = (JSONObject) urls.get(i);
                        url = jsonObject.optString("url");
                        if (!paths.containsKey(url)) {
                            paths.put(url, "");
                            count++;
                        }
                    }
                } catch (Exception e) {
                    LogEx.debug("get url json array error");
                    callback.fail(new Error("download", "downloadResources", 1));
                    return false;
                }
                // All downloads share paths, finalCount and process, which reportDownloadResult
                // uses to detect the last finish. With one distinct url, count is 1 and the
                // single-file replies are used instead.
                final int finalCount = count;
                Set<Map.Entry<String, String>> set = paths.entrySet();
                Iterator iterator = set.iterator();
                final AtomicInteger process = new AtomicInteger();
                while (iterator.hasNext()) {
                    final Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    downloadResource(entry.getKey(), callback, finalCount, paths, process);
                }
                return true;
            }
        });
    }

    /**
     * The post handler is registered without a request interceptor.
     */
    private void registerHttpHandlers() {
        registerHttpPost(null);
    }

    /**
     * Registers http.post, which runs a retrying POST through HttpEngine. The reply carries the
     * response data plus timing and trace fields. A non-null interceptor sees the url before the
     * request is built.
     */
    private void registerHttpPost(final WebHttpInterceptor interceptor) {
        registerHandler("http", "post", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // After release the call is refused with false, and no request starts.
                if (isReleased()) {
                    return false;
                }
                LogEx.debug("handle post");
                String url = param.getString("url");
                int maxRetry = param.getInt("retryCount");
                // timeout defaults to 15 when the page gives none.
                int timeout = param.getInt("timeout", 15);
                // bridgeRequestTime comes from the page (0 if absent). requestTime and the later
                // callbackTime are measured here, so the page can compare all three.
                final long bridgeRequestTime = param.getLong("bridgeRequestTime", 0);
                final long requestTime = System.currentTimeMillis();
                Map<String, Object> map = (Map<String, Object>) param.get("param");
                if (interceptor != null) {
                    interceptor.interceptRequest(url);
                }
                RendavelWebView view = (RendavelWebView) viewRef.get();

                LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                // A random UUID plus the current millis forms a per-request id. It is sent as the
                // pfl-trace-id header and echoed back in traceinfo.
                final String traceId = UUID.randomUUID().toString() + "-" + System.currentTimeMillis();
                headers.put("pfl-trace-id", traceId);
                // Referer is set to the view's current url only while the view is still alive.
                if (view != null) {
                    headers.put("Referer", view.getUrl());
                }

                LogEx.debug("url " + url + " retryCount: " + maxRetry + " timeout:" + timeout);
                // A null "param" map posts an empty JSON object.
                RetryTask task = new RetryTask.Builder()
                        .setUrl(url).setEngine(HttpEngine.getInstanceOrThrow())
                        .setBody((map == null) ? new JSONObject() : Param.toJsonObject(map))
                        .setTimeout(timeout)
                        .setMaxRetries(maxRetry)
                        .setHeaders(headers)
                        .setListener(new HttpTask.Listener() {
                            @Override
                            public void onTaskFinish(HttpTask task) {
                                // when success task unregister
                                if (task.result != null && task.result.isHttpSuccess()) {
                                    taskScope.unregister(task);
                                }
                                // Checked after unregistering, so the task bookkeeping is done
                                // even when a released page gets no reply.
                                if (isReleased()) {
                                    return;
                                }
                                JSONObject traceInfo = new JSONObject();
                                try {
                                    traceInfo.put("pfl-trace-id", traceId);
                                    // An exception while reading the response trace header is
                                    // swallowed, so traceinfo may carry only the local id.
                                    traceInfo.put("weldalor-trace-id", task.result.headers.get("weldalor-trace-id"));
                                } catch (Exception e) {
                                }
                                long callbackTime = System.currentTimeMillis();

                                // The reply branches on result.success, a separate check from the
                                // isHttpSuccess test used for unregistering.
                                if (task.result.success) {
                                    if (callback != null) {
                                        try {
                                            // The timing fields, traceinfo and any response
                                            // headers are written into the response data itself. A
                                            // failure while adding them is swallowed, so the data
                                            // is still sent.
                                            task.result.data.put("bridgeRequestTime", bridgeRequestTime);
                                            task.result.data.put("requestTime", requestTime);
                                            task.result.data.put("callbackTime", callbackTime);
                                            task.result.data.put("traceinfo", traceInfo);
                                            if (task.result.headers != null && task.result.headers.names().size() > 0) {
                                                JSONObject headersJson = new JSONObject();
                                                for (String key : task.result.headers.names()) {
                                                    headersJson.put(key, task.result.headers.get(key));
                                                }
                                                task.result.data.put("headers", headersJson);
                                            }
                                        } catch (Exception e) {
                                        }
                                        Param result = Param.fromJson(task.result.data);
                                        LogEx.debug("result: " + result.toString());
                                        callback.succeed(result);
                                    }
                                } else {
                                    // The failure body carries code, traceinfo, headers, httpCode,
                                    // the raw response when it is non-empty, and msg. It travels
                                    // as the Error's data, with the three times as extra, under
                                    // code 2.
                                    JSONObject result = new JSONObject();
                                    try {
                                        result.put("code", task.result.errorCode);
                                        result.put("traceinfo", traceInfo);
                                        if (task.result.headers != null && task.result.headers.names().size() > 0) {
                                            JSONObject headersJson = new JSONObject();
                                            for (String key : task.result.headers.names()) {
                                                headersJson.put(key, task.result.headers.get(key));
                                            }
                                            result.put("headers", headersJson);
                                        }
                                        result.put("httpCode", task.result.statusCode);
                                        if (!TextUtils.isEmpty(task.result.body)) {
                                            result.put("response", task.result.body);
                                        }
                                        result.put("msg", task.result.getErrorMessage());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    LogEx.debug("post error");
                                    if (callback != null) {
                                        Map<String, Object> extra = new HashMap<String, Object>();
                                        extra.put("bridgeRequestTime", bridgeRequestTime);
                                        extra.put("requestTime", requestTime);
                                        extra.put("callbackTime", callbackTime);
                                        callback.fail(new Error("http", task.result.getErrorMessage(), result, extra,
                                                        2));
                                    }
                                }
                            }
                        })
                        .build();
                // The task is handed to taskScope with its cancel and start actions, so
                // cancelPendingTasks can stop it on release.
                taskScope.register(task, task::cancel, task::start);
                return true;
            }
        });
    }

    /**
     * Registers downloadMedia.saveMedia, which downloads a media url to a file named from its
     * cache key and then shares it. The download is skipped when a matching file already exists.
     */
    private void registerSaveMedia() {
        registerHandler("downloadMedia", "saveMedia", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                if (param == null) {
                    return true;
                }

                String url = param.getString("url");
                String fileName;
                try {
                    // An IllegalArgumentException from either url step fails the call with code 1
                    // and returns false.
                    fileName = WebBridgeUtils.resolvePicturePath(WebBridgeUtils.getResourceCacheKey(url));
                } catch (IllegalArgumentException e) {
                    //解析url出错直接返回失败
                    if (callback != null) {
                        callback.fail(new Error("downloadMedia", "invalid resource url", 1));
                    }
                    return false;
                }

                // If an existing file's name contains this file name, the media counts as already
                // saved and the call succeeds at once with no data.
                if (WebBridgeUtils.hasFileContaining(new File(fileName).getName())) {
                    callback.succeed(null);
                } else {
                    RendavelWebView view = (RendavelWebView) viewRef.get();
                    // If the view has been collected, no download starts and no reply is sent.
                    if (view != null) {
                        // Without storage permission, the permission is requested first and the
                        // download runs only if granted; a refusal fails with code 1.
                        if (!PermissionHelper.getInstance().hasStoragePermission(view.getContext())) {
                            PermissionHelper.getInstance().requestStorage(
                                    UiUtil.getActivity(view), new PermissionHelper.OnSingleRequestPermisson() {
                                        @Override
                                        public void onGranted(boolean granted) {
                                            if (granted) {
                                                downloadMedia(url, fileName, callback);
                                            } else {
                                                callback.fail(new Error("downloadMedia", "没有读写权限，保存材失败！", 1));
                                            }
                                        }
                                    });
                        } else {
                            downloadMedia(url, fileName, callback);
                        }
                    }
                }

                return true;
            }
        });
    }

    /**
     * Attaches a listener that turns the Pay result into a reply, then starts the payment. Success
     * sends no data. Failure uses code 2 for a network error and 1 otherwise, or shows a long
     * toast when there is no callback. The listener is set first so it is in place whenever pay
     * reports.
     */
    private void setupPay(final Callback callback, String orderId, int stage, int price, int appid, int commodityId,
                          String desc, Pay pay) {
        pay.setPayListener(new PayListener() {
            @Override
            public void onPaySucc() {
                if (callback != null) {
                    callback.succeed(null);
                }
            }

            @Override
            public void onPayFail(boolean netErr, String msg) {
                if (callback != null) {
                    int code = (netErr) ? 2 : 1;
                    callback.fail(new Error("business", msg, code));
                } else {
                    ToastUtil.showLong(msg);
                }
            }
        });
        // Values are passed in pay's own order: appid, commodityId, stage, price, desc, orderId.
        pay.pay(appid, commodityId, stage, price, desc, orderId);
    }

    /**
     * Registers perusal.report, which passes reading results to perusalCallback when one is set.
     * The handler returns true and never replies through the callback.
     */
    private void registerPerusalReport() {
        registerHandler("perusal", "report", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                // Defaults are nodeid 0, delaysec 1, answerid 0 and subjectSum 0. The answerid
                // value is what gets passed as startSec.
                long nodeId = param.getLong("nodeid", 0);
                String correct = param.getString("context");
                int timeUsed = param.getInt("delaysec", 1);
                long startSec = param.getLong("answerid", 0);
                int subjectSum = param.getInt("subjectSum", 0);
                String totalTime = param.getString("totalTime");
                if (perusalCallback != null) {
                    perusalCallback.onPerusalResult(correct, nodeId, timeUsed, subjectSum, totalTime, startSec);
                }
                return true;
            }
        });
    }


    /**
     * Applies the same listener rules as setupPay, for the PfPay path that takes a whole PayInput.
     */
    private void setupPfPay(final Callback callback, PayInput payInput, PfPay pay) {
        pay.setPayListener(new PayListener() {
            @Override
            public void onPaySucc() {
                if (callback != null) {
                    callback.succeed(null);
                }
            }

            @Override
            public void onPayFail(boolean netErr, String msg) {
                if (callback != null) {
                    int code = (netErr) ? 2 : 1;
                    callback.fail(new Error("business", msg, code));
                } else {
                    ToastUtil.showLong(msg);
                }
            }
        });
        pay.pay(payInput);
    }

    private void registerPushListen() {
        registerHandler("push", "listen", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // msgtype picks the slot in pushCallbacks, where getCallbackById finds this
                // callback later; no reply is sent now.
                int msgType = param.getInt("msgtype");
                pushCallbacks.put(msgType, callback);
                return true;
            }
        });
    }

    /**
     * Registers save.saveImage. It saves an http(s) or data:image url to a .jpg-named file after a
     * storage permission request.
     */
    private void registerSaveImage() {
        registerHandler("save", "saveImage", new Handler() {
            @Override
            public boolean handle(final Param param, final Callback callback) {
                RendavelWebView view = (RendavelWebView) viewRef.get();
                // A collected view returns false with no reply.
                if (view == null) {
                    return false;
                }
                view.getContext();
                // Permission is requested on every call, and all the work happens inside
                // onGranted.
                PermissionHelper.getInstance().requestStorage(
                        UiUtil.getActivity(view), new PermissionHelper.OnSingleRequestPermisson() {
                            @Override
                            public void onGranted(boolean granted) {
                                if (granted) {
                                    // The file goes in the sound directory, named by the current
                                    // millis with a .jpg extension, for example 1234.jpg.
                                    final File dstFile = new File(AppStoragePaths.getSoundDir() +
                                            System.currentTimeMillis() + ".jpg");
                                    final Param resultParam = new Param();
                                    String url = param.getString("url");
                                    // Remote images load through ImageLoader. The file is added to
                                    // the media store, and a toast shown, only after a successful
                                    // save.
                                    if (url.startsWith("http") || url.startsWith("https")) {
                                        ImageLoader imageLoader = ImageLoadUtil.instance.getImageLoader();
                                        imageLoader.loadImage(url, new ImageLoader.OnLoadComplete() {
                                            @Override
                                            public void onLoadComplete(boolean success, Bitmap bmp, String url) {
                                                if (success && bmp != null) {
                                                    if (MediaFiles.saveBitmap(bmp, dstFile)) {
                                                        resultParam.put("path", dstFile.getAbsolutePath());
                                                        callback.succeed(resultParam);

                                                        RendavelWebView view = (RendavelWebView) viewRef.get();
                                                        if (view != null) {
                                                            Context context = view.getContext();
                                                            MediaFiles.addToMediaStore(UiUtil.getActivity(view),
                                                                    dstFile);
                                                            ToastUtil.showLong(context.getString(R.string.image_saved_to,
                                                                    dstFile.getAbsolutePath()));
                                                        }
                                                    } else {
                                                        Error error = new Error("save", "io" + "错误", -1);
                                                        callback.fail(error);
                                                    }
                                                } else {
                                                    Error error = new Error("save", "图片下载失败", -1);
                                                    callback.fail(error);
                                                }
                                            }
                                        });
                                    } else if (url.startsWith("data:image")) {
                                        Bitmap bitmap = WebBridgeUtils.decodeBase64Bitmap(url);
                                        if (MediaFiles.saveBitmap(bitmap, dstFile)) {
                                            resultParam.put("path", dstFile.getAbsolutePath());
                                            callback.succeed(resultParam);
                                        } else {
                                            Error error = new Error("save", "io" + "错误", -1);
                                            callback.fail(error);
                                        }
                                    }
                                } else {
                                    // A refused permission fails the call with code -1 and shows a
                                    // short toast.
                                    Error error = new Error("save", "无法申请用户权限", -1);
                                    callback.fail(error);
                                    ToastUtil.showShortById(R.string.permission_denied);
                                }
                            }
                        });
                return false;
            }
        });
    }

    /**
     * Registers scheme.open, which launches whatever Activity handles the given url.
     */
    private void registerSchemeOpen() {
        registerHandler("scheme", "open", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                String url = param.getString("url");
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Activity activity = UiUtil.getActivity((RendavelWebView) viewRef.get());
                // The intent is resolved first because startActivity throws
                // ActivityNotFoundException when nothing handles it. If no handler exists, the
                // call fails with code 2.
                if (activity == null) {
                    return false;
                } else if (intent.resolveActivityInfo(activity.getPackageManager(), 131072)
                        != null) {
                    //匹配有效的scheme
                    activity.startActivity(intent);
                    callback.succeed(new Param());
                    return true;
                } else {
                    //不存在合法scheme
                    callback.fail(new Error("scheme", "没有安装APP", 2));
                    return false;
                }
            }
        });
    }

    /**
     * Registers social.share. With prompt true it opens the share flow with the given channel
     * setting; with prompt false it only updates the navigation bar.
     */
    private void registerShare() {
        registerHandler("social", "share", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Set before either path, so the navigation bar update below always receives true.
                shareCalled = true;
                boolean prompt = param.getBoolean("prompt");
                if (prompt) {
                    // channel defaults to 0 when the page gives none.
                    int enableChannel = param.getInt("channel", 0);
                    OnShareReturnListener shareReturnListener = new OnShareReturnListener() {

                        @Override
                        public void onShareClick(int channel) {
                        }

                        @Override
                        public void onShareReturn(boolean success, int channel) {
                            // A successful share replies with the channel it went to; a failed one
                            // fails with code 1. onShareClick sends nothing.
                            if (success) {
                                Param param = new Param();
                                param.put("channel", channel);
                                callback.succeed(param);
                            } else {
                                callback.fail(new Error("social", "share failure", 1));
                            }
                        }
                    };
                    socialCallback.shareWithConfig(param, shareReturnListener, enableChannel);
                } else {
                    socialCallback.setupNavigationBar(shareCalled);
                    callback.succeed(null);
                }
                return true;
            }
        });
    }

    /**
     * Registers video.cast, which repacks selected params into a JSON string for videoCast.
     */
    private void registerVideoCast() {
        registerHandler("video", "cast", new Handler() {

            @Override
            public boolean handle(Param param, final Callback callback) {
                try {
                    JSONObject castParams = new JSONObject();
                    castParams.put("url", param.get("url"));
                    castParams.put("title", param.get("title"));
                    castParams.put("closeCurrentPageWhenExit", param.get("closeCurrentPageWhenExit"));
                    castParams.put("bizEventName", param.get("bizEventName"));
                    // JSONObject.get throws JSONException when bizParams is absent; the catch then
                    // fails the call with code 1.
                    JSONObject json = param.toJson();
                    castParams.put("bizParams", json.get("bizParams"));
                    // When no videoCast is set, no reply is sent.
                    if (videoCast != null) {
                        videoCast.castVideo(castParams.toString(), callback);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogEx.debug(" exception ex: " + ex.getMessage());
                    callback.fail(new Error("video", "cast params error", 1));
                }
                return true;
            }
        });
    }

    private void registerWeixin() {
        registerHandler("weixin", "bind", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // The page tells the outcomes apart by what arrives: code 3 with the openId as the
                // message, code 2 for an auth failure, and a success with no data on cancel.
                BaseWXBindOperator.instance.bindWx(new WXBindListener() {
                    @Override
                    public void onBindSuccess(String openId) {
                        callback.fail(new Error("weixin", openId, 3));
                    }

                    @Override
                    public void onBindFailure() {
                        callback.fail(new Error("weixin", "auth fail", 2));
                    }

                    @Override
                    public void onBindCancel() {
                        callback.succeed(null);
                    }
                });
                return true;
            }
        });
        registerHandler("weixin", "openScanQRCode", new Handler() {
            @Override
            public boolean handle(Param param, final Callback callback) {
                // Launches the scan directly and sends no reply.
                WebBridge.this.openWeChatScan();
                return false;
            }
        });
    }

    /**
     * Clears the page-scoped callbacks and the audio, so a newly loaded page starts without the
     * previous page's listeners.
     */
    @Override
    public void onPageReset() {
        statusCallback = null;
        networkErrorCallback = null;
        recordCallback = null;
        recordTimeoutCallback = null;
        ready = true;
        releaseAudio();
    }

    /**
     * Applies the view's web settings. The url only decides whether the app cache is enabled, and
     * is then used as its path. Does nothing once the view is gone or has no settings.
     */
    @Override
    public void loadUrl(String url) {
        RendavelWebView view = (RendavelWebView) viewRef.get();
        WebSettings settings = (view != null) ? view.getPalSettings() : null;
        if ((view == null) || (settings == null)) {
            return;
        }

        CookieManagerSetting cookieManagerSetting = new CookieManagerSetting();
        cookieManagerSetting.enableX5Cookies(view);
        // A null url disables the app cache; any other url becomes the cache path itself.
        settings.setAppCacheEnabled((url != null));
        if (url != null) {
            settings.setAppCachePath(url);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(-1);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A text zoom of 100 keeps page text at its own size whatever the system font scale.
        settings.setTextZoom(100);
    }

    @Override
    public void setDeviceProvider(IGetDevice device) {
        this.device = device;
    }

    /**
     * The parent is called first, so isReleased is already true while tasks are cancelled.
     * Listeners that run during cancellation see that and send nothing. After that the interface
     * is released and every url timer is cancelled.
     */
    @Override
    public void markReleased() {
        super.markReleased();
        cancelPendingTasks();
        jsInterface.release();
        cancelAllTimers();
    }

    public void releaseAudio() {
        // With an audio manager, closing also stops the manager. Without one, only the dependent
        // players and the shared VoicePlayer are closed. audioPlayCallback is cleared in both
        // cases.
        closeAudioPlayers(audioPlayerManager == null ? null : this::stopAudioPlayers);
    }

    /** Pauses the page's voice playback while its host is in the background. */
    public void pauseAudio() {
        VoicePlayer.getInstance().pause();
    }

    /** Resumes the voice playback that pauseAudio paused. */
    public void resumeAudio() {
        VoicePlayer.getInstance().resume();
    }

    @Override
    public Callback getPrimaryCallback() {
        return recordCallback;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void runScript(String script) {
        RendavelWebView view = (viewRef == null) ? null : (RendavelWebView) viewRef.get();
        if (view != null) {
            evaluateScript(view, script);
        }
    }

    @Override
    public Callback getCloseCallback() {
        return statusCallback;
    }

    /**
     * Cancels each url timer. cancelTimer removes entries while the loop runs, which the
     * ConcurrentHashMap key set iterator tolerates.
     */
    public synchronized void cancelAllTimers() {
        for (String url : (Set<String>) timers.keySet()) {
            Timer timer = (Timer) timers.get(url);
            if (timer == null) {
                continue;
            }
            cancelTimer(timer, url);
        }
    }

    @Override
    public Callback getRefreshCallback() {
        return networkErrorCallback;
    }

    /**
     * Returns the push listen callback stored for this msgtype, or null when none was registered.
     */
    @Override
    public Callback getCallbackById(int id) {
        return (Callback) pushCallbacks.get(id);
    }

    /**
     * Resolves an Activity from the navigation callback. An Activity is returned as is, a View
     * gives its hosting Activity, and anything else, including null, falls back to
     * getBoundActivity. The result can still be null; handlers that check it then return false.
     */
    Activity toActivity(NavigationCallback callback) {
        if (callback == null) {
            return getBoundActivity();
        } else if (callback instanceof Activity) {
            return (Activity) callback;
        } else if (callback instanceof View) {
            return UiUtil.getActivity((View) callback);
        }
        return getBoundActivity();
    }

    public RendavelWebView getView() {
        return (RendavelWebView) viewRef.get();
    }

    /**
     * Sends an error to the page by evaluating window.RendavelBridgeWeb.response with the callId
     * and the error's JSON (an empty object for a null error). The && chain makes the script do
     * nothing, and throw no script error, when that object or its response function is missing.
     */
    @Override
    public void reportError(final String callId, Error error) {
        Param param = new Param();
        param.put("callId", callId);
        param.put("error", (error != null) ? error.toJson() : new JSONObject());
        String template = "window.%s&&window.%s.response&&window.%s.response(%s)";
        final String script = String.format(template, "RendavelBridgeWeb", "RendavelBridgeWeb", "RendavelBridgeWeb",
                param.toJson().toString());
        final RendavelWebView view = (RendavelWebView) viewRef.get();
        if (view != null) {
            evaluateScript(view, script);
        }
    }


    /**
     * Pushes an event to the page through the same response call, using the event name as the
     * callId and adding data only when it is non-null. Example: name "resume" with no data sends a
     * param holding only callId "resume".
     */
    @Override
    public void dispatchEvent(String name, Param data) {
        Param param = new Param();
        param.put("callId", name);
        if (data != null) {
            param.put("data", data);
        }
        String template = "window.%s&&window.%s.response&&window.%s.response(%s)";
        final String script = String.format(template, "RendavelBridgeWeb", "RendavelBridgeWeb", "RendavelBridgeWeb",
                param.toJson().toString());
        final RendavelWebView view = (RendavelWebView) viewRef.get();
        if (view != null) {
            evaluateScript(view, script);
        }
    }

    /**
     * Registers one handler set: the common handlers, core, navigator and log handlers (with
     * true), audio with no record-timeout message, scheme open and downloads. messageIdPermission
     * is the string id used in permission failures.
     */
    @Override
    public void notifyStatus(int messageIdPermission) {
        registerCommonHandlers();
        WebBridgeHandlerRegistry.registerCoreHandlers(this);
        WebBridgeHandlerRegistry.registerNavigatorHandlers(this, true);
        registerAudio(messageIdPermission);
        WebBridgeHandlerRegistry.registerLogHandlers(this, true);
        registerSchemeOpen();
        registerDownloadHandlers();
    }

    /**
     * Registers the larger handler set: navigator and log handlers with false, audio with both
     * message ids, plus the achievement, payOrder, business buy and perusal report handlers.
     */
    @Override
    public void notifyProgress(int messageIdRecordTimeout, int messageIdPermission) {
        registerCommonHandlers();
        WebBridgeHandlerRegistry.registerCoreHandlers(this);
        WebBridgeHandlerRegistry.registerNavigatorHandlers(this, false);
        registerAudioHandlers(messageIdRecordTimeout, messageIdPermission);
        WebBridgeHandlerRegistry.registerLogHandlers(this, false);
        registerAchievementCheck();
        registerPayOrder();
        registerBusinessBuy();
        registerPerusalReport();
        registerSchemeOpen();
        registerDownloadHandlers();
    }

    /**
     * The entry is removed only if it still maps to this timer, so a newer timer for the same url
     * stays. Exceptions are printed and swallowed.
     */
    private void cancelTimer(Timer timer, String url) {

        try {
            timer.cancel();
            timers.remove(url, timer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers achievement.check. The location (default 0) goes to achieveCallback and the page
     * gets an immediate success.
     */
    private void registerAchievementCheck() {
        registerHandler("achievement", "check", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                int location = param.getInt("location", 0);
                achieveCallback.onAchieved(location);
                callback.succeed(null);
                return true;
            }
        });
    }

    /**
     * Registers analyze.event: "event" is passed as the key and "tag" as the event name, with
     * "params" included only when it is a Map. Exceptions from reporting are logged, and the
     * callback succeeds either way.
     */
    private void registerAnalyticsEvent() {
        registerHandler("analyze", "event", new Handler() {
            @Override
            public boolean handle(Param param, Callback callback) {
                String umkey = param.getString("event");
                String event = param.getString("tag");
                Object params = param.get("params");
                try {
                    if (params != null && params instanceof Map) {
                        UMAnalyticsHelper.onEventWithParams(ContextUtil.getAppContext(), umkey, event, (Map) params);
                    } else {
                        UMAnalyticsHelper.onEvent(ContextUtil.getAppContext(), umkey, event);
                    }
                } catch (Exception e) {
                    LogEx.debug(e.getMessage());
                }
                callback.succeed(null);
                return true;
            }
        });
    }

    /**
     * Used by notifyStatus; -1 stands in the record-timeout message slot.
     */
    private void registerAudio(int messageIdPermission) {
        registerAudioHandlers(-1, messageIdPermission);
    }

    /**
     * Starts the launcher intent of the named package with the scanner extra. When the package has
     * no launch intent, getLaunchIntentForPackage returns null and putExtra throws; the catch then
     * shows the toast.
     */
    private void openWeChatScan() {
        final Context context = ((RendavelWebView) viewRef.get()).getContext();
        if (context != null) {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showLong("无法跳转到微信，请检查是否安装了微信");
            }
        }
    }

    /**
     * Wraps the page callback of one audio start and turns status changes of the shared
     * VoicePlayer into a reply.
     */
    private class AudioPlayCallback {
        /**
         * Becomes true at the first kPlaying status. It tells a finished playback apart from one
         * that never began.
         */
        public boolean started;
        public Callback callback;

        AudioPlayCallback(Callback callback) {
            this.callback = callback;
        }

        public void onStatusChanged(VoicePlayerStatus status) {
            // On idle, a started playback with a free player succeeds, and a busy player fails
            // with code 10. A playback that never started, with a free player, sends nothing. The
            // finally block clears audioPlayCallback only if it still points here. Example:
            // kPlaying then kIdle with isBusy false gives succeed(null).
            if (status == VoicePlayerStatus.kIdle) {
                try {
                    if (started && callback != null && !VoicePlayer.getInstance().isBusy()) {
                        callback.succeed(null);
                    } else if (callback != null && VoicePlayer.getInstance().isBusy()) {
                        callback.fail(new Error("audio", "play audio err", 10));
                    }
                } finally {
                    if (audioPlayCallback == this) {
                        audioPlayCallback = null;
                    }
                }
            } else if (status == VoicePlayerStatus.kPlaying) {
                started = true;
            }
        }
    }

    /**
     * These package-level static methods open private members to other classes in this package, as
     * WebBridge$2 does with cancelTimerFor.
     */
    static WebBridgeTaskScope taskScopeOf(WebBridge bridge) {
        return bridge.taskScope;
    }

    static void cancelTimerFor(WebBridge bridge, Timer timer, String url) {
        bridge.cancelTimer(timer, url);
    }

    static void closeAudioWithAction(WebBridge bridge, WebBridgeAudioLifecycle.CloseAction action) {
        bridge.closeAudioPlayers(action);
    }

    static WebBridgeAudioLifecycle audioLifecycleOf(WebBridge bridge) {
        return bridge.createAudioLifecycle();
    }

    static void downloadEachResource(WebBridge bridge, String url, Callback callback, int count,
                                     ConcurrentHashMap<String, String> paths, AtomicInteger process) {
        bridge.downloadResource(url, callback, count, paths, process);
    }

    static void downloadMediaFile(WebBridge bridge, String url, String savePath, Callback callback) {
        bridge.downloadMedia(url, savePath, callback);
    }

    static void reportDownloadProgress(WebBridge bridge, Callback callback, int count,
                                       ConcurrentHashMap<String, String> paths, AtomicInteger process) {
        bridge.reportDownloadResult(callback, count, paths, process);
    }

    static boolean isViewDestroyed(WebBridge bridge, RendavelWebView view) {
        return bridge.isViewInvalid(view);
    }

    static void playAudioById(WebBridge bridge, String url, String playId, int loop, Callback callback) {
        bridge.playAudioInternal(url, playId, loop, callback);
    }

    static void payWithCallback(WebBridge bridge, Callback callback, String orderId, int stage, int price,
                               int appid, int commodityId, String desc, Pay pay) {
        bridge.setupPay(callback, orderId, stage, price, appid, commodityId, desc, pay);
    }

    static void payWithInput(WebBridge bridge, Callback callback, PayInput payInput, PfPay pay) {
        bridge.setupPfPay(callback, payInput, pay);
    }

    static void stopAudioLocal(WebBridge bridge) {
        bridge.closeAudioGlobal();
    }

    static void startWeChatScan(WebBridge bridge) {
        bridge.openWeChatScan();
    }

    // 录音结束后上传文件
    static void uploadVoiceFor(WebBridge bridge, Callback callback) {
        bridge.uploadVoice(callback);
    }

    // 录音结束后上传文件
    private void uploadVoice(final Callback callback) {
        // A null callback skips the upload entirely, which is the case after a startRecord when
        // registerRecordTimeout was never called.
        if (callback == null) {
            return;
        }
        final String savePath = voiceRecord.getFilePath();
        // The duration is rounded up to a whole number, both in the upload content and in the
        // reply. Example: 3.2 becomes 4.
        double duration = voiceRecord.getDuration();
        final long startUploadTime = System.currentTimeMillis();
        IWebBridge.uploadVoiceMessage(bussParam, busType, new VoiceMessageContent(
                        savePath, (int) Math.ceil(duration)).toJson().toString(),
                new OnAudioUploaded() {
                    @Override
                    public void onUploadSuccess(String returnValues) {
                        long uploadStartTime = 0;
                        // The upload result may end with "@-@" and a start time. The text after
                        // the first marker is parsed as a long, and everything from the last
                        // marker on is cut. Example: "abc@-@123" gives uploadStartTime 123 and
                        // returnValues "abc". If parsing fails, the suffix is still cut and the
                        // local start time is used.
                        if (returnValues.contains("@-@")) {
                            try {
                                uploadStartTime = Long.parseLong(returnValues.substring((returnValues.indexOf("@-@")
                                        + 3), returnValues.length()));
                                returnValues = returnValues.substring(0, returnValues.lastIndexOf("@-@"));
                            } catch (Exception e) {
                                returnValues = returnValues.substring(0, returnValues.lastIndexOf("@-@"));
                            }
                        }
                        if (uploadStartTime == 0) {
                            uploadStartTime = startUploadTime;
                        }
                        long uploadCompleteTime = System.currentTimeMillis();
                        // With a javascriptHandler, the raw values and times go to it and the
                        // local file is kept. Otherwise the file is deleted and the reply carries
                        // the parsed url, the duration and both times.
                        if (javascriptHandler != null) {
                            javascriptHandler.invoke(callback, voiceRecord, returnValues, uploadStartTime,
                                    uploadCompleteTime);
                        }
                        else {
                            new File(savePath).delete();
                            VoiceMessageContent voiceMessageContent = new VoiceMessageContent().parse(returnValues);
                            Param param = new Param();
                            param.put("url", voiceMessageContent.url());
                            param.put("duration", (int) Math.ceil(duration));
                            if (uploadStartTime != 0) {
                                param.put("uploadStartTime", uploadStartTime);
                            }
                            else {
                                param.put("uploadStartTime", startUploadTime);
                            }
                            param.put("uploadCompleteTime", uploadCompleteTime);
                            callback.succeed(param);
                        }
                    }

                    @Override
                    public void onUploadFailure(String message) {
                        // The message is the localized network error text, or "net error" when
                        // there is no context, followed by the upload's own message, sent with
                        // code 6.
                        Context context = ContextUtil.getAppContext();
                        String netException = (context != null) ? context.getString(R.string.net_error) : "net error";
                        String errmsg = netException + message;
                        callback.fail(new Error("audio", errmsg, 6));
                        TKLog.logMessage("WebAudio", errmsg);
                    }
                });
    }

    private void cancelPendingTasks() {
        // Cancels everything in taskScope; a RuntimeException from a cancellation is logged as a
        // warning.
        taskScope.cancelAll((Consumer<RuntimeException>) error -> LogEx.warn("WebBridge task cancellation failed"));
    }

    private void closeAudioPlayers(final WebBridgeAudioLifecycle.CloseAction action) {
        // Gives the lifecycle three steps to run while closing the players in dependentPlayers:
        // clear audioPlayCallback, stop the shared VoicePlayer, and the optional extra action.
        createAudioLifecycle().closeAll(this::clearAudioCallback, () -> VoicePlayer.getInstance().stop(), action);
    }

    private void closeAudioGlobal() {
        // The wrapper is cleared before stopping, so an idle status caused by the stop is not
        // forwarded. A failure to stop is only logged.
        audioPlayCallback = null;
        try {
            VoicePlayer.getInstance().stop();
        } catch (RuntimeException e) {
            LogEx.warn("WebBridge audio global close failed");
        }
    }

    private WebBridgeAudioLifecycle createAudioLifecycle() {
        // Each call builds a fresh wrapper over the same dependentPlayers map.
        // DependentVoicePlayer.stop is the close step, and a warning is logged for each player id
        // that fails to close.
        return new WebBridgeAudioLifecycle<>(dependentPlayers, DependentVoicePlayer::stop,
                playerId -> LogEx.warn("WebBridge audio " + playerId + " close failed"));
    }

    /**
     * Downloads one url through ResourceManager. A count of 1 replies directly. Larger counts
     * record the outcome in resultPaths, as "0~_~path" or "code~_~msg", and call
     * reportDownloadResult. An empty url returns without starting anything or replying.
     */
    private void downloadResource(String url, Callback callback, int count,
                                  ConcurrentHashMap<String, String> resultPaths,
                                  AtomicInteger process) {
        LogEx.debug("downLoadHandle url " + url + "count " + count);
        if (!TextUtils.isEmpty(url)) {
            // ResourceManager is initialised on first use with the application context.
            if (ResourceManager.getInstance() == null) {
                ResourceManager.init(ContextUtil.getAppContext(), null);
            }
            downloadResourceWithCallback(url, new ResourceManager.OnDownloadResourceCallback() {

                @Override
                public void onFail(String url, int err, String msg) {
                    LogEx.debug("onFail");
                    // A single-file failure is still sent through succeed, carrying code and msg
                    // instead of url and localUrl.
                    if (count == 1) {
                        Param param = new Param();
                        param.put("code", err);
                        param.put("msg", msg);
                        LogEx.debug("dev==downloadResource::onFail:" + param.toString());
                        callback.succeed(param);
                    } else {
                        LogEx.debug("error code: " + err + "~_~" + msg + " url " + url);
                        resultPaths.put(url, err + "~_~" + msg);
                        reportDownloadResult(callback, count, resultPaths, process);
                    }
                }

                @Override
                public void onSuccess(boolean offline, String url, String filePath) {
                    LogEx.debug("onSuccess");
                    if (count == 1) {
                        Param param = new Param();
                        param.put("url", url);
                        param.put("localUrl", filePath);
                        LogEx.debug("dev==downloadResource::onSuccess:" + param.toString() + " " + offline);
                        callback.succeed(param);
                    } else {
                        LogEx.debug("url:" + url + "0~_~" + filePath);
                        resultPaths.put(url, "0~_~" + filePath);
                        reportDownloadResult(callback, count, resultPaths, process);
                    }
                }
            });
        }
    }


    /**
     * Downloads a media file to fileName and, on success, shares it through
     * WebBridgeUtils.shareMedia; a failure replies with code 2. Does nothing once the bridge is
     * released.
     */
    private void downloadMedia(String url, String fileName, final Callback callback) {
        if (isReleased()) {
            return;
        }
        HttpEngine engine = HttpEngine.getInstance(ContextUtil.getAppContext());
        DownloadTask task = new DownloadTask(
                url, engine, fileName,
                new HttpTask.Listener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        // Unregistered before the release check, so a finished task is removed
                        // from taskScope even when no reply is sent.
                        taskScope.unregister(task);
                        if (isReleased()) {
                            return;
                        }
                        if (task.result.success) {
                            WebBridgeUtils.shareMedia(
                                    ContextUtil.getAppContext(), new File(task.result.filePath), callback,
                                    task.result.contentType);
                        } else {
                            LogEx.debug("onFail");
                            callback.fail(new Error("downloadMedia", "download matearial", 2));
                        }
                    }
                }, true);
        taskScope.register(task, task::cancel, task::start);
    }


    /**
     * Wraps the caller's callback so each outcome unregisters the wrapper and is dropped after
     * release. The wrapper itself is the key in taskScope, and its cancel action passes the same
     * object to ResourceManager.cancel.
     */
    private void downloadResourceWithCallback(String url, ResourceManager.OnDownloadResourceCallback callback) {
        // The manager is read once here, and both the cancel and start actions use this instance.
        ResourceManager manager = ResourceManager.getInstance();
        ResourceManager.OnDownloadResourceCallback resourceCallback = 
                new ResourceManager.OnDownloadResourceCallback() {
                    @Override
                    public void onFail(String url, int err, String msg) {
                        taskScope.unregister(this);
                        if (!isReleased()) {
                            callback.onFail(url, err, msg);
                        }
                    }

                    @Override
                    public void onSuccess(boolean offline, String url, String filePath) {
                        taskScope.unregister(this);
                        if (!isReleased()) {
                            callback.onSuccess(offline, url, filePath);
                        }
                    }
                };
        taskScope.register(resourceCallback, () -> manager.cancel(url, resourceCallback),
                () -> manager.download(url, resourceCallback));
    }

    /**
     * Runs a script in the view, and does nothing when the view is null or destroyed or the bridge
     * is released. On the main thread the script runs at once. From any other thread it is posted
     * to the view, and the view is checked again when the post runs, since it may have been
     * destroyed in between.
     */
    private void evaluateScript(final RendavelWebView view, final String script) {
        if (isViewInvalid(view)) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                // If evaluateJavascript throws IllegalStateException, the script is loaded as a
                // javascript: url instead.
                view.evaluateJavascript(script, (com.rendavel.web.webkit.ValueCallback) null);
            } catch (IllegalStateException e) {
                view.loadUrl("javascript:" + script);
            }
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (isViewDestroyed(WebBridge.this, view)) {
                        return;
                    }
                    try {
                        view.evaluateJavascript(script, (com.rendavel.web.webkit.ValueCallback) null);
                    } catch (IllegalStateException e) {
                        view.loadUrl("javascript:" + script);
                    }
                }
            });
        }
    }

    /**
     * Counts the finished downloads of one batch with process; only the call that takes the last
     * slot builds the final result. Example with count 3: the first two finishes get 0 and 1 and
     * report process 1 and 2 of 3. The third gets 2, which equals count - 1, and sends process 3
     * followed by the result list.
     */
    private synchronized void reportDownloadResult(Callback callback, int count,
                                                   ConcurrentHashMap<String, String> resultPaths,
                                                   AtomicInteger process) {
        int current = process.getAndIncrement();
        LogEx.debug("current " + current);
        if (current != (count - 1)) {
            current++;
            LogEx.debug("process " + current);
            Param param = new Param();
            param.put("process", current);
            param.put("amount", count);
            callback.succeed(param);
            LogEx.debug("callback success " + param.toString());
        } else {
            LogEx.debug("down load finish");
            String code = "0";
            String msg = "";
            JSONArray paths = new JSONArray();
            Set<Map.Entry<String, String>> set = resultPaths.entrySet();
            String url;
            for (Map.Entry<String, String> entry : set) {
                url = entry.getKey();
                String errInfo = entry.getValue();
                JSONObject jsonObject = new JSONObject();
                try {
                    LogEx.debug("value " + errInfo + "  key " + url);
                    // Each value splits on "~_~" into a code and a text; code "0" means the text
                    // is the local path.
                    String[] errs = errInfo.split("~_~");
                    jsonObject.put("url", url);
                    LogEx.debug("value " + errInfo + " " + errs[1]);
                    if (errs[0].equals("0")) {
                        jsonObject.put("localUrl", errs[1]);
                        jsonObject.put("code", 0);
                    } else {
                        // code and msg keep the last failure met in map iteration order, so with
                        // several failures only one appears at the top level.
                        code = errs[0];
                        msg = errs[1];
                        jsonObject.put("localUrl", "");
                        jsonObject.put("code", errs[0]);
                        jsonObject.put("msg", errs[1]);
                    }
                    paths.put(jsonObject);
                } catch (JSONException e) {
                }
            }
            // The final progress is sent before the result, so the page receives two succeed calls
            // at the end.
            Param processParam = new Param();
            processParam.put("process", count);
            processParam.put("amount", count);
            callback.succeed(processParam);

            Param returnParam = new Param();
            // code "0" with an empty msg means every url succeeded; the per-url outcomes are in
            // ret.
            returnParam.put("code", code);
            returnParam.put("ret", paths);
            returnParam.put("msg", msg);
            callback.succeed(returnParam);

            LogEx.debug("callback success " + returnParam.toString());
        }
    }

    private boolean isViewInvalid(RendavelWebView view) {
        // A view counts as unusable when it is null or destroyed, or when the bridge is released.
        return view == null || isReleased() || view.hasDestroy();
    }

    private void clearAudioCallback() {
        audioPlayCallback = null;
    }

    private void stopAudioPlayers() {
        audioPlayerManager.stopAudio();
    }

    /**
     * Plays url on a DependentVoicePlayer stored under playId, or under url when playId is empty,
     * replacing any entry under that id. If replacePlayer returns null, the call ends with no
     * reply.
     */
    private void playAudioInternal(String url, String playId, int loop, Callback callback) {
        String audioId = TextUtils.isEmpty(playId) ? url : playId;
        final Activity activity = toActivity(navigationCallback);
        WebBridgeAudioLifecycle lifecycle = createAudioLifecycle();
        DependentVoicePlayer player = (DependentVoicePlayer) lifecycle.replacePlayer(
                activity, audioId, DependentVoicePlayer::new);
        if (null == player) {
            return;
        }
        player.setStatusListener(new OnStatusChangedListener() {
            public void onPlayerStatusChanged(VoicePlayerStatus status) {
                // On idle the call succeeds if the player still reports playing, and fails with
                // code 10 if it reports paused. The entry is then removed only if it still holds
                // this player, so a newer player under the same id is untouched.
                if (status == VoicePlayerStatus.kIdle) {
                    try {
                        if (callback != null && player.isPlaying()) {
                            callback.succeed(null);
                        } else if (callback != null && player.isPaused()) {
                            callback.fail(new Error("audio", "play audio err", 10));
                        }
                    } finally {
                        lifecycle.removeIfSame(audioId, player);
                    }
                }
            }
        });
        try {
            player.play(activity, url, loop);
        } catch (RuntimeException e) {
            // A failed play closes this player only if it is still the entry, then rethrows.
            lifecycle.closeIfSame(audioId, player);
            throw e;
        }
    }
}
