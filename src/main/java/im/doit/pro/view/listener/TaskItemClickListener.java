/*
 * Opens the TaskInfo screen for a clicked task view and passes along the context the list came
 * from. Each constructor sets one source (box, project, task context or calendar date), and
 * buildSearchItemClick sets a search keyword instead. Every extra is put on the intent, so the
 * sources that were not set arrive as null.
 */
package im.doit.pro.view.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskContext;
import im.doit.pro.ui.TaskInfo;

/**
 * 任务详情 ClickListener
 */
public class TaskItemClickListener implements View.OnClickListener {
    private Context context;
    private Box box;
    private Task project;
    private TaskContext taskContext;
    private String calWidgetDate;
    private String searchKey;

    TaskItemClickListener(Context context) {
        this.context = context;
    }

    public TaskItemClickListener(Context context, Box box) {
        this.context = context;
        this.box = box;
    }

    public TaskItemClickListener(Context context, Task project) {
        this.context = context;
        this.project = project;
    }

    public TaskItemClickListener(Context context, TaskContext taskContext) {
        this.context = context;
        this.taskContext = taskContext;
    }

    public TaskItemClickListener(Context context, String date) {
        this.context = context;
        this.calWidgetDate = date;
    }

    public static TaskItemClickListener buildSearchItemClick(Context context, String keyword) {
        // This uses the package-private constructor, and the keyword is set afterwards because no
        // constructor takes it.
        TaskItemClickListener clickListener = new TaskItemClickListener(context);
        clickListener.searchKey = keyword;
        return clickListener;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the Task to open; any other tag type fails this cast.
        Task task = (Task) v.getTag();
        Intent intent = new Intent(context, TaskInfo.class);
        intent.putExtra("task", task);
        intent.putExtra("box", box);
        intent.putExtra("project", project);
        intent.putExtra("context", taskContext);
        intent.putExtra("cal_widget_month", calWidgetDate);
        intent.putExtra("search_option", searchKey);
        context.startActivity(intent);
    }
}
