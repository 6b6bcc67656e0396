/*
 * Adds an update time that JSON output always includes.
 */
package im.doit.pro.model;

import com.fasterxml.jackson.annotation.JsonInclude;

public class UpdateableEntity extends DeleteableEntity
{
	private static final long serialVersionUID = 1L;
	@JsonInclude public long updatedAt;
}
