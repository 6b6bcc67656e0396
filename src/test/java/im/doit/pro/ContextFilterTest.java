/*
 * Exercises contexts and filter boxes through their activities: ContextEdit's name checks,
 * deleting from ContextList via a long-press menu and a confirm dialog, and FilterBoxList showing
 * a box's conditions and opening its matching tasks. Set-up signs in and downloads through
 * AppTestBase, puts rows straight into Persist or onto the server, and uses waitFor because the
 * lists fill in through the main looper.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import im.doit.api.DoitApi;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.ui.ContextEdit;
import im.doit.pro.ui.ContextList;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.FilterBoxList;
import im.doit.pro.ui.TaskList;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contexts (list, edit, delete) and filter boxes with their conditions. */
public class ContextFilterTest extends AppTestBase {

	private static final String USER = "cody@example.com";

	private static Task task(String title, String contextId, int priority) {
		// Placed in the Tomorrow box and saved with no inactive-project list; a null contextId
		// leaves the task without a context.
		Task t = Task.buildTask(Persist.boxRepository.findTomorrow());
		t.uuid = UUID.randomUUID().toString();
		t.setTitle(title);
		t.setContextId(contextId);
		t.setPriority(priority);
		Persist.taskRepository.saveOrUpdate(t, null);
		return t;
	}

	private static String toast(int id) {
		// Compared against the resource string so the toast check follows the app's own text.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static ContextEdit saveContext(Intent intent, String name) {
		// Types the name and presses save; a finishing activity means the save went through, one
		// left open means it was refused.
		ContextEdit edit = Robolectric.buildActivity(ContextEdit.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.title)).setText(name);
		edit.findViewById(R.id.save_btn).performClick();
		return edit;
	}

	private static void pressAndHold(View row) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, never UP, and the looper clock moves on one second, longer
		// than Android's long-press timeout, so the row's long-click menu opens.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void contextEditCatchesEmptyAndTakenNames() {
		signIn(USER, "secret");
		download();
		TaskContext home = context("Home");

		// A whitespace-only name counts as empty and gets title_required; a name already taken
		// gets context_exist.
		assertFalse(saveContext(null, "  ").isFinishing());
		assertEquals(toast(R.string.title_required), ShadowToast.getTextOfLatestToast());
		assertFalse(saveContext(null, "Home").isFinishing());
		assertEquals(toast(R.string.context_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(saveContext(null, "Office").isFinishing());
		assertNotNull(Persist.contextRepository.findContextByName("Office"));

		Intent rename = new Intent(RuntimeEnvironment.getApplication(), ContextEdit.class).putExtra("context", home);
		// Renaming to another context's name is refused; a free name is saved under the same uuid.
		assertFalse(saveContext(rename, "Office").isFinishing());
		assertTrue(saveContext(rename, "House").isFinishing());
		assertEquals("House", Persist.contextRepository.findContextByUUID(home.uuid).getName());
	}

	private static DoitApi api() {
		return ((DoitApp) RuntimeEnvironment.getApplication()).api;
	}

	@Test
	public void contextListDeletesAContextAndClearsItsTasks() {
		signIn(USER, "secret");
		download();
		TaskContext home = context("Home");
		context("Office");
		Task sweep = task("Sweep", home.uuid, 0);
		// Uploaded first so the server holds the context on the task before the delete.
		api().uploadAll();
		ContextList list = Robolectric.buildActivity(ContextList.class).setup().get();
		waitFor(() -> visibleTexts(list).contains("Home"));
		assertTrue(visibleTexts(list).contains("Office"));
		list.findViewById(R.id.add_context_btn).performClick();
		assertEquals(ContextEdit.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		ListView rows = (ListView) list.findViewById(R.id.list);
		// The delete asserts that Home goes, so the first row is taken to be Home.
		pressAndHold(rows.getChildAt(0).findViewById(R.id.item_wrap));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("Delete"));
		// dialog_btn_3 confirms the delete; the task is kept with its context cleared.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_3).performClick();
		waitFor(() -> !visibleTexts(list).contains("Home"));
		assertNull(Persist.contextRepository.findContextByUUID(home.uuid));
		assertNull(Persist.taskRepository.findTask(sweep.uuid, null).getContextId());
		// The server drops the context from the tasks too, so they stay without it after a sync.
		api().uploadAll();
		download();
		assertNull(Persist.taskRepository.findTask(sweep.uuid, null).getContextId());
	}

	@Test
	public void contextListActsOnTheRowItShows() {
		signIn(USER, "secret");
		download();
		TaskContext home = context("Home");
		TaskContext office = context("Office");
		ContextList list = Robolectric.buildActivity(ContextList.class).setup().get();
		waitFor(() -> visibleTexts(list).contains("Office"));
		// Changed in storage, as a sync does, while the list still shows both.
		Persist.contextRepository.delete(home.uuid);

		// The list still shows both rows though Home is gone from storage; pressing the second row
		// must delete Office, the context that row shows.
		pressAndHold(((ListView) list.findViewById(R.id.list)).getChildAt(1).findViewById(R.id.item_wrap));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("Delete"));
		assertNull(Persist.contextRepository.findContextByUUID(office.uuid));
	}

	@Test
	public void filterBoxListShowsConditionsAndOpensTheBoxTasks() {
		signIn(USER, "secret");
		// A server-side box whose condition is uncompleted tasks at priority 3, so Fix roof
		// matches and Water plants (priority 1) must not appear.
		ObjectNode box = (ObjectNode) new ObjectMapper().createObjectNode().put("uuid", "box-urgent")
				.put("name", "Urgent").put("type", "user").put("pos", 20).put("hidden", false).put("deleted", 0);
		box.putObject("box_condition").put("status", "uncompleted").putArray("priority").add("3");
		server().put(USER, "boxes", box);
		download();
		task("Fix roof", null, 3);
		task("Water plants", null, 1);

		FilterBoxList list = Robolectric.buildActivity(FilterBoxList.class).setup().get();
		waitFor(() -> visibleTexts(list).contains("Urgent"));
		ListView rows = (ListView) list.findViewById(R.id.list);
		View row = rows.getChildAt(0);
		assertTrue(visibleTexts(list).containsAll(Arrays.asList("Status: Uncompleted", "Priority: High")));
		View status = row.findViewById(R.id.status);
		// The status and priority labels sit edge to edge on one line.
		assertEquals(status.getRight(), row.findViewById(R.id.priority).getLeft());

		row.findViewById(R.id.item_wrap).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(TaskList.class.getName(), open.getComponent().getClassName());
		TaskList tasks = Robolectric.buildActivity(TaskList.class, open).setup().get();
		waitFor(() -> visibleTexts(tasks).contains("Fix roof"));
		assertFalse(visibleTexts(tasks).contains("Water plants"));
	}
}
