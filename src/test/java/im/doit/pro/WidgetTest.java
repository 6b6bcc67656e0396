/*
 * Tests the home-screen widgets through Robolectric's ShadowAppWidgetManager, which builds each
 * widget's view from the RemoteViews its provider pushes. place() creates a widget, runs its
 * configure screen and clicks the named row, then drains the main looper so the update is applied.
 * click() also idles after each press, so work posted by the press runs before the next read.
 * Tests then read titles, cells and buttons from the hosted view and check started activities and
 * repository state. Covered are paging and row actions in the list widgets, project, goal and
 * context choices and their completion dialogs, the configure list, the month calendar, sign-in
 * panels and font-size row counts.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.CompleteProjectDialog;
import im.doit.pro.ui.CompleteTaskDialog;
import im.doit.pro.ui.Dashboard;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.Login;
import im.doit.pro.ui.LoginAgain;
import im.doit.pro.ui.ProjectInfo;
import im.doit.pro.ui.SmartAdd;
import im.doit.pro.ui.TaskInfo;
import im.doit.pro.ui.TaskList;
import im.doit.pro.widget.*;
import im.doit.util.DateUtils;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widgets, hosted by Robolectric's widget manager. */
public class WidgetTest extends AppTestBase {

	/**
	 * Shadow of the app's widget manager, fetched again before each test.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void host() {
		widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Recreating views on every update makes getViewFor show the latest RemoteViews in full,
		// not applied on top of the previous view.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
	}

	private static Task save(Task t, String uuid, String title) {
		t.uuid = uuid;
		t.setTitle(title);
		Persist.taskRepository.saveOrUpdate(t, Query.getInactiveProjects());
		return t;
	}

	/**
	 * Builds an inbox task. With a parent it becomes a next action, filed under the parent if that
	 * is a project, and otherwise under it as a goal.
	 */
	private static Task task(String uuid, String title, Task parent) {
		Task t = Task.buildTask(Persist.boxRepository.findInbox());
		if (parent != null) {
			t.setAttribute(AttributeType.next);
			if (parent.isProject()) {
				t.setProjectId(parent.uuid);
			} else {
				t.setGoalId(parent.uuid);
			}
		}
		return save(t, uuid, title);
	}

	private static Activity configure(Class<? extends Activity> screen, int widgetId) {
		// Starts the configure screen as a launcher would, with the configure action and the
		// widget id as extras.
		return Robolectric.buildActivity(screen, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
	}

	private static List<TextView> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.list);
		List<TextView> rows = new ArrayList<TextView>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built through the adapter and cast to TextView, so list rows must be
			// plain text views.
			rows.add((TextView) list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** Places a widget and picks the named row on its configure screen, as the launcher does. */
	private int place(Class<? extends AppWidgetProvider> provider, int layout,
			Class<? extends Activity> screen, String choice) {
		int id = widgets.createWidget(provider, layout);
		// Every row whose text equals the choice is clicked; a choice with no match clicks
		// nothing.
		for (TextView row : rows(configure(screen, id))) {
			if (row.getText().toString().equals(choice)) {
				row.performClick();
			}
		}
		// Runs queued main-looper work, so the widget's update is applied before the id is
		// returned.
		idle();
		return id;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int widgetId, int viewId) {
		return widgets.getViewFor(widgetId).findViewById(viewId);
	}

	private View cell(int widgetId, int index) {
		// Children of widget_content are the task cells in display order, so index 0 is the top
		// row.
		return ((ViewGroup) view(widgetId, R.id.widget_content)).getChildAt(index);
	}

	private void click(View v) {
		v.performClick();
		idle();
	}

	private List<String> titles(int widgetId) {
		List<String> titles = new ArrayList<String>();
		ViewGroup content = (ViewGroup) view(widgetId, R.id.widget_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Reads every cell, including filler cells with empty titles, so the list length is
			// the widget's row count.
			titles.add(((TextView) content.getChildAt(i).findViewById(R.id.task_title)).getText().toString());
		}
		return titles;
	}

	private static Intent started() {
		// Pops the next activity start recorded on the application; each call uses up one, and
		// null means there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertStarted(Class<?> activity) {
		assertEquals(activity.getName(), started().getComponent().getClassName());
	}

	@Test
	public void boxWidgetPagesAndItsClicksViewCompleteAndOpen() {
		signInAndDownload("bob@example.com", "secret");
		// Four inbox tasks for a widget that holds three per page.
		for (int i = 0; i < 4; i++) {
			task("u" + i, "T" + i, null);
		}
		int id = place(Widget2x2Provider.class, R.layout.widget_2x2, Widget2x2ConfigureActivity.class, "Inbox");
		assertEquals("Inbox", ((TextView) view(id, R.id.widget_topbar_title)).getText().toString());
		// Newest first: T3, T2 and T1 on page one, then T0 with two empty cells on page two.
		assertEquals(List.of("T3", "T2", "T1"), titles(id));
		assertFalse(view(id, R.id.pre_btn).isEnabled());
		click(view(id, R.id.next_btn));
		assertEquals(List.of("T0", "", ""), titles(id));
		assertFalse(view(id, R.id.next_btn).isEnabled());
		click(view(id, R.id.pre_btn));
		assertEquals("T3", titles(id).get(0));

		// Tapping a title shows that cell's operate buttons, and view and complete then act on
		// that cell's task.
		click(cell(id, 0).findViewById(R.id.task_title));
		assertEquals(View.VISIBLE, cell(id, 0).findViewById(R.id.operate_wrap).getVisibility());
		click(cell(id, 0).findViewById(R.id.view_task));
		Intent view = started();
		assertEquals(TaskInfo.class.getName(), view.getComponent().getClassName());
		assertEquals("u3", view.getStringExtra("id"));
		// The operate panel is opened again before completing.
		click(cell(id, 0).findViewById(R.id.task_title));
		click(cell(id, 0).findViewById(R.id.complete_task));
		assertTrue(Persist.taskRepository.findTask("u3", null).isComplete());
		// Completing u3 removes it, so page one now starts at T2 and pulls T0 up.
		assertEquals(List.of("T2", "T1", "T0"), titles(id));

		click(view(id, R.id.top_bar_wrap));
		assertStarted(Dashboard.class);
		click(view(id, R.id.smart_add_btn));
		assertStarted(SmartAdd.class);
	}

	@Test
	public void projectGoalAndContextWidgetsAndTheirCompleteDialogs() {
		signInAndDownload("bob@example.com", "secret");
		Task project = save(Task.buildProject(), "p1", "Garden");
		Task goal = save(Task.buildGoal(), "g1", "Fit");
		TaskContext home = new TaskContext();
		home.uuid = "c1";
		home.setName("Home");
		Persist.contextRepository.saveOrUpdate(home);
		task("t1", "Dig", project);
		task("t2", "Run", goal);
		// Shop sits under goal Learn and also gets context c1, so it is the task the Home context
		// widget shows.
		Task shop = task("t3", "Shop", save(Task.buildGoal(), "g2", "Learn"));
		shop.setContextId("c1");
		Persist.taskRepository.saveOrUpdate(shop, Query.getInactiveProjects());
		// Linking Garden to goal Fit makes the project one of the goal widget's rows, next to Run.
		project.setGoalId("g1");
		Persist.taskRepository.saveOrUpdate(project, null);

		int p = place(Widget3x3Provider.class, R.layout.widget_3x3, Widget3x3ConfigureActivity.class, "Garden");
		int g = place(Widget3x4Provider.class, R.layout.widget_3x4, Widget3x4ConfigureActivity.class, "Fit");
		int c = place(Widget4x3Provider.class, R.layout.widget_4x3, Widget4x3ConfigureActivity.class, "Home");
		assertEquals("Dig", titles(p).get(0));
		assertTrue(titles(g).toString(), titles(g).containsAll(List.of("Garden", "Run")));
		assertEquals("Shop", titles(c).get(0));

		// Rows in the goal widget are found by title, since the order of Garden and Run is not
		// asserted.
		int gardenRow = titles(g).indexOf("Garden");
		click(cell(g, gardenRow).findViewById(R.id.task_title));
		click(cell(g, gardenRow).findViewById(R.id.view_task));
		Intent view = started();
		assertEquals(ProjectInfo.class.getName(), view.getComponent().getClassName());
		assertEquals("p1", ((Task) view.getSerializableExtra("project")).uuid);
		assertEquals("g1", ((Task) view.getSerializableExtra("goal")).uuid);
		click(cell(g, gardenRow).findViewById(R.id.task_title));
		// Completing a project row opens CompleteProjectDialog with count 1, Garden's one task
		// Dig, and leaves the project itself incomplete.
		click(cell(g, gardenRow).findViewById(R.id.complete_task));
		Intent dialog = started();
		assertEquals(CompleteProjectDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals(1, dialog.getIntExtra("count", 0));
		assertFalse(Persist.taskRepository.findProject("p1").isComplete());

		int runRow = titles(g).indexOf("Run");
		click(cell(g, runRow).findViewById(R.id.task_title));
		click(cell(g, runRow).findViewById(R.id.complete_task));
		// A goal's plain task completes at once, and no activity is started.
		assertTrue(Persist.taskRepository.findTask("t2", null).isComplete());
		assertNull(started());
		click(cell(p, 0).findViewById(R.id.task_title));
		click(cell(p, 0).findViewById(R.id.complete_task));
		assertTrue(Persist.taskRepository.findTask("t1", null).isComplete());
		assertNull(started());
		click(cell(c, 0).findViewById(R.id.task_title));
		click(cell(c, 0).findViewById(R.id.complete_task));
		assertTrue(Persist.taskRepository.findTask("t3", null).isComplete());
		// Shop, completed from the context widget, still opens CompleteTaskDialog carrying its
		// goal g2.
		dialog = started();
		assertEquals(CompleteTaskDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals("g2", ((Task) dialog.getSerializableExtra("goal")).uuid);
	}

	@Test
	public void configureListsEveryChoiceSavesItAndRefreshes() {
		signIn("bob@example.com", "secret");
		// A user box Urgent at pos 20 is put on the server and downloaded, and it appears after
		// the built-in boxes.
		server().put("bob@example.com", "boxes", new ObjectMapper().createObjectNode().put("uuid", "f1")
				.put("type", "user").put("name", "Urgent").put("pos", 20).put("hidden", false).put("deleted", 0));
		download();
		save(Task.buildProject(), "p1", "Garden");
		save(Task.buildGoal(), "g1", "Fit");
		TaskContext home = new TaskContext();
		home.uuid = "c1";
		home.setName("Home");
		Persist.contextRepository.saveOrUpdate(home);

		int id = widgets.createWidget(Widget4x3Provider.class, R.layout.widget_4x3);
		Activity screen = configure(Widget4x3ConfigureActivity.class, id);
		List<String> names = new ArrayList<String>();
		for (TextView row : rows(screen)) {
			names.add(row.getText().toString());
		}
		// Expected order: ten built-in boxes, the user box, then the project, the goal and the
		// context.
		assertEquals(List.of("Inbox", "Today", "Do it now", "Next", "Tomorrow", "Scheduled", "Someday", "Waiting",
				"Completed", "Trash", "Urgent", "Garden", "Fit", "Home"), names);
		// Index 12 is Fit, the goal.
		rows(screen).get(12).performClick();
		SharedPreferences prefs = screen.getSharedPreferences(Widget4x3ConfigureActivity.PREFS_NAME, 0);
		// The choice is stored per widget id, under prefix_key_ plus the id, with its kind under
		// prefix_key_type_ plus the id.
		assertEquals("g1", prefs.getString("prefix_key_" + id, null));
		assertEquals("goal", prefs.getString("prefix_key_type_" + id, null));
		// The screen ends with RESULT_OK and the widget id, which is the result Android's widget
		// configure contract expects.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(screen.isFinishing());
		idle();
		assertEquals("Fit", ((TextView) view(id, R.id.widget_topbar_title)).getText().toString());
	}

	@Test
	public void signedOutConfigureOpensDashboard() {
		// Widget id 7 was never created; signed out, the screen sends the user to Dashboard and
		// closes without a choice.
		Activity screen = configure(Widget2x2ConfigureActivity.class, 7);
		assertStarted(Dashboard.class);
		assertTrue(screen.isFinishing());
	}

	private View day(int widgetId, String date) {
		// Looks through rows row_0 to row_5, found by name, and returns the first cell whose text
		// equals the day number, or null.
		for (int r = 0; r < 6; r++) {
			ViewGroup row = (ViewGroup) view(widgetId, ViewUtils.getId("row_" + r, "id"));
			for (int i = 0; i < row.getChildCount(); i++) {
				if (((TextView) row.getChildAt(i).findViewById(R.id.cell)).getText().toString().equals(date)) {
					return row.getChildAt(i);
				}
			}
		}
		return null;
	}

	private String month(int widgetId) {
		return ((TextView) view(widgetId, R.id.current_month)).getText().toString();
	}

	@Test
	public void calendarMarksTaskDaysMovesMonthsAndOpensADay() {
		signInAndDownload("bob@example.com", "secret");
		// The stored date picks the month shown, and only its year and month reach the header.
		DoitApp.mPref.edit().putString("pref_cal_widget_current_month", "2025/03/10").commit();
		Task dentist = Task.buildTask(Persist.boxRepository.findToday());
		dentist.setStartAt(DateUtils.parse("2025/03/12 09:00", "yyyy/MM/dd HH:mm").getTimeInMillis());
		save(dentist, "t1", "Dentist");
		int id = widgets.createWidget(WidgetCalProvider.class, R.layout.widget_4x4);
		// refreshWidget followed by idle pushes and applies the provider's update for the new
		// widget.
		DoitApp.refreshWidget();
		idle();
		assertEquals("2025-03", month(id));
		assertEquals(View.VISIBLE, day(id, "12").findViewById(R.id.dot).getVisibility());
		assertEquals(View.GONE, day(id, "11").findViewById(R.id.dot).getVisibility());

		// A day click opens TaskList with that day as a yyyy/MM/dd extra.
		click(day(id, "12"));
		Intent list = started();
		assertEquals(TaskList.class.getName(), list.getComponent().getClassName());
		assertEquals("2025/03/12", list.getStringExtra("cal_widget_month"));

		click(view(id, R.id.next_btn));
		assertEquals("2025-04", month(id));
		// April has no task on the 12th, so its dot is hidden.
		assertEquals(View.GONE, day(id, "12").findViewById(R.id.dot).getVisibility());
		click(view(id, R.id.pre_btn));
		click(view(id, R.id.pre_btn));
		assertEquals("2025-02", month(id));
		click(view(id, R.id.top_bar_wrap));
		assertStarted(Dashboard.class);
		click(view(id, R.id.smart_add_btn));
		assertStarted(SmartAdd.class);
	}

	@Test
	public void calendarGridFollowsTheWeekStart() {
		signInAndDownload("bob@example.com", "secret");
		DoitApp.mPref.edit().putString("pref_cal_widget_current_month", "2025/06/20").commit();
		int id = widgets.createWidget(WidgetCalProvider.class, R.layout.widget_4x4);
		// saveWeekStart(false) gives Monday-first headers, M through S; the finally block restores
		// true, so the rest of this test and any later test see the other order.
		UserUtil.saveWeekStart(false);
		try {
			DoitApp.refreshWidget();
			idle();
			assertEquals("M", ((TextView) view(id, R.id.week_1)).getText().toString());
			assertEquals("S", ((TextView) view(id, R.id.week_7)).getText().toString());
			ViewGroup first = (ViewGroup) view(id, R.id.row_0);
			// The 1st of that June is a Sunday, so a Monday-first grid puts it in the last column
			// of row_0, and the 30th spills into a sixth row.
			assertEquals(day(id, "1"), first.getChildAt(6));
			assertEquals(View.VISIBLE, view(id, R.id.row_5).getVisibility());
		} finally {
			UserUtil.saveWeekStart(true);
		}
		DoitApp.mPref.edit().putString("pref_cal_widget_current_month", "2026/02/01").commit();
		DoitApp.refreshWidget();
		idle();
		// With the other week start, the 1st of that February, a Sunday, opens row_0, and its 28
		// days fill exactly four rows, leaving row_4 hidden.
		assertEquals(day(id, "1"), ((ViewGroup) view(id, R.id.row_0)).getChildAt(0));
		assertEquals(View.GONE, view(id, R.id.row_4).getVisibility());
	}

	@Test
	public void loginPanelsOpenLoginOrReLogin() {
		int list = widgets.createWidget(Widget2x2Provider.class, R.layout.widget_2x2);
		int cal = widgets.createWidget(WidgetCalProvider.class, R.layout.widget_4x4);
		// A bare update broadcast reaches both providers, and while no one is signed in each shows
		// its sign-in panel instead of content.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		idle();
		assertEquals(View.VISIBLE, view(list, R.id.login).getVisibility());
		assertEquals(View.GONE, view(list, R.id.widget_content).getVisibility());
		assertEquals(View.GONE, view(cal, R.id.widget_content).getVisibility());
		click(view(list, R.id.login));
		assertStarted(Login.class);
		click(view(cal, R.id.login));
		assertStarted(Login.class);

		signIn("bob@example.com", "secret");
		// With the login-again flag set, the list widget's panel opens LoginAgain, while the
		// calendar's opens Dashboard.
		DoitApp.mPref.edit().putBoolean("pref_login_again", true).commit();
		DoitApp.refreshWidget();
		idle();
		click(view(list, R.id.login));
		assertStarted(LoginAgain.class);
		click(view(cal, R.id.login));
		assertStarted(Dashboard.class);
	}

	@Test
	public void taskRowsFollowTheFontSize() {
		signInAndDownload("bob@example.com", "secret");
		task("u1", "T1", null);
		int id = place(Widget3x4Provider.class, R.layout.widget_3x4, Widget3x4ConfigureActivity.class, "Inbox");
		// The 3x4 list widget shows 7 rows at the default size, 10 for SMALL and 5 for LARGE,
		// counting filler rows, though it holds one task.
		assertEquals(7, titles(id).size());
		DoitApp.mPref.edit().putString("widget_font_size", "SMALL").commit();
		DoitApp.refreshWidget();
		idle();
		assertEquals(10, titles(id).size());
		DoitApp.mPref.edit().putString("widget_font_size", "LARGE").commit();
		DoitApp.refreshWidget();
		idle();
		assertEquals(5, titles(id).size());
	}
}
