/*
 * Describes one frame-sequence sticker. fromJsonObject fills its layout and timing settings from
 * JSON, init lists the PNG frames in its folder, loadBitmap decodes one frame per call, and
 * loadTexture uploads decoded frames as GL textures and steps through them by frameDuration. Two
 * counters stage the work: currentIndex counts frames that have had a decode attempt, and
 * currentTextureIndex is the next frame to show, which loadTexture never lets reach currentIndex.
 * release deletes the uploaded textures and resets both counters, so frames must be decoded again
 * before anything new is shown.
 */
package com.draviria.tracker.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.common.android.util.FileUtils;
import com.draviria.sticker.FacePointFactory;
import com.draviria.tracker.bean.conf.BaseSticker;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.gles.LoadTextureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 定义某一个序列帧的贴纸
 */
public class Sticker extends BaseSticker {

  public static final int NO_TEXTURE = -1;

  /**
   * Pairs a frame's file path with its decoded bitmap and its GL texture id. The bitmap is held
   * only until it is uploaded, and the id stays NO_TEXTURE until the upload succeeds.
   */
  private  class BitmapFile{
    String path;

    Bitmap bitmap;
    int texture = NO_TEXTURE;

    public BitmapFile(String path) {
      this.path = path;
    }
  }

  private transient List<BitmapFile> bitmapFiles;
  private transient  int bitmapSize;
  private transient  int currentIndex;
  private long lastDrawTime; //上次真正绘制的时间

  private transient  FacePoint facePoint;
  /**
   * The texture id returned by getCurrentTexture; it stays on the last good frame when a frame
   * fails to load.
   */
  private int currentTexture = NO_TEXTURE;


  private int currentTextureIndex;

  public Sticker() {

  }

  /**
   * 初始化资源文件
   */
  public void init(String dir) {

    // Frames live in a subfolder named by frameFolder, and they play in the order
    // listFilesWithSuffix returns the PNG files.
    dir = dir + File.separator + getFrameFolder();
    Log.i("Tracker", " dir path:" + dir);

    File bitmapDir = new File(dir);
    if (!bitmapDir.exists()) {
      Log.i("Tracker", "invalid dir path:" + dir);
      // On a fresh sticker bitmapSize stays 0 here, so isBitmapLoadedAll is true and loadTexture
      // returns at once.
      return;
    }
    bitmapFiles = new ArrayList<>();
    for (File file : FileUtils.listFilesWithSuffix(dir, "png")) {
      bitmapFiles.add(new BitmapFile(file.getAbsolutePath()));
    }
    bitmapSize = bitmapFiles.size();
    Log.i("Tracker", "dir:" + getFrameFolder() + ",file size:" + bitmapSize);
    if (bitmapSize==0){
      return;
    }
    // facePoint is set only when at least one frame was found.
    facePoint = FacePointFactory.fromFacePos(getFacePos());

  }

  public int getLeftPoint() {
    return facePoint.getLeftPoint();
  }

  public int getRightPoint() {
    return facePoint.getRightPoint();
  }

  public int getCenterPoint() {
    return facePoint.getCenterPoint();
  }

  /**
   * The four offset helpers scale a face measure by a factor from the config, e.g. a face width of
   * 200 with scaleWidthOffset 1.5 gives 300.
   */
  public float getWidthXOffset(float faceWxidth) {
    return faceWxidth * getScaleWidthOffset();
  }

  public float getHeightYOffset(float faceHeight) {
    return faceHeight * getScaleHightOffset();
  }

  public float getXOffset(float faceWidth ){
    return faceWidth * getScaleXOffset();
  }
  public float getYOffset(float faceHeight ){
    return faceHeight * getScaleYOffset();
  }

  /**
   * type, facePos, frameFolder, frameWidth and frameHeight are required, and a missing one throws
   * JSONException. Every other key is set only when it is present and not JSON null; otherwise the
   * BaseSticker default stays.
   */
  public static Sticker fromJsonObject(JSONObject jsonObject) throws JSONException {
    Sticker sticker = new Sticker();
    sticker.setType(jsonObject.getInt("type"));
    sticker.setFacePos(jsonObject.getInt("facePos"));

    if (! jsonObject.isNull("scaleWidthOffset")) {
      sticker.setScaleWidthOffset((float) jsonObject.getDouble("scaleWidthOffset"));
    }
    if (! jsonObject.isNull("scaleHightOffset")) {
      sticker.setScaleHightOffset((float) jsonObject.getDouble("scaleHightOffset"));
    }

    if (! jsonObject.isNull("scaleXOffset")) {
      sticker.setScaleXOffset((float) jsonObject.getDouble("scaleXOffset"));
    }
    if (! jsonObject.isNull("scaleYOffset")) {
      sticker.setScaleYOffset((float) jsonObject.getDouble("scaleYOffset"));
    }
    if (! jsonObject.isNull("alignPos")) {
      sticker.setAlignPos(jsonObject.getInt("alignPos"));
    }
    if (! jsonObject.isNull("alignX")) {
      sticker.setAlignX(jsonObject.getInt("alignX"));
    }
    if (! jsonObject.isNull("alignY")) {
      sticker.setAlignY(jsonObject.getInt("alignY"));
    }

    sticker.setFrameFolder(jsonObject.getString("frameFolder"));

    if (! jsonObject.isNull("frameNum")) {
      sticker.setFrameNum(jsonObject.getInt("frameNum"));
    }

    if (! jsonObject.isNull("frameDuration")) {
      sticker.setFrameDuration(jsonObject.getInt("frameDuration"));
    }


    sticker.setFrameWidth(jsonObject.getInt("frameWidth"));
    sticker.setFrameHeight(jsonObject.getInt("frameHeight"));
    if (! jsonObject.isNull("trigerType")) {
      sticker.setTrigerType(jsonObject.getInt("trigerType"));
    }

    return sticker;
  }

  /**
   * 加载bitmap
   */
  public void loadBitmap() {

    // Decodes at most one frame per call so the work can be spread over several calls. The index
    // advances even when decoding fails, so a bad file is skipped instead of holding back
    // isBitmapLoadedAll.
    if (currentIndex < bitmapSize) {
      BitmapFile bf = bitmapFiles.get(currentIndex) ;
      try {
        bf.bitmap = loadBitmap(bf.path);
      } catch (Exception e) {
        Log.e("Tracker", "failed to load bitmap,path:" + bf.path) ;
      }
      currentIndex ++;
    }
  }

  public boolean isBitmapLoadedAll(){
    return currentIndex >= bitmapSize;
  }

  /**
   * 从文件解码bitmap
   *
   * @param path
   * @return 解码得到的BitMap
   */
  private Bitmap loadBitmap(String path) throws InterruptedException, ExecutionException {


    Bitmap photo;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    // decodeFile gives null for a file it cannot decode, and loadTexture then keeps the previous
    // texture.
    photo = BitmapFactory.decodeFile(path, options);


    return photo;

  }


  /**
   * 得到当前的纹理
   * @return
   */
  public int getCurrentTexture() {
    return currentTexture;
  }



  public void loadTexture(){

    // Only frames that are already decoded may be shown, so playback waits here until loadBitmap
    // has moved past currentTextureIndex. With no frames both counters are 0, so this always
    // returns.
    if (currentTextureIndex >= currentIndex) {
      if (Config.isDebug) {
        Log.d("Tracker", String.format("dir:%s,currentTextureIndex:%s > currentIndex:%s",
            getFrameFolder(), currentTextureIndex, currentIndex));
      }
      return;
    }

    if (Config.isDebug) {
      Log.w(getFrameFolder(), "_size:" + bitmapSize);
      Log.w(getFrameFolder(), "in_:" + currentTextureIndex);
    }



    // Example with frameDuration 40: the first call switches at once, a call 20 ms later keeps the
    // same texture, and a call 45 ms after the switch moves to the next frame.
    long now = System.currentTimeMillis();


    //如果在  施放的间隔时间之内 ,当前绘制的图片就不变
    if(lastDrawTime == 0 || (  now - lastDrawTime >= getFrameDuration()   )) {

      BitmapFile bitmapFile = bitmapFiles.get(currentTextureIndex);

      // Each frame is uploaded on its first showing and its bitmap is dropped right after. A frame
      // whose decode failed has no bitmap and is never uploaded.
      if(bitmapFile.texture == NO_TEXTURE && bitmapFile.bitmap != null) {
        bitmapFile.texture = LoadTextureUtils.loadTexture(bitmapFile.bitmap,  NO_TEXTURE, true);
        //内存中的bitmap释放
        bitmapFile.bitmap = null;
      }
      //一张图加载失败, 沿用上一张图
      if(bitmapFile.texture != NO_TEXTURE) {
        currentTexture = bitmapFile.texture;
      }


      lastDrawTime = now;

      // Increments, then wraps; e.g. with 3 frames, index 2 becomes 3 % 3 = 0 and playback loops.
      currentTextureIndex =  ++currentTextureIndex % bitmapSize  ;
    }



    if (Config.isDebug) {

      Log.w(getFrameFolder(), "out_:" + currentTextureIndex);
    }


  }

  public void release() {
    if (bitmapFiles == null) {
      return;
    }
    // Ids are packed at the front of the array, so a single glDeleteTextures call removes exactly
    // the i uploaded textures.
    int[] textures = new int[bitmapFiles.size()];
    int i = 0;
    for (BitmapFile bitmapFile : bitmapFiles) {
      if (bitmapFile.texture != NO_TEXTURE) {
        textures[i++] = bitmapFile.texture;
        bitmapFile.texture = NO_TEXTURE;
      }
    }
    if (i > 0) {
      GLES20.glDeleteTextures(i, textures, 0);
    }

    // With both counters at 0, loadTexture waits until loadBitmap decodes frames again.
    // lastDrawTime and currentTexture keep their values.
    currentIndex = 0;
    currentTextureIndex = 0;

  }


}
