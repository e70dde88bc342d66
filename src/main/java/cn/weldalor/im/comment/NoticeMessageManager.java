package cn.weldalor.im.comment;

import android.os.Handler;
import android.os.Looper;

import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.callbacks.OnMessageUpdateListener;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.chat.data.ChatType;

import com.obvalia.account.Account;
import com.obvalia.utils.BaseAccount;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.file.JsonFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 消息通知列表管理器，负责处理消息局部刷新时的逻辑 */
public class NoticeMessageManager implements BaseAccount.OnUserChangedListener {

  /**
   * Copy-on-write lists let notifyListeners and getVisibleMessages iterate while other threads add
   * or clear without a ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<OnMessageUpdateListener> listeners = new CopyOnWriteArrayList<>();
  private final CopyOnWriteArrayList<ChatMessage> messages = new CopyOnWriteArrayList<>();
  private final Object lock = new Object();
  private final Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程Handler
  private final ExecutorService executor = Executors.newSingleThreadExecutor(); // 单线程池
  /**
   * Set under lock in scheduleSave and cleared after the background save, so at most one save is
   * queued at a time; requests arriving meanwhile are dropped rather than deferred.
   */
  private volatile boolean refreshing;

  // 局部刷新相关变量
  private int visibleCount;
  /**
   * Page step for visibleCount: after two loadMore calls 12 + 12 + 12 = 36 messages are visible.
   */
  private final int pageSize = 12;
  private int unreadCount = 0;

  private NoticeMessageFilter filter;
  private Account account;

  /**
   * The file name embeds the account id, so each user gets a separate cache; account must be set
   * by init before this is called.
   */
  private String getCacheFilePath() {
    return AppStoragePaths.getCacheRootDir()
        + "PodcastCommentMessageManager"
        + account.getAccountIdNumber()
        + ".dat";
  }

  private NoticeMessageManager() {
    // the first page is visible from the start, as after resetVisibleCount (with no cache file
    // loadMessages does not set it, and nothing showed until a load-more)
    visibleCount = pageSize;
  }

  public static NoticeMessageManager getInstance() {
    return SManagerHolder.instance;
  }

  private static final class SManagerHolder {
    static final NoticeMessageManager instance = new NoticeMessageManager();
  }

  /**
   * refreshing is cleared in finally so a failed save does not block every later scheduleSave.
   */
  private void saveInBackground() {
    try {
      // 在后台线程执行保存
      saveMessages();
    } finally {
      synchronized (lock) {
        refreshing = false;
      }
    }
  }

  /**
   * Called on init and on user switch, so the list is cleared first to drop the previous user's
   * messages.
   */
  private void loadMessages() {
    messages.clear();
    File file = new File(getCacheFilePath());
    JSONObject jsObj = FileEx.readJsonObject(file, "GBK");
    if (jsObj != null) {
      JSONArray jsItems = jsObj.optJSONArray("messages");
      if (jsItems != null) {
        for (int i = 0; i < jsItems.length(); ++i) {
          JSONObject jsItem = jsItems.optJSONObject(i);
          if (jsItem != null) {
            ChatMessage message = new ChatMessage(ChatType.kNotice).fillFromJson(jsItem);
            messages.add(message);
          }
        }
        // unreadCount and visibleCount are only reset when the "messages" array exists; a missing
        // or unreadable file keeps the old unread count.
        this.unreadCount = jsObj.optInt("unread_count");
        visibleCount = pageSize;
        // Runs on whatever thread triggered the load, not posted to the main thread like the other
        // notifications.
        notifyListeners();
      }
    }
  }

  @Override
  public void onUserChanged() {
    loadMessages();
  }

  /**
   * 添加新消息到列表头部
   *
   * @param message 要添加的消息
   */
  public boolean addMessage(ChatMessage message, boolean withCount) {
    // Rejected messages are neither stored nor counted.
    if (!passesFilter(message)) {
      return false;
    }
    // Newest first: index 0 is what getLatestMessage returns and what saveMessages keeps when
    // trimming.
    messages.add(0, message);
    if (withCount) {
      unreadCount++;
    }
    scheduleSave();
    return true;
  }

  /**
   * 获取当前可见的消息列表
   *
   * @return 消息列表
   */
  public List getVisibleMessages() {
    int totalCount = this.messages.size();
    // visibleCount may exceed the list size after loadMore, so it is clamped; 30 messages with
    // visibleCount 36 gives 30.
    int visibleCount = Math.min(this.visibleCount, totalCount);
    if (visibleCount <= 0) {
      return new ArrayList();
    }
    LogEx.log("list size = " + visibleCount);
    // Returns a copy so callers never hold a view into the live list.
    return new ArrayList(this.messages.subList(0, visibleCount));
  }

  /**
   * 获取最新消息
   *
   * @return 最新消息
   */
  public ChatMessage getLatestMessage() {
    if (messages.isEmpty()) {
      return null;
    }
    return messages.get(0);
  }

  /**
   * 获取未读消息数量
   *
   * @return 未读数量
   */
  public int getUnreadCount() {
    return unreadCount;
  }

  /**
   * 是否还有更多消息
   *
   * @return 是否还有更多
   */
  public boolean hasMore() {
    // Compares against the unclamped visibleCount, so it turns false once a page reaches past the
    // end.
    return messages.size() > visibleCount;
  }

  public void init(Account account, NoticeMessageFilter filter) {
    this.account = account;
    this.filter = filter;
    account.addUserChangedListener(this);
    loadMessages();
  }

  /**
   * With no filter installed every message is rejected, as is any whose content is not a JSON
   * object.
   */
  public boolean passesFilter(ChatMessage message) {
    if (filter == null) {
      return false;
    }
    if (!filter.filterType(message.getMessageType())) {
      return false;
    }
    try {
      JSONObject jsContent = new JSONObject(message.getContent());
      if (!filter.filterMessage(message, jsContent)) {
        return false;
      }
    } catch (JSONException e) {
      return false;
    }
    return true;
  }

  public boolean isTypeAllowed(ChatMessageType type) {
    if (filter == null) {
      return false;
    }
    return filter.filterType(type);
  }

  /** 加载更多消息 */
  public void loadMore() {
    // Not bounded by the list size; getVisibleMessages clamps it when reading.
    visibleCount += pageSize;
    mainHandler.post(this::notifyListeners);
  }

  /** 重置可见数量 */
  public void resetVisibleCount() {
    visibleCount = pageSize;
    mainHandler.post(this::notifyListeners);
  }

  /**
   * 添加消息更新监听器
   *
   * @param listener 监听器
   */
  public void addListener(OnMessageUpdateListener listener) {
    listeners.add(listener);
  }

  public void clearMessages() {
    messages.clear();
    scheduleSave();
  }

  public void clearUnreadCount() {
    unreadCount = 0;
    // Saves synchronously on the calling thread, bypassing the refreshing guard and sending no
    // listener notification.
    saveMessages();
  }

  public void markAllAsRead() {
    // Only the currently visible page is marked; messages beyond visibleCount stay as they are.
    List<ChatMessage> messages = getVisibleMessages();
    for (ChatMessage message : messages) {
      message.markReadVoice();
    }
    scheduleSave();
  }

  /**
   * 移除消息更新监听器
   *
   * @param listener 监听器
   */
  public void removeListener(OnMessageUpdateListener listener) {
    listeners.remove(listener);
  }

  /**
   * 通知所有监听器更新
   */
  private void notifyListeners() {
    final long timestamp = System.currentTimeMillis();
    for (OnMessageUpdateListener listener : listeners) {
      listener.onMessageUpdated(timestamp);
    }
  }

  /** 调度保存操作，保存进行中时直接返回 */
  private void scheduleSave() {
    // Check-and-set under lock so two callers cannot both start a save.
    synchronized (lock) {
      if (refreshing) {
        return;
      }
      refreshing = true;
    }

    // 先在主线程通知UI更新
    mainHandler.post(this::notifyListeners);

    // 在后台线程执行保存
    executor.execute(this::saveInBackground);
  }

  /**
   * 保存消息到缓存文件
   */
  private void saveMessages() {
    JSONObject jsRoot = new JSONObject();
    JSONArray jsItems = new JSONArray();
    try {
      // At most the 200 newest messages are persisted; older ones are lost on the next load.
      for (int i = 0; i < messages.size() && i < 200; ++i) {
        jsItems.put(messages.get(i).toJson());
      }
      jsRoot.put("messages", jsItems);
      jsRoot.put("unread_count", unreadCount);
    } catch (JSONException e) {
      // ignore
    }
    File file = new File(getCacheFilePath());
    JsonFiles.writeJsonObject(jsRoot, file, "GBK");
  }

  public void markAsRead(ChatMessage commentMessageData) {
    commentMessageData.markReadVoice();
    scheduleSave();
  }

  /**
   * filterType is checked first on the message type; filterMessage then sees the content parsed as
   * JSON.
   */
  public interface NoticeMessageFilter {

    boolean filterType(ChatMessageType type);

    boolean filterMessage(ChatMessage message, JSONObject jsContent);
  }
}
