/*
 * A plain enumeration of the task, project, groupby and goal kinds.
 */
package im.doit.pro.model.enums;

public enum DataType {
	task, project, groupby, goal
}
