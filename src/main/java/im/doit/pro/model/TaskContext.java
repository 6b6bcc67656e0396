/*
 * Context entity whose name and group-by setters mark it as changed; callers read the flag with
 * isChange and reset it with setChange.
 */
package im.doit.pro.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import im.doit.pro.model.enums.GroupByType;

@SuppressWarnings("unused")
public class TaskContext extends UpdateableEntity
{

	private static final long serialVersionUID = 9174020758268892463L;

	private String name;

	@JsonProperty("group_by") private GroupByType groupBy;

	private int pos;

	/**
	 * Not serialized; only the name and groupBy setters set it, and setPos does not.
	 */
	@JsonIgnore private boolean isChange = false;


	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
		isChange = true;
	}

	public GroupByType getGroupBy()
	{
		return groupBy;
	}

	public void setGroupBy(GroupByType groupBy)
	{
		this.groupBy = groupBy;
		isChange = true;
	}

	public int getPos()
	{
		return pos;
	}

	public void setPos(int pos)
	{
		this.pos = pos;
	}
	
	public boolean isDeleted()
	{
		// Counts as deleted when deletedAt holds a positive time.
		return deletedAt > 0;
	}

	public boolean isChange()
	{
		return isChange;
	}

	public void setChange(boolean isChange)
	{
		this.isChange = isChange;
	}

}
