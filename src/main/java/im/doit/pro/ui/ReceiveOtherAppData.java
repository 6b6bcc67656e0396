/*
 * Receives text shared from other apps. An ACTION_SEND intent whose MIME type contains "text"
 * becomes a new all-day inbox task, which is opened in TaskEdit. Any other intent finishes at
 * once, and so does a share with neither a title nor text. When TaskEdit returns, with any result,
 * this activity finishes too.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;

import im.doit.pro.R;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.model.enums.DataType;
import im.doit.util.StringUtil;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

public class ReceiveOtherAppData extends BaseActivity {

	private static int REQUEST_ADD_TASK = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null && type.contains("text")) {
			handleSendText(intent); // Handle text being sent
		} else  {
			finish();
		}

	}

	private void handleSendText(Intent intent) {
		String title = intent.getStringExtra(Intent.EXTRA_TITLE);
		String context = intent.getStringExtra(Intent.EXTRA_TEXT);

		// Only when both title and text are empty is there nothing to build a task from.
		if (!StringUtil.isNotEmpty(title) && !StringUtil.isNotEmpty(context)) {
			finish();
		} else {
			Task task = new Task();
			task.setAttribute(AttributeType.inbox);
			task.dataType = DataType.task;
			task.setAllDay(true);
			// Without a title, the text is cut down to the task-name limit; with a limit of 50, a
			// 120-character text gives its first 50 characters.
			if(StringUtil.isEmpty(title)) {
				task.setTitle(autoSubString(context,ViewUtils.getInteger(R.integer.task_name_max_length) ));
			} else {
				task.setTitle(title);
			}
			
			// Pro users get the longer note limit; the full text also goes into the note, cut to
			// that limit.
			if (UserUtil.isValidPro()) {
				task.setNote(autoSubString(context,
						ViewUtils.getInteger(R.integer.pro_task_note_max_length)));
			} else {
				task.setNote(autoSubString(context,
						ViewUtils.getInteger(R.integer.task_note_max_length)));
			}

			openTaskEditActivity(task);
		}
	}

	private String autoSubString(String str, int length) {
		// Empty or null input is returned as it is, and so is any string no longer than the limit.
		if (StringUtil.isNotEmpty(str) && str.length() > length) {
			return str.substring(0, length);
		} else {
			return str;
		}
	}

	private void openTaskEditActivity(Task task) {
		Intent intent = new Intent(this, TaskEdit.class);
		intent.putExtra("task", task);
		startActivityForResult(intent, REQUEST_ADD_TASK);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	};

}
