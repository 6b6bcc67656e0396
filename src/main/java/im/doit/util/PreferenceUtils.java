/*
 * Reads and writes app settings in three SharedPreferences stores. DoitApp's main preference store
 * holds most keys, the groupbys store holds the folded state of group-by sections, and the local
 * setting store holds the post-upgrade download flag. Each setter writes through a new editor and
 * commits synchronously, and each getter supplies a default for a missing key. The server methods
 * toggle or set the stored server name and then ask the located DoitApp to refresh its server.
 */
package im.doit.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;

import im.doit.pro.ui.DoitApp;

public class PreferenceUtils {
	public static final String SP_NAME = "im.doit";
	public static final String GROUPBYS = "im.doit.groupbys";
	public static final String LOCAL_SETTING="im.doit.localsetting";
	/**
	 * Opened by the first getLocalSettingPrefs call with whatever context it gets, then reused for
	 * the life of the process.
	 */
	private static SharedPreferences localSettingPrefs;
	
	/**
	 * commit writes synchronously; its boolean result is dropped here and in the other
	 * single-value setters.
	 */
	public static void saveIntToPref(String key, int value){
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		editor.putInt(key,value);
		editor.commit();
	}
	
	public static void saveLongToPref(String key, long value){
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		editor.putLong(key,value);
		editor.commit();
	}
	
	public static void saveStringToPref(String key, String value){
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void saveBoolToPref(String key, boolean value){
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static String getWeekStart(){
		return DoitApp.mPref.getString("pref_week_start", "Sunday");
	}
	public static long getLastUpdatedTime(){
		// 0 means no sync time has been saved yet.
		return DoitApp.mPref.getLong("pref_last_sync_server_time", 0);
	}
	
	public static void updateLastUpdatedTime(long time){
		saveLongToPref("pref_last_sync_server_time", time);
	}
	public static long getLastCheckVersionTime(){
		return DoitApp.mPref.getLong("pref_last_check_version_time", 0);
	}
	
	public static void updateLastCheckVersionTime(long time){
		saveLongToPref("pref_last_check_version_time", time);
	}
	/**
	 * Get the last time when the timezone was checked.
	 */
	public static long getLastCheckTimezone(){
		return DoitApp.mPref.getLong("pref_last_check_timezone_time", 0);
	}
	/**
	 * Get the last time when the purchase was queried.
	 */
	public static long getLastQueryPurchaseTime(){
		return DoitApp.mPref.getLong("pref_last_query_purchase_time", 0);
	}
	
	public static void updateLastQueryPurchaseTime(long time){
		saveLongToPref("pref_last_query_purchase_time", time);
	}
	/**
	 * Update the check timezone time as given time.
	 * 
	 * @param time
	 */
	public static void updateLastCheckTimezoneTime(long time){
		saveLongToPref("pref_last_check_timezone_time", time);
	}
	public static String getUsername(){		
		return DoitApp.mPref.getString("pref_setting_username",DEFAULT.USERNAME);		
	}
	public static boolean getVibrate(){		
		return DoitApp.mPref.getBoolean("reminder_vibrate", true);
	}
	public static String getUrlRingtone(){		
		return DoitApp.mPref.getString("reminder_ringtone_uri", DEFAULT.REMINDER_RINGTONE_URI);
	}
	public static String getLogin(){
		return DoitApp.mPref.getString("username_preference", DEFAULT.USERNAME);
	}
	public static String getPassword(){
		return DoitApp.mPref.getString("password_preference", DEFAULT.PASSWORD);
	}
	/**
	 * Passing null as the login type leaves any saved login type unchanged.
	 */
	public static boolean saveUsernameAndPassword(String username, String password){
		return saveUsernameAndPasswordAndLoginType(username, password, null);
	}
	
	public static boolean saveUsernameAndPasswordAndLoginType(String username, String password, String loginType){
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		editor.putString("username_preference", username);
		editor.putString("password_preference", password);
		if(loginType!=null)editor.putString("pref_login_type", loginType);
		// All values go through one editor, so they are committed together, and the commit result
		// is returned to the caller.
		return editor.commit();
	}
	public static void saveDefaultRingtoneUri(){		
		// When the system has no default notification sound, the saved ringtone uri is left as it
		// was.
		if(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)!=null ){
			SharedPreferences.Editor editor = DoitApp.mPref.edit();		
			editor.putString("reminder_ringtone_uri", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
			editor.commit();
		}
	}
	public static void clear(){
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		// Only the main store is cleared; group-by fold states and the local setting flag survive.
		editor.clear();
		editor.commit();
	}
	/**
	 * Returns true if the user has to log in again.
	 */
	public static boolean getLoginAgain(){
		
		return DoitApp.mPref.getBoolean("pref_login_again", false);
	}
	/**
	 * Save that the group by view with given key is unfold or not.
	 * 
	 * @param groupByKey
	 * @param isUnfold
	 */
	public static void saveGroupByStatus(String groupByKey,boolean isUnfold){
		SharedPreferences.Editor editor = getGroupbysPref().edit();
		editor.putBoolean(groupByKey, isUnfold);
		editor.commit();
	}
	/**
	 * Returns true if the group by view with given key is unfold.
	 * 
	 * @param groupByKey
	 */
	public static boolean isUnfold(String groupByKey){
		// Groups with no saved state count as unfolded.
		return getGroupbysPref().getBoolean(groupByKey, true);
	}
	private static SharedPreferences getGroupbysPref(){
		return DoitApp.mContext.getSharedPreferences(
				GROUPBYS, Context.MODE_PRIVATE);
	}
	
	public static String getGroupByKey(String statusKey, String groupBy){
		String key="";
		// For example, statusKey "done" and groupBy "project" give
		// "pref_groupby_unfold_done_project".
		key+="pref_groupby_unfold_"+statusKey+"_"+groupBy;
		return key;
	}
	
	/**
	 * The new server name is committed before refreshServer runs on the DoitApp found for the
	 * service or activity.
	 */
	public static void changeServer(Service service){
		changeServer();
		DoitApp.locate(service).refreshServer();
	}
	public static void changeServer(Activity activity){
		changeServer();
		DoitApp.locate(activity).refreshServer();
	}
	public static void saveServer(Activity activity, String server){
		saveServer(server);
		DoitApp.locate(activity).refreshServer();
	}
	public static String getServer(){
		// "japan" is used until a server has been saved.
		return DoitApp.mPref.getString("pref_server", "japan");
	}
	private static void saveServer(String server){
		SharedPreferences.Editor editor = DoitApp.mPref.edit();
		editor.putString("pref_server", server);
		editor.commit();
	}
	/**
	 * Flips between the two names: "china" becomes "japan", and any other stored value, including
	 * "japan", becomes "china".
	 */
	private static void changeServer() {
		String server = getServer();
		if("china".equals(server)){
			server = "japan";
		}else{
			server = "china";
		}
		saveServer(server);
	}
	
	private static SharedPreferences getLocalSettingPrefs(Context context){
		if(localSettingPrefs == null){
			localSettingPrefs = context.getSharedPreferences(
					LOCAL_SETTING, Context.MODE_PRIVATE);
		}
		return localSettingPrefs;
	}
	/**
	 * Save whether all data should be downloaded after the database upgrade.
	 * 
	 * @param context
	 * @param all
	 */
	public static void downloadDataAfterDBUpgrade(Context context, boolean all){
		SharedPreferences.Editor editor = getLocalSettingPrefs(context).edit();
		// This flag lives in the local setting store, so clear() on the main store does not reset
		// it.
		editor.putBoolean("pref_local_setting_download_all", all);
		editor.commit();
	}
	/**
	 * Returns true if data should be downloaded after the database upgrade.
	 * 
	 * @param context
	 */
	public static boolean isDownloadDataAfterDBUpgrade(Context context){
		return getLocalSettingPrefs(context).getBoolean("pref_local_setting_download_all", false);
	}
}
