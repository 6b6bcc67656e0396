package im.doit.util;

import java.util.Locale;

/**
 * Local settings, such as language and date format.
 */
public class LocalSettings {	
	/**
	 * Get preferred hour and minute format.
	 * 
	 */
	public static String getFormatHourMinute(){
		return (UserUtil.is12Hour()?"hh":"HH") + ":mm" + (UserUtil.is12Hour()?" a":"");
	}
	/**
	 * Get preferred date , hour and minute format.
	 */
	public static String getFormatDateHourMinute() {
		return UserUtil.getDateFormat() + " " + getFormatHourMinute() ;
	}
	/**
	 * Get preferred date and time format.
	 */
	public static String getFormatDateTime() {
		return UserUtil.getDateFormat() + " "+ (UserUtil.is12Hour()?"hh":"HH") +":mm" + ":ss"+ ( UserUtil.is12Hour() ? " a" : "");
	}
	
	public static String getLocalLang(){
		return Locale.getDefault().getLanguage();
	}
	public static String getLocaleInfo(){
		return Locale.getDefault().toString();
	}
	public static boolean isCn(){
		String lang = getLocalLang();
		return isCn(lang);
	}
	public static boolean isCn(String lang){
		return Locale.CHINA.toString().equals(lang)||Locale.CHINESE.toString().equals(lang);
	}
	/**
	 * Returns true if the given lang is Taiwanese locale.
	 * 
	 */
	public static boolean isTw(String lang){
		return Locale.TAIWAN.toString().equals(lang);
	}
	public static boolean isEn(){
		String lang = getLocalLang();
		return isEn(lang);
	}/**
	 * Returns true if the given lang is English locale.
	 * 
	 */
	public static boolean isEn(String lang){
		return Locale.ENGLISH.toString().equals(lang) || Locale.US.toString().equals(lang) || Locale.UK.toString().equals(lang);
	}
	public static boolean isJa(){
		String lang = getLocalLang();
		return isJa(lang);
	}/**
	 * Returns true if the given lang is Japanese locale.
	 * 
	 */
	public static boolean isJa(String lang){
		return Locale.JAPAN.toString().equals(lang) || Locale.JAPANESE.toString().equals(lang);
	}
}
