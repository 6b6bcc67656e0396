/*
 * Maps ContactGroup objects to the contact_groups table through the Repository base. The five
 * columns uuid, name, pos, updated_at and deleted_at keep one order across colunms(),
 * cursorToObject, objectToContentValues and the batchSave SQL, so a column change must touch all
 * four. Lists sort by pos from highest to lowest. All three log hooks have empty bodies, so
 * nothing goes to OpLog from this class.
 */
package im.doit.pro.persist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import im.doit.pro.model.ContactGroup;

import java.util.ArrayList;

public class ContactGroupRepository extends Repository<ContactGroup> {

	public ContactGroupRepository(SQLiteDatabase db) {
        super("contact_groups", db);
    }
    
    @Override
	protected void batchSave(ArrayList<ContactGroup> datas){
		SQLiteStatement statement = null;
		// All groups are inserted in one transaction. An exception skips setTransactionSuccessful,
		// so endTransaction discards the whole batch.
		try {
			db.beginTransaction();
			statement = db.compileStatement("INSERT INTO CONTACT_GROUPS"
					+ " (uuid,name,pos,updated_at,deleted_at) VALUES (?,?,?,?,?)");
			for(ContactGroup t : datas){
				DatabaseUtils.bindObjectToProgram(statement, 1, t.uuid);
				DatabaseUtils.bindObjectToProgram(statement, 2, t.name);
				DatabaseUtils.bindObjectToProgram(statement, 3, t.pos);
				DatabaseUtils.bindObjectToProgram(statement, 4, t.updatedAt);
				DatabaseUtils.bindObjectToProgram(statement, 5, t.deletedAt);
				
				statement.execute();
				// Resets the parameters before the next group reuses the statement.
				statement.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			// statement stays null if compileStatement threw, and the transaction must still be
			// closed.
			if(statement != null){
				statement.close();
			}
			db.endTransaction();
		}
		
	}

    @Override
    public ContactGroup cursorToObject(Cursor c) {
        // Values are read by position and must follow the order of colunms().
        final ContactGroup item = new ContactGroup();
        item.uuid = c.getString(0);
        item.name = c.getString(1);
        item.pos = c.getInt(2);
        item.updatedAt = c.getLong(3);
        item.deletedAt = c.getLong(4);
        return item;
    }

	@Override
	protected String[] colunms() {
		return new String[]{ "uuid", "name", "pos", "updated_at", "deleted_at"};
	}

	@Override
	protected String order() {
		// Groups with the highest pos come first.
		return desc("pos");
	}

	@Override
	protected ContentValues objectToContentValues(ContactGroup t) {
		ContentValues values = new ContentValues();
        values.put("uuid", t.uuid);
        values.put("name", t.name);
    	values.put("pos", t.pos);
    	values.put("updated_at", t.updatedAt);
    	values.put("deleted_at", t.deletedAt);
    	return values;
	}
	
	@Override
	protected void saveDeleteToLog(String uuid) {
	}

	@Override
	protected void saveCreateToLog(String uuid) {
	}

	@Override
	protected void saveUpdateToLog(String uuid) {
	}
}
