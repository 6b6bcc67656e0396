/*
 * Holds a contact: name, email, phone, birthday, note and status, with list position, grouping,
 * and update and deletion timestamps.
 */
package im.doit.pro.model;

import im.doit.pro.model.enums.GroupByType;

public class Contact extends Entity {

	private static final long serialVersionUID = 3135464980794762245L;

	public String userId;

	public String birthday;

	public String name;

	public String note;

	public String email;

	public String phone;

	public String status;

	public int pos;

	public GroupByType groupBy;

	public long updatedAt;
	public long deletedAt;

}
