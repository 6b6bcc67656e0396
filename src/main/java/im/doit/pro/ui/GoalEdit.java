/*
 * Screen for creating or editing a goal, held as a Task. The goal comes from the "goal" intent
 * extra or, when absent, is built fresh; text watchers copy the trimmed title and note into it as
 * the user types. Saving needs a non-empty title, rejects a name held by another goal, writes
 * through the task repository and returns the goal to the caller as the result. Back with unsaved
 * changes asks whether to save or discard.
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
import android.widget.EditText;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.callback.CheckNameExistCallBack;
import im.doit.pro.db.Persist;
import im.doit.pro.model.Task;
import im.doit.pro.model.enums.GroupByType;
import im.doit.pro.persist.Query;
import im.doit.pro.view.component.CustomDialogView;
import im.doit.util.CheckValidUtil;
import im.doit.util.CustomDialogUtil;
import im.doit.util.StringUtil;
import im.doit.util.UserUtil;
import im.doit.util.ViewUtils;

import java.util.UUID;

/**
 * 
 * @ClassName: GoalEdit 
 * @Description: 创建和编辑目标页面
 * 
 */
public class GoalEdit extends BaseActivity {

	private TextView topBarTitleView;
	private EditText titleView;
	private EditText noteView;
	
	private Task goal;

	/** 
	 * 是否为新建目标，用于决定顶栏标题
	 */
	private boolean isCreate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goal_edit);
		initData();
		initView();
		setViewContent();
		// setViewContent fills the fields, which fires the watchers that write into goal; clearing
		// the flag afterwards leaves only later user edits to trigger the back-key prompt.
		goal.setChange(false);
	}
	
	public void onSaveClick(View v) {
		boolean isSuccess = false;
		String title = titleView.getText().toString().trim();
		if (StringUtil.isEmpty(title)) {
			CheckValidUtil.checkRequired(this, null, R.string.title_required);
		} else {
			// An empty uuid marks a goal never saved, so it is created; otherwise it is updated.
			// Only a true result closes the screen.
			if (StringUtil.isEmpty(goal.uuid)) {
				isSuccess = createGoal();
			} else {
				isSuccess = editGoal();
			}
			if (isSuccess) {
				finishAfterSave();
			}
		}
	}
	
	public void onCancelClick(View v) {
		finish();
	}
	
	private void initData() {
		goal = (Task) getIntent().getSerializableExtra("goal");
		if(goal == null){
			goal = Task.buildGoal();
			isCreate = true;
		}
	}
	
	private void initView() {
		topBarTitleView = (TextView) findViewById(R.id.topbar_title);
		titleView = (EditText) findViewById(R.id.title);
		
		titleView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The title's editor action moves focus to the note and consumes the event;
				// noteView is assigned further down, before any user action can fire this.
				noteView.requestFocus();
				return true;
			}
		});
		listenTitleChange();
		
		noteView = (EditText) findViewById(R.id.notes);
		// Pro users get the note length limit from a separate integer resource.
		if (UserUtil.isValidPro()) {
		    noteView.setFilters(
				    new InputFilter[] { 
						    new InputFilter.LengthFilter(ViewUtils.getInteger(R.integer.pro_goal_note_max_length)) });
		} else {
		    noteView.setFilters(
				    new InputFilter[] { 
						    new InputFilter.LengthFilter(ViewUtils.getInteger(R.integer.goal_note_max_length)) });
		}
		listenNoteChange();
	}
	
	// listener on title change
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
                goal.setTitle(s.toString().trim());
            }
        });
    }

    // listener on note change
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
                goal.setNote(s.toString().trim());
            }
        });
    }
	
	private void setViewContent(){
		topBarTitleView.setText(
				ViewUtils.getMessage(
						isCreate ? R.string.new_goal : R.string.edit_goal));
		titleView.setText(goal.getTitle());
		// Puts the cursor at the end of the title, e.g. "Run" gives 3; a null or empty title gives
		// 0.
		Selection.setSelection(titleView.getText(), StringUtil.isEmpty(goal.getTitle()) ? 0
				: goal.getTitle().length());
		noteView.setText(goal.getNote());
	}
	
	
	/**
	 * 
	 * @Title: createGoal
	 * @Description: 创建新的目标并保存至数据库；如果同名目标已存在，则由提示框处理，返回false。
	 */
	private boolean createGoal() {
			// The uuid is set before the name check, so after a clash the goal keeps it and a
			// later save from this screen goes through editGoal.
			goal.uuid = UUID.randomUUID().toString();
		// name exists判断逻辑在CustomDialogUtil里面
		boolean nameExit = CustomDialogUtil.showGoalNameExitsAlert(GoalEdit.this, 
				goal, new CheckNameExistCallBack() {
					@Override
					public void excute(Task task) {
						goal = task;
						finishAfterSave();
					}
				});
			// 如果数据已经存在，不更新
			if (nameExit) {
				// When the name exists the dialog helper decides: its callback swaps in the task
				// it passes and finishes with that.
				return false;
			} else {
			    // New goals get the box grouping before their first save.
			    this.goal.setGroupBy(GroupByType.box);
			    Persist.taskRepository.saveOrUpdate(this.goal, null);
				return true;
			}
	}
	
	private boolean editGoal() {
		Task oldTask = Query.findGoalByName(goal.getTitle());
		// A match with the same uuid is this goal under its unchanged name, so it may be saved;
		// only another goal holding the name blocks it.
		if (oldTask != null && !goal.uuid.equals(oldTask.uuid)) {
			CheckValidUtil.showToast(this, R.string.goal_exist);
			return false;
		} else {
		    Persist.taskRepository.saveOrUpdate(goal, null);
			return true;
		}
	}
	
	private void finishAfterSave() {
		Intent data = new Intent();
		data.putExtra("goal", goal);
		setResult(RESULT_OK, data);
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuccess = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			boolean isChange = goal.isChange();
			if (isChange) {
				// show save alert
				showSaveAlert();
				isSuccess = true;
			}
			break;

		default:
			break;
		}
		// Back is consumed only when the prompt was shown; otherwise the default back handling
		// applies.
		return isSuccess ? isSuccess : super.onKeyDown(keyCode, event);
	}
    
    private void showSaveAlert() {
		final AlertDialog dialog = CustomDialogUtil.createDialog(this);
		// AlertDialog installs its own layout when shown, so the custom view is set after show to
		// replace it rather than be overwritten.
		dialog.show();// 显示对话框

		// 自定义对话框的布局
		CustomDialogView view = new CustomDialogView(this,
				ViewUtils.getMessage(R.string.save_change_msg));

		view.setButton1(R.string.cancel, new CustomDialogView.OnClickListener() {
			@Override
			public void excute() {
				dialog.dismiss();
				GoalEdit.this.finish();
			}
		}).setButton3(R.string.save,
				new CustomDialogView.OnClickListener() {
					@Override
					public void excute() {
						dialog.dismiss();
						// onSaveClick ignores its view, so null is passed; an empty title still
						// shows the required message and keeps the screen open.
						onSaveClick(null);
					}
				});

		dialog.setContentView(view);
	}
}
