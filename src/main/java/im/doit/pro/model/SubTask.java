/*
 * Data holder for a sub-item of one task occurrence, keyed by task id and repeat number, which
 * JSON names task_id and repeat_no.
 */
package im.doit.pro.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubTask extends Entity
{
	private static final long serialVersionUID = -328928572434485275L;
	@JsonProperty("task_id") public String taskUuid;
	public String title;
	@JsonProperty("repeat_no") public String repeatNo;
	public long completed;
	public long trashed;
	public long archived;
	public long deleted;
	public long updated;
	public long created;

	public SubTask()
	{

	}
	public SubTask (String taskUUID, String repeatNo)
	{
		this.taskUuid = taskUUID;
		this.repeatNo = repeatNo;
	}
	/**
	 * Counts as completed only when it has a completion time and is not deleted, archived or
	 * trashed; for example, completed=5 with trashed=3 gives false.
	 */
	public Boolean isCompleted()
	{
		if (deleted == 0 && archived == 0 && trashed == 0 && completed > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	@Override
	public String toString()
	{
		return "SubTask [updated=" + updated + ", created=" + created + ", taskUuid=" + taskUuid
				+ ", repeatNo=" + repeatNo + ", title=" + title + ", completed=" + completed
				+ ", trashed=" + trashed + ", archived=" + archived + ", deleted=" + deleted + "]";
	}

}
