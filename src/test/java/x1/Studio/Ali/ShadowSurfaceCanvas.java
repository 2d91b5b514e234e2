/*
 * Replaces a SurfaceView's holder with one whose lockCanvas draws into a single bitmap, which a
 * test reads through screen(). Posting does nothing because drawing already landed in that bitmap,
 * and callbacks are never stored, so none fire.
 */
package x1.Studio.Ali;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's screen behind a SurfaceView: lockCanvas draws into a picture of the view's size
 * (Robolectric's own holder hands out no canvas), which a test can read.
 */
@Implements(SurfaceView.class)
public class ShadowSurfaceCanvas extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	/**
	 * One holder per view, returned by every getHolder call.
	 */
	private final Holder holder = new Holder();
	/**
	 * Null until the first lock; guarded by this shadow's monitor, which screen() also takes.
	 */
	private Bitmap screen;

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** What was last drawn on the surface, or null. */
	public synchronized Bitmap screen() {
		return screen;
	}

	private class Holder implements SurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			synchronized (ShadowSurfaceCanvas.this) {
				if (screen == null) {
					// Sized once, at the first lock, so later size changes are ignored; max(1, …)
					// avoids createBitmap rejecting a zero size, so a view not yet laid out at 0
					// by 0 gets a 1 by 1 bitmap.
					screen = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
							Bitmap.Config.ARGB_8888);
				}
				// Each lock wraps the same bitmap, so drawings pile up on one another.
				return new Canvas(screen);
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			// Uses the view's current size, which can differ from the bitmap's size fixed at the
			// first lock.
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}

		@Override
		public Surface getSurface() {
			// No Surface is available to callers.
			return null;
		}
	}
}
