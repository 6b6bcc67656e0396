/*
 * Shows one task in full detail and lets the user step to the previous or next entry of a task
 * list, edit it, complete it, move or put it back, assign it, comment on it, and add or change its
 * subtasks. The intent picks one of two modes: a single task loaded by id and repeat number, or a
 * task inside the list taken from TaskListBase's adapter together with the box, project, context,
 * calendar date or search filter that list was built from. Every change of currentTask is followed
 * by setViewContent, which redraws all sections from it. After an edit, move, put-back or
 * completion, the list filters decide whether the task stays in place or is removed and the view
 * advances or the screen closes.
 */
package im.doit.pro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.SubTask;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.pro.model.TaskComment;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.pro.view.adapter.AdapterForLinearLayout;
import im.doit.pro.view.adapter.SubTaskAdapter;
import im.doit.pro.view.component.LinearLayoutForListView;
import im.doit.pro.view.component.TextViewWithCopy;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskInfo extends BaseActivity implements View.OnTouchListener {
	
	/**
	 * Set in onResume and cleared in onStop, so getInstance returns null whenever this screen is
	 * not in the foreground.
	 */
	private static TaskInfo singletonInstance;
	
	private static final int REQUEST_EDIT = 1;
	private static final int REQUEST_MOVE_TO = 2;
	private static final int REQUEST_ASSIGNMENT = 3;
	private static final int REQUEST_ADD_COMMENT = 4;
	
	private boolean isShowBackBtn = true;
	/**
	 * True when the intent asked for a single task by id; the navigation list then holds only that
	 * task.
	 */
	private boolean isViewTask;
	
	private String searchKey;
	private Calendar calWidgetDate;
 	private Task currentTask;
 	/**
 	 * Navigation list; positions in it are found by nuuid in getTaskPosition, and set or remove
 	 * calls here change it in place.
 	 */
 	private CopyOnWriteArrayList<Task> tasks;
 	private Box box;
 	private Task project;
 	private TaskContext taskContext;
 	
	private Button moveBtn;
	private ImageView priView;
	private ImageView completeBtnView;
	private TextView titleView;
	private TextView projectView;
	private RelativeLayout noteViewWrap;
	private TextViewWithCopy noteView;
	private TextView timeView;
	private LinearLayout repeaterViewWrap;
	private TextView repeaterView;
	private TextView goalTxtView;
	private TextView contextView;
	private LinearLayout reminderViewWrap;
	private ViewGroup reminderView;
	private LinearLayout tagViewWrap;
	private ViewGroup tagView;
	private RelativeLayout assignmentViewWrap;
	private TextView assignmentView;
	
	private ImageView preBtn;
	private ImageView nextBtn;
	private ImageView editBtn;
	private ImageView addCommentBtn;
	private ImageView assignmentToBtn;
	
	private LinearLayout subTaskWrap;
	private LinearLayout subTaskAddWrap;
	private LinearLayoutForListView subTaskListView;
	private EditText addSubtask;
	private RelativeLayout commentWrap;
	private LinearLayoutForListView commentListView;
	private SubTaskAdapter subTaskAdapter;
	private String myselfId;
	
	public static TaskInfo getInstance() {
		return singletonInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_info);
		initDataAndView();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the old intent and initData would read
		// stale extras.
		setIntent(intent);
		initDataAndView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		singletonInstance = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		singletonInstance = null;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A back press that opened from a calendar date goes through goToScreen instead of the
            // default back handling; the repeat-count check reacts only to the first key-down, not
            // to auto-repeat.
            if (calWidgetDate != null) {
            	goToScreen();
            	isHandle = true;
            }
        }
        return isHandle ? isHandle : super.onKeyDown(keyCode, event);
    }
	
	private void initDataAndView() {
		
		// Clears state from any earlier intent: the single-task branch of initData never sets
		// calWidgetDate or searchKey, so old values would otherwise leak into changeByResult.
		tasks = null;
	 	currentTask = null;
	 	box = null;
	 	project = null;
	 	calWidgetDate = null;
	 	searchKey = null;
	 	
		isViewTask = false;
		isShowBackBtn = true;
		
		initData();
		// If no task could be loaded or passed in, there is nothing to show and the screen closes.
		if (currentTask == null) {
			finish();
		} else {
			initView();
			initListener();
			setViewContent();
		}
	}

	public void onBackClick(View v) {
		saveSubTaskWhenFocusChange();
		finish();
	}
	
	public void onPreClick(View v) {
		// Walks backwards past entries whose isTask() is false, stopping at index 0. Example:
		// tasks [A not a task, B, C] with C current: pos 2, tasks[1] is B, so B is shown; from B,
		// tasks[0] is A, the loop stops at 0, and setPreBtn disables the button.
		int pos = getTaskPosition();

		if (pos <= 0) {
			disablePreBtn();
		} else {
			Task preTask = tasks.get(--pos);
			for (; preTask != null && (!preTask.isTask()) && !isFirst(pos); ) {
				preTask = tasks.get(--pos);
			}
			
			if (preTask == null || !preTask.isTask()) {
				setPreBtn();
			} else {
				saveSubTaskWhenFocusChange();
				currentTask = preTask;
				setViewContent();
			}
		}
	}
	
	public void onNextClick(View v) {
		// Pending subtask text is written before currentTask changes, as in every other navigation
		// or launch.
		saveSubTaskWhenFocusChange();
		toNext(false);
	}
	
	/**
	 * Moves to the next real task after the current position; at the end it either finishes
	 * (isFinishWhenLast) or just disables the next button.
	 */
	private void toNext(boolean isFinishWhenLast) {
		int pos = getTaskPosition();
		
		if (isLast(pos)) {
			if (isFinishWhenLast) {
				if (isViewTask) {
					goToScreen();
				}
				finish();
			} else {
				disableNextBtn();
			}
		} else {
			pos++;
			setNextTaskAndRefreshView(isFinishWhenLast, pos);
		}
	}
	
	/**
	 * Same as toNext(boolean) but starts from a given index, used after the current entry was
	 * removed so the entry that shifted into that index is shown next; any index outside 0..size-1
	 * counts as the end.
	 */
	private void toNext(boolean isFinishWhenLast, int nextPos) {
		
		if (nextPos < 0 || nextPos > tasks.size() - 1) {
			if (isFinishWhenLast) {
				if (isViewTask) {
					goToScreen();
				}
				finish();
			} else {
				disableNextBtn();
			}
		} else {
			setNextTaskAndRefreshView(isFinishWhenLast, nextPos);
		}
	}
	
	/**
	 * Skips forward over entries whose isTask() is false until a task or the last index is
	 * reached; if none is found the next button is reset and, when finishing was asked for, the
	 * screen closes.
	 */
	private void setNextTaskAndRefreshView(boolean isFinishWhenLast, int nextPos) {
		Task nextTask = tasks.get(nextPos);
		for (; nextTask != null && (!nextTask.isTask()) && !isLast(nextPos); ) {
			nextTask = tasks.get(++nextPos);
		}
		
		if (nextTask == null || !nextTask.isTask()) {
			if (isFinishWhenLast) {
				finish();
			}
			setNextBtn();
		} else {
			currentTask = nextTask;
			setViewContent();
		}
	}
	
	public void onEditClick(View v) {
		saveSubTaskWhenFocusChange();
		Intent intent = new Intent(this, TaskEdit.class);
		intent.putExtra("task", currentTask);
		intent.putExtra("project", project);
		intent.putExtra("context", taskContext);
		startActivityForResult(intent, REQUEST_EDIT);
	}
	
	public void onAddCommentClick(View v) {
		saveSubTaskWhenFocusChange();
		Intent intent = new Intent(this, CommentEdit.class);
		intent.putExtra("id", currentTask.uuid);
		intent.putExtra("repeat_no", currentTask.getRepeatNo());
		startActivityForResult(intent, REQUEST_ADD_COMMENT);
	}
	
	public void onAssignmentToClick(View v) {
		saveSubTaskWhenFocusChange();
		ArrayList<String> sentEmails = null;
		// Only an already assigned task passes its existing contact emails; otherwise the extra is
		// null.
		if (currentTask.isAssignment()) {
			sentEmails = new ArrayList<String>();
			
			for (TaskAssignmentItem item : currentTask.getAssignmentItems()) {
				sentEmails.add(item.contactEmail);
			}
		}
		
		Intent intent = new Intent(this, TaskAssignments.class);
		intent.putExtra("task", currentTask);
		intent.putExtra("sent_contact_emails", sentEmails);
		startActivityForResult(intent, REQUEST_ASSIGNMENT);
	}
	
	private void afterCompleteClick() {
		// Reloads the task so the view reflects the stored completion state rather than the
		// in-memory copy.
		currentTask = Persist.taskRepository.findTask(currentTask.uuid, currentTask.getRepeatNo());
		
		if (isViewTask) {
			goToScreen();
		} else {
			int pos = getTaskPosition();

			// If the task is not in the list, toNext with this out-of-range index finishes the
			// screen.
			if (pos < 0 || pos > tasks.size() - 1) {
				toNext(true, pos);
			} else {
				// The completed task stays in place only if it still matches every filter the list
				// was opened with; otherwise it is removed and the entry that moves into its index
				// is shown.
				if (TaskUtils.isInCurrentList(currentTask, box, project, taskContext, calWidgetDate, searchKey)) {
					tasks.set(pos, currentTask);
				} else {
					tasks.remove(pos);
					toNext(true, pos);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_EDIT:
			if (RESULT_OK == resultCode) {
				Task task = (Task) data.getSerializableExtra("task");

				changeByResult(task);
			}
			break;
		case REQUEST_MOVE_TO:
			if (RESULT_OK == resultCode) {
				Task task = (Task) data.getSerializableExtra("task");

				changeByResult(task);
			}
			break;
		case REQUEST_ASSIGNMENT:
			if (RESULT_OK == resultCode) {
				Task task = (Task) data.getSerializableExtra("task");
				// Assignment results are stored here before being applied, while edit and move
				// results are applied as returned.
				Persist.taskRepository.saveOrUpdate(task, Query.getInactiveProjects());
				
				changeByResult(task);
			}
			break;
		case REQUEST_ADD_COMMENT:
			if (RESULT_OK == resultCode) {
				TaskComment comment = (TaskComment) data.getSerializableExtra("comment");
				// Only the in-memory task gets the new comment, and only the comment section is
				// redrawn.
				currentTask.addComments(comment);
				setCommentView();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Checks, in this order, whether the returned task still belongs to the list: single-task mode
	 * with no filters, then box, context, project, calendar date and search key; the first match
	 * replaces the current entry. Otherwise the entry is removed and the next one shown. Example:
	 * tasks [A, B] with B moved out: B is removed, toNext(true, 1) finds 1 past the end of [A],
	 * and the screen finishes.
	 */
	private void changeByResult(Task task) {
		if (isViewTask && box == null && project == null
				&& taskContext == null && calWidgetDate == null) {
			changeCurrentTask(task);
		} else if (box != null && TaskUtils.isInCurrentList(task, box)) {
			changeCurrentTask(task);
		} else if (taskContext != null && TaskUtils.isInCurrentList(task, taskContext)) {
			changeCurrentTask(task);
		} else if (project != null && TaskUtils.isInCurrentList(task, project)) {
			changeCurrentTask(task);
		} else if (calWidgetDate != null && TaskUtils.isInCurrentList(task, calWidgetDate)) {
			changeCurrentTask(task);
		} else if (StringUtil.isNotEmpty(searchKey) && TaskUtils.isInCurrentList(task, searchKey)) {
			changeCurrentTask(task);
		} else {
			if (currentTask != null) {
				int pos = getTaskPosition();
				tasks.remove(pos);
				toNext(true, pos);
			} else {
				toNext(true);
			}
		}
	}

	private void changeCurrentTask(Task task) {
		// The position is looked up before currentTask is replaced, so the search uses the nuuid
		// already held in the list.
		int pos = getTaskPosition();
		currentTask = task;
		tasks.set(pos, currentTask);
		setViewContent();
	}

	private void initData() {
		// Single-task mode hides the back button unless the intent allows it, and builds a
		// one-element list so prev and next have nowhere to go.
		isViewTask = getIntent().getBooleanExtra("is_view_task", false);
		if (isViewTask) {
			isShowBackBtn = getIntent().getBooleanExtra("is_can_back", false);
			String uuid = getIntent().getStringExtra("id");
			String repeatNo = getIntent().getStringExtra("repeat_no");
			currentTask = Persist.taskRepository.findTask(uuid, repeatNo);
			tasks = new CopyOnWriteArrayList<Task>();
			tasks.add(currentTask);

			box = (Box) getIntent().getSerializableExtra("box");
			project = (Task) getIntent().getSerializableExtra("project");
			taskContext = (TaskContext) getIntent().getSerializableExtra("context");
		} else {
			// List mode takes its navigation list from TaskListBase's adapter data and the task
			// itself from the intent.
			tasks = TaskListBase.getInstance().listAdapter.getListViewDatas();
			currentTask = (Task) getIntent().getSerializableExtra("task");
			box = (Box) getIntent().getSerializableExtra("box");
			String calWidgetDateStr = getIntent().getStringExtra("cal_widget_month");
			if (StringUtil.isNotEmpty(calWidgetDateStr)) {
				// The calendar extra is parsed with the pattern yyyy/MM/dd; an empty or absent
				// extra leaves calWidgetDate null.
				calWidgetDate = DateUtils.parse(calWidgetDateStr, "yyyy/MM/dd");
			}
			project = (Task) getIntent().getSerializableExtra("project");
			taskContext = (TaskContext) getIntent().getSerializableExtra("context");
			searchKey = getIntent().getStringExtra("search_option");
		}
	}

	private void initView() {
		moveBtn = (Button) findViewById(R.id.move_btn);
		
		priView = (ImageView) findViewById(R.id.task_pri);
	  	completeBtnView = (ImageView) findViewById(R.id.complete_btn);
	  	titleView = (TextView) findViewById(R.id.task_title);
	  	projectView = (TextView) findViewById(R.id.task_project);
	  	noteViewWrap = (RelativeLayout) findViewById(R.id.task_note_wrap);
	  	noteView = (TextViewWithCopy) findViewById(R.id.task_note);
	  	timeView = (TextView) findViewById(R.id.task_time);
	  	repeaterViewWrap = (LinearLayout) findViewById(R.id.task_repeat_wrap);
	  	repeaterView = (TextView) findViewById(R.id.task_repeat);
	  	goalTxtView = (TextView) findViewById(R.id.goal_txt_view);
	  	contextView = (TextView) findViewById(R.id.task_context);
	  	reminderViewWrap = (LinearLayout) findViewById(R.id.task_reminder_wrap);
	  	reminderView = (ViewGroup) findViewById(R.id.task_reminder);
	  	tagViewWrap = (LinearLayout) findViewById(R.id.task_tag_wrap);
	  	tagView = (ViewGroup) findViewById(R.id.task_tag);
	  	assignmentViewWrap = (RelativeLayout) findViewById(R.id.task_assignment_wrap);
	  	assignmentView = (TextView) findViewById(R.id.task_assignment);
	  	
	  	preBtn = (ImageView) findViewById(R.id.pre_btn);
	  	nextBtn = (ImageView) findViewById(R.id.next_btn);
	  	editBtn = (ImageView) findViewById(R.id.edit_btn);
	  	addCommentBtn = (ImageView) findViewById(R.id.add_comment_btn);
	  	assignmentToBtn = (ImageView) findViewById(R.id.assignment_to_btn);
	  	
	  	subTaskListView = (LinearLayoutForListView) findViewById(R.id.subtask_content_wrap);
	  	subTaskWrap = (LinearLayout) findViewById(R.id.subtask_wrap);
	  	subTaskAddWrap = (LinearLayout) findViewById(R.id.subtask_add_wrap);
	  	addSubtask = (EditText) findViewById(R.id.add_subtask);
	  	commentWrap = (RelativeLayout) findViewById(R.id.comment_wrap);
	  	commentListView = (LinearLayoutForListView) findViewById(R.id.comment_content_wrap);
	  	// Any touch on the outer wrapper goes to onTouch, which commits pending subtask edits.
	  	findViewById(R.id.task_info_wrap).setOnTouchListener(this);
	}

	private void initListener() {
		addSubtask.setOnKeyListener(new View.OnKeyListener() {
			
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	boolean isHandle = false;
                // Enter arrives for both key-down and key-up; the first saves and clears the
                // field, so the second finds empty text and does nothing.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                	onSaveSubTaskClick((TextView) v);
                    isHandle = true;
                }
                return isHandle;
            }
        });
		
		addSubtask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
            	boolean isHandle = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	onSaveSubTaskClick(v);
                    isHandle = true;
                }
                return isHandle;
            }
        });
		
		addSubtask.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Non-Pro users cannot type a subtask: focus is dropped at once and a Pro-only
					// dialog is shown.
					if (!UserUtil.isValidPro()) {
						v.clearFocus();
						CustomDialogUtil.showJustForProDialog(TaskInfo.this);
					}
	            } else {
	            	// Losing focus also saves, so text left in the field is not lost when the user
	            	// taps elsewhere.
	            	onSaveSubTaskClick((TextView) v);
	            }
			}
		});
	}
	
	private void onSaveSubTaskClick(TextView v) {
		String title = v.getText().toString().trim();
		// Whitespace-only input is ignored and the field keeps its text.
		if (!StringUtil.isEmpty(title)) {
			saveSubtask(title);
			v.setText(null);
		}
	}
	
	private void saveSubtask(String title) {
		// The parent occurrence is stored first so the new subtask, keyed by the task uuid and
		// repeat number, has a stored parent.
		checkAndSaveRenderTask();
		SubTask subTask = new SubTask(currentTask.uuid, currentTask.getRepeatNo());
		// Each new subtask gets a random UUID; setSubTask gets true here and false on update.
		subTask.uuid = UUID.randomUUID().toString();
		subTask.title = title.trim();
		Persist.subTaskRepository.saveOrUpdate(subTask);
		currentTask.setSubTask(subTask, true);
		setSubtaskView();
	}
	
	public void updateSubtask(String uuid, String title) {
		checkAndSaveRenderTask();
		
		// An emptied title deletes the subtask instead of saving a blank one.
		if (StringUtil.isEmpty(title)) {
			deleteSubTask(uuid);
		} else {
			SubTask subTask = new SubTask(currentTask.uuid, currentTask.getRepeatNo());
			subTask.uuid = uuid;
			subTask.title = title.trim();
			Persist.subTaskRepository.saveOrUpdate(subTask);
			currentTask.setSubTask(subTask, false);
		}
	}
	
	public void completeSubTask(String uuid, boolean isComplete) {
		checkAndSaveRenderTask();

		if (isComplete) {
			Persist.subTaskRepository.complete(uuid);
		} else {
			Persist.subTaskRepository.uncomplete(uuid);
		}
		
		// Reloads the subtask after the repository call so the in-memory copy matches the stored
		// completion state.
		SubTask subTask = Persist.subTaskRepository.findByUUID(uuid);
		currentTask.setSubTask(subTask, false);
		setSubtaskView();
	}
	
	public void deleteSubTask(String uuid) {
		checkAndSaveRenderTask();
		// Storage is updated first, then the in-memory subtask list, then the view is redrawn.
		Persist.subTaskRepository.delete(uuid);
		int i = -1;
		for (SubTask item : currentTask.getSubTasks()) {
			i++;
			if (uuid.equals(item.uuid)) {
				break;
			}
		}
		
		if (i > -1) {
			currentTask.getSubTasks().remove(i);
		}
		setSubtaskView();
	}
	
	private void checkAndSaveRenderTask() {
		// Only tasks with a repeat number are checked; if no stored record exists for that uuid
		// and repeat number, the current task is saved so later subtask or comment writes have a
		// stored occurrence.
		if (StringUtil.isNotEmpty(currentTask.getRepeatNo())) {
			Task tmp = Persist.taskRepository.findTask(currentTask.uuid, currentTask.getRepeatNo());
			if (tmp == null) {
				Persist.taskRepository.saveOrUpdate(currentTask, Persist.taskRepository.findAllInactivedProjects());
			}
		}
	}
	
	public void refreshSubTasks() {
		setSubtaskView();
	}
	
	private void setViewContent() {
		// Redraws every section from currentTask, including the navigation buttons, whose state
		// depends on the current position.
		if (isShowBackBtn) {
			findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.back_btn).setVisibility(View.GONE);
		}
		setTopBarOperateBtn();
		setPriView();
		setCompleteBtnView();
		setTitleView();
		setProjectView();
		setNoteView();
		setTimeView();
		setRepeaterView();
		setGoalView();
		setContextView();
		setReminderView();
		setTagView();
		setAssignment();
		setSubtaskView();
		setCommentView();
		setPreBtn();
		setNextBtn();
		setBottomBarOperateBtn();
	}

	private void setPriView() {
		priView.setBackgroundColor(TaskUIHelper.getPriorityColor(this, currentTask.getPriority()));
	}

	private void setCompleteBtnView() {
		// Trashed or archived tasks cannot be completed; INVISIBLE keeps the button's space so the
		// layout does not shift.
		if (!currentTask.isTrash() && !currentTask.isArchive()) {
			completeBtnView.setVisibility(View.VISIBLE);
			completeBtnView.setSelected(currentTask.isComplete());
			completeBtnView.setOnClickListener(new CompleteClick());
		} else {
			completeBtnView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setTitleView() {
		titleView.setText(currentTask.getTitle());
	}
	
	private void setProjectView() {
		if (StringUtil.isEmpty(currentTask.getProjectName())) {
			projectView.setVisibility(View.GONE);
		} else {
			projectView.setVisibility(View.VISIBLE);
			// The char '#' followed by a String concatenates to a String such as "#Work".
			projectView.setText('#' + currentTask.getProjectName());
		}
	}
	
	private void setNoteView() {
		if (StringUtil.isEmpty(currentTask.getNote())) {
			noteViewWrap.setVisibility(View.GONE);
		} else {
			noteViewWrap.setVisibility(View.VISIBLE);
			noteView.setText(currentTask.getNote());
		}
	}
	
	private void setTimeView() {
		timeView.setText(TaskUIHelper.formatTaskTimeForViewPage(currentTask));
	}
	
	private void setRepeaterView() {
		if (currentTask.getRepeater() == null) {
			repeaterViewWrap.setVisibility(View.GONE);
		} else {
			repeaterViewWrap.setVisibility(View.VISIBLE);
			repeaterView.setText(currentTask.getRepeater().getRepeaterMessage());
		}
	}
	
	private void setGoalView() {
		if (StringUtil.isEmpty(currentTask.getGoalName())) {
			goalTxtView.setVisibility(View.GONE);
		} else {
			goalTxtView.setVisibility(View.VISIBLE);
			goalTxtView.setText(currentTask.getGoalName());
		}
	}
	
	private void setContextView() {
		if (StringUtil.isEmpty(currentTask.getContextName())) {
			contextView.setVisibility(View.GONE);
		} else {
			contextView.setVisibility(View.VISIBLE);
			contextView.setText(currentTask.getContextName());
		}
	}
	
	private void setReminderView() {
		List<TaskReminder> reminders = currentTask.getReminders();
		
		if (CollectionUtils.isEmpty(reminders)) {
			reminderViewWrap.setVisibility(View.GONE);
		} else {
			reminderViewWrap.setVisibility(View.VISIBLE);
			
			reminderView.removeAllViews();
			Calendar startAt = null;
			// A start time of zero or less passes null to the formatter instead of a Calendar.
			if (currentTask.getStartAt() > 0) {
				startAt = Calendar.getInstance();
				startAt.setTimeInMillis(currentTask.getStartAt());
			}
			
			for (int i = 0; i < reminders.size(); i++) {
				TextView view = (TextView) getLayoutInflater().inflate(R.layout.task_info_reminder, null);
				TaskReminder reminder = reminders.get(i);
				String reminderTimeFormat = TaskUIHelper.formatReminderForViewPage(this, startAt, reminder);
				// Every reminder but the last gets a trailing comma; three reminders give "a,",
				// "b," and "c".
				if (i != reminders.size() - 1) {
					reminderTimeFormat += ",";
				}
				
				view.setText(reminderTimeFormat);
				reminderView.addView(view, new ViewGroup.LayoutParams(8, 5));
			}
		}
	}
	
	private void setTagView() {
		List<String> tags = currentTask.getTags();
		
		if (CollectionUtils.isEmpty(tags)) {
			tagViewWrap.setVisibility(View.GONE);
		} else {
			tagViewWrap.setVisibility(View.VISIBLE);
			
			// Old tag views are removed first so redrawing does not duplicate tags.
			tagView.removeAllViews();
			
			for (String tag : tags) {
				TextView view = (TextView) getLayoutInflater().inflate(R.layout.task_info_tag, null);
				view.setText(tag);
				
				tagView.addView(view, new ViewGroup.LayoutParams(8, 5));
			}
		}
	}
	
	private void setAssignment() {
		if (currentTask.isNotAssignment() && currentTask.isNotForwardedBy()) {
			assignmentViewWrap.setVisibility(View.GONE);
		} else {
			assignmentViewWrap.setVisibility(View.VISIBLE);
			assignmentView.setText(TaskUIHelper.formatForwardedAndAssignment(currentTask));
			if ("ACAAC".equals(currentTask.getAssignmentAutoComplete())) {
				((TextView) findViewById(R.id.task_auto_complete)).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.task_auto_complete)).setVisibility(View.GONE);
			}
		}
	}
	
	private void setSubtaskView() {
		// A new adapter is built on every redraw from the task's current subtasks.
		subTaskListView.removeAllViews();
		ArrayList<SubTask> subTasks = currentTask.getSubTasks();
		if (CollectionUtils.isNotEmpty(subTasks)) {
			subTaskAdapter = new SubTaskAdapter(this, currentTask, subTasks);
			subTaskListView.setAdapter(subTaskAdapter);
		}
		
		// An editable task shows the section and the add row even with no subtasks; otherwise the
		// section shows only if subtasks exist.
		if (currentTask.isCanEditSubTask()) {
			subTaskWrap.setVisibility(View.VISIBLE);
			subTaskAddWrap.setVisibility(View.VISIBLE);
		} else {
			subTaskAddWrap.setVisibility(View.GONE);
			if (CollectionUtils.isEmpty(subTasks)) {
				subTaskWrap.setVisibility(View.GONE);
			} else {
				subTaskWrap.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setCommentView() {
		ArrayList<TaskComment> comments = currentTask.getComments();
		if (CollectionUtils.isEmpty(comments)) {
			commentWrap.setVisibility(View.GONE);
		} else {
			commentWrap.setVisibility(View.VISIBLE);
			commentListView.removeAllViews();
			List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
			// The user id is read from preferences once and kept for later redraws; getAuth uses
			// it for each comment.
			if (StringUtil.isEmpty(myselfId)) {
				myselfId = DoitApp.mPref.getString("pref_user_id", null);
			}
			
			for (TaskComment comment : comments) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				
				item.put("content", comment.content);
				item.put("auth", comment.getAuth(myselfId));
				item.put("time", comment.formatPostTime());
				
				list.add(item);
			}
					
			// The keys and view ids are paired by position: content, auth and time fill
			// comment_content, comment_auth and comment_time.
			AdapterForLinearLayout layoutadpater = new AdapterForLinearLayout(this, list, R.layout.comment_item,
					new String[] {"content", "auth", "time"}, new int[] {R.id.comment_content, R.id.comment_auth, R.id.comment_time});
			  
			commentListView.setAdapter(layoutadpater);
		}
	}
	
	private void setPreBtn() {
		int pos = getTaskPosition();
		
		// At position 1 with a non-task entry at 0 there is no earlier task, so the position is
		// treated as first. Example: [A not a task, B] with B current disables the button.
		if (pos == 1) {
			Task task = tasks.get(0);
			if (!task.isTask()) {
				pos = 0;
			}
		}
		if (isFirst(pos)) {
			disablePreBtn();
		} else {
			enablePreBtn();
		}
	}
	
	private void disablePreBtn() {
		preBtn.setEnabled(false);
		preBtn.setFocusable(false);
	}
	
	private void enablePreBtn() {
		preBtn.setEnabled(true);
		preBtn.setFocusable(true);
	}
	
	private void setNextBtn() {
		if (isLast(getTaskPosition())) {
			disableNextBtn();
		} else {
			enableNextBtn();
		}
	}
	
	private void disableNextBtn() {
		nextBtn.setEnabled(false);
		nextBtn.setFocusable(false);
	}
	
	private void enableNextBtn() {
		nextBtn.setEnabled(true);
		nextBtn.setFocusable(true);
	}
	
	private void setTopBarOperateBtn() {
		// Put back takes precedence over move; if neither applies the button is hidden.
		if (currentTask.isCanPutBack()) {
			moveBtn.setVisibility(View.VISIBLE);
			moveBtn.setBackgroundResource(R.drawable.btn_top_putback);
			moveBtn.setOnClickListener(new onPutbackClickListener());
		} else if (currentTask.isCanMove(box, project, taskContext)) {
			moveBtn.setVisibility(View.VISIBLE);
			moveBtn.setBackgroundResource(R.drawable.btn_top_moveto);
			moveBtn.setOnClickListener(new onMoveListener());
		} else {
			moveBtn.setVisibility(View.GONE);
		}
	}
	
	private void setBottomBarOperateBtn() {
		if (currentTask.isCanEdit()) {
			editBtn.setEnabled(true);
			editBtn.setFocusable(true);
		} else {
			editBtn.setEnabled(false);
			editBtn.setFocusable(false);
		}
		
		if (currentTask.isCanAddComment()) {
			addCommentBtn.setEnabled(true);
  			addCommentBtn.setFocusable(true);
		} else {
			addCommentBtn.setEnabled(false);
			addCommentBtn.setFocusable(false);
		}
		
		if (currentTask.isCanAssignmentto()) {
			assignmentToBtn.setEnabled(true);
			assignmentToBtn.setFocusable(true);
		} else {
			assignmentToBtn.setEnabled(false);
			assignmentToBtn.setFocusable(false);
		}
	}
	
	/**
	 * Linear scan comparing nuuids; returns -1 for a null current task, an empty list, or no
	 * match.
	 */
	private int getTaskPosition() {
		if (currentTask == null || CollectionUtils.isEmpty(tasks)) {
			return -1;
		}
		
		int i = 0;
		for (Task item : tasks) {
			if (currentTask.getNuuid().equals(item.getNuuid())) {
				return i;
			}
			i++;
		}
		
		return -1;
	}
	
	private boolean isFirst(int pos) {
		return pos <= 0;
	}
	
	/**
	 * True for an empty list, a negative position, or any index at or past the final one; for size
	 * 3, positions 2 and above are last.
	 */
	private boolean isLast(int pos) {
		return CollectionUtils.isEmpty(tasks)
				|| pos >= (tasks.size() - 1) || pos < 0;
	}
	
	private class onMoveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			saveSubTaskWhenFocusChange();
			Intent intent = new Intent(TaskInfo.this, MoveTo.class);
			intent.putExtra("task", currentTask);
			intent.putExtra("is_move_task", true);
			startActivityForResult(intent, REQUEST_MOVE_TO);
		}
	}

	private class onPutbackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			saveSubTaskWhenFocusChange();
			// Restores the task, reloads it, then lets changeByResult decide whether it still
			// belongs to this list.
			Persist.taskRepository.untrash(currentTask);
			currentTask = Persist.taskRepository.findTask(currentTask.uuid,
					currentTask.getRepeatNo());
			changeByResult(currentTask);
		}
	}
	
	private class CompleteClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			saveSubTaskWhenFocusChange();
			// The selected state is flipped first and read back as the new checked state.
			v.setSelected(!v.isSelected());
			boolean isChecked = v.isSelected();

			if (isChecked) {
				boolean isShow = CustomDialogUtil.showCompleteTaskDialog(TaskInfo.this, currentTask,
						new DoitCompleteListener() {

							@Override
							public void complete() {
								afterCompleteClick();
							}
						}, null);

				// When the dialog is shown it owns the flow and afterCompleteClick runs from its
				// complete callback; otherwise it runs right below.
				if (isShow) {
					return;
				}
			} else {
				// Unchecking stores the task as not complete before the view is refreshed.
				Persist.taskRepository.uncomplete(currentTask);
			}
			afterCompleteClick();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		saveSubTaskWhenFocusChange();
		// Returning false lets the touch continue to other handlers; this listener only commits
		// pending edits.
		return false;
	}
	
	private void saveSubTaskWhenFocusChange() {
		// The adapter commits any subtask being edited, and clearing the add field's focus
		// triggers its save-on-blur listener.
		if (subTaskAdapter != null) {
			subTaskAdapter.clearFocusAndUpdate();
		}
		
		if (addSubtask != null && addSubtask.isFocused()) {
			addSubtask.clearFocus();
		}
	}
}
