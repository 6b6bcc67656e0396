/*
 * Parses ACCEPT or REJECT from a string. An empty value yields null. Any other text is passed to
 * the DoitCrashException handler, with the offending value in the message, and also yields null.
 */
package im.doit.pro.model.enums;

import im.doit.pro.exception.DoitCrashException;
import im.doit.pro.ui.DoitApp;
import im.doit.util.StringUtil;

public enum NoticeResult {
	ACCEPT,
	REJECT;

	public static NoticeResult toNoticeResult(String result) {
		NoticeResult noticeResult = null;
		if(!StringUtil.isEmpty(result)){
			try {
				noticeResult = NoticeResult.valueOf(result);
			} catch (Exception e) {
				DoitCrashException.getInstance().handleException(DoitApp.mContext, e, "toNoticeResult error : " + result);
			}
		}
		return noticeResult;
	}
}
