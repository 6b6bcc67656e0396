/*
 * Holds a notice: its sender's id, email and nickname, its type and result, read and forced-popup
 * flags, a target id with repeat number, title, body and recipient, plus created, updated and
 * deleted timestamps. formatTime renders createdAt through ViewUtils. toString lists every field
 * except uuid.
 */
package im.doit.pro.model;

import im.doit.pro.model.enums.NoticeResult;
import im.doit.pro.model.enums.NoticeType;
import im.doit.util.ViewUtils;

public class Notice extends Entity {

	private static final long serialVersionUID = -4695981305557772550L;

	public String           senderId;
	public String           senderEmail;
	public String           senderNickname;
	public NoticeType       noticeType;
	public NoticeResult     result;
	public boolean          read;
	public boolean          forcePopup;
	public long             updatedAt;
	public long             deletedAt;
	public long             createdAt;
	public String           targetId;
	public String           taskRepeatNo;
	public String           title;
	public String           body;
	public String           recipient;

	public String formatTime() {
		return ViewUtils.formatTime(createdAt);
	}

	@Override
	public String toString() {
		return "Notice [updatedAt=" + updatedAt + ", deletedAt=" + deletedAt
				+ ", noticeType=" + noticeType + ", result=" + result
				+ ", read=" + read + ", forcePopup=" + forcePopup
				+ ", targetId=" + targetId + ", taskRepeatNo=" + taskRepeatNo
				+ ", title=" + title + ", body=" + body + ", recipient="
				+ recipient + ", senderId=" + senderId + ", senderEmail="
				+ senderEmail + ", senderNickname=" + senderNickname
				+ ", createdAt=" + createdAt + "]";
	}
}
