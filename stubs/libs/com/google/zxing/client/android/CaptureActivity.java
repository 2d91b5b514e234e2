// Stand-in for the zxing barcode scanner's CaptureActivity. The camera is a device this machine
// lacks: the picture it would see is the image file that the system property "camera.picture"
// names (read with the JVM's javax.imageio). Decoding hands on to com.google.zxing:core. A code
// found is returned with RESULT_OK under the extra keys its callers read; no picture or no code
// gives RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity
{
	public static final String PICTURE = "camera.picture";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty(PICTURE));
		if (text != null)
		{
			Intent data = new Intent();
			// zxing's own CaptureActivity returns the text under "SCAN_RESULT"; this stub sets
			// only these two keys.
			data.putExtra("user@mail.example", text); // read by Start
			data.putExtra("scanner@example.com", text); // read by AddDevice
			setResult(RESULT_OK, data);
		}
		else
			setResult(RESULT_CANCELED);
		finish();
	}

	private static String decode(String path)
	{
		try
		{
			BufferedImage picture = path == null ? null : ImageIO.read(new File(path));
			if (picture == null)
				return null;
			int w = picture.getWidth(), h = picture.getHeight();
			int[] pixels = picture.getRGB(0, 0, w, h, null, 0, w);
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		}
		catch (IOException | ReaderException e)
		{
			return null;
		}
	}
}
