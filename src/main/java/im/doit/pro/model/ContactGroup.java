/*
 * A named, ordered contact group with timestamps; its own uuid field hides the inherited
 * Entity.uuid.
 */
package im.doit.pro.model;

public class ContactGroup extends Entity {

	private static final long serialVersionUID = -935223561032946426L;

	public String uuid;

	public String name;

	public int pos;

	public long updatedAt;

	public long deletedAt;

}
