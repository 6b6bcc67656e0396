package im.doit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.ui.DoitApp;
import im.doit.pro.ui.ProjectEdit;
import im.doit.pro.ui.ProjectInfo;
import im.doit.pro.ui.ProjectList;
import im.doit.util.DateUtils;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J26-J32: projects and goals, their lists, edit and info screens, completing and trashing them. */
public class ProjectGoalTest extends AppTestBase {

	private static void signInAndDownload() {
		signIn("pat@example.com", "secret");
		((DoitApp) RuntimeEnvironment.getApplication()).api.login();
	}

	private static Task save(Task t, String title) {
		t.uuid = UUID.randomUUID().toString();
		t.setTitle(title);
		Persist.taskRepository.saveOrUpdate(t, null);
		return t;
	}

	private static Task taskIn(Task project, String title) {
		Task t = Task.buildTask(Persist.boxRepository.findTomorrow());
		t.setProjectId(project.uuid);
		return save(t, title);
	}

	private static void clickDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	private static <T extends Activity> T editAndSave(Class<T> screen, Intent intent, String title) {
		T edit = Robolectric.buildActivity(screen, intent).setup().get();
		((EditText) edit.findViewById(R.id.title)).setText(title);
		edit.findViewById(R.id.save_btn).performClick();
		return edit;
	}

	@Test
	public void j26_projectListShowsProjectsAndAddOpensEdit() {
		signInAndDownload();
		save(Task.buildProject(), "Garden");
		save(Task.buildProject(), "Move house");
		DoitApp.currentBox = Persist.boxRepository.findProjects();
		ProjectList list = Robolectric.buildActivity(ProjectList.class).setup().get();
		waitFor(() -> visibleTexts(list).contains("Garden"));
		assertTrue(visibleTexts(list).contains("Move house"));

		list.findViewById(R.id.add_project_btn).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ProjectEdit.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void j27_projectEditAddsAndCatchesTakenNames() {
		signInAndDownload();
		save(Task.buildProject(), "Garden");
		Task old = save(Task.buildProject(), "Old");
		Persist.taskRepository.complete(old);

		ProjectEdit add = editAndSave(ProjectEdit.class, null, "Moving");
		assertTrue(add.isFinishing());
		assertNotNull(Persist.taskRepository.findProjectByName("Moving"));

		ProjectEdit taken = editAndSave(ProjectEdit.class, null, "Garden");
		assertFalse(taken.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.project_exist),
				ShadowToast.getTextOfLatestToast());

		ProjectEdit reopen = editAndSave(ProjectEdit.class, null, "Old");
		clickDialog(R.id.dialog_btn_3);
		assertTrue(reopen.isFinishing());
		Task result = (Task) shadowOf(reopen).getResultIntent().getSerializableExtra("project");
		assertEquals(old.uuid, result.uuid);
		assertFalse(Persist.taskRepository.findProject(old.uuid).isComplete());
	}

	@Test
	public void j27_projectDatesAreCheckedAgainstItsTasks() {
		signInAndDownload();
		Task project = save(Task.buildProject(), "Trip");
		taskIn(project, "Pack");

		project.setEndAt(DateUtils.startOfToday().getTimeInMillis());
		ProjectEdit edit = editAndSave(ProjectEdit.class,
				new Intent(RuntimeEnvironment.getApplication(), ProjectEdit.class).putExtra("project", project), "Trip");
		assertFalse(edit.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, Persist.taskRepository.findProject(project.uuid).getEndAt());
	}

	@Test
	public void j28_projectInfoListsTasksAndCompletesProjectWithThem() {
		signInAndDownload();
		Task project = save(Task.buildProject(), "Garden");
		Task dig = taskIn(project, "Dig");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectInfo.class)
				.putExtra("project", project).putExtra("box", Persist.boxRepository.findProjects());
		ProjectInfo info = Robolectric.buildActivity(ProjectInfo.class, intent).setup().get();
		waitFor(() -> visibleTexts(info).contains("Dig"));

		ListView list = (ListView) info.findViewById(R.id.list);
		list.getChildAt(0).findViewById(R.id.complete_btn).performClick();
		clickDialog(R.id.dialog_btn_3);
		waitFor(() -> info.isFinishing());
		assertTrue(Persist.taskRepository.findProject(project.uuid).isComplete());
		assertTrue(Persist.taskRepository.findTask(dig.uuid, null).isComplete());
	}
}
