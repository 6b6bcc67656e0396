/*
 * Restores the last unsaved text into the field and stores it again on every pause. Save turns the
 * trimmed text into a Task through parse and saves it with the inactive projects. It then clears
 * the field and closes the screen.
 */
package im.doit.pro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import im.doit.pro.R;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.persist.Query;
import im.doit.util.CollectionUtils;
import im.doit.util.SmartAddUtils;
import im.doit.util.SmartAddUtils.SmartAddDate;
import im.doit.util.SmartAddUtils.SmartAddTaskContext;
import im.doit.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Quick add: one line of text becomes an Inbox task, with the start, due date and contexts that
 * SmartAddUtils reads from it. Unsaved text is kept for the next visit.
 */
public class SmartAdd extends BaseActivity {

	private EditText inputText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_add);
		inputText = (EditText) findViewById(R.id.input_text);
		if (DoitApp.smartAddLastInput != null) {
			inputText.setText(DoitApp.smartAddLastInput);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This also runs after a save, when the field was just cleared, so the saved text is not
		// offered again.
		DoitApp.smartAddLastInput = inputText.getText().toString();
	}

	public void onCancelClick(View v) {
		finish();
	}

	public void onSaveClick(View v) {
		String input = inputText.getText().toString().trim();
		if (StringUtil.isEmpty(input)) {
			return;
		}
		Persist.taskRepository.saveOrUpdate(parse(input), Query.getInactiveProjects());
		inputText.setText("");
		finish();
	}

	/**
	 * Order matters. The due date is found in the full input, then the start date and the context
	 * in what is left, and each match is cut from the title. Example: if the date removal leaves
	 * "Pay rent due", the keyword pattern then reduces it to "Pay rent".
	 */
	private Task parse(String input) {
		SmartAddUtils parser = SmartAddUtils.getInstance();
		Task task = Task.buildTask(null);
		task.uuid = UUID.randomUUID().toString();
		String title = input;

		SmartAddDate endAt = parser.parseEndAt(input);
		if (endAt != null) {
			task.setAllDay(endAt.allDay);
			task.setEndAt(endAt.date.getTimeInMillis(), true);
			// Removes only the first case-insensitive "due", "due at", "due on", "deadline" or
			// "end line", and only when it stands on its own between spaces or the ends of the
			// text.
			title = remove(title, endAt.dateStringWithPrefix)
					.replaceFirst("(?i)(^|\\s)(due(\\s+(at|on))?|deadline|end\\s*line)(\\s|$)", " ").trim();
		}
		SmartAddDate startAt = parser.parseStartAt(title);
		if (startAt != null) {
			task.setAttribute(AttributeType.plan);
			task.setStartAt(startAt.date.getTimeInMillis());
			// This runs after the due-date branch, so when both dates are found the start date's
			// all-day flag is the one kept.
			task.setAllDay(startAt.allDay);
			title = remove(title, startAt.dateStringWithPrefix);
		}
		List<String> contextNames = new ArrayList<String>();
		for (TaskContext context : Query.getAllLiveContexts()) {
			contextNames.add(context.getName());
		}
		ArrayList<SmartAddTaskContext> contexts = parser.parseContext(title, contextNames);
		if (CollectionUtils.isNotEmpty(contexts)) {
			// Only the first context found is used, looked up again by its name.
			task.setContextId(Query.findContextByName(contexts.get(0).name).uuid);
			title = remove(title, contexts.get(0).nameStringWithPrefix);
		}
		// If removing all the matches leaves nothing, the whole input becomes the title.
		task.setTitle(StringUtil.isEmpty(title) ? input : title.trim());
		return task;
	}

	private String remove(String text, String part) {
		// Every occurrence of part is replaced with a space, and the result is then trimmed.
		return part == null ? text : text.replace(part, " ").trim();
	}
}
