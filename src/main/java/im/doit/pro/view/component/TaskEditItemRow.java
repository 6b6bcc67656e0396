/*
 * Builds one row of the task edit page: a label, a content text and an optional delete button
 * inside a clickable layout, with the row itself acting as the layout root. Tapping the row while
 * it is enabled flips its unfold and selected state together and forwards the tap to the
 * onClickListener; the delete button calls its delete method. Delete visibility is recomputed
 * whenever the text or the unfold state changes. It shows only for rows built with delete enabled,
 * while unfolded and holding non-blank text.
 */
package im.doit.pro.view.component;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import im.doit.pro.R;
import im.doit.util.DoitAttributeSet;
import im.doit.util.StringUtil;
import im.doit.util.ViewUtils;

public class TaskEditItemRow extends EditItemWrap {
	private Activity mActivity;
	private String mLabelText;
	private onClickListener mClickListener;
	private boolean mShowDeleteBtn;
	private boolean mFirstRow;
	private boolean mLastRow;
	
	private EditItemWrap layoutView;
	private LinearLayout clickableLayout;
	private DoitTextView labelView;
	private DoitTextView contentView;
	private ImageView deleteBtn;

	public TaskEditItemRow(Activity activity, String labelText, onClickListener clickListener, boolean showDeleteBtn) {
		super(activity);
		this.mActivity = activity;
		this.mLabelText = labelText;
		this.mClickListener = clickListener;
		this.mShowDeleteBtn = showDeleteBtn;

		init();
	}

	/**
	 * Reads delete, first_row and last_row from the attribute set, with false as the default; a
	 * null set leaves all three false.
	 */
	public TaskEditItemRow(Activity activity, String labelText, onClickListener clickListener, DoitAttributeSet attributes) {
		super(activity);
		this.mActivity = activity;
		this.mLabelText = labelText;
		this.mClickListener = clickListener;
		if(attributes != null){
			this.mShowDeleteBtn = attributes.getValue("delete", false);
			this.mFirstRow = attributes.getValue("first_row", false);
			this.mLastRow = attributes.getValue("last_row", false);
		}
				
		init();
	}

	private void init() {
		inflate(mActivity, R.layout.task_edit_item_row, this);

		layoutView = this;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutView.setLayoutParams(lp);
		layoutView.setOrientation(LinearLayout.VERTICAL);
		
		initView();
		// A row flagged both first and last gets only the top-corner background.
		if(mFirstRow){
			setClickLayoutBg(R.drawable.editpage_top_corner_bg);
		}
		else if(mLastRow){
			setClickLayoutBg(R.drawable.editpage_bottom_corner_bg);
		}
		setViewContent();
		registerListner();
	}

	private void initView() {
		clickableLayout = (LinearLayout) layoutView.findViewById(R.id.clickable_layout);
		labelView = (DoitTextView) layoutView.findViewById(R.id.label);
		contentView = (DoitTextView) layoutView.findViewById(R.id.content);
		deleteBtn = (ImageView) layoutView.findViewById(R.id.delete_btn);
	}

	private void setViewContent() {
		labelView.setText(mLabelText);
	}
	
	private void registerListner(){
		clickableLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A disabled row ignores taps entirely, including the forwarded click.
				if(layoutView.isEnabled()){
					boolean isUnfold = layoutView.isUnfold();
					// Unfold and selected are set to the same new value, so the selected look
					// tracks the unfolded state; setUnfold here is the override below, which also
					// updates the delete button.
					layoutView.setUnfold(!isUnfold);
					layoutView.setSelected(!isUnfold);
						
					if (mClickListener != null) {
						mClickListener.click(v);
					}
				}				
			}
		});
		
		// Without the delete flag the button never gets a listener, and enableDeleteBtn keeps it
		// gone.
		if(mShowDeleteBtn){
			deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {			
						mClickListener.delete();
					}
				}
			});
		}
	} 
	
	private void enableDeleteBtn(){
		if(mShowDeleteBtn && layoutView.isUnfold()) {
			if(!StringUtil.isEmpty(contentView.getText().toString().trim())){
				deleteBtn.setVisibility(VISIBLE);
			}
			else{
				deleteBtn.setVisibility(GONE);
			}
		}
		else{
			deleteBtn.setVisibility(GONE);
		}
	}
	
	public void setText(String text){
		contentView.setText(text);
		enableDeleteBtn();
	}
	
	public void setTextColorResource(int id){
		contentView.setTextColor(ViewUtils.getColor(id));
	}
	
	public void setTextColorsResource(int id){
		contentView.setTextColor(ViewUtils.getColors(id));
	}
	
	/**
	 * Overridden so that folding or unfolding from outside also hides or shows the delete button.
	 */
	@Override
	public void setUnfold(boolean isUnfold) {
		super.setUnfold(isUnfold);
		enableDeleteBtn();
	}
	
	/**
	 * Replacing the background also resets the horizontal padding to normal_space on each side and
	 * the vertical padding to zero.
	 */
	public void setClickLayoutBg(int id){
		clickableLayout.setBackgroundDrawable(ViewUtils.getDrawable(id));
		
		int normalSpace =  Math.round(ViewUtils.getDimens(R.dimen.normal_space));
		clickableLayout.setPadding(normalSpace, 0, normalSpace, 0);
	}

	public interface onClickListener {
		public void click(View view);

		public void delete();
	}
}
