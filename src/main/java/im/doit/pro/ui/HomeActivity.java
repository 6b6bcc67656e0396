/*
 * HomeActivity is an ActivityGroup that shows a sliding menu of boxes on the left and a right pane
 * holding the decor view of one embedded child activity. Tapping a box sets DoitApp.currentBox,
 * sets boxChange and starts a slide animation on the right pane. When the slide ends,
 * onAnimationEnd switches the HomeScrollView screen, and refreshView picks which child activity to
 * embed. onResume publishes the instance through getInstance, optionally refreshes the context or
 * filter lists, and runs the once-a-day version and time-zone checks; onPause clears the instance.
 */
package im.doit.pro.ui;

import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import im.doit.api.Response;
import im.doit.pro.R;
import im.doit.pro.asynctask.CheckVersion;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.persist.Query;
import im.doit.pro.view.adapter.MenuAdapter;
import im.doit.pro.view.component.HomeRightView;
import im.doit.pro.view.component.HomeScrollView;
import im.doit.pro.wallet.InAppBilling;
import im.doit.util.CustomDialogUtil;
import im.doit.util.DateUtils;
import im.doit.util.NotificationUtils;
import im.doit.util.PreferenceUtils;
import im.doit.util.ResponseUtils;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements AnimationListener so that the end of each slide started by scrollView drives the
 * screen switch and any pending box refresh.
 */
public class HomeActivity extends ActivityGroup implements Animation.AnimationListener {
    
    public static final String ACTION = "im.doit.pro.SYNC";
    public static final String SYNCING = "SYNCING";
    public static final String ROTATE = "ROTATE";
    public static final String COMPLETE = "COMPLETE";

    /**
     * Static values taken from the display width in onCreate; for example, a 1080 px wide display
     * gives MENU_WIDTH = (int)(1080 * 0.8) = 864.
     */
    public static int FULL_WIDTH;

    public static int MENU_WIDTH;

    /**
     * Set in onResume and cleared in onPause, so getInstance returns null whenever this activity
     * is not resumed.
     */
    private static HomeActivity singletonInstance;

    private HomeScrollView homeScrollView;

    private View menuWrap;

    private HomeRightView rightWrap;

    private MenuAdapter menuAdapter;

    /**
     * Set by onAnimationStart and consumed by onAnimationEnd, so the end handling runs once for
     * each slide that actually started.
     */
    private boolean isScrolling;

    /**
     * Set by onBoxClick so that onAnimationEnd rebuilds the right pane only after the slide has
     * finished.
     */
    private boolean boxChange;

    /**
     * Class of the child activity currently embedded, or null before the first launch and after
     * the settings view is shown; setTaskListViewContent uses it to decide whether to reuse
     * HomeTaskList.
     */
    private Class<?> lastActivityClass;

    /**
     * False for the first onResume, so the first appearance skips resetTaskResourceAndRefreshView;
     * onNewIntent resets it to false after a login.
     */
    private boolean isRefreshView = false;// 是否刷新页面内容

    private boolean checkUpdating = false;
    
    private boolean checkTimeZoneing = false;
    
    /**
     * True for 2000 ms after the first back press; a second back press inside that window finishes
     * the activity.
     */
    private boolean isExit = false;
    
    private Timer tExit = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // The widths must be set before init, because initView sizes the menu with MENU_WIDTH.
        FULL_WIDTH = defaultDisplay.getWidth();
        MENU_WIDTH = (int) (FULL_WIDTH * 0.8);

        init();
    }

    private void init() {
        setContentView(R.layout.home_activity);
        // 显示通知提示
        NotificationUtils.showSmartAddOnBar();
        initView();
        // Runs after initView because it fills menuWrap and rightWrap, which initView looks up.
        initViewContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        singletonInstance = this;    
        isExit = false;
        if (isRefreshView) {
            resetTaskResourceAndRefreshView();
        }
        isRefreshView = true; // 首次进来不reload,从login页面返回时才需要刷新页面内容
        autoCheckVersionOnceADay();
        checkTimeZoneOnceADay();
        startInAppBilling();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	setIntent(intent);
    	// After a login the whole layout is rebuilt; the onResume that follows then skips the list
    	// reset and sets the flag back to true.
    	if(intent.hasExtra("FROM_LOGIN")) {
    		isRefreshView = false;
    		init();
    	}
    }

    @Override
    protected void onPause() {
        super.onPause();
        singletonInstance = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            scrollView();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// The back key never reaches super, so the default back behaviour does not run; only
        	// the second press within the timer window finishes the activity.
        	if (isExit == false) {
                isExit = true;
                Toast.makeText(this, ViewUtils.getMessage(R.string.exit_msg), Toast.LENGTH_SHORT).show();
                TimerTask task = new TimerTask() {        
                    @Override
                    public void run() {
                        isExit = false;
                    }
                };
                tExit.schedule(task, 2000);
            } else {
            	finish();
            }
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public static HomeActivity getInstance() {
        return singletonInstance;
    }

    /**
     * Slides the right pane by MENU_WIDTH to the right when the menu is closed, or back to the
     * left when it is open. setFillAfter keeps the pane at the end position until onAnimationEnd
     * clears it and switches the scroll view screen.
     */
    public void scrollView() {
        Animation amin;
        if (!homeScrollView.menuOut()) {
            amin = new TranslateAnimation(0, MENU_WIDTH, 0, 0);
            scrollMenuBeforeMenuOut();
        } else {
            amin = new TranslateAnimation(0, -MENU_WIDTH, 0, 0);
        }
        amin.setDuration(200);
        amin.setFillAfter(true);
        amin.setAnimationListener(this);
        rightWrap.startAnimation(amin);
    }
    
    /**
     * The network call runs on a new thread and its result is shown through runOnUiThread;
     * checkUpdating stops a second thread from starting while one is still running.
     */
    private void autoCheckVersionOnceADay(){
    	long lastUpdated = PreferenceUtils.getLastCheckVersionTime();
    	if(!checkUpdating) {
    		if(DateUtils.checkTimeIntervalAboveDay(lastUpdated)) {
    			this.checkUpdating = true;
    			new Thread(new Runnable() {
    				public void run() {
    					DoitApp doitApp = (DoitApp) getApplication();
    					final Response newestVersion = doitApp.api.getNewestVersion(HomeActivity.this);
    					runOnUiThread(new Runnable() {
    						public void run() {
    							if(newestVersion != null && newestVersion.isSucces()) {
    							    String newestVersionStr = ResponseUtils.getNewestVersion(newestVersion);
									if (CheckVersion.needUpdate(newestVersionStr)) {
										CustomDialogUtil.showNewestVersionDialog(HomeActivity.this, DoitApp.getCurrentVersion(), newestVersionStr);
									}
    							} else {
    								ResponseUtils.alertCommonErrorDialog(newestVersion, HomeActivity.this);
    							}
    						}
    					});
    					// The time is stored whether or not the call succeeded, so a failed check
    					// is not retried until the daily interval passes again.
    					PreferenceUtils.updateLastCheckVersionTime(System.currentTimeMillis());// 更新检查version时间
    					HomeActivity.this.checkUpdating = false;
    				}
    			}).start();
    		}
    	}
    }
    
    /**
     * The dialog call and the flag reset both happen synchronously in this call, so
     * checkTimeZoneing is only true for its duration.
     */
    private void checkTimeZoneOnceADay(){
    	long lastUpdated = PreferenceUtils.getLastCheckTimezone();
    	if(!checkTimeZoneing){
    		if(DateUtils.checkTimeIntervalAboveDay(lastUpdated)){
    			checkTimeZoneing = true;
    			CustomDialogUtil.showTimeZoneDiffDialog(this);
            	PreferenceUtils.updateLastCheckTimezoneTime(System.currentTimeMillis());// 更新检查时区时间
            	checkTimeZoneing = false;
            }
    	}
    }
    
    private void startInAppBilling(){
    	// Billing starts only when the package name is exactly im.doit.pro.
    	if("im.doit.pro".equals(getPackageName())){
    		InAppBilling.getInstance(this);
    	}
    }

    private void initView() {
        homeScrollView = (HomeScrollView) findViewById(R.id.home_scroll);
        // Screen 1 shows the right pane with the menu closed; onAnimationEnd uses screen 0 for the
        // open-menu state.
        homeScrollView.scrollToScreen(1);
        menuWrap = findViewById(R.id.menu_wrap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MENU_WIDTH, FrameLayout.LayoutParams.MATCH_PARENT);
        menuWrap.setLayoutParams(layoutParams);
        initRightView();
    }

    private void initRightView() {
        rightWrap = (HomeRightView) findViewById(R.id.right_wrap);
        rightWrap.setLongClickable(true);
    }

    private void initViewContent() {
    	// The home screen always opens on today's box and rebuilds the menu from Query.getBoxes.
    	DoitApp.currentBox = Persist.boxRepository.findToday();
        initMenuViewContent();
        initRightViewContent();
    }

    private void initMenuViewContent() {
        ListView menuListView = (ListView) menuWrap.findViewById(R.id.menu_list);
        menuListView.setDividerHeight(0);
        ArrayList<Box> boxes = Query.getBoxes();
        menuAdapter = new MenuAdapter(this, boxes);
        menuListView.setAdapter(menuAdapter);
    }

    private void initRightViewContent() {
        setTaskListViewContent();
    }

    private void setTaskListViewContent() {
        // Reuses the live HomeTaskList only when it is also the activity embedded last; otherwise
        // a new one is launched.
        if (lastActivityClass != null) {
            HomeTaskList homeTaskList = HomeTaskList.getInstance_2();
            if (homeTaskList != null && lastActivityClass.getName().equals(HomeTaskList.class.getName()))
                homeTaskList.reInitViewAndContent();
            else {
                launchActivity(HomeTaskList.class);
            }
        } else {
            launchActivity(HomeTaskList.class);
        }
    }
    
    private void setContextListViewContent() {
    		launchActivity(ContextList.class);
    }
    
    private void setFilterBoxListViewContent() {
    		launchActivity(FilterBoxList.class);
    }
    
    private void setProjectListViewContent() {
    		launchActivity(ProjectList.class);
    }
    
    private void setGoalListViewContent() {
    		launchActivity(GoalList.class);
    }

    private void setSettingViewContent() {
        Intent intent = new Intent();
        // The settings class is located by name, so it must be <package name>.Setting.
        // lastActivityClass is set to null so that the next task list selection launches a fresh
        // HomeTaskList.
        ComponentName componentName = new ComponentName(this.getPackageName(), this.getPackageName() + ".Setting");
        intent.setComponent(componentName);
        intent.setAction(System.currentTimeMillis() + "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        View view = getLocalActivityManager().startActivity(UUID.randomUUID() + "", intent).getDecorView();
        rightWrap.removeAllViews();
        rightWrap.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lastActivityClass = null;
    }

    private void launchActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // The timestamp action together with a random UUID id makes LocalActivityManager record a
        // new embedded activity on each call, instead of handing back an existing one under the
        // same id. Its decor view then replaces whatever rightWrap held.
        intent.setAction(System.currentTimeMillis() + "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        View view = getLocalActivityManager().startActivity(UUID.randomUUID() + "", intent).getDecorView();
        rightWrap.removeAllViews();
        rightWrap.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lastActivityClass = activity;
    }

    /**
     * A 1 ms animation with fillAfter moves the menu to the MENU_WIDTH offset at once, before the
     * right pane starts sliding; onAnimationEnd clears it.
     */
    private void scrollMenuBeforeMenuOut() {
        Animation amin = new TranslateAnimation(0, MENU_WIDTH, 0, 0);
        amin.setDuration(1);
        amin.setFillAfter(true);
        menuWrap.startAnimation(amin);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isScrolling = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (isScrolling) {
            isScrolling = false;
            menuWrap.clearAnimation();
            // menuOut still reports the screen from before the slide. If the menu was closed,
            // screen 0 reveals it and the adapter redraws the selection; otherwise screen 1 hides
            // it.
            if (!menuOut()) {
                homeScrollView.scrollToScreen(0);
                menuAdapter.notifyDataSetChanged();

            } else
                homeScrollView.scrollToScreen(1);
            rightWrap.clearAnimation();
            // The new content is built only after both animations are cleared, so the child
            // activity is swapped while the pane is still.
            if (boxChange) {
                refreshView();
                boxChange = false;
            }
        }
    }

    public boolean menuOut() {
        // Returns false before initView has run, rather than dereferencing a null view.
        return homeScrollView != null && homeScrollView.menuOut();
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void onBackClick(View view) {
        scrollView();
    }

    public void onBoxClick(View view) {
        // The view tag holds the adapter position as text. A tap on the already selected box only
        // toggles the menu.
        int tag = Integer.parseInt(view.getTag().toString());
        if (view.isSelected()) {
            scrollView();
        } else {
            Box item = menuAdapter.getItem(tag);
            // Goals and Gcal boxes go on only when showJustForProDialog returns false. A Gcal box
            // then opens the sync dialog without changing currentBox; every other box becomes
            // current, and the slide refreshes the pane when it ends.
            if (!item.isGoals() || !CustomDialogUtil.showJustForProDialog(this)) {
            	if(item.isGcal()){
            		if(!CustomDialogUtil.showJustForProDialog(this)){
            			CustomDialogUtil.showClickGcalSyncDialog(this);
            		}
            	} else {
            		boxChange = true;
            		if(rightWrap != null){
            			HomeTaskList homeTaskList = HomeTaskList.getInstance_2();
        				if(homeTaskList != null){
        					homeTaskList.clearListViewBeforeScroll();
        				}
            		}
                	DoitApp.currentBox = item;
                	menuAdapter.notifyDataSetChanged();
                	scrollView();
            	}
            }
        }
    }

    private void refreshView() {
        // The checks run in order and the first matching box type wins; any box that matches none
        // of them shows the task list.
        if (DoitApp.currentBox.isProjects()) {
            setProjectListViewContent();
        } else if (DoitApp.currentBox.isGoals()) {
            setGoalListViewContent();
        } else if (DoitApp.currentBox.isContextList()) {            
            setContextListViewContent();
        } else if (DoitApp.currentBox.isFilter()) {
            setFilterBoxListViewContent();
        } else if (DoitApp.currentBox.isSetting()) {
            setSettingViewContent();
        } else {
            setTaskListViewContent();
        }
    }

    public void resetTaskResourceAndRefreshView() {
    	// At most one list is reset: the ContextList when an instance exists, otherwise the
    	// FilterBoxList if one exists.
    	ContextList contextList = ContextList.getInstance();
		if(contextList != null){
			contextList.resetListResourceAndRefreshView();
		} else {
			FilterBoxList filterBoxList = FilterBoxList.getInstance();
            if(filterBoxList != null){
            	filterBoxList.resetListResourceAndRefreshView();
            }
		}
    }
}
