/*
 * Named tag with a position; pos, deletedAt and updatedAt are left out of JSON.
 */
package im.doit.pro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"pos", "deletedAt", "updatedAt"})
public class Tag extends UpdateableEntity
{
	private static final long serialVersionUID = -8312656569419819322L;
	public String name;
	public int pos;
	
}
