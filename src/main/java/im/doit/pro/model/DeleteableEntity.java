/*
 * An entity with a deletedAt timestamp; Box treats 0 as not deleted.
 */
package im.doit.pro.model;

public abstract class DeleteableEntity extends Entity {

	private static final long serialVersionUID = -605933676275840442L;

	public long deletedAt;

}
