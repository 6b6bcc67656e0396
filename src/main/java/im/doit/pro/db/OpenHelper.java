/*
 * Creates and upgrades the app's SQLite database through Android's SQLiteOpenHelper. A fresh
 * install runs onCreate, which builds every table at the current schema. An existing database runs
 * onUpgrade, which calls each upgrade step in turn. Each step acts only when the old version is at
 * or below its own threshold, so a database several versions behind gets every change it lacks.
 * Some steps also call downloadDataAfterDBUpgrade or rewrite saved formatting preferences.
 */
package im.doit.pro.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import im.doit.pro.db.metadata.AgentErrorTable;
import im.doit.pro.db.metadata.BoxTable;
import im.doit.pro.db.metadata.ContactGroupTable;
import im.doit.pro.db.metadata.ContactTable;
import im.doit.pro.db.metadata.NoticeTable;
import im.doit.pro.db.metadata.OpLogTable;
import im.doit.pro.db.metadata.PurchaseTable;
import im.doit.pro.db.metadata.SubTaskTable;
import im.doit.pro.db.metadata.TagTable;
import im.doit.pro.db.metadata.TaskAssignmentItemTable;
import im.doit.pro.db.metadata.TaskCommentTable;
import im.doit.pro.db.metadata.TaskContextTable;
import im.doit.pro.db.metadata.TaskReminderTable;
import im.doit.pro.db.metadata.TaskTable;
import im.doit.pro.db.metadata.TaskTagTable;
import im.doit.util.Logger;
import im.doit.util.PreferenceUtils;
import im.doit.util.StringUtil;

import java.util.Locale;

public class OpenHelper extends SQLiteOpenHelper {

	/**
	 * Schema version handed to SQLiteOpenHelper. Raising it makes onUpgrade run on existing
	 * databases, so each new table or column needs a step there as well as its place in onCreate.
	 */
	private static final int VERSION = 24;
	private static final String DATABASE_NAME = "doitim.db";
	private Context mContext;
	/**
	 * The constructor is package-private, and Persist builds the helper when it first opens the
	 * database. The context is kept for preference work during upgrades.
	 */
	OpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		BoxTable.create(db);
		TaskTable.create(db);
		AgentErrorTable.create(db);
		ContactGroupTable.create(db);
		ContactTable.create(db);
		OpLogTable.create(db);
		
		TaskAssignmentItemTable.create(db);
		TaskContextTable.create(db);
		TaskCommentTable.create(db);
		TaskTagTable.create(db);
		
		TaskReminderTable.create(db);
		TagTable.create(db);
		NoticeTable.create(db);
		SubTaskTable.create(db);
		PurchaseTable.create(db);
		
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every step receives the same oldVersion. For example, from version 21 the first three
		// steps are skipped, while addGoalId, createSubtask, setUserDateTimeFormat and
		// createPurchase all run.
		addReminderColumnPopup(db, oldVersion);
		createNoticeTable(db,oldVersion);
		addTaskCommentCreatedAt(db,oldVersion);
		addGoalId(db,oldVersion);		
		createSubtask(db,oldVersion);		
		setUserDateTimeFormat(db,oldVersion);		
		createPurchase(db,oldVersion);		
	}
	
	

	
	private void addReminderColumnPopup(SQLiteDatabase db, int oldVersion){
		if(oldVersion <= 20){
			String sql = "ALTER TABLE t_reminders ADD COLUMN popup NUMERIC ;";
			db.execSQL(sql);
		}
	}
	
	private void createNoticeTable(SQLiteDatabase db, int oldVersion){
		Logger.d("createNoticeTable" + oldVersion);
		if(oldVersion <= 20){
			NoticeTable.create(db);
		}
	}
	
	private void addTaskCommentCreatedAt(SQLiteDatabase db, int oldVersion){
		Logger.d("addTaskCommentCreatedAt oldVersion : "+oldVersion);
		if(oldVersion <= 20){
			String sql = "ALTER TABLE t_comments ADD COLUMN created_at NUMERIC ;";
			db.execSQL(sql);
		}
	}
	
	private void addGoalId(SQLiteDatabase db, int oldVersion){
		Logger.d("addGoalId oldVersion : "+oldVersion);
		if(oldVersion <= 21){
			String sql = "ALTER TABLE tasks ADD COLUMN goal_id TEXT ;";
			
			db.execSQL(sql);
			
			PreferenceUtils.downloadDataAfterDBUpgrade(mContext, true);
		}
	}
	
	private void createSubtask(SQLiteDatabase db, int oldVersion){
		Logger.d("createSubtask oldVersion : "+oldVersion);
		if(oldVersion <= 21){
			SubTaskTable.create(db);
			PreferenceUtils.downloadDataAfterDBUpgrade(mContext, true);
		}
	}
	private void setUserDateTimeFormat(SQLiteDatabase db, int oldVersion){
		Logger.d("setUserDateTimeFormat oldVersion : "+oldVersion);
		if(oldVersion <= 22){
			SharedPreferences prefs = mContext.getSharedPreferences("im.doit",
	                Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The old boolean 12-hour flag becomes an int of 12 or 24, and it is 24 when the flag
			// is absent. The date format is copied in lower case only when it is non-empty.
			editor.putInt("pref_time_format",
					prefs.getBoolean("pref_format_is_12_hour",
							false) ? 12 : 24);
			String dateFormat = prefs.getString("pref_format_date",
					null);
			if (StringUtil.isNotEmpty(dateFormat)) {
				editor.putString("pref_date_format", dateFormat
						.toLowerCase(Locale.getDefault()));
			}
			editor.commit();
			
		}
	}
	
	private void createPurchase(SQLiteDatabase db, int oldVersion){
		if(oldVersion <= 23){
			PurchaseTable.create(db);
		}
	}
}
