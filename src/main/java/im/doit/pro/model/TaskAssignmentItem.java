/*
 * Links one task occurrence, given by task id and repeat number, to a contact email.
 */
package im.doit.pro.model;

import java.io.Serializable;

public class TaskAssignmentItem implements Serializable
{
	private static final long serialVersionUID = -8720738855981229188L;
	public String taskUuid;
	public String contactEmail;
	public String repeatNo;
}
