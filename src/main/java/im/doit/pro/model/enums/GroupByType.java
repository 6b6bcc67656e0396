/*
 * Parses a group-by name into its constant. Empty input gives null. An unknown name is reported
 * through the DoitCrashException handler and also gives null, so callers must handle null.
 */
package im.doit.pro.model.enums;

import im.doit.pro.exception.DoitCrashException;
import im.doit.pro.ui.DoitApp;
import im.doit.util.StringUtil;

public enum GroupByType {
	context, project, priority, start_at, end_at, contacts, contact, created, completed_at, status, box, search;
	
	public static GroupByType toGroupByType(String groupBy) {
		GroupByType type = null;
		if(!StringUtil.isEmpty(groupBy)){
			try {
				type = GroupByType.valueOf(groupBy);
			} catch (Exception e) {
				// The failure is reported rather than rethrown, and type stays null.
				DoitCrashException.getInstance().handleException(DoitApp.mContext, e, "groupByType error : " + groupBy);
			}
		}
		return type;
	}

}
