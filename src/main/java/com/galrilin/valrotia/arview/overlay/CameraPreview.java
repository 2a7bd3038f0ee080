/*
 * Shows the live camera preview on this view's surface, driven by the surface holder callbacks.
 * surfaceCreated opens the camera, attaches it to the surface and publishes its view angles to
 * CameraParams. surfaceChanged picks the largest supported preview size that fits the surface,
 * sets the display rotation and starts the preview. surfaceDestroyed stops and releases the
 * camera. A null camera marks a failed open, and the later callbacks then return early.
 */
package com.galrilin.valrotia.arview.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.galrilin.valrotia.arview.model.CameraParams;
import com.galrilin.valrotia.common.Constants;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private final String TAG = "CAMERA-PREVIEW";

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean isPreviewRunning;
	private Context mContext;

	public CameraPreview(Context context) {
		super(context);
		initializeCameraPreview(context);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeCameraPreview(context);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeCameraPreview(context);
	}

	private void initializeCameraPreview(Context context) {
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Older platform versions need a push-buffer surface to show camera preview frames; later
		// versions ignore this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		isPreviewRunning = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mCamera == null) {
				mCamera = Camera.open();
			}

			mCamera.setPreviewDisplay(holder);

			// In any orientation other than landscape the two angles are passed swapped, so the
			// horizontal angle in CameraParams follows the screen's width.
			switch (mContext.getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
				    CameraParams.getInstance().set(mCamera.getParameters().getHorizontalViewAngle(),
				            mCamera.getParameters().getVerticalViewAngle());                  
					break;

				default:
				    CameraParams.getInstance().set(mCamera.getParameters().getVerticalViewAngle(),
	                        mCamera.getParameters().getHorizontalViewAngle());
					break;
			}
		} catch (Exception e) {
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
			// If Camera.open threw, mCamera is still null here and release fails too. The finally
			// block clears the field in every case, so the other callbacks skip the camera.
			try {
				mCamera.release();
			}
			catch(Exception ex) {
				Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
			}
			finally {
				mCamera = null;
				isPreviewRunning = false;
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = getHolder();
		// The camera may have failed to open in surfaceCreated
		if (mCamera == null) {
			return;
		}
		// The preview is stopped before release. The field is then cleared so the next
		// surfaceCreated opens a new camera.
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		isPreviewRunning = false;
	}


	/**
	 * Returns the supported size with the largest area whose width and height both fit within the
	 * given bounds, or null if none fits. On equal areas the first size listed is kept. Example:
	 * at rotation 0, a 1080x1920 surface is passed as 1920x1080, so 1920x1080 and 1280x720 both
	 * fit and 1920x1080 wins by area.
	 */
	private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
		Camera.Size result = null;

		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				}
				else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea) {
						result = size;
					}
				}
			}
		}

		return result;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The camera may have failed to open in surfaceCreated
		if (mCamera == null) {
			return;
		}

		// Preview parameters are changed only while the preview is stopped.
		if (isPreviewRunning) {
			mCamera.stopPreview();
		}

		Camera.Parameters parameters = mCamera.getParameters();

		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		Camera.Size sizeToChoose;

		// At rotations 0 and 180 the surface's width and height are passed swapped; at 90 and 270
		// they are passed as given. Rotation 0 also turns the image by 90 degrees.
		if (display.getRotation() == Surface.ROTATION_0) {
			sizeToChoose = getBestPreviewSize(h, w, parameters);
			parameters.setPreviewSize(sizeToChoose.width, sizeToChoose.height);
			mCamera.setDisplayOrientation(90);
		}

		if (display.getRotation() == Surface.ROTATION_90) {
			sizeToChoose = getBestPreviewSize(w, h, parameters);
			parameters.setPreviewSize(sizeToChoose.width, sizeToChoose.height);
		}

		if (display.getRotation() == Surface.ROTATION_180) {
			sizeToChoose = getBestPreviewSize(h, w, parameters);
			parameters.setPreviewSize(sizeToChoose.width, sizeToChoose.height);
		}

		if (display.getRotation() == Surface.ROTATION_270) {
			sizeToChoose = getBestPreviewSize(w, h, parameters);
			parameters.setPreviewSize(sizeToChoose.width, sizeToChoose.height);

			// No display orientation is set for rotations 90 and 180; only 0 and 270 set one.
			mCamera.setDisplayOrientation(180);
		}

		mCamera.setParameters(parameters);
		mCamera.startPreview();

		// Makes the next surfaceChanged stop this preview before it reconfigures the camera.
		isPreviewRunning = true;
	}
}
