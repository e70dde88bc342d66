/*
 * Sets up a CameraX session with preview, still capture and SD video use cases, bound to the given
 * lifecycle. startCamera waits for the camera provider, then bindCamera builds and binds the use
 * cases and reports the outcome through isBound. CaptureFrameCallback decodes a saved image off
 * the main thread and mirrors front-camera frames. It passes the bitmap to frameCallback and then
 * deletes the file.
 */
package com.obvalia.compose.utils.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoRecorderHelper(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val saveVideo: (Any?) -> Unit,
    private val frameCallback: ((Bitmap) -> Unit)? = null,
    private val mirrorPreview: Boolean = true,
    private val outputFile: File? = null
) {
    /**
     * Created lazily on first access, which is normally startCamera.
     */
    private val cameraProviderFuture: ListenableFuture<ProcessCameraProvider> by lazy {
        createCameraProviderFuture()
    }
    private lateinit var cameraProvider: ProcessCameraProvider

    private var cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    val previewView = PreviewView(context)

    private lateinit var videoCapture: VideoCapture<Recorder>
    private lateinit var imageCapture: ImageCapture

    private val isReadyState = mutableStateOf(false)
    private val isBoundState = mutableStateOf(false)

    /**
     * These read-only State views let Compose readers recompose on changes without being able to
     * write the state.
     */
    val isReady: State<Boolean>
        get() = isReadyState

    val isBound: State<Boolean>
        get() = isBoundState

    private fun createCameraProviderFuture(): ListenableFuture<ProcessCameraProvider> {
        return ProcessCameraProvider.getInstance(
            context
        )
    }

    private fun mirrorFrame(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        // Scaling x by -1 about the centre flips the image left to right. For a 640-wide bitmap,
        // x=0 maps to 640 and x=640 maps to 0.
        matrix.postScale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun bindCamera() {
        // get() blocks until the future completes. When called from the startCamera listener, the
        // future is already done, so it returns immediately.
        cameraProvider = cameraProviderFuture.get()
        val preview = Preview.Builder().build()

        preview.setSurfaceProvider(previewView.surfaceProvider)

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .build()

        val recorder = Recorder.Builder()
            .setQualitySelector(QualitySelector.from(Quality.SD))
            .build()

        videoCapture = VideoCapture.withOutput(recorder)

        try {
            // Clearing earlier bindings means a repeated startCamera replaces the previous use
            // cases instead of adding to them.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(
                lifecycleOwner, cameraSelector, preview, imageCapture, videoCapture
            )
            isBoundState.value = true
        } catch (e: Exception) {
            isBoundState.value = false
        }
    }

    fun startCamera() {
        // bindCamera runs on the main executor, because CameraX expects lifecycle binding on the
        // main thread.
        cameraProviderFuture.addListener(
            { bindCamera() }, ContextCompat.getMainExecutor(context)
        )
    }

    /**
     * Both lateinit fields must be set before ImageCapture invokes either handler, or the first
     * access throws.
     */
    class CaptureFrameCallback : ImageCapture.OnImageSavedCallback {
        lateinit var outputFile: File
        lateinit var recorderHelper: VideoRecorderHelper

        override fun onError(exception: ImageCaptureException) {
            exception.printStackTrace()
            outputFile.delete()
        }

        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            // Decoding and mirroring run on the IO dispatcher, so frameCallback is invoked off the
            // main thread.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    var bitmap = BitmapFactory.decodeFile(outputFile.absolutePath)
                    // Front camera frames are flipped horizontally before delivery
                    if (recorderHelper.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                        // decodeFile returns null for an undecodable file. The resulting exception
                        // is caught below, which still deletes the file.
                        bitmap = recorderHelper.mirrorFrame(bitmap!!)
                    }
                    recorderHelper.frameCallback?.invoke(bitmap!!)
                    outputFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    outputFile.delete()
                }
            }
        }
    }
}
