/*
 * Turns a stored string into an attribute type. Empty input yields null, and an unrecognized name
 * falls back to inbox instead of failing.
 */
package im.doit.pro.model.enums;

import im.doit.util.StringUtil;

public enum AttributeType {
	inbox, plan, next, noplan, waiting;

	public static AttributeType toAttributeType(String actionType) {
		AttributeType type = null;
		if(StringUtil.isEmpty(actionType)){
			return type;
		}
		try {
			type = AttributeType.valueOf(actionType);
		} catch (Exception e) {
			type = inbox;
		}
		return type;
	}
}
