/*
 * Robolectric tests for the project and goal screens: their lists, edit screens and info screens,
 * plus completing and trashing them. Data is seeded straight through Persist.taskRepository with
 * save(), and each screen is built from an explicit intent rather than reached from home. Results
 * are checked in the UI and in the repository. The list screens read DoitApp.currentBox, so tests
 * set it before building ProjectList or GoalList, and async loads are awaited with waitFor on the
 * visible texts. Dialog buttons are pressed by id on the latest dialog.
 */
package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.ContextEdit;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.GoalEdit;
import im.doit.pro.ui.GoalInfo;
import im.doit.pro.ui.GoalList;
import im.doit.pro.ui.HomeActivity;
import im.doit.pro.ui.ProjectEdit;
import im.doit.pro.ui.ProjectInfo;
import im.doit.pro.ui.ProjectList;
import im.doit.util.CustomDialogUtil;
import im.doit.util.DateUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Projects and goals: their lists, edit and info screens, completing and trashing them. */
public class ProjectGoalTest extends AppTestBase {

	private static Task save(Task t, String title) {
		// Gives the item a random uuid and saves it with a null inactive-project list; the same
		// Task is changed and returned.
		t.uuid = UUID.randomUUID().toString();
		t.setTitle(title);
		Persist.taskRepository.saveOrUpdate(t, null);
		return t;
	}

	private static Task taskIn(Task project, String title) {
		// Built in the tomorrow box and then linked to the project before saving.
		Task t = Task.buildTask(Persist.boxRepository.findTomorrow());
		t.setProjectId(project.uuid);
		return save(t, title);
	}

	private static Task inGoal(Task goal, Task item, String title) {
		// Works for both projects and tasks, since only the goal id is set.
		item.setGoalId(goal.uuid);
		return save(item, title);
	}

	private static void clickDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	private static <T extends Activity> T editAndSave(Class<T> screen, Intent intent, String title) {
		// A null intent opens the screen in add mode. A finishing screen means the save was
		// accepted; one still open means it was refused.
		T edit = Robolectric.buildActivity(screen, intent).setup().get();
		((EditText) edit.findViewById(R.id.title)).setText(title);
		edit.findViewById(R.id.save_btn).performClick();
		return edit;
	}

	private static Box goalsBox() {
		for (Box box : Query.getBoxes()) {
			if (box != null && box.isGoals()) {
				return box;
			}
		}
		return null;
	}

	private static Intent goalIntent(Task goal) {
		return new Intent(RuntimeEnvironment.getApplication(), GoalInfo.class).putExtra("goal", goal);
	}

	private static Intent projectIntent(Task project) {
		// The projects box travels with the project, alongside the "project" extra.
		return new Intent(RuntimeEnvironment.getApplication(), ProjectInfo.class)
				.putExtra("project", project).putExtra("box", Persist.boxRepository.findProjects());
	}

	private static void longPressDelete(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's item_wrap carries its Task as the view tag, which is how the title is
			// matched.
			View row = list.getChildAt(i).findViewById(R.id.item_wrap);
			if (row != null && title.equals(((Task) row.getTag()).getTitle())) {
				row.performLongClick();
			}
		}
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Picks Delete from the long-press menu, then confirms the follow-up dialog with its third
		// button.
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("Delete"));
		clickDialog(R.id.dialog_btn_3);
	}

	/** The sync button only asks HomeActivity's receiver to sync, so a click shows as one more request. */
	private static void assertSyncButtonRequestsASync(Activity list) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int before = sent.size();
		list.findViewById(R.id.sync_btn_wrap).performClick();
		assertEquals(before + 1, sent.size());
		// The one new broadcast sits at index before and carries SYNCING=START.
		assertEquals(HomeActivity.ACTION, sent.get(before).getAction());
		assertEquals("START", sent.get(before).getStringExtra("SYNCING"));
	}

	private static boolean backLeaves(Activity screen) {
		// Sends both halves of the key press, so the screen sees a full BACK whichever half it
		// acts on.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return screen.isFinishing();
	}

	@Test
	public void projectListGroupsProjectsByStatusAndAddOpensEdit() {
		signInAndDownload("pat@example.com", "secret");
		save(Task.buildProject(), "Garden");
		Task later = Task.buildProject();
		later.setStatus("inactive");
		save(later, "Move house");
		// ProjectList reads the current box, so it has to be set before the activity is built.
		DoitApp.currentBox = Persist.boxRepository.findProjects();
		ProjectList list = Robolectric.buildActivity(ProjectList.class).setup().get();
		waitFor(() -> visibleTexts(list).contains("Garden"));
		List<String> texts = visibleTexts(list);
		int active = texts.indexOf("Active projects"), inactive = texts.indexOf("Inactive projects");
		// Each header comes before its projects: Active, Garden, Inactive, Move house. On failure
		// the message is the full list of texts.
		assertTrue(texts.toString(), active >= 0 && active < texts.indexOf("Garden")
				&& texts.indexOf("Garden") < inactive && inactive < texts.indexOf("Move house"));

		assertSyncButtonRequestsASync(list);
		list.findViewById(R.id.add_project_btn).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ProjectEdit.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void projectEditAddsAndCatchesTakenNames() {
		signInAndDownload("pat@example.com", "secret");
		Task garden = save(Task.buildProject(), "Garden");
		Task old = save(Task.buildProject(), "Old");
		// A completed project whose name is reused further down.
		Persist.taskRepository.complete(old);

		ProjectEdit add = editAndSave(ProjectEdit.class, null, "Moving");
		assertTrue(add.isFinishing());
		assertNotNull(Persist.taskRepository.findProjectByName("Moving"));
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), ProjectEdit.class).putExtra("project", garden);
		// Renaming Garden to the name already taken by Moving is refused, and the screen stays
		// open.
		assertFalse(editAndSave(ProjectEdit.class, edit, "Moving").isFinishing());
		assertTrue(editAndSave(ProjectEdit.class, edit, "Yard").isFinishing());
		assertEquals("Yard", Persist.taskRepository.findProject(garden.uuid).getTitle());

		ProjectEdit taken = editAndSave(ProjectEdit.class, null, "Yard");
		assertFalse(taken.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.project_exist),
				ShadowToast.getTextOfLatestToast());

		// Reusing the completed project's name offers to reopen it. Confirming returns that same
		// project in the result intent, no longer complete.
		ProjectEdit reopen = editAndSave(ProjectEdit.class, null, "Old");
		clickDialog(R.id.dialog_btn_3);
		assertTrue(reopen.isFinishing());
		Task result = (Task) shadowOf(reopen).getResultIntent().getSerializableExtra("project");
		assertEquals(old.uuid, result.uuid);
		assertFalse(Persist.taskRepository.findProject(old.uuid).isComplete());
	}

	@Test
	public void projectDeadlineIsCheckedAgainstItsTasks() {
		signInAndDownload("pat@example.com", "secret");
		Task project = save(Task.buildProject(), "Trip");
		taskIn(project, "Pack");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectEdit.class).putExtra("project", project);
		ProjectEdit edit = Robolectric.buildActivity(ProjectEdit.class, intent).setup().get();
		// The third child of block_1 is the deadline row; today's cell in the date picker is found
		// by its yyyy/MM/dd tag.
		View deadline = ((ViewGroup) edit.findViewById(R.id.block_1)).getChildAt(2);
		deadline.findViewById(R.id.clickable_layout).performClick();
		deadline.findViewWithTag(DateUtils.format(DateUtils.startOfToday(), "yyyy/MM/dd")).performClick();
		edit.findViewById(R.id.save_btn).performClick();
		// Pack was built in the tomorrow box. The save with today's deadline is refused with a
		// dialog, and getEndAt stays 0.
		assertFalse(edit.isFinishing());
		assertEquals(edit.getString(R.string.tasks_not_in_project), dialogText());
		assertEquals(0, Persist.taskRepository.findProject(project.uuid).getEndAt());
	}

	@Test
	public void projectInfoListsTasksAndCompletesProjectWithThem() {
		signInAndDownload("pat@example.com", "secret");
		Task project = save(Task.buildProject(), "Garden");
		Task dig = taskIn(project, "Dig");
		ProjectInfo info = Robolectric.buildActivity(ProjectInfo.class, projectIntent(project)).setup().get();
		waitFor(() -> visibleTexts(info).contains("Dig"));

		ListView list = (ListView) info.findViewById(R.id.list);
		// Completing the project from its task row asks first; the third button completes the
		// project and its task, then closes the screen.
		list.getChildAt(0).findViewById(R.id.complete_btn).performClick();
		clickDialog(R.id.dialog_btn_3);
		waitFor(() -> info.isFinishing());
		assertTrue(Persist.taskRepository.findProject(project.uuid).isComplete());
		assertTrue(Persist.taskRepository.findTask(dig.uuid, null).isComplete());
	}

	@Test
	public void goalsAreProGatedAndGoalListListsGoals() {
		signInAndDownload("pat@example.com", "secret");
		save(Task.buildGoal(), "Run a marathon");
		DoitApp.currentBox = goalsBox();
		GoalList list = Robolectric.buildActivity(GoalList.class).setup().get();
		waitFor(() -> visibleTexts(list).contains("Run a marathon"));
		assertSyncButtonRequestsASync(list);
		list.findViewById(R.id.add_btn).performClick();
		assertEquals(GoalEdit.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// HomeActivity.onBoxClick opens the goals box only when this check lets the user through.
		assertTrue(CustomDialogUtil.showJustForProDialog(list));
		// The check returns true and shows the standard-account limit message.
		assertEquals(list.getString(R.string.limit_standard_msg), dialogText());
	}

	@Test
	public void goalEditAddsAndCatchesTakenName() {
		signInAndDownload("pat@example.com", "secret");
		save(Task.buildGoal(), "Learn piano");

		assertTrue(editAndSave(GoalEdit.class, null, "Learn French").isFinishing());
		assertNotNull(Persist.taskRepository.findGoalByName("Learn French"));

		// A duplicate goal name keeps the screen open and toasts goal_exist.
		assertFalse(editAndSave(GoalEdit.class, null, "Learn piano").isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.goal_exist),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goalInfoListsItsProjectsAndTasksAndPutsBackATrashedGoal() {
		signInAndDownload("pat@example.com", "secret");
		Task goal = save(Task.buildGoal(), "Fitness");
		Task gym = inGoal(goal, Task.buildProject(), "Gym plan");
		inGoal(goal, Task.buildTask(Persist.boxRepository.findTomorrow()), "Morning run");
		GoalInfo info = Robolectric.buildActivity(GoalInfo.class, goalIntent(goal)).setup().get();
		waitFor(() -> visibleTexts(info).contains("Morning run"));
		assertTrue(visibleTexts(info).contains("Gym plan"));
		// Put back is hidden for a live goal. Once the goal is trashed, a new info screen shows
		// it, and tapping it restores the goal and closes the screen.
		assertFalse(info.findViewById(R.id.putback_btn).isShown());

		Persist.taskRepository.trash(goal);
		GoalInfo trashed = Robolectric.buildActivity(GoalInfo.class, goalIntent(goal)).setup().get();
		assertTrue(visibleTexts(trashed).contains("Put back"));
		trashed.findViewById(R.id.putback_btn).performClick();
		assertTrue(trashed.isFinishing());
		assertFalse(Persist.taskRepository.findGoal(goal.uuid).isTrash());
	}

	@Test
	public void trashProjectAndGoalWithTheirChildrenFromTheLists() {
		signInAndDownload("pat@example.com", "secret");
		Task project = save(Task.buildProject(), "Garden");
		Task dig = taskIn(project, "Dig");
		DoitApp.currentBox = Persist.boxRepository.findProjects();
		ProjectList projects = Robolectric.buildActivity(ProjectList.class).setup().get();
		waitFor(() -> visibleTexts(projects).contains("Garden"));
		longPressDelete((ListView) projects.findViewById(R.id.list), "Garden");
		waitFor(() -> !visibleTexts(projects).contains("Garden"));
		assertTrue(Persist.taskRepository.findProject(project.uuid).isTrash());
		assertTrue(Persist.taskRepository.findTask(dig.uuid, null).isTrash());

		Task goal = save(Task.buildGoal(), "Fitness");
		Task gym = inGoal(goal, Task.buildProject(), "Gym plan");
		Task lift = taskIn(gym, "Lift");
		DoitApp.currentBox = goalsBox();
		GoalList goals = Robolectric.buildActivity(GoalList.class).setup().get();
		waitFor(() -> visibleTexts(goals).contains("Fitness"));
		longPressDelete((ListView) goals.findViewById(R.id.list), "Fitness");
		waitFor(() -> !visibleTexts(goals).contains("Fitness"));
		// Deleting a goal trashes the whole chain below it: its project and that project's task.
		assertTrue(Persist.taskRepository.findGoal(goal.uuid).isTrash());
		assertTrue(Persist.taskRepository.findProject(gym.uuid).isTrash());
		assertTrue(Persist.taskRepository.findTask(lift.uuid, null).isTrash());
	}

	@Test
	public void completeGoalAndProjectThroughTheirDialogs() {
		signInAndDownload("pat@example.com", "secret");
		Task goal = save(Task.buildGoal(), "Fitness");
		Task gym = inGoal(goal, Task.buildProject(), "Gym plan");
		Task lift = taskIn(gym, "Lift");
		GoalInfo info = Robolectric.buildActivity(GoalInfo.class, goalIntent(goal).putExtra("box", goalsBox())).setup().get();
		waitFor(() -> visibleTexts(info).contains("Gym plan"));
		((ListView) info.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.complete_btn).performClick();
		clickDialog(R.id.dialog_btn_3);
		waitFor(() -> info.isFinishing());
		assertTrue(Persist.taskRepository.findGoal(goal.uuid).isComplete());
		assertTrue(Persist.taskRepository.findProject(gym.uuid).isComplete());
		assertTrue(Persist.taskRepository.findTask(lift.uuid, null).isComplete());

		Task project = save(Task.buildProject(), "Garden");
		Task dig = taskIn(project, "Dig");
		ProjectInfo page = Robolectric.buildActivity(ProjectInfo.class, projectIntent(project)).setup().get();
		waitFor(() -> visibleTexts(page).contains("Dig"));
		((ListView) page.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.complete_btn).performClick();
		// On the project screen the first button is pressed instead. It completes the project but
		// leaves its open task trashed.
		clickDialog(R.id.dialg_btn_1);
		waitFor(() -> page.isFinishing());
		assertTrue(Persist.taskRepository.findProject(project.uuid).isComplete());
		assertTrue(Persist.taskRepository.findTask(dig.uuid, null).isTrash());
	}

	@Test
	public void backLeavesAnUntouchedEditScreenAndAsksToSaveAnEditedOne() {
		signInAndDownload("pat@example.com", "secret");
		TaskContext home = context("Home");
		Intent stored = new Intent(RuntimeEnvironment.getApplication(), ContextEdit.class)
				.putExtra("context", Persist.contextRepository.findContextByUUID(home.uuid));

		// Screens left untouched close on BACK at once, whether they are new or opened on a stored
		// context.
		assertTrue(backLeaves(Robolectric.buildActivity(ProjectEdit.class).setup().get()));
		assertTrue(backLeaves(Robolectric.buildActivity(GoalEdit.class).setup().get()));
		assertTrue(backLeaves(Robolectric.buildActivity(ContextEdit.class, stored).setup().get()));

		ProjectEdit edited = Robolectric.buildActivity(ProjectEdit.class).setup().get();
		((EditText) edited.findViewById(R.id.title)).setText("Trip");
		// After the title is typed, BACK keeps the screen open and asks whether to save.
		assertFalse(backLeaves(edited));
		assertEquals(edited.getString(R.string.save_change_msg), dialogText());
	}
}
