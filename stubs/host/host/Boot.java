package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import x1.Studio.Ali.Splash;

/**
 * The start command (not a test: the name keeps it out of the normal test run). Boots the app on
 * the Robolectric phone, launches the launcher activity and follows the activities it starts,
 * then prints the visible texts of the screen it ends on and saves a picture of it as
 * target/screen.png.
 *   mvn -B -q test -Dtest=host.Boot -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Boot
{
	@Test
	public void start() throws Exception
	{
		Phone.boot();
		Activity screen = Phone.run(Splash.class);
		View decor = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		print(decor);
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File file = new File("target", "screen.png");
		try (OutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	private static void print(View view)
	{
		if (!view.isShown())
			return;
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			if (text.length() > 0)
				System.out.println("  " + (text.getTransformationMethod() == null ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text)));
			else if (text.getHint() != null)
				System.out.println("  [" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
