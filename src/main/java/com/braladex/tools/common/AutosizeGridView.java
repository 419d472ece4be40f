/*
 * Stretches every child of a grid so that together they fill the view's measured area, after
 * GridView's own layout pass. Height is split evenly among rows and width among columns. The
 * column count is the one last passed to setNumColumns; until then it is 0 and the default layout
 * is left untouched.
 */
package com.braladex.tools.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class AutosizeGridView extends GridView {

	private int columns;

	public AutosizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int computeRowCount() {
		int count = getChildCount();
		int rowCount;

		if (columns == 0 || count == 0) {
			rowCount = 0;
		} else {
			// Ceiling division: 7 children in 3 columns give 2 full rows plus 1 for the remainder,
			// 3 in total.
			rowCount = count / columns;

			if (count % columns != 0) {
				rowCount++;
			}
		}

		return rowCount;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();

		int count = getChildCount();

		if (columns != 0 && count != 0) {
			int rowCount = computeRowCount();
			// rowCount is at least 1 here because both columns and count are nonzero. The division
			// is integer, so 200 px over 3 rows gives 66 px each and 2 px stay unused.
			int rowHeight = getMeasuredHeight() / rowCount;
			int columnWidth = getMeasuredWidth() / columns;

			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				int col_id = i % columns;
				// In 3 columns, child 4 lands in column 1, row 1, at (columnWidth, rowHeight).
				int row_id = i / columns;
				int x = col_id * columnWidth;
				int y = row_id * rowHeight;

				// Measuring EXACTLY to the cell size before layout makes the child's content match
				// its cell.
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));

				AbsListView.LayoutParams lp = (LayoutParams) child.getLayoutParams();
				lp.width = columnWidth;
				lp.height = rowHeight;

				child.layout(x,
						y,
						x + columnWidth,
						y + rowHeight);
			}
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		columns = numColumns;
		super.setNumColumns(numColumns);
    }
}
