/*
 * Lets list rows be reordered by dragging the view with id drag_icon, once setDragable(true) is
 * called. On a down touch over that handle, onInterceptTouchEvent copies the row into a bitmap,
 * hides the row and floats the bitmap in a WindowManager overlay. onTouchEvent then sends moves to
 * onDrag. onDrag follows the finger, moves the held item in the adapter one step at a time and
 * scrolls near the edges. An up touch removes the overlay and saves the move from the source
 * position to the last position. The adapter has to be an ExpandableBoxTaskListAdapter.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import im.doit.pro.R;
import im.doit.pro.view.adapter.ExpandableBoxTaskListAdapter;

/**
 * ListView whose items can be reordered by dragging their drag handle.
 */
public class DragListView extends ListView {

    private ImageView dragImageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int dragSrcPosition;
    private int dragPosition;
    /**
     * Distance from the row's top to the touch point, so the overlay keeps the finger at the same
     * spot on the row.
     */
    private int dragPoint;
    /**
     * Gap between screen and list coordinates; adding it turns a list y into the overlay window's
     * y.
     */
    private int dragOffset;
    private   Rect mTempRect = new Rect();
    private int scaledTouchSlop;
    private int downScrollBounce;
    private int upScrollBounce;
    /**
     * Where the held item now sits in the adapter after the live moves made by onChange; it starts
     * at the source position.
     */
    private int temChangPos;
    private int mItemDragBackground;
    private boolean mDraggable;
    
    public void setDragable(boolean b){
    	mDraggable = b;
    }
    
    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mItemDragBackground = getResources().getColor(android.R.color.white);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptEvent = false;
        if(mDraggable && ev.getAction() == MotionEvent.ACTION_DOWN){
           int x = (int) ev.getX();
           int y = (int) ev.getY();
           
           temChangPos = dragSrcPosition = pointToPosition(x, y);
           if(dragSrcPosition == AdapterView.INVALID_POSITION)
           {
               return interceptEvent;
           }

           View view = getChildAt(dragSrcPosition - getFirstVisiblePosition());
           if(!(view instanceof ViewGroup)){
        	return interceptEvent;   
           }
           ViewGroup itemView = (ViewGroup) view;
           dragPoint = y - itemView.getTop();
           dragOffset = (int) (ev.getRawY() - y);
           View dragger = itemView.findViewById(R.id.drag_icon);
           
           if(dragger == null ){
               return interceptEvent;
           }
           
           dragPosition = dragSrcPosition;
           Rect r = mTempRect;
           r.left = dragger.getLeft();
           r.right = dragger.getRight();
           r.top = dragger.getTop();
           r.bottom = dragger.getBottom();
           // Only the handle's horizontal extent is tested, so a touch anywhere in that column of
           // the row starts a drag.
           if(x > r.left && x < r.right){
               // Worked: list height 900, touch y 500 and slop 16 give upScrollBounce min(484,
               // 300) = 300 and downScrollBounce max(516, 600) = 600, so scrolling happens only in
               // the outer thirds, or past the slop when the drag starts there.
               upScrollBounce = Math.min(y-scaledTouchSlop,getHeight()/3);
               downScrollBounce = Math.max(y+scaledTouchSlop, getHeight() * 2 / 3);
               itemView.setDrawingCacheEnabled(true);
               Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
               itemView.setVisibility(View.INVISIBLE);
               startDrag(bm, y);
           }
        }
        interceptEvent = super.onInterceptTouchEvent(ev);
        return interceptEvent;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        // Drag handling applies only while an overlay exists and a position is held; otherwise the
        // list handles the touch as usual.
        if(dragImageView != null && dragPosition != AdapterView.INVALID_POSITION)
        {
            int action = ev.getAction();
            switch(action)
            {
                case MotionEvent.ACTION_UP:
                    int upY = (int) ev.getY();
                    stopDrag();
                    onDrop(upY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) ev.getY();
                    onDrag(moveY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    // Ends the drag in the adapter without saving: the held row shows again and
                    // the list goes back to the saved order.
                    ((ExpandableBoxTaskListAdapter) getAdapter()).moveToAndSave(dragSrcPosition, dragSrcPosition);
                    break;
                default:
                    break;
            }
            consumed = true;
        }else{
        	 consumed = super.onTouchEvent(ev);
        }
        return consumed;
    }

    private void startDrag(Bitmap bm,int y)
    {
        // Removing any earlier overlay first keeps at most one drag image on screen.
        stopDrag();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        windowParams.y = y - dragPoint + dragOffset;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so the list keeps getting move
        // and up events.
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

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, windowParams);
        dragImageView = v;
    }

    public void onDrag(int y)
    {
        int drag_top = y - dragPoint;
        // The overlay follows only while its top would stay at or below the list's top.
        if (dragImageView != null && (drag_top >= 0)) 
        {
            windowParams.alpha = 0.5f;
            windowParams.y = y - dragPoint + dragOffset;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }

        // Only the row under y matters, so x is 0; a point on no row keeps the last valid
        // dragPosition.
        int tempPosition = pointToPosition(0, y);
        if(tempPosition != AdapterView.INVALID_POSITION)
        {
            dragPosition = tempPosition;
        }
        onChange(y);
        doScroller(y);
    }
    public void doScroller(int y)
    {
        if(y < upScrollBounce)
        {
        	// Worked with bounds 300 and 600: y 250 gives step 50/10+1 = 6 and y 661 gives
        	// -(62)/10 = -6. setSelectionFromTop then shifts the held row's top by that many
        	// pixels on each move, scrolling the list toward the finger.
        	current_Step = (upScrollBounce-y)/10+1;
        }
        else if(y>downScrollBounce)
        {
        	current_Step = -(y-downScrollBounce+1)/10;
        }
        else
        {
        	current_Step = 0;
        }
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if(view != null)
        {
            setSelectionFromTop(dragPosition,(view.getTop() + current_Step));
        }
    }
    public void stopDrag()
    {
        if(dragImageView != null)
        {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    private void onChange(int y)
    {
        int tempPosition = pointToPosition(0, y);
        int dropPosition = this.dragPosition;
        if(tempPosition != AdapterView.INVALID_POSITION)
        {
            dropPosition = tempPosition;
        }
        // Above the first visible row the target is position 0; below the last visible row it is
        // the last adapter item.
        if(y < getChildAt(0).getTop())
        {
            dropPosition = 0;
        }
        else if(y > getChildAt(getChildCount()-1).getBottom())
        {
            dropPosition = getAdapter().getCount()-1;
        }
        View moveView = getChildAt(dropPosition - getFirstVisiblePosition());
        // getChildAt returns null past the attached children, so fall back to the adapter
        if(moveView ==null)
        {
        	moveView = getAdapter().getView(dropPosition, null, null);
        }
        if (moveView != null && moveView instanceof ViewGroup) {
			// Moves happen only onto rows whose drag handle is visible, so rows without one keep
			// their place.
			if(isValidEditDrag(moveView))
			{
				this.dragPosition = dropPosition;

				if(this.dragPosition < getAdapter().getCount())
				{
					ExpandableBoxTaskListAdapter adapter = (ExpandableBoxTaskListAdapter) getAdapter();
					if(dragPosition == temChangPos) 
					{ 
					} 
					else
					{ 
						// The held item moves from where it now sits, temChangPos, not from its
						// source, and temChangPos follows it so the next step starts there.
						adapter.moveTo(temChangPos, dragPosition); 
						temChangPos = dragPosition;
					} 
				}
			}
		}
    }

    private boolean isValidEditDrag(View view) {
    	View dragger = view.findViewById(R.id.drag_icon);
		
	    if(dragger == null || dragger.getVisibility()!=View.VISIBLE){
	       return false;
	    }
		return true;
	}

	public void onDrop(int y)
    {
        if(dragPosition < getAdapter().getCount())
        {
            ExpandableBoxTaskListAdapter adapter = (ExpandableBoxTaskListAdapter) getAdapter();
            // The save is given as one move from the original source to the final position.
            adapter.moveToAndSave(dragSrcPosition,dragPosition); 
        }
    }

	private static final int step = 1;
	private int current_Step;
}
