package com.galrilin.valrotia.arview.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galrilin.valrotia.arview.ARBrowserActivity;
import com.galrilin.valrotia.arview.overlay.location.LocationGPSListener;
import com.galrilin.valrotia.arview.ui.GeoOrbit;
import com.galrilin.valrotia.arview.ui.GeoOrbitObject;
import com.galrilin.valrotia.common.Constants;
import com.galrilin.valrotia.orientation.Orientation;
import com.galrilin.valrotia.orientation.OrientationListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Transparent overlay drawn above the camera preview by its own render thread, updated from
 * orientation and location callbacks.
 */
public class OverlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback, OrientationListener, LocationGPSListener {

	private final String TAG = "OVERLAY_SURFACE_VIEW";

	public class OverlayThread extends Thread {
		/*
		 * State-tracking constants
		 */
		public static final int STATE_PAUSE = 1;
		public static final int STATE_READY = 2;
		public static final int STATE_RUNNING = 3;

		private long mLastTime;
		/**
		 * Guards against overlapping recomputation; a call arriving during one is dropped rather
		 * than queued.
		 */
		private final AtomicBoolean mComputing = new AtomicBoolean( false);

		private boolean mRun = false;
		private SurfaceHolder mSurfaceHolder;
		private int mCanvasHeight = 1;
		private int mCanvasWidth = 1;
		private Paint mLinePaint;
		private int mMode;

		private Paint mBlackPaint;
		private Paint mBoxPaint;

		boolean inBox = false;

		public OverlayThread(SurfaceHolder surfaceHolder, Context context) {
			mSurfaceHolder = surfaceHolder;
			
			mLinePaint = new Paint();
			mLinePaint.setAntiAlias(true);
			mLinePaint.setARGB(0xff, 0, 0xff, 0);

			mBlackPaint = new Paint();
			mBlackPaint.setStyle(Paint.Style.FILL);
			mBlackPaint.setColor(Color.RED);
			mBlackPaint.setFakeBoldText(true);

			mBoxPaint = new Paint();
			mBoxPaint.setAntiAlias(true);
			mBoxPaint.setColor(Color.WHITE);
			mBoxPaint.setStyle(Paint.Style.FILL);
			mBoxPaint.setAlpha(20);
		}
		
		
		/**
		 * Selection rule: the last object reporting isSelected in list order wins, and deselection
		 * fires only once when none is.
		 */
		private synchronized void updateObjects() {
			if (mComputing.compareAndSet(false, true)) {
			    inBox = false;
			    GeoOrbitObject inBand = null;

				GeoOrbit.updateHorizon(mCanvasWidth, mCanvasHeight);
				// Locks the shared object list so its contents cannot change during the update.
				synchronized (ARBrowserActivity.getObjects()) {
					for (GeoOrbitObject gObject : ARBrowserActivity.getObjects()) {
                        gObject.update(mCanvasWidth, mCanvasHeight, 0.0f, 0.0f);
						if(gObject.isSelected()) {
							inBox = true;
							inBand = gObject;
						}
					}
				}
				// Reported only when the winner changes, also with several objects in the band.
				if(inBox && !inBand.equals(mSelectedObject)) {
					mSelectedObject = inBand;
					mObjectlistener.onGeoOrbitObjectSelected(mSelectedObject);
				}
				
                if(!inBox && mSelectedObject!=null) {
                    mSelectedObject = null;
                    mObjectlistener.onGeoOrbitObjectDeselected();    
                }
								
                // Not in a finally block, so an exception above leaves the flag set and blocks
                // every later update.
                mComputing.set(false);
			}
		}
		
		/**
		 * The coordinates are ignored; objects read the current location themselves.
		 */
		public synchronized void updateGeoValues(float lat, float lng, float alt) {
			updateObjects();
		}
		
		public synchronized void updateValues(float newPitch, float newRoll) {
			updateObjects();
		}

		public void doStart() {
			synchronized (mSurfaceHolder) {
				mLastTime = System.currentTimeMillis() + 100;
			}
		}

		public void pause() {
			synchronized (mSurfaceHolder) {
				if (mMode == STATE_RUNNING)
					setState(STATE_PAUSE);
			}
		}

		public synchronized void restoreState(Bundle savedState) {
			synchronized (mSurfaceHolder) {
			}
		}

		@Override
		public void run() {
			Canvas c;
			// mRun is not volatile, so the stop request from destroyThread may not be seen
			// promptly by this loop.
			while (mRun) {
				c = null;
				try {
					// Returns null if the surface is gone; doDraw then does nothing and no post is
					// made.
					c = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {
						updateWorld();
						doDraw(c);
					}
				}
				catch(Exception e) {
				    Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
				}
				finally {
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		public void setRunning(boolean b) {
			mRun = b;
		}

		public void setState(int mode) {
			synchronized (mSurfaceHolder) {
				mMode = mode;
			}
		}

		/**
		 * Draws the image on to the canvas. In case of an exception in drawing
		 * the image, the exception is logged and ignored.
		 * 
		 * @param canvas
		 *            to draw the objects on
		 */
		private void doDraw(Canvas canvas) {
			if (canvas != null) {
				try {
					// CLEAR mode wipes to fully transparent so the camera preview shows through.
					canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );

					GeoOrbit.drawHorizon(canvas);

					// Draw the box
					canvas.drawRect(new Rect((canvas.getWidth() / 2) - BOX_OFFSET, 0, (canvas.getWidth() / 2) + BOX_OFFSET, canvas.getHeight()), mBoxPaint);
						
					// update Coordinates
					// Show orbital object
					synchronized (ARBrowserActivity.getObjects()) {
						for (GeoOrbitObject gObject : ARBrowserActivity.getObjects()) {
                            // The returned position is discarded; this call has no effect on what
                            // is drawn.
                            gObject.getPhysicalLocation().getRelativeSphericalPosition(ARBrowserActivity.getCurrentLocation());
							if(gObject.isInView()) {
								gObject.draw(canvas);
								gObject.drawText(canvas);
							}
						}
					}
				}
				catch(Exception e) {
					Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
				}
			}
		}

		/* Callback invoked when the surface dimensions change. */
		public void setSurfaceSize(int width, int height) {
			// synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
				mCanvasWidth = width;
				mCanvasHeight = height;
			}
		}

		/**
		 * Records the current time as the last update time.
		 */
		private void updateWorld() {
			long now = System.currentTimeMillis();
			// Holds mLastTime until the clock passes the start offset set by doStart.
			if (mLastTime <= now)
				mLastTime = now;
		}
	}

	/**
	 * Half-width in pixels of the centred vertical selection band.
	 */
	public static int BOX_OFFSET = 40;

	private OverlayThread thread;

	private GeoOrbitObjectListener mObjectlistener;
	private GeoOrbitObject mSelectedObject = null;
	private Context mContext = null;

	private SurfaceHolder holder = null;

	/*
	 * Constructors for OverlaySurfaceView
	 */
	public OverlaySurfaceView(Context context) {
		super(context);
		initializeOverlaySurfaceView(context);
	}

	public OverlaySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeOverlaySurfaceView(context);
	}

	public OverlaySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeOverlaySurfaceView(context);
	}

	private void initializeOverlaySurfaceView(Context context) {
		mContext = context;
		// The context must implement GeoOrbitObjectListener or construction fails with
		// ClassCastException.
		mObjectlistener = (GeoOrbitObjectListener)mContext;

		holder = getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Get the thread rendering the overlay.
	 * 
	 * @return the rendering thread.
	 */
	public OverlayThread getThread() {
		return thread;
	}

	/**
	 * Pause the animation when the screen goes out of view.
	 * 
	 * @param hasWindowFocus
	 *            - true if the screen is in view.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {
			try {
				thread.pause();
			}
			catch(NullPointerException e) {
			    Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
			}
		}
	}

	/* Callback invoked when the surface dimensions change. */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			thread.setSurfaceSize(width, height);
		}
		catch(NullPointerException e) {
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
		}
	}

	/*
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		thread = new OverlayThread(holder, mContext);

		// Places this surface above the camera preview so the overlay is visible.
		setZOrderOnTop(true);

		try {			
			thread.setRunning(true);

			thread.start();
		}
		catch(IllegalThreadStateException e) {
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
		}
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return
		destroyThread();
	}

	/**
	 * Blocks the caller until the render thread ends; an interrupt only retries the join.
	 */
	public void destroyThread() {
		boolean retry = true;
		thread.setRunning(false);
		while (retry) {
			try {
				thread.join();
				retry = false;
			}
			catch (InterruptedException e) {
				// we will try it again and again...
			    Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
			}
		}
		
		// Cleared so the callbacks' null and isAlive checks stop forwarding updates.
		thread = null;
	}

	public void onOrientationChanged(Orientation orientation, float[] R, float azimuth, float pitch, float roll) {
	    // Orientation events arriving before surface creation or after destruction are dropped.
	    if (thread != null && thread.isAlive()) {
	        thread.updateValues( pitch, roll );
	    }
	}

	@Override
	public void onCalibrationSaved(boolean result) {
	}

	@Override
	public void onCalibrationReset(boolean result) {
	}

	@Override
	public void onAccuracyUnreliable() {

	}

	@Override
	public void onAccuracyReliable() {

	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			if (thread != null && thread.isAlive()) {
				thread.updateGeoValues((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude());
			}
		}
		catch(Exception e) {
		    Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
		}
	}

}
