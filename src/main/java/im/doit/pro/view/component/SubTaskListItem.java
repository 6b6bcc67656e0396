/*
 * Shows one subtask as an editable list row with a completion toggle, a title field and a delete
 * button. The host reacts to the row only through four optional listener interfaces. Each child
 * view is bound from the subtask at construction, and whether it can be edited follows
 * `mTask.isCanEditSubTask()`. The title is saved by the Enter key, the IME Done action or losing
 * focus. Gaining focus shows the delete button only for an editable task and a user for whom
 * `UserUtil.isValidPro()` holds; otherwise focus is dropped at once.
 */
package im.doit.pro.view.component;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.doit.pro.R;
import im.doit.pro.model.SubTask;
import im.doit.pro.model.Task;
import im.doit.util.CustomDialogUtil;
import im.doit.util.UserUtil;

public class SubTaskListItem extends LinearLayout {
	/**
	 * Custom drawable state merged in by onCreateDrawableState so a state-list background can
	 * style completed rows differently.
	 */
	private final static int[] COMPLETED = new int[] { R.attr.completed };
	private boolean mIsCompleted = false;
	private Context mContext;
	private SubTask mSubTask;
	private Task mTask;

	public ImageView completeBtn;
	public SubTaskTitleView titleEditText;
	public ImageView deleteBtn;
	
	private onSaveListener mSaveListener;
	private onDeleteListener mDeleteListener;
	private onCompleteListener mCompleteListener;
	private onFocusListener mFocusListener;

	public SubTaskListItem(Context context, Task task, SubTask subTask) {
		super(context);
		mContext = context;
		mTask = task;
		mSubTask = subTask;
		init();
	}

	/**
	 * Only stores the flag; it is read the next time onCreateDrawableState builds the drawable
	 * state.
	 */
	public void setCompleted(boolean isCompleted) {
		mIsCompleted = isCompleted;
	}

	public boolean isCompleted() {
		return mIsCompleted;
	}

	public void setOnSaveListener(onSaveListener l) {
		mSaveListener = l;
	}
	
	public void setOnCompleteListener(onCompleteListener l) {
		mCompleteListener = l;
	}
	
	public void setOnDeleteListener(onDeleteListener l) {
		mDeleteListener = l;
	}
	
	public void setOnFocusListener(onFocusListener l) {
		mFocusListener = l;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room for the single COMPLETED
		// attribute.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (mIsCompleted) {
			mergeDrawableStates(drawableState, COMPLETED);
		}

		return drawableState;
	}

	/**
	 * The order matters: the layout must be inflated before initView can find its children, and
	 * the views must exist before content and listeners are bound to them.
	 */
	private void init() {
		View.inflate(mContext, R.layout.subtask_list_item, this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(params);
		initView();
		setViewContent();
		registerListner();

	}

	private void initView() {
		completeBtn = (ImageView) this.findViewById(R.id.subtask_complete_btn);
		titleEditText = (SubTaskTitleView) this
				.findViewById(R.id.subtask_edit_title);
		deleteBtn = (ImageView) this.findViewById(R.id.delete_btn);

	}

	private void setViewContent() {
		setCompleteViewContent();
		setTitleViewContent();
		setDeleteViewContent();
	}

	private void setCompleteViewContent() {
		// Each child carries the subtask uuid as its tag, so a listener that receives only the
		// View can still tell which subtask was acted on.
		completeBtn.setTag(mSubTask.uuid);
		// The button's selected state mirrors completion, and the click handler passes its inverse
		// to the complete listener as the requested new value.
		completeBtn.setSelected(mSubTask.isCompleted());
	}
	
	private void setTitleViewContent() {
		titleEditText.setVisibility(View.VISIBLE);
		titleEditText.setTag(mSubTask.uuid);
		titleEditText.setText(mSubTask.title);
		titleEditText.setComplete(mSubTask.isCompleted());
	}
	
	private void setDeleteViewContent() {
		deleteBtn.setTag(mSubTask.uuid);
	}
	
	// set listener
	private void registerListner() {
		// Both branches set all three flags explicitly, so the result depends only on the task and
		// not on any earlier state of the views.
		if (!mTask.isCanEditSubTask()) {
			titleEditText.setEnabled(false);
			titleEditText.setClickable(false);
			titleEditText.setFocusable(false);
			
			completeBtn.setEnabled(false);
			completeBtn.setClickable(false);
			completeBtn.setFocusable(false);
		} else {
			titleEditText.setEnabled(true);
			titleEditText.setClickable(true);
			titleEditText.setFocusable(true);
			
			completeBtn.setEnabled(true);
			completeBtn.setClickable(true);
			completeBtn.setFocusable(true);
		}
		// The key is consumed only when it is Enter and a save listener exists; otherwise save
		// returns false and the event is passed on.
		titleEditText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_ENTER
						&& save((EditText) v);
			}
		});

		titleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				return actionId == EditorInfo.IME_ACTION_DONE
						&& save((EditText) v);
			}
		});

		// The focus listener is told first, whatever the permissions. Clearing focus on a denied
		// gain calls back into this listener with hasFocus false, which hides the delete button
		// and runs save.
		titleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				if (mFocusListener != null) {
					mFocusListener.focus((EditText)v, hasFocus);
				}
				if (hasFocus) {
					if (!mTask.isCanEditSubTask()) {
						v.clearFocus();
					} else if (!UserUtil.isValidPro()) {
						v.clearFocus();
						CustomDialogUtil.showJustForProDialog(mContext);
					} else {
						deleteBtn.setVisibility(View.VISIBLE);
					}
				} else {
					deleteBtn.setVisibility(View.GONE);
					save((EditText) v);
				}
			}
		});

		// The button's selected state is not changed here; the complete listener gets the toggled
		// value and must act on it.
		completeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!mTask.isCanEditSubTask()) {
					v.clearFocus();
				} else if (mCompleteListener != null) {
					v.clearFocus();
					mCompleteListener.complete(v, !v.isSelected());
				}
			}
		});

		// Deletion checks only the pro status, because the button is made visible only on a focus
		// gain that already passed the edit-permission check.
		deleteBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!UserUtil.isValidPro()) {
					CustomDialogUtil.showJustForProDialog(mContext);
				} else if (mDeleteListener != null) {
					v.clearFocus();
					mDeleteListener.delete(v);
				}
			}
		});

	}

	
	/**
	 * Returns true only when a save listener is set, so the key and editor-action handlers consume
	 * their event only when something was actually saved.
	 */
	private boolean save(EditText v) {
		boolean saved = false;
		if (mSaveListener != null) {
			mSaveListener.save((EditText) v);
			saved = true;
		}
		
		return saved;
	}

	public static interface onSaveListener {
		public void save(EditText v);
	}
	
	public static interface onCompleteListener {
		public void complete(View v, boolean isComplete);
	}
	
	public static interface onDeleteListener {
		public void delete(View v);
	}
	
	public static interface onFocusListener {
		public void focus(EditText v, boolean isFocus);
	}
}
