/*
 * Stores notices in the notices table and records actions on them through OpLog.notice.
 * readNotice, AgreeInvite and rejectInvite update the read and result columns of one row by uuid,
 * then log a read, pass or reject operation. The update and delete hooks log update and delete
 * operations, while the create hook is empty. cursorToObject, colunms, objectToContentValues and
 * batchSave share one sixteen-column order. Booleans are stored as integers, which
 * countNotReadNotices relies on when it matches read = 0.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.model.Notice;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.enums.NoticeResult;
import im.doit.pro.model.enums.NoticeType;
import im.doit.util.StringUtil;

import java.util.ArrayList;

public class NoticeRepository extends Repository<Notice> {

    public NoticeRepository(SQLiteDatabase db) {
        super("notices", db);
    }

    /**
     * Writes only the read column of the row matched by uuidClause, leaving updated_at untouched,
     * then logs a read operation. The update result is not checked, so a uuid with no row is still
     * logged.
     */
    public void readNotice(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("read", true);
        db.update("notices", values, uuidClause(notice.uuid), null);
        saveReadToLog(notice.uuid);
    }


    /**
     * Sets read and stores result as the string form of NoticeResult.ACCEPT, the text
     * toNoticeResult parses on load, then logs a pass operation.
     */
    public void AgreeInvite(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("read", true);
        values.put("result", NoticeResult.ACCEPT.toString());

        db.update("notices", values, uuidClause(notice.uuid), null);
        saveAgreeToLog(notice.uuid);
    }

    /**
     * Works like accepting, but stores REJECT and logs a reject operation.
     */
    public void rejectInvite(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("read", true);
        values.put("result", NoticeResult.REJECT.toString());

        db.update("notices", values, uuidClause(notice.uuid), null);
        saveRejectToLog(notice.uuid);
    }

    /**
     * All inserts run inside one transaction that commits only after the last row; if any execute
     * throws, endTransaction rolls back the whole batch.
     */
    @Override
    protected void batchSave(ArrayList<Notice> items) {
        SQLiteStatement statement = null;
        try {
            db.beginTransaction();
            statement = db.compileStatement("INSERT INTO "
                    + "notices" + "("
                    + "uuid" + ","
                    + "notice_type" + ","
                    + "result" + ","
                    + "read" + ","
                    + "force_popup" + ","
                    + "target_id" + ","
                    + "task_repeatno" + ","
                    + "title" + ","
                    + "body" + ","
                    + "recipient" + ","
                    + "sender_id" + ","
                    + "sender_mail" + ","
                    + "sender_nickname" + ","
                    + "deleted_at" + ","
                    + "updated_at" + ","
                    + "created_at"
                    + ") VALUES"
                    + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // Bind order must match the sixteen columns of the INSERT, starting at parameter 1.
            for (Notice t : items) {
                int index = 1;
                DatabaseUtils.bindObjectToProgram(statement, index++, t.uuid);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.noticeType);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.result);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.read);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.forcePopup);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.targetId);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.taskRepeatNo);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.title);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.body);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.recipient);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.senderId);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.senderEmail);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.senderNickname);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.deletedAt);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.updatedAt);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.createdAt);
                statement.execute();
                // Resets all parameters before the next notice is bound.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Reads by position in colunms() order. read and force_popup come back as integers and go
     * through intToBoolean, so a stored 1 gives true.
     */
    @Override
    public Notice cursorToObject(Cursor c) {
        Notice item = new Notice();
        int index = 0;
        item.uuid = c.getString(index++);
        item.noticeType = NoticeType.toNoticeType(c.getString(index++));
        item.result = NoticeResult.toNoticeResult(c.getString(index++));
        item.read = StringUtil.intToBoolean(c.getInt(index++));
        item.forcePopup = StringUtil.intToBoolean(c.getInt(index++));
        item.targetId = c.getString(index++);
        item.taskRepeatNo = c.getString(index++);
        item.title = c.getString(index++);
        item.body = c.getString(index++);
        item.recipient = c.getString(index++);
        item.senderId = c.getString(index++);
        item.senderEmail = c.getString(index++);
        item.senderNickname = c.getString(index++);
        item.deletedAt = c.getLong(index++);
        item.updatedAt = c.getLong(index++);
        item.createdAt = c.getLong(index++);
        return item;
    }

    /**
     * The order must match the indexes in cursorToObject; the model field senderEmail lives in the
     * sender_mail column.
     */
    @Override
    protected String[] colunms() {
        return new String[]{
                "uuid", "notice_type", "result", "read", "force_popup",
                "target_id", "task_repeatno", "title", "body", "recipient",
                "sender_id", "sender_mail", "sender_nickname", "deleted_at",
                "updated_at", "created_at"
        };
    }

    @Override
    protected String order() {
        // Newest created_at first; findAllNotices passes this as the query order.
        return desc("created_at");
    }

    @Override
    protected ContentValues objectToContentValues(Notice t) {
        ContentValues values = new ContentValues();
        values.put("uuid", t.uuid);
        values.put("notice_type", toString(t.noticeType));
        values.put("result", toString(t.result));
        // A Boolean put into ContentValues is stored by SQLite as 1 or 0, which
        // countNotReadNotices compares against.
        values.put("read", t.read);
        values.put("force_popup", t.forcePopup);
        values.put("target_id", t.targetId);
        values.put("task_repeatno", t.taskRepeatNo);
        values.put("title", t.title);
        values.put("body", t.body);
        values.put("recipient", t.recipient);
        values.put("sender_id", t.senderId);
        values.put("sender_mail", t.senderEmail);
        values.put("sender_nickname", t.senderNickname);
        values.put("deleted_at", t.deletedAt);
        values.put("updated_at", t.updatedAt);
        values.put("created_at", t.createdAt);
        return values;
    }

    @Override
    protected void saveDeleteToLog(String uuid) {
        OpLog.notice(uuid, OpLog.OpType.delete);
    }

    @Deprecated
    @Override
    protected void saveCreateToLog(String uuid) {
        // Do nothing
    }

    @Override
    protected void saveUpdateToLog(String uuid) {
        OpLog.notice(uuid, OpLog.OpType.update);
    }

    private void saveReadToLog(String uuid) {
        OpLog.notice(uuid, OpLog.OpType.read);
    }

    private void saveAgreeToLog(String uuid) {
        OpLog.notice(uuid, OpLog.OpType.pass);
    }

    private void saveRejectToLog(String uuid) {
        OpLog.notice(uuid, OpLog.OpType.reject);
    }

    /**
     * Counts by fetching every column of the matching rows and taking the cursor's row count;
     * notices stored with read = 1 are excluded.
     */
    public int countNotReadNotices() {
        StringBuilder sb = undeletedClause();
        sb.append(" AND ").append("read").append(" = 0");

        Cursor c = db.query(tableName, colunms(), sb.toString(), null, null, null, null);
        int rows = c.getCount();
        c.close();
        return rows;
    }

    /**
     * Get all undeleted notices, newest first
     *
     * @return the notices
     */
    public ArrayList<Notice> findAllNotices() {
        StringBuilder sb = undeletedClause();

        // moveToFirst is followed by a loop bounded by getCount, so an empty result skips the loop
        // and returns an empty list.
        Cursor c = db.query(tableName, colunms(), sb.toString(), null, null, null, order());
        int numRows = c.getCount();
        ArrayList<Notice> results = new ArrayList<Notice>();
        c.moveToFirst();
        for (int i = 0; i < numRows; ++i) {
            Notice t = cursorToObject(c);
            results.add(t);
            c.moveToNext();
        }
        c.close();

        return results;
    }

}
