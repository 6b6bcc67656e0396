/*
 * Application subclass that, on process start, sets up configuration, the database handle, shared
 * preferences, the week-start setting and the API client once, and exposes them through static
 * fields so activities, services and widgets can reach them. Static getters for version, account
 * type, user-agent text and screen size compute on first call and cache the result. A reminder
 * list is filled from the database on first request and handed out one entry per call. Most static
 * helpers read mContext or mPref, so they rely on init having run.
 */
package im.doit.pro.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import im.doit.api.DoitApi;
import im.doit.api.config.Config;
import im.doit.pro.db.Persist;
import im.doit.pro.exception.DoitCrashException;
import im.doit.pro.model.Box;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.persist.Query;
import im.doit.pro.widget.Widget2x2Provider;
import im.doit.pro.widget.Widget3x3Provider;
import im.doit.pro.widget.Widget3x4Provider;
import im.doit.pro.widget.Widget4x3Provider;
import im.doit.pro.widget.WidgetCalProvider;
import im.doit.util.CollectionUtils;
import im.doit.util.D;
import im.doit.util.DateUtils;
import im.doit.util.LocalSettings;
import im.doit.util.Logger;
import im.doit.util.PreferenceUtils;
import im.doit.util.SortUtil;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * @ClassName: DoitApp 
 * @Description: 项目的Application类,负责初始化配置、数据库和接口实例 
 * 
 */
public class DoitApp extends Application {

	/**
	 * Both are assigned in init; any static helper below that touches them needs init to have run
	 * first.
	 */
	public static SharedPreferences mPref;
	public static Context mContext;
	public static Persist persist;

	public static Box currentBox;
	// 存放本地提醒的集合
	private static ArrayList<TaskReminder> reminderQueue = null;
	
	private static String currentVersion;
	
	/**
	 * Zero means not yet measured; Screen fills these on first use.
	 */
	private static int SCREEN_WIDTH = 0;
	private static int SCREEN_HEIGHT = 0;
	
	public static final DoitApp locate(Activity activity) {
		return (DoitApp) activity.getApplication();
	}

	public static final DoitApp locate(Service service) {
		return (DoitApp) service.getApplication();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DoitCrashException.getInstance().init(this);
		// needInit is static, so once init clears it, a later onCreate in the same process skips
		// setup; getUserAgentInfo then caches its text, using mContext set by init.
		if (needInit) {
			init(this, getApplicationContext());
		}
		getUserAgentInfo();   
	}
	
	/**
	 * 切换服务器并更新api的scope
	 */
	public void refreshServer() {
		// Needs api to exist, so init must have run; the server switch happens before the scope is
		// reapplied to the client.
		D.changeServer();
		api.setScope();
	}
	
	public DoitApi api;
	public static int SDK;
	
	/**
	 * 是否需要初始化
	 */
	public static boolean needInit = true;

	/**
	 * Config, database and preferences are ready before createDoitApi, whose widget refresh sends
	 * broadcasts through mContext.
	 */
	private void init(Application app, Context appContext) {
		
		SDK = Build.VERSION.SDK_INT;
		// init configuration
		Config config = Config.getConfig();
		config.init(this);

		// init database
		persist = new Persist(app);
		
		mPref = app.getSharedPreferences("im.doit", MODE_PRIVATE);
		mContext = appContext;
		
		// init global data
		weekStart = PreferenceUtils.getWeekStart();
		
		//是否需要重新初始化数据
		needInit = false;
		// create api
		createDoitApi();
	}

	private void createDoitApi() {
		D.changeServer();
		api = new DoitApi();
		// Credentials are applied only when both stored values are non-empty; otherwise the client
		// has none and widgets are not refreshed.
		String login = PreferenceUtils.getLogin();
		String pwd = PreferenceUtils.getPassword();
		if (StringUtil.isNotEmpty(login) && StringUtil.isNotEmpty(pwd)) {
			api.setCredentials(login, pwd);
			refreshWidget();
		}
	}

	/**
	 * Builds a separate client from the stored credentials just to ask hasCredentials; the app's
	 * api field is untouched.
	 */
	public static boolean isLogin() {
		DoitApi api = new DoitApi();
		String login = PreferenceUtils.getLogin();
		String pwd = PreferenceUtils.getPassword();
		api.setCredentials(login, pwd);
		return api.hasCredentials();
	}
	
	public static boolean isLoginAgain(){
		return isLogin() && PreferenceUtils.getLoginAgain();
	}
	
	/**
	 * 取出并移除最早的有效本地提醒，队列未加载时先从数据库读取
	 * @return 没有提醒时返回null
	 */
	public static TaskReminder getLastReminder() {
		// The list stays in memory across calls until clearReminderQueue nulls it, forcing a fresh
		// database read; an empty list is not null, so it is not reloaded before that.
		if (reminderQueue == null) {
			reminderQueue = Query.findAllValidReminder();
		}
		TaskReminder reminder = null;
		if (CollectionUtils.isNotEmpty(reminderQueue)) {
			// Sorted on every call, so index 0 is the first entry in SortUtil's order; a
			// three-item list yields three reminders, then null.
			SortUtil.sortReminders(reminderQueue);
			reminder = reminderQueue.get(0);
			reminderQueue.remove(0);
		}
		return reminder;
	}
	
	public static void clearReminderQueue() {
		if (reminderQueue != null) {
			reminderQueue.clear();
			reminderQueue = null;
		}
	}
	
	/**
	 * 一周的起始日
	 */
	public static String weekStart;
	
	/**
	 * 搜索历史
	 */
	public static List<String> searchHistories;

	/**
	 * 智能添加最后一次的输入
	 */
	public static String smartAddLastInput;

	
	private static int versionCode;
	private static String accountType;
	private static String userAgentInfo;
	
	public static String getCurrentVersion() {
		// Null, before the first read or after a failed lookup, triggers the package-manager
		// lookup; on failure the trace is printed and null is returned.
		if (currentVersion == null) {
			try {
				PackageManager manager = mContext.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						mContext.getPackageName(), 0);
				currentVersion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return currentVersion;
	}
	
	public static int getVersionCode(){
		// Zero doubles as "not cached", so the lookup repeats until a non-zero code is read.
		if(versionCode == 0){
			try {
				PackageManager manager = mContext.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						mContext.getPackageName(), 0);
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versionCode;
	}
	
	public static String getAccountType(){
		if(accountType == null){
			accountType = mPref.getString("pref_account_type", "standard");
		}
		return accountType;
	}
	
	/**
	 * 从偏好设置重新读取账户类型
	 */
	public static void setAccountType(){
		accountType = mPref.getString("pref_account_type", "standard");
	}
	
	public static String getUserAgentInfo(){
		if(userAgentInfo == null){
			// Built once from the label and version name, a bracketed package, version-code and
			// screen part, and a bracketed device part; if any step throws, device_info stays
			// empty and only label plus version is cached.
			String app_info = "Doit.im for Android" + getCurrentVersion();
			
			String device_info = "";
			
			try {
				StringBuffer ua_client = new StringBuffer();
				ua_client.append(" (" + mContext.getPackageName() + "; "
						+ getVersionCode() + "; " 
						+ Screen.getScreenSize()+"; ) ");
				
				ua_client.append(" (");
				// Device
				ua_client.append("Android; "
						+ android.os.Build.VERSION.RELEASE + "; "
						+ android.os.Build.DEVICE + ";");
				// Locale
				ua_client.append(" " +LocalSettings.getLocaleInfo()
						+ ";");
				// TimeZone
				TimeZone timeZone = TimeZone.getDefault();
				// getRawOffset is in milliseconds and the division binds before concatenation, so
				// a +8 hour zone gives 28800000 / 1000 = 28800; " (Daylight)" is added only while
				// daylight time is in effect.
				ua_client.append(" "
						+ timeZone.getID()
						+ " ("
						+ DateUtils.getGMTOffset()
						+ ") offset "
						+ timeZone.getRawOffset()
						/ 1000
						+ (((timeZone.inDaylightTime(new Date())) ? " (Daylight)"
								: "")));
				ua_client.append(";");
				// Manufacturer
				ua_client.append(" manufacturer:"
						+ android.os.Build.MANUFACTURER
						+ "; Model:" + android.os.Build.MODEL);
				
				ua_client.append(") ");
				device_info = ua_client.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			userAgentInfo = app_info+device_info;
		}
		return userAgentInfo;
	}
	
	public static class Screen {
		
		public static int WIDTH(){
			if (SCREEN_WIDTH == 0)
				SCREEN_WIDTH = ViewUtils.getScreenWidth();
			return SCREEN_WIDTH;
		}
		
		public static int HEIGHT(){
			if (SCREEN_HEIGHT == 0)
				SCREEN_HEIGHT = ViewUtils.getScreenHeight();
			return SCREEN_HEIGHT;
		}
		
		/**
		 * E.g. 1080 wide and 1920 high gives "[1080,1920]".
		 */
		public static String getScreenSize(){
			return "["+WIDTH()+","+HEIGHT()+"]";
		}
	}
	
	public static void refreshWidget(){
		Logger.d("refresh all widgets");
		// The calendar widget gets a broadcast with no action; the four list widgets below all get
		// the same refresh action.
		mContext.sendBroadcast(new Intent(mContext, WidgetCalProvider.class));
		mContext.sendBroadcast(new Intent(mContext, Widget4x3Provider.class)
		.setAction("im.doit.pro.widget.WidgetTaskListProvider.refresh"));
		mContext.sendBroadcast(new Intent(mContext, Widget3x4Provider.class)
				.setAction("im.doit.pro.widget.WidgetTaskListProvider.refresh"));
		mContext.sendBroadcast(new Intent(mContext, Widget3x3Provider.class)
				.setAction("im.doit.pro.widget.WidgetTaskListProvider.refresh"));
		mContext.sendBroadcast(new Intent(mContext, Widget2x2Provider.class)
				.setAction("im.doit.pro.widget.WidgetTaskListProvider.refresh"));
	}
}
