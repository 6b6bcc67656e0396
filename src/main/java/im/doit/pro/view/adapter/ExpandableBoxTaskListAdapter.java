/*
 * Backs a box's task list, drawing tasks, projects and goals as rows and handling drag reordering
 * and the doit-now toggle. Drag steps arrive through moveTo, which reorders the in-memory list and
 * hides the held row. The drag ends with moveToAndSave, which repeats the move in the doit-now
 * box's now index, saves that box and regroups. The doit-now box is reloaded on each setBox call
 * and is shared by row building, reordering and the toggle listener, which edits its now index and
 * saves it.
 */
package im.doit.pro.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.DoitApp;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ExpandableBoxTaskListAdapter extends TaskListBaseAdapter {

	/**
	 * One shared instance per Activity. A call with a new Activity makes a new instance; later
	 * calls with the same Activity only swap the box and keep any drag state.
	 */
	private static ExpandableBoxTaskListAdapter singletonInstance;
	/**
	 * Box whose list is shown; when null, getCurrentBox falls back to DoitApp.currentBox.
	 */
	private Box mBox;
    /**
     * Holds the now index that both reordering and the doit-now toggle read, change and save.
     */
    private Box mDoitNowBox;
    /**
     * Position the dragged item sits at now, or -1 when no drag is in progress; -1 is what tells
     * moveTo that a new drag has started.
     */
    private int holdPosition = -1;
    /**
     * Id of the item picked up at the start of a drag; it is kept across later drag steps so the
     * whole move can be saved at the end.
     */
    private String fromId;
    /**
     * Id of the item at the latest drop target, overwritten on each drag step.
     */
    private String toId;
    /**
     * While true, getView hides the row at holdPosition so the dragged item leaves a gap.
     */
    private boolean isMoving = false;

    private ExpandableBoxTaskListAdapter(Activity activity, Box box) {
        super(activity);
        setBox(box);
    }

    public static ExpandableBoxTaskListAdapter getInstance(Activity activity,
                                                           Box box) {
        // The instance is only rebuilt when the Activity changes, so fields such as holdPosition
        // survive repeated calls from the same Activity.
        if (singletonInstance == null || singletonInstance.mActivity != activity) {
            singletonInstance = new ExpandableBoxTaskListAdapter(activity, box);
        } else {
            singletonInstance.setBox(box);
        }
        return singletonInstance;
    }

    /**
     * The doit-now box is fetched again on each call, so a box switch also picks up any now-index
     * changes saved elsewhere.
     */
    private void setBox(Box box) {
        this.mBox = box;
        this.mDoitNowBox = Persist.boxRepository.findDoitnow();
    }

    @Override
    public void setClickable(boolean clickable) {
        isMoving = false;
        super.setClickable(clickable);
    }

    /**
     * Called for each step of a drag. For example, moving position 3 to 1 removes the item at 3
     * and inserts it at 1, so the items that were at 1 and 2 shift down to 2 and 3.
     */
    public void moveTo(int fromPosition, int toPosition) {
        Task migrationTask = getItem(fromPosition);
        // Only the first step of a drag records fromId; later steps keep it, so the saved move
        // runs from the original item to the last target.
        if (holdPosition == -1) {
            fromId = migrationTask.getNuuid();
        }
        toId = getItem(toPosition).getNuuid();
        holdPosition = toPosition;

        isMoving = true;

        // The item was read before it is removed, so the insert puts back the same object and the
        // list size does not change.
        tasks.remove(fromPosition);
        tasks.add(toPosition, migrationTask);
        notifyDataSetChanged();
    }

    /**
     * Ends a drag. The doit-now order changes only when both fromId and toId are in the now index;
     * in every other case the list is only regrouped.
     */
    public void moveToAndSave(int fromPosition, int toPosition) {
        isMoving = false;
        holdPosition = -1;
        // Equal positions mean the item was dropped where it started, so nothing is saved.
        if (fromPosition == toPosition) {
            regroupTasks();
        } else {
            List<String> indexes = mDoitNowBox.getNowIndex();
            if (indexes.contains(fromId)) {
                int from = indexes.indexOf(fromId);
                if (indexes.contains(toId)) {
                    int to = indexes.indexOf(toId);
                    // The adjacent swaps move fromId to toId's slot and shift the items between by
                    // one. For example, with [a,b,c,d], from d (3) to b (1): the swaps give
                    // [a,b,d,c], then [a,d,b,c].
                    if (from > to) {
                        for (int i = from; i > to; i--) {
                            Collections.swap(indexes, i, i - 1);
                        }
                    } else {
                        for (int i = from; i < to; i++) {
                            Collections.swap(indexes, i, i + 1);
                        }
                    }
                    mDoitNowBox.setNowIndex(indexes);
                    Persist.boxRepository.saveOrUpdate(mDoitNowBox, false);
                    regroupTasks();
                } else {
                    regroupTasks();
                }
            } else {
                regroupTasks();
            }

        }

    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Task task = this.getItem(position);
		View v = null;
        if (task.isTask()) {
            ListTaskRow.ViewHolder taskView = ListTaskRow.getInstance().buildView(
                    mActivity, convertView, task, getCurrentBox(), mDoitNowBox, isClickable());
            v = taskView;

            // The doit-now listener is attached only when the list is not clickable; in clickable
            // mode any earlier listener on the reused row is cleared.
            if (this.isClickable()) {
                taskView.doitnowBtn.setEnabled(true);
                taskView.doitnowBtn.setOnClickListener(null);
            } else {
                taskView.doitnowBtn.setEnabled(true);
                taskView.doitnowBtn.setOnClickListener(new DoitNowClickListener());
            }

            taskView.clearAnimation();

            setCompleteBtnListener(taskView, task);

            // This hides the row at the drop target while a drag is running, leaving an empty slot
            // where the dragged item will land.
            if(isMoving && holdPosition == position) {
                taskView.setVisibility(View.INVISIBLE);
            } else {
                taskView.setVisibility(View.VISIBLE);
            }

        } else if (task.isProject()) {
            ListProjectRow.ViewHolder projectView = ListProjectRow.getInstance()
                    .buildView(mActivity, convertView, task, getCurrentBox());
            v = projectView;
            setCompleteBtnListener(projectView, task);
        } else if (task.isGoal()) {
            ListGoalRow.ViewHolder goalView = ListGoalRow.getInstance()
                    .buildView(mActivity, convertView, task, getCurrentBox());
            v = goalView;
            setCompleteBtnListener(goalView, task);
        } else {
            v = super.getView(position, convertView, parent);
        }
		return v;
	}

    @Override
    protected void refreshDataAfterRowItemOperate(Task operateTask) {
        if(TaskUtils.isInCurrentList(operateTask, getCurrentBox())) {
            regroupTasks();
        } else {
            removeItem(operateTask);
        }
    }

    private Box getCurrentBox() {
        return mBox != null ? mBox : DoitApp.currentBox;
    }

    /**
     * Toggles a task's doit-now state from its row button and reads the task from the button's
     * tag.
     */
    private class DoitNowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            boolean isChecked = v.isSelected();

            Task task = (Task) v.getTag();
            String nUuid = task.getNuuid();
            // The now index is parsed from its comma-joined string, so adding an id that is
            // already there or removing one that is missing leaves the list unchanged.
            List<String> nowIndexes = StringUtil.toList(mDoitNowBox.nowIndex, ",");
            if (isChecked) {
                if (!nowIndexes.contains(nUuid)) {
                    nowIndexes.add(nUuid);
                }

                // 针对没有具体安排的task，在用doitnow时需要自动加上planned标识
                if (task.isNext()) {
                    task.setAttribute(AttributeType.plan);
                    // All-day tasks start at the start of today; timed tasks start at the current
                    // time moved forward by DateUtils.addCurrentDateHour with an amount of 1.
                    if (task.isAllDay()) {
                        task.setStartAt(DateUtils.startOfTodayMills());
                    } else {
                        Calendar now = Calendar.getInstance();
                        DateUtils.addCurrentDateHour(now, 1, true);
                        task.setStartAt(now.getTimeInMillis());
                    }
                    // When the new start falls after the end, the end is first set to the start;
                    // for timed tasks it is then moved forward once more, so the task keeps a
                    // length.
                    if(DateUtils.after(task.getStartAtTime(), task.getEndAtTime(), task.isAllDay())) {
                        task.setEndAt(task.getStartAtTime().getTimeInMillis());
                        if(!task.isAllDay()) {
                            Calendar futureNow = task.getEndAtTime();
                            DateUtils.addCurrentDateHour(futureNow, 1, false);
                            task.setEndAt(futureNow.getTimeInMillis());
                        }
                    }
                    Persist.taskRepository.saveOrUpdate(task, Query.getInactiveProjects());
                }
            } else {
                if (nowIndexes.contains(nUuid)) {
                    nowIndexes.remove(nUuid);
                }
            }
            mDoitNowBox.setNowIndex(nowIndexes);
            Persist.boxRepository.saveOrUpdate(mDoitNowBox, false);

            // The toggle can change whether the task belongs to this box's list, so the task is
            // either regrouped or removed.
            if(TaskUtils.isInCurrentList(task, getCurrentBox())) {
                regroupTasks();
            } else {
                removeItem(task);
            }

        }

    }

}
