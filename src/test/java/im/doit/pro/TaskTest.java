/*
 * Drives the task screens end to end under Robolectric, with an account signed in and its boxes
 * downloaded before each test. Helpers save tasks straight into Persist, open a task's TaskInfo by
 * clicking its row in a HomeTaskList built for a chosen box, and press rows, pickers and buttons
 * by visible text or id. Robolectric only records activity starts, so each test builds the next
 * screen from the recorded intent. For screens that return a result, the test hands it back with
 * receiveResult. Assertions read back from the repositories and from the op log, which holds the
 * item uuid of each create or update.
 */
package im.doit.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fasterxml.jackson.databind.ObjectMapper;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.OpLog;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.BoxType;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.CommentEdit;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.HomeTaskList;
import im.doit.pro.ui.MoveTo;
import im.doit.pro.ui.ReceiveOtherAppData;
import im.doit.pro.ui.TaskAssignments;
import im.doit.pro.ui.TaskEdit;
import im.doit.pro.ui.TaskInfo;
import im.doit.util.DateUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tasks: add and edit, view, comment, assign, move, and text shared from another app. */
public class TaskTest extends AppTestBase {

	/**
	 * Every test needs the inbox and the other boxes, which exist only after the download.
	 */
	@Before
	public void signedInWithBoxes() {
		signInAndDownload("ann@example.com", "secret");
	}

	private static Task saveTask(String title) {
		Task task = Task.buildTask(Persist.boxRepository.findInbox());
		// Each saved task gets a fresh random uuid, so two tasks with the same title stay separate
		// records.
		task.uuid = UUID.randomUUID().toString();
		task.setTitle(title);
		Persist.taskRepository.saveOrUpdate(task, Query.getInactiveProjects());
		return task;
	}

	private static Task find(Task task) {
		// Re-reads the stored copy by uuid and repeat number, so assertions see what was
		// persisted, not the in-memory object.
		return Persist.taskRepository.findTask(task.uuid, task.getRepeatNo());
	}

	/**
	 * Returns the first box of the type in Query.getBoxes() order, or null if there is none.
	 */
	private static Box box(BoxType type) {
		for (Box box : Query.getBoxes()) {
			if (box.type == type) {
				return box;
			}
		}
		return null;
	}

	/** Shows the box's list as a box click in HomeActivity does and clicks the row of this title. */
	private static TaskInfo openFromList(Box box, String title) {
		// Set before the activity is built, because the list shows whatever box this static field
		// holds at that point.
		DoitApp.currentBox = box;
		HomeTaskList list = Robolectric.buildActivity(HomeTaskList.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// Rows can be filled in after setup, so the search repeats until a matching view appears.
		// findViewsWithText matches contained text and ignores case, so a longer title holding
		// this one could be found first.
		waitFor(() -> {
			list.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		View row = found.get(0);
		// Climbs from the text view up to the row whose tag is a Task, since that row is the view
		// that handles the click.
		while (!(row.getTag() instanceof Task)) {
			row = (View) row.getParent();
		}
		row.performClick();
		// The click only records an intent on the list, and TaskInfo is built from that intent.
		return Robolectric.buildActivity(TaskInfo.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the edit page's row with this label. */
	private static void openRow(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Among all matches, only a view with id label counts, so other text that contains the
		// label is skipped; the label's parent row takes the click.
		for (View v : found) {
			if (v.getId() == R.id.label) {
				((View) v.getParent()).performClick();
				return;
			}
		}
		fail("no row " + label);
	}

	/** Types a name into the open picker's input and presses Done. */
	private static void enter(View picker, String text) {
		EditText input = (EditText) picker.findViewById(R.id.input_text);
		input.setText(text);
		// onEditorAction with Done runs the same listener that a keyboard's Done key would.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match only; matching is by contained text, ignoring case.
		found.get(0).performClick();
	}

	/** True when the latest dialog is the "just for pro" one. */
	private static boolean showsProDialog() {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found,
				"This feature is for Pro accounts.", View.FIND_VIEWS_WITH_TEXT);
		// The latest dialog must be both showing and holding the Pro message.
		return ShadowDialog.getLatestDialog().isShowing() && !found.isEmpty();
	}

	@Test
	public void newTaskIsSavedWithAllItsParts() {
		TaskEdit edit = Robolectric.buildActivity(TaskEdit.class, new Intent()).setup().get();
		((EditText) edit.findViewById(R.id.title)).setText("Buy milk");
		((EditText) edit.findViewById(R.id.notes)).setText("two litres");
		// One click on the priority control gives priority 1, as asserted below.
		edit.findViewById(R.id.pri).performClick();
		openRow(edit, "Start");
		edit.findViewById(R.id.today).performClick();
		openRow(edit, "Due");
		String tomorrow = DateUtils.format(DateUtils.startOfTomorrow(), "yyyy/MM/dd");
		// Calendar day cells carry their date as a yyyy/MM/dd tag, which is how tomorrow's cell is
		// found.
		edit.getWindow().getDecorView().findViewWithTag(tomorrow).performClick();
		openRow(edit, "Repeat");
		edit.findViewById(R.id.daily_btn).performClick();
		openRow(edit, "Reminder");
		ListView reminders = (ListView) edit.findViewById(R.id.list);
		// Picks the first reminder option by simulating an item click with a view built by the
		// adapter.
		reminders.performItemClick(reminders.getAdapter().getView(0, null, reminders), 0, 0);
		openRow(edit, "Project");
		// A typed name that does not exist yet ends up as a new project; context and tag are
		// entered the same way.
		enter(edit.getWindow().getDecorView(), "Home");
		openRow(edit, "Context");
		enter(edit.getWindow().getDecorView(), "Phone");
		openRow(edit, "Tags");
		enter(edit.getWindow().getDecorView(), "shop");
		edit.findViewById(R.id.save_btn).performClick();
		assertTrue(edit.isFinishing());

		// get(0) relies on this being the only task, since the before hook saves none.
		Task task = Persist.taskRepository.findAllTasks().get(0);
		assertEquals("Buy milk", task.getTitle());
		assertEquals("two litres", task.getNote());
		assertEquals(1, task.getPriority());
		// Start is the first moment of today, while the due date picked for tomorrow is stored as
		// that day's last moment.
		assertEquals(DateUtils.startOfToday().getTimeInMillis(), task.getStartAt());
		assertEquals(DateUtils.endOfTomorrow().getTimeInMillis(), task.getEndAt());
		assertNotNull(task.getRepeater());
		assertEquals(1, task.getReminders().size());
		assertEquals("Home", Persist.taskRepository.findProject(task.getProjectId()).getTitle());
		assertEquals("Phone", Query.findContextById(task.getContextId()).getName());
		assertEquals("[shop]", task.getTags().toString());
		assertEquals(task.uuid, Persist.logRespository.findLogByItemType(OpLog.ItemType.task).get(0).itemId);
	}

	@Test
	public void editChangesTheTask() {
		Task task = saveTask("Buy milk");
		// Passing an existing task in the intent puts the screen in edit mode, titled Edit task.
		TaskEdit edit = Robolectric.buildActivity(TaskEdit.class, new Intent().putExtra("task", task)).setup().get();
		assertEquals("Edit task", text(edit, R.id.topbar_title));
		((EditText) edit.findViewById(R.id.title)).setText("Buy bread");
		edit.findViewById(R.id.save_btn).performClick();

		assertEquals("Buy bread", find(task).getTitle());
		ArrayList<OpLog> logs = Persist.logRespository.findLogByItemType(OpLog.ItemType.task);
		// The newest task op log must be an update, not a second create.
		assertEquals(OpLog.OpType.update, logs.get(logs.size() - 1).opType);
	}

	@Test
	public void emptyTitleAndDatesOutsideTheProjectAreRefused() {
		TaskEdit edit = Robolectric.buildActivity(TaskEdit.class, new Intent()).setup().get();
		// Saving with no title shows a toast and keeps the screen open.
		edit.findViewById(R.id.save_btn).performClick();
		assertEquals("Title is required.", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		Task project = Task.buildProject();
		project.uuid = "p1";
		project.setTitle("Last year");
		// The project ends 365 days before the start of today, so a task starting today falls
		// outside it.
		project.setEndAt(DateUtils.startOfToday().getTimeInMillis() - 86400000L * 365);
		Persist.taskRepository.saveOrUpdate(project, Query.getInactiveProjects());
		edit = Robolectric.buildActivity(TaskEdit.class, new Intent().putExtra("project", project)).setup().get();
		((EditText) edit.findViewById(R.id.title)).setText("Late");
		openRow(edit, "Start");
		edit.findViewById(R.id.today).performClick();
		edit.findViewById(R.id.save_btn).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The task must lie within the project"));
		assertFalse(edit.isFinishing());
		// Neither refused attempt saved anything.
		assertTrue(Persist.taskRepository.findAllTasks().isEmpty());
	}

	@Test
	public void viewStepCompleteUncompleteAndPutBack() {
		Task one = saveTask("one");
		saveTask("two");
		Task three = saveTask("three");
		TaskInfo info = openFromList(box(BoxType.inbox), "two");
		assertEquals("two", text(info, R.id.task_title));
		// Next moves from two to one, and there the next button is disabled, so one is the end of
		// the list; two presses of previous then reach three.
		info.findViewById(R.id.next_btn).performClick();
		assertEquals("one", text(info, R.id.task_title));
		assertFalse(info.findViewById(R.id.next_btn).isEnabled());
		info.findViewById(R.id.pre_btn).performClick();
		info.findViewById(R.id.pre_btn).performClick();
		assertEquals("three", text(info, R.id.task_title));

		// Completing three marks it done and moves the screen on to two.
		info.findViewById(R.id.complete_btn).performClick();
		assertTrue(find(three).isComplete());
		assertEquals("two", text(info, R.id.task_title));

		info = openFromList(box(BoxType.completed), "three");
		info.findViewById(R.id.complete_btn).performClick();
		assertFalse(find(three).isComplete());

		// Trashed directly through the repository, then put back with the trash list's move
		// button.
		Persist.taskRepository.trash(one);
		info = openFromList(box(BoxType.trash), "one");
		info.findViewById(R.id.move_btn).performClick();
		assertFalse(find(one).isTrash());
	}

	@Test
	public void subTasksAreForPro() {
		saveTask("one");
		TaskInfo info = openFromList(box(BoxType.inbox), "one");
		// For this free account, focusing the add-subtask field is enough to bring up the Pro
		// dialog.
		info.findViewById(R.id.add_subtask).requestFocus();
		assertTrue(showsProDialog());
	}

	@Test
	public void commentIsAddedToTheTask() {
		Task task = saveTask("Report");
		TaskInfo info = openFromList(box(BoxType.inbox), "Report");
		info.findViewById(R.id.add_comment_btn).performClick();
		Intent toComment = shadowOf(info).getNextStartedActivity();
		// CommentEdit is built from the recorded intent, and its result is handed back to TaskInfo
		// by hand, as the system would do on return.
		CommentEdit comment = Robolectric.buildActivity(CommentEdit.class, toComment).setup().get();
		((EditText) comment.findViewById(R.id.comment)).setText("Draft sent");
		comment.findViewById(R.id.save_btn).performClick();
		shadowOf(info).receiveResult(toComment, Activity.RESULT_OK, shadowOf(comment).getResultIntent());

		// The new comment must show at once on the open TaskInfo, be stored, and get one op log.
		assertTrue(visibleTexts(info).contains("Draft sent"));
		assertEquals("Draft sent", Persist.commentRepository.findTaskComments(task.uuid, null).get(0).content);
		assertEquals(1, Persist.logRespository.findLogByItemType(OpLog.ItemType.comment).size());
	}

	@Test
	public void taskIsAssignedToAContact() {
		// A contact with status passed is put on the server and downloaded, so the assign screen
		// lists it as Name(email).
		server().put("ann@example.com", "contacts", new ObjectMapper().createObjectNode().put("uuid", "c1")
				.put("email", "bob@example.com").put("name", "Bob").put("status", "passed"));
		download();
		Task task = saveTask("Report");
		TaskInfo info = openFromList(box(BoxType.inbox), "Report");
		info.findViewById(R.id.assignment_to_btn).performClick();
		Intent toAssign = shadowOf(info).getNextStartedActivity();
		TaskAssignments assign = Robolectric.buildActivity(TaskAssignments.class, toAssign).setup().get();
		clickText(assign, "Bob(bob@example.com)");
		clickText(assign, "Save");
		shadowOf(info).receiveResult(toAssign, Activity.RESULT_OK, shadowOf(assign).getResultIntent());

		assertEquals("bob@example.com", Persist.taskRepository.findAssignments(task.uuid, null).get(0).contactEmail);
	}

	@Test
	public void moveToTodayProjectAndContextGoalIsForPro() {
		Task task = saveTask("Report");
		TaskInfo info = openFromList(box(BoxType.inbox), "Report");
		info.findViewById(R.id.move_btn).performClick();
		MoveTo move = Robolectric.buildActivity(MoveTo.class, shadowOf(info).getNextStartedActivity()).setup().get();
		ViewGroup icons = (ViewGroup) move.findViewById(R.id.move_to_icon_wrap);
		ViewFlipper pages = (ViewFlipper) move.findViewById(R.id.move_to_flipper);
		// Icons switch pages by index: icon 1 raises the Pro dialog for this account, yet the page
		// then showing still holds the today button.
		icons.getChildAt(1).performClick();
		assertTrue(showsProDialog());
		pages.getCurrentView().findViewById(R.id.today).performClick();
		// Icon 3's page takes a typed context name and icon 2's a project name, as the asserts
		// below confirm.
		icons.getChildAt(3).performClick();
		enter(pages.getCurrentView(), "Phone");
		icons.getChildAt(2).performClick();
		enter(pages.getCurrentView(), "Home");
		clickText(move, "Save");

		assertTrue(move.isFinishing());
		task = find(task);
		assertTrue(task.isToday());
		assertEquals("Home", task.getProjectName());
		assertEquals("Phone", task.getContextName());
	}

	@Test
	public void sharedTextBecomesATask() {
		// A plain-text SEND intent, as another app shares text; ReceiveOtherAppData passes it on
		// by starting TaskEdit.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Read this");
		ReceiveOtherAppData receive = Robolectric.buildActivity(ReceiveOtherAppData.class, send).setup().get();
		TaskEdit edit = Robolectric.buildActivity(TaskEdit.class, shadowOf(receive).getNextStartedActivity()).setup().get();
		assertEquals("Add task", text(edit, R.id.topbar_title));
		edit.findViewById(R.id.save_btn).performClick();

		Task task = Persist.taskRepository.findAllTasks().get(0);
		// The shared text fills both the title and the note, and saving logs the new task's uuid.
		assertEquals("Read this", task.getTitle());
		assertEquals("Read this", task.getNote());
		assertNotNull(task.uuid);
		assertEquals(task.uuid, Persist.logRespository.findLogByItemType(OpLog.ItemType.task).get(0).itemId);
	}
}
