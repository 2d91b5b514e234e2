// Stand-in for the vendor's multi-window video view: a View that lays out its DisplayViews in a grid
// (setLayout = windows per page) or shows only the selected one (setExclusive), draws their frames,
// and reports touches: a touch selects the window under it, a swipe reports its direction.
package com.microembed.displaymodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DisplayManagerView extends View {

	/** Swipe directions: 0 down, 1 up, 2 right, 3 left. */
	public interface OnDisplayManagerViewListener {
		void onTouchStart();

		void onSelectionChanged(DisplayView fromDisplay, DisplayView toDisplay);

		void onSwipeOnDisplay(DisplayView display, int direction);
	}

	private final List<DisplayView> displays = new ArrayList<DisplayView>();
	private OnDisplayManagerViewListener listener;
	private int current;
	private int perPage = 1;
	private boolean exclusive;
	private boolean paused;
	private float downX, downY;
	private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint linePaint = new Paint();
	private final Rect cell = new Rect();

	public DisplayManagerView(Context context) {
		this(context, null);
	}

	public DisplayManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
	}

	public void setOnDisplayManagerViewListener(OnDisplayManagerViewListener listener) {
		this.listener = listener;
	}

	public void setDisplayNum(int num) {
		displays.clear();
		for (int i = 0; i < num; i++) {
			displays.add(new DisplayView(this));
		}
		current = 0;
		invalidate();
	}

	public void setLayout(int windowsPerPage) {
		perPage = Math.max(1, windowsPerPage);
		invalidate();
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
		invalidate();
	}

	public DisplayView currentDisplay() {
		return displays.isEmpty() ? null : displays.get(current);
	}

	public DisplayView displayAtIndex(int index) {
		return displays.get(index);
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	void frameChanged() {
		if (!paused) {
			postInvalidate();
		}
	}

	private int columns() {
		return (int) Math.ceil(Math.sqrt(exclusive ? 1 : perPage));
	}

	private int firstOnPage() {
		return exclusive ? current : current - current % perPage;
	}

	private int shown() {
		return exclusive ? 1 : Math.min(perPage, displays.size() - firstOnPage());
	}

	private void cellRect(int slot, Rect r) {
		int cols = columns(), rows = (int) Math.ceil((exclusive ? 1 : perPage) / (double) cols);
		int cw = getWidth() / cols, ch = getHeight() / rows;
		int x = (slot % cols) * cw, y = (slot / cols) * ch;
		r.set(x, y, x + cw, y + ch);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (displays.isEmpty()) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		int first = firstOnPage();
		for (int slot = 0; slot < shown(); slot++) {
			cellRect(slot, cell);
			displays.get(first + slot).draw(canvas, cell, framePaint);
			if (!exclusive) {
				linePaint.setColor(first + slot == current ? Color.GREEN : Color.DKGRAY);
				canvas.drawRect(cell.left + 1, cell.top + 1, cell.right - 2, cell.bottom - 2, linePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (displays.isEmpty()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			int first = firstOnPage();
			for (int slot = 0; slot < shown(); slot++) {
				cellRect(slot, cell);
				if (cell.contains((int) downX, (int) downY) && first + slot != current) {
					DisplayView from = currentDisplay();
					current = first + slot;
					invalidate();
					if (listener != null) {
						listener.onSelectionChanged(from, currentDisplay());
					}
					break;
				}
			}
			if (listener != null) {
				listener.onTouchStart();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX, dy = event.getY() - downY;
			float slop = 24 * getResources().getDisplayMetrics().density;
			if (listener != null && Math.max(Math.abs(dx), Math.abs(dy)) > slop) {
				int direction = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 2 : 3) : (dy > 0 ? 0 : 1);
				listener.onSwipeOnDisplay(currentDisplay(), direction);
			}
		}
		return true;
	}
}
