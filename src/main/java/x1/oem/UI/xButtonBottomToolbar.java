/*
 * Holds the toolbar's buttons and marks as selected the one whose view id matches. Init must run
 * first: it stores the list and registers this container with each button, and the selection calls
 * iterate that list, which is unset until then.
 */
package x1.oem.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

/**
 * xToolbar  Button容器
 */
@SuppressLint({ "UseValueOf", "DrawAllocation" })
public class xButtonBottomToolbar extends LinearLayout {

	private static final String tag = "xButtonBottomToolbar";
	private List<xButton> xButtons;
	public int SelectedId = -1;

	public xButtonBottomToolbar(Context context) {
		super(context);
	}

	public xButtonBottomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Init(List<xButton> xButtonCollection) {
		xButtons = xButtonCollection;
		if (!xButtons.isEmpty()) {
			for (int index = 0; index < xButtons.size(); index++) {
				xButton temp = xButtons.get(index);
				if (temp != null) {
					temp.SetContainer(this);
				}
			}

		}
	}

	// Marks the button whose id equals Id and clears the rest. Null entries are skipped, an id
	// that matches no button clears them all, and duplicate ids mark every match.
	public void SetSelected(int Id) {
		SelectedId = Id;
		if (!xButtons.isEmpty()) {
			for (int index = 0; index < xButtons.size(); index++) {
				xButton temp = xButtons.get(index);
				if (temp != null) {
					temp.Selected(temp.getId() == SelectedId ? true : false);
				}
			}

		}

	}
	
	
	// A button calls this with its own id when a touch is released; the result is the same as
	// SetSelected.
	public void SetClear(int Id) {
		SelectedId = Id;
		if (!xButtons.isEmpty()) {
			for (int index = 0; index < xButtons.size(); index++) {
				xButton temp = xButtons.get(index);
				if (temp != null) {
					if(SelectedId!= temp.getId())
					{
						temp.Selected(false);  
					}
					else
					{
						temp.Selected(true);  
					}
					
				}
			}

		}

	}
}
