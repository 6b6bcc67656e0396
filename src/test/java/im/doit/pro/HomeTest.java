/*
 * Robolectric tests that drive the home screen at a tall 360x1000dp size, so the box menu and
 * short lists lay out every row at once. Each test signs in and seeds tasks straight through
 * Persist.taskRepository. Most tests then start HomeActivity and move between boxes by sliding out
 * the menu and tapping rows. The embedded panel activity comes from the LocalActivityManager, and
 * its laid-out rows are reduced to title strings so a whole list can be compared at once. Because
 * lists load behind progress dialogs, each navigation runs idle() and settle() before asserting.
 * Server effects are checked by forcing an upload through DoitApi and reading the server's items
 * for USER.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import im.doit.api.DoitApi;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Tag;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.BoxType;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.ContextList;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.FilterBoxList;
import im.doit.pro.ui.GoalList;
import im.doit.pro.ui.HomeActivity;
import im.doit.pro.ui.HomeTaskList;
import im.doit.pro.ui.MoveTo;
import im.doit.pro.ui.ProjectList;
import im.doit.pro.ui.Search;
import im.doit.pro.ui.TaskEdit;
import im.doit.pro.ui.TaskList;
import im.doit.pro.view.component.TransparentProgressDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its box menu and the task lists. */
@Config(qualifiers = "w360dp-h1000dp")
public class HomeTest extends AppTestBase {

	/**
	 * Set by startHome; panel(), openBox and the row helpers read it, so startHome must run before
	 * any of them.
	 */
	private HomeActivity home;

	/**
	 * The server-side lookups in serverBox and uploaded filter items by this account, so every
	 * test signs in as it.
	 */
	private static final String USER = "bob@example.com";

	/**
	 * Reaches the DoitApi held by the application, so a test can call uploadAll directly instead
	 * of waiting for a sync.
	 */
	private static DoitApi api() {
		return ((DoitApp) RuntimeEnvironment.getApplication()).api;
	}

	/** The stand-in's copy of a system box. */
	private static ObjectNode serverBox(String type) {
		// Linear scan on the "type" text; a missing type fails the test with the type as message.
		// eachSystemBoxListsItsTasksGroupedAsTheBoxSays edits the returned node before download()
		// and expects the app to see the change.
		for (ObjectNode box : server().items(USER, "boxes")) {
			if (box.get("type").asText().equals(type)) {
				return box;
			}
		}
		throw new AssertionError(type);
	}

	private void startHome() {
		// setup() runs the create, start and resume steps; settle() then waits out the first list
		// load.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
	}

	private static Box box(BoxType type) {
		// Returns the first local box of the type and skips null entries; null comes back when no
		// box matches, and task() would pass that null on to buildTask.
		for (Box b : Query.getBoxes()) {
			if (b != null && type.equals(b.type)) {
				return b;
			}
		}
		return null;
	}

	/** A task made as TaskEdit makes one in the given box. */
	private static Task task(BoxType type, String title) {
		Task t = Task.buildTask(box(type));
		// A fresh random uuid lets two tasks share a title without clashing.
		t.uuid = UUID.randomUUID().toString();
		t.setTitle(title);
		Persist.taskRepository.saveOrUpdate(t, Query.getInactiveProjects());
		return t;
	}

	/** Slides the menu out with the MENU key if needed and taps the box's row. */
	private void openBox(BoxType type) {
		// MENU toggles the menu, so it is pressed only when the menu is in; pressing it while out
		// would slide the menu back.
		if (!home.menuOut()) {
			home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			idle();
		}
		ListView menu = home.findViewById(R.id.menu_list);
		// getChildAt(i) is indexed by adapter position, which matches the laid-out child only
		// while the list sits at its top. The loop does not stop at a match, so every row of that
		// type is clicked.
		for (int i = 0; i < menu.getCount(); i++) {
			Box b = (Box) menu.getItemAtPosition(i);
			if (b != null && type.equals(b.type)) {
				menu.getChildAt(i).findViewById(R.id.menu_item_wrap).performClick();
			}
		}
		// idle() lets the slide and the panel swap run on the main looper; settle() then waits for
		// the new panel's load dialog.
		idle();
		settle();
	}

	private static void idle() {
		// Moves the main looper clock on by one second and runs every message due in that span,
		// including delayed animation steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits for the shown progress dialog (a background task at work) to close. */
	private static void settle() {
		// Passes once the latest dialog is not a progress dialog of either kind, or has closed. If
		// no dialog was ever shown, getLatestDialog gives null, instanceof is false, and the wait
		// ends at once.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog
				|| ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
		idle();
	}

	private Activity panel() {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** The shown rows of the panel's list: group titles and task titles. */
	private List<String> rows() {
		// Reads only the rows laid out now, not the whole adapter.
		ListView list = panel().findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		// A hidden list gives an empty result, which is how an empty box with its placeholder text
		// shows up in these tests.
		for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
			rows.add(title(list.getChildAt(i)));
		}
		return rows;
	}

	/** The title of a task, project, goal or group row. */
	private static String title(View row) {
		// The first id found wins, so a row with a task title is never read as a group header. A
		// row with none of these ids gives null.
		for (int id : new int[] {R.id.task_title, R.id.project_title, R.id.title_txt_view, R.id.groupby_title}) {
			if (row.findViewById(id) != null) {
				return ((TextView) row.findViewById(id)).getText().toString();
			}
		}
		return null;
	}

	private static Intent nextStarted() {
		// Each call takes one intent off the application's queue of started activities, so a
		// second call sees the next one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the confirming (third) button of the shown message dialog. */
	private static void confirm() {
		// dialog_btn_3 is the button every confirmation in these tests presses.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_3).performClick();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	@Test
	public void menuListsBoxesWithCountsAndOpensTheirPanels() {
		signInAndDownload(USER, "secret");
		task(BoxType.inbox, "a");
		task(BoxType.inbox, "b");
		task(BoxType.today, "c");
		startHome();
		// "2" and "1" are the counts for the two inbox tasks and the one today task seeded above.
		List<String> texts = visibleTexts(home);
		assertTrue(texts.containsAll(Arrays.asList("Inbox", "2", "Today", "1", "Projects", "Goals", "Contexts",
				"Filters", "Completed", "Trash", "Settings", "Google Calendar")));
		// The home screen opens on HomeTaskList with the menu slid in; the panel's own menu button
		// slides it out just as the MENU key does.
		assertTrue(panel() instanceof HomeTaskList);
		assertFalse(home.menuOut());
		panel().findViewById(R.id.menu_btn).performClick();
		idle();
		assertTrue(home.menuOut());

		openBox(BoxType.android_contexts);
		assertTrue(panel() instanceof ContextList);
		openBox(BoxType.android_filters);
		assertTrue(panel() instanceof FilterBoxList);
		openBox(BoxType.android_setting);
		assertTrue(panel() instanceof im.doit.pro.regional.Setting);
		openBox(BoxType.inbox);
		// Compared as a set because only membership of the inbox rows is checked here, not their
		// order.
		assertEquals(new HashSet<String>(Arrays.asList("a", "b")), new HashSet<String>(rows()));
		openBox(BoxType.projects);
		assertFalse(home.menuOut());
		assertTrue(panel() instanceof ProjectList);

		// On a standard account, Goals and Google Calendar show the Pro dialog instead of
		// switching panels, so ProjectList is still shown afterwards.
		openBox(BoxType.goals);
		assertEquals("This feature is for Pro accounts.", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		openBox(BoxType.android_gcal);
		assertEquals("This feature is for Pro accounts.", dialogText());
		assertTrue(panel() instanceof ProjectList);

		// With the menu out a touch on the panel slides it in; a sideways fling slides it out.
		View panel = home.findViewById(R.id.right_wrap);
		touch(panel, MotionEvent.ACTION_DOWN, 0, 20);
		idle();
		assertFalse(home.menuOut());
		touch(panel, MotionEvent.ACTION_DOWN, 0, 20);
		// The x coordinate moves 100 px every 20 ms (20, 120, 220) while y stays at 300; that
		// sideways fling is what slides the menu out.
		touch(panel, MotionEvent.ACTION_MOVE, 20, 120);
		touch(panel, MotionEvent.ACTION_UP, 40, 220);
		idle();
		assertTrue(home.menuOut());

		// BACK warns once; a second press within two seconds closes the home screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Both presses reuse one event at the same clock, so the second press falls well inside
		// the two-second window.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void goalsBoxOpensGoalListForAProUser() {
		signIn(USER, "secret");
		// The pay window from 2000 to 2999 spans the current date, and it is set before download()
		// so the app sees a Pro account.
		server().user(USER).put("account_type", "pro").put("pay_start_at", "2000-01-01").put("pay_end_at", "2999-01-01");
		download();
		startHome();
		openBox(BoxType.goals);
		assertTrue(panel() instanceof GoalList);
	}

	private static void touch(View view, int action, int time, int x) {
		// The down time is fixed at 1000 and the event time is 1000+time in ms; y is 300 and the
		// meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + time, action, x, 300, 0));
	}

	@Test
	public void eachSystemBoxListsItsTasksGroupedAsTheBoxSays() {
		signIn(USER, "secret");
		// Set on the server before download() so the local inbox arrives already grouped by
		// priority.
		serverBox("inbox").put("group_by", "priority");
		download();
		BoxType[] boxes = {BoxType.inbox, BoxType.today, BoxType.next, BoxType.tomorrow, BoxType.scheduled,
				BoxType.someday, BoxType.waiting};
		for (BoxType type : boxes) {
			// Each box gets one task titled with its type name, so the last row of each box shows
			// which box is on screen.
			task(type, type.name());
		}
		Task urgent = task(BoxType.inbox, "urgent");
		// Priority 3 is what lands the task under the "High" header. The completed and trashed
		// tasks below must not appear in the inbox.
		urgent.setPriority(3);
		Persist.taskRepository.saveOrUpdate(urgent, Query.getInactiveProjects());
		Persist.taskRepository.complete(task(BoxType.inbox, "done"));
		Persist.taskRepository.trash(task(BoxType.inbox, "trashed"), true);
		startHome();
		// A standard user's list starts the service without a sync.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("NOT_SYNC", false));
		openBox(BoxType.inbox);
		// The High group comes before None, and the completed and trashed inbox tasks are absent.
		assertEquals(Arrays.asList("High", "urgent", "None", "inbox"), rows());
		// Boxes with no grouping of their own take the box type's default (next: by context).
		for (BoxType type : Arrays.copyOfRange(boxes, 1, boxes.length)) {
			openBox(type);
			List<String> rows = rows();
			// Only the last row is checked, because the group headers above it differ from box to
			// box.
			assertEquals(type.name(), rows.get(rows.size() - 1));
		}
		openBox(BoxType.next);
		assertEquals(Arrays.asList("No context", "next"), rows());
		openBox(BoxType.completed);
		// The header is matched exactly, including its trailing space.
		assertEquals(Arrays.asList("Today ", "done"), rows());
		openBox(BoxType.trash);
		assertEquals(Arrays.asList("trashed"), rows());
	}

	private View row(String title) {
		// Searches only laid-out rows; a miss fails the test and lists the rows that were shown.
		ListView list = panel().findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(title(list.getChildAt(i)))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(title + " not in " + rows());
	}

	@Test
	public void doitNowAddRemoveAndReorder() {
		signInAndDownload(USER, "secret");
		Task a = task(BoxType.today, "a");
		Task b = task(BoxType.today, "b");
		startHome();
		// Turns on the edit mode that the doit_now toggles and drag handles below rely on.
		panel().findViewById(R.id.edit_btn).performClick();
		idle();
		row("a").findViewById(R.id.doit_now).performClick();
		idle();
		row("b").findViewById(R.id.doit_now).performClick();
		idle();
		assertEquals(Arrays.asList("Do it now", "a", "b"), rows());
		// The now index keeps the order in which tasks were added to Do it now.
		assertEquals(Arrays.asList(a.uuid, b.uuid), Query.getDoitNow().getNowIndex());

		// Drag b by its handle onto a's row.
		ListView list = panel().findViewById(R.id.list);
		View handle = row("b").findViewById(R.id.drag_icon);
		// Aims at the middle of a handle assumed to sit at the list's right edge; for example, a
		// 360 px list with a 48 px handle gives x = 336.
		int x = list.getWidth() - handle.getWidth() / 2;
		// DOWN on b's row, then MOVE and UP on a's row at 20 and 40 ms; the y values sit 10 px
		// inside each row's top.
		drag(list, MotionEvent.ACTION_DOWN, 0, x, row("b").getTop() + 10);
		drag(list, MotionEvent.ACTION_MOVE, 20, x, row("a").getTop() + 10);
		drag(list, MotionEvent.ACTION_UP, 40, x, row("a").getTop() + 10);
		idle();
		assertEquals(Arrays.asList("Do it now", "b", "a"), rows());
		assertEquals(Arrays.asList(b.uuid, a.uuid), Query.getDoitNow().getNowIndex());

		row("a").findViewById(R.id.doit_now).performClick();
		idle();
		// Taking a out of Do it now moves it under the "Other tasks today" header.
		assertEquals(Arrays.asList("Do it now", "b", "Other tasks today", "a"), rows());
		// The order is logged on the doitnow box and reaches the server at the next sync.
		api().uploadAll();
		// Only b is left in the index, and toString renders the JSON array text.
		assertEquals("[\"" + b.uuid + "\"]", serverBox("doitnow").get("now_index").toString());
	}

	private static void drag(View list, int action, int time, int x, int y) {
		list.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + time, action, x, y, 0));
	}

	/** The stand-in's copy of a task after the app's next upload. */
	private static ObjectNode uploaded(Task task) {
		// Uploads first so the server holds the latest local state. A missing task fails the test
		// and names its title.
		api().uploadAll();
		for (ObjectNode item : server().items(USER, "tasks")) {
			if (item.get("uuid").asText().equals(task.uuid)) {
				return item;
			}
		}
		throw new AssertionError(task.getTitle() + " not uploaded");
	}

	@Test
	public void archiveAllCompletedTasks() {
		signInAndDownload(USER, "secret");
		Task done = task(BoxType.inbox, "done");
		Persist.taskRepository.complete(done);
		Task open = task(BoxType.inbox, "open");
		startHome();
		openBox(BoxType.completed);
		assertEquals(Arrays.asList("Today ", "done"), rows());
		panel().findViewById(R.id.archive_btn).performClick();
		assertEquals("Archive all completed tasks?", dialogText());
		confirm();
		settle();
		// The completed task is archived locally, the list hides, and the open task is left alone.
		// The upload then carries a positive archived value.
		assertTrue(Persist.taskRepository.findTask(done.uuid, null).isArchive());
		assertEquals(Arrays.asList(), rows());
		assertTrue(visibleTexts(home).contains("No completed tasks"));
		assertFalse(Persist.taskRepository.findTask(open.uuid, null).isArchive());
		assertTrue(uploaded(done).get("archived").asLong() > 0);
	}

	@Test
	public void emptyTheTrash() {
		signInAndDownload(USER, "secret");
		Task trashed = task(BoxType.inbox, "trashed");
		Persist.taskRepository.trash(trashed, true);
		startHome();
		openBox(BoxType.trash);
		assertEquals(Arrays.asList("trashed"), rows());
		panel().findViewById(R.id.empty_btn).performClick();
		assertEquals("Empty the trash?", dialogText());
		confirm();
		settle();
		// Emptying marks the task deleted locally and on the server, with a positive deleted
		// value.
		assertTrue(Persist.taskRepository.findTask(trashed.uuid, null).isDeleted());
		assertTrue(visibleTexts(home).contains("Trash is empty"));
		assertTrue(uploaded(trashed).get("deleted").asLong() > 0);
	}

	/** The view showing this text in the latest dialog. */
	private static View inDialog(String text) {
		// Idles first so the dialog's views exist before the search; a missing text fails the test
		// and names it.
		idle();
		View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (found == null) {
			throw new AssertionError(text + " not in the dialog");
		}
		return found;
	}

	private static View find(View view, String text) {
		// Depth-first and pre-order, returning the first exact match. Buttons are TextViews, so
		// dialog buttons can be found by their label.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void filterByTagAndGroupTheList() {
		signInAndDownload(USER, "secret");
		Tag tag = new Tag();
		tag.uuid = UUID.randomUUID().toString();
		tag.name = "work";
		Persist.tagRepository.saveOrUpdate(tag);
		Task tagged = task(BoxType.inbox, "tagged");
		// The task's tag is referenced by name, matching the "work" tag saved above.
		tagged.setTags(new ArrayList<String>(Arrays.asList("work")));
		tagged.setPriority(3);
		Persist.taskRepository.saveOrUpdate(tagged, Query.getInactiveProjects());
		task(BoxType.inbox, "plain");
		startHome();
		openBox(BoxType.inbox);
		panel().findViewById(R.id.tag_filter_btn).performClick();
		inDialog("work").performClick();
		// Picking a tag takes Save to apply, while "Untagged" and "All" apply with a single tap.
		inDialog("Save").performClick();
		settle();
		assertEquals(Arrays.asList("tagged"), rows());
		panel().findViewById(R.id.tag_filter_btn).performClick();
		inDialog("Untagged").performClick();
		settle();
		assertEquals(Arrays.asList("plain"), rows());
		panel().findViewById(R.id.tag_filter_btn).performClick();
		inDialog("All").performClick();
		settle();
		assertEquals(2, rows().size());

		panel().findViewById(R.id.group_by_btn).performClick();
		inDialog("Priority").performClick();
		settle();
		assertEquals(Arrays.asList("High", "tagged", "None", "plain"), rows());
		// The grouping chosen in the list is stored on the local inbox and reaches the server's
		// inbox box after an upload.
		assertEquals(GroupByType.priority, Persist.boxRepository.findInbox().groupBy);
		api().uploadAll();
		assertEquals("priority", serverBox("inbox").get("group_by").asText());
	}

	@Test
	public void searchListsHitsAndAnEmptyKeywordClosesTheList() {
		signInAndDownload(USER, "secret");
		task(BoxType.inbox, "buy milk");
		task(BoxType.next, "milk the cow");
		task(BoxType.inbox, "call mum");
		startHome();
		panel().findViewById(R.id.search_btn).performClick();
		Intent intent = nextStarted();
		// The started intent is not launched automatically, so the Search activity is built from
		// it by hand; the same happens for the result list.
		Search search = Robolectric.buildActivity(Search.class, intent).setup().get();
		((EditText) search.findViewById(R.id.search_option)).setText(" milk ");
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(search.isFinishing());
		TaskList list = Robolectric.buildActivity(TaskList.class, shadowOf(search).getNextStartedActivity()).setup().get();
		settle();
		// Surrounding spaces are trimmed from the keyword, and hits are grouped under the name of
		// their box.
		assertEquals(Arrays.asList("Back", "2 results for \"milk\"", "Inbox", "buy milk", "Next", "milk the cow"),
				visibleTexts(list));

		// The keyword is kept for the next search; an empty one opens a list that closes at once.
		search = Robolectric.buildActivity(Search.class, intent).setup().get();
		assertTrue(visibleTexts(search).contains("milk"));
		search.findViewById(R.id.search_btn).performClick();
		assertTrue(Robolectric.buildActivity(TaskList.class, shadowOf(search).getNextStartedActivity()).setup().get()
				.isFinishing());
	}

	@Test
	public void taskListOfAContextAFilterBoxAndACalendarDay() {
		signIn(USER, "secret");
		// A user filter box at pos 20 whose condition matches priority 3, put on the server before
		// download() so it exists locally.
		ObjectNode filter = JsonNodeFactory.instance.objectNode().put("uuid", "f1").put("name", "Urgent")
				.put("type", "user").put("pos", 20).put("hidden", false).put("deleted", 0);
		filter.putObject("box_condition").putArray("priority").add(3);
		server().put(USER, "boxes", filter);
		download();
		TaskContext context = context("home");
		Task atHome = task(BoxType.next, "at home");
		atHome.setContextId(context.uuid);
		Persist.taskRepository.saveOrUpdate(atHome, Query.getInactiveProjects());
		Task urgent = task(BoxType.inbox, "urgent");
		urgent.setPriority(3);
		Persist.taskRepository.saveOrUpdate(urgent, Query.getInactiveProjects());
		task(BoxType.today, "today");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskList.class);
		// Each list gets a copy of the base intent, so extras from one list never leak into the
		// next.
		TaskList list = Robolectric.buildActivity(TaskList.class, new Intent(intent).putExtra("context", context)).setup().get();
		settle();
		// Checks the first four texts: Back, the context name, the task and its "@home" label.
		assertEquals(Arrays.asList("Back", "home", "at home", "@home"), visibleTexts(list).subList(0, 4));
		// The grouping chosen in a context's list is saved on the context.
		list.findViewById(R.id.group_by_btn).performClick();
		inDialog("Priority").performClick();
		settle();
		assertEquals(Arrays.asList("Back", "home", "None", "at home"), visibleTexts(list).subList(0, 4));
		assertEquals(GroupByType.priority, Persist.contextRepository.findByUUID(context.uuid).getGroupBy());

		// Relies on Urgent being the first filter box returned.
		list = Robolectric.buildActivity(TaskList.class, new Intent(intent).putExtra("box", Query.getAllFilterBoxes().get(0)))
				.setup().get();
		settle();
		assertEquals(Arrays.asList("Back", "Urgent", "urgent", "Search"), visibleTexts(list).subList(0, 4));

		// Today's date as yyyy/MM/dd opens a day list titled with that date, which shows the task
		// in the today box.
		String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		list = Robolectric.buildActivity(TaskList.class, new Intent(intent).putExtra("cal_widget_month", day)).setup().get();
		settle();
		assertEquals(Arrays.asList(day, "today"), visibleTexts(list).subList(0, 2));
	}

	private static Task project(String title, String status) {
		Task p = Task.buildProject();
		p.uuid = UUID.randomUUID().toString();
		p.setTitle(title);
		p.setStatus(status);
		// The status string is stored as given; projects are saved with a null inactive-project
		// list.
		Persist.taskRepository.saveOrUpdate(p, null);
		return p;
	}

	/** Presses the row for a second and returns the actions of the menu it opens. */
	private List<String> longPress(String title) {
		View row = row(title);
		ListView list = panel().findViewById(R.id.list);
		// Presses at x = 100 and at the row's vertical middle. The second of idling between DOWN
		// and UP lets the long-press fire, and the menu items are read from the latest
		// AlertDialog.
		int y = row.getTop() + row.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 100, y, 0));
		idle();
		list.dispatchTouchEvent(MotionEvent.obtain(1000, 2000, MotionEvent.ACTION_UP, 100, y, 0));
		idle();
		List<String> actions = new ArrayList<String>();
		for (CharSequence action : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			actions.add(action.toString());
		}
		return actions;
	}

	private static void choose(String action) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// indexOf gives -1 for an action the menu lacks.
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(action));
	}

	@Test
	public void longPressActions() {
		signInAndDownload(USER, "secret");
		Task p = project("P", "active");
		Task inP = task(BoxType.next, "in P");
		inP.setProjectId(p.uuid);
		Persist.taskRepository.saveOrUpdate(inP, Query.getInactiveProjects());
		Task q = project("Q", "inactive");
		Task t = task(BoxType.inbox, "t");
		Task d = task(BoxType.inbox, "d");
		startHome();
		openBox(BoxType.inbox);
		assertEquals(Arrays.asList("Edit", "Move to", "Convert to project", "Delete"), longPress("t"));
		choose("Edit");
		Intent edit = nextStarted();
		assertEquals(TaskEdit.class.getName(), edit.getComponent().getClassName());
		// The Edit action passes the task itself as the serializable "task" extra.
		assertEquals(t.uuid, ((Task) edit.getSerializableExtra("task")).uuid);
		longPress("t");
		choose("Move to");
		assertEquals(MoveTo.class.getName(), nextStarted().getComponent().getClassName());

		longPress("d");
		choose("Delete");
		settle();
		// Delete on a task trashes it without a confirmation dialog.
		assertTrue(Persist.taskRepository.findTask(d.uuid, null).isTrash());
		longPress("t");
		choose("Convert to project");
		assertEquals("Reminders and tags will be dropped. Convert?", dialogText());
		confirm();
		settle();
		// Converting hides the original task and makes a project with the same title, which leaves
		// the inbox empty.
		assertTrue(Persist.taskRepository.findTask(t.uuid, null).isHidden());
		assertTrue(Query.findProjectByName("t").isProject());
		assertEquals(Arrays.asList(), rows());

		// A project with a live task asks first, then trashes both.
		openBox(BoxType.projects);
		// An active project's menu offers Deactivate, and an inactive one's offers Activate.
		assertEquals(Arrays.asList("Edit", "Move to", "Delete", "Deactivate"), longPress("P"));
		choose("Delete");
		assertEquals("This project has open tasks. Delete it with them?", dialogText());
		confirm();
		settle();
		assertTrue(Persist.taskRepository.findProject(p.uuid).isTrash());
		assertTrue(Persist.taskRepository.findTask(inP.uuid, null).isTrash());

		assertEquals(Arrays.asList("Edit", "Move to", "Delete", "Activate"), longPress("Q"));
		choose("Activate");
		settle();
		assertTrue(Persist.taskRepository.findProject(q.uuid).isActive());
		longPress("Q");
		choose("Deactivate");
		assertEquals("Tasks of an inactive project stay out of your boxes.", dialogText());
		confirm();
		settle();
		assertFalse(Persist.taskRepository.findProject(q.uuid).isActive());
	}

	private static Task goal(String title) {
		Task goal = Task.buildGoal();
		goal.uuid = UUID.randomUUID().toString();
		goal.setTitle(title);
		Persist.taskRepository.saveOrUpdate(goal, null);
		return goal;
	}

	private static Task taskOfGoal(Task goal, String title) {
		// A task in the next box whose goal id points at the given goal.
		Task t = task(BoxType.next, title);
		t.setGoalId(goal.uuid);
		Persist.taskRepository.saveOrUpdate(t, Query.getInactiveProjects());
		return t;
	}

	@Test
	public void completeFromTheRowCheckbox() {
		signInAndDownload(USER, "secret");
		Task a = task(BoxType.inbox, "a");
		Task goal = goal("G");
		Task last = taskOfGoal(goal, "last of G");
		Task q = project("Q", "inactive");
		Task inQ = task(BoxType.next, "in Q");
		inQ.setProjectId(q.uuid);
		Persist.taskRepository.saveOrUpdate(inQ, Query.getInactiveProjects());
		startHome();
		openBox(BoxType.inbox);
		row("a").findViewById(R.id.complete_btn).performClick();
		idle();
		assertEquals(Arrays.asList(), rows());
		// Completing from the checkbox drops the row at once, and the upload carries a positive
		// completed value.
		assertTrue(uploaded(a).get("completed").asLong() > 0);

		// The goal's last task done, the goal is offered for completion.
		openBox(BoxType.next);
		row("last of G").findViewById(R.id.complete_btn).performClick();
		assertEquals("All of this goal is done. Complete the goal?", dialogText());
		confirm();
		idle();
		assertTrue(Persist.taskRepository.findTask(last.uuid, null).isComplete());
		assertTrue(Persist.taskRepository.findGoal(goal.uuid).isComplete());

		// A project that still has tasks asks first and stays open meanwhile.
		openBox(BoxType.someday);
		// The inactive project Q is shown in the someday box; its one open task triggers the
		// warning.
		row("Q").findViewById(R.id.complete_btn).performClick();
		assertEquals("This project still has 1 open tasks.", dialogText());
		// While the dialog is open the checkbox stays unselected and the project stays incomplete.
		assertFalse(row("Q").findViewById(R.id.complete_btn).isSelected());
		assertFalse(Persist.taskRepository.findProject(q.uuid).isComplete());
	}

	@Test
	public void archivingOrEmptyingAGoalUnlinksItsDeadTasks() {
		signInAndDownload(USER, "secret");
		Task archived = goal("archived");
		Task trashed = taskOfGoal(archived, "trashed");
		Persist.taskRepository.trash(trashed, true);
		// The first goal is completed after its task was trashed, and the second goal is trashed
		// after its task was done. Archiving and emptying then have to clear the goal ids of those
		// tasks.
		Persist.taskRepository.complete(archived);
		Task emptied = goal("emptied");
		Task done = taskOfGoal(emptied, "done");
		Persist.taskRepository.complete(done);
		Persist.taskRepository.trash(emptied, true);
		startHome();
		openBox(BoxType.completed);
		panel().findViewById(R.id.archive_btn).performClick();
		confirm();
		settle();
		openBox(BoxType.trash);
		panel().findViewById(R.id.empty_btn).performClick();
		confirm();
		settle();
		assertTrue(Persist.taskRepository.findGoal(archived.uuid).isArchive());
		assertTrue(Persist.taskRepository.findGoal(emptied.uuid).isDeleted());
		// Both tasks outlive their goal but lose the link to it.
		assertEquals(null, Persist.taskRepository.findTask(trashed.uuid, null).getGoalId());
		assertEquals(null, Persist.taskRepository.findTask(done.uuid, null).getGoalId());
	}
}
