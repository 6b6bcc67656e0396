/*
 * An Android activity that creates a new task or edits an existing one, in one of three modes
 * chosen at start. The modes are a task being sent to others (read-only title, fewer rows), a task
 * forwarded by someone else (read-only title and note), or the user's own task (editable title and
 * note). onCreate loads the Task from the intent, builds the rows, fills them from the task, then
 * clears the task's change flag. Each row toggles a picker inside itself; the picker's listener
 * writes into the shared task and refreshes the rows that depend on it. Saving validates,
 * persists, and returns the task to the caller as the activity result.
 */
package im.doit.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.DoitCancelListener;
import im.doit.pro.callback.DoitCompleteListener;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Box;
import im.doit.pro.model.Repeater;
import im.doit.pro.model.Task;
import im.doit.pro.model.TaskAssignmentItem;
import im.doit.pro.model.TaskContext;
import im.doit.pro.model.TaskReminder;
import im.doit.pro.model.enums.AttributeType;
import im.doit.pro.persist.Query;
import im.doit.pro.ui.helper.TaskUIHelper;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.pro.view.component.DoitTextView;
import im.doit.pro.view.component.EditPageBase;
import im.doit.pro.view.component.EditPageScrollView;
import im.doit.pro.view.component.EditScaler;
import im.doit.pro.view.component.SlideSwitch;
import im.doit.pro.view.component.TaskEditAssignments;
import im.doit.pro.view.component.TaskEditContexts;
import im.doit.pro.view.component.TaskEditEndAt;
import im.doit.pro.view.component.TaskEditItemRow;
import im.doit.pro.view.component.TaskEditProject;
import im.doit.pro.view.component.TaskEditReminders;
import im.doit.pro.view.component.TaskEditRepeater;
import im.doit.pro.view.component.TaskEditStartAt;
import im.doit.pro.view.component.TaskEditTags;
import im.doit.util.CheckValidUtil;
import im.doit.util.CollectionUtils;
import im.doit.util.Constants;
import im.doit.util.CustomDialogUtil;
import im.doit.util.DateUtils;
import im.doit.util.DoitAttributeSet;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Add and Edit task.
 */
public class TaskEdit extends EditPageBase {
	/**
	 * Containers for the three row groups, filled by initBlock1View, initBlock2View and
	 * initBlock3View; which rows exist depends on initIsAssignment.
	 */
	private LinearLayout block1Wrap;
	private LinearLayout block2Wrap;
	private LinearLayout block3Wrap;
	private RelativeLayout priAndAlldayWrap;
	private DoitTextView priBtn;
	private SlideSwitch alldayView;
	private EditText titleEidtView;
	private EditText noteEditView;
	private View topBar;
	/**
	 * Added to every picker height request, because the top bar is hidden while a picker is open.
	 */
	private int topBarHeight;
	private Button saveBtn;
	private TextView titleTextView;
	private ImageView priView;
	private ListView mListView;
	private ScrollView mSubScrollView;
	
	private Task task;
	/**
	 * True when no task came in the intent, or the given task has an empty uuid; onSaveClick then
	 * assigns a fresh random UUID.
	 */
	private boolean isCreate = false;
	/**
	 * Captured once from the incoming task and never updated, so the set of rows built stays fixed
	 * for this screen even if assignments change later.
	 */
	private boolean initIsAssignment = false;
	private TaskEditItemRow startAtWrap;
	private TaskEditItemRow endAtWrap;
	private TaskEditItemRow contextWrap;
	private TaskEditItemRow tagsWrap;
	private TaskEditItemRow assignmentWrap;
	private TaskEditItemRow remindersWrap;
	private TaskEditItemRow projectWrap;
	private TaskEditItemRow repeaterWrap;
	private TaskEditTags tagsLayout;
	private TaskEditAssignments assignmentLayout;
	private TaskEditContexts contextsLayout;
	private TaskEditReminders remindersLayout;
	private TaskEditProject projectLayout;
	private TaskEditRepeater repeaterLayout;
	/**
	 * Contact emails of the incoming task's assignment items; built only when initIsAssignment,
	 * otherwise null when handed to TaskEditAssignments.
	 */
	private ArrayList<String> sentEmails; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_edit);

		// Order matters: initView reads task and initIsAssignment, so initData must run first, and
		// setViewContent needs the views initView creates.
		initData();
		initView();
		setViewContent();
		// Done last so the defaults applied in initTask and the updates made while filling views
		// do not count as user edits; onKeyDown uses this flag to decide whether to offer saving.
		task.setChange(false);
	}
	
	// ==============================================
	//                                      初始化.-
	// ==============================================   
	private void initView() {
		scrollView = (EditPageScrollView) findViewById(R.id.scroll_view);
		block1Wrap = (LinearLayout) findViewById(R.id.block_1);
		block2Wrap = (LinearLayout) findViewById(R.id.block_2);
		block3Wrap = (LinearLayout) findViewById(R.id.block_3);
		priAndAlldayWrap = (RelativeLayout) findViewById(R.id.pri_and_allday_wrap);
		priBtn = (DoitTextView) findViewById(R.id.pri);
		alldayView = (SlideSwitch) findViewById(R.id.allday);

		initBlock1View();
		initBlock2View();
		initBlock3View();
		
		topBar = findViewById(R.id.topbar);
		// Read from layout params rather than the measured height, so it is available before the
		// first layout pass.
		topBarHeight = topBar.getLayoutParams().height;
		saveBtn = (Button) findViewById(R.id.save_btn);
		TextView topBarTitleView = (TextView) findViewById(R.id.topbar_title);
		// Assignment mode hides the priority and all-day row and uses the read-only title view;
		// forwarded tasks also use the read-only title but keep the all-day listener; own tasks
		// get the editable title and note.
		if (initIsAssignment) { // 任务转赠
			topBarTitleView.setText(ViewUtils.getMessage(R.string.send_task));
			priAndAlldayWrap.setVisibility(View.GONE);
			initEditAssignmentView();
		} else if (task.isForwardedBy()) { // 转赠的任务
			topBarTitleView.setText(ViewUtils.getMessage(R.string.edit_task));
			initEditForwrdedByView();
		} else { // 自己的任务.
			topBarTitleView.setText(ViewUtils.getMessage(isCreate ? R.string.add_task : R.string.edit_task));
			initNormalView();
		}
	}
	
	private void initNormalView() {
		// Inflating the stub replaces it, so the inflated wrapper must be looked up by its own id
		// before its margins are set.
		ViewStub viewStub = (ViewStub)findViewById(R.id.title_note_edit_wrap);
		viewStub.setVisibility(View.VISIBLE);
		LinearLayout wrapView = (LinearLayout)findViewById(R.id.edit_title_note_wrap);
		//-- 设置wrap的params --
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int space = Math.round(ViewUtils.getDimens(R.dimen.normal_space));
		params.setMargins(space, space, space, 0);
		wrapView.setLayoutParams(params);
		
		titleEidtView = (EditText) findViewById(R.id.title);
		noteEditView = (EditText) findViewById(R.id.notes);
		// Pro users get a different note length cap; the filter stops input beyond the configured
		// maximum.
		if (UserUtil.isValidPro()) {
			noteEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ViewUtils.getInteger(R.integer.pro_task_note_max_length))});
		} else {
			noteEditView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ViewUtils.getInteger(R.integer.task_note_max_length))});
		}
		
		alldayView.setOnCheckedChangeListener(new onAllDayClick());
	}
	
	// 任务转赠，任务分享他人后的编辑界面
	private void initEditViewLayout() {
		// Shared by both read-only modes; it supplies titleTextView, which
		// setTitleAndNoteViewContent fills.
		ViewStub viewStub = (ViewStub)findViewById(R.id.edit_view_layout);
		viewStub.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, Math.round(ViewUtils.getDimens(R.dimen.normal_top_space)));
		findViewById(R.id.task_edit_view_layout_body).setLayoutParams(params);
		titleTextView = (TextView) findViewById(R.id.title_text_view);
	}
	
	private void initEditForwrdedByView() {
		initEditViewLayout();
		alldayView.setOnCheckedChangeListener(new onAllDayClick());
	}
	
	/**
	 * priView exists only in assignment mode, which is the only mode in which setPriViewContent
	 * touches it.
	 */
	private void initEditAssignmentView() {
		initEditViewLayout();
		priView = (ImageView) findViewById(R.id.pri_view);
	}

	private void initBlock1View() {
		// In assignment mode the start, deadline and repeat rows are never created and their
		// fields stay null; setViewContent skips their setters in that mode.
		if(!initIsAssignment) {
			DoitAttributeSet attrs = new DoitAttributeSet();
			attrs.setTrue("first_row");
			startAtWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.start_time), new onStartAtClick(), attrs);
			block1Wrap.addView(startAtWrap);
			block1Wrap.addView(ViewUtils.getDividerLinear(this));
			
			endAtWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.deadline), new onEndAtClick(), true);
			block1Wrap.addView(endAtWrap);
			block1Wrap.addView(ViewUtils.getDividerLinear(this));
			
			repeaterWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.repeat), new onRepeaterClick(), true);
			block1Wrap.addView(repeaterWrap);
			block1Wrap.addView(ViewUtils.getDividerLinear(this));
		}
		
		// Reminders is always built; as the only row of block 1 in assignment mode it gets all
		// corners rounded, otherwise it closes the block with bottom corners.
		remindersWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.reminder), new onReminderClick(), false);
		block1Wrap.addView(remindersWrap);
		if(initIsAssignment) {
			remindersWrap.setClickLayoutBg(R.drawable.editpage_corner_bg);
		} else {
			remindersWrap.setClickLayoutBg(R.drawable.editpage_bottom_corner_bg);
		}
	}
	
	private void initBlock2View() {
		projectWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.project), new OnProjectClick(), true);
		projectWrap.setClickLayoutBg(R.drawable.editpage_top_corner_bg);
		block2Wrap.addView(projectWrap);
		
		block2Wrap.addView(ViewUtils.getDividerLinear(this));
		// The context row is skipped in assignment mode, which is why setContextContent checks
		// contextWrap for null.
		if(!initIsAssignment) {
			contextWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.context), new OnContextClick(), true);
			block2Wrap.addView(contextWrap);
			block2Wrap.addView(ViewUtils.getDividerLinear(this));
		}
		tagsWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.tags), new OnTagsClick(), false);
		tagsWrap.setClickLayoutBg(R.drawable.editpage_bottom_corner_bg);
		block2Wrap.addView(tagsWrap);
	}
	
	private void initBlock3View() {
		// The single row of block 3, so it gets all corners rounded.
		assignmentWrap = new TaskEditItemRow(this, ViewUtils.getMessage(R.string.send_to), new onAssignmentClick(), false);
		assignmentWrap.setClickLayoutBg(R.drawable.editpage_corner_bg);
		block3Wrap.addView(assignmentWrap);
	}
	
	private void initData() {
		initTask();
	}
	
	// ==============================================
	//                                  设置界面内容.-
	// ==============================================   
	private void setViewContent() {
		setTitleAndNoteContent();
		setPriViewContent();
		if(!initIsAssignment) {
			setAllDayContent();
			setStartAtContent();
			setEndAtContent();
			setRepeaterContent();
			setContextContent();
		}
		setRemindersContent();
		setProjectContent();
		setTagsContent();
		setAssignmentContent();
	}
	
	private void setTitleAndNoteContent() {
		// Both read-only modes show the title in titleTextView; titleEidtView and noteEditView
		// exist only in normal mode.
		if(initIsAssignment || task.isForwardedBy()) {
			setTitleAndNoteViewContent();
		} else {
			setTitleAndNoteEditContent();
		}
	}
	
	@Override
	protected void initViewHeight() {
		// Measures only once, while displayHeight is still 0; the assignment row's height serves
		// as the item height for the base class.
		if(displayHeight == 0) {
			displayHeight = scrollView.getHeight();
			itemHeight = assignmentWrap.getHeight();
		}
	}
	
	private void setTitleAndNoteViewContent() {
		titleTextView.setText(task.getTitle());
		if(StringUtil.isEmpty(task.getNote())) {
			// A right-hand icon marks that the task has a note; an empty note removes it.
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ViewUtils.getDrawable(R.drawable.icon_taskbar_description), null);
		}
	}
	
	private void setTitleAndNoteEditContent() {
		titleEidtView.setText(task.getTitle());
		// Puts the caret at the end of an existing title, or at 0 when the title is empty.
		int selection = StringUtil.isEmpty(task.getTitle()) ? 0 : titleEidtView.getText().toString().length();
		Selection.setSelection(titleEidtView.getText(), selection);
		// Listeners are attached after setText, so filling the fields does not write back into the
		// task.
		listenTitleChange();
		
		noteEditView.setText(task.getNote());
		listenNoteChange();
	}
	
	private void listenTitleChange() {
		titleEidtView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stored trimmed, so a whitespace-only title reaches the save-time required-title
				// check as empty text.
				task.setTitle(s.toString().trim());
			}
		});
	}
	
	private void listenNoteChange() {
		noteEditView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				task.setNote(s.toString().trim());
			}
		});
	}
	
	private void setPriViewContent() {
		// Assignment mode shows only a colour bar; otherwise priBtn gets the priority text, colour
		// and icon.
		if(initIsAssignment) {
			priView.setVisibility(View.VISIBLE);
			priView.setBackgroundColor(TaskUIHelper.getPriorityColor(this, task.getPriority()));
		} else {
			priBtn.setText(TaskUIHelper.formatPriority(task.getPriority()));
			priBtn.setTextColor(TaskUIHelper.getPriorityColor(this, task.getPriority()));
			priBtn.setCompoundDrawablesWithIntrinsicBounds(TaskUIHelper.getPriorityIcon(this, task.getPriority()), null, null, null);
		}
	}
	
	private void setAllDayContent() {
		alldayView.setChecked(task.isAllDay());
	}
	
	private void setStartAtContent() {
		startAtWrap.setText(task.formatStartAt());
	}

	private void setEndAtContent() {
		endAtWrap.setText(task.formatEndAt());
	}
	
	private void setRepeaterContent() {
		// Message precedence: a task with a repeat number (a repeat instance) shows the
		// cannot-repeat hint, then a missing start time shows the set-start-first hint, then the
		// repeater summary, else blank.
		repeaterWrap.setEnabled(task.canEditRepeater());
		if(StringUtil.isNotEmpty(task.getRepeatNo())) {
			repeaterWrap.setText(ViewUtils.getMessage(R.string.sub_repeater_task_cannot_set_repeater_msg));
			repeaterWrap.setTextColorResource(R.color.hint);
		} else if(task.getStartAt() == 0) {
			repeaterWrap.setText(ViewUtils.getMessage(R.string.set_start_time_first_msg));
			repeaterWrap.setTextColorResource(R.color.hint);
		} else if(task.getRepeater() != null) {
			repeaterWrap.setText(task.getRepeater().getRepeaterMessage());
			repeaterWrap.setTextColorsResource(R.color.editpage_content_text_color);
		} else {
			repeaterWrap.setText(null);
		}
	}

	private void setRemindersContent() {
		// Completed tasks cannot have reminders edited; setAssignmentContent applies the same rule
		// to the send row.
		remindersWrap.setEnabled(!task.isComplete());
		if(CollectionUtils.isEmpty(task.getReminders())) {
			remindersWrap.setText(null);
		} else {
			remindersWrap.setText(ViewUtils.format(ViewUtils.getMessage(R.string.edit_reminders_format), task.getReminders().size()));
		}
	}
	
	private void setProjectContent() {
		projectWrap.setText(task.getProjectName());
	}
	
	private void setContextContent() {
		if(contextWrap != null) {
			// A task with assignments cannot carry a context, so the row is cleared and disabled;
			// assignment changes re-run this method.
			if (task.isAssignment()) { // 分配了任务设置为null
				contextWrap.setText(null);
				contextWrap.setEnabled(false);
			} else {
				contextWrap.setEnabled(true);
				contextWrap.setText(task.getContextName());
			}
		}
	}
	
	private void setTagsContent() {
		// Joins tags with " , ", e.g. ["a","b","c"] becomes "a , b , c"; a null or empty list
		// leaves the row blank.
		String tags = "";
		if(CollectionUtils.isNotEmpty(task.getTags())) {
			ArrayList<String> list = task.getTags();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String item = list.get(i);
				tags += item;
				if(i != size - 1) {
					tags += " , ";
				}
			}
		}
		tagsWrap.setText(tags);
	}

	private void setAssignmentContent() {
		assignmentWrap.setEnabled(!task.isComplete());
		assignmentWrap.setText(TaskUIHelper.formatForwardedAndAssignment(task));
		setSaveBtnContent();
	}
	
	private void setSaveBtnContent() {
		// The button reads Send whenever the task currently has assignments, and Save otherwise.
		if(task.isAssignment()) {
			saveBtn.setText(ViewUtils.getMessage(R.string.send));
		} else {
			saveBtn.setText(ViewUtils.getMessage(R.string.save));
		}
	}
	
	// ==============================================
	//                                      读取数据.-
	// ==============================================  
	private void initTask() {
		// A task passed under "task" is edited; without one a new task is built from the other
		// extras.
		task = (Task) getIntent().getSerializableExtra("task");
		if(task == null) {
			isCreate = true;
			Box box = (Box) getIntent().getSerializableExtra("box");
			// Box fallback chain: the "box" extra, then DoitApp.currentBox, then the inbox from
			// the repository.
			if (box == null)
				box = DoitApp.currentBox;
			if (box == null)
				box = Persist.boxRepository.findInbox();
			Task project = (Task) getIntent().getSerializableExtra("project");
			TaskContext taskContext = (TaskContext) getIntent().getSerializableExtra("context");
			Task goal = (Task)getIntent().getSerializableExtra("goal");

			task = Task.buildTask(box);
			// The start_at extra defaults to 0 and is applied only when positive.
			long defaultStartAt = getIntent().getLongExtra("start_at", 0);
			if(defaultStartAt > 0) {
				task.setStartAt(defaultStartAt);
			}
			// Project and goal handling run after start_at, so either of them resets the start
			// time to 0 and sets the next attribute even if start_at was given.
			if (project != null) {
				task.setProjectId(project.uuid);
				// 如果在具体项目中添加任务，则设置其属性为 next(待处理)，并且不设置开始时间；
				task.setAttribute(AttributeType.next);
				task.setStartAt(0);
			}
			if(taskContext != null) {
				task.setContextId(taskContext.uuid);
			}
			if (goal != null) {
				task.setGoalId(goal.uuid);
				task.setAttribute(AttributeType.next);
				task.setStartAt(0);
			}
		} else {
			// A passed-in task without a uuid is still treated as a creation.
			if(StringUtil.isEmpty(task.uuid)) {
				isCreate = true;
			}
			// Only reached for a passed-in task, so newly built tasks always open in normal mode.
			initIsAssignment = task.isAssignment();
			if(initIsAssignment) {
				sentEmails = new ArrayList<String>();
				for(TaskAssignmentItem item : task.getAssignmentItems()) {
					sentEmails.add(item.contactEmail);
				}				
			}
		}
	}

	// ==============================================
	//                                     TopBar. -
	// ==============================================
	public void onPriClick(View v) {
		// Cycles the priority: each click adds one until PRI_HIGH, and a click at PRI_HIGH wraps
		// to PRI_NONE.
		if (task.getPriority() < Constants.PRI_HIGH) {
			task.setPriority(task.getPriority() + 1);
		} else {
			task.setPriority(Constants.PRI_NONE);
		}
		setPriViewContent();
	}

	// ==============================================
	//                                   Normal视图.-
	// ==============================================
	/*********Start*********/
	private void showStartAtLayout() {
		// Picker height is the normal layout height plus topBarHeight, since showLayoutAfterChoose
		// hides the top bar.
		TaskEditStartAt boxLayout = new TaskEditStartAt(this, task, false, getNormalLayoutHeight() + topBarHeight);
		boxLayout.setStartAtClickListener(new TaskEditStartAt.StartAtClickListener() {
			@Override
			public void click(Task task, boolean isComplete) {
				// A new start time can change the repeater hint, reminders, deadline and project
				// text, so all are refreshed; the picker closes only when the listener reports
				// isComplete.
				setStartAtContent();
				setRepeaterContent();
				setRemindersContent();
				setEndAtContent();
				setProjectContent();
				
				if(isComplete) {
					hideLayoutAfterChoose();
				}
			}
		});
		startAtWrap.addView(boxLayout);
		showLayoutAfterChoose(startAtWrap, boxLayout, boxLayout);
	}
	
	private void hideLayoutAfterChoose() {
		// Needs a prior showLayoutAfterChoose, which sets currentWrapView and currentLayoutView;
		// the collapse animation runs with this activity as listener and the top bar is shown
		// again.
		currentWrapView.clearFocus();
		currentLayoutView.clearFocus();
		currentWrapView.setUnfold(false);
		EditScaler anim = new EditScaler(0f, 0f, 1f, 0f, 300, currentLayoutView, true);
		anim.setAnimationListener(this);	
		currentWrapView.startAnimation(anim);
		topBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * These overloads record the picker's inner scrolling view so getListView or getSubScrollView
	 * can return it; Java chooses the overload from the third argument's static type.
	 */
	private void showLayoutAfterChoose(TaskEditItemRow wrapView, View layout, android.widget.ListView listView) {
		showLayoutAfterChoose(wrapView, layout);
		setListView(listView);
	}
	
	private void showLayoutAfterChoose(TaskEditItemRow wrapView, View layout, android.widget.ScrollView subScrollView) {
		showLayoutAfterChoose(wrapView, layout);
		setSubScrollView(subScrollView);
	}
	
	private void showLayoutAfterChoose(TaskEditItemRow wrapView, View layout) {
		// The top bar is hidden, and removeCurrentSelectedLayout drops any previously open picker,
		// before the new row and picker become current.
		topBar.setVisibility(View.GONE);
		removeCurrentSelectedLayout();
		
		currentWrapView = wrapView;
		currentLayoutView = layout;
		EditScaler anim = new EditScaler(1f, 1f, 0f, 1f, 50, currentLayoutView, false);
		anim.setAnimationListener(this);	
		currentWrapView.startAnimation(anim);
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
		// Clears focus from the title and note editors as a picker opens, then lets the base class
		// switch its scroll target.
		clearForceWhenUnfold(titleEidtView);
		clearForceWhenUnfold(noteEditView);
		changeScrollTarget();
	}

	/*********End*********/
	/*********Start Date*********/
	private void showEndatDatePicker() {
		// Unlike the start picker, the deadline picker is told whether the task is being created.
		TaskEditEndAt endAtLayout = new TaskEditEndAt(this, task, isCreate, getNormalLayoutHeight() + topBarHeight);
		endAtLayout.setEndAtClickListener(new TaskEditEndAt.EndAtClickListener() {
			@Override
			public void click(Task task, boolean isComplete) {
				setStartAtContent();
				setRepeaterContent();
				setRemindersContent();
				setEndAtContent();
				setProjectContent();
				
				if(isComplete) {
					hideLayoutAfterChoose();
				}
			}
		});
		endAtWrap.addView(endAtLayout);
		showLayoutAfterChoose(endAtWrap, endAtLayout, endAtLayout);
	}
	/*********End Date*********/

	/*********Repeater*********/
	private void showRepeaterLayout() {
		Repeater repeater = task.getRepeater();
		long startAt = task.getStartAt();
		repeaterLayout = new TaskEditRepeater(this, repeater, startAt, getNormalLayoutHeight() + topBarHeight);
		repeaterLayout.setRepeaterClickListener(new TaskEditRepeater.RepeaterClickListener() {
			@Override
			public void click(Repeater repeater) {
				// While a repeater remains set, absolute reminders are removed and the reminder
				// count is refreshed; clearing the repeater leaves reminders untouched.
				task.setRepeater(repeater);
				setRepeaterContent();
				if(task.hasRepeater()) {
					task.deleteAbsoluteReminders();
					setRemindersContent();
				}
			}
		});
		repeaterWrap.addView(repeaterLayout);
		showLayoutAfterChoose(repeaterWrap, repeaterLayout, repeaterLayout);
	}
	/*********End Repeater*********/
	
	/*********Reminders*********/
	private void showRemindersLayout() {
		ArrayList<TaskReminder> reminders = task.getReminders();
		long startAt = task.getStartAt();
		boolean hasRepeater = task.hasRepeater();
		boolean allDay = task.isAllDay();
		// The reminder and tag pickers sit in the last row of a block, so they are sized from the
		// base class's last-item height.
		remindersLayout = new TaskEditReminders(this, reminders, startAt, hasRepeater, allDay, getBlockLastItemLayoutHeight() + topBarHeight);
		remindersLayout.setReminderClickListener(new TaskEditReminders.ReminderClickListener() {
			@Override
			public void click(ArrayList<TaskReminder> reminders) {
				task.setReminders(reminders);
				setRemindersContent();
			}
		});
		remindersWrap.addView(remindersLayout);
		showLayoutAfterChoose(remindersWrap, remindersLayout, remindersLayout.getListView());
	}
	/*********End Reminders*********/
	
	/*********ProjectId*********/
	private void showProjectLayout() {
		projectLayout = new TaskEditProject(this, task.getProjectId(), getNormalLayoutHeight() + topBarHeight);
		projectLayout.setOnSetClickListener(new TaskEditProject.SetClickListener() {
			@Override
			public void click(String projectId) {
				// The project picker closes on the first pick; a non-empty project on an inbox
				// task sets the next attribute and refreshes the start row.
				hideLayoutAfterChoose();
				task.setProjectId(projectId);
				if(StringUtil.isNotEmpty(projectId) && task.isInbox()) {
					task.setAttribute(AttributeType.next);
					setStartAtContent();
				}
				setProjectContent();
			}
		});
		projectWrap.addView(projectLayout);
		showLayoutAfterChoose(projectWrap, projectLayout, projectLayout.getListView());
	}
	/*********End ProjectId*********/
	
	/*********Context*********/
	private void showContextLayout() {
		contextsLayout = new TaskEditContexts(this, task.getContextId(), getNormalLayoutHeight() + topBarHeight);
		contextsLayout.setOnSetClickListener(new TaskEditContexts.SetClickListener() {
			@Override
			public void click(String contextId) {
				hideLayoutAfterChoose();
				task.setContextId(contextId);
				setContextContent();
			}
		});
		contextWrap.addView(contextsLayout);
		showLayoutAfterChoose(contextWrap, contextsLayout, contextsLayout.getListView());
	}
	/*********End Context*********/

	/*********Tags*********/
	private void showTagsLayout() {
		// The tag listener does not close the picker, so several tags can be changed before
		// folding the row.
		tagsLayout = new TaskEditTags(this, task.getTags(), getBlockLastItemLayoutHeight() + topBarHeight);
		tagsLayout.setOnSetClickListener(new TaskEditTags.SetClickListener() {
			@Override
			public void click(ArrayList<String> tags) {
				task.setTags(tags);
				setTagsContent();
			}
		});
		tagsWrap.addView(tagsLayout);
		showLayoutAfterChoose(tagsWrap, tagsLayout, tagsLayout.getListView());
	}
	/*********End Tags*********/
	
	/*********Assignments*********/
	private void showAssignmentLayout() {
		// Receives sentEmails, which is null unless the screen opened in assignment mode.
		assignmentLayout = new TaskEditAssignments(this, task, sentEmails, getLastItemLayoutHeight() + topBarHeight);
		assignmentLayout.setOnSetClickListener(new TaskEditAssignments.SetClickListener() {
			@Override
			public void click(String autoComplete,
					ArrayList<TaskAssignmentItem> items) {
				task.setAssignmentAutoComplete(autoComplete);
				task.setAssignmentItems(items);
				// Gaining assignments clears the context; setContextContent then disables the
				// context row and setAssignmentContent relabels the save button.
				if(task.isAssignment()) {
					task.setContextId(null);
				}
				setContextContent();
				setAssignmentContent();
			}
		});
		assignmentWrap.addView(assignmentLayout);
		showLayoutAfterChoose(assignmentWrap, assignmentLayout, assignmentLayout.getListView());
	}
	/*********End Assignments*********/

	/*********Bottom Bar*********/
	public void onSaveClick(View v) {
		// Validation order: the required title first, then the project date range; either failure
		// returns without saving.
		if (CheckValidUtil.checkRequired(this, task.getTitle(), R.string.title_required))
			return;
		if (checkProjectAndTaskDateValid()) {
			return;
		}
		if(this.isCreate) {
			// The uuid is generated only at save time, so cancelling a new task never gives it an
			// id.
			task.uuid = UUID.randomUUID().toString();
		}
		// After saving, a dialog may offer to activate the task's project; when none is shown the
		// screen finishes at once with is_project_change false.
		Persist.taskRepository.saveOrUpdate(task, Query.getInactiveProjects());
		boolean isShow = showActiveProjectAfterSave();
		if (!isShow) {
			finishAfterSave();
		}
	}
	/**
	 * 项目和任务时间有效性检查.
	 * @return 如果有错误，返回【true】，否则【false】.
	 */
	private boolean checkProjectAndTaskDateValid() {
		// Runs only when a project is set; if the task's times fall outside it, a toast shows the
		// project's formatted start and end, blank where missing.
		if (StringUtil.isNotEmpty(task.getProjectId())) {
			Task project = Persist.taskRepository.findProject(task.getProjectId());
			if(!TaskUtils.checkTaskInProject(task, project)) {
				String startAt = DateUtils.formatDate(project.getStartAtTime());
				if (StringUtil.isEmpty(startAt))
					startAt = "";
				String endAt = DateUtils.formatDate(project.getEndAtTime());
				if (StringUtil.isEmpty(endAt))
					endAt = "";
				CheckValidUtil.showToast(this, 
						ViewUtils.format(ViewUtils.getMessage(R.string.task_time_beyond_project_msg),
								startAt, endAt));
				return true;
			}
		}
		return false;
	}
	/**
	 * 保存完任务后，如果项目未打开，弹出修改建议.
	 * @return 如果弹出提示，则为true，否则为false.
	 */
	private boolean showActiveProjectAfterSave() {
		boolean isShow = CustomDialogUtil.showActiveProjectAfterTaskSave(this, task, 
        		new DoitCompleteListener() {
					@Override
					public void complete() {
						// Confirming returns is_project_change true and cancelling returns false;
						// the task is already saved either way.
						finishActivity(true);
					}
				}, new DoitCancelListener() {
					@Override
					public void complete() {
						finishAfterSave();
					}
				});
		return isShow;
	}

	public void onCancelClick(View v) {
		// Finishes without setting a result and without the unsaved-changes prompt that the back
		// key gives.
		finish();
	}
	/*********End Bottom Bar*********/
	
	private void finishAfterSave() {
		finishActivity(false);
	}
	private void finishActivity(boolean isProjectChange) {
		Intent intent = new Intent();
		// The caller receives RESULT_OK with the task and whether the project was changed after
		// saving.
		intent.putExtra("task", task);
		intent.putExtra("is_project_change", isProjectChange);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}


	// ==============================================
	//                                    各个小窗口. -
	// ==============================================
	@Override
	protected ListView getListView() {
		// The base class asks for the open picker's scrolling views; both stay null until a picker
		// has been shown.
		return this.mListView;
	}
	
	private void setListView(ListView listView) {
		this.mListView = listView;
	}
	
	@Override
	protected ScrollView getSubScrollView() {
		return this.mSubScrollView;
	}
	
	private void setSubScrollView(ScrollView subScrollView) {
		this.mSubScrollView = subScrollView;
	}

	// ==============================================
	//                                     监听函数. -
	// ==============================================
	private class onAllDayClick implements SlideSwitch.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(SlideSwitch view, boolean isChecked) {
			// Kept so updateDataWhenStartAtChange can compare against the start time before this
			// toggle.
			long oriStartAt = task.getStartAt();
			task.setAllDay(isChecked);
			
			// Turning all-day on truncates a set start and deadline to the start of their day;
			// values of 0 mean unset and are left alone.
			if(task.isAllDay()) {
				if(task.getStartAt() > 0) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(task.getStartAt());
					DateUtils.startOfDate(c);
					task.setStartAt(c.getTimeInMillis());
				}
				if(task.getEndAt() > 0) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(task.getEndAt());
					DateUtils.startOfDate(c);
					task.setEndAt(c.getTimeInMillis());
				}				
			} else {
				// Turning all-day off puts the current hour and minute onto each set date, then
				// passes it to DateUtils.addCurrentDateHour with 1 for the start and 2 for the
				// deadline.
				Calendar now = Calendar.getInstance();
				int hour = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				if(task.getStartAt() > 0) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(task.getStartAt());
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);
					DateUtils.addCurrentDateHour(c, 1, true);
					task.setStartAt(c.getTimeInMillis());
				}
				if(task.getEndAt() > 0) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(task.getEndAt());
					c.set(Calendar.HOUR_OF_DAY, hour);
					c.set(Calendar.MINUTE, minute);
					DateUtils.addCurrentDateHour(c, 2, true);
					task.setEndAt(c.getTimeInMillis());
				}
			}
			
			// After the dates change, the task updates its dependent data and the start, repeat,
			// deadline and reminder rows are redrawn.
			task.updateDataWhenStartAtChange(oriStartAt);
			setStartAtContent();
			setRepeaterContent();
			setEndAtContent();
			setRemindersContent();
		}
	}

	private class onStartAtClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			// Every row listener follows this pattern: when the row reports itself unfolded, its
			// picker is built and opened, otherwise the open picker is folded.
			boolean isUnfold = startAtWrap.isUnfold();
			if(isUnfold) {
				showStartAtLayout();
			} else {
				hideLayoutAfterChoose();
			}
		}

		@Override
		public void delete() {
		}
	}
	private class onEndAtClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			boolean isUnfold = endAtWrap.isUnfold();
			if(isUnfold) {
				showEndatDatePicker();
			} else {
				hideLayoutAfterChoose();
			}
		}

		@Override
		public void delete() {
			// A deadline of 0 means none; the row is refreshed and the picker folded.
			task.setEndAt(0);
			setEndAtContent();
			hideLayoutAfterChoose();
		}
	}

	private class onRepeaterClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			boolean isUnfold = repeaterWrap.isUnfold();
			if(isUnfold) {
				showRepeaterLayout();
			} else {
				hideLayoutAfterChoose();
			}
		}

		@Override
		public void delete() {
			// Clearing the repeater does not restore reminders deleted when it was set.
			task.setRepeater(null);
			setRepeaterContent();
			hideLayoutAfterChoose();
		}
	}

	private class onReminderClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			boolean isUnfold = remindersWrap.isUnfold();
			if(isUnfold) {
				showRemindersLayout();
			} else {
				hideLayoutAfterChoose();
			}
		}
		@Override
		public void delete() {
		}
	}

	private class OnProjectClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			boolean isUnfold = projectWrap.isUnfold();
			if(isUnfold) {
				showProjectLayout();
			} else {
				hideLayoutAfterChoose();
			}
		}
		
		@Override
		public void delete() {
			task.setProjectId(null);
			setProjectContent();
			hideLayoutAfterChoose();
		}
	}

	private class OnContextClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			// Clicks are ignored while the task has assignments, matching the disabled row.
			if (!task.isAssignment()) {
				boolean isUnfold = contextWrap.isUnfold();
				if(isUnfold) {
					showContextLayout();
				} else {
					hideLayoutAfterChoose();
				}			
			}
		}
		
		@Override
		public void delete() {
			// Clearing the context leaves the row enabled unless the task has assignments.
			task.setContextId(null);
			setContextContent();
			hideLayoutAfterChoose();
		}
	}

	private class OnTagsClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			boolean isUnfold = tagsWrap.isUnfold();
			if(isUnfold) {
				showTagsLayout();
			} else {
				hideLayoutAfterChoose();
			}			
		}

		@Override
		public void delete() {
		}
	}

	private class onAssignmentClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View view) {
			boolean isUnfold = assignmentWrap.isUnfold();
			if(isUnfold) {
				showAssignmentLayout();
			} else {
				hideLayoutAfterChoose();
			}			
		}

		@Override
		public void delete() {
		}
	}

	// ==============================================
	//                             处理返回键问题.-
	// ==============================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while a picker is open (top bar hidden) only folds the picker; with unsaved changes
		// it offers to save; otherwise default back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(topBar.getVisibility() == View.GONE) {
				hideLayoutAfterChoose();
				return false;
			}
			if(task.isChange()) {
				showSaveAlert();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showSaveAlert() {
		// The dialog is shown before its content is set; Cancel discards the edits and finishes,
		// while Save runs onSaveClick, which can still stop on failed validation.
		final AlertDialog dialog = CustomDialogUtil.createDialog(this);
		dialog.show();
		CustomDialogView dialogView = new CustomDialogView(this, ViewUtils.getMessage(R.string.save_change_msg));
		dialogView.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
				finish();
			}
		}).setButton3(R.string.save, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
				onSaveClick(saveBtn);
			}
		});
		dialog.setContentView(dialogView);
	}
}
