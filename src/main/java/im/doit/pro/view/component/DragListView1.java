/*
 * A ListView whose rows can be reordered by dragging each row's drag_icon handle. On touch-down
 * over the handle, onInterceptTouchEvent copies the row into a bitmap, hides the row and floats
 * the copy in a separate window through startDrag. onTouchEvent then moves that image with the
 * finger and auto-scrolls near the top and bottom thirds (onDrag). It also slides neighbouring
 * rows one slot at a time with 300 ms animations (onMove), and the adapter's moveTo commits the
 * move when the last animation ends. On release the floating window is removed and every visible
 * row is shown again; isMoving blocks new moves while an animation chain runs.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import im.doit.pro.R;
import im.doit.pro.model.Task;
import im.doit.pro.view.adapter.ExpandableBoxTaskListAdapter;

public class DragListView1 extends ListView {

	/**
	 * Reused on each touch-down so no Rect is allocated per gesture.
	 */
	private Rect mTempRect = new Rect();
	private ImageView dragImageView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;

	private int scaledTouchSlop;
	/**
	 * Distance from the touch point to the dragged row's top, so the floating image keeps the same
	 * offset under the finger.
	 */
	private int dragPoint;
	/**
	 * Difference between screen and list coordinates, used to place the floating window in screen
	 * space.
	 */
	private int dragOffset;
	/**
	 * Auto-scroll thresholds. Example: height 900, touch y 500, slop 16 gives up = min(484, 300) =
	 * 300 and down = max(516, 600) = 600.
	 */
	private int upScrollBounce;
	private int downScrollBounce;
	/**
	 * Painted behind the floating bitmap.
	 */
	private int mItemDragBackground;

	private int dragPosition; // 拖拽的item项
	private int dropPosition; // 拖拽到的目标项
	private int startPosition; // 开始位置
	private int dragSrcPosition; // 初始位置
	private int holdPosition; // 停留

	public DragListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mItemDragBackground = getResources().getColor(android.R.color.white);
	}

	private boolean mDragable;

	/**
	 * While false, onInterceptTouchEvent defers to plain ListView handling and no drag can start.
	 */
	public void setDragable(boolean dragable) {
		mDragable = dragable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (mDragable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				// All three start on the touched row: startPosition is the source later passed to
				// moveTo, and dragPosition tracks the slot the item currently occupies.
				dragPosition = dragSrcPosition = startPosition = pointToPosition(
						x, y);

				if (dragPosition != AdapterView.INVALID_POSITION) {

					// getChildAt takes an index among visible children, so the adapter position is
					// shifted by the first visible position.
					View mDragItemView = getChildAt(dragPosition
							- getFirstVisiblePosition());
					if (mDragItemView instanceof ViewGroup) {

						dragPoint = y - mDragItemView.getTop();
						dragOffset = (int) (ev.getRawY() - y);

						View dragHandleDrag = mDragItemView
								.findViewById(R.id.drag_icon);
						if (dragHandleDrag != null) {

							// 获得开始拖拽的ID
							if (dragHandleDrag.getTag() != null) {
								startId = dragHandleDrag.getTag().toString();
							}

							Rect r = mTempRect;
							r.left = dragHandleDrag.getLeft();
							r.right = dragHandleDrag.getRight();
							r.top = dragHandleDrag.getTop();
							r.bottom = dragHandleDrag.getBottom();

							// Only the touch's x is compared with the handle's left and right
							// edges; the handle's top and bottom are not checked.
							if (x > r.left && x < r.right) {

								upScrollBounce = Math.min(y - scaledTouchSlop,
										getHeight() / 3);
								downScrollBounce = Math.max(y + scaledTouchSlop,
										getHeight() * 2 / 3);
								mDragItemView.setDrawingCacheEnabled(true);
								Bitmap bm = Bitmap.createBitmap(mDragItemView
										.getDrawingCache());
								// The real row stays hidden while its copy floats; onDrop makes
								// every child visible again.
								mDragItemView.setVisibility(View.INVISIBLE);
								startDrag(bm, y);
							}
						} else {
							// Rows without a handle are not intercepted, so the list's own
							// handling of the gesture is skipped here.
							return false;
						}
					} else {
						return false;
					}
				}
				break;

			default:
				break;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag mode lasts only while the floating image exists and the touch-down hit a row.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The image and scroll position follow every move, but rows are shifted only when
				// no animation chain is running.
				onDrag(y);
				if (!isMoving) {
					onMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// The floating window is removed before onDrop restores the rows.
				stopDrag();
				onDrop(y);
				break;
			}
			// Consuming every event while dragging keeps the list from scrolling or clicking on
			// its own.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(Bitmap bm, int y) {
		// Removes any floating view left from a previous drag so no second window is added.
		stopDrag();

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;
		windowParams.x = 0;
		// Example: touch y 500, row top 460 (dragPoint 40), dragOffset 200 gives window y 660, the
		// row's top on screen.
		windowParams.y = y - dragPoint + dragOffset;

		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window takes neither focus nor touches, so the finger's events keep reaching this
		// list.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		Context context = getContext();
		ImageView v = new ImageView(context);
		v.setBackgroundColor(mItemDragBackground);
		v.setImageBitmap(bm);

		windowManager = (WindowManager) context.getSystemService("window");
		windowManager.addView(v, windowParams);
		dragImageView = v;
	}

	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void onDrag(int y) {
		if (dragImageView != null) {
			windowParams.alpha = 0.8f;
			windowParams.y = y - dragPoint + dragOffset;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		// Only y matters here; if it falls outside every row, the last valid position is kept.
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != AdapterView.INVALID_POSITION) {
			dragPosition = tempPosition;
		}

		int scrollHeight = 0;
		if (y < upScrollBounce) {
			int step = -1;
			// Example: bound 300, y 250 gives -1 + 50/10 = 4, pushing the row 4 px down and
			// scrolling toward the top. Below, bound 600 and y 700 give -(99)/10 = -9.
			scrollHeight = step + (upScrollBounce - y) / 10;
		} else if (y > downScrollBounce) {
			int step = -1;
			scrollHeight = -(step + y - downScrollBounce) / 10;
		}

		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null) {
			// Re-placing the dragged row with its shifted top is what performs the auto-scroll.
			setSelectionFromTop(dragPosition, view.getTop() + scrollHeight);
		}
	}

	private void onDrop(int y) {
		// Clears the lock so the next drag can move rows even if an animation was cut short.
		isMoving = false;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		// Row 0 as source and out-of-range sources skip reading the item at dropPosition.
		if (dragSrcPosition > 0 && dragSrcPosition < getAdapter().getCount()) {

			ExpandableBoxTaskListAdapter adapter = (ExpandableBoxTaskListAdapter) getAdapter();

			Task task = adapter.getItem(dropPosition);
			if (task != null) {
				endId = task.getNuuid();
			}
		}
	}

	private boolean isMoving;

	private void onMove(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		if (tempPosition != AdapterView.INVALID_POSITION
				&& tempPosition != dragPosition) {
			dropPosition = tempPosition;
		} else {
			dropPosition = dragPosition;
		}
		// A finger above row 1 targets position 1, so nothing is moved into slot 0. This applies
		// only when at least two children are visible.
		if (getChildCount() > 1 && y < getChildAt(1).getTop()) {
			dropPosition = 1;
		}

		// Moves are always counted from the slot the item currently holds, because startPosition
		// advances after each committed move.
		if (dragPosition != startPosition) {
			dragPosition = startPosition;
		}

		// Example: startPosition 3, finger over row 6 gives moveNum 3, so rows 4, 5 and 6 each
		// shift up one row height.
		int moveNum = dropPosition - dragPosition;

		if (dragPosition != startPosition && dragPosition == dropPosition) {
			moveNum = 0;
		}

		if (moveNum == 0) {
			return;
		}

		int itemMoveNum = Math.abs(moveNum);

		final ExpandableBoxTaskListAdapter adapter = (ExpandableBoxTaskListAdapter) getAdapter();

		// Each pass steps holdPosition one row toward the target and animates that row one row
		// height against the drag direction.
		for (int i = 0; i < itemMoveNum; i++) {
			float yValue = 0;
			if (moveNum > 0) {
				holdPosition = dragPosition + 1;
				yValue = dragPosition == holdPosition ? 0 : -1;
			} else {
				holdPosition = dragPosition - 1;
				yValue = dragPosition == holdPosition ? 0 : 1;
			}

			View view = getChildAt(holdPosition - getFirstVisiblePosition());
			// Off-screen rows are built from the adapter so isValidEditDrag can still inspect
			// them.
			if (view == null) {
				view = getAdapter().getView(holdPosition, null, null);
			}

			if (view != null && view instanceof ViewGroup) {

				boolean isEditDrag = isValidEditDrag(view);

				// A row without a visible handle ends the chain and pins the target to the last
				// slot reached; animations already started keep running.
				if (!isEditDrag) {
					dropPosition = dragPosition;
					return;
				}

				view.setVisibility(View.VISIBLE);

				final Animation animation = getMoveAnimation(0, yValue);
				view.startAnimation(animation);

				// Advancing dragPosition makes the next pass target the following row.
				dragPosition = holdPosition;

				// 最后一个执行
				// The string of the latest started animation in the chain is recorded, so only
				// that animation's end commits the reorder.
				lastAnimationID = animation.toString();

				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isMoving = true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						String animaionID = animation.toString();
						if (animaionID
								.equalsIgnoreCase(lastAnimationID)) {
							// startPosition is then moved to the target so later moves in the same
							// drag begin from the new slot.
							adapter.moveTo(startPosition, dropPosition);
							startPosition = dropPosition;
							isMoving = false;
						}
					}
				});

			} else {
				dropPosition = dragPosition;
				return;
			}
		}
	}

	/**
	 * 判断是否是可以移动的条目
	 */
	private boolean isValidEditDrag(View view) {
		// A row is movable only if it has a drag_icon and that icon is VISIBLE; INVISIBLE or GONE
		// both return false.
		View dragHandleDrag = view.findViewById(R.id.drag_icon);

		if (dragHandleDrag != null) {
			int visibility = dragHandleDrag.getVisibility();
			return visibility == View.VISIBLE;
		}
		return false;
	}

	private Animation getMoveAnimation(float yFrom, float yTo) {
		// RELATIVE_TO_SELF makes 1.0 equal one full row height, and fillAfter keeps the row at its
		// end offset after 300 ms.
		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				yFrom, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, yTo);
		go.setFillAfter(true);
		go.setDuration(300);
		return go;
	}

	private String endId;

	private String startId;

	private String lastAnimationID;

}
