/*
 * Provides null-tolerant string helpers for blank checks, equality, splitting into lists, joining
 * and a digit-pattern test. Throughout, blank means null or whitespace only.
 */
package im.doit.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return (str == null || "".equals(str.trim()));
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Two blank values are equal, so null matches "  ". Otherwise a non-null first string is
	 * compared exactly, and a null first string equals only a null or blank second one.
	 */
	public static Boolean isEqual(String str1, String str2) {
		if (isEmpty(str1) && isEmpty(str2)) {
			return true;
		}
		if (str1 != null) {
			return str1.equals(str2);
		}
		if (str2 != null && !str2.equals(str1)) {
			return false;
		}
		return true;
	}

	/**
	 * split takes a regular expression, so separators such as "|" or "." must be escaped; trailing
	 * empty pieces are dropped.
	 */
	public static List<String> toList(String str, String split) {
		if (isEmpty(str))
			return new ArrayList<String>();
		return new ArrayList<String>(Arrays.asList(str.split(split)));
	}

	public static List<Integer> toIntList(String string, String split) {
		List<Integer> result = new ArrayList<Integer>();
		if (isEmpty(string)) {
			return result;
		}
		String[] parts = string.split(split);
		for (String item : parts) {
			result.add(NumberUtils.parse(item));
		}
		return result;
	}

	/**
	 * True only for 1 to 10 characters that are each a digit from 1 to 9: "123" matches, while
	 * "10" does not because of the zero.
	 */
	public static boolean isCycle(String repeater) {
		if (isEmpty(repeater)) {
			return false;
		}
		Pattern pattern = Pattern.compile("^[1-9]{1,10}$");
		Matcher matcher = pattern.matcher(repeater);
		return matcher.matches();
	}

	/**
	 * Returns null, not "", for a null or empty array, and returns the element itself when there
	 * is exactly one.
	 */
	public static String join(String[] strs, String split) {
		if (strs == null || strs.length == 0) {
			return null;
		}
		if (strs.length == 1) {
			return strs[0];
		}
		StringBuffer buf = new StringBuffer(256);
		buf.append(strs[0]);
		for (int i = 1; i < strs.length; i++) {
			buf.append(split);
			buf.append(strs[i]);
		}
		return buf.toString();
	}
	
	public static String join(List<String> strs, String split) {
		if (strs == null || strs.size() == 0) {
			return null;
		}
		if (strs.size() == 1) {
			return strs.get(0);
		}
		StringBuffer buf = new StringBuffer(256);
		buf.append(strs.get(0));
		for (int i = 1; i < strs.size(); i++) {
			buf.append(split);
			buf.append(strs.get(i));
		}
		return buf.toString();
	}
	
	/**
	 * Only positive values map to true; zero and negatives give false.
	 */
	public static boolean intToBoolean(int a) {
		return a > 0 ? true : false;
	}
}
