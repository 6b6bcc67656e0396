/*
 * Account profile that save copies field by field into the app's shared preferences, and then
 * refreshes the app's account type through DoitApp.setAccountType.
 */
package im.doit.pro.model;

import android.content.SharedPreferences;

import im.doit.pro.ui.DoitApp;

public class User
{
	public String id;
	public String username;
	public String nickname;
	public String account;
	public int birthdayDay;
	public int birthdayMonth;
	public int birthdayYear;
	public String language;
	public String userTimezone;
	public String weekStart;
	public String accountType;
	public String payType;
	public String payStartAt;
	public String payEndAt;
	public String emailToTaskAddress;
	public String googleToken;
	public void save()
	{
		SharedPreferences.Editor edit = DoitApp.mPref.edit();
		edit.putString("pref_user_id", id);
		edit.putString("pref_setting_username", username);
		edit.putString("pref_setting_nickname", nickname);
		edit.putString("pref_setting_account", account);
		edit.putInt("pref_birthday_day", birthdayDay);
		edit.putInt("pref_birthday_month", birthdayMonth);
		edit.putInt("pref_birthday_year", birthdayYear);
		edit.putString("pref_language", language);
		edit.putString("pref_user_timezone", userTimezone);
		edit.putString("pref_week_start", weekStart);
		edit.putString("pref_account_type", accountType);
		edit.putString("pref_pay_type", payType);
		edit.putString("pref_pay_start_at", payStartAt);
		edit.putString("pref_pay_end_at", payEndAt);
		edit.putString("pref_email_to_task_address", emailToTaskAddress);
		edit.putString("pref_google_token", googleToken);
		// commit writes synchronously, so the new values are already stored when setAccountType
		// runs below.
		edit.commit();
		
		DoitApp.setAccountType();
	}
	/**
	 * Sets pref_account_type to standard and leaves the other stored fields alone. It then
	 * refreshes the account type in the same way that save does.
	 */
	public static void updateAccountTypeWhenExpired()
	{
		SharedPreferences.Editor edit = DoitApp.mPref.edit();
		edit.putString("pref_account_type", "standard");
		edit.commit();
		DoitApp.setAccountType();
	}
}
