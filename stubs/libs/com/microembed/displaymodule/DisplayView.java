// Stand-in for the vendor's display slot: not a View; it holds the last frame shown in one window of
// a DisplayManagerView (frames arrive as YUV 4:2:0 planar, I420, as VideoDecoder writes them) and the
// caller's user data.
package com.microembed.displaymodule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DisplayView {

	private final DisplayManagerView owner;
	private Object userData;
	private Bitmap frame;
	private int[] argb;

	public DisplayView() {
		this(null);
	}

	DisplayView(DisplayManagerView owner) {
		this.owner = owner;
	}

	public Object userData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/** Shows a w x h I420 frame (any thread); the last flag is not used. */
	public void displayVideo(byte[] yuv, int w, int h, int flag) {
		if (yuv == null || w <= 0 || h <= 0 || yuv.length < w * h * 3 / 2) {
			return;
		}
		synchronized (this) {
			if (argb == null || argb.length != w * h) {
				argb = new int[w * h];
			}
			int u0 = w * h, v0 = u0 + (w / 2) * (h / 2), cw = w / 2;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int Y = yuv[y * w + x] & 0xff;
					int c = (y >> 1) * cw + (x >> 1);
					int U = (yuv[u0 + c] & 0xff) - 128, V = (yuv[v0 + c] & 0xff) - 128;
					argb[y * w + x] = 0xff000000 | (clip(Y + ((359 * V) >> 8)) << 16)
							| (clip(Y - ((88 * U + 183 * V) >> 8)) << 8) | clip(Y + ((454 * U) >> 8));
				}
			}
			if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
				frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			frame.setPixels(argb, 0, w, 0, 0, w, h);
		}
		if (owner != null) {
			owner.frameChanged();
		}
	}

	/** Drops the frame: the window shows black until the next one. */
	public void clear() {
		synchronized (this) {
			frame = null;
		}
		if (owner != null) {
			owner.frameChanged();
		}
	}

	synchronized void draw(Canvas canvas, Rect cell, Paint paint) {
		if (frame != null) {
			canvas.drawBitmap(frame, null, cell, paint);
		}
	}

	private static int clip(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
