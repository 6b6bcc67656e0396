/*
 * Base activity for edit pages where a selected item row unfolds an extra layout inside a
 * scrolling page. changeScrollTarget locks or unlocks the outer EditPageScrollView depending on
 * whether the current row is unfolded, recording the choice in scrollTarget. As the animation
 * listener, it finishes each fold or unfold when its animation ends. After an unfold it shows the
 * layout and smooth-scrolls the row near the top; after a fold it removes the layout and clears
 * the selection. Subclasses supply the list, the inner scroll view and the height setup, which
 * runs on every window focus change.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import im.doit.pro.ui.BaseActivity;

/**
 * 编辑页面相关滚动显示处理
 */
abstract public class EditPageBase extends BaseActivity implements Animation.AnimationListener {

	protected static final int PARENT_SCROLL = 0;

	protected static final int SUB_SCROLL = 1;

	/**
	 * Static, so all instances share it; onCreate resets it for each new page.
	 */
	protected static int scrollTarget = PARENT_SCROLL;

	/**
	 * Ensures onAnimationEnd acts only once per started animation.
	 */
	private boolean isAnimation = false;

	protected View currentLayoutView;

	/** 选中的项 */
	protected TaskEditItemRow currentWrapView;

	/** 有滚动条 */
	protected EditPageScrollView scrollView;

	protected int itemHeight;

	/** 显示区域高度 */
	protected int displayHeight;

	protected int normalLeftHeight;

	protected int blockLastItemLeftHeight;

	protected int lastItemLeftHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scrollTarget = PARENT_SCROLL;
	}

	protected int getNormalLayoutHeight() {
		// Zero means not yet computed, so a result of 0 is recomputed each call. Example: display
		// 800, item 60 gives 800 - 120 - 20 = 660.
		if (normalLeftHeight == 0) {
			normalLeftHeight = displayHeight - itemHeight * 2 - 20;
		}
		return normalLeftHeight;
	}

	protected int getBlockLastItemLayoutHeight() {
		if (blockLastItemLeftHeight == 0) {
			// Example: display 800, item 60 gives 800 - 120 - 10 - 45 = 625.
			blockLastItemLeftHeight = displayHeight - itemHeight * 2 - 10 - 45;
		}
		return blockLastItemLeftHeight;
	}

	protected int getLastItemLayoutHeight() {
		if (lastItemLeftHeight == 0) {
			// Example: display 800, item 60 gives 800 - 60 - 10 = 730.
			lastItemLeftHeight = displayHeight - itemHeight - 10;
		}
		return lastItemLeftHeight;
	}

	abstract protected void initViewHeight();

	/**
	 * 去掉展开时带有的强制获取焦点状态
	 */
	protected void clearForceWhenUnfold(EditText editText) {
		if (editText != null && editText.isFocused()) {
			// Dropping focus alone leaves the keyboard up, so it is hidden as well.
			editText.clearFocus();
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	abstract protected ListView getListView();

	abstract protected ScrollView getSubScrollView();

	/** 改变滚动条滚动目标 */
	protected void changeScrollTarget() {
		if (currentLayoutView != null) {
			// Assumes currentWrapView is set whenever currentLayoutView is.
			if (currentWrapView.isUnfold()) {
				// While unfolded, the outer page stops scrolling and both inner views are
				// registered to receive the nudge.
				scrollView.setScollEnable(false, getListView());
				scrollView.setScollEnable(false, getSubScrollView());
				scrollTarget = SUB_SCROLL;
			} else {
				scrollView.setScollEnable(true, getListView());
				scrollTarget = PARENT_SCROLL;
			}
		}
	}

	/**
	 * 当前View获得焦点时，初始化高度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		initViewHeight();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		isAnimation = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (isAnimation && currentWrapView != null) {
			isAnimation = false;
			currentWrapView.clearAnimation();
			if (scrollTarget == SUB_SCROLL) {
				currentLayoutView.setVisibility(View.VISIBLE);
				// Posted so the row's tops are measured after layout before the scroll distance is
				// computed.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						currentWrapView.requestFocus(); 
						View edit_layout=(View)currentWrapView.getParent();
						// Example: parent top 200, row top 300, scrollY 100 gives a scroll of 500
						// - 100 - 10 = 390, leaving the row 10 px below the visible top.
						int top = edit_layout.getTop()
								+ currentWrapView.getTop();
						scrollView.smoothScrollBy(0, top
								- scrollView.getScrollY() - LAYOUT_TOP);
					}
				});
			} else {
				removeCurrentSelectedLayout();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	protected void removeCurrentSelectedLayout() {
		if (currentWrapView != null) {
			currentWrapView.setUnfold(false);
			currentWrapView.setSelected(false);
			// The unfolded layout is detached before both references are cleared.
			currentWrapView.removeView(currentLayoutView);
			currentWrapView = null;
			currentLayoutView = null;
		}
	}

	private static final int LAYOUT_TOP = 10;
}
