/*
 * Tracks an index into a list of view groups and, on a mostly horizontal fling, moves it one or
 * two steps with wraparound, hiding one group and showing another through push slide animations.
 * Only the first group is visible at start. IsRight remembers the last direction. A fling opposite
 * to it, or the first leftward one since IsRight starts true, steps twice.
 */
package x1.Studio.Ali;

import android.content.Context;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.List;

import x.bulb.cam.R;

public class xGestureListenerOfSubVideoPanel implements OnGestureListener {
	private List<ViewGroup> ViewGroups;
	Context context;
	/**
	 * These are pixel distances and a pixels-per-second velocity. A fling must travel over 10 px
	 * horizontally at over 100 px/s and drift no more than 100 px vertically.
	 */
	private static final int SWIPE_MIN_DISTANCE = 10;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private int Index = 0;
	private boolean IsRight = true;

	public xGestureListenerOfSubVideoPanel(Context contex, List<ViewGroup> vgs) {
		super();
		context = contex;
		ViewGroups = vgs;
		InitShow();
	}

	private void InitShow() {
		Index = 0;
		for (int i = 0; i < ViewGroups.size(); i++)
			if (Index == i)
				ViewGroups.get(i).setVisibility(View.VISIBLE);
			else
				ViewGroups.get(i).setVisibility(View.GONE);
	}

	private void ShowNextRight() {
		if (ViewGroups.size() > 1) {
			// Advances the index and wraps past the last group to 0; with three groups it runs 0,
			// 1, 2, 0. Fewer than two groups do nothing.
			Index++;
			if (Index < ViewGroups.size())
				RightToLeft(ViewGroups.get(Index - 1), ViewGroups.get(Index));
			else {
				Index = 0;
				RightToLeft(ViewGroups.get(ViewGroups.size() - 1),
						ViewGroups.get(Index));
			}
		}
	}

	private void ShowNextLeft() {
		if (ViewGroups.size() > 1) {
			Index--;
			// Going below 0 briefly sets Index to 0 so group 0 can be passed as the group to hide.
			// It then wraps to the last group.
			if (Index < 0) {
				Index = 0;
				LeftToRight(ViewGroups.get(ViewGroups.size() - 1),
						ViewGroups.get(Index));
				Index = ViewGroups.size() - 1;
			} else
				LeftToRight(ViewGroups.get(Index), ViewGroups.get(Index + 1));
		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean bModify = false;
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			return bModify;
		// 向左滑动
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// Starting at 0 with three groups, the first leftward fling calls this twice and lands
			// on index 2.
			if (IsRight) {
				ShowNextRight();
				IsRight = false;
			}
			ShowNextRight();
		}
		// 向右滑动
		else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if (!IsRight) {
				ShowNextLeft();
				IsRight = true;
			}
			ShowNextLeft();
		}
		// Any fling within the vertical limit reaches this line, so true is returned even when
		// both horizontal checks fail.
		bModify = true;
		return bModify;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void LeftToRight(ViewGroup LeftIn, ViewGroup RightOut) {
		LeftIn.setVisibility(View.VISIBLE);
		LeftIn.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_in));
		RightOut.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_right_out));
		RightOut.setVisibility(View.GONE);
	}

	public void RightToLeft(ViewGroup RightIn, ViewGroup LeftOut) {
		LeftOut.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_out));
		RightIn.setVisibility(View.VISIBLE);
		RightIn.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_right_in));
		LeftOut.setVisibility(View.GONE);
	}
}
