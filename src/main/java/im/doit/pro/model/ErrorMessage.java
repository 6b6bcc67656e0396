/*
 * Holds an error record with a code, a message and raw JSON data. getSyncTime converts createdAt
 * to a Calendar on its first call and caches it, so later changes to createdAt are not reflected.
 */
package im.doit.pro.model;

import com.fasterxml.jackson.databind.JsonNode;

import im.doit.util.DateUtils;

import java.util.Calendar;

public class ErrorMessage {

	public int      id;
	public String   code;
	public JsonNode data;
	public String   msg;
	public long     createdAt;
	public long     updatedAt;
	public long     deletedAt;
	private Calendar createdAtTime;

	public Calendar getSyncTime() {
		if (createdAtTime == null) {
			this.createdAtTime = DateUtils.convertToDate(createdAt);
		}
		return createdAtTime;
	}
}
