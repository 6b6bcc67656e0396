/*
 * Measures each visible child against the available width and wraps into rows in onMeasure.
 * onLayout repeats the same wrapping to place them. GONE children take no space. Each row is as
 * tall as its tallest child, and children sit at the top of their row.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import im.doit.pro.R;

/**
 * Lays its children out left to right, item_h_space apart, and starts a new row, item_v_space
 * lower, when the next child does not fit in the width. Children always take their content size:
 * their layout params' size is not used (TaskInfo adds them with tiny fixed ones).
 */
public class PredicateSingleLayout extends ViewGroup {

	private int mHSpace;

	private int mVSpace;

	public PredicateSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PredicateLayout);
		mHSpace = a.getDimensionPixelSize(R.styleable.PredicateLayout_item_h_space, 0);
		mVSpace = a.getDimensionPixelSize(R.styleable.PredicateLayout_item_v_space, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an unspecified width the limit is unbounded, so every child stays in one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Children may use up to the inner width; their height is left unspecified.
		int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			// x > 0 keeps a child wider than the limit from wrapping an empty row: it starts its
			// own row. Example: limit 100, gap 10, widths 40, 40, 30: x is 50 after the first, 100
			// after the second (90 fits), and the third wraps since 100 + 30 > 100.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + mVSpace;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			// The width is taken before the gap is added, so a row's trailing gap is not counted;
			// the example gives a width of 90.
			width = Math.max(width, x);
			x += mHSpace;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the same rule as onMeasure with the actual width, so rows match those measured when
		// the given width equals the measured one.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + mVSpace;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + mHSpace;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
