/*
 * Opens the database once and hands it to a set of repositories published as static fields, so
 * other code reaches storage through names such as Persist.taskRepository. The constructor must
 * run before any of those fields are read, and each new Persist replaces all of them. db() opens
 * the writable database lazily and reuses it. clear() empties the rows of the tables without
 * dropping them.
 */
package im.doit.pro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import im.doit.pro.db.metadata.AgentErrorTable;
import im.doit.pro.db.metadata.BoxTable;
import im.doit.pro.db.metadata.ContactGroupTable;
import im.doit.pro.db.metadata.ContactTable;
import im.doit.pro.db.metadata.NoticeTable;
import im.doit.pro.db.metadata.OpLogTable;
import im.doit.pro.db.metadata.PurchaseTable;
import im.doit.pro.persist.AgentExceptionRepository;
import im.doit.pro.persist.BoxRepository;
import im.doit.pro.persist.ContactGroupRepository;
import im.doit.pro.persist.ContactRepository;
import im.doit.pro.persist.NoticeRepository;
import im.doit.pro.persist.OpLogRespository;
import im.doit.pro.persist.PurchaseRepository;
import im.doit.pro.persist.SubTaskRepository;
import im.doit.pro.persist.TagRepository;
import im.doit.pro.persist.TaskCommentRepository;
import im.doit.pro.persist.TaskContextRepository;
import im.doit.pro.persist.TaskRepository;

public class Persist {

	public static BoxRepository boxRepository;
	public static TaskContextRepository contextRepository;
	public static TagRepository tagRepository;
	public static ContactGroupRepository contactGroupRepository;
	public static ContactRepository contactRepository;
	public static TaskCommentRepository commentRepository;
	public static TaskRepository taskRepository;
	public static OpLogRespository logRespository;
	public static AgentExceptionRepository exceptionRepository;
	public static NoticeRepository noticeRepository;
	public static SubTaskRepository subTaskRepository;
	public static PurchaseRepository purchaseRepository;
	private SQLiteDatabase db;
	private Context context;

	public Persist(Context context) {
		// The context must be stored before the first db() call below, because the helper is built
		// from it.
		this.context = context;
		boxRepository = new BoxRepository(db());
		contextRepository = new TaskContextRepository(db());
		tagRepository = new TagRepository(db());
		contactGroupRepository = new ContactGroupRepository(db());
		contactRepository = new ContactRepository(db());
		commentRepository = new TaskCommentRepository(db());
		taskRepository = new TaskRepository(db());
		logRespository = new OpLogRespository(db());
		exceptionRepository = new AgentExceptionRepository(db());
		noticeRepository = new NoticeRepository(db());
		subTaskRepository = new SubTaskRepository(db());
		purchaseRepository = new PurchaseRepository(db());
	}

	public SQLiteDatabase db() {
		// Only the first call builds an OpenHelper, and opening the database for writing makes the
		// helper create or upgrade the schema.
		if (db == null) {
			OpenHelper helper = new OpenHelper(context);
			db = helper.getWritableDatabase();
		}
		return db;
	}

	public void clear() {
		// Each delete has a null where clause, so it removes every row while the tables and schema
		// stay and the repositories remain usable. Some tables are named by string literals rather
		// than by a metadata constant.
		db().delete(BoxTable.T_NAME, null, null);
		db().delete("tasks", null, null);
		db().delete(AgentErrorTable.T_NAME, null, null);
		db().delete(ContactGroupTable.T_NAME, null, null);
		db().delete(ContactTable.T_NAME, null, null);
		db().delete(OpLogTable.T_NAME, null, null);
		
		db().delete("t_ais", null, null);
		db().delete("t_contexts", null, null);
		db().delete("t_comments", null, null);
		db().delete("t_tags", null, null);
		db().delete("tags", null, null);
		db().delete("t_reminders", null, null);
		db().delete(NoticeTable.T_NAME, null, null);
		db().delete("t_subtasks", null, null);
		db().delete(PurchaseTable.T_NAME, null, null);
	}

}
