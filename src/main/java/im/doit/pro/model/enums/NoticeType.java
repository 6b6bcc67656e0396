/*
 * Converts a stored notice type name into its constant using exact, case-sensitive valueOf
 * matching. An empty string returns null. A name that is not among the fourteen constants is sent
 * to the DoitCrashException handler and likewise returns null.
 */
package im.doit.pro.model.enums;

import im.doit.pro.exception.DoitCrashException;
import im.doit.pro.ui.DoitApp;
import im.doit.util.StringUtil;

public enum NoticeType {
	FORWARD, RECEIVER_COMPLETED, ALL_RECEIVER_COMPLETED, SENDER_DELETED, REMINDER, INVITE,
	ACCEPT, REJECT, SYSTEM, AD, ACTIVATE_BY_TASK, SENDER_COMPLETED, NEW_COMMENT, AUTO_ACTIVATE_PROJECT;
	
	public static NoticeType toNoticeType(String type) {
		NoticeType noticeType = null;
		if(!StringUtil.isEmpty(type)){
			try {
				noticeType = NoticeType.valueOf(type);
			} catch (Exception e) {
				DoitCrashException.getInstance().handleException(DoitApp.mContext, e, "toNoticeType error : " + type);
			}
		}
		return noticeType;
	}

}
