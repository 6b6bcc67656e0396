/*
 * Switches a project task to active or inactive status and saves it through the shared task
 * repository. Both paths leave the start date at zero and clear any end date that lies before the
 * start of tomorrow.
 */
package im.doit.pro.controller;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.util.DateUtils;

/**
 * 项目控制器
 */
public class ProjectController {

	public static void activeProject(Task project) {
		project.setStatus("active");
		if (project.getStartAt() != 0) {
			project.setStartAt(0);
		}
		// An end date is cleared only when it is set and earlier than the start of tomorrow; later
		// end dates are kept.
		if (project.getEndAt() != 0 && DateUtils.before(project.getEndAtTime(), DateUtils.startOfTomorrow(), true)) {
			project.setEndAt(0);
		}
		
		Persist.taskRepository.saveOrUpdate(project, null);
	}

	public static void inactiveProject(Task project) {
		project.setStatus("inactive");
		if (project.getStartAt() != 0 || DateUtils.before(project.getStartAtTime(), DateUtils.startOfTomorrow(), true)) {
			project.setStartAt(0);
		}
		
		if (project.getEndAt() != 0 && DateUtils.before(project.getEndAtTime(), DateUtils.startOfTomorrow(), true)) {
			project.setEndAt(0);
		}
		Persist.taskRepository.saveOrUpdate(project, null);
	}
	
}
