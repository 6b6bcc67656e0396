/*
 * Persists Box rows in the boxes table through the generic Repository base. cursorToObject and
 * objectToContentValues convert between rows and Box objects, and batchSave inserts many boxes in
 * one transaction. The finder methods build SQL WHERE text by chaining small clause builders. Of
 * the three log hooks, only update writes an OpLog entry, and it also refreshes the widget; the
 * create and delete hooks have empty bodies.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.model.Box;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.enums.BoxType;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.ui.DoitApp;
import im.doit.util.StringUtil;

import java.util.ArrayList;

public class BoxRepository extends Repository<Box> {

    public BoxRepository(SQLiteDatabase db) {
        super("boxes", db);
    }

    @Override
    public Box cursorToObject(Cursor c) {
        final Box item = new Box();
        item.uuid = c.getString(0);
        item.name = c.getString(1);
        item.type = BoxType.valueOf(c.getString(2));
        item.groupBy = GroupByType.toGroupByType(c.getString(3));
        item.status = Box.StatusType.toStatusType(c.getString(4));
        // hidden and asc are stored as integers and turned back into booleans with
        // StringUtil.intToBoolean.
        item.hidden = StringUtil.intToBoolean(c.getInt(5));
        item.pos = c.getInt(6);
        item.orderBy = Box.OrderByType.toOrderByType(c.getString(7));
        item.asc = StringUtil.intToBoolean(c.getInt(8));
        item.start = c.getString(9);
        item.end = c.getString(10);
        item.priorities = c.getString(11);
        item.contexts = c.getString(12);
        item.projects = c.getString(13);
        item.tags = c.getString(14);
        item.forwordedByAction = Box.ActionType.toActionType(c.getString(15));
        item.forwordedByEmails = c.getString(16);
        item.assignToAction = Box.ActionType.toActionType(c.getString(17));
        item.assignToEmails = c.getString(18);
        item.nowIndex = c.getString(19);
        return item;
    }

    /**
     * deleted_at is written by objectToContentValues and batchSave but is not part of this list,
     * so it is never read into a Box.
     */
    protected String[] colunms() {
        return new String[] { "uuid", "name", "type", "group_by", "status", "hidden", "pos",
                "order_by", "asc", "start", "end", "priorities",
                "contexts", "projects", "tags", "forworded_by_action", "forworded_by_emails",
                "assign_to_action", "assign_to_emails", "now_index" };
    }

    /**
     * Joins the base class's undeleted and uuid conditions with " AND ", giving a single WHERE
     * string for findOne.
     */
    public String undeletedAndUUIDBoxClause(String uuid) {
        return undeletedClause().append(" AND ").append(uuidClause(uuid)).toString();
    }

	@Override
	protected String order() {
		// Boxes are listed by pos in ascending order.
		return asc("pos");
	}

    @Override
    protected ContentValues objectToContentValues(Box t) {
    	ContentValues values = new ContentValues();
        values.put("uuid", t.uuid);
        values.put("name", t.name);
        // type is converted directly, so a Box without a type throws here. The other enum fields
        // go through the null-tolerant toString helper.
        values.put("type", t.type.toString());
        values.put("group_by", toString(t.groupBy));
        values.put("pos", t.pos);
        values.put("hidden", t.hidden);
        values.put("status", toString(t.status));
        values.put("deleted_at", t.deletedAt);
        values.put("order_by", toString(t.orderBy));
        values.put("asc", t.asc);
        values.put("start", toString(t.start));
        values.put("end", toString(t.end));
        values.put("priorities", t.priorities);
        values.put("contexts", t.contexts);
        values.put("projects", t.projects);
        values.put("tags", t.tags);
        values.put("forworded_by_action", toString(t.forwordedByAction));
        values.put("forworded_by_emails", t.forwordedByEmails);
        values.put("assign_to_action", toString(t.assignToAction));
        values.put("assign_to_emails", t.assignToEmails);
        values.put("now_index", t.nowIndex);
        return values;
    }
    
    @Override
	protected void batchSave(ArrayList<Box> datas){
		SQLiteStatement statement = null;
		// All rows are inserted in one transaction. If any execute throws, the finally block ends
		// the transaction without setTransactionSuccessful, so none of the batch is kept.
		try {
			db.beginTransaction();
			// There are 21 placeholders, and the bind indexes 1 to 21 below must follow this
			// column order exactly.
			statement = db.compileStatement("INSERT INTO BOXES" +
					" (uuid,name,type,group_by,pos,hidden,status,deleted_at,order_by,asc," +
					"start,end,priorities,contexts,projects,tags,forworded_by_action,forworded_by_emails," +
					"assign_to_action,assign_to_emails,now_index) " +
					"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			for(Box t : datas){
				DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
				DatabaseUtils.bindObjectToProgram(statement, 2, t.name);
				// bindObjectToProgram binds an object that is not a number, boolean or byte array
				// as its toString(), so enum values are stored by name. The same applies at 17 and
				// 19.
				DatabaseUtils.bindObjectToProgram(statement, 3, t.type);
				DatabaseUtils.bindObjectToProgram(statement, 4, Repository.toString(t.groupBy));
				DatabaseUtils.bindObjectToProgram(statement, 5, t.pos);
				// A Boolean is bound as 1 or 0, which matches the intToBoolean read in
				// cursorToObject.
				DatabaseUtils.bindObjectToProgram(statement, 6, t.hidden);
				DatabaseUtils.bindObjectToProgram(statement, 7, Repository.toString(t.status));
				DatabaseUtils.bindObjectToProgram(statement, 8, t.deletedAt);
				DatabaseUtils.bindObjectToProgram(statement, 9, Repository.toString(t.orderBy));
				DatabaseUtils.bindObjectToProgram(statement, 10, t.asc);
				DatabaseUtils.bindObjectToProgram(statement, 11, t.start);
				DatabaseUtils.bindObjectToProgram(statement, 12, t.end);
				DatabaseUtils.bindObjectToProgram(statement, 13, t.priorities);
				DatabaseUtils.bindObjectToProgram(statement, 14, t.contexts);
				DatabaseUtils.bindObjectToProgram(statement, 15, t.projects);
				DatabaseUtils.bindObjectToProgram(statement, 16, t.tags);
				DatabaseUtils.bindObjectToProgram(statement, 17, t.forwordedByAction);
				DatabaseUtils.bindObjectToProgram(statement, 18, t.forwordedByEmails);
				DatabaseUtils.bindObjectToProgram(statement, 19, t.assignToAction);
				DatabaseUtils.bindObjectToProgram(statement, 20, t.assignToEmails);
				DatabaseUtils.bindObjectToProgram(statement, 21, t.nowIndex);
				
				statement.execute();
				// Clears all parameters before the next box so the reused statement starts empty.
				statement.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			// statement is still null if compileStatement failed, and the transaction must still
			// be ended.
			if(statement != null){
				statement.close();
			}
			db.endTransaction();
		}
	}
    
    private static String notHiddenClause() {
        return "hidden = 0";
    }

    public ArrayList<Box> findAllNotDeletedAndNotHiddenAndSystemBoxes() {
        // systemClause selects rows that are not deleted, not hidden and whose type is not user.
        return findList(systemClause().toString());
    }
    
    public Box findBoxByUUID(String uuid) {
    	return findOne(undeletedAndUUIDBoxClause(uuid));
    }

    public Box findTomorrow() {
        return findByType(BoxType.tomorrow);
    }

    public Box findDoitnow() {
        return findByType(BoxType.doitnow);
    }

    public Box findToday() {
        return findByType(BoxType.today);
    }

    public Box findInbox() {
        return findByType(BoxType.inbox);
    }

    public Box findProjects() {
        return findByType(BoxType.projects);
    }

    private Box findByType(final BoxType type) {
        // Returns the first box of that type, with no deleted or hidden filter.
        return findOne("type = ? ", new String[] { type.toString() });
    }
    
    public ArrayList<Box> findAllFilterBoxes() {
        return findList(filterClause().toString());
    }
  
    private StringBuilder systemClause() {
        // Yields the undeleted clause followed by " AND hidden = 0 AND type<>'user'".
        return notDeadClause().append(" AND ").append("type").append("<>'").append(BoxType.user).append("'");
    }

    private StringBuilder filterClause() {
        // The same as systemClause but keeps only boxes of type user, meaning the filter boxes.
        return notDeadClause().append(" AND ").append("type").append(" = '").append(BoxType.user).append("'");
    }

    private StringBuilder notDeadClause() {
        return undeletedClause().append(" AND ").append(notHiddenClause());
    }

    @Override
	@Deprecated
	protected void saveDeleteToLog(String uuid) {
    	//boxes 表的删除不写 oplog，所以方法体为空
	}

	@Override
	@Deprecated
	protected void saveCreateToLog(String uuid) {
    	//boxes 表的创建不写 oplog，所以方法体为空
	}

	@Override
	protected void saveUpdateToLog(String uuid) {
		// Logs the update for this box uuid, then refreshes the widget so it shows the changed
		// box.
		OpLog.box(uuid, OpLog.OpType.update);
		DoitApp.refreshWidget();
	}
}
