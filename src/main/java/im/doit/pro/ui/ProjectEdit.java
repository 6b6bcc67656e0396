/*
 * Activity screen that creates a new project or edits the one passed in the "project" extra. As
 * the user types, it keeps a Task model in step with the form. Title and note watchers write
 * straight into the Task. The start, deadline and context rows each unfold an inline picker whose
 * callbacks update the Task and redraw the row text. Only one picker is open at a time:
 * showLayoutAfterChoose removes the previous one, and hideLayoutAfterChoose collapses it and
 * brings back the save and cancel buttons. Saving checks the title and name clashes, writes
 * through Persist.taskRepository and returns the Task to the caller.
 */
package im.doit.pro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.CheckNameExistCallBack;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.pro.view.component.EditPageBase;
import im.doit.pro.view.component.EditPageScrollView;
import im.doit.pro.view.component.EditScaler;
import im.doit.pro.view.component.TaskEditContexts;
import im.doit.pro.view.component.TaskEditEndAt;
import im.doit.pro.view.component.TaskEditItemRow;
import im.doit.pro.view.component.TaskEditStartAt;
import im.doit.util.CheckValidUtil;
import im.doit.util.CollectionUtils;
import im.doit.util.CustomDialogUtil;
import im.doit.util.DateUtils;
import im.doit.util.StringUtil;
import im.doit.util.TaskUtils;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class ProjectEdit extends EditPageBase {
	/**
	 * True only when no project came with the intent; it picks the top bar title and is passed to
	 * the deadline setter and the deadline picker.
	 */
	private boolean isCreate = false;
	private TextView topBarTitleView;
	private EditText titleView;
	private EditText noteView;

	private LinearLayout block1Wrap;
	private LinearLayout block2Wrap;

	private TaskEditItemRow startAtWrap;
	private TaskEditItemRow endAtWrap;
	private TaskEditItemRow contextWrap;
	private Button saveBtn;
	private Button cancelBtn;
	/**
	 * The Task being edited; the text watchers and picker callbacks change it in place, and
	 * finishAfterSave hands it back to the caller.
	 */
	private Task project;

	/**
	 * Each of these is set only when a picker of that kind opens and is not cleared when it
	 * closes; the base page reads them through getListView and getSubScrollView.
	 */
	private ListView mListView;
	private ScrollView mSubScrollView;

	private TaskEditContexts contextsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_edit);
		initData();
		initView();
		setViewContent();
		// Cleared after the fields are filled, because setText fires the watchers that call
		// setTitle and setNote; any change flag raised while filling is dropped, so onKeyDown
		// prompts only after real edits.
		project.setChange(false);
	}

	public void onSaveClick(View v) {
		boolean isSuccess = false;
		String title = titleView.getText().toString().trim();
		// The trimmed title must be non-empty; otherwise only the required-field message shows and
		// nothing is saved.
		if (StringUtil.isEmpty(title)) {
			CheckValidUtil.checkRequired(this, null, R.string.title_required);
		} else {
			// New versus existing is decided by whether the project already has a uuid, not by
			// isCreate; createProject assigns the uuid itself.
			if (StringUtil.isEmpty(project.uuid)) {
				isSuccess = createProject();
			} else {
				isSuccess = editProject();
			}

			// Both paths return false after reporting a name clash or date conflict, which leaves
			// the screen open.
			if (isSuccess)
				finishAfterSave();
		}
	}

	public void onCancelClick(View v) {
		finish();
	}

	private void initData() {
		project = (Task) getIntent().getSerializableExtra("project");
		// A missing extra means a fresh project built by Task.buildProject.
		if (project == null) {
			project = Task.buildProject();
			isCreate = true;
		}
	}

	private void initView() {
		topBarTitleView = (TextView) findViewById(R.id.topbar_title);
		scrollView = (EditPageScrollView) findViewById(R.id.scroll_view);
		titleView = (EditText) findViewById(R.id.title);
		// The editor action on the title moves focus to the note and returns true, so the default
		// handling is skipped.
		titleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				noteView.requestFocus();
				return true;
			}
		});
		listenTitleChange();
		noteView = (EditText) findViewById(R.id.notes);
		// Pro users get a longer note limit; both lengths come from integer resources.
		if (UserUtil.isValidPro()) {
			noteView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ViewUtils.getInteger(R.integer.pro_project_note_max_length)) });
		} else {
			noteView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(ViewUtils.getInteger(R.integer.project_note_max_length)) });
		}
		listenNoteChange();
		block1Wrap = (LinearLayout) findViewById(R.id.block_1);
		block2Wrap = (LinearLayout) findViewById(R.id.block_2);
		saveBtn = (Button) findViewById(R.id.save_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		initBlock1View();
		initBlock2View();
	}

	private void listenTitleChange() {
		titleView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit is trimmed and written into the project at once, so the model already
				// matches the field when save runs.
				project.setTitle(s.toString().trim());
			}
		});
	}

	private void listenNoteChange() {
		noteView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				project.setNote(s.toString().trim());
			}
		});
	}

	private void initBlock1View() {
		// Start and deadline rows share block 1, styled as its top and bottom with a divider
		// between them.
		startAtWrap = new TaskEditItemRow(this,
				ViewUtils.getMessage(R.string.start_time), new onStartAtClick(), false);
		startAtWrap.setClickLayoutBg(R.drawable.editpage_top_corner_bg);
		block1Wrap.addView(startAtWrap);
		block1Wrap.addView(ViewUtils.getDividerLinear(this));
		endAtWrap = new TaskEditItemRow(this,
				ViewUtils.getMessage(R.string.deadline), new onEndAtClick(), true);
		endAtWrap.setClickLayoutBg(R.drawable.editpage_bottom_corner_bg);
		block1Wrap.addView(endAtWrap);
	}

	private void initBlock2View() {
		contextWrap = new TaskEditItemRow(this,
				ViewUtils.getMessage(R.string.context), new OnContextClick(), true);
		contextWrap.setClickLayoutBg(R.drawable.editpage_corner_bg);
		block2Wrap.addView(contextWrap);
	}

	private void setViewContent() {
		topBarTitleView.setText(isCreate ? ViewUtils
				.getMessage(R.string.new_project) : ViewUtils
				.getMessage(R.string.edit_project));
		titleView.setText(project.getTitle());
		// The cursor goes to the end of an existing title, or to position 0 when there is none.
		Selection.setSelection(
				titleView.getText(),
				StringUtil.isEmpty(project.getTitle()) ? 0 : titleView
						.getText().toString().length());
		noteView.setText(project.getNote());
		setStartAtContent();
		setEndAtContent();
		setContextContent();
	}

	private class onStartAtClick implements TaskEditItemRow.onClickListener {
		public void click(View v) {
			// An unfolded row opens its picker; a folded one drops focus from the open layout and
			// collapses it.
			boolean isUnfold = startAtWrap.isUnfold();
			if (isUnfold) {
				showStartAtLayout();
			} else {
				currentLayoutView.clearFocus();
				hideLayoutAfterChoose();
			}
		}

		@Override
		public void delete() {
		}
	}

	private class onEndAtClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View v) {
			boolean isUnfold = endAtWrap.isUnfold();
			if (isUnfold) {
				showEndatDatePicker();
			} else {
				currentWrapView.clearFocus();
				hideLayoutAfterChoose();
			}
		}

		@Override
		public void delete() {
			// Deleting sets the deadline to 0, which setEndAtContent shows as empty, then redraws
			// both date rows and collapses the picker.
			project.setEndAt(0L, isCreate);
			setEndAtContent();
			setStartAtContent();
			hideLayoutAfterChoose();
		}
	}

	private class OnContextClick implements TaskEditItemRow.onClickListener {
		@Override
		public void click(View v) {
			boolean isUnfold = contextWrap.isUnfold();
			if (isUnfold) {
				showContextLayout();
			} else {
				hideLayoutAfterChoose();
			}
		}

		@Override
		public void delete() {
			// Removing the context sets it to null before the row text is redrawn from the
			// project.
			project.setContextId(null);
			setContextContent();
			hideLayoutAfterChoose();
		}
	}

	private void hideLayoutAfterChoose() {
		// Collapses the current picker by marking its row folded and animating the layout closed,
		// with this activity as the listener; it then shows the save and cancel buttons that were
		// hidden while the picker was open.
		currentWrapView.setUnfold(false);
		Animation anim = new EditScaler(0.0f, 0.0f, 1.0f, 0.0f, 300,
				currentLayoutView, true);
		anim.setAnimationListener(this);
		currentWrapView.startAnimation(anim);
		saveBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
	}

	private void showLayoutAfterChoose(TaskEditItemRow wrapView,
			View layout, ListView listView) {
		// List-based variant: it hides save and cancel, removes any layout still open, records the
		// new row and layout as current, animates them open and stores the list for getListView.
		saveBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		removeCurrentSelectedLayout();
		currentWrapView = wrapView;
		currentLayoutView = layout;
		Animation anim = new EditScaler(1.0f, 1.0f, 0.0f, 1.0f, 50,
				currentLayoutView, false);
		anim.setAnimationListener(this);
		currentWrapView.startAnimation(anim);
		setListView(listView);
	}

	private void showLayoutAfterChoose(TaskEditItemRow wrapView,
			View layout, ScrollView subScrollView) {
		// Same steps as the list variant, but it stores a scroll view for getSubScrollView and
		// leaves the save and cancel buttons as they are.
		removeCurrentSelectedLayout();
		currentWrapView = wrapView;
		currentLayoutView = layout;
		Animation anim = new EditScaler(1.0f, 1.0f, 0.0f, 1.0f, 50,
				currentLayoutView, false);
		anim.setAnimationListener(this);
		currentWrapView.startAnimation(anim);
		setSubScrollView(subScrollView);
	}

	private void showStartAtLayout() {
		TaskEditStartAt boxLayout = new TaskEditStartAt(this,
				project, false,
				getNormalLayoutHeight());
		// The picker redraws both date rows on every pick and collapses only when it reports
		// complete.
		boxLayout
				.setStartAtClickListener(new TaskEditStartAt.StartAtClickListener() {
					public void click(Task task, boolean complete) {
						setStartAtContent();
						setEndAtContent();
						if (complete) {
							hideLayoutAfterChoose();
						}
					}
				});
		startAtWrap.addView(boxLayout);
		showLayoutAfterChoose(startAtWrap, boxLayout, boxLayout);
	}

	private void showEndatDatePicker() {
		// The deadline picker gets isCreate and the last-item height of a block, while the start
		// picker gets the normal layout height.
		TaskEditEndAt endAtLayout = new TaskEditEndAt(this,
				project, isCreate, getBlockLastItemLayoutHeight());
		endAtLayout.setEndAtClickListener(new TaskEditEndAt.EndAtClickListener() {
			public void click(Task task, boolean complete) {
				setEndAtContent();
				setStartAtContent();
				if (complete) {
					hideLayoutAfterChoose();
				}
			}
		});
		endAtWrap.addView(endAtLayout);
		showLayoutAfterChoose(endAtWrap, endAtLayout, endAtLayout);
	}

	private void showContextLayout() {
		contextsLayout = new TaskEditContexts(this,
				project.getContextId(), getNormalLayoutHeight());
		contextsLayout
				.setOnSetClickListener(new TaskEditContexts.SetClickListener() {
					public void click(String contextId) {
						// Choosing a context collapses the list first, then stores the id and
						// redraws the row.
						hideLayoutAfterChoose();
						project.setContextId(contextId);
						setContextContent();
					}
				});

		contextWrap.addView(contextsLayout);
		showLayoutAfterChoose(contextWrap, contextsLayout,
				contextsLayout.getListView());
	}

	private void setStartAtContent() {
		startAtWrap.setText(project.formatStartAt());
	}

	private void setEndAtContent() {
		// An end of 0 means no deadline and blanks the row; otherwise the end time is copied into
		// a fresh Calendar and formatted as a date.
		if (project.getEndAt() != 0L) {
			Calendar endat = Calendar.getInstance();
			endat.setTimeInMillis(project.getEndAtTime().getTimeInMillis());
			endAtWrap.setText(DateUtils.formatDate(endat));
		} else {
			endAtWrap.setText(null);
		}
	}

	private void setContextContent() {
		contextWrap.setText(project.getContextName());
	}

	private boolean createProject() {
		// The uuid is set before the name check, so after a refused create the next save goes down
		// the editProject path in onSaveClick.
		project.uuid = UUID.randomUUID().toString();
		boolean nameExit = CustomDialogUtil.showProjectNameExitsAlert(this,
				project, new CheckNameExistCallBack() {
					@Override
					public void excute(Task dbProject) {
						project = dbProject;
						finishAfterSave();
					}
				});
		// A true result means the helper has shown its alert and nothing is saved here; its
		// callback, if run, replaces project with the stored one and finishes with it.
		if (nameExit) {
			return false;
		} else {
			// New projects are grouped by box before their first save.
			project.setGroupBy(GroupByType.box);
			Persist.taskRepository.saveOrUpdate(project, null);
			return true;
		}
	}

	private boolean editProject() {
		Task dbProject = Query.findProjectByName(project.getTitle());
		// A clash counts only when a different project, by uuid, already uses this title; keeping
		// a project's own title passes.
		if (dbProject != null
				&& !project.uuid.equals(dbProject.uuid)) {
			CheckValidUtil.showToast(this, R.string.project_exist);
			return false;
		} else {
			ArrayList<Task> tasksNotInProject = TaskUtils
					.checkProjectTime(project);
			// Any task that checkProjectTime reports for the project's dates blocks the save and
			// is listed in an alert.
			if (CollectionUtils.isNotEmpty(tasksNotInProject)) {
				CustomDialogUtil.showTasksNotInProjectAlert(this,tasksNotInProject);
				return false;
			}
			TaskUtils.checkProjectTime(project);
			Persist.taskRepository.saveOrUpdate(project, null);
			return true;
		}
	}

	private void finishAfterSave() {
		Intent intent = new Intent();
		// The saved Task goes back in the "project" extra with RESULT_OK.
		intent.putExtra("project", project);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onAnimationStart(Animation animation) {
		super.onAnimationStart(animation);
		// When a picker starts to animate, focus leaves the title and note fields and the page
		// scroll target is updated.
		clearForceWhenUnfold(titleView);
		clearForceWhenUnfold(noteView);
		changeScrollTarget();
	}

	protected void initViewHeight() {
		// Measured once: a displayHeight of 0 means not yet measured, so the first call takes the
		// scroll view height and uses the start row height as the item height.
		if (displayHeight == 0) {
			displayHeight = scrollView.getHeight();
			itemHeight = startAtWrap.getHeight();
		}
	}

	protected ListView getListView() {
		return mListView;
	}

	private void setListView(ListView listView) {
		this.mListView = listView;
	}

	protected ScrollView getSubScrollView() {
		return mSubScrollView;
	}

	private void setSubScrollView(ScrollView subScrollView) {
		this.mSubScrollView = subScrollView;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean handled = false;
		// Back with unsaved edits is consumed and shows the save prompt instead of leaving; every
		// other case goes to the base handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(project.isChange()){
				showSaveAlert();
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	private void showSaveAlert() {
		final AlertDialog dialog = CustomDialogUtil.createDialog(this);
		dialog.show();
		// The custom view is set after show, because an AlertDialog installs its own content when
		// first shown and would replace one set earlier.
		CustomDialogView dialogView = new CustomDialogView(this, ViewUtils.getMessage(R.string.save_change_msg));
		// Cancel discards the edits and closes; save runs the normal save path, which closes only
		// if the save succeeds.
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
