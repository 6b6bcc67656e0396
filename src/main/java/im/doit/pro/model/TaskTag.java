/*
 * Links a tag name to one task occurrence, given by id and repeat number.
 */
package im.doit.pro.model;

import java.io.Serializable;

public class TaskTag implements Serializable
{

	private static final long serialVersionUID = 2545597451657427798L;
	public String taskUuid;
	public String repeatNo;
	public String name;
}
