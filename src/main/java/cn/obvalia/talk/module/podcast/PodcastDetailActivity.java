/*
 * Shows one podcast with its comment list and lets the user comment, delete comments, share, edit
 * or delete the podcast. The podcast arrives either as a static handoff object from
 * startWithCommit or as an id that loadPodcast fetches from the server. The header view and the
 * comment source, PodcastCommentSource, both hang off the same ListView, so list positions are
 * offset by two header rows. Every comment-list change calls onDataChanged, which reloads the
 * podcast and may scroll or open the input. Podcast changes go out as bus events so other screens
 * can update, and deletions arriving on the bus close this screen.
 */
package cn.obvalia.talk.module.podcast;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.data.list.DataSource;
import cn.cydevex.data.picture.ImageItem;
import cn.cydevex.BusEvent;
import cn.cydevex.net.HttpTask;
import cn.cydevex.module.account.UserInfo;
import cn.cydevex.ui.widget.DialogUtil;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.widget.queryview.QueryListView;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.weldalor.core.comment.Comment;
import cn.weldalor.core.upload.AudioUploader;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.podcast.model.Podcast;
import cn.obvalia.talk.module.podcast.model.PodcastCommentSource;
import cn.obvalia.talk.module.podcast.api.PodcastReportApi;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.comment.CommentListAdapter;
import cn.obvalia.talk.utils.comment.CommentView;
import cn.obvalia.talk.utils.comment.api.CommentSender;
import cn.obvalia.talk.utils.picture.PictureEvent;
import cn.obvalia.talk.utils.picture.PictureSelectOptions;
import cn.obvalia.talk.utils.picture.upload.PictureUploader;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodcastDetailActivity extends BaseActivity implements
    DataSource.DataChangeListener, CommentView.CommentViewListener {

  /**
   * Static handoff slot filled by startWithCommit and consumed and cleared in initData; it holds
   * only one podcast, so a second call before the first screen reads it overwrites it.
   */
  private static Podcast pendingPodcast;
  /**
   * Set after a comment is sent so the next onDataChanged scrolls to the first comment row.
   */
  private boolean pendingScroll;
  protected QueryListView queryListView;
  protected CommentView commentView;
  private TextView promptView;

  /**
   * Opens the comment input once, on the first data change, when the screen was started with
   * toCommit true.
   */
  private boolean toCommit = false;

  /**
   * 根据Podcast id进入Moment
   * @param context 入口
   * @param id id
   */
  public static void startById(Context context, long id) {
    Intent intent = new Intent(context, PodcastDetailActivity.class);
    intent.putExtra("podcast_id", id);
    context.startActivity(intent);
  }

  public static void start(Context context, Podcast podcast) {
    startWithCommit(context, podcast, false);
  }

  public static void startWithCommit(Context context, Podcast podcast, boolean toCommit) {
    Intent intent = new Intent(context, PodcastDetailActivity.class);
    // The podcast is passed through the static field rather than the intent; the id extra lets
    // initData reload it if the static is gone.
    pendingPodcast = podcast;
    intent.putExtra("pending_podcast_id", podcast.getId());
    intent.putExtra("to_commit", toCommit);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Creation time, used both as this screen's tag in Companion and to match picture-selection
   * events to this instance.
   */
  private long startTime;

  private PodcastHeaderView headerView;
  private Podcast podcast;
  private String userDesc;

  private PodcastCommentSource commentAdapter;
  private long podcastId;

  private Handler handler = new Handler();

  /**
   * Fixed when the object is built, from the app channel at that moment; every tracking event on
   * this screen uses it.
   */
  private String trackingPageName = AppChannel.isServicer() ? "podcast_servicer" : "podcast_customer";

  private void trackEntry() {
    String eventName;
    // Picture book, video and audio get their own event names; any other type, articles included,
    // falls to the picture-and-text event.
    if (podcast.getType() == Podcast.PodcastType.kPictureBook) {
      eventName = "绘本动态进入";
    } else if (podcast.getType() == Podcast.PodcastType.kVideo) {
      eventName = "视频动态进入";
    } else if (podcast.getType() == Podcast.PodcastType.kAudio) {
      eventName = "语音动态进入";
    } else {
      eventName = "图文动态进入";
    }
    EventTracker.onEvent(this, trackingPageName, eventName);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_comment_for_header;
  }

  @Override
  protected boolean initData() {
    startTime = System.currentTimeMillis();
    // Marks this instance as current so picture-selection events posted while it is in front are
    // accepted in onEventMainThread.
    Companion.setCurrentTag(startTime);

    podcastId = getIntent().getLongExtra("podcast_id", 0);
    toCommit = getIntent().getBooleanExtra("to_commit", false);
    // When the screen is recreated the pending podcast is gone, so it is loaded again by its id.
    if (pendingPodcast == null && podcastId == 0) {
      podcastId = getIntent().getLongExtra("pending_podcast_id", 0);
    }
    // Neither a handoff podcast nor any id: returns false before commentAdapter is created.
    if (pendingPodcast == null && podcastId == 0) {
      return false;
    }

    // An id from startById or from the recreated case wins over the handoff object and is fetched
    // from the server, with entry tracking after the load; otherwise the handoff is used at once
    // and tracked right away.
    if (podcastId != 0) {
      loadPodcast(true);
    } else {
      podcast = pendingPodcast;
      pendingPodcast = null;
      podcastId = podcast.getId();
      trackEntry();
    }

    // The comment source is keyed by podcastId, so podcastId must be settled on every path before
    // this line.
    commentAdapter = new PodcastCommentSource(podcastId);
    commentAdapter.registerListener(this);
    return true;
  }

  @Override
  protected void getViews() {
    queryListView = (QueryListView) findViewById(R.id.qlComments);
    commentView = (CommentView) findViewById(R.id.cvComment);
    promptView = (TextView) findViewById(R.id.tvPrompt);
  }

  @Override
  protected void initViews() {
    commentView.setAddPhotoEnabled(true);

    commentView.setAddPhotoButtonImageDrawable(
        getResources().getDrawable(R.drawable.selector_add_photo));

    promptView.setVisibility(View.GONE);
    promptView.setText(getString(R.string.podcast_not_exists));
    headerView = new PodcastHeaderView(this);
    // On the id path podcast is still null here; loadPodcast calls setPodcast again once the data
    // arrives.
    headerView.setPodcast(podcast, userDesc);

    // Prepares the list for a header before the podcast header is added and before init attaches
    // the adapters.
    queryListView.prepareForHeader();
    ((ListView) queryListView.getRefreshableView()).addHeaderView(headerView.getView());
    CommentListAdapter adapter = new CommentListAdapter(this, commentAdapter);
    queryListView.init(commentAdapter, adapter);
    // Starting the comment load leads to onDataChanged, which in turn reloads the podcast.
    commentAdapter.refresh();
  }


  @Override
  protected void registerListeners() {
    commentView.setCommentViewListener(this);

    ((ListView) queryListView.getRefreshableView()).setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
            // the first two rows are the list's own header and the podcast header
            if (position < 2) {
              return;
            }
            // Subtracting two maps the list row to the comment index, e.g. row 2 is comment 0.
            commentView.setCurrentComment((Comment) commentAdapter.itemAt(position - 2));
          }
        });

    ((ListView)queryListView.getRefreshableView()).
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                         long id) {
            // Returning false for header rows, or before the podcast is known, leaves the long
            // press unconsumed.
            if (podcast == null || position < 2) {
              return false;
            }
            final Comment comment = (Comment) commentAdapter.itemAt(position - 2);
            // The comment's author or the podcast's owner may delete it; anyone else gets no
            // sheet, but the press is still consumed.
            if (comment.getAuthorId() == Account.getCurrent().getUserId()
                || podcast.getOwnerId() == Account.getCurrent().getUserId()) {
              ArrayList<XCEditSheet.EditItem> editItems = new ArrayList<>();
              // Item id 1 is the only entry and is matched against which below.
              editItems.add(new XCEditSheet.EditItem(1, getString(R.string.delete)));
              XCEditSheet.show(PodcastDetailActivity.this, null, editItems,
                  new XCEditSheet.OnEditItemSelectedListener() {
                    @Override
                    public void onEditItemSelected(int which) {
                      if (1 == which) {
                        CommentSender.deleteComment(getPodcastId(), comment.getId(),
                            new CommentSender.CommentSendCallback() {
                              @Override
                              public void onDeleted() {
                                // On success the row is removed locally, the count in the header
                                // drops by one, and other screens are told through the update
                                // event.
                                commentAdapter.remove(comment);
                                podcast.decreaseCommentCount();
                                headerView.setPodcast(podcast, userDesc);
                                notifyPodcastUpdated();
                              }

                              @Override
                              public void onDeleteFailed(String msg) {
                                ToastHelper.show(msg);
                              }
                            });
                      }
                    }
                  });
            }
            return true;
          }
        });

    headerView.setHeaderActionListener(new PodcastHeaderView.HeaderActionListener() {
      @Override
      public void onCommentClick() {
        commentView.openInput(PodcastDetailActivity.this);
      }
    });

  }

  @Override
  protected void onNavBarRightViewClick() {
    if (podcast == null) {
      return;
    }
    // Only the author gets the action sheet; everyone else goes straight to sharing.
    if (podcast.getAuthor().getId() == Account.getCurrent().getUserId()) {
      final ArrayList<String> sheets = new ArrayList<>();
      sheets.add(getString(R.string.my_news_share));

      if (Account.getCurrent().getUserId() == podcast.getAuthor().getId()) {
        // Editing is offered except when the app type is 3 or the podcast is a picture book; share
        // and delete are always listed.
        if (AppChannel.getAppType() != 3
            && podcast.getType() != Podcast.PodcastType.kPictureBook) {
          sheets.add(getString(R.string.my_news_edit));
        }
        sheets.add(getString(R.string.delete));
      }

      XCActionSheet.show(this, sheets, new XCActionSheet.ActionSheetListener() {
        @Override
        public void onActionSelected(String which) {
          // Actions are told apart by comparing labels with the same string resources used to
          // build the sheet.
          if (which.equals(getString(R.string.my_news_share))) {
            sharePodcast();
          } else if (which.equals(getString(R.string.delete))) {
            SDAlertDlg.show(getString(R.string.prompt),
                getString(R.string.my_news_update_action_delete_prompt),
                PodcastDetailActivity.this, new SDAlertDlg.ConfirmListener() {
                  @Override
                  public void onConfirm(boolean confirm) {
                    if (confirm) {
                      DialogUtil.showLoading(PodcastDetailActivity.this);
                      PodcastReportApi.deletePodcast(PodcastDetailActivity.this, podcastId,
                          new HttpTask.TaskFinishListener() {
                            @Override
                            public void onTaskFinish(HttpTask httpTask) {
                              DialogUtil.dismissLoading(PodcastDetailActivity.this);
                              if (httpTask.result.success) {
                                // After a delete the podcast is dropped from the account's manager
                                // and the profile refreshed before the delete event goes out; this
                                // screen's own bus handler also finishes on that event.
                                Account.getPodcastManager().removePodcast(podcast);
                                Account.getUserProfile().refresh();

                                BusEvent event = new BusEvent(PodcastEvent.kDeletePodcast);
                                event.setData(podcastId);
                                a.a.a.c.a().d(event);
                                finish();
                              } else {
                                ToastHelper.show(httpTask.result.getMessage());
                              }
                            }
                          });
                    }
                  }
                });
          } else if (which.equals(getString(R.string.my_news_edit))) {
            // Articles are edited in MomentCreateActivity and other types in PodcastEditActivity,
            // both with request code 1000, whose result onActivityResult reads.
            if (podcast.getType() == Podcast.PodcastType.kArticle) {
              MomentCreateActivity.start(PodcastDetailActivity.this, podcast, 1000);
            } else {
              PodcastEditActivity.start(PodcastDetailActivity.this, podcast, 1000);
            }
          }
        }
      });
    } else {
      sharePodcast();
    }
  }

  private ShareHelper shareDialog;

  private void sharePodcast() {
    EventTracker.onEvent(this, trackingPageName, "点击分享");
    // The share helper is built once, with its type taken from the podcast at the first share:
    // video, music for audio, otherwise web page.
    if (shareDialog == null) {
      if (podcast.getType() == Podcast.PodcastType.kVideo) {
        shareDialog = new ShareHelper(PodcastDetailActivity.this,
            ShareHelper.ShareType.kVideo);
      } else if (podcast.getType() == Podcast.PodcastType.kAudio) {
        shareDialog = new ShareHelper(PodcastDetailActivity.this,
            ShareHelper.ShareType.kMusic);
      } else {
        shareDialog = new ShareHelper(PodcastDetailActivity.this,
            ShareHelper.ShareType.kWebPage);
      }
    }
    ShareUtils.share(shareDialog, getString(R.string.my_news_share), podcast);
  }

  /**
   * Fetches the podcast by podcastId and refreshes the header, the nav bar and other screens;
   * track is true only for the first load from initData, so reloads triggered by onDataChanged do
   * not count another entry.
   */
  private void loadPodcast(final boolean track) {
    DialogUtil.showLoading(this);
    PodcastReportApi.getPodcastDetail(this, podcastId, new HttpTask.TaskFinishListener() {
      @Override
      public void onTaskFinish(HttpTask httpTask) {
        DialogUtil.dismissLoading(PodcastDetailActivity.this);

        if (httpTask.result.success) {
          // The first load builds the podcast from ent.info with the author from the first entry
          // of ext.users; later loads parse into the existing object and keep its author.
          if (podcast == null) {
            podcast = new Podcast();
            podcast.parse(httpTask.result.data.optJSONObject("ent").optJSONObject("info"));
            podcast.setAuthor(new UserInfo()
                .parse(httpTask.result.data
                    .optJSONObject("ext").optJSONArray("users").optJSONObject(0)));
          } else {
            podcast.parse(httpTask.result.data.optJSONObject("ent").optJSONObject("info"));
          }

          podcast.setFollowed(httpTask.result.data.optJSONObject("ext")
              .optBoolean("isfollowed"));

          JSONObject obj = httpTask.result.data.optJSONObject("ext")
              .optJSONObject("userdesc");
          // userDesc keeps its old value when the response has no userdesc object.
          if (obj != null) {
            userDesc = obj.optString("desc");
          }

          headerView.setPodcast(podcast, userDesc);

          // The owner gets the more icon, which opens the sheet in onNavBarRightViewClick; others
          // get the share icon.
          if (podcast.getOwnerId() == Account.getCurrent().getUserId()) {
            getMNavBar().setRightImageResource(R.mipmap.more);
          } else {
            getMNavBar().setRightImageResource(R.mipmap.img_navbar_share);
          }

          if (podcast.getType() == Podcast.PodcastType.kArticle) {
            getMNavBar().setLeftText(getString(R.string.my_moment_detail));
          } else {
            getMNavBar().setLeftText(getString(R.string.my_news_detail));
          }

          notifyPodcastUpdated();
          if (track) {
            trackEntry();
          }
        } else if (httpTask.result.code == 2) {
          getMNavBar().setRightImageResource(0);
          promptView.setVisibility(View.VISIBLE);
          promptView.setText(httpTask.result.getMessage());
        } else {
          ToastHelper.show(httpTask.result.getMessage());
        }
      }
    });
  }

  protected long getPodcastId() {
    return podcastId;
  }

  protected void trackCommentSent(String objectId) {
    // Any objectId other than text or photo is tracked as a voice comment.
    if ("text".equals(objectId)) {
      EventTracker.onEvent(this, trackingPageName, "文字评论发送成功");
    } else if ("photo".equals(objectId)) {
      EventTracker.onEvent(this, trackingPageName, "图片评论发送成功");
    } else {
      EventTracker.onEvent(this, trackingPageName, "语音评论发送成功");
    }
  }

  protected void sendComment(final Comment comment, final String amrRecordFile, final int recordTime,
                   final String text, final ArrayList<String> photos,
                   final CommentSender.CommentSendListener listener) {
    // When photos are attached they are uploaded first, and the comment is sent from the upload
    // callback with the returned JSON array; without photos it is sent at once with null.
    if (photos != null && photos.size() > 0) {
      ArrayList<ImageItem> items = new ArrayList<>();
      for (String s : photos) {
        // Each local path is used for both arguments of the ImageItem.
        items.add(new ImageItem(s, s, true));
      }
      PictureUploader.upload(this, items, this,
          false, new PictureUploader.PictureUploadCallback() {
            @Override
            public void onUploaded(JSONArray array) {
              CommentSender.sendComment(getPodcastId(), comment, amrRecordFile, recordTime, text, array,
                  listener);
            }
          });
    } else {
      CommentSender.sendComment(getPodcastId(), comment, amrRecordFile, recordTime, text, null, listener);
    }
  }

  private void notifyPodcastUpdated() {
    // Does nothing until a podcast is known, so no null data is posted.
    if (podcast == null) {
      return;
    }
    BusEvent event = new BusEvent(PodcastEvent.kUpdatePodcastList);
    event.setData(podcast);
    a.a.a.c.a().d(event);
  }

  @Override
  public void onDataChanged() {
    // The scroll is posted to the handler so it runs after the list has taken the new row;
    // position 2 is the first comment below the two header rows.
    if (pendingScroll) {
      pendingScroll = false;
      handler.post(new Runnable() {
        @Override
        public void run() {
          ((ListView) queryListView.getRefreshableView()).setSelection(2);
        }
      });
    }

    // Every change in the comment list reloads the podcast, keeping counts and header in step,
    // without tracking another entry.
    loadPodcast(false);
    if (toCommit) {
      toCommit = false;
      commentView.openInput(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reclaims the current tag on return, so that when several detail screens are stacked only the
    // one in front takes picture events.
    Companion.setCurrentTag(startTime);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // commentAdapter is null when initData returned false.
    if (commentAdapter != null) {
      commentAdapter.unregisterListener(this);
    }
  }

  @Override
  public void onEventMainThread(BusEvent event) {
    super.onEventMainThread(event);
    if (event.getType() == PodcastEvent.kDeletePodcast) {
      long eventId = (long)event.getData();
      // Closes only when the deleted id matches this screen's podcast, whether the delete came
      // from here or elsewhere.
      if (eventId == podcastId) {
        finish();
      }
    } else if (PictureEvent.kInnerPhotoSelected == event.getType() && Companion.getCurrentTag() == startTime) {
      ArrayList<String> files = (ArrayList<String>) event.getData();
      commentView.setImage(files);
      commentView.openInput(this);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only results from the edit screens with request code 1000 are read; the updated podcast
    // comes back in the live extra and replaces the current one.
    if (requestCode == 1000 && resultCode == RESULT_OK) {
      podcast = (Podcast) data.getSerializableExtra("live");
      headerView.setPodcast(podcast, userDesc);
    }
  }

  @Override
  protected boolean needMonitorKeyboard() {
    return true;
  }

  @Override
  public void onKeyboardStateChange(boolean open) {
    super.onKeyboardStateChange(open);
    // Only a closing keyboard is passed on to the comment view.
    if (!open) {
      commentView.onKeyboardClosed();
    }
  }

  @Override
  public void onSend(Comment currentComment, String amrRecordFile, int recordTime, final String text,
                     final ArrayList<String> photos) {
    DeviceUtil.hideSoftInput(this);
    DialogUtil.showLoading(this);
    sendComment(currentComment, amrRecordFile, recordTime, text, photos,
        new CommentSender.CommentSendListener() {
          @Override
          public void onSent(Comment resultComment) {
            DialogUtil.dismissLoading(PodcastDetailActivity.this);
            // Setting pendingScroll before add lets the data change that add leads to scroll to
            // the new comment.
            pendingScroll = true;
            commentAdapter.add(resultComment);
            if (podcast != null) {
              podcast.increaseCommentCount();
            }
            headerView.setPodcast(podcast, userDesc);
            notifyPodcastUpdated();
            commentView.clearInput();

            // Text takes precedence for tracking, then photos, then audio; e.g. text hi with one
            // photo is tracked as a text comment.
            if (!TextUtils.isEmpty(text)) {
              trackCommentSent("text");
            } else if (photos != null && !photos.isEmpty()) {
              trackCommentSent("photo");
            } else {
              trackCommentSent("audio");
            }
          }

          @Override
          public void onSendFailed(String desc) {
            DialogUtil.dismissLoading(PodcastDetailActivity.this);
            ToastHelper.show(desc);
          }
        });
  }

  @Override
  public void onAddPhotoClick() {
    DeviceUtil.hideSoftInput(this);
    PictureSelectOptions options = new PictureSelectOptions();
    // One picture from the in-app source, without the camera; request code 1001 is not read by
    // onActivityResult here.
    options.maxCount = 1;
    options.enableCamera = false;
    options.sourceType = PictureSelectOptions.SourceType.kInnerPhoto;
    SelectLocalPicturesActivity.open(this, options, 1001);
  }

  @Override
  public void onVoiceRecorded(String record) {
    // The recorded file is uploaded first and its URL handed to the comment view; a failed upload
    // only shows the reason.
    AudioUploader.upload(record, new AudioUploader.AudioUploadListener() {
      @Override
      public void onAudioUploadSuccess(String url) {
        commentView.onAudioUploaded(url);
      }

      @Override
      public void onAudioUploadFailed(String reason) {
        ToastHelper.show(reason);
      }
    });
  }
}
