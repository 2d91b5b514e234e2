package x1.Studio.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The last picture of a device, kept as a PNG file per device id. */
public class Thumbnail {
	private Context context;
	private Bitmap bitmap;

	public Thumbnail(Context context) {
		this.context = context;
	}

	private File file(String devId) {
		File dir = new File(context.getFilesDir(), "thumbnail");
		// Called on every access so the first write finds the folder; its result is ignored when
		// the folder already exists.
		dir.mkdirs();
		return new File(dir, devId + ".png");
	}

	/** Writes the picture at once: the caller recycles the bitmap right after. */
	public boolean Set(String devId, Bitmap bmp) throws IOException {
		// Overwrites any earlier thumbnail of the same device.
		FileOutputStream out = new FileOutputStream(file(devId));
		try {
			// PNG is lossless, so the quality 100 has no effect.
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed even when compress throws.
			out.close();
		}
	}

	/** The stored thumbnail of the device, or null if there is none. */
	public Thumbnail Get(String devId) {
		if (devId == null) return null;
		// decodeFile gives null both for a missing file and for one that does not decode.
		Bitmap b = BitmapFactory.decodeFile(file(devId).getPath());
		if (b == null) return null;
		// The bitmap goes into a new Thumbnail; this instance's own bitmap is left as it was.
		Thumbnail v = new Thumbnail(context);
		v.bitmap = b;
		return v;
	}

	public Bitmap GetBitmap() {
		return bitmap;
	}
}
