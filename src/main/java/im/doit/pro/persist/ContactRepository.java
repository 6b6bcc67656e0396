/*
 * Maps Contact objects to rows of the contacts table and back for the Repository base class.
 * cursorToObject, colunms, objectToContentValues and batchSave must all use the same twelve
 * columns in the same order, because rows are read by position. batchSave inserts many contacts in
 * one transaction with a single prepared statement. The finders build WHERE text on top of
 * undeletedClause() and pass it to findOne or findList.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.model.Contact;
import im.doit.pro.model.enums.GroupByType;

import java.util.ArrayList;

public class ContactRepository extends Repository<Contact> {

    public ContactRepository(SQLiteDatabase db) {
        super("contacts", db);
    }

    /**
     * Reads columns by position, so the query must use colunms() in its listed order; for example,
     * index 8 is pos, read as an int, and index 9 is group_by, turned into a GroupByType.
     */
    @Override
    public Contact cursorToObject(Cursor c) {
        Contact item = new Contact();
        int index = 0;
        item.uuid = c.getString(index++);
        item.name = c.getString(index++);
        item.email = c.getString(index++);
        item.note = c.getString(index++);
        item.phone = c.getString(index++);
        item.status = c.getString(index++);
        item.birthday = c.getString(index++);
        item.userId = c.getString(index++);
        item.pos = c.getInt(index++);
        item.groupBy = GroupByType.toGroupByType(c.getString(index++));
        item.deletedAt = c.getLong(index++);
        item.updatedAt = c.getLong(index++);
        return item;
    }

    /**
     * Compiles the INSERT once and reuses it for every contact. The transaction is marked
     * successful only after the last row, so a failure partway lets endTransaction roll back every
     * row inserted so far.
     */
    @Override
    protected void batchSave(ArrayList<Contact> items) {
        SQLiteStatement statement = null;
        try {
            db.beginTransaction();
            statement = db.compileStatement("INSERT INTO "
                    + "CONTACTS" + "("
                    + "uuid" + ","
                    + "name" + ","
                    + "email" + ","
                    + "note" + ","
                    + "phone" + ","
                    + "status" + ","
                    + "birthday" + ","
                    + "user_id" + ","
                    + "pos" + ","
                    + "group_by" + ","
                    + "deleted_at" + ","
                    + "updated_at"
                    + ") VALUES"
                    + "(?,?,?,?,?,?,?,?,?,?,?,?)");

            // The twelve bind calls must follow the INSERT column list, starting at parameter 1.
            for (Contact t : items) {
                int index = 1;
                DatabaseUtils.bindObjectToProgram(statement, index++, t.uuid);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.name);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.email);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.note);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.phone);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.status);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.birthday);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.userId);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.pos);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.groupBy);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.deletedAt);
                DatabaseUtils.bindObjectToProgram(statement, index++, t.updatedAt);
                statement.execute();
                // Resets all parameters before the next contact is bound.
                statement.clearBindings();
            }

            db.setTransactionSuccessful();
        } finally {
            // statement stays null if compileStatement throws, so the close is guarded while
            // endTransaction still runs.
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    /**
     * cursorToObject reads columns by index in this order, so a new column must go at the matching
     * position in both.
     */
    @Override
    protected String[] colunms() {
        return new String[]{
                "uuid", "name", "email",
                "note", "phone", "status",
                "birthday", "user_id",
                "pos", "group_by",
                "deleted_at", "updated_at"
        };
    }

    @Override
    protected String order() {
        return asc("pos");
    }

    @Override
    protected ContentValues objectToContentValues(Contact t) {
        ContentValues values = new ContentValues();
        values.put("uuid", t.uuid);
        values.put("name", t.name);
        values.put("email", t.email);
        values.put("note", t.note);
        values.put("phone", t.phone);
        values.put("status", t.status);
        values.put("birthday", t.birthday);
        values.put("user_id", t.userId);
        values.put("pos", t.pos);
        // groupBy goes through the base toString helper so it is stored as text, which
        // cursorToObject parses back with GroupByType.toGroupByType.
        values.put("group_by", toString(t.groupBy));
        values.put("deleted_at", t.deletedAt);
        values.put("updated_at", t.updatedAt);
        return values;
    }

    /**
     * The body is empty, so a call to this hook records nothing for a deleted contact.
     */
    @Deprecated
    @Override
    protected void saveDeleteToLog(String uuid) {
    }

    public Contact findByEmail(String email) {
        // sqlEscapeString quotes the value, so O'Hara becomes 'O''Hara'; a null email becomes the
        // text 'null' through String.valueOf.
        String clause = undeletedClause().append(" AND ").append("email").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(email))).toString();
        return findOne(clause);
    }

    public Contact findByUserId(String userId) {
        String clause = undeletedClause().append(" AND ").append("user_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(userId))).toString();
        return findOne(clause);
    }

    public ArrayList<Contact> findPassedList() {
        // Matches only rows whose status is exactly the literal passed.
        String clause = undeletedClause().append(" AND ").append("status").append("='").append("passed").append("'").toString();
        return findList(clause);
    }

    @Deprecated
    @Override
    protected void saveCreateToLog(String uuid) {
        // Do nothing
    }

    @Deprecated
    @Override
    protected void saveUpdateToLog(String uuid) {// Do nothing
    }
}
