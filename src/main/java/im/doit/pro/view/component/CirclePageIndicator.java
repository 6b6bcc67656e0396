/*
 * Draws one circle per pager page, spaced three radii apart, with the current page filled.
 * setViewPager makes this view the pager's page-change listener. Selection updates mCurrentPage
 * and redraws, and every page event is then forwarded to mListener. Size and colours come from the
 * styled attributes, falling back to the default resources.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import im.doit.pro.R;

/**
 * A row of circles under a ViewPager, one per page, the current page's filled. It listens to the
 * pager itself and passes the page events on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mRadius;

	private boolean mCentered;

	private ViewPager mViewPager;

	private ViewPager.OnPageChangeListener mListener;

	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator,
				R.attr.vpiCirclePageIndicatorStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		mPagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		mFillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		mStrokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		// The TypedArray must be recycled once read.
		a.recycle();
	}

	private int getCount() {
		// Gives 0 with no pager or no adapter, so measuring and drawing work before setViewPager.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Diameter plus stroke width, rounded up. Example: radius 4 and stroke 1 give ceil(9) = 9
		// px of height.
		int diameter = (int) Math.ceil(2 * mRadius + mStrokePaint.getStrokeWidth());
		int count = getCount();
		// Circles are a radius apart.
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count * 3 * mRadius);
		int height = getPaddingTop() + getPaddingBottom() + diameter;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// With no pages nothing is drawn.
		if (count == 0) {
			return;
		}
		float step = 3 * mRadius;
		// The first centre sits one radius plus half the stroke in from the left padding.
		float left = getPaddingLeft() + mRadius + mStrokePaint.getStrokeWidth() / 2;
		if (mCentered) {
			// Adds half the free space. The circles span count·step − radius, which is why the
			// radius is added back. Example: width 100, no padding, radius 4, 3 pages: step 12,
			// offset (100 − 36 + 4) / 2 = 34, centres at 38, 50 and 62 (plus half the stroke),
			// centred on 50.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * step + mRadius) / 2;
		}
		float cy = getPaddingTop() + mRadius + mStrokePaint.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
			// The outline is drawn over the fill only when the stroke has a width.
			if (mStrokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
			}
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces the pager's own listener. Other code must listen through
		// setOnPageChangeListener to still get page events.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// setViewPager must have run first, since mViewPager is used directly here and in
		// notifyDataSetChanged.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		mCurrentPage = mViewPager.getCurrentItem();
		// Re-measures because the page count, and so the width, may have changed.
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageSelected(int position) {
		// The indicator updates before the forwarded listener is told.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
