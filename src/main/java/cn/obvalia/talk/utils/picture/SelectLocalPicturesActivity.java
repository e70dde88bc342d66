/*
 * Lets the user pick local pictures or videos, with settings taken from a PictureSelectOptions
 * passed through ARouter. Once storage permission is granted, it either opens the camera straight
 * away or starts a PictureLoader, whose onLoadFinished callback fills the picture grid and the
 * folder overlay. Choosing a folder filters the grid from the master allPictures list, and the
 * adapter's selected list is the one shared selection state. confirmSelection ends the screen: for
 * the chat, album and inner-photo scenes it sends the chosen paths as an EventMessage, and for any
 * other scene it returns them in the "pics" result extra.
 */
package cn.obvalia.talk.utils.picture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.media.MediaScanner;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.launch.ActivityLauncher;
import cn.obvalia.talk.utils.picture.adapter.LocalPhotoAdapter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.media.MediaQueryHelper;
import com.obvalia.talk.baseui.picture.model.LocalFolder;
import com.obvalia.talk.baseui.picture.model.LocalPicture;
import com.obvalia.talk.baseui.picture.model.PictureSelectOptions;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.picture.model.cache.PictureCache;
import com.obvalia.talk.baseui.picture.loader.PictureLoader;
import com.obvalia.talk.baseui.picture.widget.FolderAdapter;
import com.obvalia.talk.baseui.picture.widget.FolderListView;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.permission.PermissionManager;
import com.obvalia.utils.StorageManager;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The route path must equal the one built in start().
 */
@Route(path ="/talk/media/select/picture", name = "选择本地图片，返回值{\"pics\":ArrayList<com.obvalia.talk.baseui.picture.modelPicture>}")
public class SelectLocalPicturesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PictureLoader.LoadListener {
    private MediaQueryHelper queryHelper;
    private TextView navTitle;
    private FolderListView folderList;
    private FolderAdapter folderAdapter;
    private GridView pictureGrid;
    private LocalPhotoAdapter pictureAdapter;
    private View bottomBar;
    private TextView confirmButton;
    private String takePhotoPath;
    private PictureLoader photoLoader;
    private ArrayList<LocalFolder> folders = new ArrayList<>();
    /**
     * This is replaced in initData by the pictures or videos title, depending on pictureMode.
     */
    private String allPicturesTitle = AppController.instance().getString(R.string.all_pictures);
    // -1 stands for the "all pictures" folder
    private int selectedFolderId = -1;
    /**
     * This is the master list from the loader; the grid always gets either a copy of it or a
     * filtered subset, never the list itself.
     */
    private ArrayList<LocalPicture> allPictures = new ArrayList<>();

    @com.alibaba.android.arouter.facade.annotation.Autowired(name = "option", desc = "选择图片设置，必填项")
    PictureSelectOptions mOption;

    public static void start(Activity activity, @NonNull PictureSelectOptions option, int requestCode) {
        // The result comes back to the calling activity's onActivityResult under requestCode.
        ARouter.getInstance().build("/talk/media/select/picture").withSerializable("option", option).navigation(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without storage permission nothing is loaded, and the screen finishes after a toast.
        PermissionManager.getInstance().requestStorage(this, isGranted -> {
            if (isGranted) {
                if (mOption.takePhotoDirectly) {
                    takePhoto();
                } else {
                    loadMedia();
                }
            } else {
                ToastUtil.show(R.string.permission_storage_deny_for_picture);
                finish();
            }
        });
    }

    private void loadMedia() {
        ProgressDialog.show(SelectLocalPicturesActivity.this, true);
        // Passing this activity as the listener routes the finished scan to onLoadFinished, which
        // also dismisses the progress dialog shown above.
        photoLoader = new PictureLoader(getContentResolver(), mOption.pictureMode, SelectLocalPicturesActivity.this);
        photoLoader.start();
        // queryHelper is created in initData, so it must have run before loading starts.
        queryHelper.start();
    }

    @Override
    public void onLoadFinished(ArrayList<LocalPicture> allPictures, ArrayList<LocalFolder> localFolders) {
        ProgressDialog.dismiss(SelectLocalPicturesActivity.this);
        this.allPictures = allPictures;
        // This replaces the list object that folderAdapter was built with in initViews, so
        // setFolders below is needed to show the new entries.
        this.folders = localFolders;
        if (!this.allPictures.isEmpty()) {
            LocalPicture headPicture = this.allPictures.get(0);
            LocalFolder localFolder = new LocalFolder();
            localFolder.setId(-1);
            localFolder.setName(allPicturesTitle);
            localFolder.setCount(this.allPictures.size());
            localFolder.setCoverId(headPicture.getPictureId());
            localFolder.setCoverPath(headPicture.getPath());
            this.folders.add(0, localFolder);
        }
        if (this.folders.isEmpty()) {
            // With no folders, the title arrow is removed; onClick also ignores title taps while
            // folders is empty.
            navTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The copy keeps later filtering or adapter changes from touching allPictures.
        pictureAdapter.setPictures(new ArrayList<>(this.allPictures));
        folderAdapter.setFolders(this.folders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOption.landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        b.a.a.c_2.a().c(this);
        // photoLoader is set only by loadMedia, so the query helper and PictureCache are released
        // only when media loading actually ran, not after a direct camera launch.
        if (null != photoLoader) {
            photoLoader.stop();
            queryHelper.release();

            PictureCache.clear();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_pictures;
    }

    @Override
    protected boolean initData() {
        // Injection must come before any read of mOption, because the "option" extra is the only
        // source it has.
        ARouter.getInstance().inject(this);
        if (mOption == null) {
            return false;
        }
        // Single default mode survives only when exactly one item may be picked in the default
        // scene. For example, a maxSelectCount of 9 turns it off.
        if (mOption.maxSelectCount != 1 || mOption.scene != PictureSelectOptions.Scene.kDefault) {
            mOption.singleDefaultMode = false;
        }
        if (mOption.pictureMode) {
            allPicturesTitle = AppController.instance().getString(R.string.all_pictures);
        } else {
            allPicturesTitle = AppController.instance().getString(R.string.all_videos);
        }
        // The same helper is shared by the picture adapter, the folder adapter and loadMedia.
        queryHelper = new MediaQueryHelper(getContentResolver());
        return true;
    }

    @Override
    protected void getViews() {
        // The center title doubles as the button that toggles the folder overlay; see onClick.
        navTitle = getMNavBar().getTvCenter();
        navTitle.setVisibility(View.VISIBLE);

        pictureGrid = (GridView) this.findViewById(R.id.viewPictures);
        confirmButton = (TextView) this.findViewById(R.id.textConform);
        bottomBar = findViewById(R.id.ll_bottom_bar);

        folderList = new FolderListView(this);
        folderList.setVisibility(View.GONE);
        // In landscape, the overlay is half the screen width and 216dp tall (for example, 960 px
        // wide on a 1920 px screen). In portrait it fills the parent; either way it sits below the
        // nav bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mOption.landscape ? DisplayUtils.getScreenWidth(this) / 2 : RelativeLayout.LayoutParams.MATCH_PARENT,
                mOption.landscape ? DisplayUtils.dip2px(216.0F, this) : RelativeLayout.LayoutParams.MATCH_PARENT);
        if (mOption.landscape) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        params.addRule(RelativeLayout.BELOW, R.id.navBar);
        folderList.setLayoutParams(params);

        ViewGroup rootView = (ViewGroup) this.findViewById(R.id.rootView);
        // The overlay is added in code and starts GONE, so it appears only through
        // toggleFolderList.
        rootView.addView(folderList);
    }

    /**
     * Builds the grid adapter together with its take-photo tile and its blank whiteboard tile, and
     * wires the adapter's callbacks back to confirmSelection, updateConfirmText and takePhoto.
     */
    private LocalPhotoAdapter createPictureAdapter(int column, int itemPadding, int itemSize, int lastItemSize) {
        LocalPhotoAdapter adapter = new LocalPhotoAdapter(this, mOption, queryHelper, column, itemPadding, itemSize, lastItemSize);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.selector_take_photo_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adapter.setTakePhotoView(imageView);

        LinearLayout blankView = new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.blank_white_board_title));
        textView.setBackgroundColor(getResources().getColor(R.color.white));
        textView.setTextColor(getResources().getColor(R.color.text_color_92));
        textView.getPaint().setTextSize(ResourceUtils.getDimension(AppController.instance(), R.dimen.text_size_12));
        blankView.addView(textView);
        adapter.setBlankView(blankView);

        adapter.setActionListener(new LocalPhotoAdapter.ActionListener() {
            @Override
            public void onPhotoPicked(boolean vote) {
                // When the adapter passes true, the pick confirms the whole selection at once;
                // otherwise only the counter on the confirm button changes.
                if (vote) {
                    confirmSelection();
                } else {
                    updateConfirmText();
                }
            }

            @Override
            public void onTakePhoto() {
                takePhoto();
            }

            @Override
            public void onDefaultPhotoSelected() {
                // The default photo replaces any current selection with the account avatar URL as
                // the single result.
                pictureAdapter.getSelectedPictures().clear();
                pictureAdapter.getSelectedPictures().add(new LocalPicture(AppInstances.getAccount().getAvatarUrl(), false));
                confirmSelection();
            }
        });

        return adapter;
    }

    @Override
    protected void initViews() {
        // The grid spans the screen width in either orientation, as the display reports it.
        int screenSize = DisplayUtils.getScreenWidth(this);
        // The grid has 6 columns in landscape and 3 in portrait.
        int column = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
        int margin = DisplayUtils.dip2px(6.0F, this);
        int itemVerticalSpace = DisplayUtils.dip2px(4.0F, this);
        int itemHorizontalSpace = DisplayUtils.dip2px(4.0F, this);
        // For example, a 1080 px screen with 12 px spacing and 3 columns gives (1080 - 2*12) / 3 =
        // 352 px per item.
        int itemSize = (screenSize - (column - 1) * itemHorizontalSpace) / column;
        // ensure we have integer item size * columns as pictureGrid's width
        pictureGrid.setNumColumns(column);
        pictureGrid.setVerticalSpacing(itemVerticalSpace);
        pictureGrid.setHorizontalSpacing(itemHorizontalSpace);

        // The last column absorbs the remainder of the integer division. With a 1081 px screen,
        // the items stay 352 px, and the last one is 1081 - 2*(12+352) = 353 px.
        int lastItemSize = screenSize - (column - 1) * (itemHorizontalSpace + itemSize);

        // The 6dp margin is passed as the item padding.
        this.pictureAdapter = createPictureAdapter(column, margin, itemSize, lastItemSize);
        pictureGrid.setAdapter(pictureAdapter);

        // folders is still empty at this point, and the "all" id -1 is selected until
        // onLoadFinished supplies real entries.
        this.folderAdapter = new FolderAdapter(this, folders, queryHelper, selectedFolderId, mOption.pictureMode);
        folderList.setAdapter(folderAdapter);
        if (mOption.showBottomBar) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        if (getMNavBar() != null) {
            getMNavBar().getTvCenter().setText(allPicturesTitle);
        }

        // Sets the initial count, for example OK(0/9).
        updateConfirmText();
    }


    /**
     * With a limit, the button shows the count and the limit, for example OK(2/9). With no limit
     * (0 or less), it shows the bare label when nothing is selected and OK(2) when two items are.
     */
    private void updateConfirmText() {
        if (mOption.maxSelectCount > 0) {
            confirmButton.setText(String.format(Locale.getDefault(), "%s(%d/%d)", getString(R.string.ok), pictureAdapter.getSelectedPictures().size(), mOption.maxSelectCount));
        } else {
            if (pictureAdapter.getSelectedPictures().isEmpty()) {
                confirmButton.setText(getString(R.string.ok));
            } else {
                confirmButton.setText(String.format(Locale.getDefault(), "%s(%d)", getString(R.string.ok), pictureAdapter.getSelectedPictures().size()));
            }
        }
    }

    @Override
    protected void registerListeners() {
        // A single onClick serves the confirm button, the title and a tap on the overlay itself,
        // which closes it.
        confirmButton.setOnClickListener(this);
        navTitle.setOnClickListener(this);
        folderList.setOnItemClickListener(this);
        folderList.setOnClickListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        int id = v.getId();

        if (R.id.textConform == id) {
            confirmSelection();
        } else if (R.id.tvCenter == id || folderList == v) {
            // The overlay opens only after loading has produced at least one folder.
            if (!folders.isEmpty()) {
                toggleFolderList();
            }
        }
    }

    private void toggleFolderList() {
        if (folderList.getVisibility() == View.VISIBLE) {
            // Hiding uses INVISIBLE, while the first state is GONE; both count as not VISIBLE for
            // the check above.
            folderList.setVisibility(View.INVISIBLE);
            navTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
        } else {
            folderList.setVisibility(View.VISIBLE);
            navTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the camera capture launched from takePhoto. Request 1000 returns a result
        // with "send" and "selected_pics" extras.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1: {
                    // getCameraPath returns the path cached before the camera was launched, so it
                    // points at the file the camera wrote.
                    final String[] paths = {getCameraPath()};
                    if (paths[0] != null) {
                        // The media scan registers the new file before it is added to the
                        // selection and confirmed.
                        new MediaScanner(this, new File(paths[0]));
                        pictureAdapter.getSelectedPictures().add(new LocalPicture(paths[0]));
                        confirmSelection();
                    }
                }
                break;
                case 1000: {
                    boolean send = data.getBooleanExtra("send", false);
                    Serializable serializableExtra = data.getSerializableExtra("selected_pics");
                    // The returned list replaces the current selection entirely, and any element
                    // that is not a LocalPicture is skipped.
                    pictureAdapter.getSelectedPictures().clear();
                    if (serializableExtra instanceof ArrayList) {
                        ArrayList list = (ArrayList) serializableExtra;
                        for (Object o : list) {
                            if (o instanceof LocalPicture) {
                                pictureAdapter.getSelectedPictures().add((LocalPicture) o);
                            }
                        }
                    }
                    // When "send" is true, the returned selection is confirmed at once; otherwise
                    // the counter and the grid are redrawn to show it.
                    if (send) {
                        confirmSelection();
                    } else {
                        updateConfirmText();
                        pictureAdapter.notifyDataSetChanged();
                    }
                }
                default:
                    break;
            }
        } else if (requestCode == 1) {
            // A cancelled capture in direct-camera mode finishes the screen, since no picture grid
            // was loaded.
            if (mOption.takePhotoDirectly) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty selection only shows a toast and leaves the screen open.
     */
    private void confirmSelection() {
        if (pictureAdapter.getSelectedPictures().isEmpty()) {
            ToastUtil.show(getString(R.string.select_one_pic_at_least));
        } else {
            if (mOption.scene == PictureSelectOptions.Scene.kChatImage
                    || mOption.scene == PictureSelectOptions.Scene.kPhotoAlbumImage
                    || mOption.scene == PictureSelectOptions.Scene.kInnerPhoto) {
                // The button is disabled before finishing so that a second tap cannot send the
                // selection again.
                confirmButton.setEnabled(false);

                // Chat image is the default event type; the album and inner-photo scenes override
                // it below.
                PhotoEventTypes type = PhotoEventTypes.kMessageImageSelected;
                if (mOption.scene == PictureSelectOptions.Scene.kPhotoAlbumImage) {
                    type = PhotoEventTypes.kPhotoAlbumAddImageSelected;
                } else if (mOption.scene == PictureSelectOptions.Scene.kInnerPhoto) {
                    type = PhotoEventTypes.kInnerPhotoSelected;
                }

                ArrayList<String> selectedPicturePaths;
                selectedPicturePaths = new ArrayList<>();
                for (LocalPicture localPicture : pictureAdapter.getSelectedPictures()) {
                    selectedPicturePaths.add(localPicture.getPath());
                }

                EventMessage message = new EventMessage(type);
                message.setData(selectedPicturePaths);
                b.a.a.c_2.a().d(message);
                finish();
            } else {
                Intent intent = new Intent();
                // Callers read this "pics" extra; SelectRemotePicturesActivity, for example, takes
                // only its first entry.
                intent.putExtra("pics", pictureAdapter.getSelectedPictures());

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private boolean canSelectMore() {
        // A maxSelectCount of 0 or less means no limit. With a limit of 9 and 9 already selected,
        // this returns false and shows the limit in a toast.
        boolean canSelectMore = mOption.maxSelectCount <= 0 || pictureAdapter.getSelectedPictures().size() < mOption.maxSelectCount;
        if (!canSelectMore) {
            ToastUtil.show(getString(mOption.pictureMode ? R.string.select_x_pics_at_most : R.string.select_x_videos_at_most, mOption.maxSelectCount));
        }
        return canSelectMore;
    }

    private String getCameraPath() {
        // The path is built only once and then reused, so the camera launch and its result in
        // onActivityResult refer to the same file.
        if (null == takePhotoPath) {
            String cacheFolder = StorageManager.getInstance().getPicturePath();
            if (null == cacheFolder) {
                // Without a picture folder from StorageManager, no path can be made, and the
                // caller gets null after a toast.
                ToastUtil.show(R.string.permission_storage_take_photo);
                return null;
            } else {
                takePhotoPath = cacheFolder + "/" + System.currentTimeMillis() + ".jpg";
            }
        }
        return takePhotoPath;
    }

    private void takePhoto() {
        // The camera opens only while the selection limit leaves room for one more item.
        if (canSelectMore()) {
            PermissionManager.getInstance().requestCamera(this, isGranted -> {
                if (isGranted) {
                    String path = getCameraPath();
                    if (path != null) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(path);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, DisplayUtils.isApiAtLeast(Build.VERSION_CODES.N)?FileProvider.getUriForFile(this, AppController.instance().getPackageName(), file): Uri.fromFile(file));
                        // Request code 1 matches the capture case in onActivityResult.
                        ActivityLauncher.launch(SelectLocalPicturesActivity.this, intent, 1);
                    }
                } else {
                    ToastUtil.showLong(R.string.permission_camera_deny);
                }
            });
        }
    }

    @AutoClick
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoClickHelper.recordItemClick(parent, view, position);
        // The overlay toggles before the folder check, so any pick closes it, even a pick of the
        // folder already shown.
        toggleFolderList();
        LocalFolder folder = folders.get(position);
        if (selectedFolderId != folder.getId()) {
            navTitle.setText(folder.getName());
            selectedFolderId = folder.getId();

            // The synthetic "all" folder shows a copy of every picture. Any other folder, say id
            // 7, gets only the pictures whose folder id is 7.
            if (-1 == selectedFolderId) {
                pictureAdapter.setPictures(new ArrayList<>(allPictures));
            } else {
                ArrayList<LocalPicture> folderPictures = new ArrayList<>();
                for (LocalPicture picture : allPictures) {
                    if (picture.getFolderId() == selectedFolderId) {
                        folderPictures.add(picture);
                    }
                }
                pictureAdapter.setPictures(folderPictures);
            }
            folderAdapter.setSelectedFolder(selectedFolderId);
        }
    }
}
