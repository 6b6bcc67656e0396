/*
 * Records changes to items as a list of operation entries and reads them back by item kind. Each
 * static writer builds one entry holding the item kind, the operation and the item's id, then
 * passes it to Persist.logRespository to be saved. The finder methods ask the same repository for
 * every entry of one kind, and delete removes a single entry. The updateConflict methods ask the
 * repository to replace a local id with a server id in the entries of one kind, so entries written
 * under the old id still point at the same item.
 */
package im.doit.pro.model;

import im.doit.pro.db.Persist;

import java.io.Serializable;
import java.util.ArrayList;

public class OpLog implements Serializable
{

	private static final long serialVersionUID = 8212585685523040459L;
	/**
	 * None of the writers in this class set this field, so it keeps its default unless something
	 * else fills it.
	 */
	public int id;
	public OpType opType;
	public ItemType itemType;
	public String itemId;
	/**
	 * Only the task writer fills this, with the repeat number; every other writer leaves it null.
	 */
	public String extraId;
	
	/**
	 * Takes no operation argument, so a tag entry is always logged as create.
	 */
	public static void tag(String uuid)
	{
		saveLog(uuid, ItemType.tag, OpType.create);
	}
	public static void context(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.context, optype);
	}
	public static void box(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.box, optype);
	}
	/**
	 * Logs the given id under the agenterror kind, always as create.
	 */
	public static void error(String uuid)
	{
		saveLog(uuid, ItemType.agenterror, OpType.create);
	}
	/**
	 * Builds the entry itself instead of calling saveLog, because a task occurrence needs both its
	 * id and its repeat number, and the repeat number goes into extraId.
	 */
	public static void task(String uuid, String repeatNo,  OpType optype)
	{
		OpLog log = new OpLog();
		log.opType = optype;
		log.itemType = ItemType.task;
		log.itemId = uuid;
		log.extraId = repeatNo;
		Persist.logRespository.save(log);
	}
	public static void project(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.project, optype);
	}
	public static void goal(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.goal, optype);
	}
	public static void comment(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.comment, optype);
	}
	public static void subTask(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.subtask, optype);
	}
	public static void user(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.user, optype);
	}
	public static void notice(String uuid, OpType optype)
	{
		saveLog(uuid, ItemType.notice, optype);
	}
	public void delete()
	{
		Persist.logRespository.delete(this);
	}
	public static ArrayList<OpLog> findTagLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.tag);
	}
	public static ArrayList<OpLog> findContextLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.context);
	}
	public static ArrayList<OpLog> findBoxLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.box);
	}
	public static ArrayList<OpLog> findAgentErrorLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.agenterror);
	}
	public static ArrayList<OpLog> findUserLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.user);
	}
	public static ArrayList<OpLog> findTaskLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.task);
	}
	/**
	 * Comment entries are stored under the comment kind, not under task.
	 */
	public static ArrayList<OpLog> findTaskCommentLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.comment);
	}
	public static ArrayList<OpLog> findSubTaskLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.subtask);
	}
	public static ArrayList<OpLog> findGoalLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.goal);
	}
	public static ArrayList<OpLog> findProjectLogs()
	{
		return Persist.logRespository.findLogByItemType(ItemType.project);
	}
	public static ArrayList<OpLog> findNotices()
	{
		return Persist.logRespository.findLogByItemType(ItemType.notice);
	}

	/**
	 * Passes the goal kind so the repository can limit the replacement of localUUID by serverUUID
	 * to goal entries; the three methods below do the same for project, context and tag.
	 */
	public static void updateConflictGoalUUID(String localUUID, String serverUUID)
	{
		Persist.logRespository.updateConflictUUID(ItemType.goal, localUUID, serverUUID);
	}
	public static void updateConflictProjectUUID(String localUUID, String serverUUID)
	{
		Persist.logRespository.updateConflictUUID(ItemType.project, localUUID, serverUUID);
	}
	public static void updateConflictContextUUID(String localUUID, String serverUUID)
	{
		Persist.logRespository.updateConflictUUID(ItemType.context, localUUID, serverUUID);
	}
	public static void updateConflictTagUUID(String localUUID, String serverUUID)
	{
		Persist.logRespository.updateConflictUUID(ItemType.tag, localUUID, serverUUID);
	}

	/**
	 * Shared by every writer except task; extraId stays null and id keeps its default.
	 */
	private static final void saveLog(String uuid, ItemType itemType, OpType opType)
	{
		OpLog log = new OpLog();
		log.opType = opType;
		log.itemType = itemType;
		log.itemId = uuid;
		Persist.logRespository.save(log);
	}
	/**
	 * Item kinds an entry can refer to; each writer and finder above is tied to one of these
	 * values.
	 */
	public static enum ItemType
	{
		task,
		project,
		context,
		tag,
		box,
		agenterror,
		contact,
		contactgroup,
		comment,
		user,
		notice,
		goal, 
		subtask
	};

	/**
	 * Operations the writers pass through unchanged; tag and error entries always use create.
	 */
	public static enum OpType
	{
		create, update, complete, trash, delete, archive, uncomplete, untrash, read, pass, reject
	};
	@Override
	public String toString()
	{
		return "OpLog [id=" + id + ", opType=" + opType + ", itemType=" + itemType + ", itemId="
				+ itemId + ", extraId=" + extraId + "]";
	}
	
}
