package x1.Studio.Ali;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch listener for an ImageView with ScaleType.MATRIX: one finger pans the picture, two fingers
 * pinch-zoom it around their midpoint. Each gesture starts from the view's current image matrix.
 */
public class xMulitPointTouchListener implements View.OnTouchListener
{
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	public boolean onTouch(View v, MotionEvent event)
	{
		ImageView view = (ImageView) v;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts from the view's current matrix, so a new touch keeps the last
			// pan and zoom.
			matrix.set(view.getImageMatrix());
			// Every MOVE rebuilds from savedMatrix, so offsets count from the gesture's start
			// instead of adding up.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 px give no usable distance to scale by.
			if (oldDist > 10f)
			{
				// Rebased when the second finger lands, so the zoom starts from wherever the drag
				// left the picture.
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Any finger lifting ends the gesture; a finger left down does not pan until a new
			// ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG)
			{
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			else if (mode == ZOOM)
			{
				float newDist = spacing(event);
				if (newDist > 10f)
				{
					matrix.set(savedMatrix);
					// Fingers 100 px apart at the start and 150 px now give a scale of 1.5 around
					// the midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
