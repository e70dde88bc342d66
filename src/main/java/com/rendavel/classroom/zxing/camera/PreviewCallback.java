/*
 * Passes a camera preview frame to a handler set by setHandler, as a message carrying the
 * configured what code, the resolution's width and height, and the raw frame bytes.
 */
package com.rendavel.classroom.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PreviewCallback implements Camera.PreviewCallback {

	private static final String TAG = PreviewCallback.class.getSimpleName();

	private final CameraConfigurationManager configManager;
	private Handler handler;
	private int messageWhat;

	PreviewCallback(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		this.handler = previewHandler;
		this.messageWhat = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		// Reading the field once means the null check and the send use the same handler.
		Handler thePreviewHandler = handler;
		if (cameraResolution != null && thePreviewHandler != null) {
			Message message = thePreviewHandler.obtainMessage(messageWhat, cameraResolution.x,
					cameraResolution.y, data);
			message.sendToTarget();
			// One frame per setHandler call: later frames are only logged until a handler is set
			// again.
			handler = null;
		} else {
            Log.d(TAG, "Got preview callback, but no handler or resolution available");
		}
	}

}
