/*
 * Scans once for numeric references and six named entities, replacing each match in place and
 * copying other text unchanged.
 */
package im.doit.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns HTML character references back into the characters they stand for.
 */
public class EscapeUnescape {

	/**
	 * Names not listed, such as &copy;, do not match and stay as written.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos|nbsp);");

	public static String unescape(String str) {
		if (str == null) {
			return null;
		}
		Matcher m = ENTITY.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String c;
			if (name.startsWith("#x") || name.startsWith("#X")) {
				// &#x41; parses base 16 to 65, giving "A".
				c = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			} else if (name.startsWith("#")) {
				c = new String(Character.toChars(Integer.parseInt(name.substring(1))));
			} else if ("amp".equals(name)) {
				c = "&";
			} else if ("lt".equals(name)) {
				c = "<";
			} else if ("gt".equals(name)) {
				c = ">";
			} else if ("quot".equals(name)) {
				c = "\"";
			} else if ("apos".equals(name)) {
				c = "'";
			} else {
				c = " ";
			}
			// Needed because &#36; yields "$", which appendReplacement would otherwise read as a
			// group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(c));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
