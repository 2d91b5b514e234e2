package x1.Studio.Core;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class Tool {
	/** The online login is done; Main reads it. */
	public static boolean IsLogin = false;
	/** The LAN server is registered in this process. */
	public static boolean IsLanInit = false;

	/**
	 * Debug logging switch. It is called from the service constructor, before the context is
	 * attached, so it must not touch the context.
	 */
	public boolean IsDebug(Context context) {
		// The context is ignored, and DEBUG is fixed at build time.
		return x.bulb.cam.BuildConfig.DEBUG;
	}

	/** The files newest first; an empty array for null. */
	public static File[] sortFileList(File[] files) {
		// listFiles gives null for a missing or unreadable folder.
		if (files == null) return new File[0];
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Sorts newest first. Long.compare avoids the overflow that subtracting two times
				// could cause. The input array itself is sorted and returned.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return files;
	}

	/**
	 * Power-of-two sample size for decoding a picture (after an inJustDecodeBounds pass): the
	 * result has at most maxNumOfPixels pixels and its short side stays at least minSideLength
	 * where the pixel limit allows (-1 means no limit).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Kept as longs so that w*h cannot overflow int.
		long w = options.outWidth, h = options.outHeight;
		// Example: 4000x3000 with min side 480 gives size 4, because 3000/8 = 375 < 480. With a
		// limit of 1,000,000 pixels it stays 4 (1000*750 = 750,000).
		int size = 1;
		while (minSideLength > 0 && Math.min(w, h) / (size * 2) >= minSideLength) size <<= 1;
		while (maxNumOfPixels > 0 && (w / size) * (h / size) > maxNumOfPixels) size <<= 1;
		return size;
	}

	/**
	 * Whether a device has PTZ (kind 1), audio (kind 2) or an SD card (kind 3). The device ids
	 * carry no model code, so every known device is taken to have all three.
	 */
	public static boolean initDevtype(int kind, String devId) {
		// kind is ignored; any non-blank id gives true.
		return devId != null && devId.trim().length() > 0;
	}
}
