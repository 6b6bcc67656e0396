/*
 * Turns a task into a new project, and takes a task out of the box returned by Query.getDoitNow.
 * convertToProject copies the task's fields into a newly built project with a fresh random uuid
 * and folds the task's comments into the project note. It makes the project inactive for someday
 * or future-starting tasks, then saves it. removeDoitNow edits the box's comma-separated now index
 * and saves the box.
 */
package im.doit.pro.controller;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskComment;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.DoitApp;
import im.doit.util.CollectionUtils;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class TaskController {

	public static Task convertToProject(Task task) {
		Task project = Task.buildProject();
		project.uuid = UUID.randomUUID().toString();
		project.setTitle(task.getTitle());
		project.setNote(task.getNote());
		ArrayList<TaskComment> comments = task.getComments();
		// Each comment adds its content, then a line with its author and the hour-minute time of
		// its last update, with one newline between comments. A non-empty note first gets one
		// newline, so note "A" with comment "c" gives "A\nc\n<author>  <time>".
		if (CollectionUtils.isNotEmpty(comments)) {
			if (project.getNote() == null) {
				project.setNote("");
			}
			if (StringUtil.isNotEmpty(project.getNote())) {
				project.setNote(project.getNote() + "\n");
			}
			// The stored user id is passed to getAuth so each comment's author is labelled
			// relative to the current user.
			String myselfId = DoitApp.mPref.getString("pref_user_id", null);
			int i = 0;
			for (TaskComment comment : comments) {
				if (i != 0) {
					project.setNote(project.getNote() + "\n");
				}
				project.setNote(project.getNote() + comment.content);
				Calendar postTime = Calendar.getInstance();
				postTime.setTimeInMillis(comment.updatedAt);
				project.setNote(project.getNote() + "\n" + comment.getAuth(myselfId) + "  "
						+ DateUtils.formatDateHourMinute(postTime));
				i++;
			}
		}
		project.setStartAt(task.getStartAt());
		project.setEndAt(task.getEndAt());
		project.setFromTask(task.uuid);
		project.setRepeatNo(task.getRepeatNo());
		project.setContextId(task.getContextId());
		project.setGoalId(task.getGoalId());
		// A someday task, or one whose start falls after the end of today, becomes an inactive
		// project.
		if (task.isSomeday()
				|| (project.getStartAt() != 0 && DateUtils.after(project.getStartAtTime(), DateUtils.endOfToday(), true))) {
			project.setStatus("inactive");
		}
		
		Persist.taskRepository.saveOrUpdate(project, null);
		return project;
	}
	

	public static void removeDoitNow(Task t){
		Box doitNowBox = Query.getDoitNow();
		  // The box changes and is saved only when the task is already in it.
		  if(t.isDoitNow(doitNowBox)){
			  List<String> nowIndexes = StringUtil.toList(doitNowBox.nowIndex, ",");
			  nowIndexes.remove(t.getNuuid());
			  doitNowBox.setNowIndex(nowIndexes);
			  Persist.boxRepository.saveOrUpdate(doitNowBox, false);
		  }
	}
	
}
