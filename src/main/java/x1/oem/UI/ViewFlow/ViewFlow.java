/*
 * Lays every page side by side at the view's full width and shifts them so that the page at index
 * current sits at x 0. setSelection changes current and asks for a new layout. The gesture
 * detector is fed every touch and, on a mostly horizontal fling, calls setSelection with current
 * plus or minus one.
 */
package x1.oem.UI.ViewFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Horizontal paging view: holds one page per adapter item, shows one page at a time across its
 * whole width, and a horizontal fling turns to the next or previous page.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	/**
	 * Index of the page shown; reset to 0 by setAdapter.
	 */
	private int current;
	private final GestureDetector detector;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) > Math.abs(vy)) {
					// A leftward fling (negative vx) moves to the next page; setSelection ignores
					// a move past either end.
					setSelection(current + (vx < 0 ? 1 : -1));
				}
				return true;
			}
		});
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/** All pages are made at once, so views inside them can be looked up right away. */
	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View page = adapter.getView(i, null, this);
			LayoutParams lp = page.getLayoutParams();
			// addViewInLayout adds each page without a layout request of its own; the single
			// requestLayout below covers them all.
			addViewInLayout(page, i, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		current = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(current);
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount() && position != current) {
			current = position;
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int pageWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			page.measure(pageWidth, heightMeasureSpec);
			height = Math.max(height, page.getMeasuredHeight());
		}
		// Height is the tallest page unless the parent fixes it exactly.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			// Pages sit at multiples of the width from the current one: width 480 and current 1
			// put page 0 at -480, page 1 at 0 and page 2 at 480.
			int x = (i - current) * width;
			page.layout(x, 0, x + width, page.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		// The detector sees each event before the children do, and returning true keeps the rest
		// of a gesture coming here even if no child took its start.
		return true;
	}
}
